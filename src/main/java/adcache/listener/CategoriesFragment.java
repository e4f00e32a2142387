/*
 * Shows the category list from the API in a single-column grid and opens a tabbed category screen
 * when a row is tapped. onCreateView sets up the list and the refresh gesture and starts the first
 * load. Each load, including a pull to refresh, issues a fresh getCategories call, builds a new
 * CategoryAdapter from the reply and attaches a click listener to it. The progress shown by
 * App.showProgress is dismissed by App.dismiss on every callback path, whether the call succeeds
 * or not.
 */
package adcache.listener;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.melvalia.tube.video.app.R;
import com.melvalia.tube.video.app.advertise.App;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CategoriesFragment extends BaseFragment2 {

    private RecyclerView categoriesRecycler;
    private CategoryAdapter categoriesAdapter;
    private SwipeRefreshLayout swipeRefresh;

    private Call<CategoryResponse> categoriesCall;
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_categories, container, false);
        categoriesRecycler = (RecyclerView) view.findViewById(R.id.rv_categories);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh_categori);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                loadCategories();
                // The swipe spinner is hidden at once, not when the request ends; the progress
                // started in loadCategories covers the wait instead.
                swipeRefresh.setRefreshing(false);
            }
        });
        categoriesRecycler.setHasFixedSize(true);
        // A span count of 1 gives one item per row, so the grid behaves like a vertical list.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                return position == -1 ? 2 : 1;
            }
        });

        // Spacing comes from the _5sdp dimension, truncated to whole pixels by the cast.
        categoriesRecycler.addItemDecoration(new GridSpacingDecoration((int) getResources().getDimension(R.dimen._5sdp)));
        categoriesRecycler.setLayoutManager(layoutManager);
        categoriesRecycler.getRecycledViewPool().clear();

        loadCategories();
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    private void loadCategories() {
        // Each call replaces the stored Call, so categoriesCall only ever holds the most recent
        // request.
        categoriesCall = ApiClient2.createApi().getCategories();
        App.showProgress(getActivity());
        categoriesCall.enqueue(new Callback<CategoryResponse>() {
            @Override
            public final void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                // The list is replaced only when the HTTP call succeeded, a body was parsed and
                // its status field is the string "1"; any other reply leaves the current adapter
                // on screen.
                if (response.isSuccessful() && response.body() != null && "1".equals(response.body().status)) {
                    // A missing data array becomes an empty list, which yields an empty adapter
                    // rather than a null one.
                    final List<CategoryItem> categories = response.body().data != null ? response.body().data : new ArrayList<CategoryItem>();

                    categoriesAdapter = new CategoryAdapter(getActivity(), categories);
                    categoriesRecycler.setAdapter(categoriesAdapter);

                    // The listener is set on each new adapter right after it is attached; the
                    // captured categories list is the one that adapter shows, so a position maps
                    // straight to its item.
                    categoriesAdapter.itemClickListener = new AdapterView.OnItemClickListener() {
                        @Override
                        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            Bundle bundle = new Bundle();
                            // The category id and name are passed under "videoCatId" and
                            // "videoCatName"; CategoryTabsProgressFragment must read the same keys.
                            bundle.putString("videoCatId", categories.get(position).catId);
                            bundle.putString("videoCatName", categories.get(position).catName);
                            Fragment fragment = new CategoryTabsProgressFragment();
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            fragment.setArguments(bundle);
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            transaction.replace(R.id.main_fullcontainer, fragment, fragment.getClass().getName());
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    };

                    App.dismiss();
                    for (int i = 0; i < categories.size(); i++) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("cate data :->");
                        sb.append(categories.get(i).catName);
                    }
                } else {
                    App.dismiss();
                }
            }

            @Override
            public final void onFailure(Call<CategoryResponse> call, Throwable th) {
                App.dismiss();
            }
        });
    }
}
