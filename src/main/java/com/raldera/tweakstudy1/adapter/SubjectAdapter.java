/*
 * Shows subject names as tiles in a staggered grid, each tile with a random background colour and
 * a random height ratio. The height ratio for each position is generated once and cached in a
 * static SparseArray, so a position keeps its height when it is rebound and across adapter
 * instances. The colour is drawn again on every bind, so a tile can change colour when it scrolls
 * back into view. The constructor also keeps arraylist, a copy of the given list, alongside the
 * list that getView reads.
 */
package com.raldera.tweakstudy1.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.etsy.android.grid.util.DynamicHeightTextView;
import com.raldera.tweakstudy1.R;
import com.raldera.tweakstudy1.model.Subject;

import java.util.ArrayList;
import java.util.Random;

public class SubjectAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater;
	private ArrayList<Subject> Subjectlist = null;
    private final Random mRandom = new Random();
	private ArrayList<Subject> arraylist;
    /**
     * Keyed by position, not by subject, and static, so every SubjectAdapter in the process shares
     * the same heights.
     */
    private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();
	public SubjectAdapter(Context context,
			ArrayList<Subject> SubjectList) {
		mContext = context;
		this.Subjectlist = SubjectList;
		inflater = LayoutInflater.from(mContext);
		this.arraylist = new ArrayList<Subject>();
		this.arraylist.addAll(SubjectList);		
	}

	public class ViewHolder {
		DynamicHeightTextView name;
	}

	@Override
	public int getCount() {
		return Subjectlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.mylist, null);
			holder.name = (DynamicHeightTextView) view.findViewById(R.id.subjectid);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

            // A TextView runs its marquee only while it is selected, so setSelected is what starts
            // the scrolling name.
            holder.name.setSelected(true);
            holder.name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			holder.name.setText(Subjectlist.get(position).getName());
        Log.d("listname",Subjectlist.get(position).getName());

		Random rnd = new Random();
		// count bounds nextInt to indexes 0 to count-1; an empty color_backgrounds array would
		// make nextInt throw.
		int count = mContext.getResources().getIntArray(R.array.color_backgrounds).length;
		int randomIndex = rnd.nextInt(count);
		int color = mContext.getResources().getIntArray(R.array.color_backgrounds)[randomIndex]
		        ;
		holder.name.setBackgroundColor(color);


        double positionHeight = getPositionRatio(position);
        holder.name.setHeightRatio(positionHeight);

        // The font is loaded from assets again on every bind.
        Typeface helsinki = Typeface.createFromAsset(mContext.getAssets(),  "Fonts/helsinki.ttf");
        holder.name.setTypeface(helsinki);

		return view;
	}

    private double getPositionRatio(final int position) {
        // 0.0 marks a position that has no ratio yet; generated ratios are at least 0.5, so a
        // stored value is never mistaken for a missing one.
        double ratio = sPositionHeightRatios.get(position, 0.0);
        // if not yet done generate and stash the height ratio for this position
        if (ratio == 0) {
            ratio = getRandomHeightRatio();
            sPositionHeightRatios.append(position, ratio);
            Log.d("ratio", "getPositionRatio:" + position + " ratio:" + ratio);
        }
        return ratio;
    }

    private double getRandomHeightRatio() {
        // nextDouble gives a value from 0 up to 1, so the ratio runs from 0.5 up to about 1.167;
        // for example 0.3 / 1.5 + 0.5 = 0.7.
        return (mRandom.nextDouble() / 1.5)
                + 0.5;
    }

	public void filter(String charText) {
		notifyDataSetChanged();
	}
}
