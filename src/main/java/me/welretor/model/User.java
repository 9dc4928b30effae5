/*
 * An immutable id, name and title; being Serializable lets it travel in fragment argument bundles,
 * as RequestMeetingMainFragment stores it.
 */
package me.welretor.model;

import java.io.Serializable;

public class User implements Serializable {
    private final String mId;
    private final String mName;
    private final String mTitle;

    public User(String id, String name, String title) {
        mId = id;
        mName = name;
        mTitle = title;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getTitle() {
        return mTitle;
    }
}
