/*
 * Starts MainActivity through Robolectric for each job and checks what the job leaves in files,
 * preferences, dialogs, the log and the screen texts. Tests that need the map database first press
 * OK on the download prompt through startDownloaded. Background results show only after idle()
 * runs the main looper, while clearMap, findRegion and removeRegion act at once.
 */
package app.mainmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;


import com.aerostatmaps.jordan.MainActivity;
import com.aerostatmaps.jordan.db.Place;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.graphhopper.reader.osm.GraphHopperOSM;
import com.graphhopper.routing.util.EncodingManager;
import com.mapbox.mapboxsdk.geometry.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import d3.AdvertisingIdClient;

/**
 * One test a job, each started from MainActivity as the program starts it
 */
public class JobsTest extends ModelTestBase {

    /**
     * A covers latitudes and longitudes 0 to 10, B latitudes -20 to 20 and longitudes 0 to 30, C
     * latitudes 0 to 20 and longitudes 5 to 25, with sizes of 5, 50 and 20 MB.
     */
    static final String REGIONS = "[{id:'A',c1:0,c2:0,c3:10,c4:10,s_mb:{megabytes:5}},"
            + "{id:'B',c1:0,c2:-20,c3:30,c4:20,s_mb:{megabytes:50}},{id:'C',c1:5,c2:0,c3:25,c4:20,s_mb:{megabytes:20}}]";

    @Test
    public void startCopiesTheSecondaryMapAndShowsThePrompts() {
        MainActivity activity = start();
        // Start-up alone copies the secondary map, before the download prompt is answered.
        assertTrue(new File(context().getFilesDir(), "offlineMap1-secondary.mbtiles").exists());
        // The ad message comes before the download prompt.
        assertEquals(Arrays.asList("Ads keep these maps free; limit ad tracking in the phone settings",
                "Download the offline maps?"), dialogTitles());
        assertNotNull(activity.model.routeEngine.graphHopper);
        // With no graph folder yet, the engine's load names the folder that it lacks.
        assertTrue(ShadowLog.getLogsForTag("MainModel").stream()
                .anyMatch(item -> item.msg.startsWith("L: ") && item.msg.contains("offlineMap1-gh")));
        assertTrue(preferences().getBoolean("is_ad_tracking_enabled", false));
    }

    @Test
    public void downloadPromptCopiesTheMapsAndASecondStartAsksNoMore() {
        startDownloaded();
        assertTrue(new File(context().getFilesDir(), "offlineMap1.sqlite").exists());
        assertTrue(new File(context().getFilesDir(), "offlineMap1.mbtiles").exists());
        // The external map goes to the external files folder and the other two go to the internal
        // one.
        assertTrue(new File(context().getExternalFilesDir(null), "offlineMap1-external.mbtiles").exists());
        // Forgets the dialogs shown so far, so the second start's dialogs can be checked alone.
        ShadowDialog.reset();
        start();
        // The legacy map is now on disk, which is what isDownloaded checks.
        assertFalse(dialogTitles().contains("Download the offline maps?"));
    }

    @Test
    public void loadDataFillsPlacesTopPlacesAndNames() {
        MainActivity activity = startDownloaded();
        // Makes 23 places with uid and rating 1 to 23 and tid 4, then adds place 24 with no
        // rating.
        fillDatabase("INSERT INTO LocalizedName VALUES (7, 'museum'), (3, 'Castle'), (9, 'bath')",
                "WITH RECURSIVE n(i) AS (SELECT 1 UNION SELECT i + 1 FROM n WHERE i < 23) INSERT INTO Place SELECT i, 4, i FROM n",
                "INSERT INTO Place VALUES (24, 4, NULL)");
        activity.model.loadData(false);
        idle();
        MainModel model = activity.model;
        assertEquals(24, model.places.size());
        // visiblePlaces gets the same rows in a list of its own.
        assertEquals(model.places.size(), model.visiblePlaces.size());
        assertNotSame(model.places, model.visiblePlaces);
        // The top places are the 20 highest ratings, 23 down to 4, so the unrated place 24 is not
        // among them.
        assertEquals(20, model.topPlaces.size());
        assertEquals(23, (int) model.topPlaces.get(0).rating);
        assertEquals(4, (int) model.topPlaces.get(19).rating);
        // A top place has a different tid from the same row in places, so the top list holds
        // separate objects.
        assertEquals(-25, model.topPlaces.get(0).tid);
        assertEquals(4, model.places.get(22).tid);
        // Names sort by their exact text with capitals first: "Castle", then "bath", then
        // "museum".
        assertEquals("Castle", model.localizedNames.get(0).name);
        assertEquals("museum", model.localizedNames.get(2).name);
        assertEquals("Markers of tid 7", activity.markersText.getText().toString());
    }

