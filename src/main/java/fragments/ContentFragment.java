/*
 * A fragment whose refresh hook does nothing unless a subclass overrides it.
 */
package fragments;

import androidx.fragment.app.Fragment;

public class ContentFragment extends Fragment {
    public void refresh() {
    }
}
