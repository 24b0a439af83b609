/*
 * Shows a subject's favourite questions fetched from a server, and opens an answer screen for the
 * question the user taps. onCreate reads the subject id and name from the launching intent, binds
 * the list, attaches its click handler, and then starts a background task. That task posts the
 * request and parses the reply's "data" array into questionArrayList. Back on the UI thread, the
 * task replaces its progress dialog with an alert, an empty-result message, or a
 * QuestionListAdapter over that same list. The click handler later indexes that list by row
 * position and passes it whole to AnswerActivity.
 */
package com.raldera.tweakstudy1;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.devspark.appmsg.AppMsg;
import com.google.android.gms.ads.AdView;
import com.raldera.tweakstudy1.Util.NEWAppCompactActivity;
import com.raldera.tweakstudy1.Util.ProcessDialog;
import com.raldera.tweakstudy1.Util.geturl;
import com.raldera.tweakstudy1.Util.param;
import com.raldera.tweakstudy1.Util.sharedpreference;
import com.raldera.tweakstudy1.adapter.QuestionListAdapter;
import com.raldera.tweakstudy1.model.Question;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteQuestionActivity extends NEWAppCompactActivity {

	/**
	 * Filled on the background thread, and read by the adapter and the click handler only after
	 * onPostExecute. It is never cleared, so rows parsed before a failure stay in it.
	 */
	ArrayList<Question> questionArrayList = new ArrayList<Question>();
	ListView questionList;
	SharedPref pref;
	AdView ad;
	private String type;
	String subject, subjectname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_acti);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Favourite Questions");
		// getStringExtra returns null when the launching intent lacks these keys. In that case
		// subject goes out as the sid value.
		subject = getIntent().getStringExtra("subjectId");
		subjectname = getIntent().getStringExtra("subjectName");
		pref=new SharedPref(this);
		// The banner is set up only when getAdFreePurchasec reports false.
		if (!pref.getAdFreePurchasec()) {
			setad(ad);
		}
		// bindControls must run before clickMethods, which dereferences questionList. The task
		// starts last so that the list view exists when onPostExecute sets its adapter.
		bindControls();
		clickMethods();
		new getFavoriteQuestions().execute();

	}

	private void bindControls() {
		questionList = (ListView) findViewById(R.id.questionlist);
	}

	private void clickMethods() {
		questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent(FavoriteQuestionActivity.this,
						AnswerActivity.class);
				// Row position doubles as the index into questionArrayList, which works because
				// the adapter is built from this same list.
				i.putExtra("questionid", questionArrayList.get(position).getId());
				// The whole list travels as a Serializable extra, so every Question in it must be
				// serializable when the intent is delivered.
				i.putExtra("questionlist", questionArrayList);
				startActivity(i);

			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The Up button just closes this screen rather than starting a parent activity.
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Reports its outcome as the string "yes" or "error". The parsed rows reach the UI through
	 * questionArrayList rather than through the result.
	 */
	private class getFavoriteQuestions extends AsyncTask<Void, Integer, String> {

		ProcessDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProcessDialog();
			// Dismissed in onPostExecute on both the error and success branches.
			progressDialog.show(FavoriteQuestionActivity.this);
		}

		@Override
		protected String doInBackground(Void... params) {
			ArrayList<param> pairs = new ArrayList<param>();
			// Request fields: action names the query, uid is the stored username and sid is the
			// subject id from the intent.
			pairs.add(new param("action", "getfavoritequestion"));
			pairs.add(new param("uid", sharedpreference
					.getusername(FavoriteQuestionActivity.this)));
			pairs.add(new param("sid", subject));

			Log.e("uid&sid", sharedpreference
					.getusername(FavoriteQuestionActivity.this)
					+ ":"
					+ subject);

			try {
				// Any failure in this block is caught below and reported as "error". This includes
				// a null reply reaching toString, a missing "data" array, or a missing field in
				// any element.
				JSONObject jsonObject = new geturl().makeHttpRequestpost(
						getString(R.string.url), pairs);
				Log.d("FavoriteJson", jsonObject.toString());
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonobject = jsonArray.getJSONObject(i);
					String id = jsonobject.getString("id");
					String page_id = jsonobject.getString("paper_id");
					String question = jsonobject.getString("question");
					// This local shadows the subject field, so the sid already sent is unaffected.
					String subject = jsonobject.getString("subject");
					String topic = jsonobject.getString("topic");
					String que_no = jsonobject.getString("que_no");
					String sub_que = jsonobject.getString("sub_que");
					String marks = jsonobject.getString("marks");
					String optional = jsonobject.getString("optional");
					String main_que_optional = jsonobject.getString("main_que_optional");
					String month = jsonobject.getString("month");
					String year = jsonobject.getString("year");
					String exampaper = jsonobject.getString("exampaper");
					String fav = jsonobject.getString("fav");
					// The constructor takes the values in a different order from the parsing
					// above. For example, page_id is read second but passed eleventh, and
					// main_que_optional comes last.
					Question questionobject = new Question(id, question,
							month, year, que_no, sub_que, marks, optional, fav,
							exampaper, page_id, subject, topic ,main_que_optional);
					// If getString fails on a later element, the earlier ones remain in the list.
					// The error branch never attaches an adapter, so they stay hidden.
					questionArrayList.add(questionobject);

				}
				// Returned even for an empty array; the empty case is decided in onPostExecute.
				return "yes";
			} catch (Exception e) {
				Log.e("getFavoriteQuestions", e.toString());
				return "error";

			}

		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			progressDialog.dismiss();
			if (response.equals("error")) {
				AppMsg.makeText(
						FavoriteQuestionActivity.this,
						"Oops... Some Error Occured, Please Try Again",
						AppMsg.STYLE_ALERT).show();

			} else {
				// A successful reply with zero rows shows a message instead of an empty list.
				if (questionArrayList.size() > 0) {
					questionList
							.setAdapter(new QuestionListAdapter(
									FavoriteQuestionActivity.this,
									questionArrayList, subjectname, "Question"));

				} else {
					AppMsg.makeText(
							FavoriteQuestionActivity.this,
							"No Questions Found...Please Try Again later",
							AppMsg.STYLE_CONFIRM).show();
				}
			}
		}

	}
}
