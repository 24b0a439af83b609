/*
 * Gives a TextView a Roboto typeface chosen by an int. The int comes from the typeface XML
 * attribute at construction, or is passed later to setRobotoTypeface. Each constructor lets the
 * superclass build the view and then calls parseAttributes, which turns the int into a Typeface
 * through the static getRoboto. getRoboto loads each font file from the app's assets the first
 * time that style is asked for and keeps it in a static field of the nested Roboto class. Every
 * RobotoTextView, and any other caller of getRoboto, then shares one Typeface per style for the
 * life of the process.
 */
package com.raldera.tweakstudy1.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.raldera.tweakstudy1.R;

public class RobotoTextView extends TextView {
    public RobotoTextView(Context context) {
        super(context);
        // In the layout editor the constructor returns before any font asset is read, so the
        // preview keeps the TextView's default typeface.
        if (isInEditMode()) {
            return;
        }

        // With no attributes to read, this view always ends up with Roboto Regular.
        parseAttributes(null);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }

        parseAttributes(attrs);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }

        // Follows the same path as the two-argument constructor; defStyle is only handed to the
        // superclass and is not used when the typeface attribute is read.
        parseAttributes(attrs);
    }

    /**
     * Resolves the typeface int and applies it, defaulting to ROBOTO_REGULAR (13) when attrs is
     * null or lacks the typeface attribute. For example, an attribute value of 3 selects
     * ROBOTO_BOLD_ITALIC and loads Fonts/Roboto-BoldItalic.ttf.
     */
    private void parseAttributes(AttributeSet attrs) {
        int typeface = Roboto.ROBOTO_REGULAR;

        if (attrs != null) {
            TypedArray values = getContext().obtainStyledAttributes(attrs, R.styleable.RobotoTextView);
            typeface = values.getInt(R.styleable.RobotoTextView_typeface, Roboto.ROBOTO_REGULAR);
            // The TypedArray is recycled right after its single read and must not be touched after
            // this call.
            values.recycle();
        }

        setTypeface(getRoboto(typeface));
    }

    /**
     * Changes the font after construction through the same shared cache, so a style that is
     * already cached is not loaded again from assets.
     */
    public void setRobotoTypeface(int typefaceValue) {
        setTypeface(getRoboto(typefaceValue));
    }

    private Typeface getRoboto(int typefaceValue) {
        return getRoboto(getContext(), typefaceValue);
    }

    /**
     * Maps a style constant to its file under Fonts/ and creates the Typeface only while that
     * cache field is still null; later calls return the same instance. The context is used only
     * for its AssetManager.
     */
    public static Typeface getRoboto(Context context, int typefaceValue) {
        switch (typefaceValue) {
            case Roboto.ROBOTO_BLACK:
                if (Roboto.sRobotoBlack == null)
                    Roboto.sRobotoBlack = Typeface.createFromAsset(context.getAssets(), "Fonts/Roboto-Black.ttf");
                return Roboto.sRobotoBlack;
            case Roboto.ROBOTO_BLACK_ITALIC:
                if (Roboto.sRobotoBlackItalic == null)
                    Roboto.sRobotoBlackItalic = Typeface.createFromAsset(context.getAssets(), "Fonts/Roboto-BlackItalic.ttf");
                return Roboto.sRobotoBlackItalic;
            case Roboto.ROBOTO_BOLD:
                if (Roboto.sRobotoBold == null)
                    Roboto.sRobotoBold = Typeface.createFromAsset(context.getAssets(), "Fonts/Roboto-Bold.ttf");
                return Roboto.sRobotoBold;
            case Roboto.ROBOTO_BOLD_ITALIC:
                if (Roboto.sRobotoBoldItalic == null)
                    Roboto.sRobotoBoldItalic = Typeface.createFromAsset(context.getAssets(), "Fonts/Roboto-BoldItalic.ttf");
                return Roboto.sRobotoBoldItalic;
            case Roboto.ROBOTO_BOLD_CONDENSED:
                if (Roboto.sRobotoBoldCondensed == null)
                    Roboto.sRobotoBoldCondensed = Typeface.createFromAsset(context.getAssets(), "Fonts/Roboto-BoldCondensed.ttf");
                return Roboto.sRobotoBoldCondensed;
            case Roboto.ROBOTO_BOLD_CONDENSED_ITALIC:
                if (Roboto.sRobotoBoldCondensedItalic == null)
                    Roboto.sRobotoBoldCondensedItalic = Typeface.createFromAsset(context.getAssets(), "Fonts/Roboto-BoldCondensedItalic.ttf");
                return Roboto.sRobotoBoldCondensedItalic;
            case Roboto.ROBOTO_CONDENSED:
                if (Roboto.sRobotoCondensed == null)
                    Roboto.sRobotoCondensed = Typeface.createFromAsset(context.getAssets(), "Fonts/Roboto-Condensed.ttf");
                return Roboto.sRobotoCondensed;
            case Roboto.ROBOTO_CONDENSED_ITALIC:
                if (Roboto.sRobotoCondensedItalic == null)
                    Roboto.sRobotoCondensedItalic = Typeface.createFromAsset(context.getAssets(), "Fonts/Roboto-CondensedItalic.ttf");
                return Roboto.sRobotoCondensedItalic;
            case Roboto.ROBOTO_ITALIC:
                if (Roboto.sRobotoItalic == null)
                    Roboto.sRobotoItalic = Typeface.createFromAsset(context.getAssets(), "Fonts/Roboto-Italic.ttf");
                return Roboto.sRobotoItalic;
            case Roboto.ROBOTO_LIGHT:
                if (Roboto.sRobotoLight == null)
                    Roboto.sRobotoLight = Typeface.createFromAsset(context.getAssets(), "Fonts/Roboto-Light.ttf");
                return Roboto.sRobotoLight;
            case Roboto.ROBOTO_LIGHT_ITALIC:
                if (Roboto.sRobotoLightItalic == null)
                    Roboto.sRobotoLightItalic = Typeface.createFromAsset(context.getAssets(), "Fonts/Roboto-LightItalic.ttf");
                return Roboto.sRobotoLightItalic;
            case Roboto.ROBOTO_MEDIUM:
                if (Roboto.sRobotoMedium == null)
                    Roboto.sRobotoMedium = Typeface.createFromAsset(context.getAssets(), "Fonts/Roboto-Medium.ttf");
                return Roboto.sRobotoMedium;
            case Roboto.ROBOTO_MEDIUM_ITALIC:
                if (Roboto.sRobotoMediumItalic == null)
                    Roboto.sRobotoMediumItalic = Typeface.createFromAsset(context.getAssets(), "Fonts/Roboto-MediumItalic.ttf");
                return Roboto.sRobotoMediumItalic;
            case Roboto.ROBOTO_REGULAR:
                if (Roboto.sRobotoRegular == null)
                    Roboto.sRobotoRegular = Typeface.createFromAsset(context.getAssets(), "Fonts/Roboto-Regular.ttf");
                return Roboto.sRobotoRegular;
            case Roboto.ROBOTO_THIN:
                if (Roboto.sRobotoThin == null)
                    Roboto.sRobotoThin = Typeface.createFromAsset(context.getAssets(), "Fonts/Roboto-Thin.ttf");
                return Roboto.sRobotoThin;
            case Roboto.ROBOTO_THIN_ITALIC:
                if (Roboto.sRobotoThinItalic == null)
                    Roboto.sRobotoThinItalic = Typeface.createFromAsset(context.getAssets(), "Fonts/Roboto-ThinItalic.ttf");
                return Roboto.sRobotoThinItalic;
            // Any value outside 0 to 15, such as 20 or -1, lands here and fills the same
            // sRobotoRegular field as case 13, so both return one shared Typeface.
            default:
                if (Roboto.sRobotoRegular == null)
                    Roboto.sRobotoRegular = Typeface.createFromAsset(context.getAssets(), "Fonts/Roboto-Regular.ttf");
                return Roboto.sRobotoRegular;
        }
    }

    /**
     * Holds the style constants and the lazily filled caches. Its private fields can be reached
     * from getRoboto because members of a nested class are visible throughout the enclosing class.
     */
    public static class Roboto {
        /**
         * One cache slot per style, each null until getRoboto first loads that file; being static,
         * they outlive any view or context that triggered the load.
         */
        private static Typeface sRobotoBlack, sRobotoBlackItalic, sRobotoBold, sRobotoBoldItalic,
                sRobotoBoldCondensed, sRobotoBoldCondensedItalic, sRobotoCondensed,
                sRobotoCondensedItalic, sRobotoItalic, sRobotoLight, sRobotoLightItalic,
                sRobotoMedium, sRobotoMediumItalic, sRobotoRegular, sRobotoThin,
                sRobotoThinItalic;

        /**
         * These run from 0 to 15, one per case in getRoboto. The value from the typeface attribute
         * or from setRobotoTypeface is matched against them, so renumbering a constant changes
         * which font that number selects.
         */
        public static final int ROBOTO_BLACK = 0;
        public static final int ROBOTO_BLACK_ITALIC = 1;
        public static final int ROBOTO_BOLD = 2;
        public static final int ROBOTO_BOLD_ITALIC = 3;
        public static final int ROBOTO_BOLD_CONDENSED = 4;
        public static final int ROBOTO_BOLD_CONDENSED_ITALIC = 5;
        public static final int ROBOTO_CONDENSED = 6;
        public static final int ROBOTO_CONDENSED_ITALIC = 7;
        public static final int ROBOTO_ITALIC = 8;
        public static final int ROBOTO_LIGHT = 9;
        public static final int ROBOTO_LIGHT_ITALIC = 10;
        public static final int ROBOTO_MEDIUM = 11;
        public static final int ROBOTO_MEDIUM_ITALIC = 12;
        public static final int ROBOTO_REGULAR = 13;
        public static final int ROBOTO_THIN = 14;
        public static final int ROBOTO_THIN_ITALIC = 15;
    }
}
