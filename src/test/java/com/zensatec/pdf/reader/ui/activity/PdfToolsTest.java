/*
 * Runs the merge and split tools of PDFHelperActivity end to end under Robolectric. Each test
 * writes PDFs to storage, opens the tool for a navigation id, taps list rows by title, presses the
 * action button, names the output in a dialog, then waits for the dialog to close. Results are
 * read back from the PDF Reader folder with iText, one trimmed text per page, so page order and
 * count of every output are checked. Failures are checked through the latest toast and an empty
 * output folder.
 */
package com.zensatec.pdf.reader.ui.activity;

import static com.zensatec.pdf.reader.TestSupport.*;
import static org.junit.Assert.*;
import android.app.Dialog;
import android.content.Intent;
import android.os.*;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.zensatec.pdf.reader.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.io.File;
import java.util.*;
import media.DocumentStore;

@RunWith(RobolectricTestRunner.class)
public class PdfToolsTest {

    /**
     * Loads the document store before the activity starts so its list holds the files the test
     * wrote.
     */
    private PDFHelperActivity open(int navId) {
        DocumentStore.Companion.getInstance().load(app());
        Intent i = new Intent(app(), PDFHelperActivity.class).putExtra(PDFHelperActivity.EXTRA_MENU_ITEM_ID, navId);
        return Robolectric.buildActivity(PDFHelperActivity.class, i).setup().get();
    }

