/*
 * Base activity that reads the stored theme, hands it to the menu icon provider and applies the
 * matching style. Its fragment helpers add or replace a fragment in a container, one of them with
 * a tag, and all go through one commit step that adds the transaction to the back stack when
 * asked.
 */
package com.zensatec.pdf.reader.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bstech.core.bmedia.ui.custom.MenuIconProvider;

import utils.ReaderPrefs;
import utils.ThemeColors;

/** Applies the stored theme before the views are made, and shows fragments in a container. */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme runs before super.onCreate so AppCompat sets up the window and later views with
        // the stored style rather than the manifest one.
        int theme = ReaderPrefs.getTheme(this);
        MenuIconProvider.getInstance().setTheme(theme);
        setTheme(ThemeColors.styleFor(theme));
        super.onCreate(savedInstanceState);
    }

    public void addFragment(Fragment fragment, int containerId, boolean addToBackStack) {
        commit(getSupportFragmentManager().beginTransaction().add(containerId, fragment), addToBackStack);
    }

    public void replaceFragment(Fragment fragment, int containerId, boolean addToBackStack) {
        commit(getSupportFragmentManager().beginTransaction().replace(containerId, fragment), addToBackStack);
    }

    public void replaceFragmentWithTag(Fragment fragment, int containerId, String tag, boolean addToBackStack) {
        commit(getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag), addToBackStack);
    }

    private void commit(FragmentTransaction transaction, boolean addToBackStack) {
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // commit is asynchronous and throws IllegalStateException if called after the activity
        // state has been saved.
        transaction.commit();
    }
}
