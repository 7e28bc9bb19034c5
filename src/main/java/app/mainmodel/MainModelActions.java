/*
 * Carries out MainModel steps for reactive chains, with the kind given to the constructor picking
 * one branch of apply or accept. apply branches turn a value into a result for the next step,
 * reorder translations, filter places, start map downloads or load the route graph. accept
 * branches store results on shared model fields such as places, visiblePlaces, localizedNames and
 * the per-tid point lists, or pass them to the view. Each branch casts its argument to the type it
 * expects, so a kind must be attached to a stream of matching values.
 */
package app.mainmodel;

import android.util.Log;
import android.util.Pair;

import com.aerostatmaps.jordan.db.AppDatabase;
import com.aerostatmaps.jordan.db.AppDatabaseProvider;
import com.aerostatmaps.jordan.db.LocalizedName;
import com.aerostatmaps.jordan.db.Place;
import com.aerostatmaps.jordan.db.Translation;
import com.aerostatmaps.jordan.myobjects.RegionItem;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.graphhopper.GraphHopper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import j2.MapDownloader;
import j2.Preferences;
import j2.RouteEngine;
import l5.MapFileNames;
import p3.LanguageUtil;
import q1.AppSettings;
import q6.PairUtil;

/**
 * Main model functions that affect application state or schedule operations on a background thread
 */

public final class MainModelActions implements Consumer<Object>, Function<Object, Object> {

    /**
     * apply and accept use separate sets of values; an unlisted value runs the default branch,
     * which expects an Integer in apply and a RegionItem in accept.
     */
    public final int kind;
    public final MainModel model;

