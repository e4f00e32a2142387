package adcache.listener;

import android.view.View;
import android.widget.AdapterView;

import com.melvalia.tube.video.app.R;

/**
 * Opens the report menu for the row at pos. The position is handed on so the chosen item can look
 * up the video.
 */
final class OverflowMenuListener implements AdapterView.OnItemClickListener {

    final RecentFragment fragment;

    OverflowMenuListener(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
            ii wrapper = new ii(fragment.at(), R.style.PopupMenu);
            lj popupMenu = new lj(wrapper, view);
            iv menuBuilder = (iv) popupMenu.CU;
            jb menuHelper = new jb(wrapper, menuBuilder, view);
            popupMenu.inflate(R.menu.menu_report);
            popupMenu.OO = new ReportMenuItemListener(this, pos);
            popupMenu.ON.show();
    }
}
