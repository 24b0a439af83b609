/*
 * Loads the subject list in a background task when the screen opens, shows the names in a spinner,
 * and on a search tap passes the trimmed text and the chosen subject's id and name to
 * QuestionActivity with type "search". The subjects list is filled by the task and read by the
 * spinner adapter and the click handler, so spinner positions line up with list indexes.
 */
package com.raldera.tweakstudy1;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.devspark.appmsg.AppMsg;
import com.raldera.tweakstudy1.Util.ProcessDialog;
import com.raldera.tweakstudy1.Util.geturl;
import com.raldera.tweakstudy1.Util.param;
import com.raldera.tweakstudy1.Util.sharedpreference;
import com.raldera.tweakstudy1.model.Subject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Search text and a subject, then the matching questions in QuestionActivity.
 */
public class SearchActivity extends AppCompatActivity {
    EditText searchText;
    Spinner subjectSpinner;
    Button searchButton;
    /**
     * Filled on the background thread and read on the main thread after onPostExecute; index i is
     * spinner position i.
     */
    ArrayList<Subject> subjects = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        getSupportActionBar().setTitle("Search");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        searchText = (EditText) findViewById(R.id.searchText);
        subjectSpinner = (Spinner) findViewById(R.id.subjectSpinner);
        searchButton = (Button) findViewById(R.id.searchButton);
        ((TweakStudyApplication) getApplication()).sendanalyticactivity("SearchPage");
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads -1 while the spinner has no adapter or no items, such as before the list
                // loads or after a load that found nothing.
                int position = subjectSpinner.getSelectedItemPosition();
                // Text is checked first, so an empty search gets its message even when no subject
                // is available.
                if (searchText.getText().toString().trim().equals("")) {
                    AppMsg.makeText(SearchActivity.this, "Please enter text to search.", AppMsg.STYLE_ALERT).show();
                } else if (position < 0) {
                    AppMsg.makeText(SearchActivity.this, "Please select a subject.", AppMsg.STYLE_ALERT).show();
                } else {
                    Intent intent = new Intent(SearchActivity.this, QuestionActivity.class);
                    intent.putExtra("type", "search");
                    intent.putExtra("subject", subjects.get(position).getId());
                    intent.putExtra("subjectname", subjects.get(position).getName());
                    // The trimmed text is sent, so leading and trailing spaces never reach the
                    // query.
                    intent.putExtra("search", searchText.getText().toString().trim());
                    startActivity(intent);
                }
            }
        });
        // Started once per creation; the spinner stays empty until onPostExecute gives it an
        // adapter.
        new getSubjectList().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The same subject request as the home screen, with the chosen branch as its filter.
     */
    private class getSubjectList extends AsyncTask<Void, Integer, String> {
        ProcessDialog p1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p1 = new ProcessDialog();
            p1.show(SearchActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {
            ArrayList<param> params = new ArrayList<>();
            params.add(new param("action", "subject"));
            // A stored "no" means no branch has been chosen, because getvalue reads missing keys
            // as "no"; the request then carries only the action.
            if (!sharedpreference.getvalue("branch", SearchActivity.this).equals("no")) {
                params.add(new param("branch", sharedpreference.getvalue("branch", SearchActivity.this)));
            }
            JSONObject data = new geturl().makeHttpRequestpost(getString(R.string.url), params);
            try {
                // A null reply from makeHttpRequestpost throws here and is reported as "error", as
                // does any entry missing one of the four keys.
                JSONArray array = data.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // Entries are added one by one, so a parse failure part-way keeps those read
                    // before it.
                    subjects.add(new Subject(object.getString("id"), object.getString("name"),
                            object.getString("sub_code"), object.getString("image")));
                }
                return "yes";
            } catch (Exception e) {
                Log.d("exception", e.toString());
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            p1.dismiss();
            // On error the spinner is still built below from whatever subjects were read, possibly
            // none.
            if (s.equals("error")) {
                AppMsg.makeText(SearchActivity.this, "Oops Some Error Occured, Please Try Again", AppMsg.STYLE_ALERT).show();
            }
            ArrayList<String> names = new ArrayList<>();
            for (Subject subject : subjects) {
                names.add(subject.getName());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(SearchActivity.this, android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            subjectSpinner.setAdapter(adapter);
        }
    }
}
