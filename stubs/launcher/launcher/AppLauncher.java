/*
 * The phone's launcher, played by Robolectric (the host that runs the app here): starts the school
 * server's replacement, points the app at it through the JVM's proxy setting, starts Act_Splash as
 * the launcher does, runs its timer and prints the screen that then shows. Run it with the README's
 * start command. Tests reuse its steps.
 */
package launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrirel.Class_Global;
import com.syrirel.teacher.Act_Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        SchoolServer server = startServer();
        try {
            System.out.println(screen(launchApp()));
        } finally {
            server.stop();
        }
    }

    /** Starts the replacement on a free loopback port and routes the app's http traffic to it. */
    public static SchoolServer startServer() throws Exception {
        SchoolServer server = SchoolServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Starts Act_Splash from the launcher, runs its timer and returns the activity it opens. */
    public static Activity launchApp() throws Exception {
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), Act_Splash.class.getName());
        Activity splash = Robolectric.buildActivity(Act_Splash.class, launcherIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Class_Global.SPLASH_SCREEN_TIME));
        return next(splash);
    }

    /** Starts the activity that the given one asked for, as the system would. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Idles the main looper until the condition holds (the server's reply has been delivered), at most 30 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static String screen(Activity activity) {
        return activity.getClass().getSimpleName() + ": " + String.join(" | ", visibleTexts(activity.getWindow().getDecorView()));
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
