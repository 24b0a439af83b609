/*
 * Lists the question papers of one subject and opens QuestionActivity for the tapped paper,
 * showing an interstitial ad first when one is loaded. onCreateView reads subjectId, subjectName
 * and paperType from the fragment arguments, starts the getPaperList task, registers the row click
 * handler, and then creates and loads the interstitial. getPaperList posts an action chosen from
 * paperType, plus the subject id, to the URL in R.string.url. It parses the reply's data array
 * into paperArrayList on a background thread and binds a PaperAdapter when done. The click handler
 * indexes that same list, so row positions follow the order of the parsed data.
 */
package com.raldera.tweakstudy1.fragement;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.raldera.tweakstudy1.adapter.PaperAdapter;
import com.raldera.tweakstudy1.model.PaperModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaperFragment extends NewFragment {

    /**
     * paperType is dereferenced outside the try in doInBackground, so the arguments must supply
     * it; subjectId and subjectName are only passed along.
     */
    String subjectId,subjectName,paperType;
    Context context;
    ListView paperList;
    PaperAdapter paperAdapter;
    /**
     * getPaperList fills this list in reply order and the click handler reads it by position. It
     * is created before the task starts, so the background thread never sees null.
     */
    ArrayList<PaperModel> paperArrayList;
    InterstitialAd mInterstitialAd;
    SharedPref pref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.paper_fragment, container, false);
        context = rootView.getContext();
        paperList = (ListView)rootView.findViewById(R.id.listPaper);

        TweakStudyApplication application = (TweakStudyApplication) getActivity().getApplication();
        application.sendanalyticactivity("SubjectPaper");

        pref = new SharedPref(getActivity());
        paperArrayList = new ArrayList<PaperModel>();
        // Requires a Bundle to have been set with setArguments; without one, getArguments() is
        // null and these reads throw.
        subjectId = getArguments().getString("subjectId");
        subjectName = getArguments().getString("subjectName");
        paperType = getArguments().getString("paperType");

        // No adapter exists until onPostExecute sets it after the list is filled, so no row click
        // can arrive while paperArrayList is still being built.
        new getPaperList().execute();

        paperList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position>=0){
                    // The "type" extra is "paper" here, and the paper id travels under the key
                    // "paper" next to the subject id and names.
                    final Intent intent = new Intent(rootView.getContext(), QuestionActivity.class);
                    intent.putExtra("type","paper");
                    intent.putExtra("subject",subjectId);
                    intent.putExtra("subjectname",subjectName);
                    intent.putExtra("paper",paperArrayList.get(position).getPaperId());
                    intent.putExtra("paperName",paperArrayList.get(position).getPaperName());
                    // The listener is replaced on every click, so closing the ad starts the intent
                    // built for this click and then requests a fresh ad.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            requestNewInterstitial();
                            startActivity(intent);
                        }
                    });
                    // When no ad is loaded, because ads were bought off, are switched off, or are
                    // still loading, the activity starts at once without an ad.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }else {
                        startActivity(intent);
                    }
                }

            }
        });

        // The ad object is created after the listener is registered. The listener only reads
        // mInterstitialAd on a click, which comes after onCreateView has returned.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.intersttitial_ad_unit_id));
        requestNewInterstitial();

        return rootView;
    }

    /**
     * Loads an ad only if ad removal has not been bought. R.string.isads picks the mode: "YES"
     * loads normal ads, and "TEST" registers a fixed test device id and this device's id before
     * loading. Any other value loads nothing, so isLoaded stays false and clicks go straight to
     * QuestionActivity.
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
     * Fetches the papers off the main thread while a ProcessDialog is shown, and hands "yes" or
     * "error" to onPostExecute.
     */
    private class getPaperList extends AsyncTask<Void,Integer,String>{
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
            // If paperType is neither "recentPaper" nor "subjectPaper", the request carries only
            // the sid parameter.
            if (paperType.equals("recentPaper")){
                list.add(new param("action","recentpaper"));
            }else {
                if (paperType.equals("subjectPaper")){
                    list.add(new param("action","paper"));
                }
            }
            list.add(new param("sid",subjectId));
            JSONObject getjson=jsonparser.makeHttpRequestpost(getString(R.string.url),list);

            String paperId,paperName,year,month,semester,subId,paperDLink;

            try {
                // A missing data key, a row lacking any of the seven fields, or a null getjson (a
                // NullPointerException) all end in the catch. Rows parsed before the failure stay
                // in paperArrayList but are never shown, because the result is "error".
                JSONArray array = getjson.getJSONArray("data");
                for (int i=0;i<array.length();i++){
                    JSONObject object = array.getJSONObject(i);
                    paperId = object.getString("id");
                    paperName = object.getString("name");
                    year = object.getString("year");
                    month = object.getString("month");
                    semester = object.getString("semester");
                    subId = object.getString("sub_id");
                    paperDLink = object.getString("dlink");
                    PaperModel paperModel = new PaperModel(paperId,paperName,year,month,semester,subId,paperDLink);
                    paperArrayList.add(paperModel);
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
            // The dialog is dismissed in both outcomes, before any alert appears.
            progressDialog.dismiss();
            if (s.equals("yes")){
                // An empty data array still counts as "yes". It shows the no-paper alert and
                // leaves the list without an adapter.
                if (paperArrayList.size()>0){
                    paperAdapter = new PaperAdapter(context,paperArrayList,subjectName);
                    paperList.setAdapter(paperAdapter);
                }else {
                    AppMsg.makeText(getActivity(),"No Paper Found...Please Try Again later",AppMsg.STYLE_ALERT).show();
                }
            }else {
                AppMsg.makeText(getActivity(),"Oops... Some Error Occured, Please Try Again",AppMsg.STYLE_ALERT).show();
            }
        }
    }
}
