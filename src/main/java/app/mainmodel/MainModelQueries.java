/*
 * Supplies query and display steps for MainModel's reactive chains, with the constructor's kind
 * choosing one branch of apply or accept. apply reads places, localized names and attraction
 * references from the app database and derives the top-rated list. It also reports download
 * progress from Android's DownloadManager, reads the ad-tracking limit, starts the map database
 * download, asks the view to clear or refresh, and finds the region under a tapped point. accept
 * shows a route or an error message. Database reads are skipped when useDatabase is false, and
 * each read opens and closes its own database instance.
 */
package app.mainmodel;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.aerostatmaps.jordan.db.AppDatabase;
import com.aerostatmaps.jordan.db.AppDatabaseProvider;
import com.aerostatmaps.jordan.db.AttractionRef;
import com.aerostatmaps.jordan.db.LocalizedName;
import com.aerostatmaps.jordan.db.Place;
import com.aerostatmaps.jordan.myobjects.RegionItem;
import com.graphhopper.GHResponse;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import d3.AdvertisingIdClient;
import d3.AdvertisingIdClient.AdInfo;
import g3.AdException;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import j2.MapDownloader;
import j2.Preferences;
import l5.MapFileNames;
import q1.AppSettings;

/**
 * Query functions of MainModel
 */

public final class MainModelQueries implements Function<Object, Object>, Consumer<Object> {

    /**
     * Picks the branch; an unlisted value runs the default branch, which expects a LatLng in apply
     * and a GHResponse in accept.
     */
    public final int kind;
    public final MainModel model;


