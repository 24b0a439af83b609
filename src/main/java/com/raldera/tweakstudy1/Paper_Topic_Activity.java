/*
 * Shows one subject's screen: the subject id and name arrive as intent extras and are packed into
 * a bundle that both the Papers and Topics tab fragments receive as arguments. Four image buttons
 * each open another screen with the same id and name, first showing a full-screen interstitial ad
 * if one has finished loading. An ad is requested only when SharedPref reports no ad-free purchase
 * and the isads string resource is YES or TEST. The single interstitial is shared by all four
 * buttons, and each tap replaces its listener so that closing the ad opens the screen that was
 * tapped.
 */
package com.raldera.tweakstudy1;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.raldera.tweakstudy1.Util.MovableFloatingActionButton;
import com.raldera.tweakstudy1.Util.NEWAppCompactActivity;
import com.raldera.tweakstudy1.Util.allcontrols;
import com.raldera.tweakstudy1.fragement.PaperFragment;
import com.raldera.tweakstudy1.fragement.TopicFragment;

import java.util.ArrayList;
import java.util.List;

public class Paper_Topic_Activity extends NEWAppCompactActivity {

    private String subjectname;
    private String subjectid;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Holds subjectId, subjectName, paperType and topicType; the same Bundle instance is given as
     * arguments to both fragments.
     */
    private Bundle databundle;
    private ImageView importantTopic;
    private ImageView recentPapers;
    private ImageView favoriteQuestion;
    private ImageView frequentQuestion;
    /**
     * Shared by all four buttons; its AdListener is replaced on every tap rather than set once.
     */
    InterstitialAd mInterstitialAd;
    SharedPref pref;
    MovableFloatingActionButton tapbarmenu;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paper_topic);

        // Must exist before requestNewInterstitial runs at the end of onCreate, which reads the
        // ad-free flag from it.
        pref=new SharedPref(this);

        // getStringExtra yields null for a missing extra, and such nulls are passed on unchanged
        // to the fragments and to the launched screens.
        subjectid=getIntent().getStringExtra("subjectId");
        subjectname=getIntent().getStringExtra("subjectName");

        // Filled before bindcontrols, because setupViewPager attaches this bundle to the
        // fragments.
        databundle=new Bundle();
        databundle.putString("subjectId",subjectid);
        databundle.putString("subjectName",subjectname);
        databundle.putString("paperType","subjectPaper");
        databundle.putString("topicType","subjectTopic");

        // Runs before clickmethods, which sets listeners on the ImageViews found here; reversing
        // the order would call setOnClickListener on null fields.
        bindcontrols();
        tapbarmenu=(MovableFloatingActionButton)findViewById(R.id.tapBarMenu);
        tapbarmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapbarmenu.toggle();
            }
        });
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }
        Toolbar maintool=(Toolbar)findViewById(R.id.tool_bar);
        setSupportActionBar(maintool);
        // The up arrow is handled in onOptionsItemSelected by finishing this activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        TextView title=(TextView)maintool.findViewById(R.id.maintooltext);
        title.setText(subjectname);
        clickmethods();
        //here we initialize the ads
        mInterstitialAd=new InterstitialAd(this);
        // The ad object and unit id are set before the first load; no listener is attached until a
        // button is tapped.
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.intersttitial_ad_unit_id));
        requestNewInterstitial();

    }

    /**
     * Loads an ad only if not ad-free and isads is YES or TEST; with any other value nothing
     * loads, isLoaded stays false, and every button starts its screen at once.
     */
    private void requestNewInterstitial() {
    if(!pref.getAdFreePurchasec()) {
        AdRequest.Builder adRequest=new AdRequest.Builder();
        if (getResources().getString(R.string.isads).equals("YES") || getResources().getString(R.string.isads).equals("TEST")) {
            // TEST mode registers two test devices: the fixed id and the id
            // allcontrols.getdeviceid returns for this content resolver.
            if (getResources().getString(R.string.isads).equals("TEST")) {
                adRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                Log.d("tag","testing");
                adRequest.addTestDevice(allcontrols.getdeviceid(getContentResolver()));
            }
            mInterstitialAd.loadAd(adRequest.build());
        }
    }

    }
    /**
     * Gives all four buttons the same pattern, differing only in the target activity class.
     */
    private void clickmethods() {
        importantTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent i=new Intent(Paper_Topic_Activity.this,ImportantTopics.class);
                i.putExtra("subjectId",subjectid);
                i.putExtra("subjectName",subjectname);
                // Set before show so that closing the ad first requests the next interstitial and
                // then opens the chosen screen; a later tap overwrites this listener, so only the
                // latest tap's intent is started on close.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Reloading here gives the next tap a chance of a ready ad.
                        requestNewInterstitial();
                        startActivity(i);
                    }
                });
                // If no ad is ready (still loading, failed, ad-free or ads off) the screen opens
                // directly and the listener just set is not triggered by this tap.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    startActivity(i);
                }

            }
        });
        recentPapers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent i=new Intent(Paper_Topic_Activity.this,RecentPaperActivity.class);
                i.putExtra("subjectId",subjectid);
                i.putExtra("subjectName",subjectname);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        requestNewInterstitial();
                        startActivity(i);
                    }
                });
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    startActivity(i);
                }

            }
        });
        favoriteQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent i=new Intent(Paper_Topic_Activity.this,FavoriteQuestionActivity.class);
                i.putExtra("subjectId",subjectid);
                i.putExtra("subjectName",subjectname);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        requestNewInterstitial();
                        startActivity(i);
                    }
                });
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    startActivity(i);
                }

            }
        });
        frequentQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent i=new Intent(Paper_Topic_Activity.this,FrequentQuestionActivity.class);
                i.putExtra("subjectId",subjectid);
                i.putExtra("subjectName",subjectname);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        requestNewInterstitial();
                        startActivity(i);
                    }
                });
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    startActivity(i);
                }

            }
        });
    }

    /**
     * Finds the views and wires the pager to the tabs.
     */
    private void bindcontrols() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        importantTopic = (ImageView) findViewById(R.id.important);
        recentPapers = (ImageView) findViewById(R.id.recent);
        favoriteQuestion = (ImageView) findViewById(R.id.favorite);
        frequentQuestion = (ImageView) findViewById(R.id.frequent);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The adapter is set before setupWithViewPager so the tabs take their labels from its
        // getPageTitle.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }


    /**
     * Builds a two-page adapter with the subject bundle as arguments for each page.
     */
    private void setupViewPager(ViewPager viewPager) {

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        //pass subject id, subject name and paper/topic types to both fragments
        PaperFragment paperFragment = new PaperFragment();
        paperFragment.setArguments(databundle);
        TopicFragment topicFragment=new TopicFragment();
        topicFragment.setArguments(databundle);
        // Insertion order fixes the tab positions: 0 is Papers, 1 is Topics.
        adapter.addFragment(paperFragment, "Papers");
        adapter.addFragment(topicFragment, "Topics");

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }



    /**
     * The toolbar up arrow finishes this screen; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Keeps two parallel lists where index i in each describes the same page.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance instead of creating one; an index outside 0..size-1
            // throws from List.get.
            return mFragmentList.get(position);
        }


        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appends to both lists together so they keep equal length and getPageTitle matches
         * getItem for each position.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
