package adcache.listener;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class VideoRecordListResponse {

    @Expose
    @SerializedName("status")
    public String status;
    @SerializedName("data")
    @Expose
    public List<VideoRecord> data = null;

}
