package com.raldera.tweakstudy1;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.raldera.tweakstudy1.fragement.PaperFragment;

/**
 * The newest papers of one subject, on the same screen as ImportantTopics.
 */
public class RecentPaperActivity extends ImportantTopics {

    @Override
    protected Fragment hostedFragment(Bundle arguments) {
        arguments.putString("paperType", "recentPaper");
        return new PaperFragment();
    }
}
