/*
 * Keeps a static handle to the running application, set in onCreate, and rebuilds the signed-in
 * User from the private SESSION preferences file whenever getUser is called.
 */
package me.welretor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import me.welretor.model.User;

/**
 * Sign-in, a service not rebuilt here, would save the user's id, name and title in SESSION.
 */
public class WelreTorApplication extends Application {
    public static final String SESSION = "session";
    private static WelreTorApplication sInstance;

    /**
     * Returns null until onCreate has run; MeetingRequestHandler's tasks read their service URL
     * string through this handle.
     */
    public static WelreTorApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public User getUser(Context context) {
        SharedPreferences session = context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
        // A missing id means no session, so null is returned even if a name or title is stored;
        // with an id present, name and title may still each be null.
        String id = session.getString("id", null);
        return id == null ? null : new User(id, session.getString("name", null), session.getString("title", null));
    }
}
