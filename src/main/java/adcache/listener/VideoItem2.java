package adcache.listener;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class VideoItem2 {

    @Expose
    @SerializedName("duration")
    public String duration;
    @Expose
    @SerializedName("video_url")
    public String videoUrl;
    @Expose
    @SerializedName("thumb")
    public String thumb;
    @Expose
    @SerializedName("cat_name")
    public String catName;
    @Expose
    @SerializedName("id")
    public String videoId;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("view_count")
    public String viewCount;

}
