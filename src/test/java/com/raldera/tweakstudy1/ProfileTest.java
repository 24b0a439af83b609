/*
 * Drives the profile and change-password screens against the server that JobTest's helpers talk
 * to. Each test first creates or signs in an account, storing its id and login type in
 * sharedpreference. It then opens Homepage, selects a menu item, checks which activity that
 * started and opens it with the same intent. Each click is followed by settle() before the
 * asserts, and results are read from the shown text, the latest toast or dialog, isFinishing(), or
 * a fresh request to the server. The picture test answers the camera intent by writing a real JPEG
 * to the file the screen asked for.
 */
package com.raldera.tweakstudy1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.raldera.tweakstudy1.Util.sharedpreference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Profile and change password, from Homepage's menu and drawer. */
public class ProfileTest extends JobTest {
    Context context = RuntimeEnvironment.getApplication();

    /** A new account on the server (password pw1), signed in as Login stores it; returns its user name. */
    private String signUp(String type, String email) throws Exception {
        // nanoTime makes the user name differ on every call, so repeated runs never meet an
        // account already on the server.
        String name = "u" + System.nanoTime();
        // With a null email the address is built from the name, so each account gets its own; a
        // given email is sent as it is, which badEmailIsRefused uses to sign up with a bare
        // number.
        JSONObject reply = post("signup", "type", type, "uid", name, "email", email == null ? name + "@example.com" : email,
                "pwd", "pw1", "fname", "Ravi", "lname", "Shah", "bdate", "2000-01-02", "clg", "VJTI",
                "contact", "12345", "gender", "male", "image", "");
        // The value stored as user name is the "id" from the server's reply, not the name this
        // method returns.
        sharedpreference.setusername(reply.getString("id"), context);
        // The stored login type lets the screens tell a "normaluser" account from a "facebook"
        // one, as the tests below rely on.
        sharedpreference.setvalue(sharedpreference.logintype, type, context);
        return name;
    }

    private <T extends Activity> T fromMenu(int item, Class<T> screen) {
        Homepage home = open(Homepage.class);
        // The item is looked up in the menu Homepage keeps as optionsMenu and handed straight to
        // onOptionsItemSelected, as a menu tap would be.
        home.onOptionsItemSelected(home.optionsMenu.findItem(item));
        Intent started = nextStarted();
        // Fails at once if the item started some other screen, before that screen is built from
        // the intent.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return open(screen, started);
    }

