/*
 * Handles the result of a region removal. On success it clears the active app name and id, flags
 * the saved region whose id matches and writes the whole saved list back as JSON.
 */
package app.mainmodel;

import android.app.AlertDialog;

import com.aerostatmaps.jordan.myobjects.RegionItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import io.reactivex.functions.Consumer;
import j2.Preferences;
import k2.DialogHolder;
import k2.DialogOkListener;
import q1.AppSettings;

/**
 * Marks a region as removed in the saved cities and shows a confirmation dialog
 */
public final class RegionRemover implements Consumer<Object> {

    public final MainModel model;
    public final String regionId;
    /**
     * The constructor always sets this to true, so a dialog follows each successful removal.
     */
    public final boolean showDialog;

    @Override
    public final void accept(Object aBoolean) {
        // A failed removal changes nothing and shows no dialog.
        Boolean successful = (Boolean) aBoolean;
        if(!successful) {
            return;
        }
        Preferences.putString("active_app_name", "");
        Preferences.putString("active_app_id", "");
        // The list is rebuilt from AppSettings.getRegions and saved back as a whole under
        // saved_cities.
        ArrayList<RegionItem> regions = new ArrayList<RegionItem>(Arrays.asList(AppSettings.getRegions()));
        for(RegionItem region: regions) {
            // Only the first region with a matching id is flagged; when no id matches, nothing is
            // flagged but the list is still saved.
            if(region.id.equals(regionId)) {
                region.isRemoved = true;
                break;
            }
        }
        Preferences.putString("saved_cities", new Gson().toJson(regions));
        if(showDialog) {
            DialogHolder dialogHolder = model.dialogHolder;
            AlertDialog.Builder builder = new AlertDialog.Builder(dialogHolder.context);
            builder.setTitle("Removing completed");
            // The dialog has only an OK button, whose listener gets the same dialog holder.
            builder.setPositiveButton("OK", new DialogOkListener(dialogHolder));
            builder.show();
        }
    }

    public RegionRemover(MainModel model, String regionId) {
        this.model = model;
        this.regionId = regionId;
        this.showDialog = true;
    }
}
