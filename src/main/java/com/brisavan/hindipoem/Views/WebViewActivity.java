package com.brisavan.hindipoem.Views;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.brisavan.hindipoem.Constants;
import com.brisavan.hindipoem.NewsTextView;
import com.brisavan.hindipoem.R;

public class WebViewActivity extends BaseActivity
{
    WebView web;
    ImageView menu_icon;
    ImageView grid_icon,searchIcon;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);

        // intializing the toolbar common item
        grid_icon=findViewById(R.id.grid_icon);
        searchIcon=findViewById(R.id.search_icon);
        grid_icon.setVisibility(View.GONE);
        searchIcon.setVisibility(View.GONE);
        NewsTextView header_title=findViewById(R.id.header_title);
        header_title.setText(getResources().getString(R.string.setting_page_title));
        menu_icon=findViewById(R.id.menu_icon);
        menu_icon.setImageResource(R.drawable.back_arrow_button);
        // The arrow calls onBackPressed directly, so it leaves the screen without walking page
        // history the way the Back key does.
        menu_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        web = findViewById(R.id.webview);
        web.setWebViewClient(new myWebClient());
        web.getSettings().setJavaScriptEnabled(true);


        if(getIntent().hasExtra("privacy"))
        web.loadUrl(Constants.privacyUrl);
        else if(getIntent().hasExtra("copyright"))
            web.loadUrl(Constants.copyrightUrl);
        else if(getIntent().hasExtra("contact"))
            web.loadUrl(Constants.contactUrl);
    }

    public class myWebClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);

            return true;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back steps through page history while there is any; on the first page it falls through
        // to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack())
        {
            web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }
}
