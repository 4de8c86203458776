/*
 * Opens a PDF document in a full-screen reader and keeps the reader's state while it is open. A
 * launch first asks for storage access, and that grant leads into loadDocument. loadDocument takes
 * a Uri and path either from a viewing intent or from an in-app bundle, and openDocument then
 * checks the file type. A password dialog appears when the file needs one, and renderPdf builds
 * the viewer. The fields documentUri, documentPath, password, currentPage and openState are shared
 * across these steps and are read again on every later reload from the go-to dialog, the theme
 * toggle or the view-mode toggle. A more menu, a toolbar that slides in and out, printing, sharing
 * and a banner ad work around the viewer.
 */
package com.zensatec.pdf.reader.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.bstech.core.bmedia.model.IModel;
import com.bstech.core.bmedia.ui.custom.MenuIconProvider;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfReader;
import com.zensatec.pdf.reader.MyApplication;
import com.zensatec.pdf.reader.R;
import com.zensatec.pdf.reader.base.BaseActivity;
import com.zensatec.pdf.reader.ui.custom.EyeEditText;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import widget.ScrollHandle;

import utils.Analytics;
import utils.AdUtils;
import utils.DocumentSource;
import utils.FileUtils;
import utils.PdfActions;
import utils.PdfEvents;
import utils.PdfOpener;
import utils.ReaderPrefs;
import utils.SystemUiUtils;

import org.greenrobot.eventbus.EventBus;

import listener.PageChangeListener;
import listener.PageDrawListener;
import listener.PageErrorListener;
import listener.PageLoadListener;
import listener.PageScrollListener;
import listener.SinglePageErrorListener;
import listener.PageTouchListener;
import listener.GestureListener;
import listener.PageRenderListener;

import ads.AdListener;

import media.DocumentStore;
import media.ModelResolver;

import task.DocumentTypeChecker;

import viewer.ScrollMode;

import databinding.ActivityPdfBinding;

import permission.PermissionCallback;

public class PDFActivity extends BaseActivity implements GestureListener, PageTouchListener, PageRenderListener, SinglePageErrorListener {

    public static final String EXTRA_BUNDLE = "EXTRA_BUNDLE";
    public static final String EXTRA_VALUE = "EXTRA_VALUE";
    public static final String EXTRA_URI = "EXTRA_URI";
    public static final String EXTRA_PATH = "EXTRA_PATH";

    /**
     * Runs when storage permission is already held or has just been granted, so every grant path
     * ends in loadDocument.
     */
    public final PermissionCallback permissionCallback = () -> PDFActivity.this.loadDocument();
    /**
     * Result of DocumentTypeChecker for the current file. Only ENCRYPT_R6 is ever stored in
     * openState (onNewIntent resets it), and it hides the print item in the more menu.
     */
    public enum OpenState {
        FULL_PERMISSION,
        HAVE_PASSWORD,
        CORRUPTED,
        ENCRYPT_R6
    }

    public interface PrintCallback {
        void onPrintError();
    }

    /**
     * Bound to the main looper, so delayed work posted here, such as hiding the progress layer,
     * runs on the UI thread.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Updated by onConfigurationChanged. Until a change arrives it assumes portrait, and
     * toggleToolbar and loadAd use it to decide whether ads are shown.
     */
    public boolean portrait = true;
    public ActivityPdfBinding binding;
    /**
     * Lets onResume tell the first resume, when loading is still under way, from later ones.
     */
    public boolean firstResume = true;
    public OpenState openState = OpenState.FULL_PERMISSION;
    /**
     * Holds the trimmed password from the dialog, or the empty string when none has been entered.
     * renderPdf and printDocument pass it on, and onNewIntent clears it.
     */
    public String password = "";

