/*
 * Hosts the shop's index page in a WebView. Product links open DetailActivity, links containing
 * "v5kf" open ChatActivity, and all other links are reloaded in place with display=none appended
 * to the query. After each page finishes, a script hides the page element with id chat_img and
 * network images are unblocked.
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
import com.dalleria.m.DetailActivity;
import com.dalleria.m.R;

public class ShopFragment extends Fragment {
    private WebView wvShop;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        System.out.println("-----------Shop-----------");
        View rootView = inflater.inflate(R.layout.fragment_shop, container, false);
        wvShop = rootView.findViewById(R.id.wv_shop);

        wvShop.loadUrl("https://m.shop.example/index.html?display=none");
        WebSettings webSettings = wvShop.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Images are held back until the page has finished loading
        webSettings.setBlockNetworkImage(true);
        wvShop.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.indexOf("goods-")>0){
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }else if(url.indexOf("v5kf")>0){
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("url",url);
                    startActivity(intent);
                }else{
                    // Example: index.html?page=2 becomes index.html?page=2&display=none, and the
                    // log line prints this amended form.
                    if(url.indexOf("?")>0){
                        url += "&display=none";
                        view.loadUrl(url);
                    }else{
                        url += "?display=none";
                        view.loadUrl(url);
                    }
                }
                System.out.println("Shop:" + url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Runs after every page load in this view, not only the first. The script targets id
            // chat_img and has no element to hide on pages without it. The image block lifted here
            // stays off for all later loads.
            @Override
            public void onPageFinished(WebView view, String url) {

                // Hide the page's own chat button
                view.loadUrl("javascript:document.getElementById('chat_img').hidden=true;");

                super.onPageFinished(view, url);
                wvShop.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        return rootView;
    }

}
