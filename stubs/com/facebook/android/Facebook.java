// Stand-in for the Facebook SDK's session and Graph service, which are outside services that do
// not run here. Signing in opens a session at once; a POST keeps its parameters in memory and
// answers a JSON object with the post's new id; a GET of a kept id answers that post; logout ends
// the session. A request stands for network I/O, so, as Android does, it is refused on the main
// thread.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Facebook {

    public interface DialogListener {
        void onComplete(Bundle values);

        void onCancel();

        void onError(DialogError e);

        void onFacebookError(FacebookError e);
    }

    private final Map<String, JSONObject> posts = new HashMap<String, JSONObject>();
    private boolean sessionValid;

    /**
     * The app id is ignored here; the SDK refuses a null one.
     */
    public Facebook(String appId) {
    }

    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        // Signing in succeeds at once with an empty result, unlike the SDK, which first shows a
        // sign-in dialog or app.
        sessionValid = true;
        listener.onComplete(new Bundle());
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public boolean isSessionValid() {
        return sessionValid;
    }

    public String request(String graphPath) throws JSONException {
        return request(graphPath, new Bundle(), "GET");
    }

    public String request(String graphPath, Bundle parameters, String httpMethod) throws JSONException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new NetworkOnMainThreadException();
        }
        if (!"POST".equals(httpMethod)) {
            JSONObject post = posts.get(graphPath);
            return post == null ? "false" : post.toString();
        }
        if (!sessionValid) {
            return "false";
        }
        String id = String.valueOf(posts.size() + 1);
        JSONObject post = new JSONObject().put("id", id);
        for (String key : parameters.keySet()) {
            post.put(key, parameters.getString(key));
        }
        posts.put(id, post);
        return new JSONObject().put("id", id).toString();
    }

    public String logout(Context context) {
        sessionValid = false;
        return "true";
    }
}
