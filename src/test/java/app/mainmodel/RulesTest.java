/*
 * Calls the numbered job steps and helper classes directly with chosen inputs and pins down their
 * results. The cases are download progress, the language order of translations, tid text and tid
 * point lists, error logging, reading referenced contexts, device type, rating order, region edges
 * and the behaviour without a database. Most tests start the activity first so that the model and
 * the preferences exist.
 */
package app.mainmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.aerostatmaps.jordan.MainActivity;
import com.aerostatmaps.jordan.db.Place;
import com.aerostatmaps.jordan.db.Translation;
import com.aerostatmaps.jordan.myobjects.RegionItem;
import com.mapbox.mapboxsdk.geometry.LatLng;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import z2.DatabaseHelper;

/**
 * The public calls that nothing in the program calls, and the rules the jobs rest on
 */
public class RulesTest extends ModelTestBase {

    @Test
    public void downloadProgressComesFromTheStoredDownload() {
        MainActivity activity = start();
        MainModelQueries progress = new MainModelQueries(activity.model, 12);
        // An id of 0 yields 100 before any download service is replaced.
        assertEquals(100, progress.apply(0L));
        // Robolectric's download cursor reads only the status as an int, so the entry is a MatrixCursor.
        MatrixCursor[] entry = new MatrixCursor[1];
        ((ShadowContextImpl) Shadow.extract(activity.getBaseContext())).setSystemService(Context.DOWNLOAD_SERVICE,
                new DownloadManager(activity) {
                    @Override
                    public Cursor query(Query query) {
                        return entry[0];
                    }
                });
        preferences().edit().putLong("download_id", 4).commit();
        List<Integer> results = new ArrayList<>();
        // The last entry is an empty cursor, as for a download that was removed.
        for (long[] download : new long[][]{{DownloadManager.STATUS_RUNNING, 1500000, 3000000},
                {DownloadManager.STATUS_RUNNING, 1500000, 0}, {DownloadManager.STATUS_SUCCESSFUL, 1500000, 3000000}, {}}) {
            // A fresh cursor for each case, since the step closes the one it reads.
            entry[0] = new MatrixCursor(new String[]{DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
            if (download.length > 0) {
                entry[0].addRow(new Object[]{download[0], download[1], download[2]});
            }
            // Running with 1500000 of 3000000 bytes gives 1500000 * 100 / 3000000 = 50; a total of
            // 0, a finished download and a missing entry each give 100.
            results.add((Integer) progress.apply(4L));
            assertTrue(entry[0].isClosed());
        }
        assertEquals(Arrays.asList(50, 100, 100, 100), results);
        activity.model.downloadDone = true;
        // Once downloadDone is set, no progress is reported at all.
        assertNull(progress.apply(4L));
    }

    private static List<String> languages(Object translations) {
        List<String> languages = new ArrayList<>();
        for (Translation translation : (List<Translation>) translations) {
            languages.add(translation.language);
        }
        return languages;
    }

    @Test
    public void translationsComePhoneLanguageFirstThenEnglishThenTheRestOnce() {
        MainModelActions order = new MainModelActions(start().model, 3);
        List<Translation> input = new ArrayList<>();
        // English appears twice so the test can see that duplicates are kept, not merged.
        for (String language : new String[]{"ja", "de", "en", "fr", "ru", "en"}) {
            input.add(new Translation());
            input.get(input.size() - 1).language = language;
        }
        List<String> sorted = languages(input);
        Collections.sort(sorted);
        Locale phone = Locale.getDefault();
        try {
            for (String language : new String[]{"fr", "en"}) {
                Locale.setDefault(new Locale(language));
                // With French as the phone language the list starts fr, en, en, and with English
                // it starts en, en; Japanese is last at index 5 both times, and sorting shows that
                // nothing is lost or added.
                List<String> ordered = languages(order.apply(input));
                assertEquals(language.equals("fr") ? Arrays.asList("fr", "en", "en") : Arrays.asList("en", "en"),
                        ordered.subList(0, language.equals("fr") ? 3 : 2));
                assertEquals("ja", ordered.get(5));
                Collections.sort(ordered);
                assertEquals(sorted, ordered);
            }
        } finally {
            // Restores the default locale even when an assertion fails.
            Locale.setDefault(phone);
        }
    }

    @Test
    public void tidTextAndTidPoints() {
        MainModel model = startDownloaded().model;
        fillDatabase("INSERT INTO LocalizedName VALUES (7, 'museum')");
        MainModelActions text = new MainModelActions(model, 14);
        // A tid with a name gives "tid: name", and one without a name gives nothing after the
        // colon.
        assertEquals("7: museum", text.apply(7));
        assertEquals("8: ", text.apply(8));
        MainModelActions points = new MainModelActions(model, 15);
        for (int tid : new int[]{8, 18, 19, 20, 51, 103, 105, 9}) {
            // Each pair is stored in the list for its tid; tid 9 has no list and leaves the other
            // lists as they are.
            points.accept(new Pair<>(tid, Collections.singletonList(tid)));
        }
        assertEquals(Arrays.asList(8, 18, 19, 20, 51, 103, 105), Arrays.asList(model.tid8Points.get(0),
                model.tid18Points.get(0), model.tid19Points.get(0), model.tid20Points.get(0),
                model.tid51Points.get(0), model.tid103Points.get(0), model.tid105Points.get(0)));
    }

    @Test
    public void errorLoggerLogsEachKindUnderItsTag() {
        // Six kinds get an exception, while kind 2 gets the value true and must log nothing under
        // either tag.
        for (int kind : new int[]{0, 1, 3, 4, 5, 6}) {
            new ErrorLogger(kind).accept(new IllegalStateException("boom"));
        }
        new ErrorLogger(2).accept(true);
        List<String> logged = new ArrayList<>();
        for (String tag : new String[]{"MainModel", "MarkerUtil"}) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                logged.add(tag + " " + item.msg);
            }
        }
        // Five MainModel lines, two of them with a prefix, and one MarkerUtil line that prints the
        // exception with its class name.
        assertEquals(Arrays.asList("MainModel boom", "MainModel Load all attractions: boom", "MainModel boom",
                "MainModel L: boom", "MainModel boom",
                "MarkerUtil Error updating markers on the map: java.lang.IllegalStateException: boom"), logged);
    }

