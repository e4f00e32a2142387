/*
 * Shows the videos of one category, taken from the intent extras, as a paged list that grows as
 * the user scrolls and loads its pages from the server through Retrofit. loadVideos appends each
 * reply to videoList, the same list the adapter draws from. pageNumber goes up before each later
 * request and back down when that request fails. Row callbacks open a detail fragment, show a
 * report dialog that posts to the server, or toggle a like kept in the local favorites store,
 * which bindCategoryImage reads back through loadLikedVideos.
 */
package com.melvalia.tube.video.app.activitys;

import adcache.listener.ApiClient2;
import adcache.listener.CategoryBinder;
import adcache.listener.CategoryVideo;
import adcache.listener.CategoryVideoAdapter;
import adcache.listener.CategoryVideoResponse;
import adcache.listener.EmailValidator;
import adcache.listener.FavoriteDao;
import adcache.listener.LikeTracker;
import adcache.listener.LikedEntry;
import adcache.listener.LoadMoreListener;
import adcache.listener.PlayerState;
import adcache.listener.ReportResponse;
import adcache.listener.VideoDetailFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvalia.tube.video.app.R;
import com.melvalia.tube.video.app.advertise.App;
import com.melvalia.tube.video.app.makeview.Maketext;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements CategoryBinder through bindCategoryImage, which sets and wires the like icon for one
 * row of a given list.
 */
public class VideoByCateActivity extends AppCompatActivity implements CategoryBinder {

    private Toolbar toolbar;
    private ImageView backIcon;
    private Maketext titleView;
    private Maketext messageView;
    private RecyclerView videoRecyclerView;
    /**
     * Snapshot of the stored likes. It is replaced only by loadLikedVideos, so it goes stale until
     * that runs after a change.
     */
    private List<LikedEntry> likedVideos;
    private FavoriteDao favoritesStore;
    /**
     * The last page the server returned. Its elements are copied into videoList, so clearing it
     * never empties the shown list.
     */
    private List<CategoryVideo> currentVideos;
    /**
     * Stays true except during a click that removed a like, where it is set false so the same
     * click does not insert the like again. Each click resets it to true.
     */
    private boolean likeToggled = true;

    boolean loadingMore = false;
    /**
     * Zero-based index of the page last requested. It rises in the load-more callback and falls in
     * onFailure when a later page fails.
     */
    int pageNumber = 0;
    int position = 0;
    int count = 1;

