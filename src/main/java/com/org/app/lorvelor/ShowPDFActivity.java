/*
 * Shows a page or document in a WebView below a toolbar whose title is set in a bold typeface. The
 * address and the title arrive as intent extras. onCreate reads the extras before building the UI,
 * because inItUI puts the title on the toolbar and then calls showPage, which installs the
 * WebViewClient and loads the address. Addresses containing ".pdf" are wrapped in a Google Docs
 * viewer URL. The client shows the progress bar while each page loads, and it reloads when a .pdf
 * page finishes before any .pdf load has been seen starting.
 */
package com.org.app.lorvelor;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.common.Utility;
import com.lorvelor.R;

public class ShowPDFActivity extends BaseActivity {

    private static String TAG = ShowPDFActivity.class.getSimpleName();
    private Toolbar toolbar;
    private WebView myWebView;
    private String title;
    private String url;
    /**
     * Set by onPageStarted for any URL containing ".pdf" and never cleared here, so after the
     * first such start the reload in onPageFinished stops firing.
     */
    private boolean IS_PDF_LOAD_STARTED = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before inItUI, since the title feeds the SpannableString there and showPage
        // loads the url field.
        getDataFromIntent();
        inItUI();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Utility.resetSearchPreference(this);
    }

    private void inItUI() {

        toolbar = findViewById(R.id.toolbar);
        myWebView = findViewById(R.id.webView);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString(title);
        s.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ab.setTitle(s);
        // Enabled here because the first load happens in showPage, called at the end of this
        // method.
        myWebView.getSettings().setJavaScriptEnabled(true);
        showPage();
    }

    private void getDataFromIntent() {
        // Both "title" and "content" extras must be supplied; they are used later without null
        // checks.
        title = getIntent().getExtras().getString("title");
        url = getIntent().getExtras().getString("content");
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    protected void showLoader() {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }

    protected void hideLoader() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_pdf_view;
    }


    private void showPage() {
        myWebView.setWebViewClient(new WebViewClient() {
            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
              showLoader();
              Log.e("" + TAG, "in onPageStarted");

              // This url parameter is the address being loaded, such as the wrapped viewer URL,
              // not the field of the same name.
              if(url.contains(".pdf")){
                  IS_PDF_LOAD_STARTED = true;
              }
             }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoader();
                Log.e("" + TAG, "in onPageFinished");
                // The viewer sometimes finishes without ever starting the PDF load; retry then
                if(url.contains(".pdf") && !IS_PDF_LOAD_STARTED){
                    showLoader();
                    loadMyPage();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e("" + TAG, "in onReceivedError : "+ new Gson().toJson(error));
                // Raised for each failed resource request, which can include subresources as well
                // as the main page.
                showToast("Page Not Loaded");
            }
        });

        loadMyPage();

    }

    private void loadMyPage() {

        // PDFs are shown through the Google Docs viewer
        if(url.contains(".pdf")){
            // Uri.encode escapes characters such as ':' and '/' in the target, so the whole
            // address travels as one query value.
            myWebView.loadUrl("https://docs.google.com/viewer?url=" + Uri.encode(url));
        }else{
            myWebView.loadUrl(url);
        }

    }
}
