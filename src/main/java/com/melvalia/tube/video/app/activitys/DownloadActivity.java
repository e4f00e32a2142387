/*
 * Screen that lists downloads in a RecyclerView under a toolbar whose navigation icon acts as
 * back. The list is backed by a DownloadAdapter over an items list that starts empty, and nothing
 * in this class adds to it. Clicking an item opens a popup menu with icons, whose Play, Delete and
 * Add choices only show a toast. A banner ad stays hidden until it loads and is requested again
 * each time loading fails.
 */
package com.melvalia.tube.video.app.activitys;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import android.support.v7.app.AppCompatActivity;
import adcache.listener.DownloadAdapter;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import adcache.listener.Position;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.melvalia.tube.video.app.R;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private DownloadAdapter adapter;
    private List<Position> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        recyclerView = (RecyclerView) findViewById(R.id.rv_dwonload);
        toolbar = (Toolbar) findViewById(R.id.toolbar_downlo);
        setSupportActionBar(toolbar);
        // Clicks on the navigation icon are routed to onBackPressed() so they behave exactly like
        // the system back key.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        items = new ArrayList<>();
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DownloadAdapter(this, items);
        recyclerView.setAdapter(adapter);


        // The adapter exposes a plain field for its listener. Position and id are ignored here,
        // and only the clicked view v is used, as the popup anchor.
        adapter.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                PopupMenu popup = new PopupMenu(DownloadActivity.this, v);
                // The helper is built on the same MenuBuilder that popup.inflate fills next, so it
                // shows the inflated items. Showing through the helper instead of popup.show() is
                // what lets setForceShowIcon display icons.
                MenuBuilder menuBuilder = (MenuBuilder) popup.getMenu();
                MenuPopupHelper menuHelper = new MenuPopupHelper(DownloadActivity.this, menuBuilder, v);
                popup.inflate(R.menu.menu_download_option);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_play:
                                Toast.makeText(DownloadActivity.this, "Play", Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.menu_delete:
                                Toast.makeText(DownloadActivity.this, "Delete", Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.menu_add:
                                Toast.makeText(DownloadActivity.this, "Add", Toast.LENGTH_SHORT).show();
                                break;
                        }
                        // Returning false reports every menu click as not consumed.
                        return false;
                    }
                });
                menuHelper.setForceShowIcon(true);
                menuHelper.show();
            }
        };

        //Load Add On Activity
        final AdRequest adRequest = new AdRequest.Builder()
                .build();

        final AdView view = (AdView) findViewById(R.id.adView);

        // The banner is hidden until onAdLoaded so the layout shows no empty ad space.
        view.setVisibility(View.GONE);
        view.loadAd(adRequest);

        view.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Each failure immediately starts another load with the same request, so attempts
                // repeat for as long as loads keep failing.
                view.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                view.setVisibility(View.VISIBLE);
            }
        });

    }
}
