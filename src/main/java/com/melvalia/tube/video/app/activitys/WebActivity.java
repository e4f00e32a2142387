package com.melvalia.tube.video.app.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.melvalia.tube.video.app.R;

/**
 * The terms and conditions page, shown over the tabs by MainActivity (a Fragment despite its name).
 */
public class WebActivity extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_web, container, false);
        WebView webView = (WebView) rootView.findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("http://app-host.example/funtube/extra/terms.php");
        ImageView backIcon = (ImageView) rootView.findViewById(R.id.toolabr_menu_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        return rootView;
    }
}
