/*
 * Home screen that shows a grid of subjects loaded from a server, a navigation drawer, banner and
 * interstitial ads, and an in-app purchase that removes ads. onCreate binds the views, starts the
 * billing connection, builds the drawer and runs the first subject fetch. Swipe-to-refresh runs
 * the same AsyncTask, which refills the shared subjects list that the grid click handler indexes
 * into. The ad-free flag lives in SharedPref: the billing callbacks write it, and the code reads
 * it before showing ads and when hiding the ads menu item. onResume rereads the profile values for
 * the drawer header.
 */
package com.raldera.tweakstudy1;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.devspark.appmsg.AppMsg;
import com.etsy.android.grid.StaggeredGridView;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.raldera.tweakstudy1.Util.NEWAppCompactActivity;
import com.raldera.tweakstudy1.Util.allcontrols;
import com.raldera.tweakstudy1.Util.geturl;
import com.raldera.tweakstudy1.Util.param;
import com.raldera.tweakstudy1.Util.sharedpreference;
import com.raldera.tweakstudy1.adapter.DrawerAdapter;
import com.raldera.tweakstudy1.adapter.SubjectAdapter;
import com.raldera.tweakstudy1.model.Subject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own billing listener. It is passed to setListener for purchase results and
 * to startConnection for setup and disconnect callbacks.
 */
public class Homepage extends NEWAppCompactActivity implements PurchasesUpdatedListener, BillingClientStateListener
{
    String[] TITLES;
    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    DrawerLayout Drawer;
    ActionBarDrawerToggle mDrawerToggle;
    /**
     * Nine icons, handed to DrawerAdapter together with TITLES from R.array.drawerItems, so their
     * order is expected to line up with the drawer strings.
     */
    int[] ICONS = {R.mipmap.ic_about, R.mipmap.ic_contact, R.mipmap.ic_rate, R.mipmap.ic_like, R.mipmap.ic_share,
            R.mipmap.icmore, R.mipmap.ic_settings, R.mipmap.premiumads, R.mipmap.ic_logout};
    String NAME;
    String EMAIL;
    String PROFILE;
    private Toolbar toolbar;

    StaggeredGridView subjectGrid;


