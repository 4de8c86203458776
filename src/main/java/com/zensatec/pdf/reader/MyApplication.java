/*
 * Application class that stores itself in a static field in onCreate, starts billing, and exposes
 * the premium flag kept in ReaderPrefs through two pairs of equivalent static getters and setters.
 */
package com.zensatec.pdf.reader;

import android.app.Application;

import app.billing.BillingManager;
import utils.ReaderPrefs;

/** Holds the premium flag (in ReaderPrefs) and starts billing. */
public class MyApplication extends Application {
    static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before billing starts; the static methods read instance, so calls made before
        // onCreate pass null to ReaderPrefs.
        instance = this;
        BillingManager.getInstance().initialize(this);
    }

    public static boolean isPremium() {
        return ReaderPrefs.isPremium(instance);
    }

    public static boolean isPremiumUser() {
        return isPremium();
    }

    public static void setPremium(boolean premium) {
        ReaderPrefs.setPremium(instance, premium);
    }

    public static void setPremiumUser(boolean premium) {
        setPremium(premium);
    }
}
