/*
 * Orders LocalizedName objects by the key from LocalizedName.sortKey, using String.compareTo,
 * which compares UTF-16 code units and so is case-sensitive.
 */
package app.mainmodel;

import com.aerostatmaps.jordan.db.LocalizedName;

import java.util.Comparator;

/**
 * Compares places by name
 */
public final class NameComparator implements Comparator {

    @Override
    public final int compare(Object lhs, Object rhs) {
        LocalizedName lhsName = (LocalizedName) lhs;
        LocalizedName rhsName = (LocalizedName) rhs;
        String lhsKey = LocalizedName.sortKey(lhsName);
        String rhsKey = LocalizedName.sortKey(rhsName);
        return lhsKey.compareTo(rhsKey);

    }
}
