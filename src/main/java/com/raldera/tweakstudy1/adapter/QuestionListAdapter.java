/*
 * Binds questions to list rows that show the question text, subject, exam paper, a favourite
 * toggle and a share button. Row views are inflated once and cached in a ViewHolder, and each bind
 * writes the position into the favourite and share tags. onClick reads that tag back to pick the
 * entry. A question's "y"/"n" favourite flag decides both the icon shown and whether a tap runs
 * removefav or setfav on favoritequestions. updatefav is the static hook that rewrites that flag
 * on the shared Question object, and the row shows the new state only after the list is rebound.
 */
package com.raldera.tweakstudy1.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldera.tweakstudy1.R;
import com.raldera.tweakstudy1.Util.favoritequestions;
import com.raldera.tweakstudy1.model.Question;

import java.util.ArrayList;

public class QuestionListAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Each adapter keeps its own list; updatefav changes the entries themselves.
	 */
	private ArrayList<Question> Questions;
	/**
	 * A questionType of "paper" hides the exam-paper column on every row.
	 */
	private String subjectname,questionType;

	public QuestionListAdapter(Context mContext, ArrayList<Question> Questions,String subjectname,String questionType) {
		this.mContext = mContext;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.Questions = Questions;
		this.subjectname = subjectname;
		this.questionType = questionType;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	public int getCount() {
		return Questions.size();
	}

	public Object getItem(int position) {
		return Questions.get(position);
	}

	public long getItemId(int position) {
		return Long.parseLong(Questions.get(position).getId());
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.question_list_item, parent, false);
			holder = new ViewHolder();
			holder.question = (TextView) convertView.findViewById(R.id.list_question);
			holder.subject = (TextView) convertView.findViewById(R.id.list_subject);
			holder.paper = (TextView) convertView.findViewById(R.id.list_paper);
			holder.favorite = (TextView)convertView.findViewById(R.id.list_fav);
			holder.share = (TextView)convertView.findViewById(R.id.list_share);
			// One check at inflation is enough because questionType is fixed for the adapter's
			// lifetime, so every recycled row already has the right visibility.
			if(questionType.equals("paper")){
				holder.paper.setVisibility(View.GONE);
			}
			holder.favorite.setOnClickListener(this);
			holder.share.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Question question = Questions.get(position);
		// Two passes of Html.fromHtml: the first turns escaped entities back into markup, the
		// second turns that markup into plain text.
		String en1 = Html.fromHtml(question.getQuestion()).toString();
		String en2 = Html.fromHtml(en1).toString();
		String s = en2.trim();
		s.replaceAll("^\\s+", "");
		s.replaceAll("\\s+$", "");
		holder.question.setText(s);

        Log.d("question",Html.fromHtml(Html.fromHtml(question.getQuestion()).toString()).toString());

		// The second fromHtml result is set directly as a Spanned, so any markup left after the
		// first pass is shown styled rather than flattened to a String.
		holder.subject.setText(Html.fromHtml(Html.fromHtml(subjectname).toString()));
		holder.paper.setText(Html.fromHtml(Html.fromHtml(question.getExamPaper()).toString()));
		// Only "y" counts as favourite; any other value, including "n", shows the outline icon.
		if(question.getFav().equals("y")) {
			holder.favorite.setText(R.string.material_icon_favorite);
            // Size and scale are set in both branches so a recycled row never keeps the other
            // icon's settings; the outline icon is stretched to 1.25 times its width.
            holder.favorite.setTextSize(20);
            holder.favorite.setTextScaleX(1);
		}
		else{
			holder.favorite.setText(R.string.material_icon_favorite_outline);
            holder.favorite.setTextSize(20);
            holder.favorite.setTextScaleX(1.25f);
		}
		// Tags are reset on every bind because a recycled row may have been tagged with a
		// different position.
		holder.favorite.setTag(position);
		holder.share.setTag(position);
		return convertView;
	}

	private static class ViewHolder {
		public TextView question, subject,paper,favorite,share;
	}

	@Override
	public void onClick(View v) {
		int getcurrentposition = (Integer) v.getTag();
		switch (v.getId()){
            case R.id.list_fav:
			// The flag the tap sees chooses the action: "y" becomes a remove, anything else
			// becomes a set.
			if(Questions.get(getcurrentposition).getFav().equals("y")){
				new favoritequestions(mContext,Questions.get(getcurrentposition), v, "questionlistadapter").removefav();
			}
			else{
				new favoritequestions(mContext,Questions.get(getcurrentposition), v, "questionlistadapter").setfav();
			}
            break;
			case R.id.list_share:
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared text comes from a fixed string resource, not from the tapped
                // question.
                String shareBody = mContext.getString(R.string.sharemessage2);
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Tweak Study");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                mContext.startActivity(sharingIntent);
                break;
		}

	}

	/**
	 * Marks the question as favourite or not. It is the tapped row's own entry, so its list
	 * changes with it. The view is not refreshed here.
	 */
	public static void updatefav(Question question , Boolean fav) {
		// fav is a Boolean object, so a null value throws when it is unboxed here.
		if(fav) {
			question.setFav("y");
		}
		else{
			question.setFav("n");
		}
	}
}
