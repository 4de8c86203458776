/*
 * Robolectric tests drive the image-to-PDF flow of PDFHelperActivity from the picker to a saved
 * file. Each test writes JPEGs to emulated external storage, picks them in the picker list, then
 * reorders, crops or converts them and checks the views, the editor items or the PDF that results.
 * The helpers all work on the activity that start stores, and every row lookup goes through rows,
 * which lays the RecyclerView out first so its children exist. Background work is waited out with
 * waitFor, which idles the main looper until a condition holds.
 */
package app.imagetopdf;

import static com.zensatec.pdf.reader.TestSupport.*;
import static org.junit.Assert.*;
import android.app.Dialog;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.*;
import android.view.*;
import android.widget.*;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.isseiaoki.simplecropview.*;
import com.itextpdf.text.pdf.PdfReader;
import com.zensatec.pdf.reader.R;
import com.zensatec.pdf.reader.ui.activity.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.io.File;
import java.time.Duration;
import java.util.*;
import media.DocumentStore;

@RunWith(RobolectricTestRunner.class)
public class ImageToPdfTest {
    private PDFHelperActivity a;

    @Before
    public void setUp() {
        // Storage access is granted and the document store is loaded before each test, so the
        // picker can list the JPEGs that the test writes later.
        grantStorage(true);
        DocumentStore.Companion.getInstance().load(app());
    }

    /**
     * Writes a solid red JPEG named name.jpg at the storage root; the tests then find its rows by
     * the bare name, as in "a".
     */
    private static void jpg(String name, int w, int h) throws Exception {
        jpeg(storage(name + ".jpg"), w, h, Color.RED);
    }

    /**
     * Builds a fresh activity, taps the picker rows in the given order and then taps next. With no
     * names, next is tapped with nothing picked, which the last test uses to get the pick-images
     * toast.
     */
    private void start(String... picks) throws Exception {
        a = Robolectric.buildActivity(PDFHelperActivity.class).setup().get();
        for (String p : picks) row(R.id.image_list, p).performClick();
        a.findViewById(R.id.btn_picker_next).performClick();
        // A condition that is already true makes waitFor idle the main looper exactly once, so the
        // navigation posted by the click runs.
        waitFor(() -> true);
    }

    private List<View> rows(int listId) {
        RecyclerView list = a.findViewById(listId);
        // Measuring and laying out at a fixed 1080x1920 makes the RecyclerView create and bind its
        // visible rows; without this getChildCount can be zero, and only rows that fit in that
        // height are ever returned.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Pending add, remove and move animations are ended, so removed rows are gone and moved
        // rows sit in their new places before the children are read.
        list.getItemAnimator().endAnimations();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    /**
     * Tries the photo title, then the file title, then the ratio name, so the one helper reads
     * rows from the photo, picker and ratio lists alike.
     */
    private static String title(View row) {
        TextView t = row.findViewById(R.id.photo_title);
        t = t != null ? t : row.findViewById(R.id.file_title);
        return (t != null ? t : (TextView) row.findViewById(R.id.ratio_name)).getText().toString();
    }

    private View row(int listId, String title) {
        // Takes the first row whose title matches exactly; when nothing matches, get throws
        // NoSuchElementException and the test fails.
        return rows(listId).stream().filter(v -> title.equals(title(v))).findFirst().get();
    }

    private List<String> titles() {
        return rows(R.id.photo_list).stream().map(ImageToPdfTest::title).toList();
    }

    private Fragment current() {
        return a.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private CropDialogFragment openCrop(String title, String ratio) throws Exception {
        row(R.id.photo_list, title).performClick();
        // Waits until the crop dialog is the current fragment and has its bitmap loaded, then
        // advances looper time by 400 ms so delayed posts run before the ratio row is tapped.
        waitFor(() -> current() instanceof CropDialogFragment && ((CropDialogFragment) current()).bitmap != null);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // A null ratio leaves whatever ratio the dialog restored, which the reopen check relies
        // on.
        if (ratio != null) row(R.id.ratio_list, ratio).performClick();
        return (CropDialogFragment) current();
    }

    private void click(Fragment f, int id) throws Exception {
        f.requireView().findViewById(id).performClick();
        // Only apply waits for the editor fragment to come back; for any other button the
        // condition is true at once, so the looper is idled once.
        waitFor(() -> id != R.id.btn_apply || current() instanceof ImageToPdfFragment);
    }

    /**
     * Confirms a name in the dialog and waits for it to close. The returned path is where the test
     * expects the PDF, under a "PDF Reader" folder with .pdf appended, and that file may not exist
     * if conversion failed.
     */
    private File create(String name) throws Exception {
        a.findViewById(R.id.btn_add_pdf).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.name_input)).setText(name);
        dialog.findViewById(R.id.btn_name_ok).performClick();
        waitFor(() -> !dialog.isShowing());
        return storage("PDF Reader/" + name + ".pdf");
    }