    @Test
    public void errorLoggerReadsContextsThatEventsReferToAndLongs() {
        // A null name gives an in-memory database with the helper's two tables.
        SQLiteDatabase db = new DatabaseHelper(context(), null).getWritableDatabase();
        db.execSQL("INSERT INTO transport_contexts VALUES (1, 'cct', 0, NULL), (2, 'gcm', 1, NULL)");
        db.execSQL("INSERT INTO events VALUES (1, 1), (2, 1)");
        // Both events refer to context 1, yet it comes back only once, and context 2, which no
        // event refers to, is left out.
        List<ContentValues> contexts = (List<ContentValues>) new ErrorLogger(8).apply(db);
        assertEquals(1, contexts.size());
        assertEquals("cct", contexts.get(0).getAsString("backend_name"));
        MatrixCursor cursor = new MatrixCursor(new String[]{"n"});
        cursor.addRow(new Object[]{42L});
        // The first call reads the single row, and the same cursor, now past its end, gives 0.
        assertEquals(42L, new ErrorLogger(9).apply(cursor));
        assertEquals(0L, new ErrorLogger(9).apply(cursor));
    }

    @Test
    public void deviceTypeFollowsTheFeaturesInOrder() {
        ShadowPackageManager packages = shadowOf(context().getPackageManager());
        List<String> types = new ArrayList<>();
        types.add(new ErrorLogger(9).getDeviceType(context()));
        for (String feature : new String[]{"embedded", "automotive", "watch", "television"}) {
            // Features are added without removing earlier ones, so each result shows which feature
            // wins: television over watch over automotive over embedded, while no feature gives an
            // empty string.
            packages.setSystemFeature("android.hardware.type." + feature, true);
            types.add(new ErrorLogger(9).getDeviceType(context()));
        }
        assertEquals(Arrays.asList("", "embedded", "auto", "watch", "tv"), types);
    }

    @Test
    public void ratingsPutNullFirst() {
        Place unrated = new Place();
        Place rated = new Place();
        rated.rating = 1;
        RatingComparator ratings = new RatingComparator();
        // An unrated place sorts before a rated one, and two unrated places compare equal.
        assertEquals(Arrays.asList(-1, 1, 0), Arrays.asList(ratings.compare(unrated, rated),
                ratings.compare(rated, unrated), ratings.compare(unrated, new Place())));
    }

    @Test
    public void regionEdgesAndMissingBoundsGiveNoRegion() {
        preferences().edit().putString("saved_cities", JobsTest.REGIONS).putString("active_app_id", "A").commit();
        MainActivity activity = start();
        // Longitude 5 is on C's west edge, so only B counts: a point on an edge lies outside the
        // region.
        activity.model.findRegion(new LatLng(15, 5));
        assertEquals("Region B: 50.0 MB", activity.regionText.getText().toString());
        // Latitude 20 is on the north edge of both B and C, so no region is found.
        activity.model.findRegion(new LatLng(20, 15));
        assertEquals("No region here", activity.regionText.getText().toString());
        // Without active bounds nothing is found, even for a point inside C.
        activity.model.bounds = null;
        activity.model.findRegion(new LatLng(15, 15));
        assertEquals("No region here", activity.regionText.getText().toString());
    }

    @Test
    public void databaseOffGivesNoNamesNoPlacesAndNoIds() {
        // Map 2 has no bundled database, so the database paths are off.
        preferences().edit().putInt("map_id", 2).commit();
        MainModel model = start().model;
        model.selectedIds.add(100);
        // Both database queries give null, the selected-id query gives an empty set although id
        // 100 is selected, and the tid text has no name.
        assertEquals(Arrays.asList(null, null, new HashSet<>(), "7: "), Arrays.asList(new MainModelQueries(model, 1).apply(true),
                new MainModelQueries(model, 3).apply(true), new MainModelQueries(model, 6).apply(true),
                new MainModelActions(model, 14).apply(7)));
    }
}
