/*
 * Writes and reads a Status as a tagged-field parcel inside one object header: field 1 the status
 * code, 2 the message, 3 the pending intent, and 1000 the version code.
 */
package adcache.listener;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class StatusCreator implements Parcelable.Creator {
    public static void write(Status status, Parcel dest, int flags) {
        int objectHeader = ParcelWriter.beginObjectHeader(dest, 20293);
        ParcelWriter.writeInt(dest, 1, status.statusCode);
        ParcelWriter.writeString(dest, 2, status.statusMessage);
        // The flags argument is forwarded to the pending intent's own parcel write.
        ParcelWriter.writeParcelable(dest, 3, status.pendingIntent, flags);
        ParcelWriter.writeInt(dest, 1000, status.versionCode);
        ParcelWriter.finishObjectHeader(dest, objectHeader);
    }

    @Override
    public final Object createFromParcel(Parcel reader) {
        PendingIntent pendingIntent = null;
        int end = ParcelReader.readObjectHeader(reader);
        int mStatusCode = 0;
        int mVersionCode = 0;
        String mStatusMessage = null;
        // Fields are matched by the low 16 bits of each header and may come in any order; unknown
        // ids are skipped, and missing ones leave code and version at 0 and message and intent
        // null.
        while (reader.dataPosition() < end) {
            int header = reader.readInt();
            switch (65535 & header) {
                case 1:
                    mStatusCode = ParcelReader.readInt(reader, header);
                    break;
                case 2:
                    mStatusMessage = ParcelReader.readString(reader, header);
                    break;
                case 3:
                    // The nested pending intent is rebuilt through PendingIntent.CREATOR.
                    pendingIntent = ParcelReader.readParcelable(reader, header, PendingIntent.CREATOR);
                    break;
                case 1000:
                    mVersionCode = ParcelReader.readInt(reader, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(reader, header);
                    break;
            }
        }
        // Stopping past end means a field overran the object's declared size, raised as a parse
        // error.
        if (reader.dataPosition() != end) {
            throw new ParcelReader.ParseException("Overread allowed size end=" + end, reader);
        }
        // The constructor takes the version code first, unlike the write order.
        return new Status(mVersionCode, mStatusCode, mStatusMessage, pendingIntent);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Status[size];
    }
}
