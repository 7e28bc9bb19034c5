/*
 * Orders RegionItem objects by s_mb.megabytes ascending through Double.compareTo, so sorting puts
 * the smallest region first.
 */
package app.mainmodel;

import com.aerostatmaps.jordan.myobjects.RegionItem;

import java.util.Comparator;

public final class AreaComparator implements Comparator {

    @Override
    public final int compare(Object lhs, Object rhs) {
        Double lhsSize = ((RegionItem)lhs).s_mb.megabytes;
        Double rhsSize = ((RegionItem)rhs).s_mb.megabytes;
        return lhsSize.compareTo(rhsSize);
    }
}
