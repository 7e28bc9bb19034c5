/*
 * Orders places by rating ascending through Integer.compareTo; a null rating sorts before any
 * number, and two null ratings compare equal.
 */
package app.mainmodel;

import com.aerostatmaps.jordan.db.Place;

import java.util.Comparator;

/**
 * Compares places by rating
 */
public final class RatingComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        Integer lhsRating = ((Place)lhs).rating;
        Integer rhsRating = ((Place)rhs).rating;

        return lhsRating != null || rhsRating != null ? (rhsRating != null ? (lhsRating != null ? lhsRating.compareTo(rhsRating) : -1) : 1) : 0;
    }
}
