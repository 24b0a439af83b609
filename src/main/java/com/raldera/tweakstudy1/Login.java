/*
 * Signs a user in, either with a username and password posted to the app's server or through
 * Facebook, and moves on to Homepage once a session id is stored. onCreate binds the views, wires
 * the click handlers and registers the Facebook callback. If sharedpreference already holds a
 * username other than "no", it jumps straight to Homepage. Each network action runs in its own
 * AsyncTask: it shows a ProcessDialog, posts param pairs to the R.string.url endpoint through
 * geturl, reads the first element of the reply's "data" array and reports the outcome with AppMsg.
 * The Facebook path fills the profile fields from a Graph "me" request and only then starts
 * doRegister, which reads them.
 */
package com.raldera.tweakstudy1;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.devspark.appmsg.AppMsg;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.raldera.tweakstudy1.Util.ProcessDialog;
import com.raldera.tweakstudy1.Util.geturl;
import com.raldera.tweakstudy1.Util.param;
import com.raldera.tweakstudy1.Util.sharedpreference;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    EditText Username, Password;
    Button Submit, ForgetPassword;
    TextView Register;

    /**
     * Profile fields written by the Graph callback on the UI thread and read by doRegister in the
     * background. They stay null until a Facebook login completes.
     */
    String first_name, last_name, email, gender, birthday, id, picture;
    CallbackManager callbackManager;
    LoginButton loginButton;

    /**
     * Returns true only when an active network exists and is connected or still connecting. A null
     * network info counts as offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // BindControls must run before ClickMethods, because the listeners are attached to the
        // fields it assigns. In the other order setOnClickListener would be called on null.
        BindControls();
        ClickMethods();
        facebookactivity();

        // Being offline only shows a warning. The screen still works, and later requests fail into
        // their "error" branches.
        if (!isOnline()) {
            AppMsg.makeText(Login.this, "Internet Not Available !!",
                    AppMsg.STYLE_ALERT).show();
        }

        // Any stored username other than the literal "no" is treated as an existing session, so
        // the login screen is closed and Homepage opened.
        if (!sharedpreference.getusername(Login.this).equals("no")) {
            Intent intent = new Intent(Login.this, Homepage.class);
            finish();
            startActivity(intent);
        }
    }

    private void facebookactivity() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.raldera.tweakstudy1",
                    PackageManager.GET_SIGNATURES);
            // Logs a Base64 SHA digest of each signing certificate of this package. A missing
            // package or algorithm is only logged, and the callback setup below still runs.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("error", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.d("error", e.toString());
        }

        callbackManager = CallbackManager.Factory.create();
        loginButton = (LoginButton) findViewById(R.id.login_button);

        // These callbacks fire only after onActivityResult hands the login result to
        // callbackManager.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("data", loginResult.toString());
                // Runs asynchronously. The callback receives the JSON built from the "fields"
                // parameter set below.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.v("DATASTRING FROM FB", response.toString());
                        try {
                            // id, first_name and last_name are required. If any is missing, the
                            // JSONException is caught below and doRegister never starts.
                            id = object.getString("id");
                            first_name = object.getString("first_name");
                            last_name = object.getString("last_name");
                            try {
                                // Email is optional. For example, with no "email" key, email takes
                                // the id value, so the signup request sends the id as both email
                                // and uid.
                                email = object.getString("email");
                            } catch (Exception e) {
                                email = id;
                                Log.d("exception", e.toString());
                            }

                            // optString yields an empty string when gender is absent, so this line
                            // never throws.
                            gender = object.optString("gender");
                            // Birthday is requested in the fields list but always sent to the
                            // server as empty.
                            birthday = "";
                            try {
                                // Reads the nested picture.data.url path returned for
                                // picture.type(large). Any missing level leaves picture empty
                                // instead of aborting signup.
                                picture = object.getJSONObject("picture").getJSONObject("data").getString("url");
                            } catch (Exception e) {
                                picture = "";
                                Log.d("exception", e.toString());
                            }
                            // Started only after every profile field above has been assigned,
                            // since doRegister reads them when it runs.
                            new doRegister().execute();

                            Log.d("email", email);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // The names here must match the keys read in onCompleted, such as first_name and
                // picture.
                parameters.putString("fields", "id,name,email,gender,birthday,picture.type(large),first_name,last_name");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.d("cancel", "cencel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d("FBerror", exception.toString());
            }
        });


    }

    /**
     * Attaches the three click handlers: login, forgot password, and opening the Register screen.
     */
    private void ClickMethods() {
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are checked after trimming, but DoLogin sends the untrimmed text. A
                // password of only spaces is rejected here.
                if (!Username.getText().toString().trim().equals("")
                        && !Password.getText().toString().trim().equals("")) {
                    new DoLogin().execute();
                } else {
                    AppMsg.makeText(Login.this, "Please Fill both fields.",
                            AppMsg.STYLE_ALERT).show();
                }
            }
        });

        ForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the username is needed to request a password reset. The password field is
                // ignored.
                if (Username.getText().toString().trim().equals("")) {
                    AppMsg.makeText(Login.this,
                            "Please Fill Username.", AppMsg.STYLE_ALERT).show();
                } else {
                    new forgotpassword().execute();
                }
            }
        });

        Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this,
                        Register.class);
                Login.this.startActivity(intent);
            }
        });
    }

    /**
     * Looks up the views from activity_login. It must run after setContentView, or findViewById
     * returns null.
     */
    private void BindControls() {
        Username = (EditText) findViewById(R.id.username);
        Password = (EditText) findViewById(R.id.password);
        Submit = (Button) findViewById(R.id.submit);
        ForgetPassword = (Button) findViewById(R.id.forgetpass);
        Register = (TextView) findViewById(R.id.register);
    }

    /**
     * Forwards every activity result to the Facebook CallbackManager. Without this, onSuccess,
     * onCancel and onError in facebookactivity would never be called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts a forgetpassword action for the typed username and maps the server's status to a
     * message.
     */
    private class forgotpassword extends AsyncTask<Void, Integer, String> {
        ProcessDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog

            progressDialog = new ProcessDialog();
            progressDialog.show(Login.this);

        }

        @Override
        protected String doInBackground(Void... params) {
            List<param> parameters = new ArrayList<param>();

            parameters.add(new param("action", "forgetpassword"));
            // Read on the background thread. The text is sent as typed, without trimming.
            parameters.add(new param("username", Username.getText().toString()));

            JSONObject json = new geturl().makeHttpRequestpost(getString(R.string.url), parameters);
            String value = "";
            try {

                json.getJSONArray("data");

                // Takes "status" from the first "data" element. Any exception, such as an empty
                // array or a missing key, turns into "error".
                value = json.getJSONArray("data").getJSONObject(0).getString("status");
            } catch (Exception e) {
                value = "error";
                Log.d("exception", e.toString());
            }
            return value;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Only "error", "notfound" and "valid" produce a message. Any other status dismisses
            // the dialog silently.
            if (result.equals("error")) {
                AppMsg.makeText(Login.this,
                        "Oops Some Error Occured, Please Try Again",
                        AppMsg.STYLE_ALERT).show();
            } else if (result.equals("notfound")) {
                AppMsg.makeText(Login.this, "UserID not found.",
                        AppMsg.STYLE_CONFIRM).show();
            } else if (result.equals("valid")) {
                AppMsg.makeText(Login.this,
                        "Mail Sent on your registered email address.",
                        AppMsg.STYLE_INFO).show();
            }
        }
    }

    // //////////////////////////// Register
    private class doRegister extends AsyncTask<Void, Integer, String> {
        /**
         * Dialog of the Facebook signup task, shown in onPreExecute and dismissed in
         * onPostExecute. The task sends the profile fields collected by the Graph callback.
         */
        ProcessDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog

            progressDialog = new ProcessDialog();
            progressDialog.show(Login.this);
        }

        @Override
        protected String doInBackground(Void... params) {

            List<param> parameters = new ArrayList<param>();

            // Signup uses type "facebook" with empty college, password and contact. uid repeats
            // email, which may hold the Facebook id.
            parameters.add(new param("action", "signup"));

            parameters.add(new param("gender", gender));
            parameters.add(new param("fname", first_name));
            parameters.add(new param("lname", last_name));
            parameters.add(new param("bdate", birthday));
            parameters.add(new param("email", email));
            parameters.add(new param("image", picture));
            parameters.add(new param("type", "facebook"));
            parameters.add(new param("clg", ""));
            parameters.add(new param("pwd", ""));
            parameters.add(new param("uid", email));
            parameters.add(new param("contact", ""));

            JSONObject json = new geturl().makeHttpRequestpost(getString(R.string.url), parameters);

            String value = "";
            try {
                value = json.getJSONArray("data").getJSONObject(0)
                        .getString("value");
                // The session is stored only on "valid": the server's id as the username, plus
                // email, login type, picture URL and a display name joined with a space, e.g. "A"
                // and "B" give "A B".
                if (value.equals("valid")) {
                    sharedpreference.setusername(json.getJSONArray("data")
                            .getJSONObject(0).getString("id"), Login.this);
                    sharedpreference.setvalue(sharedpreference.EmailID,
                            email, Login.this);
                    sharedpreference.setvalue(sharedpreference.logintype, "facebook", Login.this);
                    Log.d("url", picture);
                    sharedpreference.setvalue(sharedpreference.ProfilePic,
                            picture, Login.this);
                    sharedpreference.setvalue(sharedpreference.User, first_name + " " + last_name, Login.this);

                }
                Log.d("statusRegister", value);
            } catch (Exception e) {
                Log.d("exceptionRegister", e.toString());
                value = "error";
            }
            return value;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            // Any other result, including "error" from a failed parse, keeps the user on this
            // screen with a failure message.
            if (result.equals("valid")) {
                AppMsg.makeText(Login.this,
                        "registerd successfully. Redirecting To Home Page",
                        AppMsg.STYLE_INFO).show();
                Intent inten = new Intent(Login.this, Homepage.class);
                finish();
                startActivity(inten);
            } else {
                AppMsg.makeText(Login.this,
                        "For some reason registration failed...!",
                        AppMsg.STYLE_ALERT).show();
            }
        }
    }

    /**
     * Posts the typed credentials with action "Login" and turns the server's answer into one of
     * the result codes handled in onPostExecute.
     */
    private class DoLogin extends AsyncTask<Void, Integer, String> {
        ProcessDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog

            progressDialog = new ProcessDialog();
            progressDialog.show(Login.this);
        }

        @Override
        protected String doInBackground(Void... params) {

            List<param> parameters = new ArrayList<param>();

            parameters.add(new param("action", "Login"));

            // The username box is sent under the key "email".
            parameters.add(new param("email", Username.getText().toString()));
            parameters.add(new param("password", Password.getText().toString()));

            JSONObject json = new geturl().makeHttpRequestpost(getString(R.string.url), parameters);

            String value = "";
            try {
                JSONArray getdata = json.getJSONArray("data");
                // An empty "data" array is treated as an error rather than as invalid credentials.
                if (getdata.length() > 0) {
                    value = json.getJSONArray("data").getJSONObject(0)
                            .getString("value");

                    // "notconfirm", "invalid" and "block" pass through unchanged, any other value
                    // becomes "error", and "valid" becomes "yes" after the session is saved.
                    if (value.equals("valid")) {
                        String ID = json.getJSONArray("data").getJSONObject(0)
                                .getString("id");
                        String Email = json.getJSONArray("data")
                                .getJSONObject(0).getString("email");
                        // The display name stored as User comes from the server's "userid" field.
                        String Name = json.getJSONArray("data").getJSONObject(0)
                                .getString("userid");

                        String ProfilePic = json.getJSONArray("data").getJSONObject(0)
                                .getString("image");

                        sharedpreference.setusername(ID, Login.this);
                        sharedpreference.setvalue(sharedpreference.EmailID,
                                Email, Login.this);
                        sharedpreference.setvalue(sharedpreference.ProfilePic,
                                ProfilePic, Login.this);
                        sharedpreference.setvalue(sharedpreference.User,
                                Name, Login.this);
                        sharedpreference.setvalue(sharedpreference.logintype,
                                "normaluser", Login.this);
                        // "yes" is the only result that leads to Homepage in onPostExecute.
                        value = "yes";
                    } else if (value.equals("notconfirm")) {
                        value = "notconfirm";
                    } else if (value.equals("invalid")) {
                        value = "invalid";
                    } else if (value.equals("block")) {
                        value = "block";
                    } else {
                        value = "error";
                    }

                } else {
                    Log.d("status", "");
                    value = "error";
                }
            } catch (Exception e) {
                Log.d("exception", e.toString());
                value = "error";
            }
            return value;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // dismiss the dialog once done
            progressDialog.dismiss();

            // Each code gets its own message. Only "yes" finishes this activity and opens
            // Homepage.
            if (result.equals("error")) {
                AppMsg.makeText(Login.this,
                        "Oops Some Error Occured, Please Try Again",
                        AppMsg.STYLE_ALERT).show();
            } else if (result.equals("invalid")) {
                AppMsg.makeText(Login.this, "Invalid UserID or Password.",
                        AppMsg.STYLE_ALERT).show();
            } else if (result.equals("notconfirm")) {
                AppMsg.makeText(Login.this,
                        "Please Confirm Your Email Address.", AppMsg.STYLE_CONFIRM)
                        .show();
            } else if (result.equals("block")) {
                AppMsg.makeText(Login.this,
                        "You are Block due to some reasons. Please contact on Support-Email given on Website.",
                        AppMsg.STYLE_CONFIRM).show();
            } else if (result.equals("yes")) {
                AppMsg.makeText(Login.this,
                        "Successfully Login. Redirecting to HomePage... ",
                        AppMsg.STYLE_INFO).show();
                Intent inten = new Intent(Login.this, Homepage.class);
                finish();
                startActivity(inten);
            }
        }
    }
}
