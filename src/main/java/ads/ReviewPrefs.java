/*
 * Writes the review prompt's postponed flag, the time of postponing and the rated flag, each as a
 * string under its own key.
 */
package ads;

import android.content.Context;

import utils.ReaderPrefs;

/** The review prompt's state, kept in ReaderPrefs. */
public final class ReviewPrefs {
    private ReviewPrefs() {
    }

    public static void postpone(Context context) {
        ReaderPrefs.putString(context, "review_postponed", "true");
        // Epoch milliseconds written as a decimal string.
        ReaderPrefs.putString(context, "review_postponed_at", String.valueOf(System.currentTimeMillis()));
    }

    public static void markRated(Context context, boolean rated) {
        ReaderPrefs.putString(context, "review_rated", String.valueOf(rated));
    }
}
