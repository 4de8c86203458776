/*
 * Drives the PDF viewer activity under Robolectric through each way it can be given a document
 * (file URIs, an internal extras bundle, content URIs with and without a readable stream, and
 * FileProvider URIs) and checks titles, page counts, dialogs, toasts and menu state. Static
 * helpers build the view intents, start the activity, wait for pages, a password prompt or
 * finishing, and drive the popup menu through the shadowed PopupMenu. PrintManager is replaced by
 * PrintShadow, whose static job map setUp empties together with FileProvider's static cache, so no
 * test sees print jobs or cache entries left by another.
 */
package com.zensatec.pdf.reader.ui.activity;

import static com.zensatec.pdf.reader.R.id.*;
import static com.zensatec.pdf.reader.TestSupport.*;
import static android.os.ParcelFileDescriptor.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.*;
import android.print.*;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.view.*;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.bstech.core.bmedia.model.MediaModel;
import com.zensatec.pdf.reader.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import media.DocumentStore;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PDFActivityTest.PrintShadow.class)
public class PDFActivityTest {
    /**
     * Replaces PrintManager.print so no print UI runs: it records the adapter under the job name
     * and returns no PrintJob, which lets a test call onWrite on the adapter itself.
     */
    @Implements(PrintManager.class)
    public static class PrintShadow {
        /**
         * Maps job name to adapter; it is static, so entries outlive a test unless setUp clears
         * them, and a second print under the same name overwrites the first.
         */
        static final Map<String, PrintDocumentAdapter> jobs = new HashMap<>();

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attrs) {
            jobs.put(name, adapter);
            return null;
        }
    }

    @Before
    public void setUp() {
        // Every test starts with storage access granted; tests that need a refusal switch it off
        // themselves.
        grantStorage(true);
        PrintShadow.jobs.clear();
        // Empties FileProvider's static cache, reached by reflection, so provider lookups in this
        // test are not served from an entry made under an earlier test.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Writes a PDF of the given page count under storage, password-protected when password is
     * non-null as the dialog tests rely on; the last pdf argument stays false here, and only the
     * AES test passes true.
     */
    static File file(String name, int pages, String password) throws Exception {
        return pdf(storage(name), pages, password, false);
    }

    static Intent view(Object data) {
        // File data becomes a file URI; anything else must already be a Uri or the cast throws
        // ClassCastException.
        return new Intent(Intent.ACTION_VIEW, data instanceof File ? Uri.fromFile((File) data) : (Uri) data);
    }

    static PDFActivity start(Intent intent) {
        // setup() runs the activity through resume, but pages need not be ready when it returns,
        // which is why open and several tests poll with waitFor.
        return Robolectric.buildActivity(PDFActivity.class, intent).setup().get();
    }

    static PDFActivity open(Intent intent) throws Exception {
        PDFActivity a = start(intent);
        // Returns on whichever outcome comes first: pages rendered, a password prompt shown, or
        // the activity finishing on an error; callers then assert which one happened.
        waitFor(() -> count(a) > 0 || a.passwordDialog != null || a.isFinishing());
        return a;
    }

    static String s(int id) {
        return app().getString(id);
    }

    static void toasted(int id) {
        assertEquals(s(id), ShadowToast.getTextOfLatestToast());
    }

    static String shown(PDFActivity a) {
        // Title text and page count joined by one space, so a three-page three.pdf reads "three
        // 3", with no extension in the title.
        return a.binding.tvTitle.getText() + " " + count(a);
    }

    static int count(PDFActivity a) {
        return a.binding.pdfView.getPageCount();
    }

    static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms so messages posted with delays up to
        // ms run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Menu menu(PDFActivity a) {
        // Each click on the more button builds a new popup, and the latest one is read, so every
        // call reflects the current visibility and titles of the items.
        a.binding.btnMore.performClick();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    static void pick(PDFActivity a, int id) {
        MenuItem item = menu(a).findItem(id);
        // Invokes the popup's click listener directly with the found item, so the popup never has
        // to be laid out or tapped.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(item);
    }

    static Uri shared(PDFActivity a) {
        pick(a, menu_share);
        // Share starts a chooser; the real send intent is its EXTRA_INTENT, and the document URI
        // is that intent's EXTRA_STREAM.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    static void type(Dialog d, int field, int button, String text) {
        ((EditText) d.findViewById(field)).setText(text);
        // The text is set before the click, so the click handler reads exactly what was given,
        // including whitespace-only input.
        d.findViewById(button).performClick();
    }

    static Uri attachment(String id, byte[] bytes) {
        // A content URI under an outside authority, backed only by an in-memory stream, so the
        // activity has no file path to fall back on.
        Uri uri = Uri.parse("content://com.other.mail/" + id);
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }

    @Test
    public void openByViewIntent() throws Exception {
        File f = file("three.pdf", 3, null);
        DocumentStore store = DocumentStore.Companion.getInstance();
        List<Integer> told = new ArrayList<>();
        // Swaps in a handler that records message codes so the test can check that home is asked
        // to refresh exactly once, then puts the old handler back.
        Handler old = MainActivity.uiHandler;
        MainActivity.uiHandler = new Handler(Looper.getMainLooper(), m -> told.add(m.what));
        PDFActivity a = open(view(f));
        MainActivity.uiHandler = old;
        assertEquals("three 3", shown(a));
        // The opened file becomes the first entry in the shared document store.
        assertEquals(f.getPath(), store.getDocuments().get(0).getPath());
        assertEquals(List.of(MainActivity.MSG_REFRESH_HOME), told);
    }

    @Test
    public void openByInternalBundle() throws Exception {
        File f = file("inner.pdf", 2, null);
        Bundle b = new Bundle();
        // First bundle form carries the URI string and the path; the title comes from the file
        // name.
        b.putString(PDFActivity.EXTRA_URI, Uri.fromFile(f).toString());
        b.putString(PDFActivity.EXTRA_PATH, f.getPath());
        PDFActivity a = open(new Intent().putExtra(PDFActivity.EXTRA_BUNDLE, b));
        assertEquals("inner 2", shown(a));
        b = new Bundle();
        // Second form passes a MediaModel whose own name, Chosen, becomes the title instead of the
        // file name.
        b.putParcelable(PDFActivity.EXTRA_VALUE, new MediaModel(0, f.getPath(), "Chosen"));
        a = open(new Intent().putExtra(PDFActivity.EXTRA_BUNDLE, b));
        assertEquals("Chosen 2", shown(a));
    }

    @Test
    public void storageAccessAskedThenOpensOrLeaves() throws Exception {
        File f = file("three.pdf", 3, null);
        // With access refused the activity sends the user to the all-files-access settings screen,
        // and a cancelled result makes it finish.
        grantStorage(false);
        PDFActivity refused = start(view(f));
        Intent asked = shadowOf(refused).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, asked.getAction());
        shadowOf(refused).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertTrue(refused.isFinishing());
        PDFActivity a = start(view(f));
        // Access is granted before the OK result is delivered, and the activity then goes on to
        // load all three pages.
        grantStorage(true);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> count(a) == 3);
    }

    @Test
    public void typeCheckLeavesCorruptAndRendersAes256WithoutPrint() throws Exception {
        // A file holding plain text instead of PDF bytes makes the activity finish and toast
        // error_file.
        assertTrue(open(view(Files.write(storage("bad.pdf").toPath(), "not a pdf".getBytes()).toFile())).isFinishing());
        toasted(R.string.error_file);
        // With the last pdf argument true the viewer still renders three pages, but the print item
        // is hidden.
        PDFActivity aes = open(view(pdf(storage("aes.pdf"), 3, null, true)));
        assertEquals(3, count(aes));
        assertFalse(menu(aes).findItem(menu_print).isVisible());
    }

    @Test
    public void passwordFileAsksInDialog() throws Exception {
        File f = file("locked.pdf", 3, "secret");
        PDFActivity a = open(view(f));
        Dialog d = a.passwordDialog;
        EditText field = d.findViewById(edt_password);
        // Gives the field a 400 px wide frame so an ACTION_UP at x 395, 5 px from the right edge,
        // hits the spot whose touch toggles masking.
        field.layout(0, 0, 400, 100);
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 395, 50, 0);
        // Masking starts on and flips with each touch: true, false, then true across three
        // touches.
        for (boolean hidden : new boolean[]{true, false, true}) {
            assertEquals(hidden, field.getTransformationMethod() instanceof PasswordTransformationMethod);
            field.onTouchEvent(up);
        }
        // Whitespace-only input counts as empty and sets an error on the field rather than
        // toasting.
        type(d, edt_password, btn_yes, "  ");
        assertEquals(s(R.string.error_input_gtp_empty), field.getError().toString());
        // A wrong password toasts and keeps the dialog open for another try.
        type(d, edt_password, btn_yes, "wrong");
        toasted(R.string.password_is_not_correct);
        assertTrue(d.isShowing());
        type(d, edt_password, btn_yes, "secret");
        assertFalse(d.isShowing());
        assertEquals(3, count(a));
        // Opening the same file again prompts again, and cancelling the prompt finishes the
        // activity.
        PDFActivity b = open(view(f));
        b.passwordDialog.findViewById(btn_cancel).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void pagesStoredOneBasedPerPath() throws Exception {
        File f = file("a.pdf", 3, null);
        PDFActivity a = open(view(f));
        // The listener receives page 1 counted from zero; it is kept as 2 under a.pdf's path,
        // while b.pdf, never opened before, starts at 1.
        a.pageChangeListener.onPageChanged(1, 3);
        assertEquals(1, open(view(file("b.pdf", 3, null))).currentPage);
        assertEquals(2, open(view(f)).currentPage);
    }

    @Test
    public void goToPage() throws Exception {
        PDFActivity a = open(view(file("three.pdf", 3, null)));
        pick(a, menu_goto);
        Dialog d = a.gotoDialog;
        // Empty input toasts and leaves the dialog open; 9 is beyond three pages, so the toast
        // wraps the number in two strings and the dialog stays; text that is not a number toasts
        // and closes it.
        type(d, et_gtp, tv_goto, "");
        toasted(R.string.error_input_gtp_empty);
        type(d, et_gtp, tv_goto, "9");
        assertEquals(s(R.string.the_number) + " 9 " + s(R.string.input_cannot), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        type(d, et_gtp, tv_goto, "abc");
        toasted(R.string.error_input_gtp);
        assertFalse(d.isShowing());
        // A fresh dialog with 2 closes and sets currentPage to 2.
        pick(a, menu_goto);
        type(a.gotoDialog, et_gtp, tv_goto, "2");
        assertFalse(a.gotoDialog.isShowing());
        assertEquals(2, a.currentPage);
    }

    @Test
    public void shareUsesFileProvider() throws Exception {
        File f = file("three.pdf", 3, null);
        PDFActivity a = open(view(f));
        Uri uri = shared(a);
        // Shared URIs use the app's FileProvider authority, and reading one returns every byte of
        // the file.
        assertEquals("com.zensatec.pdf.reader.provider", uri.getAuthority());
        assertEquals(f.length(), a.getContentResolver().openInputStream(uri).readAllBytes().length);
    }

    @Test
    public void lightAndScrollToggles() throws Exception {
        PDFActivity a = open(view(file("three.pdf", 3, null)));
        // Print is visible for a file opened without a password.
        assertTrue(menu(a).findItem(menu_print).isVisible());
        // After one pick of each toggle, the items read light_mode and page_to_page and the light
        // icon comes from ic_light_mode.
        pick(a, menu_light);
        pick(a, menu_view_page);
        Menu m = menu(a);
        assertEquals(s(R.string.light_mode), m.findItem(menu_light).getTitle().toString());
        assertEquals(s(R.string.page_to_page), m.findItem(menu_view_page).getTitle().toString());
        assertEquals(R.drawable.ic_light_mode, shadowOf(m.findItem(menu_light).getIcon()).getCreatedFromResId());
    }

    @Test
    public void printDecryptsAndReportsFailure() throws Exception {
        File f = file("locked.pdf", 3, "secret");
        PDFActivity a = open(view(f));
        // Unlocks with the right password so the print item can be used.
        type(a.passwordDialog, edt_password, btn_yes, "secret");
        pick(a, menu_print);
        File out = new File(a.getCacheDir(), "out.pdf");
        // Calls the recorded adapter's onWrite straight into a cache file, named by the file name
        // the job was printed under; the written output counts three pages.
        PrintShadow.jobs.get("locked.pdf").onWrite(new PageRange[]{PageRange.ALL_PAGES},
                ParcelFileDescriptor.open(out, MODE_CREATE | MODE_WRITE_ONLY),
                new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() { });
        assertEquals(3, pages(out));
        // Deleting the source makes the next print fail: after half a second the error toast shows
        // and the progress overlay is gone again.
        assertTrue(f.delete());
        a.binding.btnPrint.performClick();
        idle(500);
        toasted(R.string.error);
        assertEquals(View.GONE, a.binding.progressLayout.getVisibility());
    }

    @Test
    public void contentUriWithoutPath() throws Exception {
        // The attachment serves the bytes of a password-protected PDF, so the whole flow runs from
        // a stream with no path.
        Uri uri = attachment("7", Files.readAllBytes(file("locked.pdf", 3, "secret").toPath()));
        PDFActivity a = open(view(uri));
        type(a.passwordDialog, edt_password, btn_yes, "wrong");
        toasted(R.string.password_is_not_correct);
        assertTrue(a.passwordDialog.isShowing());
        type(a.passwordDialog, edt_password, btn_yes, "secret");
        assertFalse(a.passwordDialog.isShowing());
        assertEquals(3, count(a));
        pick(a, menu_goto);
        type(a.gotoDialog, et_gtp, tv_goto, "2");
        assertEquals(2, a.currentPage);
        // With no path print stays hidden, and sharing hands back the original content URI.
        assertFalse(menu(a).findItem(menu_print).isVisible());
        assertEquals(uri, shared(a));
        // A stream of non-PDF bytes finishes the activity with error_file, as for a bad file.
        assertTrue(open(view(attachment("8", "not a pdf".getBytes()))).isFinishing());
        toasted(R.string.error_file);
    }

    @Test
    public void unreadableContentUriOpensByDataColumnPath() throws Exception {
        File f = file("data.pdf", 2, null);
        Uri uri = Uri.parse("content://com.other.files/9");
        // Opening the stream throws SecurityException, so the document can only be reached through
        // the _data column of the cursor, which holds the real file path.
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(uri, () -> { throw new SecurityException(); });
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(List.of("_data"));
        cursor.setResults(new Object[][]{{f.getPath()}});
        shadowOf(app().getContentResolver()).setCursor(uri, cursor);
        assertEquals("data 2", shown(open(view(uri))));
    }

    @Test
    public void openByFileProviderUri() throws Exception {
        // A URI from the app's own provider opens with all four pages.
        Uri uri = FileProvider.getUriForFile(app(), "com.zensatec.pdf.reader.provider", file("four.pdf", 4, null));
        assertEquals(4, count(open(view(uri))));
    }

    @Test
    public void viewerTapTogglesToolbar() throws Exception {
        PDFActivity a = open(view(file("three.pdf", 3, null)));
        // The first tap hides toolbar and ad container and the second shows them; idling 300 ms
        // lets delayed changes land before each check.
        for (int visibility : new int[]{View.GONE, View.VISIBLE}) {
            a.binding.pdfView.performClick();
            idle(300);
            assertEquals(visibility, a.binding.toolbar.getVisibility());
            assertEquals(visibility, a.binding.adContainer.getVisibility());
        }
    }

    @Test
    public void backShowsPremiumAndLeaves() throws Exception {
        PDFActivity a = open(view(file("three.pdf", 3, null)));
        a.binding.btnBack.performClick();
        // Back starts the premium screen and finishes the viewer.
        assertEquals(PremiumActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void newIntentReopens() throws Exception {
        var c = Robolectric.buildActivity(PDFActivity.class, view(file("three.pdf", 3, null))).setup();
        waitFor(() -> count(c.get()) == 3);
        // A new intent on the running activity replaces the document: the count goes from 3 to 2
        // and the title follows.
        c.newIntent(view(file("two.pdf", 2, null)));
        waitFor(() -> count(c.get()) == 2);
        assertEquals("two 2", shown(c.get()));
    }
}
