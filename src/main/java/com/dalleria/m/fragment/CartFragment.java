/*
 * Hosts the cart web page in a WebView and decides where each followed link goes. Product links
 * open DetailActivity, links containing "v5kf" open ChatActivity, and classify.html and index.html
 * links switch the host activity's rg_item tab group. alipay.com links go to whatever app handles
 * ACTION_VIEW, and every other link is reloaded in place with display=none added to its query.
 * Network images stay blocked until the first page load finishes.
 */
package com.dalleria.m.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioGroup;

import com.dalleria.m.ChatActivity;
import com.dalleria.m.DetailActivity;
import com.dalleria.m.R;

public class CartFragment extends Fragment {
    /**
     * Assigned in onCreateView before any client callback can run; onPageFinished reads it to lift
     * the image block.
     */
    private WebView wvCart;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        System.out.println("-----------Cart-----------");
        View rootView = inflater.inflate(R.layout.fragment_cart, container, false);
        wvCart = rootView.findViewById(R.id.wv_cart);

        // The initial URL carries display=none, as does every URL the client later reloads in this
        // view.
        wvCart.loadUrl("https://m.shop.example/cart.html?display=none");
        WebSettings webSettings = wvCart.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Images are held back until the page has finished loading
        webSettings.setBlockNetworkImage(true);
        wvCart.setWebViewClient(new WebViewClient(){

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
                }else if(url.indexOf("classify.html")>0){
                    // Switch to the matching tab instead of loading the page here
                    RadioGroup rg = getActivity().findViewById(R.id.rg_item);
                    // Needs the fragment attached to an activity whose layout holds rg_item;
                    // otherwise findViewById yields null and check throws.
                    rg.check(R.id.rb_classify);
                }else if(url.indexOf("index.html")>0){
                    RadioGroup rg = getActivity().findViewById(R.id.rg_item);
                    rg.check(R.id.rb_shop);
                }else if(url.indexOf("alipay.com")>0){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }else{
                    // Example: cart.html?id=3 becomes cart.html?id=3&display=none, and list.html
                    // becomes list.html?display=none; the amended URL is also what gets printed
                    // below.
                    if(url.indexOf("?")>0){
                        url += "&display=none";
                        view.loadUrl(url);
                    }else{
                        url += "?display=none";
                        view.loadUrl(url);
                    }
                }

                System.out.println("Cart:" + url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Settings persist on the WebView and nothing sets the block back, so once the
                // first page finishes, later pages load images immediately too.
                wvCart.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
         return rootView;
    }
}
