package adcache.listener;

import adcache.listener.bmf;
import adcache.listener.bmh;

import java.util.List;

public final class RecentResponse {

    @bmf
    @bmh("status")
    public String status;
    @bmh("data")
    @bmf
    public List<VideoItem2> data = null;

}
