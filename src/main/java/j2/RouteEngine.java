package j2;

import android.content.Context;

import com.graphhopper.GraphHopper;

/**
 * Holds the route graph of the offline map
 */
public final class RouteEngine {

    public final Context context;
    public GraphHopper graphHopper;

    public RouteEngine(Context context) {
        this.context = context;
    }
}
