/*
 * Empty class kept by the Keep annotation; it has no members.
 */
package adcache.listener;

import android.support.annotation.Keep;

@Keep
public final class FlagsStub {

}
