package adcache.listener;

import com.google.gson.annotations.SerializedName;

public final class CategoryVideo {

    @SerializedName("duration")
    public String duration;
    @SerializedName("fav_count")
    private String favCount;
    @SerializedName("video_url")
    public String videoUrl;
    @SerializedName("flag")
    private String flag;
    @SerializedName("size")
    private String size;
    @SerializedName("thumb")
    public String thumb;
    @SerializedName("cat_name")
    public String catName;
    @SerializedName("cat_id")
    private String catId;
    @SerializedName("id")
    public String videoId;
    @SerializedName("created_date")
    private String createdDate;
    @SerializedName("title")
    public String title;
    @SerializedName("view_count")
    public String viewCount;

    @Override
    public final String toString() {
        return "DatumVideoByCate{duration = '" + duration + "',fav_count = '" + favCount + "',video_url = '" + videoUrl + "',flag = '" + flag + "',size = '" + size + "',thumb = '" + thumb + "',cat_name = '" + catName + "',cat_id = '" + catId + "',id = '" + videoId + "',created_date = '" + createdDate + "',title = '" + title + "',view_count = '" + viewCount + "'}";
    }
}
