package com.samsung.music;

/**
 * The attribute lists the app's views read with obtainStyledAttributes; each view reads a value by
 * its index in its list (res/values/attrs.xml declares them in that order).
 */
public final class AppAttrs {

    public static final class StyleableAttributes {
        public static final int[] AllCapsTextView = R.styleable.AllCapsTextView;
        public static final int[] BooleanListPreference = R.styleable.BooleanListPreference;
        public static final int[] CircleButton = R.styleable.CircleButton;
        public static final int[] CUSTOM_TEXT = R.styleable.CustomText;
        public static final int[] EVERGLADES_ACTION_BAR = R.styleable.EvergladesActionBar;
        public static final int[] squareImageView = R.styleable.SquareImageView;
        public static final int[] SeekBar = { android.R.attr.thumb, android.R.attr.thumbOffset };
        public static final int[] Theme = { android.R.attr.disabledAlpha };
    }
}
