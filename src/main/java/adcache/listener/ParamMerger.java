/*
 * Rules for combining an existing query parameter value with a new one, as CsiLogger.merge uses
 * them. REPLACE takes the new value, and KEEP_EXISTING keeps the old one unless it is null.
 * JOIN_COMMAS trims edge commas from both sides and joins them with one comma.
 */
package adcache.listener;

import android.support.annotation.Keep;
import android.text.TextUtils;

@Keep
public abstract class ParamMerger {
  @Keep
  public static final ParamMerger REPLACE = new ParamMerger() {
    @Override
    public final String merge(String oldValue, String newValue) {
      return newValue;
    }
  };
  @Keep
  public static final ParamMerger KEEP_EXISTING = new ParamMerger() {
    @Override
    public final String merge(String oldValue, String newValue) {
      return oldValue == null ? newValue : oldValue;
    }
  };
  @Keep
  public static final ParamMerger JOIN_COMMAS = new ParamMerger() {
    // Strips leading and trailing commas.
    private static String trimCommas(String value) {
      // i counts the leading commas, and length shrinks over trailing ones but never below i, so
      // ",a,," gives "a" and ",," gives an empty string; null or empty input is returned
      // unchanged.
      if (!TextUtils.isEmpty(value)) {
        int length = value.length();
        int i = 0;
        while (i < value.length() && value.charAt(i) == ',') {
          i++;
        }
        while (length > i && value.charAt(length - 1) == ',') {
          length--;
        }
        if (!(i == 0 && length == value.length())) {
          value = value.substring(i, length);
        }
      }
      return value;
    }

    @Override
    public final String merge(String oldValue, String newValue) {
      String trimmedOld = trimCommas(oldValue);
      String trimmedNew = trimCommas(newValue);
      // If either trimmed side is null or empty, the other is returned as is, possibly null; old
      // ",a" with new "b," gives "a,b", and old null with new ",," gives "". The builder is sized
      // to exactly old plus comma plus new.
      return TextUtils.isEmpty(trimmedOld) ? trimmedNew : TextUtils.isEmpty(trimmedNew) ? trimmedOld : new StringBuilder((String.valueOf(trimmedOld).length() + 1) + String.valueOf(trimmedNew).length()).append(trimmedOld).append(",").append(trimmedNew).toString();
    }
  };

  public abstract String merge(String oldValue, String newValue);
}
