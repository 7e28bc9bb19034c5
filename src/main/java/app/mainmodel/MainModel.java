/*
 * Holds the map screen's state in public fields and runs each job as an RxJava chain of numbered
 * MainModelActions and MainModelQueries steps. Chains wrapped by inBackground run their steps on
 * RxJava's single background thread, one after another in the order they were subscribed, and
 * deliver the result on the main looper, where the subscriber may touch the activity. clearMap,
 * findRegion, removeRegion and the last chain of onCreate run at once on the calling thread.
 * MainActivity builds the model and then calls onCreate, and it reads these fields again whenever
 * it refreshes.
 */
package app.mainmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aerostatmaps.jordan.MainActivity;
import com.aerostatmaps.jordan.db.AppDatabase;
import com.aerostatmaps.jordan.db.AppDatabaseProvider;
import com.aerostatmaps.jordan.db.LocalizedName;
import com.aerostatmaps.jordan.db.Place;
import com.aerostatmaps.jordan.myobjects.RegionItem;
import com.graphhopper.GHRequest;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import j2.MapDownloader;
import j2.Preferences;
import j2.RouteEngine;
import k2.DialogHolder;
import q1.AppSettings;

/**
 * The state of the map screen and the jobs that change it
 */
public final class MainModel {

    public final Context context;
    public final MainActivity view;
    public final DialogHolder dialogHolder;
    public final MapDownloader mapDownloader;
    public final RouteEngine routeEngine;
    /**
     * Parsed from the saved_cities preference at construction; an empty array when that preference
     * is unset.
     */
    public RegionItem[] regions;
    /**
     * Box of the active region, or null when no region's id equals active_app_id.
     */
    public LatLngBounds bounds;
    public List<LocalizedName> localizedNames = new ArrayList<>();
    public List<Place> places = new ArrayList<>();
    /**
     * showSelectedPlaces replaces this list as a whole rather than editing it, and the activity's
     * panel text shows its size.
     */
    public List<Place> visiblePlaces = new ArrayList<>();
    public List<Place> topPlaces = new ArrayList<>();
    public Set<Integer> selectedIds = new HashSet<>();
    public boolean downloadDone;
    public List tid8Points;
    public List tid18Points;
    public List tid19Points;
    public List tid20Points;
    public List tid51Points;
    public List tid103Points;
    public List tid105Points;

    /**
     * Runs each task by posting it to a Handler on the main looper, so subscribers on this
     * scheduler may update views.
     */
    private final Scheduler mainThread = Schedulers.from(new Handler(Looper.getMainLooper())::post);

    public MainModel(MainActivity view) {
        // Must come first: MapDownloader's constructor and AppSettings.getRegions read the static
        // preferences, which are unset until init.
        Preferences.init(view);
        this.context = view;
        this.view = view;
        dialogHolder = new DialogHolder(view);
        mapDownloader = new MapDownloader(view);
        routeEngine = new RouteEngine(view);
        regions = AppSettings.getRegions();
        String activeId = Preferences.getString("active_app_id", "");
        for (RegionItem region : regions) {
            if (activeId.equals(region.id)) {
                // Mapbox's from takes north, east, south and west in that order, so region A of
                // the tests (c1 0, c2 0, c3 10, c4 10) gives latitudes and longitudes 0 to 10; if
                // several regions share the id, the last one wins.
                bounds = LatLngBounds.from(region.c4, region.c3, region.c2, region.c1);
            }
        }
    }

    private Observable<Object> start(Object value) {
        return Observable.just(value);
    }

    private Observable<Object> inBackground(Observable<Object> chain) {
        // subscribeOn moves the whole upstream, map steps included, onto the one shared
        // single-thread scheduler, so background jobs never overlap; observeOn moves only the
        // delivery to the subscriber onto the main thread.
        return chain.subscribeOn(Schedulers.single()).observeOn(mainThread);
    }

