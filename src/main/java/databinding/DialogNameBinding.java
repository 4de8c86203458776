/*
 * Inflates dialog_name without a parent and keeps its title, name input and OK and cancel buttons
 * as fields, all resolved once in the constructor; getRoot gives the view to place in a dialog.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zensatec.pdf.reader.R;

/** View binding for layout dialog_name. */
public class DialogNameBinding {

    private final View root;
    public final TextView title;
    public final EditText nameInput;
    public final Button okButton;
    public final Button cancelButton;

    private DialogNameBinding(View root) {
        this.root = root;
        // Each lookup yields null when the layout lacks that id, so a renamed id shows up only as
        // a null field.
        title = root.findViewById(R.id.name_title);
        nameInput = root.findViewById(R.id.name_input);
        okButton = root.findViewById(R.id.btn_name_ok);
        cancelButton = root.findViewById(R.id.btn_name_cancel);
    }

    public View getRoot() {
        return root;
    }

    public static DialogNameBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's own layout size attributes produce no LayoutParams until the
        // dialog adds the view.
        return new DialogNameBinding(inflater.inflate(R.layout.dialog_name, null, false));
    }
}
