/*
 * Inflates the exit overlay and binds its two buttons in onCreateView, so they act only while a
 * view exists. closeOverlay is public, letting the host dismiss the overlay the same way the keep
 * button does.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zensatec.pdf.reader.R;

import utils.PdfActions;

/** The exit overlay: exit leaves the app, cancel removes the overlay. */
public class StartFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start, container, false);
        view.findViewById(R.id.btn_exit).setOnClickListener(v -> PdfActions.exitApp(requireActivity()));
        view.findViewById(R.id.btn_keep).setOnClickListener(v -> closeOverlay());
        return view;
    }

    public void closeOverlay() {
        // The removal is committed without a back stack entry, so back cannot restore the overlay;
        // commit throws IllegalStateException once state has been saved.
        getParentFragmentManager().beginTransaction().remove(this).commit();
    }
}