    public void onCreate() {
        // These four chains are queued in this order and run one after another, so a later one
        // sees whatever an earlier one left in the fields.
        inBackground(start(true).map(new MainModelActions(this, 10)))
                .subscribe(new MainModelActions(this, 9), new ErrorLogger(3));
        inBackground(start(true).map(new MainModelActions(this, 5)))
                .subscribe(new ErrorLogger(2), new ErrorLogger(4));
        loadData(true);
        inBackground(start(true).map(new MainModelQueries(this, 11)))
                .subscribe(new MainModelActions(this, 13), new ErrorLogger(5));
        // Runs synchronously, so when called from the activity's onCreate it finishes before any
        // background result is delivered: deliveries are posts to the main looper, which this call
        // is still occupying.
        start(true).map(new MainModelActions(this, 11)).subscribe(new ErrorLogger(2));
    }

    public void loadData(boolean onCreate) {
        // The flag travels as the seed value, so the same steps can tell the start-up load from a
        // reload such as loadData(false).
        inBackground(start(onCreate).map(new MainModelQueries(this, 3)).map(new MainModelQueries(this, 2)))
                .subscribe(new MainModelActions(this, 2), new ErrorLogger(1));
        // fromCallable defers the database read until subscription, so it happens on the
        // background thread rather than here.
        inBackground(Observable.<Object>fromCallable(this::readLocalizedNames).map(new MainModelQueries(this, 0)))
                .subscribe(new MainModelActions(this, 0), new ErrorLogger(0));
        inBackground(start(onCreate).map(new MainModelQueries(this, 1)).map(new MainModelActions(this, 1)))
                .subscribe(new MainModelActions(this, 16), new ErrorLogger(3));
    }

    private List<LocalizedName> readLocalizedNames() {
        if (!mapDownloader.useDatabase) {
            return new ArrayList<>();
        }
        AppDatabase db = AppDatabaseProvider.getDatabase(context, false);
        List<LocalizedName> names = db.localizedNameDao().getAll();
        // Each call opens and closes its own read-only connection, so nothing stays open between
        // jobs.
        db.close();
        return names;
    }

    public Integer resolve(String name) {
        // Case-sensitive match over a fresh read: with the row (7, 'museum'), "museum" gives 7 and
        // "Museum" gives null; with duplicate names the first row read wins, and with the database
        // off the result is always null.
        for (LocalizedName localizedName : readLocalizedNames()) {
            if (localizedName.name.equals(name)) {
                return localizedName.tid;
            }
        }
        return null;
    }

    public void downloadMaps() {
        inBackground(start(true).map(new MainModelQueries(this, 9)).map(new MainModelActions(this, 8))
                .map(new MainModelActions(this, 12)).map(new MainModelActions(this, 4)))
                .subscribe(new ErrorLogger(2), new ErrorLogger(3));
    }

    public void buildRoute(LatLng from, LatLng to) {
        // The route query runs inside the callable on the background thread; an exception there,
        // such as from a graph that was never loaded, goes to the second consumer instead of the
        // first.
        inBackground(Observable.<Object>fromCallable(() -> routeEngine.graphHopper.route(new GHRequest(
                from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude()))))
                .subscribe(new MainModelQueries(this, 13), new MainModelActions(this, 6));
    }

    public void clearMap() {
        // Runs on the caller's thread, so the view is already reset when this returns.
        start(true).map(new MainModelQueries(this, 7)).map(new MainModelQueries(this, 8))
                .map(new MainModelQueries(this, 10)).subscribe(new ErrorLogger(2), new ErrorLogger(6));
    }

    public void findRegion(LatLng point) {
        start(point).map(new MainModelQueries(this, 5)).subscribe(new MainModelActions(this, 17), new ErrorLogger(5));
    }

    public void removeRegion(String regionId) {
        // If the remover throws while handling the value, RxJava passes that exception to the
        // second consumer; unreadable saved regions end in an error message this way.
        start(true).subscribe(new RegionRemover(this, regionId), new MainModelQueries(this, 4));
    }

    public void showSelectedPlaces() {
        inBackground(start(true).map(new MainModelQueries(this, 6)).map(new MainModelActions(this, 7)))
                .subscribe(places -> {
                    // The unchecked cast relies on the last step emitting a List of Place.
                    visiblePlaces = (List<Place>) places;
                    view.refreshPanels();
                }, new ErrorLogger(5));
    }
}
