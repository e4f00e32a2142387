package adcache.listener;

import com.google.android.gms.ads.AdView;
import com.melvalia.tube.video.app.advertise.App;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles one page of recent videos. requestedPage is the page that was sent in the request.
 */
final class RecentCallback implements Callback<RecentResponse> {
    final RecentFragment fragment;

    private final int requestedPage;
    private final boolean showRefresh;


    RecentCallback(RecentFragment fragment, int requestedPage) {
        this.fragment = fragment;
        this.requestedPage = requestedPage;
        // The only constructor sets this false, so the App.dismiss branch is the one taken for
        // page 0.
        showRefresh = false;
    }

    @Override
    public final void onFailure(Call<RecentResponse> call, Throwable t) {
        // Both outcomes stop the refresh spinner and close the progress dialog, so a failed load
        // leaves neither on screen.
        fragment.swipeRefresh.setRefreshing(false);
        if (fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
        pageFailed();
    }

    /**
     * A failed load-more takes its placeholder away and steps the page back, so the next scroll asks
     * for the same page again. A failed first page or refresh shows the list as the refresh emptied
     * it (a pull loads it again), not stale rows that the next page would replace.
     */
    private void pageFailed() {
        if (fragment.loadingMore) {
            fragment.loadingMore = false;
            fragment.feedItems.remove(fragment.feedItems.size() - 1);
            fragment.adapter.notifyItemRemoved(fragment.feedItems.size());
            fragment.page = requestedPage - 1;
            fragment.adapter.loading = false;
        } else {
            fragment.feedItems.clear();
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onResponse(Call<RecentResponse> call, Response<RecentResponse> response) {
        fragment.swipeRefresh.setRefreshing(false);
        if (fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
        if (!response.isSuccessful() || !"1".equals(response.body().status)) {
            pageFailed();
        }
        if (response.isSuccessful()) {
            if (requestedPage == 0 && showRefresh) {
                fragment.swipeRefresh.setRefreshing(false);
            } else if (requestedPage == 0) {
                App.dismiss();
            }
            // While more is loading, the last entry of feedItems is the null placeholder added by
            // LoadMoreListener. It is removed before the list is rebuilt.
            if (fragment.loadingMore) {
                fragment.loadingMore = false;
                try {
                    fragment.feedItems.remove(fragment.feedItems.size() - 1);
                    fragment.adapter.notifyItemRemoved(fragment.allVideos.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            new StringBuilder("Recent :-> ").append(response.message());
            // Only status "1" adds data. Any other status leaves the lists untouched.
            if (response.body().status.equals("1")) {
                fragment.pageVideos.clear();
                fragment.pageVideos = response.body().data;
                if (fragment.pageVideos.size() != 0) {
                    fragment.pageVideos.get(fragment.pageVideos.size() - 1);
                }
                new StringBuilder("list size ").append(response.body().data.size());
                if (fragment.pageVideos != null) {
                    fragment.allVideos.addAll(fragment.pageVideos);
                    fragment.feedItems.clear();
                    fragment.feedItems.addAll(fragment.allVideos);
                    // Every fifth slot of the feed holds a banner ad.
                    for (int i = 1; i <= fragment.allVideos.size(); i++) {
                        // The insert index i - 1 already counts earlier inserts. With 10 videos,
                        // the ad views land at indices 4 and 9 and the list grows to 12. With 4
                        // videos, none is added.
                        if (i % 5 == 0) {
                            AdView adView = new AdView(fragment.getActivity());
                            fragment.feedItems.add(i - 1, adView);
                        }
                    }

                    // Posted so that it runs later on the UI thread and reads the RecyclerView
                    // width then, not during this callback.
                    fragment.recyclerView.post(new AdSizeRunnable(fragment));
                    fragment.adapter.notifyDataSetChanged();
                    if (fragment.allVideos.size() > 0) {
                        fragment.canLoadMore = true;
                    } else {
                        fragment.canLoadMore = true;
                    }
                    if (fragment.pageVideos.size() > 0) {
                        fragment.adapter.notifyDataSetChanged();
                        fragment.adapter.loading = false;
                    }
                }
            }
        }
    }
}
