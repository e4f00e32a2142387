package adcache.listener;

import android.widget.Toast;

final class RecentLoadMoreRunnable implements Runnable {
    private final RecentLoadMoreListener listener;

    RecentLoadMoreRunnable(RecentLoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            // The page is advanced before the request, so the first load's page 0 is followed by
            // 1, 2 and so on. pageRequested is set only after the call is queued.
            listener.fragment.page = listener.fragment.page + 1;
            listener.fragment.loadPage(listener.fragment.page);
            new StringBuilder().append(listener.fragment.page);
            listener.fragment.pageRequested = true;
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            Toast.makeText(listener.fragment.getActivity(), "ArrayIndexOutOfBoundsException" + e.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
