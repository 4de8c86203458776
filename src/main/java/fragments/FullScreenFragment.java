/*
 * A fragment whose back handling pops its parent manager's back stack.
 */
package fragments;

import androidx.fragment.app.Fragment;

public class FullScreenFragment extends Fragment {
    public void handleBack() {
        getParentFragmentManager().popBackStack();
    }
}
