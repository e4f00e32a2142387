package adcache.listener;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class CategoryVideoResponse {
    @SerializedName("data")
    public List<CategoryVideo> data;
    @SerializedName("status")
    public String status;

    @Override
    public final String toString() {
        return "PojoVideoByCate{data = '" + data + "',status = '" + status + "'}";
    }
}
