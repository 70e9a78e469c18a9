/*
 * Checks the shared helpers, the job manager and the database that the app's jobs depend on, under
 * the Robolectric setup of AppScreensBase. One case formats a phone field as its text is set, and
 * one converts server timestamps into the default time zone. Two cases push FetchSalonTypeJob
 * through AppJobManager and watch either the local salon types or the FailedEvent posted on the
 * default EventBus. The last case checks which preferences survive clearDataAfterLogout. The
 * failure case points the app at another server path through the lorvelor.server system property
 * and restores it in a finally block, so later tests reach the normal server again.
 */
package com.org.app.lorvelor;

import android.widget.EditText;

import com.org.app.lorvelor.common.DateTimeUtil;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.UsPhoneNumberFormatter;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.event.FailedEvent;
import com.org.app.lorvelor.job.FetchSalonTypeJob;
import com.org.app.lorvelor.managers.AppJobManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The rules in common, managers and db that the jobs rest on. */
public class CommonTest extends AppScreensBase {

    @Test
    public void phoneNumbersAreFormattedAsTheyAreTyped() {
        EditText phone = new EditText(RuntimeEnvironment.getApplication());
        phone.addTextChangedListener(new UsPhoneNumberFormatter(phone));
        // Ten digits set in one call come out grouped as area code, exchange and line, so the
        // listener reformats the whole text in place rather than only the last keystroke.
        phone.setText("1234567890");
        assertEquals("(123) 456-7890", phone.getText().toString());
    }

    @Test
    public void serverTimesAreShownInTheDeviceZone() {
        // The New York zone is four hours behind UTC at the instant used below, so 10:00 UTC must
        // be shown as 06:00 AM.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        assertEquals("06:00 AM", DateTimeUtil.getTime("2024-05-01T10:00:00Z"));
        assertEquals("01 May 2024", DateTimeUtil.getDateWithoutTime("2024-05-01T10:00:00Z"));
        // A string not in the ISO form gives an empty string rather than an exception.
        assertEquals("", DateTimeUtil.getTime("05/01/2024"));
        // The current time goes through convertGMTToUTC, formatting and parsing and must land on
        // today, giving a day difference of 0.
        assertEquals(0, DateTimeUtil.DateDifference(DateTimeUtil.getDateFromStringWithoutTime(
                DateTimeUtil.getDateWithoutTime(DateTimeUtil.convertGMTToUTC(new Date().getTime())))));
    }

    @Test
    public void aLookupJobStoresItsListThroughTheProvider() throws Exception {
        String token = logIn("5").getToken();
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        AppJobManager.getJobManager().addJobInBackground(new FetchSalonTypeJob(token));
        waitUntil(() -> !db.getSalonType().isEmpty());
    }

    @Test
    public void aJobRefusedWithAClientErrorIsCancelledNotRetried() throws Exception {
        // With missing/ appended to the base URL, every request of the job gets a client error,
        // which the job must report as cancelled instead of retrying.
        System.setProperty("lorvelor.server", server.url() + "missing/");
        Failures subscriber = new Failures();
        EventBus.getDefault().register(subscriber);
        try {
            AppJobManager.getJobManager().addJobInBackground(new FetchSalonTypeJob("any"));
            waitUntil(() -> subscriber.message != null);
            assertEquals("Event Canceled", subscriber.message);
        } finally {
            EventBus.getDefault().unregister(subscriber);
            System.setProperty("lorvelor.server", server.url());
        }
    }

    @Test
    public void logoutClearsTheUserButKeepsTheLoginEmailAndPushToken() throws Exception {
        logIn("5");
        Preference preference = Preference.getInstance(RuntimeEnvironment.getApplication());
        preference.put("push_token", "device-token");
        // Read before the clear, so the check compares against whatever logIn stored rather than a
        // fixed address.
        String email = preference.getString("remember_login");
        preference.clearDataAfterLogout();
        assertNull(preference.getString("token"));
        assertEquals(email, preference.getString("remember_login"));
        assertEquals("device-token", preference.getString("push_token"));
        // Passes when the stored user has no id after logout, whether that id is null or 0.
        assertFalse(DBHelper.getInstance(RuntimeEnvironment.getApplication()).getUserInfo().getId() != null
                && DBHelper.getInstance(RuntimeEnvironment.getApplication()).getUserInfo().getId() != 0);
    }

    public static class Failures {
        /**
         * volatile because onEvent runs on the thread that posts the event while the test thread
         * reads the field inside waitUntil.
         */
        volatile String message;

        @Subscribe
        public void onEvent(FailedEvent event) {
            message = event.getMessage();
        }
    }
}
