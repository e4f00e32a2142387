package adcache.listener;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Fields map to JSON keys via SerializedName; videos is a String.
 */
public final class CategoryItem {

    @Expose
    @SerializedName("cat_id")
    public String catId;
    @Expose
    @SerializedName("cat_name")
    public String catName;

    @Expose
    @SerializedName("icon_small")
    public String iconSmall;
    @Expose
    @SerializedName("videos")
    public String videos;



}
