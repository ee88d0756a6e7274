/*
 * Shows a web page whose address comes from the launching intent's "url" extra, in a
 * ProgressWebView with JavaScript and DOM storage enabled, with a back button that finishes the
 * activity. Each time a page finishes loading, a script is injected that defines a function hiding
 * the element with id pnlHeadSm and then calls it.
 */
package com.dalleria.m;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.dalleria.m.wight.ProgressWebView;

public class ChatActivity extends AppCompatActivity {

    private ImageButton bBack;
    private ProgressWebView wv_chat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        bBack = findViewById(R.id.b_back);
        //返回键绑定点击事件
        bBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.this.finish();
            }
        });

        String url = getIntent().getStringExtra("url");
        wv_chat = findViewById(R.id.wv_chat);
        wv_chat.loadUrl(url);
        //webview初始化
        WebSettings webSettings = wv_chat.getSettings();
        //启用javascript
        webSettings.setJavaScriptEnabled(true);
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);

        wv_chat.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //隐藏页面顶部面板
                String hideFunction = "javascript:function hide() {" +
                        "var panel = document.getElementById('pnlHeadSm');" +
                        "panel.style.display = 'none';" +
                 "}";
                //loadurl(javascript)
                view.loadUrl(hideFunction);
                // The first loadUrl defines hide in the page and this one calls it, so the two
                // calls must stay in this order.
                view.loadUrl("javascript:hide()");
            }
        });
    }
}
