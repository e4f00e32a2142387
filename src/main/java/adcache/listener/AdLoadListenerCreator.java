/*
 * Writes and reads AdLoadListener as a field block: a header, then tagged fields with id 2 for the
 * response and id 3 for the message. Reading walks the fields up to the recorded end, so an absent
 * field stays null.
 */
package adcache.listener;

import android.os.Parcel;
import android.os.Parcelable;

public final class AdLoadListenerCreator implements Parcelable.Creator {

    static void write(AdLoadListener target, Parcel out, int flags) {
        // The returned position must be passed to finishObjectHeader to close this field block.
        int headerPosition = ParcelWriter.beginObjectHeader(out, 20293);
        // Ids 2 and 3 must stay in step with the cases in createFromParcel.
        ParcelWriter.writeParcelable(out, 2, target.response, flags);
        ParcelWriter.writeString(out, 3, target.message);
        ParcelWriter.finishObjectHeader(out, headerPosition);
    }

    @Override
    public Object[] newArray(int length) {
        return new AdLoadListener[length];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        // Returns the parcel position where this object's fields end.
        int end = ParcelReader.readObjectHeader(source);
        String message = null;
        AdResponse adResponse = null;

        while (source.dataPosition() < end) {
            int header = source.readInt();
            // the low 16 bits of the field header hold the field id
            switch (0xFFFF & header) {

                case 2:
                    adResponse = ParcelReader.readParcelable(source, header, AdResponse.CREATOR);
                    break;

                case 3:
                    message = ParcelReader.readString(source, header);
                    break;

                default: {
                    // Unknown ids are skipped rather than rejected, so extra fields do not break
                    // reading.
                    ParcelReader.skipUnknownField(source, header);
                    break;
                }
            }
        }

        // A field that reads past end leaves the position beyond it, and this raises a parse error
        // instead of returning a partial object.
        if (source.dataPosition() != end) {
            throw new ParcelReader.ParseException((new StringBuilder(37)).append("Overread allowed size end=").append(end).toString(), source);
        } else {
            return new AdLoadListener(adResponse, message);
        }
    }
}