    @Test
    public void photoListKeepsPickOrderDragsAndRemoves() throws Exception {
        for (String n : new String[]{"a", "b", "c"}) jpg(n, 40, 40);
        start("b", "a", "c");
        assertEquals(List.of("b", "a", "c"), titles());
        RecyclerView list = a.findViewById(R.id.photo_list);
        View last = rows(R.id.photo_list).get(2), handle = last.findViewById(R.id.photo_drag_handle);
        // The touch starts 5 px inside the drag handle of the third row; the handle's top is
        // relative to its row, so the row's top is added.
        float x = handle.getLeft() + 5, y = last.getTop() + handle.getTop() + 5;
        // Twelve events 20 ms apart: one DOWN, ten MOVEs and one UP. Each step rises a quarter of
        // a row, so the last event is 11/4 = 2.75 rows above the start, enough to carry "c" from
        // index 2 to index 0.
        for (int i = 0; i < 12; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < 11 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, x, y - i * last.getHeight() / 4f, 0));
            // Laying out again after each event lets the list swap rows while the drag is still in
            // progress.
            rows(R.id.photo_list);
        }
        waitFor(() -> true);
        assertEquals(List.of("c", "b", "a"), titles());
        // The editor keeps the picker fragment from the fragments package, a different class with
        // the same simple name; its adapter shows that removals also change the picker's
        // selection.
        fragments.ImageToPdfFragment picker = (fragments.ImageToPdfFragment) ((ImageToPdfFragment) current()).editorFragment;
        for (String n : new String[]{"b", "c"}) row(R.id.photo_list, n).findViewById(R.id.btn_remove_photo).performClick();
        assertEquals(List.of("a"), titles());
        assertEquals("a", picker.adapter.getSelected().get(0).getTitle());
        row(R.id.photo_list, "a").findViewById(R.id.btn_remove_photo).performClick();
        // Removing the last photo leaves the editor and goes back to the picker.
        waitFor(() -> current() == picker);
        assertTrue(picker.adapter.getSelected().isEmpty());
    }

    @Test
    public void cropApplySavesStateAndReopeningRestoresIt() throws Exception {
        // The 4:5 row is third in the ratio list, so ratio index 2 is expected, and one rotate is
        // expected to give an angle of 270.
        jpg("a", 300, 200);
        start("a");
        CropDialogFragment crop = openCrop("a", "4:5");
        click(crop, R.id.btn_rotate);
        click(crop, R.id.btn_flip);
        // A frame of 10,20 to 90,120 is 80 by 100, the size the thumbnail must have once apply has
        // cropped the image.
        RectF frame = new RectF(10, 20, 90, 120);
        crop.binding.cropView.setFrameRect(frame);
        click(crop, R.id.btn_apply);
        EditorItem item = crop.editorItem;
        assertEquals(List.of(2, 270f, true, frame), List.of(item.getRatioIndex(), item.getAngle(), item.isFlipHorizontal(), item.getFrameRect()));
        ImageView thumb = row(R.id.photo_list, "a").findViewById(R.id.photo_image);
        Bitmap shown = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        assertEquals(List.of(80, 100), List.of(shown.getWidth(), shown.getHeight()));
        // Reopening with no ratio tap checks that the crop view and the ratio list come back from
        // the saved editor item.
        crop = openCrop("a", null);
        CropImageView view = crop.binding.cropView;
        assertEquals(List.of(270f, true, frame), List.of(view.getAngle(), view.isFlipHorizontal(), view.getFrameRect()));
        assertTrue(row(R.id.ratio_list, "4:5").isSelected());
        File saved = new File(item.getCropPath());
        // The saved crop file is replaced by a non-empty directory, so writing that path on the
        // next apply fails.
        assertTrue(saved.delete() && new File(saved, "x").mkdirs());
        crop.requireView().findViewById(R.id.btn_apply).performClick();
        View loading = crop.binding.loadingView;
        // Apply is clicked without the click helper because the editor never comes back here; the
        // test waits for loading to end, then expects the error toast with the crop dialog still
        // current.
        waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals(a.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertSame(crop, current());
    }

    @Test
    public void sevenRatiosShapeTheFrameAndCancelKeepsState() throws Exception {
        // A 320x160 image makes the custom frame cover the whole image, so its ratio is 2.
        jpg("a", 320, 160);
        start("a");
        CropDialogFragment crop = openCrop("a", null);
        // Names and ratios line up by index in ratio-list order; 0.5625 is 9/16, and the checks
        // allow 0.01 of slack.
        String[] names = {a.getString(R.string.custom), "1:1", "4:5", "4:3", "9:16", "16:9", "3:4"};
        float[] ratios = {2f, 1f, 0.8f, 4f / 3, 0.5625f, 16f / 9, 0.75f};
        for (int i = 0; i < 7; i++) {
            row(R.id.ratio_list, names[i]).performClick();
            RectF f = crop.binding.cropView.getFrameRect();
            assertEquals(ratios[i], f.width() / f.height(), 0.01f);
        }
        click(crop, R.id.btn_rotate);
        // Cancelling after a rotate must leave the editor item as it was: angle 0, ratio index 0
        // and no crop path.
        click(crop, R.id.btn_cancel);
        assertTrue(current() instanceof ImageToPdfFragment);
        assertEquals(Arrays.asList(0f, 0, null), Arrays.asList(crop.editorItem.getAngle(), crop.editorItem.getRatioIndex(), crop.editorItem.getCropPath()));
    }

    @Test
    public void createMakesOnePagePerPhotoInListOrderWithCrop() throws Exception {
        // Photos of 200x100 and 100x300 are picked in the order b, a. Cropping b to 1:1 is
        // expected to give a first page of 100 by 100, and a gives a second page of 200 by 100,
        // the pixel size of each image.
        jpg("a", 200, 100);
        jpg("b", 100, 300);
        start("b", "a");
        click(openCrop("b", "1:1"), R.id.btn_apply);
        File out = create("album");
        PdfReader pdf = new PdfReader(out.getPath());
        com.itextpdf.text.Rectangle p1 = pdf.getPageSize(1), p2 = pdf.getPageSize(2);
        assertEquals(List.of(2, 100f, 100f, 200f, 100f), List.of(pdf.getNumberOfPages(), p1.getWidth(), p1.getHeight(), p2.getWidth(), p2.getHeight()));
        // The new PDF must be the first entry in the document store.
        assertEquals(out.getPath(), DocumentStore.Companion.getInstance().getDocuments().get(0).getPath());
    }

    @Test
    public void noPickOrUnreadablePhotoShowMessagesAndBackStepsOut() throws Exception {
        jpg("a", 40, 40);
        // Next with nothing picked shows the pick-images toast.
        start();
        assertEquals(a.getString(R.string.tools_pick_images), ShadowToast.getTextOfLatestToast());
        start("a");
        // Deleting the picked source makes conversion fail, so no file is written and the
        // convert-error toast is shown.
        assertTrue(storage("a.jpg").delete());
        assertFalse(create("x").exists());
        assertEquals(a.getString(R.string.unknown_error_convert), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_add_pdf).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_name_ok).performClick();
        // Toasts from the second confirm are cleared, so the null check below concerns only the
        // back press.
        ShadowToast.reset();
        a.onBackPressed();
        Thread.sleep(300);
        // The first back press, with the looper idled, returns to the picker with no toast; the
        // second finishes the activity.
        waitFor(() -> current() instanceof fragments.ImageToPdfFragment);
        assertNull(ShadowToast.getLatestToast());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
