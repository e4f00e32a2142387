/*
 * Opens the report popup menu, themed with the PopupMenu style and anchored on the tapped row
 * view, and hands the tapped position to HomeReportMenuItemListener for the item chosen.
 */
package adcache.listener;

import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.widget.AdapterView;

import com.melvalia.tube.video.app.R;

final class HomeOverflowMenuListener implements AdapterView.OnItemClickListener {
	final HomeFragment fragment;
	HomeOverflowMenuListener(HomeFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		ContextThemeWrapper wrapper = new ContextThemeWrapper(this.fragment.getActivity(), R.style.PopupMenu);
		PopupMenu popup = new PopupMenu(wrapper, view);
		MenuBuilder menuBuilder = (MenuBuilder) popup.getMenu();
		new MenuPopupHelper( wrapper, menuBuilder, view);
		popup.inflate(R.menu.menu_report);
		// Each popup gets its own listener, which holds the position tapped when it opened.
		popup.setOnMenuItemClickListener(new HomeReportMenuItemListener(this, position));
		popup.show();
	}
}
