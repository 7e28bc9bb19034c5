/*
 * Base for the model tests: it makes RxJava's single scheduler run work in place and offers
 * helpers to start the activity, fill the map database and read dialogs and preferences. The
 * model's main-thread scheduler posts to the main looper, so delivered results appear only after
 * idle().
 */
package app.mainmodel;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.aerostatmaps.jordan.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import j2.Preferences;

/**
 * Starts MainActivity as the program does, with the background chains run in place
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ModelTestBase {

    @Before
    public void runChainsInPlace() {
        // Work sent to Schedulers.single() runs on the test thread as soon as it is subscribed;
        // the hook applies each time single() is called, so models built later in the test use it.
        RxJavaPlugins.setSingleSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetChains() {
        // Removes the hook so it can't leak into other tests.
        RxJavaPlugins.reset();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences preferences() {
        return context().getSharedPreferences(Preferences.NAME, Context.MODE_PRIVATE);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static MainActivity start() {
        // setup runs create, start and resume, which builds and starts the model.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static MainActivity startDownloaded() {
        MainActivity activity = start();
        // The latest dialog is the download prompt, shown after the ad message, and its OK starts
        // the map copy.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return activity;
    }

    public static void fillDatabase(String... sql) {
        // Flag 0 is OPEN_READWRITE without create, so the file must already have been copied by
        // startDownloaded.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(context().getFilesDir(), "offlineMap1.sqlite").getPath(), null, 0);
        for (String statement : sql) {
            db.execSQL(statement);
        }
        db.close();
    }

    public static List<String> dialogTitles() {
        List<String> titles = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Each dialog the shown code opens comes from an AlertDialog.Builder, so the cast
            // holds.
            titles.add(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
        }
        return titles;
    }
}
