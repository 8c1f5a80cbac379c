/*
 * A 1x1 transparent activity that starts a Facebook or Google sign-in, chosen by the launchType
 * intent extra, and forwards the result. Facebook results go to the shared callback manager held
 * by FacebookLoginHolder. Google results are parsed into an account and passed to the LoginFlow
 * from GoogleLoginHelper, either as a submitted login or as an error. The activity finishes once a
 * result arrives for either request code, and onNewIntent repeats the same dispatch when the
 * activity is reused with a new intent.
 */
package com.nr.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.ny.data.FacebookLoginHolder;
import com.ny.data.GoogleLoginHelper;
import com.ny.data.LoginFlow;

import java.util.ArrayList;

public class LoginDispatchActivity extends Activity {

    /**
     * The value 0 matches neither launch branch, so an intent carrying it starts no sign-in.
     */
    public static final int LAUNCH_TYPE_NONE = 0;

    /**
     * Used when the intent has no launchType extra; like any value other than 1 or 2, it starts no
     * sign-in.
     */
    private static final int DEFAULT_LAUNCH_TYPE = -1;
    private static final int FACEBOOK_LAUNCH = 1;
    private static final int GOOGLE_LAUNCH = 2;

    public int launchType = DEFAULT_LAUNCH_TYPE;

    @Override
    public final void onActivityResult(final int requestCode, int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 64206: Facebook login request code, 43981: Google sign-in request code
        if (requestCode == 64206) {
            // The holder is created lazily with double-checked locking so that a result arriving
            // first still finds one; if it has no callback manager, the null check below skips
            // forwarding.
            if (FacebookLoginHolder.instance == null) {
                synchronized (FacebookLoginHolder.class) {
                    if (FacebookLoginHolder.instance == null) {
                        FacebookLoginHolder.instance = new FacebookLoginHolder();
                    }
                }
            }
            CallbackManager callbackManager = FacebookLoginHolder.instance.callbackManager;
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
            // The Facebook result has been handed off, so the host closes unless it is already
            // finishing.
            if (!isFinishing()) {
                finish();
            }
        } else if (requestCode == 43981) {
            LoginFlow loginFlow = GoogleLoginHelper.getLoginFlow(this);
            try {
                // getResult throws an ApiException for a failed sign-in, and the catch below turns
                // it into reportError.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data)
                        .getResult(ApiException.class);
                String id = account.getId();
                String email = account.getEmail();
                // An account without an id is reported as an error instead of a login; the email
                // is passed through without a check.
                if (!TextUtils.isEmpty(id)) {
                    Uri photoUrl = account.getPhotoUrl();
                    // A missing photo is sent as an empty string rather than null.
                    loginFlow.submitLogin(id, account.getDisplayName(),
                            photoUrl == null ? "" : photoUrl.toString(), email, "google");
                } else {
                    loginFlow.reportError("token is empty!", "google");
                }
            } catch (Exception e) {
                // Any exception ends in reportError with its message, and the activity still
                // finishes on the next line.
                loginFlow.reportError(e.getMessage(), "google");
            }
            // The Google branch finishes unconditionally, without the isFinishing guard that the
            // Facebook branch uses.
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchType = getIntent().getIntExtra("launchType", DEFAULT_LAUNCH_TYPE);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        Window window = getWindow();
        // Pinning a 1x1 window at the top-left corner on a transparent background keeps the host
        // effectively invisible while the provider's sign-in UI runs.
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.height = 1;
        layoutParams.width = 1;
        window.setAttributes(layoutParams);

        // Status bar styling is best-effort: any Throwable is only logged, and the sign-in launch
        // below still runs.
        try {
            Window sWindow = getWindow();
            if (sWindow != null) {
                View decorView = sWindow.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(option);
                sWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                sWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                sWindow.setStatusBarColor(Color.parseColor("#00000000"));
            }
        } catch (Throwable e) {
            Log.e("LoginLog-", "set StatusBar error \n" + Log.getStackTraceString(e));
        }

        if (launchType == FACEBOOK_LAUNCH) {
            ArrayList<String> params = new ArrayList<>();
            params.add("public_profile");
            params.add("email");
            // Facebook reports back through onActivityResult with its own request code, which is
            // forwarded to the callback manager there.
            LoginManager.getInstance().logInWithReadPermissions(this, params);
        } else if (launchType == GOOGLE_LAUNCH) {
            // The shared helper is built on first use with this activity as its context, so its
            // signInOptions are ready for GoogleSignIn.getClient.
            if (GoogleLoginHelper.instance == null) {
                synchronized (GoogleLoginHelper.class) {
                    if (GoogleLoginHelper.instance == null) {
                        GoogleLoginHelper.instance = new GoogleLoginHelper(this);
                    }
                }
            }
            GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, GoogleLoginHelper.instance.signInOptions);
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            // The result returns to onActivityResult under this same request code.
            startActivityForResult(signInIntent, 43981);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the launch type read next reflects
        // this request rather than the one that created the activity.
        setIntent(intent);
        launchType = getIntent().getIntExtra("launchType", DEFAULT_LAUNCH_TYPE);
        if (launchType == FACEBOOK_LAUNCH) {
            ArrayList<String> params = new ArrayList<>();
            params.add("public_profile");
            params.add("email");
            LoginManager.getInstance().logInWithReadPermissions(this, params);
        } else if (launchType == GOOGLE_LAUNCH) {
            if (GoogleLoginHelper.instance == null) {
                synchronized (GoogleLoginHelper.class) {
                    if (GoogleLoginHelper.instance == null) {
                        GoogleLoginHelper.instance = new GoogleLoginHelper(this);
                    }
                }
            }
            GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, GoogleLoginHelper.instance.signInOptions);
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, 43981);
        }
        Log.e("LoginLog-", "DzPushDispatchActivity onNewIntent");
    }
}
