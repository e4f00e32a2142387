/*
 * Gson model of one video: id, category name, title, duration, thumbnail, view count and video
 * URL, each read from the snake_case key named on it and kept as a String.
 */
package adcache.listener;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class VideoData {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("cat_name")
    public String catName;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("duration")
    public String duration;
    @Expose
    @SerializedName("thumb")
    public String thumb;
    @Expose
    @SerializedName("view_count")
    public String viewCount;
    @Expose
    @SerializedName("video_url")
    public String videoUrl;

}
