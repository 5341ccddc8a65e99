/*
 * Stand-in for Umeng's update SDK (com.umeng.update), which no package registry serves: one entry
 * of the update feed.
 */
package com.umeng.update;

import org.json.JSONObject;

public class UpdateResponse {

    public String version;
    public String updateLog;
    /** where the package is downloaded from */
    public String path;

    UpdateResponse(JSONObject feed) {
        version = feed.optString("version");
        updateLog = feed.optString("updateLog");
        path = feed.optString("path");
    }
}