    @Override
    public final Object apply(Object o) {
        switch (kind) {
            case 0:
            {
                List<LocalizedName> names = (List<LocalizedName>) o;
                // Sorts the received list in place and returns the same list object.
                Collections.sort(names, new NameComparator());
                return names;
            }
            case 1:

            {
                Boolean onCreate = (Boolean) o;
                // Stays null when useDatabase is false or the table is empty; otherwise it holds
                // the name of the first row returned.
                String resolvedName = null;
                if(model.mapDownloader.useDatabase) {
                    AppDatabase db = AppDatabaseProvider.getDatabase(model.context, false);
                    List<LocalizedName> localizedNames =
                            db.localizedNameDao().getAll();
                    db.close();
                    if(localizedNames.size() > 0) {
                        resolvedName = localizedNames.get(0).name;
                    }
                }
                return resolvedName;
            }
            case 2:
            {
                List<Place> places = (List<Place>) o;

                List<Place> topList = new ArrayList<>();

                for (Place p : places) {
                    // Only ratings of 2 or more qualify; a null rating or a rating of 1 is left
                    // out.
                    if(p.rating != null && p.rating > 1) {
                        // Clones go into the top list, so setting tid to -25 leaves the original
                        // places, which are returned, unchanged; a null clone is skipped.
                        Place tidPlace = p.clone();
                        if(tidPlace != null) {
                            tidPlace.tid = -25;
                            topList.add(tidPlace);
                        }
                    }
                }
                // Sorted by descending rating; RatingComparator would put null ratings first, but
                // the filter above lets none in.
                Collections.sort(topList, Collections.reverseOrder(new RatingComparator()));
                if(topList.size() > 20) {
                    // subList keeps the 20 highest-rated entries as a view of the sorted list;
                    // with 35 candidates, entries 21 to 35 are dropped.
                    topList = topList.subList(0, 20);
                }
                model.topPlaces = topList;
               // The top list reaches the model as a side effect, and the input list passes on to
               // the next step.
               return places;
            }
            case 3:
            {
                Boolean onCreate = (Boolean) o;
                List<Place> result = null;
                if(model.mapDownloader.useDatabase) {
                    AppDatabase db = AppDatabaseProvider.getDatabase(model.context,  false);
                    result = db.placeDao().getAll();
                    db.close();
                }

                // Returns null, not an empty list, when useDatabase is false.
                return result;
            }
            case 6:
            {
                Boolean onCreate = (Boolean) o;
                HashSet<Integer> idSet = null;
                if(model.mapDownloader.useDatabase) {
                    // With no selected ids, the database is not opened at all.
                    if (model.selectedIds.size() > 0) {
                        AppDatabase db = AppDatabaseProvider.getDatabase(model.context, false);
                        List<AttractionRef> refs = db.attractionRefDao().findByIds(model.selectedIds.toArray(new Integer[model.selectedIds.size()]));
                        db.close();
                        List<Integer> ids = new ArrayList<>();
                        for (AttractionRef ref : refs) {
                            // Each reference adds its placeId, and the HashSet drops duplicates
                            // when several selected ids point to the same place.
                            ids.add(ref.placeId);
                        }
                        idSet = new HashSet<Integer>(ids);
                    }
                }
                // An empty set replaces null, so the next step gets a set whether the database is
                // off or nothing is selected.
                if(idSet == null) {
                    idSet = new HashSet<>();
                }

                return idSet;
            }
            case 7:
            {
                Boolean clear = (Boolean) o;
                // Only clears the view's route; the flag is not read and false is returned.
                model.view.clearRoute();
                return false;
            }
            case 8:
            {
                Boolean clear = (Boolean) o;
                // Same as the branch above, but for the map markers.
                model.view.clearMarkers();
                return false;
            }
            case 9:
            {
                Boolean onCreate = (Boolean) o;
                MapDownloader mapDownloader = model.mapDownloader;
                // The remote path is built from the map id plus .sqlite, while the local name
                // comes from getDbFileName, inside the folder saved under db_folder.
                String mapPath = "map/" + MapFileNames.getMapBaseName(AppSettings.getMapId()) + ".sqlite";
                File dbFile = new File(Preferences.getString("db_folder", null), MapFileNames.getDbFileName());
                mapDownloader.download(dbFile, mapPath);
                return true;
            }
            case 10:
            {
                Boolean onCreate = (Boolean) o;
                model.view.refreshPanels();
                return false;
            }
            case 11:
            {
                Boolean permissionGranted = (Boolean) o;
                AdInfo adInfo = null;
                try {
                    // A lookup failure is printed and leaves adInfo null.
                    adInfo = AdvertisingIdClient.getAdInfo(Mapbox.getApplicationContext());
                } catch (AdException | IOException e) {
                    e.printStackTrace();
                }

                // Returns the device's limit-ad-tracking setting, or false when no ad info could
                // be read.
                return adInfo != null ? adInfo.limitAdTracking : false;
            }
            case 12:
            {
                Long id = (Long) o;
                // Once downloadDone is set, this branch returns null instead of a percentage.
                if(!model.downloadDone) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    long downloadID = AppSettings.getDownloadId();
                    // Stays 100 when no download id is stored, the cursor is null or empty, or the
                    // status is successful.
                    int progress = 100;
                    if (downloadID != 0) {
                        query.setFilterById(downloadID);
                        DownloadManager manager = (DownloadManager) model.context.getSystemService(Context.DOWNLOAD_SERVICE);
                        Cursor c = manager.query(query);
                        if (c != null && c.moveToFirst()) {
                            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            if (status != DownloadManager.STATUS_SUCCESSFUL) {
                                int bytes_downloaded = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                int bytes_total = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                                // A zero total leaves progress at 100 instead of dividing by zero.
                                if (bytes_total != 0) {
                                    // The product is computed as a long so large sizes do not
                                    // overflow int: 30,000,000 of 120,000,000 bytes gives
                                    // 3,000,000,000 / 120,000,000 = 25.
                                    progress = (int) ((bytes_downloaded * 100L) / bytes_total);
                                }

                            }
                        }
                        if (c != null) {
                            // The cursor is closed whether or not a row was read.
                            c.close();
                        }
                    }
                    return progress;
                }
                return null;
            }
            default:
            {
                // Without bounds, regions or a point, an empty RegionItem is returned and no
                // search is made.
                return model.bounds != null && model.regions != null && o != null ? getRegionByCoords((LatLng) o): new RegionItem();
            }
        }
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 4: {
                Throwable throwable = (Throwable) o;
                // The throwable is not logged; only a fixed message is shown through the model's
                // dialog holder.
                model.dialogHolder.showMessage("Removing completed with error");
                break;
            }
            default:
            {
                GHResponse ghResponse = (GHResponse) o;
                // The finished GHResponse goes straight to the view.
                model.view.showRoute(ghResponse);
                break;
            }
        }
    }

    /**
     * Search a region by the coordinates of the tapped point
     */
    private RegionItem getRegionByCoords(LatLng latLng) {
        // Returns the smallest region whose box holds the point, or an empty RegionItem when none
        // does.
        double lat =latLng.getLatitude();
        double lng =latLng.getLongitude();

        List<RegionItem> matchingRegions = new ArrayList<>();
        for(RegionItem regionItem: model.regions) {
            //Do not take the point from inside the bounding box loaded by the map
            if(!(model.bounds.getNorthEast().getLongitude() > lng && lng > model.bounds.getSouthWest().getLongitude()
                    && lat > model.bounds.getSouthWest().getLatitude() && lat < model.bounds.getNorthEast().getLatitude()))
            {

                // A region matches when the point lies strictly inside its box, with latitude
                // between c2 and c4 and longitude between c1 and c3, so a point on an edge does
                // not match. The bounds test above does not depend on the region, so a point
                // inside model.bounds matches no region.
                if (regionItem.c2 < lat && lat < regionItem.c4
                        && lng > regionItem.c1 && lng < regionItem.c3) {
                    matchingRegions.add(regionItem);
                }
            }
        }
        RegionItem suggestedRegion = null;
        if(matchingRegions.size() == 1) {
            suggestedRegion = matchingRegions.get(0);
        } else if(matchingRegions.size() > 1) {
            // Among several matches AreaComparator puts the smallest s_mb.megabytes first, so a 40
            // MB region wins over an overlapping 300 MB one.
            Collections.sort(matchingRegions, new AreaComparator());
            suggestedRegion = matchingRegions.get(0);
        } else {
            suggestedRegion = new RegionItem();
        }
        return suggestedRegion;
    }


    public MainModelQueries(MainModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }

}
