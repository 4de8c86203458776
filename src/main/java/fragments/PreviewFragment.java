/*
 * A fragment whose back handling pops the parent manager's back stack.
 */
package fragments;

import androidx.fragment.app.Fragment;

public class PreviewFragment extends Fragment {
    public void handleBack() {
        getParentFragmentManager().popBackStack();
    }
}
