/*
 * Shows one question's answer page from a server in a WebView and lets the user move through the
 * question list passed in the launching intent, speak the answer text aloud, share the app and
 * toggle the question as a favorite. The field questionid is the shared cursor: each navigation
 * sets it before loading the page, and getcurrentindex looks it up in QuestionList to find the
 * current entry. After each page finishes, injected JavaScript sends the Content element's markup
 * back through LoadListener into htmlcontent, which the speak buttons read. A getfav background
 * request checks the favorite flag on the server and redraws the heart icon, and interstitial ads
 * appear every fourth page change.
 */
package com.raldera.tweakstudy1;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.devspark.appmsg.AppMsg;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.michaldrabik.tapbarmenulib.TapBarMenu;
import com.raldera.tweakstudy1.Util.NEWAppCompactActivity;
import com.raldera.tweakstudy1.Util.ProcessDialog;
import com.raldera.tweakstudy1.Util.allcontrols;
import com.raldera.tweakstudy1.Util.favoritequestions;
import com.raldera.tweakstudy1.Util.geturl;
import com.raldera.tweakstudy1.Util.param;
import com.raldera.tweakstudy1.Util.sharedpreference;
import com.raldera.tweakstudy1.model.Question;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerActivity extends NEWAppCompactActivity {
    WebView webView;
    ProcessDialog progressDialog;
    /**
     * Id of the question on screen; getcurrentindex maps it back to a list position, so it must be
     * updated before any lookup meant for the new question.
     */
    String questionid="";
    /**
     * Answer markup last reported by the page through LoadListener; stays empty until a page has
     * finished loading.
     */
    String htmlcontent="";
    ArrayList<Question> QuestionList;
    ImageView speakimageview;
    TextToSpeech tts;
    ImageView share;
    TapBarMenu tapbarmenu;
    ImageView next,previous;
    TextView fav;
    Button speak;
    InterstitialAd mInterstitialAd;
    SharedPref pref;
    /**
     * Number of page changes since the last interstitial; reset to 0 once it passes 3.
     */
    int count=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since the framework rejects window feature requests
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.answer_activity);
        speak = (Button)findViewById(R.id.speak);
        pref = new SharedPref(this);
        ((TweakStudyApplication)getApplication()).sendanalyticactivity("AnswerPage");
        webView = (WebView)findViewById(R.id.web);
        // The list is required: every lookup below indexes into it, so a missing extra would fail
        // on the first get call.
        QuestionList = (ArrayList<Question>)getIntent().getSerializableExtra("questionlist");
        progressDialog= new ProcessDialog();
        speakimageview = (ImageView)findViewById(R.id.speakimageview);
        tapbarmenu = (TapBarMenu) findViewById(R.id.tapBarMenu);
        share = (ImageView) findViewById(R.id.share);
        next = (ImageView)findViewById(R.id.next);
        previous = (ImageView)findViewById(R.id.previous);
        fav = (TextView)findViewById(R.id.list_fav);
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getResources().getString(R.string.intersttitial_ad_unit_id));
        // Starts loading the first interstitial now so one may be ready by the fourth page change.
        requestNewInterstitial();
        tapbarmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                tapbarmenu.toggle();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = getString(R.string.sharemessage2);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Tweak Study");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                AnswerActivity.this.startActivity(sharingIntent);
            }
        });
        Intent intent = getIntent();
        // Sets the cursor to the id the caller chose; the icon, getfav and the initial page load
        // below use it.
        questionid = intent.getStringExtra("questionid");
        // Draws the icon from the locally held flag at once; the getfav call right after replaces
        // it with the server's answer when that arrives.
        if(QuestionList.get(getcurrentindex()).getFav().equals("y"))
        {
            fav.setText(R.string.material_icon_favorite);
            fav.setTextSize(30);
            fav.setTextScaleX(1.0f);
        }
        else
        {
            fav.setText(R.string.material_icon_favorite_outline);
            fav.setTextSize(30);
            fav.setTextScaleX(1.25f);
        }
        new getfav().execute();
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last entry, the tap only shows a notice; the index, page and counter stay
                // unchanged.
                if(getcurrentindex() >= (QuestionList.size()-1))
                {
                    AppMsg.makeText(AnswerActivity.this,"Reached last question.",AppMsg.STYLE_CONFIRM).show();
                }
                else
                {
                    // Worked count: taps one to three only increment; the fourth makes count 4,
                    // which is over 3, so an ad is shown if loaded, another is requested and count
                    // returns to 0.
                    count++;
                    // show an interstitial every few page changes
                    if(count>3)
                    {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                        requestNewInterstitial();
                        count=0;
                    }
                    // Setting questionid first makes every later getcurrentindex call in this
                    // handler, including the icon check, refer to the newly loaded question.
                    questionid = QuestionList.get(getcurrentindex()+1).getId();
                    // The page URL carries the question id and the stored mode preference as query
                    // parameters.
                    webView.loadUrl(getString(R.string.mobileans)+"?qid="+questionid+"&mode="+sharedpreference.getvalue("mode",AnswerActivity.this));
                    if(QuestionList.get(getcurrentindex()).getFav().equals("y"))
                    {
                        fav.setText(R.string.material_icon_favorite);
                        fav.setTextSize(30);
                        fav.setTextScaleX(1.0f);
                    }
                    else
                    {
                        fav.setText(R.string.material_icon_favorite_outline);
                        fav.setTextSize(30);
                        fav.setTextScaleX(1.25f);
                    }
                    // Confirms the favorite state for the new question with the server, overriding
                    // the icon drawn from the local flag.
                    new getfav().execute();
                }
            }
        });
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At index 0 nothing moves; the counter is not increased either.
                if(getcurrentindex() <= 0)
                {
                    AppMsg.makeText(AnswerActivity.this,"Reached first question.",AppMsg.STYLE_CONFIRM).show();
                }
                else
                {
                    count++;
                    if(count>3)
                    {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                        requestNewInterstitial();
                        count=0;
                    }
                    // Same order as the next button: the cursor moves before the page load and the
                    // icon lookup.
                    questionid = QuestionList.get(getcurrentindex()-1).getId();
                    webView.loadUrl(getString(R.string.mobileans)+"?qid="+questionid+"&mode="+sharedpreference.getvalue("mode",AnswerActivity.this));
                    if(QuestionList.get(getcurrentindex()).getFav().equals("y"))
                    {
                        fav.setText(R.string.material_icon_favorite);
                        fav.setTextSize(30);
                        fav.setTextScaleX(1.0f);
                    }
                    else
                    {
                        fav.setText(R.string.material_icon_favorite_outline);
                        fav.setTextSize(30);
                        fav.setTextScaleX(1.25f);
                    }
                    new getfav().execute();
                }
            }
        });
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local flag decides the action: "y" removes the favorite, anything else adds
                // it.
                if(QuestionList.get(getcurrentindex()).getFav().equals("y")){
                    new favoritequestions(AnswerActivity.this,QuestionList.get(getcurrentindex()),fav,"answeractivity").removefav();
                }
                else{
                    new favoritequestions(AnswerActivity.this,QuestionList.get(getcurrentindex()),fav,"answeractivity").setfav();
                }
            }
        });
        speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("called","called"+ Html.fromHtml(Html.fromHtml(htmlcontent).toString()).toString());
                // One button toggles speech: if speaking, stop and restore the "Start" label and
                // icon; otherwise start speaking and switch to "Stop".
                if(tts.isSpeaking()) {
                    tts.stop();
                    speak.setText("Start");
                    speakimageview.setImageDrawable(getResources().getDrawable(R.drawable.speak));
                }else{
                    float rate;
                    // The stored value "no" selects a default rate of 1.2; any other value is read
                    // as an integer percentage offset.
                    if(sharedpreference.getvalue("speakrate",AnswerActivity.this).equals("no")){
                        rate = 1.2f;
                        tts.setSpeechRate(rate);
                    }
                    else
                    {
                        // The stored value must be a whole number, or parseInt throws. Example: 50
                        // gives 0.7 + 0.5 = 1.2, and 0 gives 0.7.
                        int speakvalue = Integer.parseInt(sharedpreference.getvalue("speakrate",AnswerActivity.this));
                        rate = 0.7f+(speakvalue/100f);
                        Toast.makeText(AnswerActivity.this.getApplicationContext(),speakvalue+","+(speakvalue/100)+","+rate, Toast.LENGTH_LONG).show();
                        tts.setSpeechRate(rate);
                    }
                    // The first fromHtml turns the markup into text; the second parses that text
                    // again, so entity-escaped tags are also removed. QUEUE_FLUSH drops any speech
                    // still queued.
                    tts.speak(Html.fromHtml(Html.fromHtml(htmlcontent).toString()).toString(), TextToSpeech.QUEUE_FLUSH, null);
                    speak.setText("Stop");
                    speakimageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_speakmute));
                }

            }
        });
        // Mirrors the speak button so the icon and the button act as one control and keep each
        // other's label and image in step.
        speakimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("called","called"+Html.fromHtml(Html.fromHtml(htmlcontent).toString()).toString());
                if(tts.isSpeaking()) {
                    tts.stop();
                    speak.setText("Start");
                    speakimageview.setImageDrawable(getResources().getDrawable(R.drawable.speak));
                }else{
                    float rate;
                    if(sharedpreference.getvalue("speakrate",AnswerActivity.this).equals("no")){
                        rate = 1.2f;
                        tts.setSpeechRate(rate);
                    }
                    else
                    {
                        int speakvalue = Integer.parseInt(sharedpreference.getvalue("speakrate",AnswerActivity.this));
                        rate = 0.7f+(speakvalue/100f);
                        Toast.makeText(AnswerActivity.this.getApplicationContext(),speakvalue+","+(speakvalue/100)+","+rate, Toast.LENGTH_LONG).show();
                        tts.setSpeechRate(rate);
                    }
                    tts.speak(Html.fromHtml(Html.fromHtml(htmlcontent).toString()).toString(), TextToSpeech.QUEUE_FLUSH, null);
                    speak.setText("Stop");
                    speakimageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_speakmute));
                }
            }
        });
        // Installs the inner client so link taps and the progress dialog are handled here rather
        // than by the default browser handoff.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        // Allows the page to load some plain HTTP resources when it is served over HTTPS.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.loadUrl(getString(R.string.mobileans)+"?qid="+questionid+"&mode="+sharedpreference.getvalue("mode",AnswerActivity.this));
        // Registers LoadListener under the name HTMLOUT, which the script injected in
        // onPageFinished calls.
        webView.addJavascriptInterface(new  LoadListener(), "HTMLOUT");
    }
    /**
     * Sets the current entry's flag to "y" or "n" according to fav, so the next favorite tap picks
     * the right action; the entry is chosen by getcurrentindex, not by the question argument.
     */
    public void updatefav(Question question,Boolean fav)
    {
        if(fav){
            QuestionList.get(getcurrentindex()).setFav("y");
        }
        else{
            QuestionList.get(getcurrentindex()).setFav("n");
        }
    }
    /**
     * Shows a progress dialog while a page loads, keeps links on the answer host inside the
     * WebView and sends other links to external apps.
     */
    public class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Paired with the dismiss in onPageFinished.
            progressDialog.show(AnswerActivity.this);
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // Links whose host matches the answer page's host stay in this view; all others go to
            // whatever app handles ACTION_VIEW.
            if (isAnswerHost(url)) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Log.d("exception", e.toString());
                }
            }

            // Always true, because both branches already handled the URL themselves.
            return true;
        }

        /**
         * Compares hosts without regard to case; a URL with no host, such as a mailto link, never
         * matches and is sent outside.
         */
        private boolean isAnswerHost(String url) {
            String host = Uri.parse(url).getHost();
            String answerHost = Uri.parse(getString(R.string.mobileans)).getHost();
            return host != null && answerHost != null && host.equalsIgnoreCase(answerHost);
        }
        /**
         * Closes the dialog, then injects script that passes the Content element's inner markup,
         * wrapped in html tags, to HTMLOUT.
         */
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressDialog.dismiss();
            // hand the page content to LoadListener for text-to-speech
            view.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementById('Content').innerHTML+'</html>');");
        }
    }
    /**
     * Linear scan that returns the first position whose id equals questionid, and 0 when none
     * match or the list is empty.
     */
    public int getcurrentindex()
    {
        for(int i=0;i<QuestionList.size();i++)
        {
            if(QuestionList.get(i).getId().equals(questionid))
            {
                return i;
            }
        }
        return 0;
    }
    @Override
    public void onPause()
    {
        // The engine is released on every pause and rebuilt in onResume, so the speak handlers
        // always use an engine created for the current visible session.
        if(tts !=null)
        {
            tts.stop();
            tts.shutdown();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Created here rather than in onCreate so it exists again after each pause. Until onInit
        // runs, the language is not yet set to US English; an ERROR status leaves it unset.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status != TextToSpeech.ERROR) {
                    tts.setLanguage(Locale.US);
                }
            }
        });
    }
    /**
     * Loads a new interstitial only when the ad-free purchase is not recorded and the isads
     * resource is "YES" or "TEST"; "TEST" also registers test devices, including this device's id.
     */
    private void requestNewInterstitial() {
        if(!pref.getAdFreePurchasec())
        {
            AdRequest.Builder adRequest = new AdRequest.Builder();
            if(getResources().getString(R.string.isads).equals("YES")||getResources().getString(R.string.isads).equals("TEST"))
            {
                if(getResources().getString(R.string.isads).equals("TEST"))
                {
                    adRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                    Log.d("tag","testing");
                    adRequest.addTestDevice(allcontrols.getdeviceid(AnswerActivity.this.getContentResolver()));
                }
                mInterstitialAd.loadAd(adRequest.build());
            }
        }
    }
    /**
     * Receives page markup from the injected script. Methods marked JavascriptInterface run on a
     * WebView background thread, not the UI thread.
     */
    class LoadListener {
        @JavascriptInterface
        public void processHTML(String html) {
            // Stores the received markup into htmlcontent for the speak handlers.
            htmlcontent=html;
            Log.e("result",html);
        }
    }
    /**
     * Asks the server whether the current question is a favorite of the stored user and redraws
     * the heart icon from the reply; it changes only the icon, not the list's flag.
     */
    private class getfav extends AsyncTask<Void,Integer,String> {
        ProcessDialog p1;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p1 = new ProcessDialog();
            p1.show(AnswerActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            ArrayList<param> data = new ArrayList();
            data.add(new param("action","checkfavorite"));
            // The question is looked up when the background work runs, so a fast page change can
            // make this check the newer question.
            data.add(new param("qid",QuestionList.get(getcurrentindex()).getId()));
            data.add(new param("uid",sharedpreference.getusername(AnswerActivity.this)));
            geturl g3 = new geturl();
            JSONObject jsonObject = g3.makeHttpRequestpost(AnswerActivity.this.getString(R.string.url), data);
            String status="";
            try{
                JSONArray array = jsonObject.getJSONArray("data");
                status = "";
                // If the data array has several entries, only the last value is kept; an empty
                // array leaves the status as an empty string.
                for(int i=0;i<array.length();i++)
                {
                    JSONObject object = array.getJSONObject(i);
                    status = object.getString("value");
                }
            }
            catch (Exception e)
            {
                Log.d("exception",e.toString());
                // Any failure, including a missing response or a missing data key, becomes
                // "error", which the outline icon branch below handles.
                status = "error";
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            p1.dismiss();
            // Only an exact "y" shows the filled heart; empty, "error" and every other reply show
            // the outline.
            if(result.equals("y"))
            {
                fav.setText(R.string.material_icon_favorite);
                fav.setTextSize(30);
                fav.setTextScaleX(1.0f);
            }
            else
            {
                fav.setText(R.string.material_icon_favorite_outline);
                fav.setTextSize(30);
                fav.setTextScaleX(1.25f);
            }
        }
    }
}
