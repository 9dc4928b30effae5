package me.welretor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import me.welretor.R;
import me.welretor.model.User;

/**
 * Shows a person as a circle with the initials of their name; a photo, when given, is not drawn.
 */
public class CircularPersonView extends TextView {
    public CircularPersonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.circle);
    }

    public void setUserData(User user, int initials, Object photo) {
        StringBuilder text = new StringBuilder();
        for (String word : user.getName().split(" +")) {
            if (text.length() < initials && !word.isEmpty()) {
                text.append(word.charAt(0));
            }
        }
        setText(text);
    }
}
