package adcache.listener;

import java.util.List;

/**
 * data starts as null, not an empty list.
 */
public final class CategoryResponse {

    @JsonExposed
    @JsonName("status")
    public String status;

    @JsonExposed
    @JsonName("data")
    public List<CategoryItem> data = null;

}
