/*
 * Writes and reads AdFlagsData as a headered object holding one boolean field with id 2. write
 * opens the header, writes the field, then patches the size at sizePos. createFromParcel reads
 * fields up to the recorded end, takes id 2, skips any other id, and leaves enabled false if the
 * field is absent.
 */
package adcache.listener;

import android.os.Parcel;
import android.os.Parcelable;

public final class FlagParcelCreator implements Parcelable.Creator {
  static void write(AdFlagsData params, Parcel p) {
    int sizePos = ParcelWriter.beginObjectHeader(p, 20293);
    ParcelWriter.writeBoolean(p, 2, params.enabled);
    ParcelWriter.finishObjectHeader(p, sizePos);
  }

  @Override
  public final Object createFromParcel(Parcel p) {
    int end = ParcelReader.readObjectHeader(p);
    boolean enabled = false;
    while (p.dataPosition() < end) {
      int header = p.readInt();
      // The low 16 bits of the header are the field id.
      int id = 0xffff & header;
      switch (id) {
          case 2:
            enabled = ParcelReader.readBoolean(p, header);
            break;
          default:
            ParcelReader.skipUnknownField(p, header);
      }
    }
    // Stopping past the end means a field size did not match, so parsing fails rather than
    // returning partial data.
    if (p.dataPosition() != end) {
      throw new ParcelReader.ParseException("Overread allowed size end=" + end, p);
    }
    return new AdFlagsData(enabled);
  }

  @Override
  public final Object[] newArray(int size) {
    return new AdFlagsData[size];
  }
}
