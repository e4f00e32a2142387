package adcache.listener;

/**
 * Marker type with no members; it only implements ExceptionMapper.
 */
public final class ComponentMarker implements ExceptionMapper {
}
