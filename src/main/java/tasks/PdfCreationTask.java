/*
 * Turns a list of photos into one PDF file in the output folder, with one page per photo and no
 * margins. call() builds the file from the fields the constructor stores, and imagePath picks each
 * photo's crop file when that file exists on disk, otherwise the photo's own path. On any failure
 * the document is closed and the partial file deleted through PartialOutput.discard, then the
 * exception is rethrown, so a caller gets either the finished file or an exception.
 */
package tasks;

import android.content.Context;

import com.bstech.core.bmedia.model.IModel;
import com.isseiaoki.simplecropview.EditorItem;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import utils.FileUtils;

/**
 * Builds one PDF in the output folder with a page per photo, in list order, each page the size of
 * its image. A photo's crop file is used where its EditorItem has one.
 */
public class PdfCreationTask implements Callable<File> {

    private final Context context;
    private final List<IModel> photos;
    /**
     * Looked up per photo; a photo missing from the map, or mapped to an item whose crop file is
     * unset or absent, uses its original path.
     */
    private final Map<IModel, EditorItem> editorItems;
    private final String pdfName;

    public PdfCreationTask(Context context, List<IModel> photos, Map<IModel, EditorItem> editorItems, String pdfName) {
        this.context = context;
        this.photos = photos;
        this.editorItems = editorItems;
        this.pdfName = pdfName;
    }

    @Override
    public File call() throws Exception {
        File out = new File(FileUtils.getOutputFolder(context), pdfName);
        Document document = new Document();
        // Zero margins, together with placing each image at (0, 0), make the image fill its page
        // exactly.
        document.setMargins(0, 0, 0, 0);
        try {
            PdfWriter.getInstance(document, new FileOutputStream(out));
            for (IModel photo : photos) {
                Image image = Image.getInstance(imagePath(photo));
                // The size applies to the page started next, so it must be set before open() or
                // newPage(); a 1200 × 800 image gives a 1200 × 800-point page.
                document.setPageSize(new Rectangle(image.getWidth(), image.getHeight()));
                // The document is opened only on the first photo, so the first page already has
                // that photo's size; every later photo starts a new page instead.
                if (document.isOpen()) {
                    document.newPage();
                } else {
                    document.open();
                }
                image.setAbsolutePosition(0, 0);
                document.add(image);
            }
            document.close();
            return out;
        } catch (Exception e) {
            PartialOutput.discard(document, Collections.singletonList(out));
            throw e;
        }
    }

    private String imagePath(IModel photo) {
        EditorItem item = editorItems.get(photo);
        if (item != null && item.getCropPath() != null && new File(item.getCropPath()).exists()) {
            return item.getCropPath();
        }
        return photo.getFilePath();
    }
}
