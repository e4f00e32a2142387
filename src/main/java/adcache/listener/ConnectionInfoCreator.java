/*
 * Writes a ConnectionInfo to a Parcel and reads it back as a header-framed list of tagged fields.
 * Because the reader dispatches on each field's id, it can skip ids it does not know and check
 * that it stopped exactly at the object's end.
 */
package adcache.listener;

import android.os.Parcel;
import android.os.Parcelable;

final public class ConnectionInfoCreator implements Parcelable.Creator {

    static void writeToParcel(ConnectionInfo info, Parcel parcel) {
        // Field ids 2 to 10 here must match the cases in createFromParcel. The header position
        // returned here must be passed to finishObjectHeader after the last field.
        int header = ParcelWriter.beginObjectHeader(parcel, 20293);
        // Each write carries its id, and the reader matches fields by id rather than by position.
        ParcelWriter.writeString(parcel, 2, info.packageName);
        ParcelWriter.writeInt(parcel, 3, info.versionCode);
        ParcelWriter.writeInt(parcel, 4, info.sourceId);
        ParcelWriter.writeString(parcel, 5, info.accountName);
        ParcelWriter.writeString(parcel, 6, info.loggingId);
        ParcelWriter.writeBoolean(parcel, 7, info.logAndroidId);
        ParcelWriter.writeString(parcel, 8, info.sourceName);
        ParcelWriter.writeBoolean(parcel, 9, info.anonymous);
        ParcelWriter.writeInt(parcel, 10, info.qosTier);
        ParcelWriter.finishObjectHeader(parcel, header);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Any field missing from the parcel keeps these defaults: null strings, zero ints,
        // logAndroidId true and anonymous false.
        String sourceName = null;
        int qosTier = 0;
        // The returned value is the position where the object's data ends and is used as the loop
        // bound.
        int end = ParcelReader.readObjectHeader(parcel);
        boolean logAndroidId = true;
        boolean anonymous = false;
        String loggingId = null;
        String accountName = null;
        int sourceId = 0;
        int versionCode = 0;
        String packageName = null;
        while(parcel.dataPosition() < end) {
            int field = parcel.readInt();
            // Only the low 16 bits select the field. The full header int is passed on to the read
            // helpers.
            switch (0xffff & field) {
                case 2:
                    packageName = ParcelReader.readString(parcel, field);
                    break;
                case 3:
                    versionCode = ParcelReader.readInt(parcel, field);
                    break;
                case 4:
                    sourceId = ParcelReader.readInt(parcel, field);
                    break;
                case 5:
                    accountName = ParcelReader.readString(parcel, field);
                    break;
                case 6:
                    loggingId = ParcelReader.readString(parcel, field);
                    break;
                case 7:
                    logAndroidId = ParcelReader.readBoolean(parcel, field);
                    break;
                case 8:
                    sourceName = ParcelReader.readString(parcel, field);
                    break;
                case 9:
                    anonymous = ParcelReader.readBoolean(parcel, field);
                    break;
                case 10:
                    qosTier = ParcelReader.readInt(parcel, field);
                    break;
                default:
                    // Unknown ids are skipped instead of failing, so data carrying extra fields
                    // still parses.
                    ParcelReader.skipUnknownField(parcel, field);
            }
        }
        // A position past end means a field read ran beyond the object's bound; this throws rather
        // than returning a partly read object.
        if (parcel.dataPosition() != end) {
            throw new ParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        } else {
            return new ConnectionInfo(packageName, versionCode, sourceId, accountName, loggingId, logAndroidId, sourceName, anonymous, qosTier);
        }
    }

    @Override
    public final Object[] newArray(int i) {
        // Used for typed arrays; i is the requested length.
        return new ConnectionInfo[i];
    }
}
