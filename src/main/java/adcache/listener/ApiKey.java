/*
 * Pairs an API with its options so that keys built from equal pairs compare and hash alike, while
 * a keyless key built from the API alone equals only itself.
 */
package adcache.listener;

import java.util.Arrays;
import java.util.Objects;

public final class ApiKey<O extends ApiOptions> {
    public final Api<O> api;
    private final O apiOptions;
    /**
     * Computed once in the constructor; every field is final, so the stored hash stays consistent
     * with equals.
     */
    private final int cachedHash;

    private final boolean keyless;

    public ApiKey(Api<O> api, O apiOptions) {
        keyless = false;
        this.api = api;
        this.apiOptions = apiOptions;
        this.cachedHash = Arrays.hashCode(new Object[]{this.api, this.apiOptions});
    }

    public ApiKey(Api<O>api) {
        keyless = true;
        this.api = api;
        this.apiOptions = null;
        // Identity hash agrees with equals, under which a keyless key matches only the same
        // object.
        this.cachedHash = System.identityHashCode(this);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof ApiKey) {
            ApiKey<?> other = (ApiKey) o;
            // If either side is keyless this is false even for the same API, so only the identity
            // check above can match it.
            return !keyless && !other.keyless ? Objects.equals(this.api, other.api) && Objects.equals(this.apiOptions, other.apiOptions) : false;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.cachedHash;
    }
}
