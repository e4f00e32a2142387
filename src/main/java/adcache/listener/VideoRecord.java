package adcache.listener;

import adcache.listener.bmf;
import adcache.listener.bmh;

public final class VideoRecord {

    @bmf
    @bmh("duration")
    public String duration;
    @bmf
    @bmh("video_url")
    public String videoUrl;
    @bmf
    @bmh("thumb")
    public String thumb;
    @bmf
    @bmh("cat_name")
    public String catName;
    @bmf
    @bmh("id")
    public String videoId;
    @bmf
    @bmh("title")
    public String title;
    @bmf
    @bmh("view_count")
    public String viewCount;

}