    @Override
    public final Object apply(Object o) {
        switch (kind) {
            case 1:
            {
                String jordan = (String)o;
                return model.resolve(jordan);
            }
            case 3:
            {
                List<Translation> translations = (List<Translation>) o;
                // Buckets translations by language code; every code outside the seven listed ends
                // up in the zz list.
                HashMap<String, List<Translation>> languageSortedTranslations = new HashMap<>();
                List<Translation> ruList = new ArrayList<>();
                List<Translation> enList = new ArrayList<>();
                List<Translation> frList = new ArrayList<>();
                List<Translation> esList = new ArrayList<>();
                List<Translation> deList = new ArrayList<>();
                List<Translation> itList = new ArrayList<>();
                List<Translation> ptList = new ArrayList<>();
                List<Translation> zzList = new ArrayList<>();

                languageSortedTranslations.put("ru", ruList);
                languageSortedTranslations.put("en", enList);
                languageSortedTranslations.put("fr", frList);
                languageSortedTranslations.put("es", esList);
                languageSortedTranslations.put("de", deList);
                languageSortedTranslations.put("it", itList);
                languageSortedTranslations.put("pt", ptList);
                languageSortedTranslations.put("zz", zzList);

                for(Translation translation: translations) {
                    if(translation.language.equals("ru")) {
                        ruList.add(translation);
                    } else if(translation.language.equals("en")) {
                        enList.add(translation);
                    } else if(translation.language.equals("it")) {
                        itList.add(translation);
                    } else if(translation.language.equals("de")) {
                        deList.add(translation);
                    } else if(translation.language.equals("fr")) {
                        frList.add(translation);
                    } else if(translation.language.equals("es")) {
                        esList.add(translation);
                    } else if(translation.language.equals("pt")) {
                        ptList.add(translation);
                    } else {
                        zzList.add(translation);
                    }
                }
                // Result order is the phone language, then English unless it is the phone
                // language, then the remaining known languages in HashMap iteration order, which
                // is not fixed, and the zz bucket last. For a phone set to de the order is de, en,
                // the other five in map order, then zz.
                String phoneLanguage = LanguageUtil.getLanguage();
                List<Translation> ordered = new ArrayList<>();

                //English items are added always
                //No need to add English twice
                if(phoneLanguage.equals("en")) {
                    ordered.addAll(languageSortedTranslations.get(phoneLanguage));
                } else {
                    ordered.addAll(languageSortedTranslations.get(phoneLanguage));
                    ordered.addAll(languageSortedTranslations.get("en"));
                }
                for(String key : languageSortedTranslations.keySet()) {
                    // Skipping zz here leaves unrecognized languages to the final addAll, so they
                    // are not mixed in among the known languages.
                    if(!key.equals(phoneLanguage) && !key.equals("en") && !key.equals("zz")) {
                        ordered.addAll(languageSortedTranslations.get(key));
                    }
                }
                ordered.addAll(zzList);

                return ordered;
            }
            case 4:
            {
                Boolean success = (Boolean) o;
                // The incoming flag is not read: data is reloaded with loadData(false) and true is
                // returned either way.
                model.loadData(false);
                return true;
            }
            case 7:
            {
                // The cast is to HashSet, so the value passed in must be a HashSet, not just any
                // Set.
                Set<Integer> placeIds = (HashSet<Integer>) o;
                ArrayList<Place> places = new ArrayList<>();
                // Keeps the order of model.places and takes every place whose uid is in the set;
                // an id with no matching place is simply dropped.
                for (Place place : model.places) {
                    if (placeIds.contains(place.uid)) {
                        places.add(place);
                    }
                }
                return places;
            }
            case 8:
            {
                Boolean onCreate = (Boolean)o;
                MapDownloader mapDownloader = model.mapDownloader;
                // The same file name is used for the remote path under map/ and for the local file
                // in the app's internal files directory.
                String mapPath = "map/" + MapFileNames.getLegacyMapFileName();
                mapDownloader.download(new File(mapDownloader.context.getFilesDir(),  MapFileNames.getLegacyMapFileName()), mapPath);
                return true;
            }
            case 10:
            {
                Boolean onCreate = (Boolean)o;
                MapDownloader mapDownloader = model.mapDownloader;
                // Same download as the legacy map, but for the secondary map file name.
                String mapPath = "map/" + MapFileNames.getSecondaryMapFileName();
                mapDownloader.download(new File(mapDownloader.context.getFilesDir(),  MapFileNames.getSecondaryMapFileName()), mapPath);
                return true;
            }
            case 11:
            {
                Boolean permissionGranted = (Boolean)o;
                // Only shows the ad prompt; the permission flag is not read and false is returned.
                model.view.showAdPrompt();
                return false;
            }
            case 12:
            {
                Boolean onCreate = (Boolean)o;
                MapDownloader mapDownloader = model.mapDownloader;
                String mapPath = "map/" + MapFileNames.getExternalMapFileName();
                // Unlike the other two map downloads, the target here is the app-specific external
                // files directory from getExternalFilesDir(null).
                mapDownloader.download(new File(mapDownloader.context.getExternalFilesDir(null),  MapFileNames.getExternalMapFileName()), mapPath);
                return true;
            }
            case 5:
            {
                Boolean onCreate = (Boolean)o;
                RouteEngine routeEngine = model.routeEngine;
                // create one GraphHopper instance
                routeEngine.graphHopper = new GraphHopper();
                // The instance returned by forMobile is kept in the field before contraction
                // hierarchies are turned off with setCHEnabled(false).
                routeEngine.graphHopper = routeEngine.graphHopper.forMobile();
                routeEngine.graphHopper.setCHEnabled(false);
                // The graph folder depends on the current map id; for map id 3 it is
                // offlineMap3-gh under the internal files directory.
                String graphFolder = "offlineMap" + AppSettings.getMapId() + "-gh";
                File file = new File(routeEngine.context.getFilesDir(), graphFolder);
                // pointing to the uncompressed *-gh folder
                routeEngine.graphHopper.load(file.getAbsolutePath());

                return true;
            }
            default:
            {
                // Turns a tid into the text PairUtil.format makes from the pair of tid and name.
                // The name is the first localized name found for that tid, or empty when none
                // exists or useDatabase is false.
                Integer tid = (Integer) o;
                Pair<Integer, String> tidNamePair = null;
                if(model.mapDownloader.useDatabase) {
                    // A database instance is opened for this single lookup and closed before the
                    // result list is read.
                    AppDatabase db = AppDatabaseProvider.getDatabase(model.context, false);
                    List<LocalizedName> localizedNames = db.localizedNameDao().findByTid(tid);
                    db.close();
                    if(localizedNames.size() > 0) {
                        // When several names share a tid, only the first one returned is used.
                        tidNamePair = new Pair<Integer, String>(tid, localizedNames.get(0).name);
                    } else {
                        tidNamePair = new Pair<Integer, String>(tid, "");
                    }
                    return PairUtil.format(tidNamePair);
                } else {
                    tidNamePair = new Pair<Integer, String>(tid, "");
                    return PairUtil.format(tidNamePair);
                }
            }
        }
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0:
            {
                List<LocalizedName> localizedNames = (List<LocalizedName>) o;
                // Replaces the model's list reference with the received list.
                model.localizedNames = localizedNames;
                break;
            }
            case 2:
            {
                List<Place> places = (List<Place>) o;
                model.places = places;
                // visiblePlaces gets its own ArrayList, so adding or removing visible places does
                // not change model.places.
                model.visiblePlaces = new ArrayList<>(model.places);
                break;
            }
            case 6:
            {
                Throwable error = (Throwable) o;
                // handle exceptions
                Log.e("MainModel", "Route build error", error);
                // The view is still notified after a failure, with null in place of a route
                // response.
                model.view.showRoute(null);
                break;
            }
            case 9:
            {
                Boolean secondaryMapDeployed = (Boolean) o;
                // The Boolean is not read; the prompt appears whenever the map is not yet
                // downloaded.
                if(!model.mapDownloader.isDownloaded()) {
                    model.view.showDownloadPrompt();
                }
                break;
            }
            case 13:
            {
                Boolean adsAreOff = (Boolean)o;
                // The stored flag is the inverse of adsAreOff; analytics collection is only
                // switched off here and is not switched back on when ads are allowed.
                Preferences.putBoolean("is_ad_tracking_enabled", !adsAreOff);
                if(adsAreOff) {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(model.context);
                    firebaseAnalytics.setAnalyticsCollectionEnabled(false);
                }
                break;
            }
            case 15:
            {
                Pair<Integer, List> tidPointPair = (Pair<Integer, List>) o;
                // Each listed tid has its own model field; a pair with any other tid is dropped
                // and no field changes.
                switch (tidPointPair.first) {
                    case 8:
                        model.tid8Points = tidPointPair.second;
                        break;
                    case 18:
                        model.tid18Points = tidPointPair.second;
                        break;
                    case 51:
                        model.tid51Points = tidPointPair.second;
                        break;
                    case 20:
                        model.tid20Points = tidPointPair.second;
                        break;
                    case 19:
                        model.tid19Points = tidPointPair.second;
                        break;
                    case 103:
                        model.tid103Points = tidPointPair.second;
                        break;
                    case 105:
                        model.tid105Points = tidPointPair.second;
                        break;
                }
                break;
            }
            case 16:
            {
                Integer tid = (Integer) o;
                model.view.onTidChanged(tid);
                break;
            }
            default:
            {
                RegionItem region = (RegionItem) o;
                // The value is a RegionItem and goes straight to the view.
                model.view.showRegion(region);
            }
        }

    }

    public MainModelActions(MainModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }
}