    /** Picks "Take Photo" and answers as a camera: a picture at the asked place, RESULT_OK. */
    private void takePhoto(ProfileActivity profile) throws Exception {
        profile.findViewById(R.id.profilePic).performClick();
        settle();
        // The picture tap opens an AlertDialog whose list has "Take Photo" first; the row is
        // clicked through the list so that the dialog's item listener runs.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Take Photo", items.getItemAtPosition(0));
        items.performItemClick(items.getChildAt(0), 0, 0);
        // No camera runs: the intent the screen started for a result is taken instead, and its
        // EXTRA_OUTPUT says where the photo must be written.
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 JPEG at quality 90 is written there, so the screen finds a real image
            // file when it reads that path.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries null data, as from a camera that wrote to EXTRA_OUTPUT, so the screen
        // must load the picture from the path it chose.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileShowsTheServersFieldsAndUpdateSavesThemWithANewPicture() throws Exception {
        String name = signUp("normaluser", null);
        ProfileActivity profile = fromMenu(R.id.menu_profile, ProfileActivity.class);
        // The profile fields are shown one per line in this order: first and last name, birth
        // date, e-mail, college, contact.
        assertTrue(shown(profile).contains("Ravi\nShah\n2000-01-02\n" + name + "@example.com\nVJTI\n12345\n"));
        // Only the college is changed, so the reopened screen's "SPIT" proves the update reached
        // the server.
        type(profile, R.id.college, "SPIT");
        takePhoto(profile);
        // The shown bitmap is not the 40 pixels wide that were written, so this pins the size
        // ProfileActivity displays the captured picture at.
        assertEquals(120, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.profilePic)).getDrawable()).getBitmap().getWidth());
        profile.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("Profile Updated Successfully", ShadowToast.getTextOfLatestToast());
        // A successful update closes the screen.
        assertTrue(profile.isFinishing());

        // A new instance loads the profile again, so what it shows comes from the server and not
        // from the edited views.
        ProfileActivity again = open(ProfileActivity.class);
        assertTrue(shown(again).contains("\nSPIT\n"));
        // imagePath is the failure message, so a mismatch prints the actual path; the uploaded
        // picture is named by the user name, an underscore and digits.
        assertTrue(again.imagePath, again.imagePath.matches("http://127.0.0.1:8086/pictures/" + name + "_\\d+\\.jpg"));
    }

    @Test
    public void emptyFieldIsRefused() throws Exception {
        signUp("normaluser", null);
        ProfileActivity profile = fromMenu(R.id.menu_profile, ProfileActivity.class);
        // One empty field is enough for the form to be refused and the screen kept open.
        type(profile, R.id.firstName, "");
        profile.findViewById(R.id.submit).performClick();
        settle();
        assertTrue(shown(profile).contains("Please fill all details"));
        assertFalse(profile.isFinishing());
    }

    @Test
    public void badEmailIsRefused() throws Exception {
        // a Facebook account that gave no e-mail: Login signs it up with the Facebook id as e-mail
        String id = String.valueOf(System.nanoTime());
        // The number is stored as the account's e-mail, so submitting the untouched fields fails
        // the e-mail check.
        signUp("facebook", id);
        ProfileActivity profile = fromMenu(R.id.menu_profile, ProfileActivity.class);
        profile.findViewById(R.id.submit).performClick();
        settle();
        assertTrue(shown(profile).contains("Email address is not valid...!"));
        assertFalse(profile.isFinishing());
    }

    @Test
    public void facebookUserCantChangeThePicture() {
        // This account signs in through Login's login_button, and the profile is reached from the
        // drawer rather than from the menu.
        open(Login.class).findViewById(R.id.login_button).performClick();
        settle();
        Homepage home = open(Homepage.class, nextStarted());
        DrawerTest.tapRow(home, null);
        ProfileActivity profile = open(ProfileActivity.class, nextStarted());
        profile.findViewById(R.id.profilePic).performClick();
        settle();
        assertTrue(shown(profile).contains("Facebook User Can't Change Profile Picture"));
        // The photo chooser must not open; a null latest dialog passes as well, since instanceof
        // is false for null.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void passwordChangeSucceedsAndCloses() throws Exception {
        String name = signUp("normaluser", null);
        ChangePasswordActivity change = fromMenu(R.id.menu_change_password, ChangePasswordActivity.class);
        type(change, R.id.oldPassword, "pw1");
        type(change, R.id.password, "pw2");
        type(change, R.id.rePassword, "pw2");
        change.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        // Logging in again with pw2 for the same user name shows the server saved the change and
        // did not just acknowledge it.
        assertEquals("valid", post("Login", "email", name, "password", "pw2").getString("value"));
    }

    @Test
    public void wrongOldPasswordIsReported() {
        signIn();
        ChangePasswordActivity change = fromMenu(R.id.menu_change_password, ChangePasswordActivity.class);
        // A wrong old password shows a message and leaves the screen open for another try.
        type(change, R.id.oldPassword, "not-it");
        type(change, R.id.password, "pw2");
        type(change, R.id.rePassword, "pw2");
        change.findViewById(R.id.submit).performClick();
        settle();
        assertTrue(shown(change).contains("Old password not matched...!"));
        assertFalse(change.isFinishing());
    }

    @Test
    public void facebookUserIsRefusedAPasswordChange() {
        signIn();
        // The login type is switched after signIn, so the same stored user counts as a "facebook"
        // account when the menu is used.
        sharedpreference.setvalue(sharedpreference.logintype, "facebook", context);
        Homepage home = open(Homepage.class);
        home.onOptionsItemSelected(home.optionsMenu.findItem(R.id.menu_change_password));
        assertEquals("Facebook User can't change password", ShadowToast.getTextOfLatestToast());
        // The menu refuses before starting any screen.
        assertNull(nextStarted());
    }

    @Test
    public void emptyOrDifferingFieldsSendNothing() {
        signIn();
        ChangePasswordActivity change = fromMenu(R.id.menu_change_password, ChangePasswordActivity.class);
        type(change, R.id.password, "pw2");
        type(change, R.id.rePassword, "pw2");
        change.findViewById(R.id.submit).performClick();   // old password empty
        // The old password is now filled, but the repeated password no longer matches the new one.
        type(change, R.id.oldPassword, "secret1");
        type(change, R.id.rePassword, "pw3");
        change.findViewById(R.id.submit).performClick();   // new ones differ
        settle();
        assertNull(ShadowDialog.getLatestDialog());   // no request: its progress dialog never showed
        // Neither refused submit closes the screen.
        assertFalse(change.isFinishing());
    }
}
