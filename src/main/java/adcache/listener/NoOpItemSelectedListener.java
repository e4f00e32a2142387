package adcache.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner listener that does nothing on selection; the selected item is read when it is needed.
 */
public final class NoOpItemSelectedListener implements AdapterView.OnItemSelectedListener {

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
