package adcache.listener;

/**
 * Ad flags carried in a parcel (FlagParcelCreator, field id 2).
 */
public final class AdFlagsData {
    public final boolean enabled;

    public AdFlagsData(boolean enabled) {
        this.enabled = enabled;
    }
}
