package adcache.listener;

import android.widget.Toast;

final class HomeLoadMoreRunnable implements Runnable {
	final HomeLoadMoreListener parent;
	HomeLoadMoreRunnable(HomeLoadMoreListener parent) {
		this.parent = parent;
	}
	@Override
	public final void run() {
		try {
			// pageIndex is advanced before loading, so starting from 0 the first call requests
			// page 1.
			parent.fragment.pageIndex = parent.fragment.pageIndex + 1;
			parent.fragment.loadPage(parent.fragment.pageIndex);
			parent.fragment.pageLoadTriggered = true;
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			Toast.makeText(parent.fragment.getActivity(), "ArrayIndexOutOfBoundsException" + e.toString(), Toast.LENGTH_LONG).show();
		}
	}
}
