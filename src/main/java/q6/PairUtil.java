package q6;

import android.util.Pair;

/**
 * Formats pairs as text
 */
public final class PairUtil {

    public static String format(Pair<Integer, String> pair) {
        return pair.first + ": " + pair.second;
    }
}
