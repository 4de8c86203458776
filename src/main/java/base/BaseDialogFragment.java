/*
 * A Fragment base for the tool screens. createNameDialog builds the output-name dialog, keeps its
 * binding in dialogBinding, and on OK with a non-blank name hands the dialog and list to
 * onConfirm, which does nothing here so subclasses override it. onPdfSaved registers a saved file
 * with the document store and sends the home refresh message, and onPhotosEmpty pops the parent
 * back stack.
 */
package base;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bstech.core.bmedia.model.IModel;
import com.zensatec.pdf.reader.R;
import com.zensatec.pdf.reader.ui.activity.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import databinding.DialogNameBinding;
import media.DocumentStore;
import media.ModelResolver;

/** Shared parts of the tool fragments: the name dialog, fragment switching, saving results. */
public class BaseDialogFragment extends Fragment {

    /**
     * Overwritten by each createNameDialog call, so it always refers to the most recently built
     * dialog.
     */
    public DialogNameBinding dialogBinding;

    /** A dialog asking for the output name; OK with a name calls onConfirm(dialog, list). */
    public Dialog createNameDialog(List<IModel> list) {
        Context context = requireContext();
        Dialog dialog = new Dialog(context);
        DialogNameBinding binding = DialogNameBinding.inflate(LayoutInflater.from(context));
        dialogBinding = binding;
        dialog.setContentView(binding.getRoot());
        // Locale.US keeps the digits of the default name ASCII under any device locale.
        binding.nameInput.setText("PDF_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()));
        binding.okButton.setOnClickListener(v -> {
            // Whitespace-only names count as empty and keep the dialog open with an error; on
            // success the dialog is not dismissed here, so closing it is left to onConfirm.
            if (TextUtils.isEmpty(binding.nameInput.getText().toString().trim())) {
                binding.nameInput.setError(getString(R.string.tools_name_empty));
            } else {
                onConfirm(dialog, list);
            }
        });
        binding.cancelButton.setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }

    public void onConfirm(Dialog dialog, List<IModel> list) {
    }

    public void showFragment(FragmentManager fm, Fragment fragment, int containerId, boolean addToBackStack) {
        FragmentTransaction transaction = fm.beginTransaction().replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /** Adds a new PDF to the document store and tells the home screen. */
    public void onPdfSaved(File file, String name) {
        Context context = requireContext();
        IModel model = ModelResolver.fromPath(context, file.getAbsolutePath());
        // When the path resolves to no model, the store is left unchanged but the home refresh is
        // still sent.
        if (model != null) {
            DocumentStore.Companion.getInstance().add(model, context);
        }
        // uiHandler is a static that can be null; then no refresh message is sent.
        if (MainActivity.uiHandler != null) {
            MainActivity.uiHandler.sendEmptyMessage(MainActivity.MSG_REFRESH_HOME);
        }
    }

    /** The last photo is gone: back to the picker. */
    public void onPhotosEmpty() {
        getParentFragmentManager().popBackStack();
    }
}
