package adcache.listener;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class AdConfigCreator
    implements Parcelable.Creator {
  /**
   * Ids 2 to 6 must stay in step with createFromParcel's cases. Renumbering one side alone makes
   * that field read as its default.
   */
  static void write(AdConfig adConfig, Parcel parcel) {
    int start = ParcelWriter.beginObjectHeader(parcel, 20293);
    ParcelWriter.writeString(parcel, 2, adConfig.adUnitId);
    ParcelWriter.writeString(parcel, 3, adConfig.requestId);
    ParcelWriter.writeBoolean(parcel, 4, adConfig.isTest);
    ParcelWriter.writeBoolean(parcel, 5, adConfig.isEnabled);
    ParcelWriter.writeStringList(parcel, 6, adConfig.keywords);
    ParcelWriter.finishObjectHeader(parcel, start);
  }

  @Override
  public final Object createFromParcel(Parcel parcel) {
    ArrayList<String> keywords;
    boolean isEnabled;
    boolean isTest;
    String requestId;
    String adUnitId;
    int end;
    // Any absent field keeps its default: null for the strings and the list, false for both flags.
    end = ParcelReader.readObjectHeader(parcel);
    isTest = false;
    adUnitId = null;
    requestId = null;
    keywords = null;
    for (isEnabled = false; parcel.dataPosition() < end;) {
      int header = parcel.readInt();
      switch (0xFFFF & header) {
        case 2:
          adUnitId = ParcelReader.readString(parcel, header);
          break;
        case 3:
          requestId = ParcelReader.readString(parcel, header);
          break;
        case 4:
          isTest = ParcelReader.readBoolean(parcel, header);
          break;
        case 5:
          isEnabled = ParcelReader.readBoolean(parcel, header);
          break;
        case 6:
          keywords = ParcelReader.readStringList(parcel, header);
          break;
        default:
          // Skipping unknown ids lets a parcel with extra fields still be read.
          ParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }

    // If the position stops past end, a field overran the object's declared size, so the read
    // throws instead of returning a partial value.
    if (parcel.dataPosition() != end) {
        throw new ParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }
    return new AdConfig(adUnitId, requestId, isTest, isEnabled, keywords);
  }

  @Override
  public final Object[] newArray(int size) {
    return new AdConfig[size];
  }
}
