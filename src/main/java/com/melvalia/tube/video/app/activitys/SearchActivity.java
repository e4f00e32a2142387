/*
 * Runs a video search screen where a submitted query is sent to the server page by page and the
 * returned videos fill a list. onCreate wires the search view, a banner ad, the adapter and its
 * click, menu and load-more listeners; the submit handler assumes onCreate has already set
 * resultsAdapter. resultVideos is the one list shared by this activity, the adapter and the scroll
 * listener, so every change to it must be followed by an adapter notify call. searchQuery and
 * pageIndex are shared by the first request and each next-page request. likedVideos is a local
 * database snapshot read both when binding a row's favorite icon and when toggling it.
 */
package com.melvalia.tube.video.app.activitys;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import adcache.listener.ApiClient2;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import adcache.listener.EmailValidator;
import adcache.listener.FavoriteDao;
import adcache.listener.ItemBinder;
import adcache.listener.LikeTracker;
import adcache.listener.LikedEntry;
import adcache.listener.LoadMoreListener;
import adcache.listener.PlayerState;
import adcache.listener.ReportResponse;
import adcache.listener.ResultScrollListener;
import adcache.listener.SearchResultAdapter;
import adcache.listener.VideoDetailFragment;
import adcache.listener.VideoSummary;
import adcache.listener.VideoSummaryListResponse;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.tube.video.app.R;
import com.melvalia.tube.video.app.advertise.App;
import com.melvalia.tube.video.app.util.ScrollingLinearLayoutManage;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ItemBinder: onCreate hands this activity to the adapter as its itemBinder, and
 * bindItemImage is the method supplied here.
 */
public class SearchActivity extends AppCompatActivity implements ItemBinder {
    private SearchManager searchManager;
    SearchView searchView;
    /**
     * The last submitted query, sent again with every next-page request so later pages belong to
     * the same search.
     */
    String searchQuery;
    InputMethodManager inputMethodManager;
    private Toolbar toolbar;
    private RecyclerView resultsRecyclerView;
    SearchResultAdapter resultsAdapter;
    /**
     * The list the adapter displays, since it is assigned to resultsAdapter.items. It grows by
     * whole pages and can briefly hold a null placeholder at its end.
     */
    List<VideoSummary> resultVideos;
    TextView emptyMessageView;
    /**
     * The most recent page; once a reply carries data this field points at that reply's own list
     * instead of the one created in onCreate.
     */
    List<VideoSummary> pageResults;
    private FavoriteDao favoriteStore;
    /**
     * Snapshot of stored likes, replaced by refreshLikedVideos after every insert or delete.
     */
    private List<LikedEntry> likedVideos;
    /**
     * Within one tap it turns false only when a matching like was deleted, which blocks the insert
     * step; it is set back to true at the end of that tap.
     */
    private boolean favoriteToggleState = true; // true for adding to favorites, false for removeing.
    /**
     * Set to 0 on each submit, raised by one before each next-page request and lowered by one when
     * that request fails.
     */
    int pageIndex = 0;//**************************Index of current page
    private int position = 0;
    private int count = 1;
    ProgressBar progressBar;
    /**
     * Read when the load-more listener is installed and again inside onDone before a page is
     * fetched.
     */
    boolean hasMorePages = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The ids looked up here must exist in activity_search, or the later setter calls on these
        // fields throw.
        toolbar = findViewById(R.id.toolbar_search_activity);
        searchView = findViewById(R.id.searchView);
        resultsRecyclerView = findViewById(R.id.rv_search);
        progressBar = findViewById(R.id.process);
        emptyMessageView = findViewById(R.id.txt_likes_message);
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setSupportActionBar(toolbar);
        toolbar.setTitle(null);
        toolbar.setNavigationIcon(null);
        resultVideos = new ArrayList<>();
        pageResults= new ArrayList<>();
        favoriteStore = new FavoriteDao(this);
        // Read once here; bindItemImage relies on this list being non-null before any row is
        // bound.
        this.likedVideos = this.favoriteStore.getLikes();//*********************** get likes from SQL Database
        //----------------------------------------------- search view config ----------------------------------
        searchView.setIconifiedByDefault(false);
        // Links the view to this activity's searchable configuration held by the system
        // SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setFocusable(true);
        searchView.requestFocusFromTouch();
        // setIconifiedByDefault(false) leaves the view expanded, so this check passes and the soft
        // keyboard is toggled while the screen opens.
        if (!searchView.isIconified()) {
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
        }
        // Returning false lets SearchView carry on with its own close handling after the keyboard
        // is hidden.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
        // search_src_text is the support SearchView's inner text field; styling it directly is how
        // the hint and text colors are set.
        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHint("Search");
        searchEditText.setHintTextColor(Color.BLACK);
        searchEditText.setTextColor(Color.BLACK);
        // Only a submit starts work; typing does nothing, because onQueryTextChange just returns
        // true.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A new query restarts paging: page 0 is requested and both lists are emptied.
                pageIndex = 0;
                searchQuery = query;
                pageResults.clear();
                resultVideos.clear();
                // The adapter shows resultVideos itself, so this notify removes the old rows from
                // the screen before the new reply arrives.
                resultsAdapter.notifyDataSetChanged();
                emptyMessageView.setVisibility(View.GONE);

