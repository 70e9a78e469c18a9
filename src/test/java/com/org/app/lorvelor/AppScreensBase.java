package com.org.app.lorvelor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvelor.R;
import com.org.app.lorvelor.addsalon.MySalonActivity;
import com.org.app.lorvelor.addsalon.MySalonDetailActivity;
import com.org.app.lorvelor.common.AppUsersAuth;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.managers.ApiRequestManager;
import com.org.app.lorvelor.managers.AppJobManager;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.retrofit.ApiClient;
import com.org.app.lorvelor.retrofit.ApiInterface;
import com.org.app.lorvelor.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens under Robolectric against the stand-in server, which is started once and
 * reached through ApiClient's setting. The app's singletons keep the first context they see, so
 * they are dropped before each test, whose application is new, and so is the event bus.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppScreensBase {
    protected static StubServer server;
    private static int users;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("lorvelor.server", server.url());
    }

    @Before
    public void dropSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{DBHelper.class, Preference.class, AppUsersAuth.class, ApiRequestManager.class}) {
            java.lang.reflect.Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Screens left open by an earlier test would still receive this test's events.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    protected static ApiInterface api() {
        return ApiClient.getClient().create(ApiInterface.class);
    }

    /** Signs a new user of the given type up on the server and logs in as LoginActivity does. */
    protected LoginResponse.Data logIn(String type) throws Exception {
        String email = "user" + (++users) + "." + System.nanoTime() + "@example.com";
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", "Secret#123");
        params.put("first_name", "Ann");
        params.put("last_name", "Lee");
        params.put("type", type);
        api().signUp(params).execute();
        LoginResponse.Data data = api().login(params).execute().body().getData();
        Preference preference = Preference.getInstance(RuntimeEnvironment.getApplication());
        preference.put("id", data.getId().intValue());
        preference.put("token", data.getToken());
        preference.put("remember_login", email);
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).insertUserInfo(data);
        return data;
    }

    /** Idles the main looper until the condition holds, letting background jobs and calls finish. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Starts the activity that the given one started last, as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return show(expected, intent).get();
    }

    /**
     * Starts a screen. Jobs it queues while starting are held until it is shown: it hears their
     * results only from onResume on, and on a device a server reply takes longer than a screen's start.
     */
    protected static <T extends Activity> ActivityController<T> show(Class<T> type, Intent intent) {
        AppJobManager.getJobManager().stop();
        try {
            return Robolectric.buildActivity(type, intent).setup();
        } finally {
            AppJobManager.getJobManager().start();
        }
    }

    /** Whether a progress dialog is showing. */
    protected static boolean busy() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    protected static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The screen's toolbar menu, once the screen has built it. */
    protected static Menu menu(Activity activity) throws InterruptedException {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        waitUntil(() -> menu.size() > 0);
        return menu;
    }

    /** Taps a shown item of the screen's toolbar menu. */
    protected static void tapMenu(Activity activity, int id) throws InterruptedException {
        Menu menu = menu(activity);
        assertTrue(menu.findItem(id).isVisible());
        menu.performIdentifierAction(id, 0);
    }

    /** The main screen's "My salons", then the first salon listed, shown as to its owner. */
    protected static MySalonDetailActivity mySalonFromTheMainScreen() throws Exception {
        SalonActivity main = Robolectric.buildActivity(SalonActivity.class).setup().get();
        tapMenu(main, R.id.action_my_salons);
        MySalonActivity mySalons = next(main, MySalonActivity.class);
        RecyclerView list = mySalons.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llSalonItemLayout).performClick();
        return next(mySalons, MySalonDetailActivity.class);
    }
}
