/*
 * Mutable description of one HTTP call: an int verb code taken from the GET to DELETE constants, a
 * URL, query parameters and body values as JSON objects, and a header map. The getters hand out
 * the live objects, so a caller can fill parameters, body and headers in place instead of building
 * new ones and passing them to the setters.
 */
package com.jalralor.showcase.obj;

import java.util.HashMap;

import org.json.JSONObject;

/** One call to the AWS (feed / gaming) API; sent by zz.AwsAuthentication. */
public class AwsCallObj {

    /**
     * Verb codes stored in type; a new instance starts as GET until setType changes it.
     */
    public static final int GET = 1;
    public static final int POST = 2;
    public static final int PUT = 3;
    public static final int DELETE = 4;

    private int path;
    private int type = GET;
    private String url;
    /**
     * These start empty rather than null, so getParameters().put(...) and getHeaders().put(...)
     * work on a fresh object.
     */
    private JSONObject parameters = new JSONObject();
    private JSONObject bodyKeyValues = new JSONObject();
    private HashMap<String, String> headers = new HashMap<>();

    public int getPath() {
        return path;
    }

    public void setPath(int path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public JSONObject getParameters() {
        return parameters;
    }

    public void setParameters(JSONObject parameters) {
        this.parameters = parameters;
    }

    public JSONObject getBodyKeyValues() {
        return bodyKeyValues;
    }

    public void setBodyKeyValues(JSONObject bodyKeyValues) {
        this.bodyKeyValues = bodyKeyValues;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }
}
