/*
 * Base for login flows whose callback must be a LoginCallbackAdapter: reportError sends a failure
 * to its listener and the event reporter, while submitLogin posts the user's details to the login
 * endpoint and hands the reply to UserLoginCallback. Both return at once while callback is null.
 */
package com.ny.data;

import com.nr.datalog.api.LoginCallbackAdapter;
import com.nr.datalog.global.LoginListener;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginFlow {

    public LoginTarget callback;

    public final void reportError(String msg, String source) {
        if (callback == null) return;

        // Any LoginTarget other than a LoginCallbackAdapter makes this cast throw
        // ClassCastException.
        LoginCallbackAdapter adapter = (LoginCallbackAdapter) callback;
        Logger.debug("Login:: onError = " + msg);
        LoginListener listener = adapter.listener;
        if (listener != null) {
            // Code 2 is used here and 3 in UserLoginCallback.onError, so listeners can tell the
            // two failure paths apart.
            listener.fail(2, msg);
        }
        EventReporter.dljg(2, msg, source);
    }

    public final void submitLogin(String bindId, String name, String avatar, String email, String loginType) {
        if (callback == null) return;

        final LoginCallbackAdapter adapter = (LoginCallbackAdapter) callback;
        AttributeHelper dataMgr = AttributeHelper.getInstance();
        LoginListener listener = adapter.listener;
        try {
            JSONObject jsonObject = new JSONObject();
            // A JSONException only prints a trace; the request is still sent with the fields
            // already put.
            try {
                jsonObject.put("bindId", bindId);
                jsonObject.put("loginType", loginType);
                jsonObject.put("avatar", avatar);
                jsonObject.put("name", name);
                jsonObject.put("email", email);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final String url = "hwycclient/user/login";
            HttpRequester request = new HttpRequester().withPath(url).withJsonBody(jsonObject.toString());
            request.headers = AppState.getHeaders();
            // loginType becomes the source reported with the outcome.
            request.buildRequest().execute(new UserLoginCallback(listener, loginType));
        } catch (Exception e) {
            Logger.debug("Exception:: msg = " + e.getMessage());
        }
    }

}
