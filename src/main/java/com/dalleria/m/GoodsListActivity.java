/*
 * Shows a goods list page from the intent's "url" extra and decides where each followed link goes.
 * Addresses containing "goods-" open DetailActivity on top, "v5kf" addresses open ChatActivity,
 * and index pages reopen MainActivity with action "index" and finish this screen. Anything else,
 * cart pages included, reloads here with display=none added to the query. A loading dialog spans
 * each page load, and page script may call android.back() to close the screen.
 */
package com.dalleria.m;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.dalleria.m.utils.DialogUtils;
import com.dalleria.m.wight.ProgressWebView;

public class GoodsListActivity extends AppCompatActivity{
    private ProgressWebView wvGoodsList;

    private Button bBack;

    // Holds only the dialog from the latest page start: the next page start, onPageFinished or
    // onDestroy closes it.
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);

        String url = getIntent().getStringExtra("url");

        wvGoodsList = findViewById(R.id.wv_goods_list);
        wvGoodsList.loadUrl(url);
        //webview初始化
        WebSettings webSettings = wvGoodsList.getSettings();
        //启用javascript
        webSettings.setJavaScriptEnabled(true);
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);
        wvGoodsList.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A match must sit after the first character (index > 0). The first matching test
                // wins, so a "goods-" address that also holds "v5kf" opens the detail screen.
                if (url.indexOf("goods-") > 0) {
                    Intent intent = new Intent(GoodsListActivity.this, DetailActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if (url.indexOf("v5kf") > 0) {

                    Intent intent = new Intent(GoodsListActivity.this, ChatActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);

                } else if (url.indexOf("index.html") > 0) {

                    Intent intent = new Intent(GoodsListActivity.this, MainActivity.class);
                    intent.putExtra("action", "index");
                    startActivity(intent);
                    GoodsListActivity.this.finish();

                } else {
                    //隐藏返回按钮
                    if (url.indexOf("?") > 0) {
                        url += "&display=none";
                        view.loadUrl(url);
                    } else {
                        url += "?display=none";
                        view.loadUrl(url);
                    }
                }
                System.out.println("GoodsList:" + url);
                // true means the WebView does not load the tapped address itself; every branch has
                // already opened a screen or loaded a rewritten address.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                DialogUtils.closeDialog(dialog);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                DialogUtils.closeDialog(dialog);
                // Closing first matters when a redirect starts a page before the previous one
                // finished; otherwise the older dialog would lose its only reference while still
                // showing.
                dialog = DialogUtils.createLoadingDialog(GoodsListActivity.this, "加载中...");
            }
        });

        // The bridge object is exposed to page JavaScript as "android"; only its
        // @JavascriptInterface method back is callable.
        wvGoodsList.addJavascriptInterface(new backJavaScriptInterface(), "android");
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down so it does not remain attached
        // to a dead window.
        DialogUtils.closeDialog(dialog);
        super.onDestroy();
    }

    //供网页调用的返回接口
    private class backJavaScriptInterface {

        @JavascriptInterface
        public void back() {
            GoodsListActivity.this.finish();
        }
    }
}
