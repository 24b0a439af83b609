/*
 * Collects the old password and a new one entered twice, and sends a change request for the stored
 * user to the app's server. Clicking submit checks the form locally; only then does the
 * doChangePassword background task post the request, read a single status value and show a
 * message, closing the screen on success.
 */
package com.raldera.tweakstudy1;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.devspark.appmsg.AppMsg;
import com.raldera.tweakstudy1.Util.ProcessDialog;
import com.raldera.tweakstudy1.Util.geturl;
import com.raldera.tweakstudy1.Util.param;
import com.raldera.tweakstudy1.Util.sharedpreference;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {
    Button submit;
    private String status;
    EditText old,password,password2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        getSupportActionBar().setTitle("Change Password");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_arrow_back);
        // Views must be bound before clickEvents attaches the listener to submit.
        bindControls();
        clickEvents();
        ((TweakStudyApplication)getApplication()).sendanalyticactivity("ChangePasswordPage");

    }

    /**
     * When any field is empty or the new passwords differ, the empty branch leaves the form as is,
     * with no message and no request.
     */
    private void clickEvents() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submit only when every field is filled and both new passwords match
                if(old.getText().toString().equals("")||password.getText().toString().equals("")||password2.getText().toString().equals("")||!password.getText().toString().equals(password2.getText().toString()) )
                {

                }
                else
                {
                    // A new task per click; each shows its own progress dialog.
                    new doChangePassword().execute();
                }
            }
        });
    }

    private void bindControls() {
        old = (EditText)findViewById(R.id.oldPassword);
        password = (EditText) findViewById(R.id.password);
        password2 = (EditText)findViewById(R.id.rePassword);
        submit = (Button)findViewById(R.id.submit);
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The home arrow closes this screen; every other item goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            default:
                return super.onOptionsItemSelected(item);
            case android.R.id.home:
                finish();
                return true;
        }
    }
    /**
     * Posts the change and turns the server's single status value into a message; the result is
     * also kept in the status field.
     */
    private class doChangePassword extends AsyncTask<Void,Integer,String> {
        ProcessDialog p1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p1 = new ProcessDialog();
            p1.show(ChangePasswordActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            ArrayList<param> data = new ArrayList();
            data.add(new param("action","changePassword"));
            // The stored username is sent as the id; only the first new-password field is sent
            // because the click handler already made both equal.
            data.add(new param("id", sharedpreference.getusername(ChangePasswordActivity.this)));
            data.add(new param("old",old.getText().toString()));
            data.add(new param("password",password.getText().toString()));
            geturl g3 = new geturl();
            JSONObject jsonObject = g3.makeHttpRequestpost(getString(R.string.url), data);
            try{
                // Reads the value of the first element of the data array; a missing response, an
                // empty array or a missing key all throw and become "error".
                status = jsonObject.getJSONArray("data").getJSONObject(0).getString("value");
                Log.e("statusRegister",status);
            }
            catch (Exception e)
            {
                status = "error";
                Log.e("exceptionRegister",e.toString());
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            p1.dismiss();
            // "success" confirms and closes the screen, "wrong" reports that the old password did
            // not match, and any other value, including "error", shows a generic failure.
            if(result.equals("success")){
                AppMsg.makeText(ChangePasswordActivity.this,"Password changed successfully...", AppMsg.STYLE_INFO).show();
                Toast.makeText(ChangePasswordActivity.this.getApplicationContext(), "Password changed successfully", Toast.LENGTH_SHORT).show();
                finish();
            }
            else if (result.equals("wrong"))
            {
                // The screen stays open so the user can correct the old password and submit again.
                AppMsg.makeText(ChangePasswordActivity.this, "Old password not matched...!", AppMsg.STYLE_ALERT).show();

            }
            else{
                AppMsg.makeText(ChangePasswordActivity.this, "For some reason updation failed...!", AppMsg.STYLE_ALERT).show();
            }
        }
    }
}
