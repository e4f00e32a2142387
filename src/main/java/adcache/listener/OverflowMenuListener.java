/*
 * Opens a popup menu of report actions anchored on the clicked row's view and passes the clicked
 * position, together with this listener, to RecentReportMenuItemListener, which handles the chosen
 * item.
 */
package adcache.listener;

import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.widget.AdapterView;

import com.melvalia.tube.video.app.R;

final class OverflowMenuListener implements AdapterView.OnItemClickListener {

    final RecentFragment fragment;

    OverflowMenuListener(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
            // The PopupMenu and the MenuPopupHelper are both built on this themed wrapper, so the
            // popup takes R.style.PopupMenu instead of the activity's theme.
            ContextThemeWrapper wrapper = new ContextThemeWrapper(fragment.getActivity(), R.style.PopupMenu);
            PopupMenu popupMenu = new PopupMenu(wrapper, view);
            MenuBuilder menuBuilder = (MenuBuilder) popupMenu.getMenu();
            MenuPopupHelper menuHelper = new MenuPopupHelper(wrapper, menuBuilder, view);
            // Inflation fills the menu before show, so the popup opens with the report items
            // already in it.
            popupMenu.inflate(R.menu.menu_report);
            popupMenu.setOnMenuItemClickListener(new RecentReportMenuItemListener(this, pos));
            popupMenu.show();
    }
}
