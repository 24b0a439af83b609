/*
 * Binds topics to list rows that show the topic name, one subject name shared by every row, and
 * the topic's question count. Rows are inflated once and their three text views are cached in a
 * ViewHolder kept as the row's tag. Both names pass through Html.fromHtml twice to turn stored
 * entity-escaped text into plain text. Item ids come from the topics' own ids, which hasStableIds
 * reports as stable.
 */
package com.raldera.tweakstudy1.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldera.tweakstudy1.R;
import com.raldera.tweakstudy1.model.TopicModel;

import java.util.ArrayList;

public class TopicAdapter extends BaseAdapter {
	ArrayList<TopicModel> topicList;
	Context context;
	LayoutInflater topicInflator;
	String subjectName;

	public TopicAdapter(Context context,
						ArrayList<TopicModel> topicList,String subjectName) {
		this.topicList = topicList;
		this.context = context;
		topicInflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.subjectName = subjectName;
	}

	@Override
	public int getCount() {
		return topicList.size();
	}

	@Override
	public Object getItem(int position) {
		return topicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The topic id must be numeric; Long.parseLong throws NumberFormatException on any other
		// id.
		return Long.parseLong(topicList.get(position).getTopicId());
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = topicInflator.inflate(R.layout.topic_list_item, parent,
					false);
			holder = new ViewHolder();
			holder.topicName = (TextView) convertView
					.findViewById(R.id.list_topicName);
			holder.subjectName = (TextView) convertView
					.findViewById(R.id.list_subjectName);
			holder.noOfQuestion = (TextView) convertView
					.findViewById(R.id.list_noOfQuestions);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TopicModel topic = topicList.get(position);

		String en2 = Html.fromHtml(topic.getTopicName()).toString();
		// The trim runs after the second decoding pass, so it also removes whitespace that the
		// decoded entities produce.
		String name = Html.fromHtml(en2).toString().trim();
		name.replaceAll("^\\s+", "");
		name.replaceAll("\\s+$", "");
		holder.topicName.setText(name);

		// Here the trim runs after the first pass, so only whitespace present before the second
		// decode is removed.
		String en3 = Html.fromHtml(subjectName).toString().trim();
        String subjectname = Html.fromHtml(en3).toString();
        subjectname.replaceAll("^\\s+", "");
        subjectname.replaceAll("\\s+$", "");
		holder.subjectName.setText(subjectname);

        // For a topic with 12 questions the row reads "No of.Questions : 12".
        holder.noOfQuestion.setText("No of.Questions : " + topic.getNoOfQuestion().toString());
		return convertView;
	}

    private static class ViewHolder {
        public TextView topicName, subjectName,noOfQuestion;
    }

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