                Map<String, String> data_search = new HashMap<>();
                data_search.put("q", searchQuery);
                // Page numbers start at 0, so the first request sends page "0".
                data_search.put("page", String.valueOf(pageIndex));//*********************Page index is sent to server for next page
                // enqueue runs the request off the main thread; Retrofit delivers these callbacks
                // on the Android main thread, so they may touch views.
                ApiClient2.createApi().getSearch(data_search).enqueue(new Callback<VideoSummaryListResponse>() {
                    @Override
                    public void onResponse(Call<VideoSummaryListResponse> call, Response<VideoSummaryListResponse> response) {
                        if (response.isSuccessful()) {
                            new StringBuilder("Recent :-> ").append(response.message()).toString();
                            // -----------------------------------------------------------------------Data Paging Start
                            if (response.body().status.equals("1")) {
                                // Clearing is harmless to the screen: addAll copies the element
                                // references into resultVideos, so rows already added stay.
                                pageResults.clear();
                                new StringBuilder("list size ").append(pageResults.size()).toString();
                                // After this assignment pageResults is the response's own list. A
                                // reply without a data list leaves it the cleared one: an empty page.
                                if (response.body().data != null) {
                                    pageResults = response.body().data;
                                }
                                new StringBuilder("list size ").append(pageResults.size()).toString();
                                // An empty page adds nothing and leaves the adapter's isLoading
                                // flag as it was.
                                if (pageResults.size() > 0) {
                                    // Appending keeps earlier pages; with 20 rows shown and a
                                    // 10-item page, the list becomes 30.
                                    resultVideos.addAll(pageResults);//-------------------Add results to ArrayList
                                    progressBar.setVisibility(View.GONE);
                                    if (resultVideos.size() > 0) {
                                        hasMorePages = true;
                                    } else {
                                        hasMorePages = true;
                                    }
                                    //--------------------------Data Item Inserted In Adapter and Notify the Adapter---------------
                                    if (pageResults.size() > 0) {
                                        resultsAdapter.notifyDataSetChanged();
                                        // Reset only after rows were added, so an empty page does
                                        // not clear the flag.
                                        resultsAdapter.isLoading = false;
                                    }
                                } else {
                                    progressBar.setVisibility(View.GONE);//------------Vanished ProgressBar on Loading the data-----------------
                                }
                            }//Call Back Status Caught
                            // Example: a first query answered with status "1" and an empty data
                            // list leaves both lists at size 0, so the no-data message appears; on
                            // later pages resultVideos is non-empty and the message stays hidden.
                            if (resultVideos.size() == 0 && pageResults.size() == 0) {
                                emptyMessageView.setVisibility(View.VISIBLE);//------------- No Data Available
                            }
                        }
                        // An HTTP error or a status other than "1" stops the bar as onFailure does.
                        if (!response.isSuccessful() || !response.body().status.equals("1")) {
                            // Passing null as the Throwable is fine here because the shared
                            // failure path never reads it.
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<VideoSummaryListResponse> call, Throwable t) {
                        // App.dismiss closes any progress dialog opened through App.showProgress.
                        // Unlike the next-page callback, this path leaves pageIndex at 0.
                        progressBar.setVisibility(View.GONE);//------------Vanished ProgressBar on Loading the data-----------------
                        App.dismiss();
                    }
                });
                // Runs right after queuing; since the callbacks are posted to the main thread,
                // they can only run after this handler returns, so the bar is shown before any
                // reply can hide it.
                progressBar.setVisibility(View.VISIBLE);
                // Dropping focus also moves the cursor out of the field so the results can be
                // seen.
                searchView.clearFocus();//-------------------------------Remove Cursor From Search View----------------------
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                newText.length();
                return true;
            }
        });
        final AdRequest adRequest = new AdRequest.Builder().build();
        final AdView view = findViewById(R.id.adView);
        // The ad view stays hidden until onAdLoaded runs. onAdFailedToLoad passes the same request
        // object back to loadAd.
        view.setVisibility(View.GONE);
        view.loadAd(adRequest);
        view.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Each failure starts a new load right away with the same request.
                view.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                view.setVisibility(View.VISIBLE);
            }
        });
        //----------------------------------------------- search result setup --------------------------------------
        final ScrollingLinearLayoutManage layoutManager = new ScrollingLinearLayoutManage(this, LinearLayoutManager.VERTICAL, false, 100);
        resultsRecyclerView.setLayoutManager(layoutManager);
        // Lets RecyclerView skip re-measuring itself when items change, as its size does not
        // depend on the adapter's contents.
        resultsRecyclerView.setHasFixedSize(true);
        //----------------------------------------------- search result binding --------------------------------------
        resultsAdapter = new SearchResultAdapter();
        // The adapter gets this activity, the view and the shared list by field assignment, so
        // they must all be set before the adapter is attached at the end of this block.
        resultsAdapter.recyclerView = resultsRecyclerView;
        resultsAdapter.activity = this;
        // Same list object, not a copy: every add, remove or clear on resultVideos changes what
        // the adapter holds.
        resultsAdapter.items = resultVideos;
        resultsAdapter.itemBinder = this;
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) resultsRecyclerView.getLayoutManager();
        // The scroll listener receives the same adapter, layout manager and result list.
        resultsRecyclerView.addOnScrollListener(new ResultScrollListener(resultsAdapter, linearLayoutManager, resultVideos));
        resultsRecyclerView.setAdapter(resultsAdapter);
        //-----------------------------------------------Single Video Item Click--------------------------------------
        resultsAdapter.onVideoClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Set before every new detail fragment is added.
                PlayerState.isFirstLaunch = true;
                Bundle args = new Bundle();//-----------------------------Bundle for send passed value----------------------------------
                // Every value comes from the row at the clicked position in resultVideos, under
                // the keys the detail fragment receives as arguments.
                args.putString("videoId", resultVideos.get(pos).videoId);
                args.putString("videoUrl", resultVideos.get(pos).videoUrl);
                args.putString("videoTitle", resultVideos.get(pos).title);
                args.putString("videoView", resultVideos.get(pos).viewCount);
                args.putString("videoCate", resultVideos.get(pos).catName);

                Fragment videoDetailFragment = new VideoDetailFragment();
                FragmentManager fm = getSupportFragmentManager();
                videoDetailFragment.setArguments(args);
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // add, not replace: the search screen stays underneath, and the back-stack entry
                // lets Back remove only the detail fragment. The fragment's class name is its tag.
                ft.add(R.id.main_fullcontainer, videoDetailFragment, videoDetailFragment.getClass().getName());
                ft.addToBackStack(null);
                ft.commit();
            }

        };

        //-----------------------------------------------Single video menu status initialized--------------------------------------
        resultsAdapter.onMenuClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Wrapping the context applies the PopupMenu style to the popup.
                ContextThemeWrapper wrapper = new ContextThemeWrapper(SearchActivity.this, R.style.PopupMenu);
                PopupMenu popup = new PopupMenu(wrapper, view);
                new MenuPopupHelper(wrapper, (MenuBuilder) popup.getMenu(), view);
                popup.inflate(R.menu.menu_report);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only the report item is handled; every choice returns false.
                        switch (item.getItemId()) {
                            case R.id.menu_report:
                                // The id is read when the report item is chosen, so the dialog and
                                // its request keep this video even if the list changes later.
                                final String videoId = resultVideos.get(pos).videoId;
                                AlertDialog dialog = new AlertDialog.Builder(SearchActivity.this).create();
                                // Back and outside taps cannot close the dialog; only Cancel or a
                                // valid OK does.
                                dialog.setCancelable(false);
                                View view = getLayoutInflater().inflate(R.layout.dialog_report, null);
                                dialog.setView(view);
                                final EditText text = (EditText) view.findViewById(R.id.edt_email);
                                final EditText text1 = (EditText) view.findViewById(R.id.edt_reason);
                                Button button = (Button) view.findViewById(R.id.btn_cencle);
                                Button button2 = (Button) view.findViewById(R.id.btn_ok);
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                button2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Any failed check keeps the dialog open. Each failing
                                        // check shows its own toast, so one tap can show more than
                                        // one.
                                        if (!EmailValidator.isValid(text.getText().toString())
                                                || text.getText().toString().isEmpty()
                                                || text1.getText().toString().isEmpty()) {
                                            if (text.getText().toString().isEmpty()) {
                                                Toast.makeText(SearchActivity.this, "Email is empty.", Toast.LENGTH_SHORT).show();
                                            }
                                            if (text1.getText().toString().isEmpty()) {
                                                Toast.makeText(SearchActivity.this, "Reason box is empty.", Toast.LENGTH_SHORT).show();
                                            }
                                            if (!EmailValidator.isValid(text.getText().toString())) {
                                                Toast.makeText(SearchActivity.this, "Email is not valid", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            // The report request carries exactly three fields:
                                            // video_id, email and reason.
                                            Map<String, String> data = new HashMap<>();
                                            data.put("video_id", videoId);
                                            data.put("email", text.getText().toString());
                                            data.put("reason", text1.getText().toString());
                                            // The progress indicator shown here is closed by
                                            // App.dismiss in both the success and failure
                                            // callbacks.
                                            App.showProgress(SearchActivity.this);
                                            ApiClient2.createApi().report(data).enqueue(new Callback<ReportResponse>() {
                                                @Override
                                                public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
                                                    new StringBuilder("Search Activity ").append(response.isSuccessful()).toString();
                                                    App.dismiss();
                                                    // An HTTP error reply has no body, and a status other than "1" is a refusal.
                                                    if (ReportResponse.accepted(response)) {
                                                        new StringBuilder("Search Activity ").append(response.body().msg).append(" Status ").append(response.body().status).toString();
                                                        // The application context is used for these toasts,
                                                        // so they do not need the dialog, which is already
                                                        // gone by then.
                                                        Toast.makeText(SearchActivity.this.getApplicationContext(), "successful", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        Toast.makeText(SearchActivity.this.getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<ReportResponse> call, Throwable t) {
                                                    new StringBuilder("Search Activity Error").append(t.getMessage()).toString();
                                                    App.dismiss();
                                                    Toast.makeText(SearchActivity.this.getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            // The dialog closes as soon as the request is queued;
                                            // the outcome is shown only by a toast.
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                dialog.show();
                                break;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        };
        //-----------------------------------------------Load next page at the end of the list--------------------------------------
        if (hasMorePages) {
            resultsAdapter.loadMoreListener = new LoadMoreListener() {
                @Override
                public void onDone() {
                    // With an empty list nothing is fetched, so no next page is requested before a
                    // first page has arrived.
                    if (hasMorePages && resultVideos.size() != 0) {
                        // placeholder item while the next page loads
                        resultVideos.add(null);
                        resultsAdapter.notifyItemInserted(resultVideos.size() - 1);
                        // The Handler is created on the main thread here, so run executes on that
                        // thread after 250 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Worked example: with 20 rows the null makes 21 and notifyItemInserted gets 20.
                                // After 250 ms index 20 is removed, leaving 20, and notifyItemRemoved gets 20.
                                resultVideos.remove(resultVideos.size() - 1);//---------------------Remove null id Item from List----------------------
                                // The placeholder is removed before the request is sent, so it
                                // stays on screen only for the delay.
                                resultsAdapter.notifyItemRemoved(resultVideos.size());
                                try {
                                    //-------------------------Receive data from server in loop-----------------------------
                                    pageIndex++;
                                    // Hidden so an earlier no-data message does not stay on screen
                                    // while the next page loads.
                                    emptyMessageView.setVisibility(View.GONE);
                                    Map<String, String> data_loadMore = new HashMap<>();
                                    // The same searchQuery as the first request, so the next page
                                    // belongs to that query.
                                    data_loadMore.put("q", searchQuery);
                                    data_loadMore.put("page", String.valueOf(pageIndex));//*********************Page index is sent to server for next page
                                    ApiClient2.createApi().getSearch(data_loadMore).enqueue(new Callback<VideoSummaryListResponse>() {
                                        @Override
                                        public void onResponse(Call<VideoSummaryListResponse> call, Response<VideoSummaryListResponse> response) {
                                            if (response.isSuccessful()) {
                                                new StringBuilder("Recent :-> ").append(response.message()).toString();
                                                // -----------------------------------------------------------------------Data Paging Start
                                                if (response.body().status.equals("1")) {
                                                    pageResults.clear();
                                                    new StringBuilder("list size ").append(pageResults.size()).toString();
                                                    if (response.body().data != null) {
                                                        pageResults = response.body().data;
                                                    }
                                                    new StringBuilder("list size ").append(pageResults.size()).toString();
                                                    if (pageResults.size() > 0) {
                                                        resultVideos.addAll(pageResults);//-------------------Add results to ArrayList
                                                        progressBar.setVisibility(View.GONE);
                                                        if (resultVideos.size() > 0) {
                                                            hasMorePages = true;
                                                        } else {
                                                            hasMorePages = true;
                                                        }
                                                        //--------------------------Data Item Inserted In Adapter and Notify the Adapter---------------
                                                        if (pageResults.size() > 0) {
                                                            resultsAdapter.notifyDataSetChanged();
                                                            resultsAdapter.isLoading = false;
                                                        }
                                                    } else {
                                                        progressBar.setVisibility(View.GONE);//------------Vanished ProgressBar on Loading the data-----------------
                                                    }
                                                }//Call Back Status Caught
                                                // After a first page, resultVideos is non-empty, so
                                                // an empty later page does not show the no-data
                                                // message.
                                                if (resultVideos.size() == 0 && pageResults.size() == 0) {
                                                    emptyMessageView.setVisibility(View.VISIBLE);//------------- No Data Available
                                                }
                                            }
                                            // An HTTP error or a status other than "1" takes the
                                            // failure path, which also rolls pageIndex back.
                                            if (!response.isSuccessful() || !response.body().status.equals("1")) {
                                                onFailure(call, null);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<VideoSummaryListResponse> call, Throwable t) {
                                            progressBar.setVisibility(View.GONE);//------------Vanished ProgressBar on Loading the data-----------------
                                            App.dismiss();
                                            // The failed page is asked for again on the next scroll.
                                            pageIndex--;
                                            // Clearing the flag allows a new load-more attempt
                                            // after the failure.
                                            resultsAdapter.isLoading = false;
                                        }
                                    });
                                    new StringBuilder().append(pageIndex).toString();
                                    // Set once a next-page request has been queued, whatever its
                                    // outcome.
                                    loadMoreDone = true;
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                    // Any such exception thrown in this block is shown in a long
                                    // toast instead of ending the app.
                                    Toast.makeText(getApplicationContext(), "ArrayIndexOutOfBoundsException" + e.toString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }, 250);
                    }
                }
            };
        }
    }

    boolean loadMoreDone = false;

    @Override
    public final void bindItemImage(final ImageView imageView, final List<VideoSummary> list, final int position) {
        // A stored entry's title is compared with the row's videoId. The icon starts unfilled,
        // so only a liked video shows the filled one.
        imageView.setImageResource(R.drawable.ic_unfav_icon);
        // The outer loop checks every stored like. The break leaves only the inner loop, and that
        // loop repeats the same comparison for the row at position, so the icon ends up filled
        // exactly when some entry matches.
        for (int i = 0; i < likedVideos.size(); i++) {
            new StringBuilder().append(i).toString();
            new StringBuilder("liked sql id :-> ").append(likedVideos.get(i).title).toString();
            for (int j = 0; j < list.size(); j++) {
                // The comparison is between a stored entry's title and the row's videoId, the same
                // id that the tap handler passes to insertLike.
                if (likedVideos.get(i).title.equals(list.get(position).videoId)) {
                    new StringBuilder("SQL :-> ").append(likedVideos.get(i).title).append(" SERVER :-> ").append(list.get(position).videoId).toString();
                    imageView.setImageResource(R.drawable.fav_filled_icon);
                    break;
                }
            }
        }
        // The tap decides from likedVideos as it is at tap time, not as it was when the row was
        // bound.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (likedVideos.size() < 0) {
                    LikeTracker.recordView(list.get(position).videoId);
                    favoriteStore.insertLike(list.get(position).videoId, "0");//------------Like entry Save To Database--------
                    imageView.setImageResource(R.drawable.fav_filled_icon);//---------------Change Fav icon-----------------
                    Toast.makeText(getApplicationContext(), "Liked :" + likedVideos.size(), Toast.LENGTH_SHORT).show();
                } else if (likedVideos.size() > 0) {
                    new StringBuilder("JORDAN ").append(likedVideos.size()).toString();
                    for (int i = 0; i < likedVideos.size(); ++i) {
                        new StringBuilder("SIZE ").append(likedVideos.size()).toString();
                        if (list.get(position).videoId.equals(likedVideos.get(i).title)) {
                            // The delete uses the stored title, which equals this row's videoId.
                            favoriteStore.deleteLike(likedVideos.get(i).title);//-------------Like entry Delete From Database-----
                            imageView.setImageResource(R.drawable.ic_unfav_icon);//--------------Change Fav icon--------------------
                            new StringBuilder("if ").append(likedVideos.get(i).title).append(" : ").append(list.get(position).videoId).toString();
                            new StringBuilder("if ").append(position).toString();
                            android.widget.Toast.makeText(getApplicationContext(), "DISLIKED", android.widget.Toast.LENGTH_SHORT).show();
                            favoriteToggleState = false;
                            new StringBuilder("SIZE REMOVE ").append(likedVideos.size()).toString();
                            // Reassigns likedVideos during the loop; the loop condition reads the
                            // field again on each pass, so the remaining iterations walk the
                            // freshly read list.
                            refreshLikedVideos();
                        }
                        new StringBuilder().append(favoriteToggleState).toString();
                    }
                    // True only when no stored like matched this row, so the tap becomes a like.
                    if (favoriteToggleState) {
                        LikeTracker.recordView(list.get(position).videoId);
                        android.widget.Toast.makeText(getApplicationContext(), "LIKED", android.widget.Toast.LENGTH_SHORT).show();
                        //------------Like entry Save To Database--------
                        favoriteStore.insertLike(list.get(position).videoId, "0");
                        imageView.setImageResource(R.drawable.fav_filled_icon);//------------------Change Fav icon-----------
                        new StringBuilder("else ").append(position).toString();
                        // Reloaded so the next bind or tap sees the new like.
                        refreshLikedVideos();
                        new StringBuilder("SIZE ").append(likedVideos.size()).toString();
                    }
                    // Reset so the next tap starts out in adding mode.
                    favoriteToggleState = true;
                } else {
                    // No likes are stored, so no search is needed and the tap always adds a like.
                    LikeTracker.recordView(list.get(position).videoId);
                    android.widget.Toast.makeText(getApplicationContext(), "LIKED", android.widget.Toast.LENGTH_SHORT).show();
                    favoriteStore.insertLike(list.get(position).videoId, "0");//------------Like entry Save To Database----------
                    imageView.setImageResource(R.drawable.fav_filled_icon);//------------Change Fav icon --------------------
                    new StringBuilder("else ").append(position).toString();
                    refreshLikedVideos();
                }
            }
        });
    }

    /**
     * Replaces likedVideos with a new read from FavoriteDao. Rows already on screen keep their
     * icon until they are bound again.
     */
    public final void refreshLikedVideos() {
        this.likedVideos = this.favoriteStore.getLikes();//--------------------Refresh fav Array----------------
    }
}
