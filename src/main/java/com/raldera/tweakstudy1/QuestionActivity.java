/*
 * Shows a list of exam questions for one subject, loaded from a server according to the "type"
 * extra of the launching intent: paper, topic, search, fav or frequent. onCreate reads the extras
 * for that type, adds a title header row for paper and topic lists, sets up the toolbar and starts
 * the background loader. The getquestionlist task posts type-specific parameters, parses the
 * "data" array into the shared questions list and, back on the UI thread, binds it to
 * QuestionListAdapter. Tapping a row opens AnswerActivity with the chosen question id and the
 * whole list, showing an interstitial ad first if one is loaded.
 */
package com.raldera.tweakstudy1;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.devspark.appmsg.AppMsg;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.raldera.tweakstudy1.Util.NEWAppCompactActivity;
import com.raldera.tweakstudy1.Util.ProcessDialog;
import com.raldera.tweakstudy1.Util.allcontrols;
import com.raldera.tweakstudy1.Util.geturl;
import com.raldera.tweakstudy1.Util.param;
import com.raldera.tweakstudy1.Util.sharedpreference;
import com.raldera.tweakstudy1.adapter.QuestionListAdapter;
import com.raldera.tweakstudy1.font.RobotoTextView;
import com.raldera.tweakstudy1.model.Question;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionActivity extends NEWAppCompactActivity
{
    ListView listView;

    public static final String TAG="Parallax travel";
    /**
     * Filled by getquestionlist off the UI thread and read by the click listener; its indexes
     * match list rows once any header row is subtracted.
     */
    ArrayList<Question> questions=new ArrayList<Question>();
    /**
     * Which of these get set depends on type; for example searchstring is set only for search and
     * paper/paperName only for paper, and the rest stay null.
     */
    String subjectname,searchstring,paperName,topicName,subject,topic,paper,type;
    ImageView iv;
    AdView ad;
    /**
     * Created at the end of onCreate, after the click listener is registered; taps only arrive
     * once onCreate has returned, so the listener sees it initialised.
     */
    InterstitialAd mInterstitialAd;
    SharedPref pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity);


        type=getIntent().getStringExtra("type");
        pref=new SharedPref(QuestionActivity.this);

        bindcontrols();


        // The banner ad is set up only while the ad-free purchase flag is false.
        if(!pref.getAdFreePurchasec()){
            setad(ad);
        }

        // Calling equals on type means the launching intent must supply a "type" extra, or
        // onCreate throws.
        if(type.equals("paper"))
        {
            subject=getIntent().getStringExtra("subject");
            paper=getIntent().getStringExtra("paper");
            paperName=getIntent().getStringExtra("paperName");
            subjectname=getIntent().getStringExtra("subjectname");
            // This header occupies list position 0, which is why the click listener subtracts one
            // for paper and topic lists.
            RobotoTextView rb=(RobotoTextView)getLayoutInflater().inflate(R.layout.listheaderview,null);

            // Html.fromHtml turns the HTML-formatted name into plain text for the header.
            rb.setText(Html.fromHtml(paperName).toString());
            listView.addHeaderView(rb);
            Log.d("data",subject+","+paper+","+subjectname);
            TweakStudyApplication application=(TweakStudyApplication)getApplication();
            application.sendanalyticactivity("PaperQuestionPage");

        }
        else if(type.equals("topic"))
        {
            topic=getIntent().getStringExtra("topic");
            subject=getIntent().getStringExtra("subject");
            topicName=getIntent().getStringExtra("topicName");
            subjectname=getIntent().getStringExtra("subjectname");
            RobotoTextView rb=(RobotoTextView)getLayoutInflater().inflate(R.layout.listheaderview,null);

            rb.setText(Html.fromHtml(topicName).toString());
            listView.addHeaderView(rb);
            Log.d("data",subject+","+topic+","+subjectname);

            TweakStudyApplication application=(TweakStudyApplication)getApplication();
            application.sendanalyticactivity("TopicQuestionPage");

        }
        else if(type.equals("fav"))
        {
            subject=getIntent().getStringExtra("subject");
            subjectname=getIntent().getStringExtra("subjectname");
            TweakStudyApplication application=(TweakStudyApplication)getApplication();
            application.sendanalyticactivity("FavouriteQuestionPage");

        }
        else if(type.equals("frequent"))
        {
            subject=getIntent().getStringExtra("subject");
            subjectname=getIntent().getStringExtra("subjectname");
            TweakStudyApplication application=(TweakStudyApplication)getApplication();
            application.sendanalyticactivity("FrequentQuestionPage");

        }
        else if(type.equals("search"))
        {
            subject=getIntent().getStringExtra("subject");
            searchstring=getIntent().getStringExtra("search");
            subjectname=getIntent().getStringExtra("subjectname");
            TweakStudyApplication application=(TweakStudyApplication)getApplication();
            application.sendanalyticactivity("SearchQuestions");

        }


        Toolbar toolbar=(Toolbar)findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        TextView tv=(TextView)toolbar.findViewById(R.id.maintooltext);
        tv.setText(subjectname);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // Results are delivered on the UI thread after onCreate returns, so the listener and
        // interstitial below are ready before the list can be tapped.
        new getquestionlist().execute();



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {


                    // Search, fav and frequent lists have no header row, so position indexes
                    // questions directly.
                    if(type.equals("search") || type.equals("fav") || type.equals("frequent")){
                        final Intent intent=new Intent(QuestionActivity.this,AnswerActivity.class);
                        intent.putExtra("questionid",questions.get(position).getId());
                        intent.putExtra("questionlist",questions);
                        // The listener is replaced on every tap, so closing the ad opens the
                        // question tapped last and immediately requests a fresh ad for the next
                        // tap.
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                requestNewInterstitial();
                                startActivity(intent);
                            }
                        });
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }else {
                            startActivity(intent);
                        }
                    }else {
                        // Position 0 is the header row and is ignored; for example tapping
                        // position 3 (the third question row) opens questions.get(2).
                        if(position>0) {
                            final Intent intent=new Intent(QuestionActivity.this,AnswerActivity.class);
                            intent.putExtra("questionid", questions.get(position - 1).getId());
                            intent.putExtra("questionlist", questions);
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    requestNewInterstitial();
                                    startActivity(intent);
                                }
                            });
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }else {
                                startActivity(intent);
                            }
                        }
                    }






            }
        });




        mInterstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.intersttitial_ad_unit_id));
        //request for interstitial ads
        requestNewInterstitial();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Loads the next interstitial only when ads have not been purchased away and the isads
     * resource is "YES" or "TEST"; with any other value no ad ever loads and taps go straight to
     * AnswerActivity.
     */
    private void requestNewInterstitial() {
        if(!pref.getAdFreePurchasec()) {

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

            if (getResources().getString(R.string.isads).equals("YES") || getResources().getString(R.string.isads).equals("TEST")) {
                // In TEST mode a fixed device id and this device's id are registered as test
                // devices before loading.
                if (getResources().getString(R.string.isads).equals("TEST")) {
                    adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                    Log.d("tag","testing");
                    adRequestBuilder.addTestDevice(allcontrols.getdeviceid(getContentResolver()));
                }

                mInterstitialAd.loadAd(adRequestBuilder.build());
            }
        }
    }

    private void bindcontrols() {

        listView=(ListView)findViewById(R.id.questionlist);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId()==android.R.id.home)
        {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the network request and parsing in doInBackground and touches views only in
     * onPreExecute and onPostExecute, which run on the UI thread.
     */
    private class getquestionlist extends AsyncTask<Void,Integer,String> {

        ProcessDialog p1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown before the request and dismissed in onPostExecute
            // whatever the outcome.
            p1 = new ProcessDialog();
            p1.show(QuestionActivity.this);

        }

        @Override
        protected String doInBackground(Void... params) {

            geturl gt=new geturl();
            JSONObject jb;

            ArrayList<param> paramArrayList=new ArrayList<param>();
            // Each type uses its own action and parameter names; search, fav and frequent send
            // uid and sid where paper and topic send u_id and s_id.
            if(type.equals("paper"))
            {
                paramArrayList.add(new param("action","paperquestion"));
                paramArrayList.add(new param("u_id",sharedpreference.getusername(QuestionActivity.this)));
                paramArrayList.add(new param("s_id",subject));
                paramArrayList.add(new param("p_id",paper));
                Log.d("data of questions",subject+","+paper);
            }
            else if(type.equals("topic"))
            {
                paramArrayList.add(new param("action","topicquestion"));
                paramArrayList.add(new param("u_id",sharedpreference.getusername(QuestionActivity.this)));
                paramArrayList.add(new param("t_id",topic));
                paramArrayList.add(new param("s_id",subject));
            }
            else if(type.equals("search"))
            {
                paramArrayList.add(new param("action","getSearchQuestion"));
                paramArrayList.add(new param("uid",sharedpreference.getusername(QuestionActivity.this)));
                paramArrayList.add(new param("sid",subject));
                paramArrayList.add(new param("search",searchstring));

            }
            else if(type.equals("fav"))
            {
                paramArrayList.add(new param("action","getfavoritequestion"));
                paramArrayList.add(new param("uid",sharedpreference.getusername(QuestionActivity.this)));
                paramArrayList.add(new param("sid",subject));
            }
            else if(type.equals("frequent"))
            {
                paramArrayList.add(new param("action","frequentquestion"));
                paramArrayList.add(new param("uid",sharedpreference.getusername(QuestionActivity.this)));
                paramArrayList.add(new param("sid",subject));
            }

                // Blocking POST to the url string resource, which is why it runs in the
                // background.
                jb=gt.makeHttpRequestpost(getString(R.string.url),paramArrayList);



                // Any failure, including a null response (getJSONArray on null throws) or a
                // missing field in any entry, aborts parsing and returns "error"; entries parsed
                // before the failure remain in questions but are never bound, since the adapter is
                // only set on success.
                try {
                    JSONArray ja=jb.getJSONArray("data");

                    for(int i=0;i<ja.length();i++)
                    {
                        JSONObject jobj=ja.getJSONObject(i);
                        String id=jobj.getString("id");
                        // These locals shadow the activity's paper, subject and topic fields; they
                        // hold this row's values and leave the request parameters above untouched.
                        String paper=jobj.getString("paper_id");
                        String question=jobj.getString("question");
                        String subject=jobj.getString("subject");
                        String topic=jobj.getString("topic");
                        String que_no=jobj.getString("que_no");
                        String sub_que=jobj.getString("sub_que");
                        String marks=jobj.getString("marks");
                        String optional=jobj.getString("optional");
                        String mainoptional=jobj.getString("main_que_optional");
                        String month=jobj.getString("month");
                        String year=jobj.getString("year");
                        String exampaper=jobj.getString("exampaper");
                        String favourite=jobj.getString("fav");

                        // The argument order differs from the order the fields are read, so it
                        // must be kept matching Question's constructor rather than the JSON
                        // layout.
                        Question ques=new Question(id,question,month,year,que_no,sub_que,marks,optional,favourite,exampaper,paper,subject,topic,mainoptional);
                        questions.add(ques);
                    }

                }catch (Exception e)
                {
                    Log.d("exception",e.toString());
                    return "error";
                }

                return "yes";




        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            p1.dismiss();
            // "error" shows an alert; "yes" with zero parsed rows shows the no-questions message
            // instead of an empty list.
            if(s.equals("error"))
            {
                AppMsg.makeText(QuestionActivity.this,"Oops Some Error Occured, Please Try Again",AppMsg.STYLE_ALERT).show();
            }
            else
            {
                if(questions.size()>0){
                    // The adapter receives subjectname and type along with the parsed list.
                    QuestionListAdapter qda=new QuestionListAdapter(QuestionActivity.this,questions,subjectname,type);
                    listView.setAdapter(qda);
                }else {
                    AppMsg.makeText(QuestionActivity.this,"No Questions Found...Please Try Again later",AppMsg.STYLE_CONFIRM).show();
                }
            }

        }
    }
}