    /**
     * Set only to true in the shown code, so it never stops paging by itself.
     */
    boolean hasMorePages = true;
    String categoryId;
    private String categoryName;
    /**
     * Shared with the adapter. Null entries are the temporary loading row added by the load-more
     * callback.
     */
    List<CategoryVideo> videoList;
    CategoryVideoAdapter videoAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_by_cate);

        videoRecyclerView = findViewById(R.id.rv_favrite);
        toolbar = findViewById(R.id.toolbar_cate_activity);
        backIcon = findViewById(R.id.toolabr_back_icon_cate);
        titleView = findViewById(R.id.txt_toolbar_title_cate);
        messageView = findViewById(R.id.txt_message);

        // Hidden until a load shows that the category has no videos.
        messageView.setVisibility(View.GONE);

        setSupportActionBar(toolbar);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        videoList = new ArrayList<>();
        currentVideos = new ArrayList<>();
        favoritesStore = new FavoriteDao(VideoByCateActivity.this);
        likedVideos = favoritesStore.getLikes();

        Intent getCatIntent = getIntent();
        // Both extras come from the caller. The id keys every page request, and the name only
        // fills the toolbar title.
        categoryId = getCatIntent.getStringExtra("videoCatId");
        categoryName = getCatIntent.getStringExtra("videoCatName");
        titleView.setText(categoryName);


        // The banner is loaded while hidden and becomes visible only from onAdLoaded.
        // onAdFailedToLoad requests again with the same request object.
        final AdRequest adRequest = new AdRequest.Builder().build();
        final AdView view = findViewById(R.id.adView);
        view.setVisibility(View.GONE);
        view.loadAd(adRequest);
        view.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                view.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                view.setVisibility(View.VISIBLE);
            }
        });


        // A final local view of the same list object, so the anonymous callbacks below see every
        // addition made through the field.
        final List<CategoryVideo> videoList = this.videoList;
        this.videoRecyclerView.setHasFixedSize(false);
        this.videoRecyclerView.setLayoutManager(new LinearLayoutManager(VideoByCateActivity.this));
        // The adapter gets the very list that loadVideos appends to, so notifying it is enough to
        // show new rows.
        videoAdapter = new CategoryVideoAdapter(VideoByCateActivity.this, videoList, this.videoRecyclerView);
        this.videoRecyclerView.setAdapter(videoAdapter);

        videoAdapter.onVideoClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // This static flag is set before each detail fragment opens.
                PlayerState.isFirstLaunch = true;
                Bundle bundle = new Bundle();
                // Every argument is read from the shared list at the tapped position, so the
                // fragment gets that row's id, url, title, view count and category name.
                bundle.putString("videoId", videoList.get(position).videoId);
                bundle.putString("videoUrl", videoList.get(position).videoUrl);
                bundle.putString("videoTitle", videoList.get(position).title);
                bundle.putString("videoView", videoList.get(position).viewCount);
                bundle.putString("videoCate", videoList.get(position).catName);
                VideoDetailFragment videoDetailFragment = new VideoDetailFragment();
                FragmentManager manager = getSupportFragmentManager();
                videoDetailFragment.setArguments(bundle);
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // The fragment is added over main_fullcontainer, tagged with its class name, and
                // pushed on the back stack, so a back press removes it and leaves the list below.
                transaction.add(R.id.main_fullcontainer, videoDetailFragment, videoDetailFragment.getClass().getName());
                transaction.addToBackStack(null);
                transaction.commit();
            }
        };

        videoAdapter.onMenuClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                ContextThemeWrapper contextWrapper = new ContextThemeWrapper(VideoByCateActivity.this, R.style.PopupMenu);

                PopupMenu popup = new PopupMenu(contextWrapper, view);
                MenuBuilder menuBuilder = (MenuBuilder) popup.getMenu();

                MenuPopupHelper optionsHelper = new MenuPopupHelper(contextWrapper, menuBuilder, view);

                // The popup is inflated from menu_report, and only the menu_report item is handled
                // in the switch.
                popup.inflate(R.menu.menu_report);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_report:
                                // The id is read when the menu item is chosen, so the report names
                                // that row however the list changes while the dialog is open.
                                final String videoId = videoList.get(position).videoId;
                                final AlertDialog dialog = new AlertDialog.Builder(VideoByCateActivity.this).create();
                                // With cancelling off, only the Cancel button or a queued report
                                // closes the dialog.
                                dialog.setCancelable(false);
                                View view = getLayoutInflater().inflate(R.layout.dialog_report, null);
                                dialog.setView(view);

                                final EditText edtEmail = view.findViewById(R.id.edt_email);
                                final EditText edtReason = view.findViewById(R.id.edt_reason);
                                Button btnCancle = view.findViewById(R.id.btn_cencle);
                                Button btntOkay = view.findViewById(R.id.btn_ok);
                                btnCancle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                btntOkay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The request is sent only when the email passes
                                        // EmailValidator and both fields are non-empty. Otherwise
                                        // each check that failed shows its own toast, so one tap
                                        // can show more than one message.
                                        if (!EmailValidator.isValid(edtEmail.getText().toString()) || edtEmail.getText().toString().isEmpty() || edtReason.getText().toString().isEmpty()) {
                                            if (edtEmail.getText().toString().isEmpty())
                                                Toast.makeText(VideoByCateActivity.this, "Email is empty.", Toast.LENGTH_SHORT).show();
                                            if (edtReason.getText().toString().isEmpty())
                                                Toast.makeText(VideoByCateActivity.this, "Reason box is empty.", Toast.LENGTH_SHORT).show();
                                            if (!EmailValidator.isValid(edtEmail.getText().toString()))
                                                Toast.makeText(VideoByCateActivity.this, "Email is not valid", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // The server gets the video id with the typed email
                                            // and reason under the keys video_id, email and
                                            // reason.
                                            Map<String, String> params = new HashMap<>();
                                            params.put("video_id", videoId);
                                            params.put("email", edtEmail.getText().toString());
                                            params.put("reason", edtReason.getText().toString());
                                            // Both callbacks below dismiss this progress dialog,
                                            // on a reply and on a failure.
                                            App.showProgress(VideoByCateActivity.this);
                                            ApiClient2.createApi().report(params).enqueue(new Callback<ReportResponse>() {
                                                @Override
                                                public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
                                                    App.dismiss();
                                                    // Retrofit calls onResponse for any HTTP reply, so
                                                    // the toast names success only for a stored report.
                                                    if (ReportResponse.accepted(response)) {
                                                        Toast.makeText(getApplicationContext(), "successful", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<ReportResponse> call, Throwable t) {
                                                    App.dismiss();
                                                    Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            // The dialog closes as soon as the request is queued.
                                            // The progress dialog stays up until the reply or the
                                            // failure dismisses it.
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                dialog.show();
                        }
                        // Returning false tells PopupMenu the click was not consumed.
                        return false;
                    }
                });

                popup.show();
            }
        };

        // Page 0 is requested first. Its reply arrives through the async callback after onCreate
        // returns.
        loadVideos(categoryId, String.valueOf(pageNumber));

        // The reply to the first request has not arrived yet, so hasMorePages still holds its
        // initial true and the listener is always installed.
        if (hasMorePages) {
            videoAdapter.loadMoreListener = new LoadMoreListener() {
                @Override
                public void onDone() {
                    // An empty list means page 0 has not filled in yet, so no placeholder is added
                    // and no further page is requested.
                    if (hasMorePages && videoList.size() != 0) {
                        // A null entry stands for the loading row at the end of the list
                        videoList.add(null);
                        videoAdapter.notifyItemInserted(videoList.size() - 1);
                        // After 500 ms the placeholder is removed and the next page is requested.
                        // With 10 videos the placeholder sits at index 10, making the size 11.
                        // Removing it brings the size back to 10, which is the index passed to
                        // notifyItemRemoved.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                videoList.remove(videoList.size() - 1);
                                videoAdapter.notifyItemRemoved(videoList.size());
                                try {
                                    // The page number is raised before the request. If the request
                                    // fails, onFailure lowers it again.
                                    pageNumber = pageNumber + 1;
                                    loadVideos(categoryId, String.valueOf(pageNumber));
                                    loadingMore = true;
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 500);
                    }
                }
            };
        }
    }

    /**
     * Requests one page of the category and appends it to videoList. An empty category id sends
     * nothing. Only page 0 shows the progress dialog, so scrolling for more pages does not block
     * the screen. pageNo is always the decimal form of an int here, so the parse cannot fail for
     * the calls shown.
     */
    final void loadVideos(String category_id, final String pageNo) {

        if (!category_id.isEmpty()) {
            if (Integer.parseInt(pageNo) == 0){
                App.showProgress(VideoByCateActivity.this);
            }
            Map<String, String> params = new HashMap<>();
            params.put("cat_id", category_id);
            // The server receives the page as a string under the key page, next to cat_id.
            params.put("page", pageNo);

            ApiClient2.createApi().getVideoByCate(params).enqueue(new Callback<CategoryVideoResponse>() {
                @Override
                public void onResponse(Call<CategoryVideoResponse> call, Response<CategoryVideoResponse> response) {
                    if (response.isSuccessful()) {
                        // Only status "1" counts as a served page. Any other status falls through
                        // to the shared failure path below.
                        if (response.body().status.equals("1")) {
                            if (Integer.parseInt(pageNo) == 0){
                                App.dismiss();
                            }
                            if (response.body().data != null) {
                                // Clearing empties the previous page's list before the reference
                                // is replaced. videoList is not affected, because addAll already
                                // copied its elements.
                                currentVideos.clear();
                                currentVideos = response.body().data;
                                if (currentVideos.size() > 0) {
                                    videoList.addAll(currentVideos);
                                    if (videoList.size() > 0)
                                        hasMorePages = true;
                                    else
                                        hasMorePages = true;

                                    if (currentVideos.size() > 0) {
                                        // Resetting the adapter's isLoading flag lets it ask for
                                        // the next page. An empty page leaves the flag as it was.
                                        videoAdapter.notifyDataSetChanged();
                                        videoAdapter.isLoading = false;
                                    }
                                } else {
                                    // An empty page shows the no-videos message only when nothing
                                    // has been loaded so far. Page 0 returning no rows is that
                                    // case.
                                    if (videoList.size() > 0)
                                        messageView.setVisibility(View.GONE);
                                    else
                                        messageView.setVisibility(View.VISIBLE);
                                }
                            } else if (videoList.size() == 0) {
                                // A reply without a data list is an empty page.
                                messageView.setVisibility(View.VISIBLE);
                            }
                            return;
                        }
                    }
                    // An HTTP error or a status other than "1" fails the page as onFailure does.
                    onFailure(call, null);
                }

                @Override
                public void onFailure(Call<CategoryVideoResponse> call, Throwable t) {
                    // This runs for network errors and, with a null throwable, for rejected
                    // replies. The progress dialog is dismissed for every page.
                    App.dismiss();
                    // A failed later page is asked for again on the next scroll.
                    if (Integer.parseInt(pageNo) > 0) {
                        // Example: the request for page 3 fails, pageNumber drops to 2, and the
                        // next onDone raises it back to 3 and asks for the same page.
                        pageNumber--;
                        videoAdapter.isLoading = false;
                    }
                }
            });
        }
    }

    /**
     * Liked entries hold the video id in their title field. The icon is switched to filled when
     * any entry matches the video at index, and is unfilled otherwise.
     */
    @Override
    public final void bindCategoryImage(final ImageView likeToggle, final List<CategoryVideo> videos, final int index) {
        // Each call starts from the unfilled icon, so a view bound earlier cannot keep a filled
        // icon that belonged to another video.
        likeToggle.setImageResource(R.drawable.ic_unfav_icon);
        for (int i = 0; i < likedVideos.size(); i++) {
            for (int j = 0; j < videos.size(); j++) {
                // The comparison reads only the row at index, so the inner loop can only repeat
                // the same check. Break leaves that inner loop, and the outer loop goes on with
                // the next liked entry.
                if (likedVideos.get(i).title.equals(videos.get(index).videoId)) {
                    likeToggle.setImageResource(R.drawable.fav_filled_icon);
                    break;
                }
            }
        }
        // One click toggles the like. If a stored entry matches the row's id it is deleted and the
        // icon goes unfilled. If none matches, the id is stored with "0", recorded through
        // LikeTracker, and the icon goes filled.
        likeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (likedVideos.size() < 0) {
                    LikeTracker.recordView(videos.get(index).videoId);
                    favoritesStore.insertLike(videos.get(index).videoId, "0");
                    likeToggle.setImageResource(R.drawable.fav_filled_icon);
                    Toast.makeText(getApplicationContext(), "Liked :" + likedVideos.size(), Toast.LENGTH_SHORT).show();
                } else if (likedVideos.size() > 0) {
                    for (int i = 0; i < likedVideos.size(); i++) {
                        if (videos.get(index).videoId.equals(likedVideos.get(i).title)) {
                            favoritesStore.deleteLike(likedVideos.get(i).title);
                            likeToggle.setImageResource(R.drawable.ic_unfav_icon);
                            Toast.makeText(getApplicationContext(), "DISLIKED", Toast.LENGTH_SHORT).show();
                            likeToggled = false;
                            // The snapshot is refreshed right after the delete, so the next click
                            // sees the like as gone.
                            loadLikedVideos();
                        }
                    }
                    if (likeToggled) {
                        LikeTracker.recordView(videos.get(index).videoId);
                        Toast.makeText(getApplicationContext(), "LIKED", Toast.LENGTH_SHORT).show();
                        favoritesStore.insertLike(videos.get(index).videoId, "0");
                        likeToggle.setImageResource(R.drawable.fav_filled_icon);
                        loadLikedVideos();
                    }
                    // Reset so the next click starts with the insert branch allowed.
                    likeToggled = true;
                } else {
                    // With no stored likes there is nothing to remove, so the click always adds
                    // the like.
                    LikeTracker.recordView(videos.get(index).videoId);
                    Toast.makeText(getApplicationContext(), "LIKED", Toast.LENGTH_SHORT).show();
                    favoritesStore.insertLike(videos.get(index).videoId, "0");
                    likeToggle.setImageResource(R.drawable.fav_filled_icon);
                    loadLikedVideos();
                }
            }
        });


    }

    /**
     * Re-reads all likes from the store into likedVideos. The like click calls it after every
     * insert or delete, so bindCategoryImage and later clicks match against the current store.
     */
    public final void loadLikedVideos() {
        likedVideos = favoritesStore.getLikes();
    }

}
