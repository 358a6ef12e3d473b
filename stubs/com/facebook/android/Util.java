// Stand-in for the Facebook SDK's helpers (see Facebook): only the JSON parsing the app calls.
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

    public static JSONObject parseJson(String response) throws JSONException {
        // Unlike the SDK, an answer of "false" or an error object raises no FacebookError here.
        return new JSONObject(response);
    }
}
