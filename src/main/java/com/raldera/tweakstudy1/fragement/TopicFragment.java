/*
 * Lists the topics of one subject and opens QuestionActivity for the tapped topic, showing an
 * interstitial ad first when one is loaded. onCreateView takes subjectId, subjectName and
 * topicType from the fragment arguments, starts getTopicList, registers the row click handler,
 * then creates and loads the interstitial. getTopicList posts an action chosen by topicType, with
 * the subject id, to R.string.url. It fills topicArrayList from the reply's data array in the
 * background, and onPostExecute binds a TopicAdapter to it. The click handler reads topicArrayList
 * by row position, so it relies on the adapter showing rows in list order.
 */
package com.raldera.tweakstudy1.fragement;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.devspark.appmsg.AppMsg;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.raldera.tweakstudy1.QuestionActivity;
import com.raldera.tweakstudy1.R;
import com.raldera.tweakstudy1.SharedPref;
import com.raldera.tweakstudy1.TweakStudyApplication;
import com.raldera.tweakstudy1.Util.NewFragment;
import com.raldera.tweakstudy1.Util.ProcessDialog;
import com.raldera.tweakstudy1.Util.allcontrols;
import com.raldera.tweakstudy1.Util.geturl;
import com.raldera.tweakstudy1.Util.param;
import com.raldera.tweakstudy1.adapter.TopicAdapter;
import com.raldera.tweakstudy1.model.TopicModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicFragment extends NewFragment {
    /**
     * topicType is compared with equals before the try in doInBackground, so it must be present in
     * the arguments.
     */
    String subjectId,subjectName,topicType;
    Context context;
    ListView topicList;
    TopicAdapter topicAdapter;
    /**
     * Written by the background task and read by position on clicks; it exists before the task
     * starts, so the task never adds to a null list.
     */
    ArrayList<TopicModel> topicArrayList;
    InterstitialAd mInterstitialAd;
    SharedPref pref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.topic_fragment, container, false);
        context = rootView.getContext();
        topicList = (ListView)rootView.findViewById(R.id.listTopic);

        TweakStudyApplication application = (TweakStudyApplication) getActivity().getApplication();
        application.sendanalyticactivity("SubjectTopic");

        topicArrayList = new ArrayList<TopicModel>();
        pref = new SharedPref(getActivity());
        // A fragment created without setArguments has a null getArguments() and fails on these
        // reads.
        subjectId = getArguments().getString("subjectId");
        subjectName = getArguments().getString("subjectName");
        topicType = getArguments().getString("topicType");

        // Rows only appear once onPostExecute sets the adapter, so a click never indexes a list
        // that is still being filled.
        new getTopicList().execute();

        topicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position>=0){
                    // The "type" extra is "topic" and the id travels under "topic". The name is
                    // converted from HTML to plain text first, so a stored "A &amp; B" reaches
                    // QuestionActivity as "A & B".
                    final Intent intent = new Intent(rootView.getContext(), QuestionActivity.class);
                    intent.putExtra("type","topic");
                    intent.putExtra("subject",subjectId);
                    intent.putExtra("subjectname",subjectName);
                    intent.putExtra("topic",topicArrayList.get(position).getTopicId());
                    intent.putExtra("topicName",Html.fromHtml(topicArrayList.get(position).getTopicName()).toString());

                    // Each click installs a new listener, so closing the ad starts this click's
                    // intent and then asks for the next ad.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            requestNewInterstitial();
                            startActivity(intent);
                        }
                    });
                    // With no loaded ad, whether from an ad-free purchase, ads turned off, or a
                    // load still pending, the activity opens directly.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }else {
                        startActivity(intent);
                    }

                }

            }
        });

        // Creating the ad after registering the click listener works because the listener only
        // dereferences mInterstitialAd once a row is tapped.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.intersttitial_ad_unit_id));
        requestNewInterstitial();

        return rootView;
    }

    /**
     * Skipped entirely after an ad-free purchase. R.string.isads chooses "YES" for normal ads and
     * "TEST" to register a fixed test device id and this device's id first. Any other string
     * requests nothing, so isLoaded stays false.
     */
    private void requestNewInterstitial() {

        if (!pref.getAdFreePurchasec()) {
            AdRequest.Builder adRequest = new AdRequest.Builder();
            if (getResources().getString(R.string.isads).equals("YES")) {
                mInterstitialAd.loadAd(adRequest.build());
            } else if (getResources().getString(R.string.isads).equals("TEST")) {
                adRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                Log.d("tag", "testing");
                adRequest.addTestDevice(allcontrols.getdeviceid(context.getContentResolver()));
                mInterstitialAd.loadAd(adRequest.build());
            }
        }
    }

    /**
     * Runs the topic request in the background behind a ProcessDialog and signals success with
     * "yes" and failure with "error".
     */
    private class getTopicList extends AsyncTask<Void,Integer,String>{
        ProcessDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProcessDialog();
            progressDialog.show(context);
        }

        @Override
        protected String doInBackground(Void... params) {
            geturl jsonparser=new geturl();
            ArrayList<param> list = new ArrayList<param>();
            // When topicType is neither "subjectTopic" nor "importantTopic", no action parameter
            // is sent, only id.
            if (topicType.equals("subjectTopic")){
                list.add(new param("action","topics"));
            }else {
                if (topicType.equals("importantTopic")){
                    list.add(new param("action","imp_topics"));
                }
            }
            // The subject id is sent under the key "id" for topics.
            list.add(new param("id",subjectId));
            JSONObject getjson=jsonparser.makeHttpRequestpost(getString(R.string.url),list);
            String topicId,topicName,noOfQuestion,topicSubId;
            try {
                // A null getjson, a missing data array, or a row without one of the four keys
                // throws, and any such exception becomes "error". Rows added before the failing
                // one remain in topicArrayList.
                JSONArray array = getjson.getJSONArray("data");
                for (int i=0;i<array.length();i++){
                    JSONObject object = array.getJSONObject(i);
                    topicId = object.getString("id");
                    topicSubId = object.getString("sub_id");
                    topicName = object.getString("topic_name");
                    noOfQuestion = object.getString("noOfQuestion");
                    TopicModel topicModel = new TopicModel(topicId,topicSubId,topicName,noOfQuestion);
                    topicArrayList.add(topicModel);
                }
                return "yes";
            }catch (Exception e){
                Log.d("exception",e.toString());
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (s.equals("yes")){
                // An empty result shows an alert but still sets an adapter, so the list is bound
                // to an empty TopicAdapter rather than left without one.
                if (topicArrayList.size()==0){
                    AppMsg.makeText(getActivity(),"No Topic Found...Please Try Again later",AppMsg.STYLE_ALERT).show();
                }
                topicAdapter = new TopicAdapter(context,topicArrayList,subjectName);
                topicList.setAdapter(topicAdapter);
            }else {
                AppMsg.makeText(getActivity(),"Oops... Some Error Occured, Please Try Again",AppMsg.STYLE_ALERT).show();
            }
        }
    }
}
