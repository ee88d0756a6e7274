/*
 * Hosts the category web page in a WebView that never navigates away from it. Every followed link
 * is handed to another activity: ChatActivity for URLs containing "v5kf", and GoodsListActivity
 * for all others, whose URL gets display=none added. Network images stay blocked until the first
 * page load finishes.
 */
package com.dalleria.m.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalleria.m.ChatActivity;
import com.dalleria.m.GoodsListActivity;
import com.dalleria.m.R;

public class ClassifyFragment extends Fragment {

    /**
     * Read by onPageFinished to lift the image block once the first page has loaded.
     */
    private WebView wvClassify;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        System.out.println("-----------Classify-----------");
        View rootView = inflater.inflate(R.layout.fragment_classify, container, false);
        wvClassify = rootView.findViewById(R.id.wv_classify);

        wvClassify.loadUrl("https://m.shop.example/classify.html?display=none");
        WebSettings webSettings = wvClassify.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Images are held back until the page has finished loading
        webSettings.setBlockNetworkImage(true);
        wvClassify.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true on both paths keeps this view on the category page; the v5kf test
                // counts a match only past the first character.
                if(url.indexOf("v5kf")>0){
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("url",url);
                    startActivity(intent);
                }else{
                    // Unlike the chat branch, this URL is amended before being passed on, while
                    // the log line below prints the unamended url.
                    Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                    // "list.html?cat=2" becomes "list.html?cat=2&display=none", and "list.html"
                    // becomes "list.html?display=none".
                    intent.putExtra("url",url + (url.indexOf("?")>0 ? "&" : "?") + "display=none");
                    startActivity(intent);
                    System.out.println("Classify:" + url);
                }

                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The setting stays false after this, so later loads in this view fetch images at
                // once.
                wvClassify.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        return rootView;
    }

}
