package adcache.listener;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class RecentResponse {

    @Expose
    @SerializedName("status")
    public String status;
    @SerializedName("data")
    @Expose
    public List<VideoItem2> data = null;

}
