/*
 * Binds a list of paper entries to list rows that show the paper's name, one subject name shared
 * by every row, and a download image that opens the paper's link. getView inflates a row only when
 * no recycled row is given and keeps its views in a ViewHolder stored as the row's tag. On every
 * bind it writes the row's position into the tags of the clickable views. The adapter is the one
 * click listener for all rows, so onClick relies on that position tag to find which paper was
 * tapped.
 */
package com.raldera.tweakstudy1.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldera.tweakstudy1.R;
import com.raldera.tweakstudy1.model.PaperModel;

import java.util.ArrayList;

public class PaperAdapter extends BaseAdapter implements View.OnClickListener{
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<PaperModel> paperList;
	private String subjectname;

	public PaperAdapter(Context mContext, ArrayList<PaperModel> paperList,String subjectname) {
		this.mContext = mContext;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.paperList = paperList;
		this.subjectname = subjectname;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	public int getCount() {
		return paperList.size();
	}

	public Object getItem(int position) {
		return paperList.get(position);
	}

	public long getItemId(int position) {
		// Long.parseLong needs a numeric paper id; any other id throws NumberFormatException when
		// the list asks for ids.
		return Long.parseLong(paperList.get(position).getPaperId());
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			// attachToRoot is false because the list view adds the row itself; the parent is
			// passed only to resolve the root's layout params.
			convertView = mInflater.inflate(R.layout.paper_list_item, parent, false);
			holder = new ViewHolder();
			holder.papername = (TextView) convertView.findViewById(R.id.list_paper);
            holder.subjectname = (TextView) convertView.findViewById(R.id.list_subject);
			holder.download = (TextView)convertView.findViewById(R.id.list_download);
			holder.paperdownload = (ImageView)convertView.findViewById(R.id.paperdownloadimage);
            // Listeners are attached once per inflated row, not per bind, since the adapter reads
            // the position from the tag at click time.
            holder.paperdownload.setOnClickListener(this);

			// onClick acts only on the image's id, so a tap on this text matches no case in the
			// switch.
			holder.download.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// recycled rows must point at the current position
		holder.paperdownload.setTag(position);
		holder.download.setTag(position);

		PaperModel paper = paperList.get(position);
            // Decoded twice so that text stored with escaped entities, such as
            // "&amp;lt;b&amp;gt;", first becomes markup and then plain text.
            String en2 = Html.fromHtml(paper.getPaperName()).toString();
			String name = Html.fromHtml(en2).toString().trim();
			name.replaceAll("^\\s+", "");
			name.replaceAll("\\s+$", "");
			holder.papername.setText(name);

            String en3 = Html.fromHtml(subjectname).toString().trim();
            // The local shadows the field, so the field keeps its raw encoded value for the next
            // row's decoding.
            String subjectname = Html.fromHtml(en3).toString();
            subjectname.replaceAll("^\\s+", "");
            subjectname.replaceAll("\\s+$", "");
            holder.subjectname.setText(subjectname);

			// Visibility is set in both branches because a recycled row may still carry the other
			// state from an earlier position.
			if(paper.getLink().equals("")){
				holder.paperdownload.setVisibility(View.GONE);
			} else {
				holder.paperdownload.setVisibility(View.VISIBLE);
			}

		return convertView;
	}

    private static class ViewHolder {
        public TextView papername,subjectname,download;
		public ImageView paperdownload;
    }

	@Override
	public void onClick(View v) {
		// The tag was boxed as an Integer in getView, so the cast unboxes the current position.
		int getcurrentposition = (Integer) v.getTag();
        switch(v.getId()){
			case R.id.paperdownloadimage:
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(paperList.get(getcurrentposition).getLink()));
                mContext.startActivity(i);
                break;
		}
	}
}
