// Stand-in for play-services' SafeParcelable marker: a Parcelable written in the safe-parcel format.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

public interface SafeParcelable extends Parcelable {
}
