/*
 * Writes and reads a Scope as a tagged-field parcel: an object header, then field 1 holding the
 * version code and field 2 the scope URI.
 */
package adcache.listener;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

public final class ScopeCreator implements Parcelable.Creator {
    public static void write(Scope scope, Parcel dest) {
        int objectHeader = ParcelWriter.beginObjectHeader(dest, 20293);
        ParcelWriter.writeInt(dest, 1, scope.versionCode);
        ParcelWriter.writeString(dest, 2, scope.scopeUri);
        ParcelWriter.finishObjectHeader(dest, objectHeader);
    }

    @Override
    public final Object createFromParcel(Parcel reader) {
        // The header read returns the end position; each field header's low 16 bits give its id,
        // and unknown ids are skipped, so fields may come in any order and absent ones keep
        // version 0 and a null URI.
        int end = ParcelReader.readObjectHeader(reader);
        int mVersionCode = 0;
        String scopeUri = null;
        while (reader.dataPosition() < end) {
            int header = reader.readInt();
            switch (65535 & header) {
                case 1:
                    mVersionCode = ParcelReader.readInt(reader, header);
                    break;
                case 2:
                    scopeUri = ParcelReader.readString(reader, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(reader, header);
                    break;
            }
        }
        // Stopping past end means a field overran the declared object size, which is raised as a
        // parse error instead of returning a partial Scope.
        if (reader.dataPosition() != end) {
            throw new ParcelReader.ParseException("Overread allowed size end=" + end, reader);
        }
        return new Scope(mVersionCode, scopeUri);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Scope[size];
    }
}
