/*
 * The phone's part for the README's start command (not a test): starts the shop API stand-in, then
 * the app on Robolectric as a phone would (the Application from the manifest, then the launcher
 * activity), follows the activity it opens and prints what the screen shows. With LOGIN=user:password
 * in the environment it types them into the login form, taps login and prints the next screen.
 */
package phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.liuyang.myapplication.CategoryActivity;
import com.custom.liuyang.myapplication.R;
import com.custom.liuyang.myapplication.entity.ConstantValue;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import shop.ShopServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Phone {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ShopServer server = new ShopServer(0);
        ConstantValue.url = server.apiUrl();
        System.out.println("shop API stand-in at " + server.apiUrl());
        Activity activity = follow(launch(CategoryActivity.class, new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)));
        String login = System.getenv("LOGIN");
        if (login != null && login.contains(":")) {
            ((EditText) activity.findViewById(R.id.account_ET)).setText(login.substring(0, login.indexOf(':')));
            ((EditText) activity.findViewById(R.id.code_ET)).setText(login.substring(login.indexOf(':') + 1));
            activity.findViewById(R.id.login_IB).performClick();
            follow(activity);
        }
        server.stop();
    }

    /** Prints the screen once the app's threads are done and again 3 s later, and moves on to each activity it starts. */
    private static Activity follow(Activity activity) {
        while (true) {
            settle();
            print(activity, "loaded");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            settle();
            print(activity, "3 s later");
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                return activity;
            }
            activity = launch(classOf(next), next);
        }
    }

    /**
     * Lets the app's worker threads (unnamed, so "Thread-N") finish and runs what they post to the
     * main thread; the clock moves on only once none is running, far enough for the page animations.
     */
    public static void settle() {
        for (int quiet = 0, i = 0; quiet < 20 && i < 3000; i++) {
            boolean working = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                working |= thread.isAlive() && thread.getName().startsWith("Thread-");
            }
            if (working) {
                quiet = 0;
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                quiet++;
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        }
    }

    /** Creates an activity as the phone does: one that finishes in onCreate is not started or resumed. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity, String when) {
        System.out.println("== " + activity.getClass().getSimpleName() + ", " + when
                + (activity.isFinishing() ? ": closed" : ""));
        if (!activity.isFinishing()) {
            print(activity.getWindow().getDecorView(), "  ");
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? "\"" + text.getText() + "\""
                    : text.getHint() != null ? "(hint \"" + text.getHint() + "\")" : "";
            if (!shown.isEmpty() || name != null) {
                System.out.println(indent + view.getClass().getSimpleName() + (name != null ? " " + name : "") + " " + shown);
            }
        } else if (view instanceof ImageView && name != null) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + name
                    + (((ImageView) view).getDrawable() != null ? " (picture)" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
