/*
 * Covers the Login screen and the Register form against the backend's seeded accounts.
 * signInWith() and forgot() fill Login's fields, click, and call settle() so that the server round
 * trip and its message complete. registerForm() reaches Register through Login's button and fills
 * every field, the birth date picker included. Results are read back from sharedpreference, from
 * the shown() texts and from nextStarted().
 */
package com.raldera.tweakstudy1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.raldera.tweakstudy1.Util.sharedpreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Start, sign in, forgot password, register, Facebook sign-in. */
public class LoginTest extends JobTest {
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Each call opens a fresh Login, and open() clears earlier messages, so a message left by a
     * previous attempt cannot satisfy the next check.
     */
    private Login signInWith(String user, String password) {
        Login login = open(Login.class);
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.submit).performClick();
        // Runs the queued request task and the reply handling; without this, no message or
        // preference change would have appeared yet.
        settle();
        return login;
    }

    @Test
    public void signInStoresTheUserAndOpensHome() {
        Login login = signInWith("student", "secret1");
        // The server's user id, 1 for student, is what gets stored as the username.
        assertEquals("1", sharedpreference.getusername(context));
        assertEquals("student@example.com", sharedpreference.getvalue(sharedpreference.EmailID, context));
        assertEquals("student", sharedpreference.getvalue(sharedpreference.User, context));
        assertEquals("normaluser", sharedpreference.getvalue(sharedpreference.logintype, context));
        assertEquals(Homepage.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void signInRefusalsShowTheirMessages() {
        assertTrue(shown(signInWith("student", "")).contains("Please Fill both fields."));
        assertTrue(shown(signInWith("student", "wrong")).contains("Invalid UserID or Password."));
        assertTrue(shown(signInWith("newbie", "secret2")).contains("Please Confirm Your Email Address."));
        assertTrue(shown(signInWith("blocked", "secret3")).contains("You are Block due to some reasons."));
        // After all four refusals, the username still holds its signed-out value no and nothing
        // has been started.
        assertEquals("no", sharedpreference.getusername(context));
        assertNull(nextStarted());
    }

    @Test
    public void signedInAlreadyGoesStraightHome() {
        // With a user already stored, Login hands over to Homepage at once and finishes.
        signIn();
        Login login = open(Login.class);
        assertEquals(Homepage.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    private String forgot(String user) {
        Login login = open(Login.class);
        ((EditText) login.findViewById(R.id.username)).setText(user);
        // The forgot-password action uses the username field only.
        login.findViewById(R.id.forgetpass).performClick();
        settle();
        return shown(login);
    }

    @Test
    public void forgotPasswordMailsARegisteredUser() {
        assertTrue(forgot("student").contains("Mail Sent on your registered email address."));
        // An empty name and an unknown user each get their own message.
        assertTrue(forgot("").contains("Please Fill Username."));
        assertTrue(forgot("nobody").contains("UserID not found."));
    }

    private Register registerForm(String email, String password2) {
        Login login = open(Login.class);
        login.findViewById(R.id.register).performClick();
        Register register = open(Register.class, nextStarted());
        // The two arrays pair up by index, so the third value, password2, goes into the confirm
        // field and lets a test force a mismatch.
        int[] fields = {R.id.username, R.id.password, R.id.confirmPassword, R.id.firstName, R.id.lastName,
                R.id.emailId, R.id.college, R.id.contactNo};
        String[] values = {"alice", "pass123", password2, "Alice", "Smith", email, "City College", "5550100"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) register.findViewById(fields[i])).setText(values[i]);
        }
        register.findViewById(R.id.birthDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May and the field then reads 2001-05-09.
        picker.updateDate(2001, 4, 9);
        // The field is filled only when the positive button is pressed.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return register;
    }

    @Test
    public void registerMakesAnAccountThatCanSignIn() {
        Register register = registerForm("alice@example.com", "pass123");
        assertEquals("2001-05-09", ((EditText) register.findViewById(R.id.birthDate)).getText().toString());
        submit(register);
        assertTrue(register.isFinishing());
        // Signing in with the new account shows that the server stored it, and the stored email
        // confirms which account answered.
        signInWith("alice", "pass123");
        assertEquals("alice@example.com", sharedpreference.getvalue(sharedpreference.EmailID, context));
    }

    private String submit(Register register) {
        register.findViewById(R.id.submit).performClick();
        settle();
        return shown(register);
    }

    @Test
    public void registerRefusesIncompleteOrWrongForms() {
        Register register = registerForm("bob@example.com", "pass123");
        ((EditText) register.findViewById(R.id.college)).setText("");
        assertTrue(submit(register).contains("Please fill all details"));
        assertTrue(submit(registerForm("bob@example.com", "other")).contains("Passwords do not match...!"));
        // An address without @ fails the email check.
        assertTrue(submit(registerForm("bob.example.com", "pass123")).contains("Email address is not valid...!"));
        // This email already belongs to the seeded student account, so the form is refused and
        // stays open.
        register = registerForm("student@example.com", "pass123");
        assertTrue(submit(register).contains("EmailID already exists..."));
        assertFalse(register.isFinishing());
        register = registerForm("carol@example.com", "pass123");
        ((EditText) register.findViewById(R.id.username)).setText("student");
        assertTrue(submit(register).contains("UserID already exists..."));
    }

    @Test
    public void facebookSignInSignsUpAndOpensHome() {
        Login login = open(Login.class);
        // After settle(), the login type, email and display name come from the Facebook account.
        // The username holds whatever id the server assigned, so the test only checks that it
        // changed from no.
        login.findViewById(R.id.login_button).performClick();
        settle();
        assertEquals("facebook", sharedpreference.getvalue(sharedpreference.logintype, context));
        assertEquals("fiona.book@example.com", sharedpreference.getvalue(sharedpreference.EmailID, context));
        assertEquals("Fiona Book", sharedpreference.getvalue(sharedpreference.User, context));
        assertNotEquals("no", sharedpreference.getusername(context));
        assertEquals(Homepage.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void cancelledOrFailedFacebookSignInChangesNothing() {
        Login login = open(Login.class);
        // Reads the button's private callback by reflection, so cancel and error can be delivered
        // without going through the SDK's login flow.
        FacebookCallback<?> callback = ReflectionHelpers.getField(login.findViewById(R.id.login_button), "callback");
        callback.onCancel();
        callback.onError(new FacebookException("network"));
        settle();
        // Neither outcome may store a user, start a screen or close Login.
        assertEquals("no", sharedpreference.getusername(context));
        assertNull(nextStarted());
        assertFalse(login.isFinishing());
    }
}
