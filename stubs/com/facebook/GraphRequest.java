/* Stand-in for the Facebook SDK's GraphRequest: a "me" request answers offline with the id its token holds,
 * and the other fields only when a test's own call handed them in (setMeFields); it fails, answering no
 * object, while a test's own call says so (setFailing). */
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private static JSONObject meFields = new JSONObject();
    private static boolean failing;

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * This is ignored. Unlike the SDK, the requested "fields" do not narrow the answer.
     */
    public void setParameters(Bundle parameters) {
    }

    /** For tests: the fields the service would answer about the user (e.g. token_for_business, email). */
    public static void setMeFields(JSONObject fields) {
        meFields = fields == null ? new JSONObject() : fields;
    }

    /** For tests: each request fails, as it does without a network. */
    public static void setFailing(boolean fail) {
        failing = fail;
    }

    // Without the service only the user id is known; other fields are those a test handed in.
    public void executeAsync() {
        // This calls back before returning, whereas the SDK answers later.
        if (failing) {
            callback.onCompleted(null, new GraphResponse(null));
            return;
        }
        JSONObject object;
        try {
            object = new JSONObject(meFields.toString());
            object.put("id", accessToken.getUserId());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        callback.onCompleted(object, new GraphResponse(object));
    }
}
