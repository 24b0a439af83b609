package com.raldera.tweakstudy1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.raldera.tweakstudy1.fragement.TopicFragment;

/**
 * The important topics of one subject (extras subjectId, subjectName), under a bar with the
 * subject's name and an up arrow.
 */
public class ImportantTopics extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_host);
        String subjectName = getIntent().getStringExtra("subjectName");
        getSupportActionBar().setTitle(subjectName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle arguments = new Bundle();
        arguments.putString("subjectId", getIntent().getStringExtra("subjectId"));
        arguments.putString("subjectName", subjectName);
        Fragment fragment = hostedFragment(arguments);
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * The list this screen shows; the arguments already hold the subject.
     */
    protected Fragment hostedFragment(Bundle arguments) {
        arguments.putString("topicType", "importantTopic");
        return new TopicFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