    /**
     * Set by the first back press and cleared by a delayed runnable 2000 ms later.
     */
    boolean doubleBackToExitPressedOnce = false;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Refilled on the UI thread from each successful fetch, and read by the grid click handler at
     * the clicked position.
     */
    ArrayList<Subject> subjects = new ArrayList<>();
    SubjectAdapter adapter;
    FloatingActionButton floatingActionButton;
    SharedPref pref;
    BillingClient mBillingClient;
    public AdView mAdView;
    InterstitialAd mInterstitialAd;
    /**
     * Kept so onResume can hide the ads item after the purchase state changes. It stays null until
     * onCreateOptionsMenu has run.
     */
    Menu optionsMenu = null;
 /**
  * Does nothing once the ad-free flag is set. Otherwise it loads only when the isads string is
  * "YES" or "TEST", and "TEST" also registers test devices, one of them derived from the content
  * resolver.
  */
 private void requestNewInterstitial() {
  if(pref.getAdFreePurchasec()==false) {
                AdRequest.Builder adRequest = new AdRequest.Builder();
                if (getResources().getString(R.string.isads).equals("YES") || getResources().getString(R.string.isads).equals("TEST")) {

                    if (getResources().getString(R.string.isads).equals("TEST")) {

                        adRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                        Log.d("tag", "testing");
                        adRequest.addTestDevice(allcontrols.getdeviceid(getContentResolver()));

                    }
                    mInterstitialAd.loadAd(adRequest.build());
                }
            }

    }


    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then yields
     * null. A network that is still connecting counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);
        bindcontrols();
        // Only a warning: the subject fetch below still runs and reports its own error if the
        // request fails.
        if(!isOnline())
        {
            Toast.makeText(this,"Internet NotAvailable !!",Toast.LENGTH_LONG).show();
        }
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        ((TweakStudyApplication)getApplication()).sendanalyticactivity("Homepage");

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull creates a new task object, since an AsyncTask instance can be executed
                // only once.
                new getSubjectList().execute();
            }
        });
        // Created before the billing client because the billing callbacks write to pref as soon as
        // they arrive.
        pref = new SharedPref(this);
        mBillingClient = BillingClient.newBuilder(this).setListener(this).build();
        // The connection is asynchronous; onBillingSetupFinished on this activity is called once
        // it completes.
        mBillingClient.startConnection(this);




        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        TITLES = getResources().getStringArray(R.array.drawerItems);
        NAME = sharedpreference.getvalue(sharedpreference.User, this);
        EMAIL = sharedpreference.getvalue(sharedpreference.EmailID, this);

        PROFILE = sharedpreference.getvalue(sharedpreference.ProfilePic, this);

        // When the stored value is "no", university and branch are reset to "no" and the marker
        // becomes "yes", so the reset runs once until the value is "no" again. A branch of "no"
        // makes the fetch omit the branch parameter.
        if (sharedpreference.getvalue("firsttime", this).equals("no")) {
            sharedpreference.setvalue("university", "no", this);
            sharedpreference.setvalue("branch", "no", this);
            sharedpreference.setvalue("firsttime", "yes", this);

        }

        // The same adapter is rebuilt in onResume so that header changes made elsewhere show up.
        mAdapter = new DrawerAdapter(TITLES, ICONS, NAME, EMAIL, PROFILE, this);
        mRecyclerView.setAdapter(mAdapter);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);

        mDrawerToggle = new ActionBarDrawerToggle(this, Drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

            }
        };
        // This only queries history if the client is already ready at this point. The same history
        // query also runs from onBillingSetupFinished once the connection is up.
        restoreAllPurchase();
        Drawer.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        clickmethods();
        // The banner is set up only if the flag was already set when the activity was created. A
        // purchase made later takes effect after a restart.
        if(!pref.getAdFreePurchasec()){
            setad(mAdView);}
        // The first ad is requested here; the ad-closed listener requests each next one.
        mInterstitialAd=new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.intersttitial_ad_unit_id));
        requestNewInterstitial();

        // First fetch. onPreExecute turns on the refresh spinner, and onPostExecute turns it off.
        new getSubjectList().execute();
    }

    private void bindcontrols() {
        subjectGrid = (StaggeredGridView) findViewById(R.id.grid_view);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        mRecyclerView.setHasFixedSize(true);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.floatingbutton);
    }

    /**
     * Stores the menu and hides the remove-ads item when the purchase flag is already set.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.homemenu, menu);
        optionsMenu = menu;
        if(pref.getAdFreePurchasec() && optionsMenu!=null){
            optionsMenu.findItem(R.id.menu_ads).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items are matched by their title text, so renaming a title in the menu resource changes
        // which branch runs. Users whose login type is "facebook" get a toast instead of the
        // password screen.
        if(item.getTitle().equals("Profile") ){
            Intent i = new Intent(this,ProfileActivity.class);
            startActivity(i);
        }else if(item.getTitle().equals("Change Password")){
            if(sharedpreference.getvalue(sharedpreference.logintype,this).equals("facebook")){
                Toast.makeText(this,"Facebook User can't change password",Toast.LENGTH_LONG).show();
            }else{
                Intent i = new Intent(this,ChangePasswordActivity.class);
                startActivity(i);
            }
        }else if(item.getTitle().equals("Remove Ads/Restore Purchase")){
            purchaseAdFree();
        }

        return super.onOptionsItemSelected(item);
    }

    private void clickmethods() {
        subjectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The intent is built first so the ad-closed listener can start it later. The
                // listener is replaced on every click, so only the most recently clicked subject
                // opens after the ad.
                final Intent intent=new Intent(Homepage.this, Paper_Topic_Activity.class);
                intent.putExtra("subjectId", subjects.get(i).getId());
                intent.putExtra("subjectName",subjects.get(i).getName());
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                        requestNewInterstitial();
                        startActivity(intent);
                    }

                });

                // With a loaded ad, navigation waits for onAdClosed. Otherwise the subject screen
                // opens at once and no new interstitial is requested.
                if(mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }else{
                    startActivity(intent);
                }

            }
        });
        // Drawer taps are dispatched by comparing the item's title string with fixed texts.
        mRecyclerView.addOnItemTouchListener(new DrawerAdapter.RecyclerTouchListener(getApplicationContext(), mRecyclerView, new DrawerAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Position 0 is the drawer header; items follow it
                if (position > 0) {

                    // The header takes position 0, so item positions are shifted by one. For
                    // example, position 1 reads TITLES[0] and position 3 reads TITLES[2].
                    String title = TITLES[position - 1];
                    if (title.equals("About Us")) {
                        Intent i = new Intent(Homepage.this, AboutUsActivity.class);
                        startActivity(i);
                    } else if (title.equals("Contact Us")) {
                        ((TweakStudyApplication)getApplication()).senteventinfo("contact us");

                        // Kernel version, API level and device model are put in the mail body so
                        // support gets them without asking.
                        String os_Version = System.getProperty("os.version");
                        int Api_Level = Build.VERSION.SDK_INT;
                        String device_model_name = Build.MODEL;
                        Intent i = new Intent(Intent.ACTION_SEND);

                        i.setType("text/plain");
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                        i.putExtra(Intent.EXTRA_SUBJECT, "Contact Enquiry From Tweak Study App");
                        i.putExtra(Intent.EXTRA_TEXT, "Device Information:\n" + "Os:" + os_Version + "\n" + "Version:" + Api_Level + "\nDevice Model:" + device_model_name + "\nMessage:");
                        // Without a mail app the chooser cannot start, and the user gets a toast
                        // instead of a crash.
                        try {
                            startActivity(Intent.createChooser(i, "Send Mail From...."));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(Homepage.this, "There is no email client installed.", Toast.LENGTH_LONG).show();
                        }
                    } else if (title.equals("Share via")) {
                        ((TweakStudyApplication)getApplication()).senteventinfo("sharevia");

                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");

                        //---set the subject---
                        String shareBody = getString(R.string.sharemessage2);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Tweak Study");

                        //---set the message body---
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                        startActivity(Intent.createChooser(shareIntent, "Share via"));

                    } else if (title.equals("Rate Us")) {
                        ((TweakStudyApplication)getApplication()).senteventinfo("rate us");

                        // Uses the market scheme. Any failure to start it, such as no store app,
                        // is only logged, and the tap does nothing visible.
                        Uri webpage = Uri.parse("market://details?id="+"com.raldera.tweakstudy1"+"&hl=en");
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        try {
                            startActivity(intent);
                        }catch(Exception e)
                        {
                            Log.d("exception",e.toString());
                        }

                    } else if (title.equals("Like Us")) {
                        try {
                            // getPackageInfo throws when the package is not installed, which sends
                            // control to the catch and opens the web page instead. The same catch
                            // also covers a failure to start the app link.
                            getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("fb://page/0000000000000000"))); //Trys to make intent with Facebook's URI ID
                        } catch (Exception e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://www.facebook.com/examplepage"))); //catches and opens a url to the desired page
                        }


                    } else if (title.equals("More Apps")) {
                        Intent i = new Intent(Homepage.this, MoreApps2.class);
                        startActivity(i);
                    } else if (title.equals("Remove Ads/\nRestore Purchase")) {
                        purchaseAdFree();
                    } else if (title.equals("Logout")) {


                        ((TweakStudyApplication)getApplication()).senteventinfo("logut");
                        // Clears stored values and the SDK session before opening Login. NEW_TASK
                        // with CLEAR_TASK removes this activity from the back stack, so Back
                        // cannot return to it.
                        sharedpreference.clearall(Homepage.this);
                        LoginManager.getInstance().logOut();
                        Intent i = new Intent(Homepage.this, Login.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } else if (title.equals("Profile")) {
                        Intent i = new Intent(Homepage.this, ProfileActivity.class);
                        startActivity(i);
                    } else if (title.equals("Change Password")) {
                        Intent i = new Intent(Homepage.this, ChangePasswordActivity.class);
                        startActivity(i);
                    } else if (title.equals("Settings")) {
                        Intent i = new Intent(Homepage.this, setting.class);
                        startActivity(i);
                    }

                } else {
                    // Position 0, the drawer header, opens the profile screen.
                    Intent i = new Intent(Homepage.this, ProfileActivity.class);
                    startActivity(i);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Homepage.this, SearchActivity.class));

            }
        });
    }

    @Override
    public void onBackPressed() {
        // A second press within the 2000 ms window reaches the default handling, which finishes
        // the activity.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The Handler is created on the main thread, so the reset runs there too and needs no
        // synchronisation with the flag check.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * The purchase list alone decides the result: the ad-free SKU sets the flag, and nothing here
     * ever clears it. A null list, for example after a cancelled flow, changes nothing.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (purchases != null)
            for (Purchase purchase : purchases) {
                if (purchase.getSku().equals(Functions.PRODUCT_AD_FREE)) {
                    pref.setAdFreePurchased(true);
                }
            }
    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    /**
     * Runs once the connection set up in onCreate completes.
     */
    @Override
    public void onBillingSetupFinished(int responseCode) {
        // Rebuild the ad-free flag from the purchase history
        mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
                if (responseCode == BillingClient.BillingResponse.OK && purchasesList != null) {
                    // The flag is cleared before the loop, so a history without the ad-free SKU
                    // leaves it false. It is only touched for an OK response with a non-null list.
                    pref.setAdFreePurchased(false);
                    for (Purchase purchase : purchasesList) {
                        if (purchase.getSku().equals(Functions.PRODUCT_AD_FREE)) {
                            pref.setAdFreePurchased(true);
                        }
                    }
                }


            }
        });
    }

    /**
     * Unlike the setup callback, this only sets the flag and never clears it. If the client is not
     * ready, it does nothing.
     */
    protected void restoreAllPurchase() {

        if (mBillingClient.isReady()) {
            mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
                    if (responseCode == BillingClient.BillingResponse.OK && purchasesList != null) {
                        for (Purchase purchase : purchasesList) {
                            if (purchase.getSku().equals(Functions.PRODUCT_AD_FREE)) {
                                pref.setAdFreePurchased(true);

                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * Three outcomes. If the client is not ready, a toast is shown. If the flag is already set, a
     * restored toast is shown. Otherwise the purchase flow starts. A successful purchase arrives
     * later through onPurchasesUpdated, while ITEM_ALREADY_OWNED is handled right here.
     */
    protected void purchaseAdFree() {

        if (mBillingClient.isReady()) {
            if (pref.getAdFreePurchasec() == false) {
                try {
                    BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setSku(Functions.PRODUCT_AD_FREE).setType(BillingClient.SkuType.INAPP);
                    int responseCode = mBillingClient.launchBillingFlow(Homepage.this, builder.build());
                    if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
                        pref.setAdFreePurchased(true);
                        Toast.makeText(Homepage.this, "Purchase Restored Plz Restart Application.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(Homepage.this, "Please Try again later." + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(Homepage.this, "Purchase Restored Plz Restart Application.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(Homepage.this, "Please Try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts to the server on a background thread and returns "yes" or "error". onPostExecute, on
     * the UI thread, then decides between the error message, the grid or the empty-list toast.
     */
    private class getSubjectList extends AsyncTask<Void, Integer, String>

    {
        /** Filled off the UI thread; it replaces subjects in onPostExecute. */
        ArrayList<Subject> fetched = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeContainer.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            ArrayList<param> params = new ArrayList<>();
            params.add(new param("action", "subject"));
            // A branch of "no" means none has been chosen, so the request is sent without a branch
            // filter.
            if (!sharedpreference.getvalue("branch", Homepage.this).equals("no")) {
                params.add(new param("branch", sharedpreference.getvalue("branch", Homepage.this)));
            }
            geturl g = new geturl();
            JSONObject data = g.makeHttpRequestpost(getString(R.string.url), params);
            try {
                // Any failure, including null data or a missing key, returns "error", and the old
                // subjects stay.
                JSONArray array = data.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String id = object.getString("id");
                    String name = object.getString("name");
                    String sub_code = object.getString("sub_code");
                    String image = object.getString("image");

                    Subject subject = new Subject(id, name, sub_code, image);
                    fetched.add(subject);
                }
                return "yes";
            } catch (Exception e) {
                Log.d("exception", e.toString());
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            swipeContainer.setRefreshing(false);
            if (s.equals("error")) {
                AppMsg.makeText(Homepage.this, "Oops Some Error Occured, Please Try Again", AppMsg.STYLE_ALERT).show();
            } else {
                // An empty result empties the grid too and shows a toast.
                subjects.clear();
                subjects.addAll(fetched);
                adapter = new SubjectAdapter(Homepage.this, subjects);
                subjectGrid.setAdapter(adapter);
                if (subjects.size() == 0) {
                    Toast.makeText(Homepage.this, "No Subjects Found...Please Try Again later", Toast.LENGTH_LONG).show();

                }

            }
        }
    }

    /**
     * Rebuilds the drawer adapter with fresh name, email and picture, and hides the ads menu item
     * if the purchase flag has been set since the menu was created.
     */
    @Override
    public void onResume() {
        //Getting the Name, Email, Profile Pic from the shared preferences.
        NAME = sharedpreference.getvalue(sharedpreference.User, this);
        EMAIL = sharedpreference.getvalue(sharedpreference.EmailID, this);
        PROFILE = sharedpreference.getvalue(sharedpreference.ProfilePic, this);

        //Setting up the Adapter again to get the updated values.
        mAdapter = new DrawerAdapter(TITLES, ICONS, NAME, EMAIL, PROFILE, this);
        mRecyclerView.setAdapter(mAdapter);
        if(pref.getAdFreePurchasec() && optionsMenu!=null){
            optionsMenu.findItem(R.id.menu_ads).setVisible(false);
        }
        super.onResume();
    }
}
