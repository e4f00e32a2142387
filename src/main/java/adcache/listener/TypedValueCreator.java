package adcache.listener;

import android.os.Parcel;
import android.os.Parcelable;

public final class TypedValueCreator
    implements Parcelable.Creator {
  /**
   * Field ids 2 and 3 must match the cases in createFromParcel. If only one side is renumbered,
   * that field is silently dropped.
   */
  static void write(TypedValue typedValue, Parcel parcel) {
    int start = ParcelWriter.beginObjectHeader(parcel, 20293);
    ParcelWriter.writeString(parcel, 2, typedValue.type);
    ParcelWriter.writeInt(parcel, 3, typedValue.value);
    ParcelWriter.finishObjectHeader(parcel, start);
  }

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelReader.readObjectHeader(parcel);
    String type = null;
    int value = 0;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      // The low 16 bits of the header hold the field id. Unknown ids are skipped, and absent
      // fields stay null and 0.
      switch (0xFFFF & header) {
        case 2:
          type = ParcelReader.readString(parcel, header);
          break;
        case 3:
          value = ParcelReader.readInt(parcel, header);
          break;
        default:
          ParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    // Ending past end means a field overran the declared object size.
    if (parcel.dataPosition() != end) {
        throw new ParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }
    return new TypedValue(type, value);
  }

  @Override
  public final Object[] newArray(int size) {
    return new TypedValue[size];
  }
}
