/*
 * Lists the frequently asked questions for the subject named in the launching intent, and hands a
 * tapped question to AnswerActivity. onCreate reads the subject id and name, wires the list view
 * and its click handler, then runs a background task. The task posts the request, turns each
 * element of the reply's "data" array into a Question, and appends it to questionArrayList. After
 * that, the UI thread shows either an alert, a "no questions" message, or an adapter over that
 * list. Taps use the row position to pick from the same list, and send the whole list along.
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

public class FrequentQuestionActivity extends NEWAppCompactActivity {

	/**
	 * Shared by the background parse, which appends, and the UI, which reads after onPostExecute.
	 * Nothing clears it, so a partial parse leaves rows behind.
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
		getSupportActionBar().setTitle("Frequently asked questions");
		// Both extras are null if the launching intent did not supply them, and subject is then
		// sent as sid unchanged.
		subject = getIntent().getStringExtra("subjectId");
		subjectname = getIntent().getStringExtra("subjectName");
		pref=new SharedPref(this);
		// Ads are set up only when the stored purchase check returns false.
		if (!pref.getAdFreePurchasec()) {
			setad(ad);
		}
		// Order matters here: clickMethods uses questionList, which bindControls assigns, and the
		// task is started only after the view is ready for its adapter.
		bindControls();
		clickMethods();
		new getFrequentQuestions().execute();

	}

	private void bindControls() {
		questionList = (ListView) findViewById(R.id.questionlist);
	}

	private void clickMethods() {
		questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent(FrequentQuestionActivity.this,
						AnswerActivity.class);
				// Assumes adapter row n is questionArrayList element n, which holds because the
				// adapter wraps this list directly.
				i.putExtra("questionid", questionArrayList.get(position).getId());
				// The list is attached as a Serializable extra, so each Question must be
				// serializable when the intent is marshalled.
				i.putExtra("questionlist", questionArrayList);
				startActivity(i);

			}
		});

	}

	@Override
	public void onBackPressed() {
		// Calls finish before handing off to the default back handling.
		finish();
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up closes this activity instead of navigating to a declared parent.
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Result is "yes" on a full parse and "error" on any exception. The questions themselves are
	 * passed through questionArrayList.
	 */
	private class getFrequentQuestions extends AsyncTask<Void, Integer, String> {

		ProcessDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProcessDialog();
			// The dialog created here is dismissed at the start of onPostExecute, whatever the
			// outcome.
			progressDialog.show(FrequentQuestionActivity.this);
		}

		@Override
		protected String doInBackground(Void... params) {
			ArrayList<param> pairs = new ArrayList<param>();
			// Same request shape as the favourites screen, but with a different action value.
			pairs.add(new param("action", "frequentquestion"));
			pairs.add(new param("uid", sharedpreference
					.getusername(FrequentQuestionActivity.this)));
			pairs.add(new param("sid", subject));

			Log.e("uid&sid", sharedpreference
					.getusername(FrequentQuestionActivity.this)
					+ ":"
					+ subject);

			try {
				// A null reply throws at toString, and a reply without a "data" array throws at
				// getJSONArray. Both end in the catch below as "error", not as an empty result.
				JSONObject jsonObject = new geturl().makeHttpRequestpost(
						getString(R.string.url), pairs);
				Log.d("FrequentQuestion", jsonObject.toString());
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonobject = jsonArray.getJSONObject(i);
					String id = jsonobject.getString("id");
					String page_id = jsonobject.getString("paper_id");
					String question = jsonobject.getString("question");
					// Shadows the subject field inside the loop only, so the field keeps the
					// intent's subject id.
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
					// Argument order differs from read order. For example, exampaper is read
					// thirteenth but passed tenth, and page_id follows it.
					Question questionobject = new Question(id, question,
							month, year, que_no, sub_que, marks, optional, fav,
							exampaper, page_id, subject, topic, main_que_optional);
					// A missing key in a later element throws after earlier rows were added. The
					// error branch then ignores those rows.
					questionArrayList.add(questionobject);

				}
				// An empty "data" array still counts as success here.
				return "yes";
			} catch (Exception e) {
				Log.e("getFrequentQuestions", e.toString());
				return "error";

			}

		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			progressDialog.dismiss();
			if (response.equals("error")) {
				AppMsg.makeText(
						FrequentQuestionActivity.this,
						"Oops... Some Error Occured, Please Try Again",
						AppMsg.STYLE_ALERT).show();

			} else {
				// Zero parsed rows leaves the list without an adapter and shows a notice instead.
				if (questionArrayList.size() > 0) {
					questionList
							.setAdapter(new QuestionListAdapter(
									FrequentQuestionActivity.this,
									questionArrayList, subjectname, "Question"));

				} else {
					AppMsg.makeText(
							FrequentQuestionActivity.this,
							"No Questions Found...Please Try Again later",
							AppMsg.STYLE_CONFIRM).show();
				}
			}
		}

	}

}
