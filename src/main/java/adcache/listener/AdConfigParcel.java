package adcache.listener;

/**
 * The SDK version an overlay is opened with.
 */
public final class AdConfigParcel {
    public final int afmaVersion;
    public final int clientVersion;
    public final boolean isClientJar;

    public AdConfigParcel(int afmaVersion, int clientVersion, boolean isClientJar) {
        this.afmaVersion = afmaVersion;
        this.clientVersion = clientVersion;
        this.isClientJar = isClientJar;
    }

}
