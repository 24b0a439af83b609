/*
 * Backs a navigation drawer list whose first row is a profile header and whose remaining rows map
 * to parallel title and icon arrays. getItemViewType picks the header layout for position 0,
 * onCreateViewHolder inflates it, and onBindViewHolder fills header or row by the same position
 * test. RecyclerTouchListener, attached to the list separately, watches touches and reports taps
 * and long presses with the adapter position of the row under the finger.
 */
package com.raldera.tweakstudy1.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raldera.tweakstudy1.R;

/**
 * The navigation drawer: a header row at position 0 (picture, name, e-mail), then one row per
 * title with its icon.
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private String[] titles;
    /**
     * Parallel to titles: icons[i] belongs to titles[i], so it needs at least as many entries.
     */
    private int[] icons;
    private String name, email, profile;
    private Context context;

    public DrawerAdapter(String[] titles, int[] icons, String name, String email, String profile, Context context) {
        this.titles = titles;
        this.icons = icons;
        this.name = name;
        this.email = email;
        this.profile = profile;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView picture;
        /**
         * second is only bound for the header; on item rows it stays null.
         */
        TextView text, second;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_HEADER) {
                picture = (ImageView) itemView.findViewById(R.id.headerPic);
                text = (TextView) itemView.findViewById(R.id.headerName);
                second = (TextView) itemView.findViewById(R.id.headerEmail);
            } else {
                picture = (ImageView) itemView.findViewById(R.id.rowIcon);
                text = (TextView) itemView.findViewById(R.id.rowText);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.drawer_header : R.layout.drawer_item;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position == 0) {
            holder.text.setText(name);
            holder.second.setText(email);
            // The image loader singleton must be initialised before displayImage; this does it on
            // first use.
            if (!ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
            }
            ImageLoader.getInstance().displayImage(profile, holder.picture);
        } else {
            // Row positions are shifted by one for the header: with three titles there are four
            // rows and position 3 shows titles[2].
            holder.text.setText(titles[position - 1]);
            holder.picture.setImageResource(icons[position - 1]);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; an empty titles array leaves just the header.
        return titles.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns taps and long presses on the rows into ClickListener calls with the row's position.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true here makes the detector's onTouchEvent return true for the up
                    // event of a tap, which is what fires onClick below.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        // The position may be RecyclerView.NO_POSITION for a row whose adapter
                        // position is not yet known or was removed.
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector only sees events over a row, because of the short-circuit.
            if (child != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false never intercepts, so scrolling and the rows' own handling keep
            // working.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
