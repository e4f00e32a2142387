package adcache.listener;

import adcache.listener.bmf;
import adcache.listener.bmh;

import java.util.List;

public final class VideoRecordListResponse {

    @bmf
    @bmh("status")
    public String status;
    @bmh("data")
    @bmf
    public List<VideoRecord> data = null;

}