    /**
     * Registered as a field initializer because AndroidX only accepts registration before the
     * activity is started. It is used for the all-files-access settings screen on Android 11 and
     * above.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public ActivityResultLauncher<Intent> storageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onStorageResult);

    /**
     * Runs on return from the settings screen and reads whether all-files access was actually
     * granted. The activity result code is not used for this. Without the grant the reader closes.
     */
    private void onStorageResult(ActivityResult activityResult) {
        if (Environment.isExternalStorageManager()) {
            loadDocument();
        } else {
            finish();
        }
    }

    @Override
    public void onRendered(int page) {

    }

    @Override
    public boolean onTap(MotionEvent event) {
        return false;
    }

    public final PageDrawListener drawListener = (canvas, pageWidth, pageHeight, page) -> {
    };

    public final PageScrollListener scrollListener = (index, ratio) -> {
    };

    /**
     * The viewer reports load failures here. A failure is treated as a password problem when the
     * throwable's text contains "PASSWORD" in any case.
     */
    public final PageErrorListener errorListener = new PageErrorListener() {
        @Override
        public void onError(Throwable e) {
            Log.d("bbbbbb", "onError: " + e.toString());
            if (e.toString().toUpperCase().contains("PASSWORD")) {
                // The first password error opens the dialog in render mode (onlyVerify false), so
                // the next confirm reloads the viewer with the typed password. While that dialog
                // object exists, each later error shows only a toast. onNewIntent is where
                // passwordDialog is reset to null.
                if (passwordDialog == null) {
                    showPasswordDialog(false);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.password_is_not_correct), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_file), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    /**
     * Called once the viewer has loaded all pages. The progress layer is hidden here and the ad
     * request starts here.
     */
    public final PageLoadListener loadListener = new PageLoadListener() {
        @Override
        public void onLoadComplete(int nbPages) {

            long value = System.currentTimeMillis();
            // When the current millisecond count is divisible by 3, the progress layer stays
            // visible for one more second before it is hidden. For example, 1701 % 3 == 0 gives
            // the delayed branch, and 1702 hides it at once.
            if (value % 3 == 0) {
                uiHandler.postDelayed(this::hideProgressAndLoadAd, 1000);
            } else {
                if (binding != null ) {
                    binding.progressLayout.setVisibility(View.GONE);
                    loadAd();
                }
            }

            // A successful load after a typed password is what closes the render-mode password
            // dialog.
            if (passwordDialog != null) {
                passwordDialog.dismiss();
            }
        }

        private void hideProgressAndLoadAd() {
            if (binding != null ) {
                binding.progressLayout.setVisibility(View.GONE);
                loadAd();
            }
        }
    };
    public Dialog gotoDialog;
    public Dialog passwordDialog;
    public int currentPage = 0;
    public Uri documentUri = null;
    public String documentPath = "";
    /**
     * Forwards the viewer's page changes so the position survives reloads.
     */
    public final PageChangeListener pageChangeListener = (page, pageCount) -> PDFActivity.this.onPageChange(page, pageCount);

    /**
     * The viewer passes a zero-based index, while currentPage is one-based. Page index 0 is stored
     * as page 1, and renderPdf later subtracts 1 again for defaultPage.
     */
    private void onPageChange(int page, int pageCount) {
        currentPage = page + 1;
        ReaderPrefs.savePage(getApplicationContext(), documentPath, currentPage);
    }

    @Override
    public void onPageError(int index, Throwable t) {
        Toast.makeText(this, getString(R.string.error_file), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPdfBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        // The progress layer is shown before loading begins. It is hidden by loadListener, by
        // later onResume calls, or by showError.
        binding.progressLayout.setVisibility(View.VISIBLE);

        // Only Android 11 and above gets the settings launcher, because the launcher field is tied
        // to that API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SystemUiUtils.requestStoragePermission(this, true, permissionCallback, storageLauncher);
        } else {
            SystemUiUtils.requestStoragePermission(this, true, permissionCallback, null);
        }

        // Reads the saved page for whatever documentPath holds at this point. renderPdf reads it
        // again for a non-empty path right before loading, so that later value is the one the
        // viewer uses.
        currentPage = ReaderPrefs.getPage(this, documentPath);
        binding.btnBack.setOnClickListener(this::onBackClick);
        binding.btnPrint.setOnClickListener(this::onPrintClick);
        binding.btnMore.setOnClickListener(this::showMoreMenu);
        binding.pdfView.setOnClickListener(this::onToolbarClick);

        Analytics.logScreen("screen_pdf_reader");
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onPrintClick(View view) {
        printDocument();
    }

    private void onToolbarClick(View view) {
        toggleToolbar();
    }

    /**
     * Chooses the source of the document. ACTION_VIEW intents from other apps go through
     * openWithIntent. In-app launches carry a bundle with either a Uri string and path or a
     * parcelled IModel. Without an intent or bundle nothing is loaded, and the progress layer
     * stays up.
     */
    public final void loadDocument() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (action != null && action.equals(Intent.ACTION_VIEW)) {
            openWithIntent(intent);
        } else {
            Bundle data = intent.getBundleExtra(EXTRA_BUNDLE);
            if (data != null) {
                // An explicit Uri string wins over the model. In that case the title comes from
                // the file name in EXTRA_PATH, so that extra has to be present with it.
                if (data.getString(EXTRA_URI) != null) {
                    documentUri = Uri.parse(data.getString(EXTRA_URI));
                    documentPath = data.getString(EXTRA_PATH);
                    binding.tvTitle.setText(FileUtils.formatName(new File(documentPath).getName()));
                } else {
                    IModel m = data.getParcelable(EXTRA_VALUE);
                    documentPath = m.getPath();
                    // A positive MediaStore id gives a content Uri under the external files
                    // collection, for example id 42 becomes that collection's Uri with "42"
                    // appended. Ids of 0 or below fall back to a file Uri built from the path.
                    if (m.getId() > 0) {
                        documentUri = Uri.withAppendedPath(
                                MediaStore.Files.getContentUri("external"), String.valueOf(m.getId()));
                    } else {
                        documentUri = Uri.fromFile(new File(documentPath));
                    }

                    binding.tvTitle.setText(m.getTitle());
                }
                openDocument();
            }
        }
    }

    /**
     * Decides how to open documentUri once it and documentPath are set. Without a file path the
     * type check cannot run, so the Uri is rendered directly and printing is hidden.
     */
    public final void openDocument() {
        if (TextUtils.isEmpty(documentPath)) {
            hidePrintButton();
            renderPdf();
            return;
        }

        // The progress layout is handled in the load listener and onResume.
        showPrintButton();
        // The checker reads the file at documentPath and reports a single OpenState, or a failure.
        // A corrupted file and a failed check both show the error toast and leave through
        // onBackPressed.
        new DocumentTypeChecker().check(new DocumentSource(documentPath),
                new DocumentTypeChecker.DocumentTypeCallback<OpenState>() {
                    @Override
                    public void onResult(OpenState type) {
                        switch (type) {
                            case CORRUPTED:
                                Toast.makeText(PDFActivity.this, getString(R.string.error_file), Toast.LENGTH_SHORT).show();
                                onBackPressed();
                                break;
                            case HAVE_PASSWORD:
                                // onlyVerify true means the typed password is first checked with
                                // iText in tryPassword before the viewer is built.
                                showPasswordDialog(true);
                                break;
                            case ENCRYPT_R6:
                                // Recorded so that showMoreMenu hides the print item for this
                                // file.
                                openState = OpenState.ENCRYPT_R6;
                                // fall through: encrypted documents are still rendered
                            case FULL_PERMISSION:
                                renderPdf();
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(PDFActivity.this, getString(R.string.error_file), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                });
    }

    /**
     * Handles documents opened from other apps. The data Uri is resolved to a file path where
     * possible, the file is registered with the app's document list, and openDocument follows. The
     * Started event is posted before the null check, so it is sent even when the intent is null.
     */
    public final void openWithIntent(Intent intent) {
        EventBus.getDefault().post(new PdfEvents.Started());
        if (intent == null) {
            return;
        }

        String errorMessage = null;
        Uri uri = intent.getData();

        // Check if uri is an encoded content:// string.
        if (uri != null && uri.toString().startsWith("content://")) {
            InputStream inputStream = null;
            try {
                // A content Uri is first opened as a stream. Only when opening or reading throws
                // an ordinary exception does the code fall back to asking the provider for the
                // file path column.
                inputStream = getContentResolver().openInputStream(uri);

                try {
                    int available = inputStream.available();
                    inputStream.read(new byte[available], 0, available);
                } catch (OutOfMemoryError e) {
                    Log.d("zzzz", "openWith: ");
                }
            } catch (OutOfMemoryError e) {
                Log.d("zzzz", "openWith: ");
            } catch (Exception ignore) {
                Cursor cursor = null;
                try {
                    // Asks the provider for MediaStore's data column. A row with a null value
                    // becomes an error. A row with a path replaces the Uri with a file Uri. When
                    // no row comes back, the original content Uri is kept and no error is set.
                    cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String filePath = cursor.getString(0);
                        if (filePath == null) {
                            errorMessage = "Couldn't parse data in intent";
                        } else {
                            uri = Uri.fromFile(new File(filePath));
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    errorMessage = e.toString();
                }
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (errorMessage == null && uri != null) {
            documentUri = uri;
            // FileUtils may return null for Uris it cannot map to a file. The null is turned into
            // an empty path, which openDocument treats as Uri-only reading.
            documentPath = FileUtils.getPath(this, uri);
            Log.d("zzzz", "openWith uri: " + documentUri);
            Log.d("zzzz", "openWith path: " + documentPath);
            if (documentPath == null) {
                documentPath = "";
            }
            binding.tvTitle.setText(FileUtils.formatName(new File(documentPath).getName()));
            if (!TextUtils.isEmpty(documentPath)) {
                // Resolving a model needs a real path, so documents known only by Uri are not
                // added to the document list.
                IModel iModel = ModelResolver.fromPath(this, documentPath);
                // The opened file is registered with DocumentStore only if it has been created.
                // MainActivity is notified only when its handler is set.
                if (iModel != null && DocumentStore.getInstanceOrNull() != null) {
                    DocumentStore.Companion.getInstance().add(iModel, this);
                    if (MainActivity.uiHandler != null)
                        MainActivity.uiHandler.sendEmptyMessage(MainActivity.MSG_REFRESH_HOME);
                }
            }

            openDocument();
        } else {
            try {
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            finish();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.adLayout.setVisibility(View.VISIBLE);
        } else {
            binding.adLayout.setVisibility(View.GONE);
        }
        portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Builds a new go-to dialog on each call. The hint shows the position, for example "3/12" when
     * currentPage is 3 in a 12-page document.
     */
    public final void showGotoDialog() {
        gotoDialog = new Dialog(this);
        gotoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gotoDialog.setContentView(R.layout.dialog_gotopage);
        Window window = gotoDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View viewGo = gotoDialog.findViewById(R.id.tv_goto);
        View viewCancel = gotoDialog.findViewById(R.id.tv_cancel);
        EditText et_gtp = gotoDialog.findViewById(R.id.et_gtp);
        int pages = binding.pdfView.getPageCount();
        et_gtp.setHint(getString(R.string.et_gtp) + " " + currentPage + "/" + pages);

        viewCancel.setOnClickListener(this::dismissGotoDialog);
        viewGo.setOnClickListener((v) -> goToPage(et_gtp, pages, v));

        gotoDialog.show();
    }

    private void dismissGotoDialog(View view) {
        gotoDialog.dismiss();
    }

    /**
     * Validates the typed page against the range 1 to pageCount. Empty input keeps the dialog
     * open. Input that does not parse as an int, for example "abc" or a number that overflows int,
     * closes the dialog with a toast. An in-range number reloads the viewer at that page.
     */
    private void goToPage(EditText editText, int pageCount, View view) {
        String input = editText.getText().toString();
        if (input.equals("")) {
            Toast.makeText(this, getString(R.string.error_input_gtp_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        int pageNum = 0;
        try {
            pageNum = Integer.parseInt(input);

        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.error_input_gtp), Toast.LENGTH_SHORT).show();
            gotoDialog.dismiss();
            return;
        }
        if (pageNum >= 1 && pageNum <= pageCount) {
            // The page is saved and kept as currentPage rather than scrolled to. renderPdf reloads
            // the document and starts at it, also when there is no path to read it back by.
            ReaderPrefs.savePage(getApplicationContext(), documentPath, pageNum);
            currentPage = pageNum;
            renderPdf();
            gotoDialog.dismiss();
        } else {
            // Out-of-range numbers such as 0 or 13 in a 12-page document leave the dialog open, so
            // the user can correct the entry.
            Toast.makeText(this, getString(R.string.the_number) + " " + pageNum + " " + getString(R.string.input_cannot), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces passwordDialog with a new dialog each time. The dialog cannot be cancelled by back
     * or an outside tap, so the user can only leave it through OK or Cancel, and Cancel closes the
     * reader.
     */
    public final void showPasswordDialog(boolean onlyVerify) {
        passwordDialog = new Dialog(this);
        passwordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        passwordDialog.setContentView(R.layout.dialog_password);
        Window window = passwordDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View viewOk = passwordDialog.findViewById(R.id.btn_yes);
        View viewCancel = passwordDialog.findViewById(R.id.btn_cancel);
        EyeEditText edtPassword = passwordDialog.findViewById(R.id.edt_password);

        viewCancel.setOnClickListener(this::cancelPassword);
        viewOk.setOnClickListener(view -> {
            confirmPassword(edtPassword, onlyVerify, view);
        });
        edtPassword.requestFocus();
        passwordDialog.setCancelable(false);
        // Keeps the soft keyboard open while the dialog is shown, so the password field can be
        // typed into at once.
        passwordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        passwordDialog.show();
    }

    private void cancelPassword(View view) {
        passwordDialog.dismiss();
        finish();
    }


    /**
     * Blank or whitespace-only input shows a field error, and the dialog stays open. Otherwise the
     * trimmed text becomes password. Depending on onlyVerify, it is checked with iText first or
     * passed straight to the viewer, whose errorListener reports a wrong password.
     */
    private void confirmPassword(EyeEditText edtPassword, boolean onlyVerify, View view) {
        if (TextUtils.isEmpty(edtPassword.getText().toString().trim())) {
            edtPassword.setError(getString(R.string.error_input_gtp_empty));
            return;
        }

        password = edtPassword.getText().toString().trim();
        if (onlyVerify) {
            try {
                tryPassword(passwordDialog);
            } catch (IOException | DocumentException e) {
                e.printStackTrace();
                passwordDialog.dismiss();
            }
        } else {
            // Printing is hidden for a document opened through the viewer's password path.
            hidePrintButton();
            renderPdf();
        }
    }

    /**
     * Opens the file with iText using the typed password. The static unethicalreading flag is set
     * first and applies to every PdfReader in the process. After a successful open the reader is
     * closed and the dialog dismissed, and rendering happens only when the reader reports full
     * permissions. Any exception closes the reader and shows a toast, leaving the dialog open for
     * another try.
     */
    public final void tryPassword(Dialog passwordDialog) throws IOException, DocumentException {
        PdfReader.unethicalreading = true;

        PdfReader pdfReader = null;
        try {
            pdfReader = PdfOpener.open(documentPath, password);
            if (pdfReader.isOpenedWithFullPermissions()) {
                renderPdf();
            }
            pdfReader.close();
            passwordDialog.dismiss();
        } catch (Exception ex) {
            if (pdfReader != null) {
                pdfReader.close();
            }
            Toast.makeText(this, getString(R.string.password_is_not_correct), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds and loads the viewer from documentUri with the current settings. goToPage, the
     * password flow and both menu toggles reload through here, so any setting change shows up on
     * the next call. An exception from the builder shows the error toast and leaves through
     * onBackPressed.
     */
    public final void renderPdf() {
        Log.d("bbbbbb", "readPDF: " + documentPath);
        // For a real file the saved page overrides currentPage. For a Uri-only document the value
        // already in currentPage is used, for example the one goToPage just set.
        if (!TextUtils.isEmpty(documentPath)) {
            currentPage = ReaderPrefs.getPage(this, documentPath);
        }
        try {
            // Horizontal mode turns on horizontal swipe, page snapping and page fling together,
            // and vertical mode turns all three off. nightMode is on whenever the light-mode
            // preference is off. defaultPage takes currentPage minus one because the viewer counts
            // from zero.
            binding.pdfView.fromUri(documentUri)
                    .enableSwipe(true)
                    .swipeHorizontal(!ReaderPrefs.isVerticalMode(this))
                    .enableDoubletap(true)
                    .defaultPage(currentPage - 1)
                    .onDraw(drawListener)
                    .onDrawAll(drawListener)
                    .onLoad(loadListener)
                    .onPageChange(pageChangeListener)
                    .onPageScroll(scrollListener)
                    .onError(errorListener)
                    .onPageError(this)
                    .onTap(this)
                    .onLongPress(this)
                    .onRender(this)
                    .enableAnnotationRendering(false).password(password)
                    .scrollHandle(new ScrollHandle(this, false))
                    .enableAntialiasing(true)
                    .spacing(6)
                    .autoSpacing(false)
                    .scrollMode(ScrollMode.BOTH)
                    .fitEachPage(true)
                    .pageSnap(!ReaderPrefs.isVerticalMode(this))
                    .pageFling(!ReaderPrefs.isVerticalMode(this))
                    .nightMode(!ReaderPrefs.isLightMode(this))
                    .load();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, getString(R.string.error_file), Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }

    public final void hidePrintButton() {
        binding.btnPrint.setVisibility(View.GONE);
    }

    public final void showPrintButton() {
        if (binding.btnPrint.getVisibility() == View.GONE) {
            binding.btnPrint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isShown is true when the toolbar is currently hidden and is about to slide in from one
     * toolbar height above. Otherwise it slides up by its height. It is made visible at the start
     * of the slide-in and gone only at the end of the slide-out, so it stays visible while it
     * moves.
     */
    public final void toggleToolbar() {
        boolean isShown = binding.toolbar.getVisibility() != View.VISIBLE;
        Animation animation;
        if (isShown) {
            animation = new TranslateAnimation(0, 0,
                    -binding.toolbar.getHeight(), 0);
        } else {
            animation = new TranslateAnimation(0, 0,
                    0, -binding.toolbar.getHeight());
        }

        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (isShown) {
                    binding.toolbar.setVisibility(View.VISIBLE);
                    setLayoutStable();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isShown) {
                    binding.toolbar.setVisibility(View.GONE);
                    hideSystemUi();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        binding.toolbar.startAnimation(animation);

        // The ad container only appears together with the toolbar, and only in portrait.
        binding.adContainer.setVisibility(isShown ? (isPortrait() ? View.VISIBLE : View.GONE) : View.GONE);
    }

    public final void setLayoutStable() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Hides the status and navigation bars whenever the toolbar is hidden. The layout flags keep
     * the content from jumping when the bars come and go.
     */
    public final void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume comes during the initial load and leaves the progress layer to
        // loadListener. A later resume, for example after returning from print or share, hides it.
        if (!firstResume) {
            binding.progressLayout.setVisibility(View.GONE);
        } else {
            firstResume = false;
        }
    }

    public final void showMoreMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        //Inflating the Popup using xml file
        popupMenu.getMenuInflater().inflate(R.menu.menu_more_detail, popupMenu.getMenu());

        // Uses reflection on the PopupMenu's internal mPopup helper to call
        // setForceShowIcon(true), because popup menus hide icons by default. Any failure is only
        // logged, and the menu then shows without icons.
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {

                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);

                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A resIcon of -1 means the icon provider has no icon for that item. The print item is
        // hidden for R6-encrypted files and for Uri-only documents, since printDocument needs a
        // path.
        for (int i = 0; i < popupMenu.getMenu().size(); i++) {
            MenuItem item = popupMenu.getMenu().getItem(i);
            int resIcon = MenuIconProvider.getInstance().getIcon(item.getItemId());
            if ((openState == OpenState.ENCRYPT_R6 || TextUtils.isEmpty(documentPath))
                    && item == popupMenu.getMenu().findItem(R.id.menu_print)) {
                item.setVisible(false);
            } else if (resIcon != -1) {
                item.setIcon(resIcon);
            } else {
                // themeStyle 0 picks the dark icon set, and any other value picks the white one.
                // The titles name the mode the item switches to: in vertical mode the view item
                // reads "page to page", and in light mode the light item reads "dark mode".
                int themeStyle = ReaderPrefs.getThemeStyle(getApplicationContext());
                if (item == popupMenu.getMenu().findItem(R.id.menu_view_page)) {
                    boolean value = ReaderPrefs.isVerticalMode(getApplicationContext());
                    item.setTitle(value ? R.string.page_to_page : R.string.scroll_page);
                    item.setIcon(themeStyle == 0 ?
                            (value ? R.drawable.ic_scroll_page_hor : R.drawable.ic_scroll_page_ver)
                            : (value ? R.drawable.ic_scroll_page_hor_white : R.drawable.ic_scroll_page_ver_white));
                } else if (item == popupMenu.getMenu().findItem(R.id.menu_light)) {
                    boolean value = ReaderPrefs.isLightMode(getApplicationContext());
                    item.setTitle(value ? R.string.dark_mode : R.string.light_mode);
                    popupMenu.getMenu().findItem(R.id.menu_light).setIcon(themeStyle == 0 ?
                            (value ? R.drawable.ic_dark_mode : R.drawable.ic_light_mode)
                            : (value ? R.drawable.ic_dark_mode_white : R.drawable.ic_light_mode_white)
                    );
                }
            }
        }
        //registering popup with OnMenuItemClickListener
        popupMenu.setOnMenuItemClickListener(this::onMenuItemSelected);
        popupMenu.show();
    }

    /**
     * Any item id not listed here throws, so new entries in menu_more_detail need a case.
     * Returning false leaves the click unconsumed after it has been handled.
     */
    private boolean onMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_goto:
                showGotoDialog();
                break;
            case R.id.menu_share:
                Uri uri = null;
                if (!TextUtils.isEmpty(documentPath)) {
                    // A real file is shared through the FileProvider, whose authority string has
                    // to match the provider declared for the app. Uri-only documents are shared
                    // with their original Uri.
                    uri = FileProvider.getUriForFile(this, "com.zensatec.pdf.reader.provider", new File(documentPath));
                } else {
                    uri = documentUri;
                }
                PdfActions.share(this, uri);

                break;
            case R.id.menu_light:
                toggleNightMode(item);
                break;
            case R.id.menu_print:
                printDocument();
                break;
            case R.id.menu_view_page:
                toggleViewMode(item);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + item.getItemId());
        }
        return false;
    }

    /**
     * Flips the light-mode preference and reloads the viewer with the new nightMode. The logged
     * night_mode value is the new mode, for example "light" when it was previously off.
     */
    public final void toggleNightMode(MenuItem item) {
        boolean currentNightModeState = ReaderPrefs.isLightMode(getApplicationContext());
        ReaderPrefs.setLightMode(getApplicationContext(), !currentNightModeState);

        Bundle bundle = new Bundle();
        bundle.putString("item_name", "switch_night_mode");
        if (!currentNightModeState) {
            bundle.putString("night_mode", "light");
        } else {
            bundle.putString("night_mode", "dark");
        }
        Analytics.logEvent("switch_theme", bundle);

        renderPdf();
    }

    /**
     * Flips the vertical-mode preference and reloads the viewer with the new swipe, snap and fling
     * settings. The logged view_mode value is the new orientation.
     */
    public final void toggleViewMode(MenuItem item) {
        boolean currentViewModeState = ReaderPrefs.isVerticalMode(getApplicationContext());
        ReaderPrefs.setVerticalMode(getApplicationContext(), !currentViewModeState);

        Bundle bundle = new Bundle();
        bundle.putString("item_name", "switch_view_mode");
        if (!currentViewModeState) {
            bundle.putString("view_mode", "vertical");
        } else {
            bundle.putString("view_mode", "horizontal");
        }
        Analytics.logEvent("switch_theme", bundle);

        renderPdf();
    }

    /**
     * Ignored while an ad is showing and for Uri-only documents. The progress layer is shown only
     * for documents with a password.
     */
    public final void printDocument() {
        if (AdUtils.isShowingAd()) {
            return;
        }
        if (!TextUtils.isEmpty(documentPath)) {
            if (!TextUtils.isEmpty(password)) {
                binding.progressLayout.setVisibility(View.VISIBLE);
            }
            PdfActions.print(this, documentPath, documentUri, password, this::onPrintFinished);
        }
    }

    /**
     * Called back by PdfActions.print. After 500 ms it hides the progress layer and shows the
     * error toast.
     */
    private void onPrintFinished() {
        new Handler().postDelayed(this::showError, 500);
    }

    private void showError() {
        binding.progressLayout.setVisibility(View.GONE);
        Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public void onBackPressed() {

        if (AdUtils.isShowingAd()) {
            return;
        }

        showPremiumIfNeeded();
        PdfActions.onExit(this);

        super.onBackPressed();
    }

    public final void showPremiumIfNeeded() {
        if (MyApplication.isPremium()) {
            return;
        }

        startActivity(new Intent(this, PremiumActivity.class));
    }

    /**
     * Loads the banner into adContainer. On load, adLayout is revealed only in portrait, so a
     * rotation in the meantime keeps it hidden.
     */
    public final void loadAd() {
        PdfActions.loadBannerAd(this, binding.adContainer, new AdListener.AdLoadListener() {
            @Override
            public void onAdLoaded(Object ad) {
                if (isPortrait()) {
                    binding.adLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdClosed(Object ad) {

            }

            @Override
            public void onAdShown(Object ad) {

            }

            @Override
            public void onAdFailed(Object ad, int reason) {

            }

            @Override
            public void onAdError(String placement) {

            }

            @Override
            public void onUserEarnedReward() {

            }
        });
    }

    public final boolean isPortrait() {
        return portrait;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the storage request code is handled. A denial or an empty result closes the reader.
        if (requestCode == SystemUiUtils.REQUEST_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadDocument();
            } else {
                finish();
            }
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) return;
        // Only reopens when a document is already open and the new data points elsewhere. Before
        // reopening, the password, openState and dialogs are reset. passwordDialog is set back to
        // null so a password error on the new file opens a fresh dialog.
        if (intent.getData() != null && documentUri != null && !documentUri.equals(intent.getData())) {
            password = "";
            openState = OpenState.FULL_PERMISSION;
            if (gotoDialog != null) {
                gotoDialog.dismiss();
            }
            if (passwordDialog != null) {
                passwordDialog.dismiss();
                passwordDialog = null;
            }
            openWithIntent(intent);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

}
