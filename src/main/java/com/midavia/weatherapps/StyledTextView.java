/*
 * Both constructors end in the two-argument one, which loads the regular font asset and applies
 * it, so inflated and coded instances start in the same typeface.
 */
package com.midavia.weatherapps;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView drawn in the app's regular font from assets; code may still set another typeface.
 */
public class StyledTextView extends AppCompatTextView {

    public StyledTextView(Context context) {
        this(context, null);
    }

    public StyledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueReg.ttf"));
    }
}
