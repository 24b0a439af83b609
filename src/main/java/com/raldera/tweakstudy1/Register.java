/*
 * Collects sign-up details, checks them locally, then runs a background task that first asks the
 * server whether the e-mail is already registered and, only if not, sends the signup request with
 * every field. The task's string result picks the message shown afterwards, and a "valid" reply
 * closes the screen so the user can sign in. Network and parsing failures are folded into "error"
 * and shown as a generic failure.
 */
package com.raldera.tweakstudy1;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.devspark.appmsg.AppMsg;
import com.raldera.tweakstudy1.Util.ProcessDialog;
import com.raldera.tweakstudy1.Util.allcontrols;
import com.raldera.tweakstudy1.Util.geturl;
import com.raldera.tweakstudy1.Util.param;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Makes a new account on the server with the register layout that ProfileActivity shares.
 */
public class Register extends AppCompatActivity {
    EditText userName, password, confirmPassword, firstName, lastName, birthdate, emailId, collegeName, contactNo;
    RadioButton maleRadio;
    Button btnSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        getSupportActionBar().setTitle("Register");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Fields must be bound before the click listener below reads them.
        BindControls();
        ((TweakStudyApplication) getApplication()).sendanalyticactivity("RegisterPage");
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every text field is required; trimming means a field of only spaces counts as
                // empty, and the first empty one stops the submit.
                EditText[] fields = {userName, password, confirmPassword, firstName, lastName, birthdate, emailId, collegeName, contactNo};
                for (EditText field : fields) {
                    if (field.getText().toString().trim().equals("")) {
                        AppMsg.makeText(Register.this, "Please fill all details", AppMsg.STYLE_ALERT).show();
                        return;
                    }
                }
                // Passwords are compared untrimmed and case-sensitively, so a trailing space in
                // one of them makes them differ.
                if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
                    AppMsg.makeText(Register.this, "Passwords do not match...!", AppMsg.STYLE_ALERT).show();
                } else if (!ProfileActivity.isValidEmail(emailId.getText().toString())) {
                    AppMsg.makeText(Register.this, "Email address is not valid...!", AppMsg.STYLE_ALERT).show();
                } else {
                    // Each tap that passes the checks starts a new task; the progress dialog it
                    // shows is not cancelable and stays up until the reply is handled.
                    new doRegister().execute();
                }
            }
        });
    }

    private void BindControls() {
        userName = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        confirmPassword = (EditText) findViewById(R.id.confirmPassword);
        firstName = (EditText) findViewById(R.id.firstName);
        lastName = (EditText) findViewById(R.id.lastName);
        birthdate = (EditText) findViewById(R.id.birthDate);
        emailId = (EditText) findViewById(R.id.emailId);
        collegeName = (EditText) findViewById(R.id.college);
        contactNo = (EditText) findViewById(R.id.contactNo);
        maleRadio = (RadioButton) findViewById(R.id.genderMale);
        btnSubmit = (Button) findViewById(R.id.submit);
        // The shared layout has a profile picture view that sign-up does not use, so it is hidden.
        findViewById(R.id.profilePic).setVisibility(View.GONE);
        // The birth date field opens a picker instead of the keyboard and is filled as yyyy-MM-dd.
        allcontrols.setdatepicker(birthdate, Register.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks whether the e-mail is taken, then signs up; returns "emailexists", the server's value
     * ("exists" then means the user name is taken) or "error".
     */
    private class doRegister extends AsyncTask<Void, Integer, String> {
        ProcessDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProcessDialog();
            progressDialog.show(Register.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                List<param> check = new ArrayList<param>();
                check.add(new param("action", "checkEmailIfExists"));
                check.add(new param("eid", emailId.getText().toString()));
                // makeHttpRequestpost returns null on failure; the dereference below then throws
                // inside the try and the task reports "error".
                JSONObject json = new geturl().makeHttpRequestpost(getString(R.string.url), check);
                // The server answers in data[0].value; "exists" here means the e-mail is taken,
                // and returning early means no signup request is sent.
                if (json.getJSONArray("data").getJSONObject(0).getString("value").equals("exists")) {
                    return "emailexists";
                }
                List<param> parameters = new ArrayList<param>();
                parameters.add(new param("action", "signup"));
                // Gender is "male" only when that radio button is checked; any other state,
                // including neither checked, is sent as "female".
                parameters.add(new param("gender", maleRadio.isChecked() ? "male" : "female"));
                parameters.add(new param("fname", firstName.getText().toString()));
                parameters.add(new param("lname", lastName.getText().toString()));
                parameters.add(new param("bdate", birthdate.getText().toString()));
                parameters.add(new param("email", emailId.getText().toString()));
                // No picture is sent at sign-up, matching the hidden picture view.
                parameters.add(new param("image", ""));
                parameters.add(new param("type", "normaluser"));
                parameters.add(new param("clg", collegeName.getText().toString()));
                parameters.add(new param("pwd", password.getText().toString()));
                parameters.add(new param("uid", userName.getText().toString()));
                parameters.add(new param("contact", contactNo.getText().toString()));
                json = new geturl().makeHttpRequestpost(getString(R.string.url), parameters);
                // The signup reply's value is returned unchanged, so onPostExecute must know each
                // string the server can send.
                return json.getJSONArray("data").getJSONObject(0).getString("value");
            } catch (Exception e) {
                Log.d("exceptionRegister", e.toString());
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed first, so the message that follows is not hidden behind it.
            progressDialog.dismiss();
            // Only "valid" counts as success; any string other than the three known ones,
            // including "error", shows the generic failure.
            if (result.equals("valid")) {
                Toast.makeText(getApplicationContext(), "Registered successfully. Please sign in.", Toast.LENGTH_LONG).show();
                finish();
            } else if (result.equals("emailexists")) {
                AppMsg.makeText(Register.this, "EmailID already exists...", AppMsg.STYLE_CONFIRM).show();
            } else if (result.equals("exists")) {
                AppMsg.makeText(Register.this, "UserID already exists...", AppMsg.STYLE_CONFIRM).show();
            } else {
                AppMsg.makeText(Register.this, "For some reason registration failed...!", AppMsg.STYLE_ALERT).show();
            }
        }
    }
}
