package me.welretor.events;

/**
 * Data: BOOTH_STAFF the row tapped, AVAILABILITY the free slots, FAILED the error type.
 */
public class RequestMeetingEvent<T> {
    public static final int BOOTH_STAFF = 1;
    public static final int AVAILABILITY = 2;
    public static final int SENT = 3;
    public static final int FAILED = 4;
    private final T mData;
    private final int mType;

    public RequestMeetingEvent(T data, int type) {
        mData = data;
        mType = type;
    }

    public T getData() {
        return mData;
    }

    public int getType() {
        return mType;
    }
}
