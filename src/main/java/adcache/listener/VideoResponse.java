package adcache.listener;

import java.util.List;

/**
 * data starts as null, not an empty VideoItem list.
 */
public final class VideoResponse {

    @JsonExposed
    @JsonName("status")
    public String status;

    @JsonExposed
    @JsonName("data")
    public List<VideoItem> data = null;
}
