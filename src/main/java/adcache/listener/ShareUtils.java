package adcache.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public final class ShareUtils {

  /** Helper class holding a {@link Intent#ACTION_SEND} intent and the image URIs to share. */
  public static final class ShareIntentBuilder {

    private final Context mContext;

    public final Intent sendIntent;
    public ArrayList<Uri> imageUris;

    /**
     * The intent starts with only ACTION_SEND set; imageUris stays null until something assigns
     * it.
     */
    public ShareIntentBuilder(Context context) {
      mContext = context;
      sendIntent = new Intent().setAction(Intent.ACTION_SEND);
    }
  }

}
