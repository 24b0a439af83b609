// Stand-in for the Facebook SDK's GraphRequest, "me" request only. executeAsync answers, on the
// main looper, with the fields of the account described in account.properties (next to this
// class), or with a null object when there is no token or the file can't be read.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject me = accessToken == null ? null : readAccount();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(me, new GraphResponse(me));
                }
            }
        });
    }

    private static JSONObject readAccount() {
        Properties account = new Properties();
        try (InputStream in = GraphRequest.class.getResourceAsStream("account.properties")) {
            if (in == null) {
                return null;
            }
            account.load(in);
            String firstName = account.getProperty("first_name", "");
            String lastName = account.getProperty("last_name", "");
            JSONObject data = new JSONObject();
            data.put("url", account.getProperty("picture", ""));
            JSONObject picture = new JSONObject();
            picture.put("data", data);
            JSONObject me = new JSONObject();
            me.put("id", account.getProperty("id", ""));
            me.put("name", (firstName + " " + lastName).trim());
            me.put("first_name", firstName);
            me.put("last_name", lastName);
            me.put("email", account.getProperty("email", ""));
            me.put("gender", account.getProperty("gender", ""));
            me.put("picture", picture);
            return me;
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
