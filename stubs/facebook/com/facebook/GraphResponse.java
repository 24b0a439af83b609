// Stand-in for the Facebook SDK's GraphResponse: holds the JSON answer of a stand-in
// GraphRequest (null when the request failed).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;

    public GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return "{Response: responseCode: " + (jsonObject != null ? 200 : 400)
                + ", graphObject: " + jsonObject + "}";
    }
}
