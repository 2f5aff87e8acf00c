/*
 * Walks a view tree depth first and sets the typeface from the asset at AppKeys.fontAssetPath on
 * each TextView it reaches, loading a new Typeface for every such view.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

public abstract class FontApplier {
    public static void applyFontRecursively(Context context, View view) {
        // Each recursive call has its own try, so a failure on one view is swallowed there and the
        // parent's loop goes on to that view's siblings.
        try {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    applyFontRecursively(context, viewGroup.getChildAt(i));
                }
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(Typeface.createFromAsset(context.getAssets(), AppKeys.fontAssetPath));
            } else if (view instanceof EditText) {
                ((EditText) view).setTypeface(Typeface.createFromAsset(context.getAssets(), AppKeys.fontAssetPath));
            }
        } catch (Exception e) {
        }
    }
}
