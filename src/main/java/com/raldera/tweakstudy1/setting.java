/*
 * Drives a settings screen with five tappable icons, each of which opens a dialog whose choice is
 * saved as a string through the sharedpreference helper. Speak rate uses a 1–100 seek bar, mode
 * uses a Day/Night radio pair, and reset rewrites or clears the stored values. University and
 * branch lists are fetched from the server by two AsyncTasks. Each task fills a shared list in the
 * background and then shows a single-choice dialog on the UI thread. A branch can only be picked
 * after a university id is stored, and picking a different university resets the stored branch.
 */
package com.raldera.tweakstudy1;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.devspark.appmsg.AppMsg;
import com.raldera.tweakstudy1.Util.NEWAppCompactActivity;
import com.raldera.tweakstudy1.Util.ProcessDialog;
import com.raldera.tweakstudy1.Util.geturl;
import com.raldera.tweakstudy1.Util.param;
import com.raldera.tweakstudy1.Util.sharedpreference;
import com.raldera.tweakstudy1.model.Branch;
import com.raldera.tweakstudy1.model.University;

import java.util.ArrayList;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONArray;
import org.json.JSONObject;

public class setting extends NEWAppCompactActivity {
    ImageView speech,university,branch,reset,daynnight;
    /**
     * Filled by the AsyncTasks in doInBackground and read in onPostExecute and in the dialog click
     * handlers. The lists persist between fetches and are cleared at the start of each one.
     */
    ArrayList<Branch> branches=new ArrayList<>();
    ArrayList<University> universities=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        getSupportActionBar().setTitle("Settings");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_arrow_back);
        // Views must be bound before clickmethods attaches listeners to them; in the opposite
        // order those fields would still be null.
        bindcontrols();
        clickmethods();
        ((TweakStudyApplication) getApplication()).sendanalyticactivity("setting page");
    }

    private void clickmethods() {
        speech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder=new AlertDialog.Builder(setting.this);
                final DiscreteSeekBar seekBar=new DiscreteSeekBar(setting.this);
                seekBar.setRippleColor(ContextCompat.getColor(setting.this,R.color.material_blue_500));
                // The range is 1 to 100. Reset stores "1", which matches the minimum.
                seekBar.setMin(1);
                seekBar.setMax(100);
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0,30,0,0);
                builder.setView(seekBar);
                final TextView view=new TextView(setting.this);
                view.setText("Select Speak Rate");
                seekBar.setLayoutParams(params);
                seekBar.setPadding(0,60,0,0);
                view.setTextColor(ContextCompat.getColor(setting.this,R.color.material_teal_700));
                view.setGravity(Gravity.LEFT);
                view.setPadding(20,20,20,20);
                // The code treats "no" as meaning no speak rate is stored, so the seek bar then
                // keeps its default position. Any other value is parsed as an int.
                if(!sharedpreference.getvalue("speakrate",setting.this).equals("no")){
                    seekBar.setProgress(Integer.parseInt(sharedpreference.getvalue("speakrate",setting.this)));
                }
                view.setBackgroundColor(ContextCompat.getColor(setting.this,R.color.material_blue_grey_300));
                view.setTextSize(20);
                builder.setCustomTitle(view);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved as decimal text, for example progress 42 becomes "42". The parse
                        // above reads it back.
                        sharedpreference.setvalue("speakrate",String.valueOf(seekBar.getProgress()),setting.this);
                    }
                });
                // Cancel only closes the dialog. The seek bar position is discarded.
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                final AlertDialog alert = builder.create();
                // The positive button is recoloured in the show listener because
                // AlertDialog.getButton returns null until the dialog has been shown.
                alert.setOnShowListener( new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(setting.this,R.color.material_teal_700));
                    }
                });
                alert.show();
            }
        });
        university.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created on every tap because an AsyncTask instance can be executed
                // only once.
                new getuniversity().execute();
            }
        });
        branch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches are fetched for the stored university id, so the fetch is blocked while
                // that value is "no".
                if(sharedpreference.getvalue("university",setting.this).equals("no")){
                    AppMsg.makeText(setting.this,"Please select university first",AppMsg.STYLE_CONFIRM).show();
                }else{
                    new getbranch().execute();
                }
            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TextView view=new TextView(setting.this);
                view.setText("Reset");
                view.setTextColor(ContextCompat.getColor(setting.this,R.color.material_teal_700));
                view.setGravity(Gravity.LEFT);
                view.setPadding(20,20,20,20);
                view.setBackgroundColor(ContextCompat.getColor(setting.this,R.color.material_blue_grey_300));
                view.setTextSize(20);
                // Only the custom title view appears; setCustomTitle replaces the "Title" text.
                // "No" passes a null listener, which just dismisses the dialog.
                new AlertDialog.Builder(setting.this)
                        .setTitle("Title")
                        .setCustomTitle(view)
                        .setMessage("Do you want to reset all settings ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Mode returns to "Day" and speak rate to "1", while university
                                // and branch are removed instead of given defaults.
                                sharedpreference.setvalue("mode","Day",setting.this);
                                sharedpreference.setvalue("speakrate",String.valueOf(1),setting.this);
                                sharedpreference.clear("university",setting.this);
                                sharedpreference.clear("branch",setting.this);
                            }})
                        .setNegativeButton("No", null).show();
            }
        });
        daynnight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder=new AlertDialog.Builder(setting.this);
                final RadioGroup radioGroup=new RadioGroup(setting.this);
                radioGroup.setGravity(Gravity.LEFT);
                final RadioButton day=new RadioButton(setting.this);
                day.setText("Day");
                final RadioButton night=new RadioButton(setting.this);
                night.setText("Night");
                radioGroup.setPadding(50,0,0,0);
                radioGroup.addView(day);
                radioGroup.addView(night);
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0,30,0,0);
                builder.setView(radioGroup);
                TextView view1=new TextView(setting.this);
                view1.setText("Select Mode");
                radioGroup.setLayoutParams(params);
                radioGroup.setPadding(0,60,0,0);
                view1.setTextColor(ContextCompat.getColor(setting.this,R.color.material_teal_700));
                view1.setGravity(Gravity.LEFT);
                view1.setPadding(20,20,20,20);
                // With no stored mode, neither button is checked, and pressing Ok then saves
                // nothing.
                if(!sharedpreference.getvalue("mode",setting.this).equals("no")){
                    if(sharedpreference.getvalue("mode",setting.this).equals("Day")){
                        day.setChecked(true);
                    }else  {
                        night.setChecked(true);
                    }
                }
                view1.setBackgroundColor(ContextCompat.getColor(setting.this,R.color.material_blue_grey_300));
                view1.setTextSize(20);
                builder.setCustomTitle(view1);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // This guard keeps Ok from saving anything when neither button is checked.
                        if(day.isChecked() || night.isChecked()){
                            // The button label itself is stored, so the saved value is "Day" or
                            // "Night", the same text compared on reopening.
                            sharedpreference.setvalue("mode",day.isChecked()?day.getText().toString():night.getText().toString(),setting.this);
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                final AlertDialog dialog=builder.create();
                dialog.show();
            }
        });
    }

    private void bindcontrols() {
        speech=(ImageView) findViewById(R.id.speech);
        university=(ImageView) findViewById(R.id.university);
        branch=(ImageView)findViewById(R.id.branch);
        reset=(ImageView)findViewById(R.id.reset);
        daynnight=(ImageView)findViewById(R.id.daynight);
    }

    /**
     * Runs in three steps: it shows a progress dialog, posts the university id in the background
     * to load branches, then shows a picker that saves the chosen branch id.
     */
    private class getbranch extends AsyncTask<Void, Integer, String>{
        ProcessDialog p1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p1 = new ProcessDialog();
            p1.show(setting.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            // The university id is read on the background thread. The click handler has already
            // checked that it is not "no".
            String uid=sharedpreference.getvalue("university",setting.this);
            List<param> params1=new ArrayList<>();
                params1.add(new param("action","getbranch"));
                params1.add(new param("uid",uid));
                try{
                    // The request posts action=getbranch and uid to the URL string resource. The
                    // response must hold a "data" array whose objects have id, b_name and uni_id.
                    JSONObject jsonObject=new geturl().makeHttpRequestpost(getString(R.string.url),params1);
                    Log.d("branch",jsonObject.toString());
                    JSONArray jsonArray=jsonObject.getJSONArray("data");
                    // Clearing first keeps repeated opens from piling duplicate branches into the
                    // list.
                    branches.clear();
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject object=jsonArray.getJSONObject(i);
                        String id=object.getString("id");
                        String name=object.getString("b_name");
                        String universityid=object.getString("uni_id");
                        Branch branch=new Branch(id,name,universityid);
                        branches.add(branch);
                    }
                    // The string result only signals success to onPostExecute. Any exception, such
                    // as a network failure, a null response or a missing key, returns "error"
                    // instead.
                    return "yes";
                }catch (Exception e){
                    Log.e("getFrequentQuestions",e.toString());
                    return "error";
                }
        }

        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);
            // The progress dialog is dismissed before the branch, so it closes on both the error
            // and the success path.
            p1.dismiss();
            if(output.equals("error")){
                AppMsg.makeText(setting.this,"Oops... Some Error Occured, Please Try Again",AppMsg.STYLE_ALERT).show();
            }else {
                android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(setting.this);
                String[] s=new String[branches.size()];
                List<String> bnames=new ArrayList<>();
                // The default 0 means the first branch appears checked when the stored id matches
                // none. For example, a stored "no" with three branches shows item 0 checked, yet
                // nothing is saved until a row is tapped.
                int pos=0;
                String currentlysel=sharedpreference.getvalue("branch",setting.this);
                for(int i=0;i<branches.size();i++){
                    if(branches.get(i).getId().equals(currentlysel)){
                        pos=i;
                    }
                    bnames.add(branches.get(i).getName());
                }
                // Because s already has the list's size, toArray fills and returns s. Row indexes
                // therefore line up with the branches list.
                builder.setSingleChoiceItems(bnames.toArray(s), pos, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The branch id is stored, not the displayed name. which indexes branches
                        // because bnames was built in the same order.
                        sharedpreference.setvalue("branch",branches.get(which).getId(),setting.this);
                        dialog.dismiss();
                    }
                });
                TextView view=new TextView(setting.this);
                view.setText("Select Branch");
                view.setTextColor(ContextCompat.getColor(setting.this,R.color.material_teal_700));
                view.setGravity(Gravity.LEFT);
                view.setPadding(20,20,20,20);
                view.setBackgroundColor(ContextCompat.getColor(setting.this,R.color.material_blue_grey_300));
                view.setTextSize(20);
                builder.setCustomTitle(view);
                android.app.AlertDialog dialog=builder.create();
                // Fixes the window at 600 by 400 pixels before the dialog is shown.
                dialog.getWindow().setLayout(600,400);
                dialog.show();
            }
        }
    }
    /**
     * Mirrors getbranch but sends only action=getuniversity. It reads id, abv and full_name from
     * each object in "data".
     */
    private class getuniversity extends AsyncTask<Void, Integer, String>{
        ProcessDialog p1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p1 = new ProcessDialog();
            p1.show(setting.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            List<param> params1=new ArrayList<>();
            params1.add(new param("action","getuniversity"));
            try{
                JSONObject jsonObject=new geturl().makeHttpRequestpost(getString(R.string.url),params1);
                Log.d("branch",jsonObject.toString());
                // Clearing before the loop stops a repeated fetch from appending duplicates.
                universities.clear();
                JSONArray jsonArray=jsonObject.getJSONArray("data");
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject object=jsonArray.getJSONObject(i);
                    String id=object.getString("id");
                    String abv=object.getString("abv");
                    String fullname=object.getString("full_name");
                    // The constructor takes id, then full name, then abbreviation, which differs
                    // from the order the fields are read above.
                    University university=new University(id,fullname,abv);
                    universities.add(university);
                }
                return "yes";
            }catch (Exception e){
                // Every failure collapses to "error", so the user sees the same retry message
                // whatever went wrong.
                Log.e("getFrequentQuestions",e.toString());
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);
            p1.dismiss();
            if(output.equals("error")){
                AppMsg.makeText(setting.this,"Oops... Some Error Occured, Please Try Again",AppMsg.STYLE_ALERT).show();
            }else {
                android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(setting.this);
                // Unlike the branch picker, -1 leaves no row checked when the stored university
                // matches nothing, for example when it is "no".
                int pos=-1;
                // currentlysel is captured by the click listener, which compares it with the
                // tapped row to detect a change of university.
                String currentlysel=sharedpreference.getvalue("university",setting.this);
                String[] s=new String[universities.size()];
                List<String> bnames=new ArrayList<>();
                for(int i=0;i<universities.size();i++){
                    if(universities.get(i).getId().equals(currentlysel)){
                        pos=i;
                    }
                    bnames.add(universities.get(i).getName());
                }
                builder.setSingleChoiceItems(bnames.toArray(s), pos, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Changing the university clears the stored branch, which belonged to the
                        // previous one, until a new branch is picked.
                        if(!universities.get(which).getId().equals(currentlysel)){
                            sharedpreference.setvalue("branch","no",setting.this);
                        }
                        // The id is stored after any branch reset, so the branch icon then fetches
                        // branches for this new university.
                        sharedpreference.setvalue("university",universities.get(which).getId(),setting.this);
                        dialog.dismiss();
                    }
                });
                TextView view=new TextView(setting.this);
                view.setText("Select University");
                view.setTextColor(ContextCompat.getColor(setting.this,R.color.material_teal_700));
                view.setGravity(Gravity.LEFT);
                view.setPadding(20,20,20,20);
                view.setBackgroundColor(ContextCompat.getColor(setting.this,R.color.material_blue_grey_300));
                view.setTextSize(20);
                builder.setCustomTitle(view);
                android.app.AlertDialog dialog=builder.create();
                // Same fixed 600 by 400 pixel window as the branch picker.
                dialog.getWindow().setLayout(600,400);
                dialog.show();
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow, enabled in onCreate, closes this screen. Other menu items
            // go to the superclass.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
