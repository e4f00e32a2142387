package adcache.listener;

/**
 * Marker type with no members; it only implements ApiComponent.
 */
public final class ComponentMarker implements ApiComponent {
}
