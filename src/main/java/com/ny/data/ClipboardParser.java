/*
 * Reads the first clipboard item and acts only when its text starts with "nygm_". In that case it
 * clears the clipboard, strips the marker, and decodes the rest with
 * ClipboardUtils.decodeClipboard into JSON, whose fields are copied into a new ClipInfo. It
 * returns null when the context is null, the clipboard is empty or unmarked, or decoding or
 * parsing throws. Errors in the read step are swallowed.
 */
package com.ny.data;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.nr.datalog.model.ClipInfo;

import java.net.URLDecoder;

import org.json.JSONObject;

public final class ClipboardParser {
    public static ClipInfo readClipboardInfo(Context context) {
        ClipInfo clipInfo = null;
        String mClipboardStr = "";
        {
            try {
                if (context != null) {
                    Context applicationContext = context.getApplicationContext();
                    Object systemService = applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (systemService != null) {
                        ClipboardManager clipboard = (ClipboardManager) systemService;
                        ClipData mClipData = clipboard.getPrimaryClip();
                        if (mClipData != null) {
                            if (mClipData.getItemCount() > 0) {
                                ClipData.Item item = mClipData.getItemAt(0);
                                // coerceToText turns non-text items into text. String.valueOf
                                // turns a null result into "null", which then fails the prefix
                                // test.
                                String url = String.valueOf(item.coerceToText(context));
                                if (url.startsWith("nygm_")) {
                                    // Clearing the clipboard after a match means a later call
                                    // finds nothing there, so each marked payload is consumed
                                    // once.
                                    clipboard.setText("");
                                    // replace removes every occurrence of "nygm_", not only the
                                    // leading one.
                                    url = url.replace("nygm_", "");
                                    Logger.info("ClipboardStr:::" + url);
                                } else {
                                    // Unmarked text becomes empty, so the parsing block below is
                                    // skipped and null is returned.
                                    url = "";
                                }
                                mClipboardStr = url;
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // 解析剪切板
        if (!TextUtils.isEmpty(mClipboardStr)) {
            try {
                String clipboardStr = ClipboardUtils.decodeClipboard(mClipboardStr);
                JSONObject jsonObject = new JSONObject(clipboardStr);
                Logger.verbose(jsonObject.toString());
                // optString returns "" for a missing key, so absent fields become empty strings
                // rather than null. cIndex defaults to 0 and andRef to false.
                String bookId = jsonObject.optString("bookId");
                String chapterId = jsonObject.optString("cId", "");
                int cIndex = jsonObject.optInt("cIndex", 0);
                String channelCode = jsonObject.optString("channelCode");
                // The channel code is trimmed only when it is non-empty.
                if (channelCode.length() > 0) {
                    channelCode = channelCode.trim();
                }
                String token = jsonObject.optString("token");
                // url and campaign are URL-decoded. The one-argument URLDecoder.decode uses the
                // platform default charset.
                String url = URLDecoder.decode(jsonObject.optString("url"));
                String fbp = jsonObject.optString("fbp");
                String fbc = jsonObject.optString("fbc");
                String shareCode = jsonObject.optString("shareCode");
                String campaign = URLDecoder.decode(jsonObject.optString("campaign"));
                String pixel_id = jsonObject.optString("pixelId");
                String media = jsonObject.optString("media");
                String ua = jsonObject.optString("ua");
                String ip = jsonObject.optString("ip");
                String gclid = jsonObject.optString("gclid");
                boolean andRef = jsonObject.optBoolean("andRef");
                String ext = jsonObject.optString("ext");
                clipInfo = new ClipInfo();
                clipInfo.setBookId(bookId);
                clipInfo.setChapterId(chapterId);
                clipInfo.setCampaign(campaign);
                clipInfo.setChannelCode(channelCode);
                clipInfo.setToken(token);
                clipInfo.setUrl(url);
                clipInfo.setFbc(fbc);
                clipInfo.setFbp(fbp);
                clipInfo.setShareCode(shareCode);
                clipInfo.setUa(ua);
                clipInfo.setIp(ip);
                clipInfo.setGclid(gclid);
                clipInfo.setAndRef(andRef);
                clipInfo.setcIndex(cIndex);
                clipInfo.setPixelId(pixel_id);
                clipInfo.setMedia(media);
                clipInfo.setExt(ext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return clipInfo;
    }
}
