/*
 * Shows an about page by loading a remote page into a WebView, with a progress dialog shown while
 * each page loads and a toast on load errors. onCreate reports the screen to the application's
 * analytics, turns on JavaScript, zoom and wide-viewport layout, installs a client whose callbacks
 * share the progressDialog field, and only then starts the load. A failed host lookup closes the
 * activity, while other errors only show the message.
 */
package com.raldera.tweakstudy1;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.raldera.tweakstudy1.Util.NEWAppCompactActivity;
import com.raldera.tweakstudy1.Util.ProcessDialog;

import java.net.URLEncoder;

public class AboutUsActivity extends NEWAppCompactActivity {
    WebView myWebView;

    /**
     * Null until the first onPageStarted sets it, which is why every callback checks it before
     * dismissing.
     */
    ProcessDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus_activity);
        myWebView=findViewById(R.id.web);

        ((TweakStudyApplication)getApplication()).sendanalyticactivity("AboutUspage");

        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.setWebChromeClient(new WebChromeClient());
        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new dialog is made on every page start, including redirects, and the one
                // before it goes first.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProcessDialog();
                progressDialog.show(AboutUsActivity.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressDialog != null) {

                    progressDialog.dismiss();

                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (progressDialog != null) {

                    progressDialog.dismiss();

                }

                // Only an unresolvable host ends the activity; for any other error the toast is
                // shown and the WebView stays open with whatever it rendered.
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP)
                {
                    Toast.makeText(getApplicationContext(),description,Toast.LENGTH_SHORT).show();
                    finish();}
                else {
                    Toast.makeText(getApplicationContext(),description,Toast.LENGTH_SHORT).show();                }

                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });




        WebSettings webViewSettings = myWebView.getSettings();

        // Wide viewport together with overview mode makes the page start zoomed out to fit its
        // full width on screen.
        webViewSettings.setUseWideViewPort(true);
        webViewSettings.setLoadWithOverviewMode(true);

        try {
            // URLEncoder.encode with a charset name declares UnsupportedEncodingException, which
            // the catch only logs, so nothing loads in that case.
            myWebView.loadUrl("http://apps-host.example/apps/tweakstudy.php?" + "appname=" + URLEncoder.encode("tweakstudy", "utf-8") + "&version=" + URLEncoder.encode("1.0", "utf-8") + "&os=android");
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }
}
