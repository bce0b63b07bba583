/*
 * Runs the app as a command rather than a check: it opens the home screen for a date and a user
 * taken from system properties, with defaults when unset. It then prints the job and notification
 * rows as text and draws the whole window into target/home.png. Native graphics mode makes the
 * drawing produce real pixels, and the screen qualifier fixes the size the screenshot is taken at.
 */
package oblelin.divemarine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn test -Pstart): the stand-in server, then the home screen, printing
 * what it shows for the date "start.date" (dd-MM-yyyy) and saving a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        // The date is read as dd-MM-yyyy, so splitting on '-' yields day, month and year in that
        // order.
        String[] date = System.getProperty("start.date", "17-12-2026").split("-");
        HomeActivity home = HomeTest.startHome(System.getProperty("divemarine.user", "1"));
        selectDate((CalendarView) home.findViewById(R.id.calendarView),
                Integer.parseInt(date[2]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[0]));
        waitFor(() -> true);
        // The printed heading joins the parts back with '-' so it shows the date in its input
        // form.
        System.out.println("== Home: jobs of " + String.join("-", date) + " ==");
        print(home.lstJobs);
        System.out.println("== Notifications ==");
        print(home.lstNotification);

        View root = home.getWindow().getDecorView();
        // Measuring with EXACTLY at the window's current size, then laying out, fixes each view's
        // bounds before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        // ARGB_8888 keeps full colour and alpha, and PNG at quality 100 saves it without loss.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which for the Maven run is the project
        // folder holding target.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }

    private static void print(ListView listView) {
        // A list with no adapter or no rows prints (none); the loop below then runs zero times,
        // since it checks the same conditions.
        if (listView.getAdapter() == null || listView.getAdapter().getCount() == 0)
            System.out.println("(none)");
        for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++)
            System.out.println("- " + texts(listView.getAdapter().getView(i, null, listView)).trim().replace('\n', ' '));
    }
}
