/*
 * Splits one PDF into single-page files, page n going to baseName_n.pdf in outDir, which is
 * created if needed. A fresh Document and PdfCopy are built for each page, and all pages are read
 * from one shared PdfReader that the finally block closes whatever happens. On failure
 * PartialOutput.discard closes the document in progress and deletes every file produced so far.
 */
package tasks;

import com.bstech.core.bmedia.model.IModel;
import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfReader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Writes each page of a PDF to its own file "baseName_n.pdf" (n from 1) in outDir. */
public class PdfSplitTask implements Callable<List<File>> {

    private final IModel file;
    private final File outDir;
    private final String baseName;

    public PdfSplitTask(IModel file, File outDir, String baseName) {
        this.file = file;
        this.outDir = outDir;
        this.baseName = baseName;
    }

    @Override
    public List<File> call() throws Exception {
        List<File> written = new ArrayList<>();
        PdfReader reader = new PdfReader(file.getFilePath());
        Document document = null;
        try {
            outDir.mkdirs();
            for (int page = 1; page <= reader.getNumberOfPages(); page++) {
                File out = new File(outDir, baseName + "_" + page + ".pdf");
                // The file is recorded before it is written, so a failure part way through this
                // page still deletes it.
                written.add(out);
                document = new Document();
                PdfCopy copy = new PdfCopy(document, new FileOutputStream(out));
                document.open();
                copy.addPage(copy.getImportedPage(reader, page));
                document.close();
            }
            return written;
        } catch (Exception e) {
            PartialOutput.discard(document, written);
            throw e;
        } finally {
            reader.close();
        }
    }
}
