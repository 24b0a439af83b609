/*
 * Feeds a list of app entries to a list view: getView inflates or reuses a row, fills the title
 * and, when the image field is not empty, loads the picture through the shared image loader. A tap
 * builds a store address from the entry and the adapter's mode and opens it with a view intent.
 */
package com.raldera.tweakstudy1;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * A row per app (picture, title); a tap opens the app's store page. "online" rows hold a package
 * name, "offline" rows a store path.
 */
public class MoreAppsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MoreAppsModel> apps;
    /**
     * Compared with "online" at tap time; any other value takes the web-address branch.
     */
    private String mode;

    public MoreAppsAdapter(Context context, ArrayList<MoreAppsModel> apps, String mode) {
        this.context = context;
        this.apps = apps;
        this.mode = mode;
    }

    public int getCount() {
        return apps.size();
    }

    public Object getItem(int position) {
        return apps.get(position);
    }

    public long getItemId(int position) {
        return apps.get(position).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row arrives as convertView and skips inflation; its click listener is
        // replaced below so it opens the current entry.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.moreapps_item, parent, false);
        }
        final MoreAppsModel app = apps.get(position);
        ((TextView) convertView.findViewById(R.id.appTitle)).setText(app.getTitle());
        if (!app.getImage().equals("")) {
            // The image loader is a process-wide singleton that must be initialised before
            // displayImage; this does it on first use.
            if (!ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
            }
            ImageLoader.getInstance().displayImage(app.getImage(), (ImageView) convertView.findViewById(R.id.appImage));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String page = mode.equals("online") ? "market://details?id=" + app.getPackagename()
                        : "https://play.google.com" + app.getPackagename();
                try {
                    // A view intent that no installed app can handle throws here; it is only
                    // logged, so the tap does nothing visible.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
                } catch (Exception e) {
                    Log.d("exception", e.toString());
                }
            }
        });
        return convertView;
    }
}
