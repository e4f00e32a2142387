package adcache.listener;

/**
 * Fields map to JSON keys via JsonName; videos is a String.
 */
public final class CategoryItem {

    @JsonExposed
    @JsonName("cat_id")
    public String catId;
    @JsonExposed
    @JsonName("cat_name")
    public String catName;

    @JsonExposed
    @JsonName("icon_small")
    public String iconSmall;
    @JsonExposed
    @JsonName("videos")
    public String videos;



}
