// Stand-in for a banner-ad helper: no network; hides the container for premium users, else leaves it empty.
package com.btbapps.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class BannerAds {
    private BannerAds() {
    }

    public static void showBanner(Activity activity, ViewGroup container, boolean isPremium, boolean collapsible) {
        if (container == null) {
            return;
        }
        if (isPremium) {
            container.setVisibility(View.GONE);
        } else {
            container.removeAllViews();
        }
    }
}
