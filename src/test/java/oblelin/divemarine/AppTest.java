package oblelin.divemarine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/**
 * Starts the stand-in server once and points the app at it, as user 1 unless a test signs in
 * as another user.
 */
public abstract class AppTest {

    static final int PORT = Integer.getInteger("server.port", 18080);

    static {
        System.setProperty("divemarine.server", "http://127.0.0.1:" + PORT + "/api/");
        System.setProperty("divemarine.device", "test-device");
        StandInServer.start(PORT);
    }

    static void signIn(String userId) {
        System.setProperty("divemarine.user", userId);
    }

    /** Runs the main looper until the condition holds (Volley answers arrive there). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for a while, for an answer that changes nothing to wait for. */
    static void idle(long millis) {
        final long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Picks a date on the calendar as a tap on that day would. */
    static void selectDate(CalendarView calendarView, int year, int month0, int day) throws Exception {
        calendarView.setDate(new java.util.GregorianCalendar(year, month0, day).getTimeInMillis(), false, true);
        Field delegateField = CalendarView.class.getDeclaredField("mDelegate");
        delegateField.setAccessible(true);
        Object delegate = delegateField.get(calendarView);
        Class<?> type = delegate.getClass();
        Field listenerField = null;
        while (listenerField == null) {
            try {
                listenerField = type.getDeclaredField("mOnDateChangeListener");
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
        listenerField.setAccessible(true);
        ((CalendarView.OnDateChangeListener) listenerField.get(delegate)).onSelectedDayChange(calendarView, year, month0, day);
    }

    /** All the text a view tree shows, for printing and assertions. */
    static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        collect(view, builder);
        return builder.toString();
    }

    private static void collect(View view, StringBuilder builder) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            builder.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), builder);
        }
    }
}
