/*
 * Describes an uploaded feedback image by file id, name, URL, width and height, with Java names
 * that differ from the JSON keys.
 */
package com.ixtavan.live.data.model;

import com.google.gson.annotations.SerializedName;

public class FeedbackImageModel {
    @SerializedName("fid")
    public long fileId;
    @SerializedName("name")
    public String imgName;
    @SerializedName("url")
    public String imgUrl;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
}
