/*
 * Merges several of the document store's PDFs into one file or splits one PDF into several, with
 * the mode taken from the extra-pdf-type argument. The action button checks the pick count and
 * opens a name dialog; onConfirm then runs PdfMergeTask or PdfSplitTask on TaskRunner's background
 * pool. Results return on the main thread, where Done closes the dialog, the new files go to
 * onPdfSaved, the list is reloaded from the store and the result is shown.
 */
package fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bstech.core.bmedia.model.IModel;
import com.zensatec.pdf.reader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import adapters.FileListAdapter;
import base.BaseDialogFragment;
import cache.PdfSource;
import executor.TaskRunner;
import media.DocumentStore;
import tasks.PdfMergeTask;
import tasks.PdfSplitTask;
import utils.FileUtils;
import utils.PdfActions;

/**
 * Merge ("extra-pdf-type" 1: two or more PDFs, in pick order, into one) or split (2: one PDF into a
 * file per page) the PDFs of the document store.
 */
public class MergeSplitFragment extends BaseDialogFragment {

    public static final int TYPE_MERGE = 1;
    public static final int TYPE_SPLIT = 2;

    public PdfSource source;
    public FileListAdapter adapter;
    public int type = TYPE_MERGE;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, or without this key, the mode stays merge.
            type = getArguments().getInt("extra-pdf-type", TYPE_MERGE);
        }
        // Built in onCreate rather than with the view, so picks survive view recreation; reload
        // fills it each time a view is created.
        adapter = new FileListAdapter(requireContext(), new ArrayList<>(),
                type == TYPE_MERGE ? Integer.MAX_VALUE : 1, null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_merge_split, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.pdf_list);
        list.setAdapter(adapter);
        Button action = view.findViewById(R.id.btn_pdf_action);
        action.setText(type == TYPE_MERGE ? R.string.tools_merge : R.string.tools_split);
        action.setOnClickListener(v -> onActionClick());
        reload();
    }

    /** Shows the documents of the store (scanning storage first if the store is empty). */
    public void reload() {
        DocumentStore store = DocumentStore.Companion.getInstance();
        // Storage is scanned only when the store is empty, such as on first use; otherwise the
        // store's current list is shown as it is, including models added to it since the last
        // scan.
        if (store.getDocuments().isEmpty()) {
            store.load(requireContext());
        }
        // The adapter gets a copy, so later changes to the store do not alter what it shows until
        // reload runs again.
        adapter.setItems(new ArrayList<>(store.getDocuments()));
    }

    private void onActionClick() {
        List<IModel> picked = adapter.getSelected();
        // Merge needs at least two picks and split at least one; a shortfall stops here with a
        // toast before any dialog is created.
        if (type == TYPE_MERGE && picked.size() < 2) {
            Toast.makeText(getContext(), R.string.tools_pick_two_pdfs, Toast.LENGTH_SHORT).show();
            return;
        }
        if (type == TYPE_SPLIT && picked.isEmpty()) {
            Toast.makeText(getContext(), R.string.tools_pick_one_pdf, Toast.LENGTH_SHORT).show();
            return;
        }
        Dialog dialog = createNameDialog(picked);
        dialogBinding.title.setText(type == TYPE_MERGE ? R.string.tools_merge_name : R.string.tools_split_name);
        dialog.show();
    }

    @Override
    public void onConfirm(Dialog dialog, List<IModel> list) {
        // The typed name is trimmed but otherwise used as it is: " report " becomes report.pdf for
        // a merge, or the base name given to PdfSplitTask for a split.
        String name = dialogBinding.nameInput.getText().toString().trim();
        File folder = FileUtils.getOutputFolder(requireContext());
        // A new runner per confirm costs nothing extra because TaskRunner's pool and handler are
        // static.
        TaskRunner runner = new TaskRunner();
        if (type == TYPE_MERGE) {
            runner.execute(new PdfMergeTask(list, new File(folder, name + ".pdf")), new Done<File>(dialog) {
                @Override
                public void onSuccess(File result) {
                    if (finish()) {
                        onPdfSaved(result, name);
                        showDone(result);
                    }
                }
            });
        } else {
            // Split reads only the first element of list; the folder and typed name go to
            // PdfSplitTask, which returns the files it wrote.
            runner.execute(new PdfSplitTask(list.get(0), folder, name), new Done<List<File>>(dialog) {
                @Override
                public void onSuccess(List<File> result) {
                    if (finish()) {
                        for (File file : result) {
                            // Each piece is recorded under a display name made from its own file
                            // name, while the merged file keeps the typed name.
                            onPdfSaved(file, FileUtils.formatName(file.getName()));
                        }
                        // An empty result passes null to showResult; otherwise the first file
                        // stands for the whole set.
                        showDone(result.isEmpty() ? null : result.get(0));
                    }
                }
            });
        }
    }

    private void showDone(File file) {
        // Reached only after finish has confirmed the fragment is still added, since reload and
        // showResult both need its context.
        reload();
        PdfActions.showResult(getContext(), file);
    }

    /** Closes the name dialog; a failure (unreadable or password-protected file) shows a message. */
    private abstract class Done<T> implements TaskRunner.TaskCallback<T> {
        private final Dialog dialog;

        Done(Dialog dialog) {
            this.dialog = dialog;
        }

        /** Dismisses the dialog; false when this fragment is gone. */
        boolean finish() {
            // The dialog is dismissed even when the fragment is no longer added, so a late result
            // does not leave it on screen.
            dialog.dismiss();
            return isAdded();
        }

        @Override
        public void onFailure(Exception e) {
            if (finish()) {
                // requireContext is reached only when finish found the fragment still added, so it
                // cannot throw here.
                Toast.makeText(requireContext(), R.string.tools_pdf_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
