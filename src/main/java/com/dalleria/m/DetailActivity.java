/*
 * Shows a product page from the intent's "url" extra and routes every link the page follows. Cart
 * pages reopen MainActivity on the cart tab and index pages reopen it with action "index"; both
 * close this screen. Addresses containing "v5kf" open ChatActivity on top. Any other address is
 * reloaded here with a display=none query parameter. A loading dialog covers each page from start
 * to finish, and page script can close the screen through the "android" bridge.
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

public class DetailActivity extends AppCompatActivity {

    private ProgressWebView wvDetail;

    private Button bBack;

    // Holds only the dialog from the latest page start: the next page start, onPageFinished or
    // onDestroy closes it.
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        String url = getIntent().getStringExtra("url");

        wvDetail = findViewById(R.id.wv_detail);
        wvDetail.loadUrl(url);
        //webview初始化
        WebSettings webSettings = wvDetail.getSettings();
        //启用javascript
        webSettings.setJavaScriptEnabled(true);
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);
        wvDetail.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // indexOf > 0 needs the text after the first character, so no match (-1) and a
                // match at index 0 both fall through. The tests run in order, so an address
                // holding both "cart.html" and "v5kf" goes to the cart.
                if (url.indexOf("cart.html") > 0) {
                    Intent intent = new Intent(DetailActivity.this, MainActivity.class);
                    intent.putExtra("action", "cart");
                    startActivity(intent);
                    DetailActivity.this.finish();
                } else if (url.indexOf("v5kf") > 0) {

                    Intent intent = new Intent(DetailActivity.this, ChatActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if (url.indexOf("index.html") > 0) {

                    Intent intent = new Intent(DetailActivity.this, MainActivity.class);
                    intent.putExtra("action", "index");
                    startActivity(intent);
                    DetailActivity.this.finish();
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
                System.out.println("Detail:" + url);
                // Returning true tells the WebView the app handled the link, so the original
                // address is never loaded as is; each branch either opens another screen or loads
                // the changed address itself.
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
                // A new page can start before the last one finished, so the open dialog is closed
                // before its reference is overwritten.
                dialog = DialogUtils.createLoadingDialog(DetailActivity.this, "加载中...");
            }
        });

        // Page script reaches backJavaScriptInterface under the name "android", for example by
        // calling android.back().
        wvDetail.addJavascriptInterface(new backJavaScriptInterface(), "android");
    }

    @Override
    protected void onDestroy() {
        // Closing before super.onDestroy keeps a dialog from outliving its window when the screen
        // is left mid-load.
        DialogUtils.closeDialog(dialog);
        super.onDestroy();
    }

    //供网页调用的返回接口
    private class backJavaScriptInterface {

        @JavascriptInterface
        public void back() {
            DetailActivity.this.finish();
        }
    }

}
