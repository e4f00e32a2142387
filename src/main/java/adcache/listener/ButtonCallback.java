/*
 * Single-method callback interface that is handed a Button to act on.
 */
package adcache.listener;

import android.widget.Button;

public interface ButtonCallback {
    void onButtonBound(Button button);
}
