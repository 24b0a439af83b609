/*
 * Sets every option of the setting screen through its dialogs. It then checks that the home grid,
 * the answer page's URL and the text-to-speech rate follow those options, and that reset brings
 * back the defaults. The screen is reached from the drawer after signIn. choose() sets the rate,
 * the university, the branch and the day/night mode in that order, because a branch can only be
 * picked once a university is chosen. Views inside a dialog are found by walking its decor view.
 */
package com.raldera.tweakstudy1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raldera.tweakstudy1.Util.sharedpreference;
import com.raldera.tweakstudy1.model.Question;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/** Settings, and the jobs that read them (subjects, answer page, speech). */
public class SettingsTest extends JobTest {
    Context context = RuntimeEnvironment.getApplication();

    private setting fromDrawer() {
        signIn();
        DrawerTest.tapRow(open(Homepage.class), "Settings");
        return open(setting.class, nextStarted());
    }

    private AlertDialog tap(setting screen, int icon) {
        screen.findViewById(icon).performClick();
        settle();
        // Returns the newest dialog, which is the one the icon just opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks an item of the single-choice list the server's answer filled. */
    private void pick(setting screen, int icon, String item) {
        screen.findViewById(icon).performClick();
        settle();
        ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The item is clicked at its index in the dialog's list; the names come from the server's
        // reply, so the text must match exactly, or indexOf gives -1.
        list.clickOnItem(Arrays.asList(list.getItems()).indexOf(item));
        settle();
    }

    private static <T extends View> T find(View view, Class<T> kind, String text) {
        // A view matches when it is of the kind and, if text is given, shows exactly that text;
        // giving text requires a TextView kind, since the view is cast to TextView.
        if (kind.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return kind.cast(view);
        }
        // The search goes depth first and returns the first match; for views that are not
        // ViewGroups the loop stops at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), kind, text);
            if (found != null) return found;
        }
        return null;
    }

    private void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Speech rate 30, University of Mumbai, its Computer Engineering (branch 3), Night. */
    private void choose(setting screen) {
        AlertDialog rate = tap(screen, R.id.speech);
        // The only SeekBar in the rate dialog is set to 30, the value the speech check at the end
        // relies on.
        find(rate.getWindow().getDecorView(), SeekBar.class, null).setProgress(30);
        ok(rate);
        // University is picked before branch, since a branch asked for first is refused (see
        // branchBeforeUniversityAsksForTheUniversity).
        pick(screen, R.id.university, "University of Mumbai");
        pick(screen, R.id.branch, "Computer Engineering");
        AlertDialog mode = tap(screen, R.id.daynight);
        find(mode.getWindow().getDecorView(), RadioButton.class, "Night").setChecked(true);
        ok(mode);
    }

    @Test
    public void chosenSettingsReachSubjectsAnswerPageAndSpeech() throws Exception {
        choose(fromDrawer());
        String subjects = shown(open(Homepage.class));
        // The grid shows the two subjects of the chosen branch, and not the subjects it shows
        // after reset.
        assertTrue(subjects.contains("Data Structures\nTheory of Computation\n"));
        assertFalse(subjects.contains("Database Management Systems"));

        ArrayList<Question> list = new ArrayList<>();
        // Two questions make up the answer list, so next can move from 15 to 16.
        for (String id : new String[] {"15", "16"}) {
            list.add(new Question(id, "q" + id, "Dec", "2018", "1", "a", "7", "n", "n", "Dec 2018", "7", "4", "9", "n"));
        }
        Intent intent = new Intent(context, AnswerActivity.class).putExtra("questionid", "15").putExtra("questionlist", list);
        AnswerActivity answer = open(AnswerActivity.class, intent);
        WebView web = answer.findViewById(R.id.web);
        answer.findViewById(R.id.next).performClick();
        settle();
        // The answer URL carries the next question's id and the chosen mode, Night.
        assertEquals(context.getString(R.string.mobileans) + "?qid=16&mode=Night", shadowOf(web).getLastLoadedUrl());

        // the page hands its Content to HTMLOUT, as its injected script does
        ((AnswerActivity.LoadListener) shadowOf(web).getJavascriptInterface("HTMLOUT")).processHTML("<html>Insert a leaf.</html>");
        answer.findViewById(R.id.speak).performClick();
        // tts is a private field read by reflection, and its own private parameters hold the rate
        // last set, so speech rate 30 gives 1.0, kept there as 100.
        TextToSpeech tts = ReflectionHelpers.getField(answer, "tts");
        assertEquals(100, ((Bundle) ReflectionHelpers.getField(tts, "mParams")).getInt("rate"));   // 0.7 + 30/100
    }

    @Test
    public void resetRestoresTheDefaults() {
        setting screen = fromDrawer();
        choose(screen);
        // Reset asks for confirmation, and only its positive button applies it.
        ok(tap(screen, R.id.reset));
        assertEquals("Day", sharedpreference.getvalue("mode", context));
        assertEquals("1", sharedpreference.getvalue("speakrate", context));
        assertEquals("no", sharedpreference.getvalue("university", context));
        assertEquals("no", sharedpreference.getvalue("branch", context));
        // With the branch reset, the grid shows the subject that the chosen branch had hidden.
        assertTrue(shown(open(Homepage.class)).contains("Database Management Systems"));
    }

    @Test
    public void branchBeforeUniversityAsksForTheUniversity() {
        setting screen = fromDrawer();
        screen.findViewById(R.id.branch).performClick();
        settle();
        assertTrue(shown(screen).contains("Please select university first"));
        // No list dialog opens; a message is shown instead.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
