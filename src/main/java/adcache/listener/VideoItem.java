package adcache.listener;

/**
 * Fields map to JSON keys; all values, including duration and view_count, are Strings.
 */
public final class VideoItem {

    @JsonExposed
    @JsonName("id")
    public String id;
    @JsonExposed
    @JsonName("cat_name")
    public String catName;
    @JsonExposed
    @JsonName("title")
    public String title;
    @JsonExposed
    @JsonName("duration")
    public String duration;
    @JsonExposed
    @JsonName("thumb")
    public String thumb;
    @JsonExposed
    @JsonName("view_count")
    public String viewCount;
    @JsonExposed
    @JsonName("video_url")
    public String videoUrl;
}
