// Stand-in for Android's part in starting the app: with the DMS server stand-in running and the JVM's
// http proxy pointed at it, starts the launcher activity under Robolectric the way Android starts it
// (the manifest's MAIN/LAUNCHER intent), follows the screens it hands on to, and prints the screen that
// shows: its title and visible texts. Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
// (add -Dvendor=HPT to type that vendor code on the vendor screen).
package dmsserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        DmsServer server = DmsServer.start(0);
        server.becomeProxy();
        System.out.println("DMS server stand-in on 127.0.0.1:" + server.getPort());
        try {
            Activity shown = launch(RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
            print(shown);
            String vendor = System.getProperty("vendor");
            if (vendor != null && shown.findViewById(com.norsavan.hptdms.R.id.editTextTextPersonName2) != null) {
                ((EditText) shown.findViewById(com.norsavan.hptdms.R.id.editTextTextPersonName2)).setText(vendor);
                shown.findViewById(com.norsavan.hptdms.R.id.button7).performClick();
                Intent next = null;
                for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
                    shadowOf(Looper.getMainLooper()).idle();
                    next = shadowOf(shown).getNextStartedActivity();
                }
                print(next != null ? launch(next) : shown);
            }
        } finally {
            server.stop();
        }
    }

    /** Starts the intent's activity and follows the screens it opens while it finishes at once. */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return activity.isFinishing() && next != null ? launch(next) : activity;
    }

    private static void print(Activity activity) {
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + title);
        printTexts(activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                System.out.println("   " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
