/*
 * Gson model of a reply: a status string and a CategoryItem list under data, null when absent.
 */
package adcache.listener;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class CategoryResponse {

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("data")
    public List<CategoryItem> data = null;

}
