/*
 * Sends meeting-service requests on background AsyncTasks and posts each outcome to the default
 * EventBus, where RequestMeetingMainFragment receives it. Availability is a GET with a query
 * string, and a meeting request is a POST of a form to requests. A success arrives as a
 * RequestMeetingEvent with the reply's lines and the task's type; any failure arrives as FAILED.
 */
package me.welretor.ui.requestmeeting;

import android.net.Uri;
import android.os.AsyncTask;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import me.welretor.R;
import me.welretor.WelreTorApplication;
import me.welretor.events.RequestMeetingEvent;
import me.welretor.model.User;

/**
 * Calls the meeting service at the meeting_service_url setting on a background task, and posts the
 * reply's lines on the default EventBus, or FAILED with error type 1 for a taken slot, else 0.
 */
public class MeetingRequestHandler {
    /**
     * Either may be null; encode turns a null id into an empty parameter.
     */
    private final User mRequester;
    private final User mUser;

    /**
     * With no user, a request goes to the picked staff member or, failing that, to the exhibitor
     * id.
     */
    public MeetingRequestHandler(User requester) {
        this(requester, null);
    }

    public MeetingRequestHandler(User requester, User user) {
        mRequester = requester;
        mUser = user;
    }

    public void getMeetingAvailability(User user, int minutes) {
        // The path is appended directly to meeting_service_url, and the reply lines become the
        // list of free slots.
        new ServiceTask(RequestMeetingEvent.AVAILABILITY).execute("availability?user=" + encode(user.getId()) + "&minutes=" + minutes);
    }

    /** To the staff member picked, else the user, else anyone at the exhibitor's booth. */
    public void sendMeetingRequest(String exhibitorItemId, User staffMember, String slot, String message) {
        User recipient = staffMember != null ? staffMember : mUser;
        // A second argument makes the task POST this form; every value passes through encode, so a
        // null slot or message is sent empty, and minutes are always
        // RequestMeetingActivity.DEFAULT_TIME_SLOT.
        new ServiceTask(RequestMeetingEvent.SENT).execute("requests",
                "requester=" + encode(mRequester == null ? null : mRequester.getId())
                + "&recipient=" + encode(recipient == null ? exhibitorItemId : recipient.getId())
                + "&exhibitor=" + encode(exhibitorItemId) + "&slot=" + encode(slot)
                + "&minutes=" + RequestMeetingActivity.DEFAULT_TIME_SLOT + "&message=" + encode(message));
    }

    /**
     * Uri.encode percent-escapes reserved characters such as & and =, so a value cannot split into
     * extra parameters.
     */
    private static String encode(String value) {
        return value == null ? "" : Uri.encode(value);
    }

    private static class ServiceTask extends AsyncTask<String, Void, RequestMeetingEvent<?>> {
        /**
         * Read when the task is built, through the application instance, so
         * WelreTorApplication.onCreate must already have run.
         */
        private final String mBaseUrl = WelreTorApplication.getInstance().getString(R.string.meeting_service_url);
        private final int mType;

        ServiceTask(int type) {
            mType = type;
        }

        @Override
        protected RequestMeetingEvent<?> doInBackground(String... pathAndForm) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(mBaseUrl + pathAndForm[0]).openConnection();
                if (pathAndForm.length > 1) {
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(pathAndForm[1].getBytes("UTF-8"));
                }
                // getResponseCode sends the request and reads the status; any status of 300 or
                // above fails, with 409 Conflict as error type 1 and every other status as 0.
                int status = connection.getResponseCode();
                if (status >= 300) {
                    return new RequestMeetingEvent<>(status == HttpURLConnection.HTTP_CONFLICT ? 1 : 0, RequestMeetingEvent.FAILED);
                }
                // Each reply line becomes one list entry, so an empty reply gives an empty list.
                List<String> lines = new ArrayList<>();
                Scanner reply = new Scanner(connection.getInputStream(), "UTF-8");
                while (reply.hasNextLine()) {
                    lines.add(reply.nextLine());
                }
                reply.close();
                return new RequestMeetingEvent<>(lines, mType);
            } catch (IOException e) {
                // Any I/O failure, including having no connection, becomes FAILED with error type
                // 0.
                return new RequestMeetingEvent<>(0, RequestMeetingEvent.FAILED);
            }
        }

        @Override
        protected void onPostExecute(RequestMeetingEvent<?> event) {
            // onPostExecute runs on the main thread, so subscribers receive the event where they
            // can touch views.
            EventBus.getDefault().post(event);
        }
    }
}
