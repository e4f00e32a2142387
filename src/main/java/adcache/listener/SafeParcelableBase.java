/*
 * Base for SafeParcelable types that fixes describeContents at zero; subclasses cannot override
 * it.
 */
package adcache.listener;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public abstract class SafeParcelableBase implements SafeParcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}
