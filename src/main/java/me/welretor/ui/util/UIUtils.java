/*
 * View helpers: one hides the soft keyboard for an activity, the others give half-turn rotations
 * that flip an icon upside down and back and keep their end angle.
 */
package me.welretor.ui.util;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;

public class UIUtils {
    public static void hideKeyboard(Activity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static Animation getNormalToInvertedRotationAnimation() {
        return halfTurn(0);
    }

    public static Animation getInvertedToNormalRotationAnimation() {
        return halfTurn(180);
    }

    private static Animation halfTurn(float fromDegrees) {
        // Pivots on the view's own centre and turns 180 degrees over 300 ms; fill-after keeps the
        // final angle, so starting at 0 leaves the icon at 180.
        Animation animation = new RotateAnimation(fromDegrees, fromDegrees + 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        return animation;
    }
}
