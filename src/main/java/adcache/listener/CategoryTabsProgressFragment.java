package adcache.listener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentCallbacks2;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melvalia.tube.video.app.R;
import com.melvalia.tube.video.app.makeview.Maketext;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab screen for one category that also records the open category in a static field.
 */
public final class CategoryTabsProgressFragment extends BaseFragment implements Marker, ButtonCallback, ComponentCallbacks2, TabLayout.b {
    /**
     * Static, so it is shared by all instances and holds the last opened category; it stays "1"
     * until one is opened.
     */
    public static String currentCategoryId = "1";

    private boolean pendingLike = true;
    private TabLayout tabLayout;
    private Maketext titleText;
    private ImageView menuIcon;
    private String categoryId;
    private String categoryName;
    private List<CategoryVideo> videos, allVideos;
    private List<LikedEntry> likedItems;
    private ViewPager viewPager;
    boolean loadingMore = false;
    int pageNo = 0;
    int position = 0;
    int count = 1;
    private boolean hasMore = true;
    private FavoriteDao favoriteDao;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.activity_video_by_cate_tab, container, false);
        // The arguments are read first so the static field is set before the pages are created.
        categoryId = arguments.getString("videoCatId");
        categoryName = arguments.getString("videoCatName");
        currentCategoryId = categoryId;

        tabLayout = (TabLayout) v.findViewById(R.id.cat_tab);
        menuIcon = (ImageView) v.findViewById(R.id.toolabr_menu_icon);
        titleText = (Maketext) v.findViewById(R.id.txt_toolbar_title_cate);
        viewPager = (ViewPager) v.findViewById(R.id.view_pager_tab);
        progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
        ProgressDialog progressDialog = new ProgressDialog(activity());
        setupViewPager(viewPager);
        progressBar.setVisibility(View.INVISIBLE);
        // A limit of 1 with only two pages keeps both pages alive at once.
        viewPager.setOffscreenPageLimit(1);
        // The adapter is already set, so the tabs take the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        // The bar ends up visible; this class never hides it again.
        progressBar.setVisibility(View.VISIBLE);
        allVideos = new ArrayList<CategoryVideo>();
        videos = new ArrayList<CategoryVideo>();
        favoriteDao = new FavoriteDao(activity());
        likedItems = favoriteDao.getLikes();
        titleText.setText(categoryName);

        final aex adRequest = new aex.a().mY();
        final AdView adView = (AdView) v.findViewById(R.id.adView);
        // GONE takes no space, so the layout has no gap until an ad loads.
        adView.setVisibility(View.GONE);
        // The same request object is reused for every later load attempt.
        adView.a(adRequest);
        adView.setAdListener(new aev(){
            // ad failed to load: request it again
            @Override
            public void ck(int errorCode) {
                super.ck(errorCode);
                adView.a(adRequest);

            }

            // ad loaded: show it
            @Override
            public void js() {
                super.js();
                adView.setVisibility(View.VISIBLE);
            }
        });
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon pops the activity's back stack and returns to the previous screen.
                activity().fragmentManager().popBackStack();
            }
        });
        return v;
    }

    /**
     * Tabs follow add order: index 0 is RECENT and index 1 is POPULAR.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(childFragmentManager());
        adapter.addFragment(new RecentFragment3(), "RECENT");
        adapter.addFragment(new PopularFragment(), "POPULAR");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void b(TabLayout.e tab) {
        viewPager.setCurrentItem(tab.hn);
        menuIcon.setVisibility(View.VISIBLE);
        activity().getSystemService(Activity.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onButtonBound(Button view) {
        // Only the two ids below react; any other button id does nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_cate:
                        viewPager.setCurrentItem(3);
                        break;
                    case R.id.btn_click_recent:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });
    }

    /**
     * Nothing is released on memory pressure.
     */
    @Override
    public void onTrimMemory(int level) {

    }
}
