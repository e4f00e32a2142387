package adcache.listener;

import android.content.res.Resources;
import android.util.SparseIntArray;

import com.melvalia.tube.video.app.R;

/**
 * Maps service error codes to string resources. Several codes share the network message.
 */
class ErrorMessageResolver implements ErrorMessages {
    ErrorMessageResolver(Resources resources) {
        this.messageIds.put(88, R.string.dgts__confirmation_error_alternative);
        this.messageIds.put(284, R.string.dgts__network_error);
        this.messageIds.put(302, R.string.dgts__network_error);
        this.messageIds.put(240, R.string.dgts__network_error);
        this.messageIds.put(87, R.string.dgts__network_error);
        this.resources = resources;
    }

    @Override
    public final String getMessage(int key) {
        int indexForKey = this.messageIds.indexOfKey(key);
        // A negative index means the code has no mapping, so the generic try-again text is used.
        return indexForKey < 0 ? this.getDefaultMessage() : this.resources.getString(this.messageIds.valueAt(indexForKey));
    }

    @Override
    public final String getDefaultMessage() {
        return this.resources.getString(R.string.dgts__try_again);
    }

    @Override
    public final String getNetworkErrorMessage() {
        return this.resources.getString(R.string.dgts__network_error);
    }

    private final Resources resources;
    protected final SparseIntArray messageIds = new SparseIntArray(10);
}
