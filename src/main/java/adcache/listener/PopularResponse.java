package adcache.listener;

import java.util.List;

/**
 * data starts as null, not an empty VideoData list.
 */
public final class PopularResponse {

    @JsonExposed
    @JsonName("status")
    public String status;

    @JsonExposed
    @JsonName("data")
    public List<VideoData> data = null;

}
