package com.raldera.tweakstudy1.Util;

import android.support.v4.app.Fragment;

/**
 * The base of the app's fragments.
 */
public class NewFragment extends Fragment {
}
