/*
 * A Runnable that looks up an install referrer row for the helper's click tag. It filters out
 * stale, repeated or ineligible rows, decrypts the embedded campaign payload, and hands it to
 * AttributeHelper with param type "15". The accepted row's is_ct and timestamp are left in
 * SdkConfig for later reports, and its timestamp is stored so the same referrer is processed only
 * once. Exceptions are caught and logged, and the cursor is closed on every path.
 */
package com.ny.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Reads the Meta install referrer for helper.clickTag from the Facebook app's content provider, or
 * from Instagram's, and passes a fresh referrer it has not seen before into campaign attribution.
 */
public final class InstallReferrerTask
  implements Runnable
{
  public final AttributeHelper helper;
  public final Context context;

  public InstallReferrerTask(AttributeHelper helper, Context context)
  {
    this.helper = helper;
    this.context = context;
  }

  @Override
  public final void run() {
    Cursor cursor = null;
    try {
      String str;
      int i;
      int j;
      int k;
      long l;
      if ((context == null) || (TextUtils.isEmpty(helper.clickTag))) {
        return;
      }
      SdkLog.verbose("[META-REF]  start check meta");
      String[] columns = { "install_referrer", "is_ct", "actual_timestamp" };
      Object localObject;
      // The first provider authority that resolves is used; the second is tried only when the
      // first app's provider is absent.
      if (context.getPackageManager().resolveContentProvider("com.facebook.katana.provider.InstallReferrerProvider", 0) != null)
      {
        localObject = Uri.parse("content://com.facebook.katana.provider.InstallReferrerProvider/" + helper.clickTag);
        SdkLog.verbose("[META-REF]  Found FB content provider");
      }
      else if (context.getPackageManager().resolveContentProvider("com.instagram.contentprovider.InstallReferrerProvider", 0) != null)
      {
        localObject = Uri.parse("content://com.instagram.contentprovider.InstallReferrerProvider/" + helper.clickTag);
        SdkLog.verbose("[META-REF]  Found Ins content provider");
      }
      else {
        SdkLog.verbose("[META-REF]  apk not found");
        return;
      }
      if (localObject == null) {
        SdkLog.verbose("[META-REF]  Content provider returned no data");
        return;
      }
      cursor = context.getContentResolver().query((Uri)localObject, columns, null, null, null);
      if ((cursor != null) && (cursor.moveToFirst())) {
        // getColumnIndex returns -1 for a missing column, and reading index -1 throws, which ends
        // in the catch below.
        i = cursor.getColumnIndex("install_referrer");
        j = cursor.getColumnIndex("actual_timestamp");
        k = cursor.getColumnIndex("is_ct");
        // The timestamp is in seconds. With now at 1,000,000 s, a row stamped 830,000 is 170,000 s
        // old and is kept, while one stamped 827,000 is 173,000 s old and is rejected.
        l = cursor.getLong(j);
        // referrers older than 48 hours (in seconds) are ignored
        if (System.currentTimeMillis() / 1000L - l > 172800L) {
          SdkLog.verbose("[META-REF]  installReferrer has expired!");
          return;
        }
        int ict = cursor.getInt(k);
        localObject = cursor.getString(i);
        SdkLog.verbose("[META-REF]  installReferrer --> " + localObject);
        SdkLog.verbose("[META-REF]  isCT --> " + ict);
        SdkLog.verbose("[META-REF]  actualTimestamp --> " + l);
        // A row with is_ct 0 is accepted only on the first install; a non-zero is_ct passes on any
        // launch.
        if ((ict == 0) && (!SpUtils.isFirstInstall()))
          return;
        if (TextUtils.isEmpty((CharSequence)localObject)) {
          return;
        }
        // An actual_timestamp equal to the last processed one means this referrer was already
        // handled.
        if (SpUtils.getLong(0, "sp.meta.ref") == l) {
          return;
        }
        str = AttributeHelper.parseUtmContent((String)localObject);
        if (!TextUtils.isEmpty(str)) {
          // The timestamp is stored before decryption, so a referrer whose payload fails to parse
          // or decrypt is not retried on later runs.
          SpStore.putLong("sp.meta.ref", l);
          // The parsed content must be JSON with a source object holding data and nonce; invalid
          // JSON throws and is logged by the catch.
          localObject = new JSONObject(str).optJSONObject("source");
          if (localObject != null) {
            str = ((JSONObject)localObject).optString("data");
            localObject = ((JSONObject)localObject).optString("nonce");
            String decrypted = AttributeHelper.decryptAes(helper, str, (String)localObject);
            SdkLog.verbose("[META-REF]  decrypt --> " + decrypted);
            if (!TextUtils.isEmpty(decrypted)) {
              // These globals feed the is_ct and actual_timestamp fields that later type "15"
              // reports add.
              SdkConfig.isCt = ict;
              SdkConfig.actualTimestamp = l;
              HashMap campaignMap = GsonUtils.fromJson(decrypted, HashMap.class);
              AttributeHelper.handleCampaignMap(helper, campaignMap, "15");
              EventReporter.metaCam(decrypted);
            }
          }
        }
        return;
      }
      SdkLog.verbose("[META-REF]  Content provider no data");
    } catch (Exception e) {
      SdkLog.info(e.getMessage());
      return;
    } finally {
      if (cursor != null) {
        cursor.close();
        SdkLog.verbose("[META-REF]  cursor.close!");
      }
    }
  }
}
