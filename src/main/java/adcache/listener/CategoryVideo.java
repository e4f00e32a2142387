package adcache.listener;

import adcache.listener.bmh;

public final class CategoryVideo {

    @bmh("duration")
    public String duration;
    @bmh("fav_count")
    private String favCount;
    @bmh("video_url")
    public String videoUrl;
    @bmh("flag")
    private String flag;
    @bmh("size")
    private String size;
    @bmh("thumb")
    public String thumb;
    @bmh("cat_name")
    public String catName;
    @bmh("cat_id")
    private String catId;
    @bmh("id")
    public String videoId;
    @bmh("created_date")
    private String createdDate;
    @bmh("title")
    public String title;
    @bmh("view_count")
    public String viewCount;

    @Override
    public final String toString() {
        return "DatumVideoByCate{duration = '" + duration + "',fav_count = '" + favCount + "',video_url = '" + videoUrl + "',flag = '" + flag + "',size = '" + size + "',thumb = '" + thumb + "',cat_name = '" + catName + "',cat_id = '" + catId + "',id = '" + videoId + "',created_date = '" + createdDate + "',title = '" + title + "',view_count = '" + viewCount + "'}";
    }
}
