/*
 * Holds the rate dialog's emoji, five star views and rating label, and on each click passes them,
 * together with the clicked view, to MainActivity.applyRatingStatic. The listener holds a
 * reference to the activity for as long as the view it is set on keeps the listener.
 */
package listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatec.pdf.reader.ui.activity.MainActivity;

/** The rate dialog's first star: gives a rating of one through MainActivity. */
public class StarRatingListener implements View.OnClickListener {
    private final MainActivity activity;
    private final ImageView emoji, s1, s2, s3, s4, s5;
    private final TextView tvRate;

    public StarRatingListener(MainActivity activity, ImageView emoji, ImageView s1, ImageView s2, ImageView s3,
                              ImageView s4, ImageView s5, TextView tvRate) {
        this.activity = activity;
        this.emoji = emoji;
        this.s1 = s1;
        this.s2 = s2;
        this.s3 = s3;
        this.s4 = s4;
        this.s5 = s5;
        this.tvRate = tvRate;
    }

    @Override
    public void onClick(View v) {
        MainActivity.applyRatingStatic(activity, emoji, s1, s2, s3, s4, s5, tvRate, v);
    }
}
