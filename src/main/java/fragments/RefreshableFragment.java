/*
 * A fragment with an empty refresh hook for subclasses to override.
 */
package fragments;

import androidx.fragment.app.Fragment;

public class RefreshableFragment extends Fragment {
    public void refresh() {
    }
}
