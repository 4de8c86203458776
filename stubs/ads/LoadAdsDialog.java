// Stand-in for an ad-loading dialog: an empty DialogFragment.
package ads;

import androidx.fragment.app.DialogFragment;

public class LoadAdsDialog extends DialogFragment {
}
