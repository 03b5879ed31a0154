/*
 * Volley JSON request that attaches a fixed GData-style header set, built around an auth token, to
 * every call it makes.
 */
package com.lanbetec.photo.photogallery3d.GooglePhotos;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PicasaRequest extends JsonObjectRequest {

    private String mAuthToken;

    /**
     * JsonObjectRequest sends GET when jsonObject is null and POST otherwise; the token is kept
     * only for building the headers.
     */
    public PicasaRequest(String authToken, String url, JSONObject jsonObject,
                         Response.Listener<JSONObject> listener,
                         Response.ErrorListener errorListener) {

        super(url, jsonObject, listener, errorListener);
        this.mAuthToken = authToken;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        // Volley asks for headers when it sends the request, so a fresh map carrying the stored
        // token is built on each call.
        return createHeaders(mAuthToken);
    }

    private Map<String, String> createHeaders(String token) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Authorization", "GoogleLogin auth=" + token);
        params.put("Content-Type", "application/json");
        params.put("User-Agent", "lh2 GData-Java/0.0");
        // Accept-Encoding is left to the HTTP stack, which then unzips a gzipped answer itself.
        params.put("GData-Version", "2.0");
        return params;
    }
}
