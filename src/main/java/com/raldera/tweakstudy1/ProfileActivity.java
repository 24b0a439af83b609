/*
 * Shows the signed-in user's profile from the server in the registration layout, lets the user
 * edit it and change the picture, then posts the changes back. onCreate binds the views, wires the
 * listeners and starts getProfileData, whose background step fills the string fields that
 * onPostExecute copies into the views and that doUpdateProfile later reads (userid, type, gender).
 * onActivityResult sets imagePath and imageStatus, and checkEmailAvailable sets EmailStatus, both
 * of which the submit path reads. All three AsyncTasks write the shared status field from their
 * background threads and hand it to onPostExecute.
 */
package com.raldera.tweakstudy1;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.devspark.appmsg.AppMsg;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raldera.tweakstudy1.Util.ProcessDialog;
import com.raldera.tweakstudy1.Util.Upload;
import com.raldera.tweakstudy1.Util.allcontrols;
import com.raldera.tweakstudy1.Util.geturl;
import com.raldera.tweakstudy1.Util.param;
import com.raldera.tweakstudy1.Util.sharedpreference;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {
    EditText userName, password, confirmPassword, firstName, lastName, birthdate, emailId, collegeName, contactNo;
    RadioButton maleRadio, femaleRadio;
    Button btnSubmit;
    /**
     * status holds the last task's result, such as "valid", "exists" or "error". imagePath holds
     * the server's picture path after loading, then a local file path once a new picture is
     * picked.
     */
    String status, imagePath;
    /**
     * type starts as "" so the facebook check in the picture click handler works before the
     * profile has loaded.
     */
    String gender,id,fname,lname,userid,passwordtxt,dob,email,clg_name,contact_no,image,type="";
    ImageView profilePic;
    /**
     * Either "no" or "exists", set by checkEmailAvailable. Submit is refused while it is "exists".
     */
    String EmailStatus = "no";
    /**
     * Becomes "yes" once a new picture has been picked and previewed. doUpdateProfile then sends
     * it and uploads imagePath.
     */
    String imageStatus = "no";
    /**
     * Request code for the gallery picker. The camera uses 1, and onActivityResult treats any code
     * other than 1 as a gallery result.
     */
    private static final int SELECT_FILE = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        getSupportActionBar().setTitle("Change Profile");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_arrow_back);
        BindControls();
        // Install an empty VM policy (no VM checks enabled)
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        ClickMethods();

        // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exist only from API 21, so older
        // devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        TweakStudyApplication application = (TweakStudyApplication) getApplication();
        application.sendanalyticactivity("ProfilePage");
        // Started after BindControls so that onPostExecute has non-null views to fill.
        new getProfileData().execute();
    }

    private void ClickMethods() {
        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Facebook accounts get a message instead of the picker. Until the profile has
                // loaded, type is "", so the picker opens for any user.
                if(type.equals("facebook"))
                {
                    AppMsg.makeText(ProfileActivity.this, "Facebook User Can't Change Profile Picture", AppMsg.STYLE_CONFIRM).show();                }
                else{
                    // The handler below matches these labels by text, so a renamed label must be
                    // renamed in the comparisons too.
                    final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                    TextView textView = new TextView(ProfileActivity.this);
                    textView.setLayoutParams(new ViewGroup.LayoutParams
                            (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    textView.setText("Add Photo!");
                    textView.setPadding(20, 20, 20, 20);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(25);
                    textView.setBackgroundColor(getResources().getColor(R.color.material_blue_grey_300));
                    builder.setCustomTitle(textView);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            if (items[item].equals("Take Photo")) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera writes its full-size photo to temp.jpg at the root of
                                // external storage. onActivityResult finds the photo by that same
                                // name.
                                File f = new File(android.os.Environment
                                        .getExternalStorageDirectory(), "temp.jpg");
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                                startActivityForResult(intent, 1);
                            } else if (items[item].equals("Choose from Library")) {
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.setType("image/*");
                                // Wrapped in a chooser so the user can pick which gallery app to
                                // use. The result comes back with SELECT_FILE.
                                startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                            } else if (items[item].equals("Cancel")) {
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();
                }

            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every one of the six visible fields must be non-empty. Whitespace-only text
                // still passes, because only exact "" is rejected.
                if (!firstName.getText().toString().equals("") && !lastName.getText().toString().equals("") &&
                        !birthdate.getText().toString().equals("") && !emailId.getText().toString().equals("") &&
                        !collegeName.getText().toString().equals("") && !contactNo.getText().toString().equals("")) {
                    if (!isValidEmail(emailId.getText().toString())) {
                        AppMsg.makeText(ProfileActivity.this, "Email address is not valid...!", AppMsg.STYLE_ALERT).show();
                    } else {
                        // Relies on the last checkEmailAvailable result. If the check failed,
                        // EmailStatus is "no" and the update goes ahead.
                        if (EmailStatus.equals("no")) {
                            // Female is chosen whenever male is not checked, including when
                            // neither radio button is checked.
                            if (maleRadio.isChecked()) {
                                gender = "male";
                            } else {
                                gender = "female";
                            }
                            new doUpdateProfile().execute();
                        } else {
                            AppMsg.makeText(ProfileActivity.this, "EmailID already exists...", AppMsg.STYLE_CONFIRM).show();
                        }
                    }
                } else {
                    AppMsg.makeText(ProfileActivity.this, "Please fill all details", AppMsg.STYLE_ALERT).show();
                }
            }
        });
        // The check runs when the email field loses focus. BindControls disables this field, and a
        // disabled field cannot gain focus, so EmailStatus stays "no" while it stays disabled.
        emailId.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    new checkEmailAvailable().execute();
                }
            }
        });
    }

    /**
     * Reuses the registration layout. The username and password fields are hidden and the submit
     * button is relabelled, so only profile fields show.
     */
    private void BindControls() {
        userName = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        confirmPassword = (EditText) findViewById(R.id.confirmPassword);
        firstName = (EditText) findViewById(R.id.firstName);
        lastName = (EditText) findViewById(R.id.lastName);
        birthdate = (EditText) findViewById(R.id.birthDate);
        emailId = (EditText) findViewById(R.id.emailId);
        // The email shown is the one loaded from the server and cannot be edited here.
        emailId.setEnabled(false);
        collegeName = (EditText) findViewById(R.id.college);
        contactNo = (EditText) findViewById(R.id.contactNo);
        btnSubmit = (Button) findViewById(R.id.submit);
        btnSubmit.setText("Update");
        maleRadio = (RadioButton) findViewById(R.id.genderMale);
        femaleRadio = (RadioButton) findViewById(R.id.genderFemale);
        allcontrols.setdatepicker(birthdate, ProfileActivity.this);
        profilePic = (ImageView) findViewById(R.id.profilePic);
        userName.setVisibility(View.GONE);
        password.setVisibility(View.GONE);
        confirmPassword.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Cancelled or failed picks are ignored, so the preview, imagePath and imageStatus stay
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {

                // Scans the storage root for temp.jpg. If it is missing, f stays the directory,
                // decodeFile returns null, createScaledBitmap throws, and the empty catch leaves
                // imageStatus as it was.
                File f = new File(Environment.getExternalStorageDirectory().toString());
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }

                try {
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), bitmapOptions);
                    imagePath = f.getAbsolutePath();
                    // The 120x120 bitmap, scaled without keeping the aspect ratio, is only for
                    // preview. imagePath still points at the full-size file that doUpdateProfile
                    // uploads.
                    bitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, false);
                    profilePic.setImageBitmap(bitmap);
                    imageStatus = "yes";

                } catch (Exception e) {

                }
            } else {

                try {
                    // The gallery returns a content Uri. getPath turns it into a file path,
                    // because decodeFile and the upload both need a path.
                    Uri selectedImage = data.getData();
                    String ImagePath = getPath(selectedImage, this);
                    Bitmap bitmap = BitmapFactory.decodeFile(ImagePath,
                            new BitmapFactory.Options());
                    bitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, false);
                    profilePic.setImageBitmap(bitmap);
                    Log.d("path",ImagePath);
                    imagePath = ImagePath;
                    imageStatus = "yes";

                } catch (Exception e) {

                    Log.e("TakePhoto", e.toString());
                }
            }
        }
    }

    /**
     * Queries the MediaStore DATA column for the Uri and returns the value in the first row.
     * managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
     */
    public String getPath(Uri uri, Activity activity) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = activity
                .managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow just closes this screen without saving.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the profile. doInBackground stores each value in an activity field, and onPostExecute
     * then copies them into the views on the main thread.
     */
    private class getProfileData extends AsyncTask<Void, Integer, String> {
        ProcessDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProcessDialog();
            progressDialog.show(ProfileActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {

            List<param> nameValuePairs = new ArrayList<param>();
            nameValuePairs.add(new param("action", "getProfile"));
            // The server is asked for the profile of the identifier saved by
            // sharedpreference.getusername.
            nameValuePairs.add(new param("uid", sharedpreference.getusername(ProfileActivity.this)));
            geturl jsonParser = new geturl();
            JSONObject json = jsonParser
                    .makeHttpRequestpost(
                            ProfileActivity.this.getString(R.string.url),
                            nameValuePairs);

            // Every value comes from the first object of the "data" array. A null response, an
            // empty array or any missing key throws, and the catch reports "error" for the whole
            // load.
            try {
                id = json.getJSONArray("data").getJSONObject(0)
                        .getString("id");

                fname = json.getJSONArray("data").getJSONObject(0)
                        .getString("fname");

                lname = json.getJSONArray("data").getJSONObject(0)
                        .getString("lname");

                userid = json.getJSONArray("data").getJSONObject(0)
                        .getString("userid");

                passwordtxt = json.getJSONArray("data").getJSONObject(0)
                        .getString("password");

                dob = json.getJSONArray("data").getJSONObject(0)
                        .getString("dob");

                email = json.getJSONArray("data").getJSONObject(0)
                        .getString("email");

                clg_name = json.getJSONArray("data").getJSONObject(0)
                        .getString("clg_name");

                contact_no = json.getJSONArray("data").getJSONObject(0)
                        .getString("contact_no");

                image = json.getJSONArray("data").getJSONObject(0)
                        .getString("image");

                gender = json.getJSONArray("data").getJSONObject(0)
                        .getString("gender");
                type = json.getJSONArray("data").getJSONObject(0)
                        .getString("type");
                // For non-facebook users this server imagePath is what onPostExecute displays. It
                // stays in imagePath until the user picks a new picture.
                imagePath = json.getJSONArray("data").getJSONObject(0)
                        .getString("imagePath");

                // Reached only when every key was read, so onPostExecute can trust that all fields
                // are set.
                status = "valid";
                Log.e("statusRegister", status);
            } catch (Exception e) {
                status = "error";
                Log.e("exceptionRegister", e.toString());
            }

            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result.equals("valid")) {
                 firstName.setText(fname);
                lastName.setText(lname);
                birthdate.setText(dob);
                emailId.setText(email);
                collegeName.setText(clg_name);
                contactNo.setText(contact_no);
                // Any gender value other than exactly "male" checks the female button.
                if (gender.equals("male")) {
                    maleRadio.setChecked(true);
                } else {
                    femaleRadio.setChecked(true);
                }

                // The image loader is configured on every successful load, just before it is used.
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ProfileActivity.this).build();
                ImageLoader.getInstance().init(config);
                try{

                    // Facebook picture URLs come URL-encoded with escaped ampersands. For example
                    // "a%3D1%26amp%3Bb%3D2" decodes to "a=1&amp;b=2" and then becomes "a=1&b=2".
                    if(type.equals("facebook"))
                    {

                        Log.d("imagesrc", URLDecoder.decode(image).replace("&amp;", "&"));
                        ImageLoader.getInstance().displayImage(URLDecoder.decode(image).replace("&amp;", "&"), profilePic);

                    }else{
                        // Other accounts show the picture from the server-supplied imagePath.
                        ImageLoader.getInstance().displayImage(imagePath, profilePic);
                    }
                }catch(Exception e)
                {
                    Log.e("ImageLoaderProfile",e.getMessage());
                }

            } else {
                // Shown whenever the load returned anything but "valid", including a missing
                // response.
                AppMsg.makeText(ProfileActivity.this, "For some reason registration failed...!", AppMsg.STYLE_ALERT).show();
            }


        }
    }
    /**
     * Sends the edited profile. If the server accepts it and a new picture was picked, the picture
     * is uploaded in a second request.
     */
    private class doUpdateProfile extends AsyncTask<Void, Integer, String> {
        ProcessDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProcessDialog();
            progressDialog.show(ProfileActivity.this);
        }


        @Override
        protected String doInBackground(Void... params) {

            List<param> nameValuePairs = new ArrayList<param>();
            nameValuePairs.add(new param("action", "updateProfile"));
            // "id" carries the stored sharedpreference value, while "uid" carries the userid
            // returned by getProfileData. Both come from different sources and both are sent.
            nameValuePairs.add(new param("id", sharedpreference.getusername(ProfileActivity.this)));
            nameValuePairs.add(new param("uid", userid));
            nameValuePairs.add(new param("gender", gender));
            nameValuePairs.add(new param("fname", firstName.getText().toString()));
            nameValuePairs.add(new param("lname", lastName.getText().toString()));
            nameValuePairs.add(new param("bdate", birthdate.getText().toString()));
            nameValuePairs.add(new param("email", emailId.getText().toString()));
            nameValuePairs.add(new param("clg", collegeName.getText().toString()));
            nameValuePairs.add(new param("contact", contactNo.getText().toString()));
            // imageStatus tells the server whether a picture will follow. The "image" field is
            // sent empty because the file goes through Upload instead.
            nameValuePairs.add(new param("imageStatus",imageStatus));
            nameValuePairs.add(new param("type",type));
            nameValuePairs.add(new param("image", ""));
            Log.e("gender",gender);

            geturl jsonParser = new geturl();
            JSONObject json = jsonParser
                    .makeHttpRequestpost(
                            ProfileActivity.this.getString(R.string.url),
                            nameValuePairs);

            try {
                // The server's verdict is the "value" key of the first data object, and "valid"
                // means accepted.
                status = json.getJSONArray("data").getJSONObject(0)
                        .getString("value");
                Log.e("statusRegister", status);
            } catch (Exception e) {
                status = "error";
                Log.e("exceptionRegister", e.toString());
            }

            // The upload runs only after the profile update succeeds and a new picture was chosen.
            // An upload failure is only logged, so status stays "valid" and the screen still
            // reports success.
            if (status.equals("valid"))
            {
                if(imageStatus.equals("yes")){
                    try {
                        Upload uploadObject = new Upload();
                        // The upload target is the same server URL with the action and userid in
                        // the query string.
                        String imageupload = uploadObject.uploadFile(imagePath, ProfileActivity.this.getString(R.string.url) + "?action=uploadProfilePic&uid=" + userid);
                        Log.d("imageupload",userid+" "+imagePath);
                        Log.e("ImageUpload", imageupload);
                    } catch (Exception e) {
                        Log.e("UploadImagePRofile", e.getMessage().toString());
                    }
                }
            }

            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // On success both messages are shown and the activity closes, returning to the
            // previous screen.
            if (result.equals("valid"))
            {
                AppMsg.makeText(ProfileActivity.this, "profile updated successfully...", AppMsg.STYLE_INFO).show();
                Toast.makeText(getApplicationContext(), "Profile Updated Successfully", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                AppMsg.makeText(ProfileActivity.this, "For some reason updation failed...!", AppMsg.STYLE_ALERT).show();
            }
        }
    }

    /**
     * Asks the server whether the typed email is already registered and records the answer in
     * EmailStatus for the submit handler.
     */
    private class checkEmailAvailable extends AsyncTask<Void, Integer, String> {
        ProcessDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProcessDialog();
            progressDialog.show(ProfileActivity.this);
        }


        @Override
        protected String doInBackground(Void... params) {

            List<param> nameValuePairs = new ArrayList<param>();
            nameValuePairs.add(new param("action", "checkEmailIfExists"));
            // Reads the field's text from the background thread at the moment the task runs.
            nameValuePairs.add(new param("eid", emailId.getText().toString()));
            geturl jsonParser = new geturl();
            JSONObject json = jsonParser
                    .makeHttpRequestpost(
                            ProfileActivity.this.getString(R.string.url),
                            nameValuePairs);

            try {
                status = json.getJSONArray("data").getJSONObject(0)
                        .getString("value");
                Log.d("statusRegister", status);
            } catch (Exception e) {
                status = "error";
                Log.d("exceptionRegister", e.toString());
            }

            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Only the exact reply "exists" blocks submit. Any other reply, including "error" from
            // a failed request, resets EmailStatus to "no".
            if (result.equals("exists")) {
                AppMsg.makeText(ProfileActivity.this, "EmailID already exists...", AppMsg.STYLE_CONFIRM).show();
                EmailStatus = "exists";
            } else {
                EmailStatus = "no";
            }
        }
    }
}
