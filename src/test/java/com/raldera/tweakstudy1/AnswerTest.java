/*
 * Drives the question and answer screens for paper 1 against the local backend. paperOne() opens
 * QuestionActivity with the paper's extras. answer() taps a list row, opens the AnswerActivity
 * intent that tap started, and opens its tap bar. The tests then check the loaded page URL, next
 * and previous navigation, the share intent, favourite toggles confirmed by posting to the server,
 * and text-to-speech. The favourite tests change server state, so each one restores it in a
 * finally block.
 */
package com.raldera.tweakstudy1;

import static com.raldera.tweakstudy1.QuestionListsTest.tap;
import static com.raldera.tweakstudy1.QuestionListsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldera.tweakstudy1.Util.sharedpreference;
import com.raldera.tweakstudy1.model.Question;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The answer page, favourites, and speech. */
public class AnswerTest extends JobTest {
    /**
     * The question id is appended directly, and the mode from preferences follows as a second
     * parameter, giving for example qid=2&mode=Night.
     */
    static final String PAGE = "http://127.0.0.1:8086/mobileans.php?qid=";
    /**
     * The filled and outline heart characters, one of which a favourite view shows as its text.
     */
    static final String HEART = "\u2665", OUTLINE = "\u2661";
    Context context = RuntimeEnvironment.getApplication();

    /** The questions of paper 1 (ids 1, 2, 3) as its row in the papers tab opens them. */
    private QuestionActivity paperOne() {
        signIn();
        // Builds the intent by hand, so the test starts on the question list without passing
        // through the subject and paper screens.
        Intent intent = new Intent(context, QuestionActivity.class).putExtra("type", "paper").putExtra("subject", "1")
                .putExtra("subjectname", "Database Management Systems").putExtra("paper", "1")
                .putExtra("paperName", "DBMS Winter 2018");
        return open(QuestionActivity.class, intent);
    }

    /** The answer page of the question in the row (row 0 is the paper's name), its tap bar open. */
    private AnswerActivity answer(int row) {
        // Row 0 is the paper's name, so row n opens question id n; answer(2), for example, loads
        // qid=2.
        tapRow(paperOne().listView, row);
        AnswerActivity answer = open(AnswerActivity.class, nextStarted());
        // The tests tap the bar's controls afterwards, so the bar is opened here first.
        tap(answer.tapbarmenu);
        return answer;
    }

    private String page(AnswerActivity answer) {
        // Reads the URL the WebView last loaded, which lets the tests follow navigation without
        // rendering the page.
        return shadowOf((WebView) answer.findViewById(R.id.web)).getLastLoadedUrl();
    }

    /** Sends user 1's favourite action for the question to the server; returns its answer. */
    private String server(String action, String qid) throws Exception {
        // post() returns the first row of the reply, and for checkfavorite its value field is y or
        // n.
        return post(action, "qid", qid, "uid", "1").getString("value");
    }

