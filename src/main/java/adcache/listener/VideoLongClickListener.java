package adcache.listener;

import android.view.View;
import android.widget.AdapterView;

import com.melvalia.tube.video.app.R;

/**
 * Shows the report menu in a themed popup anchored to the pressed row. The row position is kept
 * for the chosen menu action.
 */
final class VideoLongClickListener implements AdapterView.OnItemClickListener {
	final HomeFragment fragment;
	VideoLongClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		ContextWrapper2 wrapper = new ContextWrapper2(this.fragment.getActivity(), R.style.PopupMenu);
		PopupMenu popup = new PopupMenu(wrapper, view);
		MenuBuilder menuBuilder = (MenuBuilder) popup.menu;
		new MenuPopupHelper( wrapper, menuBuilder, view);
		popup.inflate(R.menu.menu_report);
		popup.menuItemClickListener = new ReportMenuItemListener(this, position);
		popup.popupHelper.show();
	}
}
