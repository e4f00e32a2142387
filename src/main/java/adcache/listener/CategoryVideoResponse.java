package adcache.listener;

import adcache.listener.bmh;

import java.util.List;

public final class CategoryVideoResponse {
    @bmh("data")
    public List<CategoryVideo> data;
    @bmh("status")
    public String status;

    @Override
    public final String toString() {
        return "PojoVideoByCate{data = '" + data + "',status = '" + status + "'}";
    }
}
