/*
 * Checks the home screen's subject grid for a chosen branch and its pull-to-refresh: success, a
 * branch with no subjects, a tap while a reload is pending, and an unreachable server. It also
 * checks the search screen reached from the floating button. home() stores the branch before
 * Homepage opens; tests then change the stored branch and pull, so the grid reloads for the new
 * one. The row, tap and text helpers come from QuestionListsTest.
 */
package com.raldera.tweakstudy1;

import static com.raldera.tweakstudy1.QuestionListsTest.tap;
import static com.raldera.tweakstudy1.QuestionListsTest.tapRow;
import static com.raldera.tweakstudy1.QuestionListsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.Spinner;

import com.raldera.tweakstudy1.Util.sharedpreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.util.List;

/** The subjects grid of the home screen, and search from its floating button. */
public class SubjectsTest extends JobTest {
    Context context = RuntimeEnvironment.getApplication();

    /** The home screen of a signed-in user who chose the branch in the settings. */
    private Homepage home(String branch) {
        signIn();
        // Both values are stored before Homepage is opened, so its first load already uses the
        // branch.
        sharedpreference.setvalue("firsttime", "yes", context);
        sharedpreference.setvalue("branch", branch, context);
        return open(Homepage.class);
    }

    /** Pulls the grid down: runs the refresh listener the screen gave its SwipeRefreshLayout. */
    private void startPull(Homepage home) {
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeContainer);
        // The refresh listener is a private field of SwipeRefreshLayout, read by reflection and
        // called directly, so no swipe gesture is needed.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    private void pull(Homepage home) {
        startPull(home);
        // Unlike startPull alone, settle lets the reload finish before the test goes on.
        settle();
    }

    @Test
    public void tileTappedWhileAPullLoadsOpensTheSubjectItShows() {
        Homepage home = home("3");
        // The stored branch changes to 1 while the grid still shows branch 3.
        sharedpreference.setvalue("branch", "1", context);
        startPull(home);
        executor.runAll();   // the reply is in, and the grid still shows branch 3
        // Row 1 of branch 3 is "Theory of Computation"; the tap must open the subject the tile
        // shows, not row 1 of branch 1's list.
        tapRow(home.subjectGrid, 1);
        assertEquals("Theory of Computation", nextStarted().getStringExtra("subjectName"));
    }

    @Test
    public void gridShowsTheBranchSubjectsAndOpensOne() {
        Homepage home = home("3");
        assertEquals(List.of("Data Structures", "Theory of Computation"), texts(home.subjectGrid, R.id.subjectid));
        sharedpreference.setvalue("branch", "1", context);
        pull(home);
        assertEquals(List.of("Database Management Systems", "Operating System", "Computer Networks"),
                texts(home.subjectGrid, R.id.subjectid));
        // Row 1 of branch 1 is "Operating System", subject id 2.
        tapRow(home.subjectGrid, 1);
        Intent subject = nextStarted();
        assertEquals(Paper_Topic_Activity.class.getName(), subject.getComponent().getClassName());
        assertEquals("2", subject.getStringExtra("subjectId"));
        assertEquals("Operating System", subject.getStringExtra("subjectName"));
    }

    @Test
    public void branchWithoutSubjectsEmptiesTheGrid() {
        Homepage home = home("3");
        // Branch 2 has no subjects on the server.
        sharedpreference.setvalue("branch", "2", context);
        pull(home);
        assertEquals("No Subjects Found...Please Try Again later", ShadowToast.getTextOfLatestToast());
        // The grid is emptied, not left showing branch 3's tiles.
        assertEquals(0, home.subjectGrid.getChildCount());
    }

    @Test
    public void serverDownShowsTheErrorAndKeepsTheGrid() throws Exception {
        Homepage home = home("3");
        int nothingListens;
        // Port 0 asks for any free port; closing the socket leaves that port with nothing
        // listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            nothingListens = socket.getLocalPort();
        }
        // the server can't be reached: every connection goes to a port where nothing listens
        ProxySelector network = ProxySelector.getDefault();
        // Connections that consult the default ProxySelector are now sent to that port and
        // refused.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", nothingListens)));
        try {
            pull(home);
        } finally {
            // The selector is restored in finally, so a failing pull cannot leave later tests cut
            // off.
            ProxySelector.setDefault(network);
        }
        assertTrue(shown(home).contains("Oops Some Error Occured, Please Try Again"));
        // A failed reload keeps the tiles already shown.
        assertEquals(List.of("Data Structures", "Theory of Computation"), texts(home.subjectGrid, R.id.subjectid));
    }

    /** Searches subject 2 from the home screen's floating button. */
    private SearchActivity search(String text) {
        // Spinner position 1 is subject 2, "Operating System", as the checks on the search intent
        // show.
        tap(home("1").findViewById(R.id.floatingbutton));
        SearchActivity search = open(SearchActivity.class, nextStarted());
        ((Spinner) search.findViewById(R.id.subjectSpinner)).setSelection(1);
        ((EditText) search.findViewById(R.id.searchText)).setText(text);
        tap(search.findViewById(R.id.searchButton));
        settle();
        return search;
    }

    @Test
    public void searchListsTheMatchingQuestions() {
        search("deadlock");
        Intent found = nextStarted();
        assertEquals("search", found.getStringExtra("type"));
        assertEquals("2", found.getStringExtra("subject"));
        assertEquals("Operating System", found.getStringExtra("subjectname"));
        assertEquals("deadlock", found.getStringExtra("search"));
        QuestionActivity questions = open(QuestionActivity.class, found);
        assertEquals(List.of("What is deadlock? State the necessary conditions for deadlock.",
                "Explain the Banker's algorithm for deadlock avoidance."), texts(questions.listView, R.id.list_question));
    }

    @Test
    public void emptySearchTextIsRefused() {
        // Text of only spaces counts as empty.
        assertTrue(shown(search("  ")).contains("Please enter text to search."));
        // A refused search starts no question screen.
        assertNull(nextStarted());
    }

    @Test
    public void searchWithoutMatchSaysSo() {
        search("zebra");
        QuestionActivity questions = open(QuestionActivity.class, nextStarted());
        assertTrue(shown(questions).contains("No Questions Found...Please Try Again later"));
    }
}
