// Stand-in for the DiscreteSeekBar library's DiscreteSeekBar: a plain SeekBar (min, max and
// progress come from ProgressBar) whose setRippleColor tints the thumb.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DiscreteSeekBar extends SeekBar {

    public DiscreteSeekBar(Context context) {
        super(context);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRippleColor(int color) {
        setThumbTintList(ColorStateList.valueOf(color));
    }
}
