/*
 * Wraps one list item so that a tapped row can be posted as a BOOTH_STAFF event.
 */
package me.welretor.ui.requestmeeting;

public class RequestMeetingRow<T> {
    private final T mItem;

    public RequestMeetingRow(T item) {
        mItem = item;
    }

    public T getItem() {
        return mItem;
    }
}
