/*
 * Shows a list of other apps in a ListView, loaded from the R.string.moreapps endpoint when a
 * connection is available and from a built-in list otherwise. onCreate sets up the back arrow and
 * starts a callwebservice task. The task shows a ProgressDialog, posts an app_list request in the
 * background and parses each "data" entry into a MoreAppsModel. It then hands the list to a
 * MoreAppsAdapter flagged "online" or "offline".
 */
package com.raldera.tweakstudy1;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import com.raldera.tweakstudy1.Util.geturl;
import com.raldera.tweakstudy1.Util.param;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreApps2 extends AppCompatActivity {
    ArrayList<MoreAppsModel> moreAppsModels;
    ListView listview;
    /**
     * Kept as a field so onDestroy can reach the task's dialog.
     */
    callwebservice callwebservice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps2);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("More Apps");
        getSupportActionBar().setIcon(R.drawable.ic_arrow_back);
        listview=(ListView)findViewById(R.id.listview);
        callwebservice=new callwebservice();
        callwebservice.execute();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The action-bar up arrow just closes this screen.
        if (id == android.R.id.home) {

            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }


    @Override
    protected void onDestroy() {
        // The loading dialog belongs to this screen's window, so it goes with it.
        if (callwebservice.pdia != null) {
            callwebservice.pdia.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The dialog is created in onPreExecute on the UI thread, before doInBackground starts.
     */
    class callwebservice extends AsyncTask<String, Void, String> {
        private ProgressDialog pdia;

        @Override
        protected String doInBackground(String... params) {
            ConnectionDetector cd;
            cd = new ConnectionDetector(MoreApps2.this);
            Boolean isInternet = cd.isConnectingToInternet();
            // When ConnectionDetector reports no connection, no request is made and the fallback
            // list is shown.
            if (isInternet) {
                String moreapps = getResources().getString(R.string.moreapps);
                List<param> parameters = new ArrayList<param>();

                parameters.add(new param("action", "app_list"));
                parameters.add(new param("app_name", "Tweak Study"));

                JSONObject json = new geturl().makeHttpRequestpost(moreapps, parameters);
                moreAppsModels = new ArrayList<>();
                try {
                    JSONArray results = json.getJSONArray("data");
                    Log.e("count123", results.length() + "");
                    // Every entry needs an int "id" and six string keys. If, say, the third of
                    // five lacks "category", getString throws, the result is "error", and the two
                    // entries already parsed are replaced by the fallback list.
                    for (int i = 0; i < results.length(); i++) {
                        Log.d("JsonData2", results.toString());
                        JSONObject jsnobject = results.getJSONObject(i);
                        MoreAppsModel m = new MoreAppsModel(jsnobject.getInt("id"), jsnobject.getString("image"), jsnobject.getString("title"),
                                jsnobject.getString("packagename"), jsnobject.getString("api_key"), jsnobject.getString("topic_name"),
                                jsnobject.getString("category"));
                        moreAppsModels.add(m);
                    }
                    return "valid";

                } catch (Exception e) {
                    return "error";
                }
            } else {
                return "error";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("error")) {
                pdia.dismiss();
                moreAppsModels = new ArrayList<>();
                // The fallback entries carry a store details path in the packagename slot and
                // empty image, key and topic values. The adapter is told "offline".
                MoreAppsModel m = new MoreAppsModel(1, "", "Speed Dial Free", "/store/apps/details?id=com.raldera.speeddial", "", "", "1");
                moreAppsModels.add(m);
                m = new MoreAppsModel(119, "", "Speed Dial Lite", "/store/apps/details?id=com.raldera.speeddial.lite", "", "", "1");
                moreAppsModels.add(m);
                MoreAppsAdapter Adapter = new MoreAppsAdapter(MoreApps2.this, moreAppsModels,"offline");
                listview.setAdapter(Adapter);

            } else {
                // A failure while dismissing the dialog or setting the adapter is swallowed,
                // leaving the list empty.
                try {
                    pdia.dismiss();
                    MoreAppsAdapter Adapter = new MoreAppsAdapter(MoreApps2.this, moreAppsModels,"online");
                    listview.setAdapter(Adapter);

                } catch (Exception e) {

                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia = new ProgressDialog(MoreApps2.this);
            // Touching outside the dialog does not close it while loading.
            pdia.setCanceledOnTouchOutside(false);
            pdia.setMessage("Loading...");
            pdia.show();

        }
    }
}
