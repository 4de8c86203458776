/*
 * A fragment with no members, so it shows no view of its own.
 */
package fragments;

import androidx.fragment.app.Fragment;

public class SettingsFragment extends Fragment {
}
