/*
 * Robolectric tests of RequestMeetingActivity that talk to an in-process MeetingServiceStub
 * listening on the port of the app's meeting_service_url. Each test starts the activity from an
 * intent, drives it by clicks and main-looper idling, and checks the fragment shown under tag
 * "main" and the last request the stub stored. setUp runs AsyncTasks inline and saves session id
 * "me" before any activity exists, and tearDown stops both the server and mController.
 */
package me.welretor.ui.requestmeeting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;
import java.util.*;
import me.welretor.R;
import me.welretor.WelreTorApplication;
import me.welretor.model.User;
import me.welretor.stubs.MeetingServiceStub;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RequestMeetingActivityTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private MeetingServiceStub mService;
    private ActivityController<RequestMeetingActivity> mController;
    private RequestMeetingActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // AsyncTask background work runs at once on the thread calling execute, so idling the main
        // looper afterwards also delivers each request's result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mService = new MeetingServiceStub(Uri.parse(mContext.getString(R.string.meeting_service_url)).getPort());
        // What sign-in would have saved.
        mContext.getSharedPreferences(WelreTorApplication.SESSION, Context.MODE_PRIVATE).edit().putString("id", "me").commit();
    }

    @After
    public void tearDown() {
        mService.stop();
        mController.pause().stop().destroy();
    }

    /**
     * Writes a 30-minute meeting for u2 straight into the stub's store, skipping its HTTP conflict
     * check, so that slot becomes busy for availability and later requests.
     */
    private void bookAda(String slot) {
        Map<String, String> meeting = new HashMap<>();
        meeting.put("requester", "someone");
        meeting.put("recipient", "u2");
        meeting.put("slot", slot);
        meeting.put("minutes", "30");
        mService.requests.add(meeting);
    }

    private void start(Intent intent) {
        mController = Robolectric.buildActivity(RequestMeetingActivity.class, intent).setup();
        mActivity = mController.get();
        // Runs work posted during setup, such as handling the loaded free slots.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns whatever now sits under tag "main", so callers can tell RequestErrorFragment from
     * RequestMeetingConfirmationFragment.
     */
    private Object send(int slot) {
        ((Spinner) mActivity.findViewById(R.id.request_meeting_slots)).setSelection(slot);
        ((EditText) mActivity.findViewById(R.id.request_meeting_message)).setText("Hi");
        click(mActivity.findViewById(R.id.request_meeting_send));
        return mActivity.getSupportFragmentManager().findFragmentByTag("main");
    }

    private String sent() {
        Map<String, String> sent = mService.requests.get(mService.requests.size() - 1);
        // Fields are joined by single spaces, so an empty field leaves two spaces in a row, as the
        // missing exhibitor and slot do in the tests' expected strings.
        return sent.get("requester") + " " + sent.get("recipient") + " " + sent.get("exhibitor") + " " + sent.get("slot") + " " + sent.get("message");
    }

    @Test
    public void requestsAMeetingInAFreeSlotOfAUserAfterATakenOne() {
        bookAda("09:00");
        start(RequestMeetingActivity.createRequestMeetingActivityIntent(mContext,
                new User("u2", "Ada Lovelace", "Engineer"), RequestMeetingActivity.CALLING_ACTIVITY.USER_PROFILE));
        assertTrue((mActivity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("Ada Lovelace", ((TextView) mActivity.findViewById(R.id.request_meeting_name)).getText().toString());
        Spinner slots = mActivity.findViewById(R.id.request_meeting_slots);
        // With 30-minute slots from 09:00 the stub lists 16 up to 16:30; the booked 09:00 leaves
        // 15, starting at 09:30.
        assertEquals(Arrays.asList(15, "09:30"), Arrays.asList(slots.getCount(), slots.getItemAtPosition(0)));
        // Taken since the slots were shown.
        bookAda("09:30");
        assertEquals(1, ((RequestErrorFragment) send(0)).getErrorType());
        click(mActivity.findViewById(R.id.request_error_back));
        // Position 1 is 10:00, still free for both "me" and u2.
        assertTrue(send(1) instanceof RequestMeetingConfirmationFragment);
        assertEquals("me u2  10:00 Hi", sent());
        // Back from the confirmation closes the activity instead of returning to the form.
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void requestsAMeetingWithPickedBoothStaff() {
        start(RequestMeetingActivity.createRequestMeetingActivityIntent(mContext, "x7", "B12",
                new ArrayList<>(Arrays.asList(new User("s1", "Alan Turing", "Sales"), new User("s2", "Edsger Dijkstra", "Demo"))),
                "Initech", RequestMeetingActivity.CALLING_ACTIVITY.EXHIBITOR_PROFILE));
        RecyclerView staff = mActivity.findViewById(R.id.request_meeting_staff);
        // Giving the list a size lets getChildAt reach the prompt row and both staff rows.
        staff.measure(0, 0);
        staff.layout(0, 0, 480, 800);
        // Row 0 is the choose-staff prompt, so staff member s2 sits at row 2.
        assertEquals(mContext.getString(R.string.choose_booth_staff), ((TextView) staff.getChildAt(0).findViewById(R.id.name)).getText().toString());
        click(staff.getChildAt(2));
        assertTrue(send(0) instanceof RequestMeetingConfirmationFragment);
        // Booth-staff requests carry exhibitor x7 and an empty slot, which the stub stores without
        // any conflict check.
        assertEquals("me s2 x7  Hi", sent());
        // Reused for row 0.
        View row = staff.getChildAt(2);
        // Rebinding a holder that last showed a staff member to row 0 checks that the adapter
        // switches back to the icon and hides the photo.
        staff.getAdapter().bindViewHolder(staff.getChildViewHolder(row), 0);
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(row.findViewById(R.id.icon).getVisibility(), row.findViewById(R.id.user_image).getVisibility()));
    }

    @Test
    public void anIntentWithoutUserOrExhibitorIsRefused() {
        // The intent carries only the calling-activity extra, with neither a user nor an
        // exhibitor, so create is expected to throw.
        mController = Robolectric.buildActivity(RequestMeetingActivity.class,
                new Intent(mContext, RequestMeetingActivity.class).putExtra(RequestMeetingActivity.CALLINGACTIVITY, 0));
        assertThrows(IllegalArgumentException.class, mController::create);
    }
}
