/*
 * Checks the subject screen Paper_Topic_Activity, and the screens it leads to, against the
 * server's fixed data for subjects 1, 2 and 6. A subject is opened with the extras the home grid
 * sends. Its paper and topic lists are then read row by row through their adapters, and their rows
 * are tapped as a user would tap them. Each started intent is checked for its extras and then
 * opened, to check the question list it leads to. The tap-bar tests share tapBar, which also
 * checks that the subject id is passed on; the static helpers texts, tap and tapRow are reused by
 * other tests.
 */
package com.raldera.tweakstudy1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldera.tweakstudy1.model.Question;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A subject's papers and topics, and the four buttons of its tap bar. */
public class QuestionListsTest extends JobTest {

    /** The text of view id in each row the list's adapter makes. */
    static List<String> texts(AdapterView<?> list, int id) {
        // getView gets no recycled view, so every row is built afresh, including rows not drawn;
        // rows lacking the id are skipped, so the list can be shorter than the adapter's count.
        List<String> texts = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView text = adapter.getView(i, null, list).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    static void tap(View view) {
        // A click on a hidden view would still run its listener, so this assert stops a test from
        // tapping what a user could not see.
        assertTrue(view.isShown());
        view.performClick();
    }

    /** Taps the row drawn at the position, as the list reports a tap on it. */
    static void tapRow(AdapterView<?> list, int position) {
        // getChildAt counts only drawn rows, hence the offset by the first visible position; a
        // position not on screen gives null and fails at the next line.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue(row.isShown());
        // performItemClick runs the list's item listener with the row's view, position and id, as
        // a real tap does.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The subject screen as the home grid opens it. */
    private Paper_Topic_Activity subject(String id, String name) {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Paper_Topic_Activity.class);
        // "subjectId" and "subjectName" are the extras the home grid sends, as SubjectsTest
        // checks.
        return open(Paper_Topic_Activity.class, intent.putExtra("subjectId", id).putExtra("subjectName", name));
    }

    @Test
    public void papersOpenTheirQuestionsAndTheirLinks() {
        Paper_Topic_Activity screen = subject("1", "Database Management Systems");
        ListView papers = screen.findViewById(R.id.listPaper);
        assertEquals(List.of("DBMS Winter 2018", "DBMS Summer 2019", "DBMS Winter 2019"), texts(papers, R.id.list_paper));
        // The second paper shows no download icon; the first one's icon is tapped below.
        assertFalse(papers.getChildAt(1).findViewById(R.id.paperdownloadimage).isShown());
        tap(papers.getChildAt(0).findViewById(R.id.paperdownloadimage));
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The icon starts an ACTION_VIEW intent for the paper's page on the server, keyed by the
        // paper's id, 1.
        assertEquals("http://127.0.0.1:8086/paper.php?id=1", link.getDataString());
        // Tapping the row itself, not its icon, opens the questions of paper 1 with type "paper".
        tapRow(papers, 0);
        Intent paper = nextStarted();
        assertEquals("paper", paper.getStringExtra("type"));
        assertEquals("1", paper.getStringExtra("paper"));
        QuestionActivity questions = open(QuestionActivity.class, paper);
        assertEquals(List.of("Explain normalization and its types with examples.",
                "Write SQL queries using GROUP BY and HAVING clauses.", "Explain ACID properties of a transaction."),
                texts(questions.listView, R.id.list_question));
        // The question screen also shows the paper's name.
        assertTrue(shown(questions).contains("DBMS Winter 2018"));
    }

    @Test
    public void topicsShowTheirCountsAndOpenTheirQuestions() {
        Paper_Topic_Activity screen = subject("1", "Database Management Systems");
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();
        // Tab 1 holds the topics list.
        settle();
        ListView topics = screen.findViewById(R.id.listTopic);
        assertEquals(List.of("Normalization", "SQL Queries", "Transactions and Concurrency"),
                texts(topics, R.id.list_topicName));
        // Each count row gives its topic's number of questions, for example 2 for "SQL Queries",
        // which the question list below bears out.
        assertEquals(List.of("No of.Questions : 3", "No of.Questions : 2", "No of.Questions : 3"),
                texts(topics, R.id.list_noOfQuestions));
        // Row 1 is "SQL Queries", so its id "2" and its name travel in the intent.
        tapRow(topics, 1);
        Intent topic = nextStarted();
        assertEquals("topic", topic.getStringExtra("type"));
        assertEquals("2", topic.getStringExtra("topic"));
        assertEquals("SQL Queries", topic.getStringExtra("topicName"));
        QuestionActivity questions = open(QuestionActivity.class, topic);
        assertEquals(List.of("Write SQL queries using GROUP BY and HAVING clauses.",
                "Differentiate between DELETE, DROP and TRUNCATE in SQL."), texts(questions.listView, R.id.list_question));
    }

    @Test
    public void subjectWithoutPapersOrTopicsSaysSo() {
        Paper_Topic_Activity screen = subject("6", "Software Engineering");   // nothing on the server
        assertTrue(shown(screen).contains("No Paper Found...Please Try Again later"));
        // The topic message only shows once the main looper's clock has moved on by five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));   // the next message follows
        assertTrue(shown(screen).contains("No Topic Found...Please Try Again later"));
    }

    /** Opens the subject's tap bar and taps one of its buttons; returns the screen started. */
    private Intent tapBar(String subjectId, int button) {
        Paper_Topic_Activity screen = subject(subjectId, "Database Management Systems");
        // The tap bar must be opened first: tap asserts that the button is shown before clicking
        // it.
        tap(screen.findViewById(R.id.tapBarMenu));
        tap(screen.findViewById(button));
        Intent next = nextStarted();
        // Every tap-bar screen receives the subject id under "subjectId".
        assertEquals(subjectId, next.getStringExtra("subjectId"));
        return next;
    }

    @Test
    public void importantTopicsAreListed() {
        // Only two of subject 1's three topics are listed as important.
        ImportantTopics screen = open(ImportantTopics.class, tapBar("1", R.id.important));
        assertEquals(List.of("Normalization", "Transactions and Concurrency"),
                texts(screen.findViewById(R.id.listTopic), R.id.list_topicName));
    }

    @Test
    public void recentPapersAreTheNewest() {
        // Only two of subject 1's three papers are listed; the first one is left out.
        RecentPaperActivity screen = open(RecentPaperActivity.class, tapBar("1", R.id.recent));
        assertEquals(List.of("DBMS Summer 2019", "DBMS Winter 2019"),
                texts(screen.findViewById(R.id.listPaper), R.id.list_paper));
    }

    @Test
    public void favouriteQuestionsOpenTheirAnswer() {
        FavoriteQuestionActivity screen = open(FavoriteQuestionActivity.class, tapBar("1", R.id.favorite));
        assertEquals(List.of("Explain ACID properties of a transaction."), texts(screen.questionList, R.id.list_question));
        // Tapping a favourite opens AnswerActivity with the question's id, 3 here.
        tapRow(screen.questionList, 0);
        Intent answer = nextStarted();
        assertEquals(AnswerActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("3", answer.getStringExtra("questionid"));
    }

    @Test
    public void noFavouritesSaysSo() {
        // Subject 2 has no favourites, so a message is shown in place of a list.
        FavoriteQuestionActivity screen = open(FavoriteQuestionActivity.class, tapBar("2", R.id.favorite));
        assertTrue(shown(screen).contains("No Questions Found...Please Try Again later"));
    }

    @Test
    public void frequentQuestionsAreThoseAskedAgain() {
        FrequentQuestionActivity screen = open(FrequentQuestionActivity.class, tapBar("1", R.id.frequent));
        assertEquals(List.of("Explain normalization and its types with examples.", "Explain ACID properties of a transaction."),
                texts(screen.questionList, R.id.list_question));
        // The rows hold Question objects; the second has getFav() "y", so the frequent list keeps
        // the favourite mark.
        assertEquals("y", ((Question) screen.questionList.getItemAtPosition(1)).getFav());
    }

    @Test
    public void questionScreenListsFavouritesAndFrequentOnesEachOnItsOwn() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class)
                .putExtra("subject", "1").putExtra("subjectname", "Database Management Systems");
        // The copy of the intent gets type "fav", so the original can still take "frequent" below
        // without changing the first screen's extras.
        QuestionActivity favourites = open(QuestionActivity.class, new Intent(intent).putExtra("type", "fav"));
        assertEquals(List.of("Explain ACID properties of a transaction."), texts(favourites.listView, R.id.list_question));
        QuestionActivity frequent = open(QuestionActivity.class, intent.putExtra("type", "frequent"));
        assertEquals(List.of("Explain normalization and its types with examples.", "Explain ACID properties of a transaction."),
                texts(frequent.listView, R.id.list_question));
        // the screen below keeps its own list
        assertEquals(List.of("Explain ACID properties of a transaction."), texts(favourites.listView, R.id.list_question));
        // Tapping the first screen's row still opens its own question, id 3.
        tapRow(favourites.listView, 0);
        assertEquals("3", nextStarted().getStringExtra("questionid"));
    }
}