    @Test
    public void answerPageFollowsTheListInTheChosenMode() {
        // Set before the screen opens, so the mode is already part of the first URL.
        sharedpreference.setvalue("mode", "Night", context);
        AnswerActivity answer = answer(2);
        assertEquals(PAGE + "2&mode=Night", page(answer));
        // Starting from question 2, next goes to 3 and two previous taps reach 1, so each tap
        // moves the index by one.
        tap(answer.next);
        assertEquals(PAGE + "3&mode=Night", page(answer));
        tap(answer.previous);
        tap(answer.previous);
        assertEquals(PAGE + "1&mode=Night", page(answer));
        tap(answer.share);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(context.getString(R.string.sharemessage2), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void firstQuestionHasNoPrevious() {
        AnswerActivity answer = answer(1);
        String first = page(answer);
        // Previous on the first question must keep the same page and show a message instead.
        tap(answer.previous);
        // settle() lets the message appear before the window's texts are read.
        settle();
        assertTrue(shown(answer).contains("Reached first question."));
        assertEquals(first, page(answer));
    }

    @Test
    public void lastQuestionHasNoNext() {
        AnswerActivity answer = answer(3);
        String last = page(answer);
        // Next on the last question keeps the page, just as previous does on the first.
        tap(answer.next);
        settle();
        assertTrue(shown(answer).contains("Reached last question."));
        assertEquals(last, page(answer));
    }

    @Test
    public void heartOnARowMakesAFavourite() throws Exception {
        QuestionActivity list = paperOne();
        // Child 1 is the first question's row, because child 0 shows the paper's name.
        TextView heart = list.listView.getChildAt(1).findViewById(R.id.list_fav);
        try {
            tap(heart);
            settle();
            // The server must record the favourite, not just the view; the finally block removes
            // it so that question 1 starts unmarked for other tests.
            assertEquals("y", server("checkfavorite", "1"));
            assertEquals(HEART, heart.getText().toString());
            // The list's Question object is changed as well as the heart text.
            assertEquals("y", ((Question) list.listView.getItemAtPosition(1)).getFav());
        } finally {
            server("removefavorite", "1");
        }
    }

    @Test
    public void heartOnTheAnswerRemovesAndAddsAgain() throws Exception {
        AnswerActivity answer = answer(3);
        // Question 3 starts as a favourite, so the first tap removes it and the second adds it
        // back.
        assertEquals(HEART, answer.fav.getText().toString());
        try {
            tap(answer.fav);
            settle();
            assertEquals("n", server("checkfavorite", "3"));
            assertEquals(OUTLINE, answer.fav.getText().toString());
            // Index 2 of the activity's list is question 3, the zero-based form of row 3.
            assertEquals("n", answer.QuestionList.get(2).getFav());
            tap(answer.fav);
            settle();
            assertEquals("y", server("checkfavorite", "3"));
            assertEquals(HEART, answer.fav.getText().toString());
        } finally {
            // Adds the favourite again even if an assertion failed halfway, leaving question 3 as
            // the test found it.
            server("addfavorite", "3");
        }
    }

    /** Does what the page script does once the page has loaded: hands its Content to HTMLOUT. */
    private void pageLoaded(AnswerActivity answer) throws Exception {
        String html;
        try (InputStream in = new URL(page(answer)).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Finds the element with id Content, skips to the end of its opening tag and cuts up to
        // the next closing div; for <div id="Content">Text</div> this yields Text.
        int start = html.indexOf('>', html.indexOf("id=\"Content\"")) + 1;
        String content = html.substring(start, html.indexOf("</div>", start));
        // The activity registered its LoadListener on this WebView under the name HTMLOUT, and
        // calling processHTML on it directly gives the activity the answer text to speak.
        WebView web = answer.findViewById(R.id.web);
        ((AnswerActivity.LoadListener) shadowOf(web).getJavascriptInterface("HTMLOUT"))
                .processHTML("<html>" + content + "</html>");
    }

    private int rate(AnswerActivity answer) {
        // TextToSpeech has no getter for the speech rate, so the test reads its private mParams
        // Bundle, where the rate is held times 100 (1.2 is stored as 120).
        return ReflectionHelpers.<Bundle>getField(answer.tts, "mParams").getInt("rate");
    }

    @Test
    public void speakReadsTheAnswerAtTheSetRate() throws Exception {
        // A stored speakrate of 80 must come out as 150 in mParams, which is a rate of 1.5.
        sharedpreference.setvalue("speakrate", "80", context);
        AnswerActivity answer = answer(3);
        // The answer text has to be handed over before speak is tapped, because that text is what
        // gets spoken.
        pageLoaded(answer);
        tap(answer.speak);
        assertEquals("Atomicity: all or nothing. Consistency: a transaction takes the database from one valid state"
                + " to another. Isolation: concurrent transactions do not see each other's partial work. Durability:"
                + " committed changes survive failures.", shadowOf(answer.tts).getLastSpokenText());
        assertEquals(150, rate(answer));
        // While speech is running, the button's label changes to Stop.
        assertEquals("Stop", answer.speak.getText().toString());
    }

    @Test
    public void noRateSetSpeaksAtOnePointTwo() throws Exception {
        // No speakrate is stored in this test, so the default rate applies.
        AnswerActivity answer = answer(1);
        pageLoaded(answer);
        // The speaker image starts the same speech as the speak button.
        tap(answer.speakimageview);
        assertTrue(shadowOf(answer.tts).getLastSpokenText().startsWith("Normalization organises"));
        assertEquals(120, rate(answer));
    }
}
