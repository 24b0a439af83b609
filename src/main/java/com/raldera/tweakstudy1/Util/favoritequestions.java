/*
 * Sends an add or remove favourite request for one question and the signed-in user in a background
 * task, then redraws the given heart view and hands the new state to the screen named by caller.
 */
package com.raldera.tweakstudy1.Util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.devspark.appmsg.AppMsg;
import com.raldera.tweakstudy1.AnswerActivity;
import com.raldera.tweakstudy1.R;
import com.raldera.tweakstudy1.adapter.QuestionListAdapter;
import com.raldera.tweakstudy1.model.Question;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Marks a question as the signed-in user's favourite or not on the server, redraws the heart on
 * the given view and updates the caller's list ("answeractivity" or "questionlistadapter").
 */
public class favoritequestions {
    Context context;
    Question question;
    View view;
    /**
     * Only "answeractivity" and "questionlistadapter" are acted on; any other value still redraws
     * the heart.
     */
    String caller;

    public favoritequestions(Context context, Question question, View view, String caller) {
        this.context = context;
        this.question = question;
        this.view = view;
        this.caller = caller;
    }

    public void setfav() {
        new changefav().execute("addfavorite");
    }

    public void removefav() {
        new changefav().execute("removefavorite");
    }

    private class changefav extends AsyncTask<String, Integer, String> {
        ProcessDialog p1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p1 = new ProcessDialog();
            p1.show(context);
        }

        @Override
        protected String doInBackground(String... action) {
            ArrayList<param> data = new ArrayList<param>();
            data.add(new param("action", action[0]));
            data.add(new param("qid", question.getId()));
            // The id comes from preferences and is "no" when nobody is signed in; it is sent as
            // is.
            data.add(new param("uid", sharedpreference.getusername(context)));
            JSONObject json = new geturl().makeHttpRequestpost(context.getString(R.string.url), data);
            try {
                // A null reply from makeHttpRequestpost throws here and becomes "error".
                return json.getJSONArray("data").getJSONObject(0).getString("value");
            } catch (Exception e) {
                Log.d("exception", e.toString());
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);
            p1.dismiss();
            if (value.equals("error")) {
                // The context must be an Activity for this message; on error the heart is left as
                // it was.
                AppMsg.makeText((Activity) context, "Oops Some Error Occured, Please Try Again", AppMsg.STYLE_ALERT).show();
                return;
            }
            // Only "y" counts as favourite; any other value draws the outline heart.
            boolean fav = value.equals("y");
            TextView heart = (TextView) view;
            heart.setText(fav ? R.string.material_icon_favorite : R.string.material_icon_favorite_outline);
            // Size 30 on the answer screen, 20 in lists; the outline icon is stretched to 1.25
            // times its width.
            heart.setTextSize(caller.equals("answeractivity") ? 30 : 20);
            heart.setTextScaleX(fav ? 1.0f : 1.25f);
            // For "answeractivity" the context must be an AnswerActivity, since it is cast to one.
            if (caller.equals("answeractivity")) {
                ((AnswerActivity) context).updatefav(question, fav);
            } else if (caller.equals("questionlistadapter")) {
                QuestionListAdapter.updatefav(question, fav);
            }
        }
    }
}
