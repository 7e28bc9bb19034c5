/*
 * Builds the map screen in code as four TextViews stacked in a vertical layout, then creates
 * MainModel and starts it. The model calls the public methods back to update the texts and show
 * dialogs, so those calls must come on the main thread. refreshPanels reads the model's lists
 * directly.
 */
package com.aerostatmaps.jordan;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aerostatmaps.jordan.myobjects.RegionItem;
import com.graphhopper.GHResponse;
import com.mapbox.mapboxsdk.Mapbox;

import app.mainmodel.MainModel;

/**
 * The map screen: it starts the model and shows what the model tells it
 */
public class MainActivity extends Activity {

    public MainModel model;
    public TextView routeText;
    public TextView markersText;
    public TextView panelsText;
    public TextView regionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mapbox must be initialised before any Mapbox object is used.
        Mapbox.getInstance(this);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        routeText = addText(screen, "No route");
        markersText = addText(screen, "No markers");
        panelsText = addText(screen, "Visible places: 0, top places: 0");
        regionText = addText(screen, "No region selected");
        setContentView(screen);
        // The text views already exist when the model is built, so callbacks delivered during or
        // after onCreate find them set.
        model = new MainModel(this);
        model.onCreate();
    }

    private TextView addText(LinearLayout screen, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        screen.addView(view);
        return view;
    }

    public void showRoute(GHResponse response) {
        // A null response or one with errors gives the error text; otherwise the best path's
        // distance in metres is rounded, so 1523.6 shows as "Route: 1524 m".
        routeText.setText(response == null || response.hasErrors() ? "Route build error"
                : "Route: " + Math.round(response.getBest().getDistance()) + " m");
    }

    public void clearRoute() {
        routeText.setText("No route");
    }

    public void clearMarkers() {
        markersText.setText("No markers");
    }

    public void refreshPanels() {
        // Reads both lists from the model, so it needs the model field to be set.
        panelsText.setText("Visible places: " + model.visiblePlaces.size() + ", top places: " + model.topPlaces.size());
    }

    public void showRegion(RegionItem region) {
        // A null id means no region was found; the megabytes Double prints with a decimal, so 20
        // shows as "20.0 MB".
        regionText.setText(region.id == null ? "No region here"
                : "Region " + region.id + ": " + region.s_mb.megabytes + " MB");
    }

    public void onTidChanged(Integer tid) {
        markersText.setText("Markers of tid " + tid);
    }

    public void showDownloadPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Download the offline maps?");
        // Only a positive button is set, so closing the dialog any other way downloads nothing.
        builder.setPositiveButton("OK", (dialog, which) -> model.downloadMaps());
        builder.show();
    }

    public void showAdPrompt() {
        // Goes through DialogHolder, whose OK button just closes the dialog.
        model.dialogHolder.showMessage("Ads keep these maps free; limit ad tracking in the phone settings");
    }
}