    @Test
    public void selectedPlacesBecomeTheVisiblePlaces() {
        MainActivity activity = startDownloaded();
        fillDatabase("INSERT INTO Place VALUES (1, 4, 2), (2, 4, 2), (3, 4, 2)",
                "INSERT INTO AttractionRef VALUES (100, 3), (101, 1), (102, 2)");
        activity.model.loadData(false);
        idle();
        activity.model.selectedIds.addAll(Arrays.asList(100, 101));
        activity.model.showSelectedPlaces();
        idle();
        List<Place> visible = activity.model.visiblePlaces;
        assertEquals(2, visible.size());
        assertEquals(1, visible.get(0).uid);
        assertEquals(3, visible.get(1).uid);
        assertEquals("Visible places: 2, top places: 3", activity.panelsText.getText().toString());
    }

    @Test
    public void routeIsBuiltOnTheLoadedGraphAndClearedWithTheMap() {
        // Builds a car graph without contraction hierarchies from the test's OSM file into
        // offlineMap1-gh, the folder the app loads, before the app starts.
        new GraphHopperOSM().setDataReaderFile(getClass().getResource("/route.osm").getPath())
                .setGraphHopperLocation(new File(context().getFilesDir(), "offlineMap1-gh").getPath())
                .setEncodingManager(EncodingManager.create("car")).setCHEnabled(false).importOrLoad().close();
        MainActivity activity = start();
        activity.model.buildRoute(new LatLng(31.95, 35.901), new LatLng(31.9575, 35.915));
        idle();
        // The route between the two points is between 1500 and 1599 m.
        assertTrue(activity.routeText.getText().toString().matches("Route: 15\\d\\d m"));
        activity.model.buildRoute(new LatLng(31.95, 35.901), new LatLng(40, 10));
        idle();
        assertEquals("Route build error", activity.routeText.getText().toString());
        activity.onTidChanged(8);
        // clearMap works synchronously, so no idle is needed before checking that the texts are
        // reset.
        activity.model.clearMap();
        assertEquals("No route", activity.routeText.getText().toString());
        assertEquals("No markers", activity.markersText.getText().toString());
        assertEquals("Visible places: 0, top places: 0", activity.panelsText.getText().toString());
    }

    @Test
    public void regionOutsideTheActiveBoxIsTheSmallestAroundTheTap() {
        // commit writes at once, before the activity reads it; A is active, so the model's bounds
        // are A's box.
        preferences().edit().putString("saved_cities", REGIONS).putString("active_app_id", "A").commit();
        MainActivity activity = start();
        // Latitude 15, longitude 15 lies outside A and inside both B and C; C is the smaller, with
        // 20 MB and 400 square degrees against 50 MB and 1200.
        activity.model.findRegion(new LatLng(15, 15));
        assertEquals("Region C: 20.0 MB", activity.regionText.getText().toString());
        activity.model.findRegion(new LatLng(5, 5));
        assertEquals("No region here", activity.regionText.getText().toString());
    }

    @Test
    public void removedRegionIsMarkedAndTheActiveAppCleared() {
        preferences().edit().putString("saved_cities", REGIONS).putString("active_app_id", "A")
                .putString("active_app_name", "Amman").commit();
        MainActivity activity = start();
        activity.model.removeRegion("B");
        String saved = preferences().getString("saved_cities", "");
        // B is marked removed in the saved JSON rather than dropped, and A stays unremoved.
        assertTrue(saved.contains("\"id\":\"B\",\"isRemoved\":true"));
        assertTrue(saved.contains("\"id\":\"A\",\"isRemoved\":false"));
        // The active id and name are emptied even though B, not the active A, was removed.
        assertEquals("", preferences().getString("active_app_id", null));
        assertEquals("", preferences().getString("active_app_name", null));
        assertEquals("Removing completed", dialogTitles().get(2));
        // A false value leaves the saved regions and the dialogs unchanged.
        new RegionRemover(activity.model, "A").accept(false);
        assertEquals(saved, preferences().getString("saved_cities", ""));
        assertEquals(3, dialogTitles().size());
        preferences().edit().putString("saved_cities", "not json").commit();
        activity.model.removeRegion("A");
        assertEquals("Removing completed with error", dialogTitles().get(3));
    }

    @Test
    public void limitedAdTrackingSwitchesAnalyticsOff() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context());
        // Collection starts switched on, so only the app can have turned it off.
        analytics.analyticsCollectionEnabled = true;
        AdvertisingIdClient.limitAdTracking = true;
        try {
            start();
        } finally {
            AdvertisingIdClient.limitAdTracking = false;
        }
        assertFalse(preferences().getBoolean("is_ad_tracking_enabled", true));
        assertFalse(analytics.analyticsCollectionEnabled);
        start();
        assertTrue(preferences().getBoolean("is_ad_tracking_enabled", false));
        // A later start with tracking allowed stores true again but leaves collection off.
        assertFalse(analytics.analyticsCollectionEnabled);
    }
}
