/*
 * A parcelable pair of an ad response and a message string, serialized through
 * AdLoadListenerCreator.
 */
package adcache.listener;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public final class AdLoadListener extends SafeParcelableBase {

    /**
     * Android requires this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<AdLoadListener> CREATOR = new AdLoadListenerCreator();

    public final AdResponse response;

    public final String message;


    public AdLoadListener(AdResponse adResponse, String message) {
        this.response = adResponse;
        this.message = message;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flag) {
        // All encoding lives in the creator, so writing and reading share one field layout.
        AdLoadListenerCreator.write(this, parcel, flag);
    }
}
