/*
 * Shows one web page in a WebView under a title bar, with both the title and the page taken from
 * intent extras. Pressing back first steps back through the page history. The screen closes only
 * when there is no page left to go back to.
 */
package qiya.tech.dada.user.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;

import qiya.tech.dada.user.BaseActivity;
import qiya.tech.dada.user.R;

/**
 * Web page screen: the "title" extra in the title bar, the page of the "url" extra below it.
 */
public class EasyWebActivity extends BaseActivity {
    private TitleBarLayout mTitleBar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_web);

        String title = getIntent().getStringExtra("title");
        mTitleBar = findViewById(R.id.group_list_titlebar);
        // A missing title is shown as empty text instead of passing null on.
        mTitleBar.setTitle(title == null ? "" : title, ITitleBarLayout.POSITION.MIDDLE);
        mTitleBar.setLeftIcon(R.drawable.gray_left);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.getRightIcon().setVisibility(View.GONE);

        webView = findViewById(R.id.web_view);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // Pages loaded here may run JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        String url = getIntent().getStringExtra("url");
        // Without a url extra the WebView stays blank, but the screen still opens.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