    /**
     * The list is measured and laid out on a 1080 by 1920 frame before each title so rows exist as
     * children; titles with no matching row are skipped, and the action button is clicked even
     * when nothing matched.
     */
    private void pick(PDFHelperActivity a, String... titles) {
        RecyclerView list = a.findViewById(R.id.pdf_list);
        for (String title : titles) {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.file_title);
                if (t.getText().toString().equals(title)) list.getChildAt(i).performClick();
            }
        }
        a.findViewById(R.id.btn_pdf_action).performClick();
    }

    /**
     * Fills the latest dialog's name field and confirms, returning that dialog so callers can wait
     * for it to close or read the field's error.
     */
    private Dialog name(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.name_input)).setText(name);
        dialog.findViewById(R.id.btn_name_ok).performClick();
        return dialog;
    }

    private static List<String> texts(String name) throws Exception {
        PdfReader r = new PdfReader(out(name).getPath());
        List<String> out = new ArrayList<>();
        // iText numbers pages from 1, so i runs from 1 to getNumberOfPages inclusive.
        for (int i = 1; i <= r.getNumberOfPages(); i++) out.add(PdfTextExtractor.getTextFromPage(r, i).trim());
        r.close();
        return out;
    }

    private static File out(String name) {
        // Outputs land in a PDF Reader folder under storage; out("") is that folder, used to count
        // the files written.
        return storage("PDF Reader/" + name);
    }

    @Test
    public void mergeKeepsPickOrderJoinsStoreAndTellsHome() throws Exception {
        grantStorage(true);
        pdf(storage("two.pdf"), 2, null, false);
        // three.pdf gets an old modification time; the expected text shows the merge follows pick
        // order, three then two, not file dates.
        pdf(storage("three.pdf"), 3, null, false).setLastModified(1000);
        List<Integer> told = new ArrayList<>();
        MainActivity.uiHandler = new Handler(Looper.getMainLooper(), m -> told.add(m.what));
        PDFHelperActivity a = open(R.id.nav_merge_pdf);
        pick(a, "three", "two");
        Dialog dialog = name("both");
        waitFor(() -> !dialog.isShowing());
        assertEquals(List.of("Page 1", "Page 2", "Page 3", "Page 1", "Page 2"), texts("both.pdf"));
        // The merged file becomes the first store entry, and home is told to refresh once.
        assertEquals(out("both.pdf").getPath(), DocumentStore.Companion.getInstance().getDocuments().get(0).getPath());
        assertEquals(List.of(MainActivity.MSG_REFRESH_HOME), told);
        // The static handler is cleared so later tests do not record into this list.
        MainActivity.uiHandler = null;
    }

    @Test
    public void splitWritesOneFilePerPage() throws Exception {
        grantStorage(true);
        pdf(storage("three.pdf"), 3, null, false);
        PDFHelperActivity a = open(R.id.nav_split_pdf);
        pick(a, "three");
        Dialog dialog = name("part");
        waitFor(() -> !dialog.isShowing());
        // Split writes name_N.pdf holding page N, so three files appear and the store holds four
        // entries: the source plus three parts.
        for (int i = 1; i <= 3; i++) assertEquals(List.of("Page " + i), texts("part_" + i + ".pdf"));
        assertEquals(3, out("").list().length);
        assertEquals(4, DocumentStore.Companion.getInstance().getDocuments().size());
    }

    @Test
    public void tooFewPicksOrNoNameMakeNoFile() throws Exception {
        grantStorage(true);
        pdf(storage("a.pdf"), 1, null, false);
        pdf(storage("b.pdf"), 2, null, false);
        PDFHelperActivity merge = open(R.id.nav_merge_pdf);
        // Neither call leads to a name dialog; the latest toast asks for two PDFs.
        pick(merge, "a");
        pick(merge, "a", "b");
        assertEquals(merge.getString(R.string.tools_pick_two_pdfs), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        PDFHelperActivity split = open(R.id.nav_split_pdf);
        // With nothing picked split asks for one PDF; picking a then b splits b only, as the
        // single file checked afterwards shows.
        pick(split);
        assertEquals(split.getString(R.string.tools_pick_one_pdf), ShadowToast.getTextOfLatestToast());
        pick(split, "a", "b");
        // A whitespace name sets an error on the field and keeps the same dialog open, so the next
        // name call reuses it.
        Dialog dialog = name("  ");
        assertNotNull(((TextView) dialog.findViewById(R.id.name_input)).getError());
        name("one");
        waitFor(() -> !dialog.isShowing());
        assertEquals(List.of("Page 2"), texts("one_2.pdf"));
        // b has two pages, so the folder holds two files, one_1.pdf and one_2.pdf.
        assertEquals(2, out("").list().length);
    }

    @Test
    public void unreadableFileShowsMessageAndLeavesNoFile() throws Exception {
        grantStorage(true);
        pdf(storage("ok.pdf"), 2, null, false);
        pdf(storage("locked.pdf"), 2, "secret", false);
        // The bytes start with a PDF header but nothing valid follows.
        java.nio.file.Files.write(storage("bad.pdf").toPath(), "%PDF-1.4 broken".getBytes());
        for (int type : new int[]{R.id.nav_merge_pdf, R.id.nav_split_pdf}) {
            PDFHelperActivity a = open(type);
            // Merge gets a good and a broken file, split gets the password-protected one; both end
            // in tools_pdf_failed, and no output file is left.
            pick(a, type == R.id.nav_merge_pdf ? new String[]{"ok", "bad"} : new String[]{"locked"});
            Dialog dialog = name("x");
            waitFor(() -> !dialog.isShowing());
            assertEquals(a.getString(R.string.tools_pdf_failed), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, out("").list().length);
    }

    @Test
    public void backButtonAndBackPressCloseTheTool() {
        grantStorage(true);
        PDFHelperActivity a = open(R.id.nav_merge_pdf);
        a.binding.backButton.performClick();
        assertTrue(a.isFinishing());
        PDFHelperActivity b = open(R.id.nav_split_pdf);
        // System back closes the tool as the toolbar back button does.
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    @Test
    public void recreatedToolHoldsOneFragment() {
        grantStorage(true);
        DocumentStore.Companion.getInstance().load(app());
        Intent i = new Intent(app(), PDFHelperActivity.class).putExtra(PDFHelperActivity.EXTRA_MENU_ITEM_ID, R.id.nav_split_pdf);
        // After recreate the tool holds exactly one fragment and one back-stack entry, not a
        // second copy added by the new instance.
        var fm = Robolectric.buildActivity(PDFHelperActivity.class, i).setup().recreate().get().getSupportFragmentManager();
        assertEquals(List.of(1, 1), List.of(fm.getFragments().size(), fm.getBackStackEntryCount()));
    }
}
