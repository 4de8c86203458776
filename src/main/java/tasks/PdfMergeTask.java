/*
 * Merges the PDFs in files, in list order, into the single file out by copying each source's pages
 * with PdfCopy. Each reader is closed right after its pages are copied, even when copying throws.
 * If anything fails, PartialOutput.discard closes the document and deletes out before the
 * exception is rethrown.
 */
package tasks;

import com.bstech.core.bmedia.model.IModel;
import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfReader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Copies all pages of the given PDFs, in list order, into one new PDF. */
public class PdfMergeTask implements Callable<File> {

    private final List<IModel> files;
    private final File out;

    public PdfMergeTask(List<IModel> files, File out) {
        this.files = files;
        this.out = out;
    }

    @Override
    public File call() throws Exception {
        Document document = new Document();
        try {
            // The copy writer must be attached before document.open(); it takes the output stream,
            // which is closed when the document is closed.
            PdfCopy copy = new PdfCopy(document, new FileOutputStream(out));
            document.open();
            for (IModel file : files) {
                PdfReader reader = new PdfReader(file.getFilePath());
                try {
                    copy.addDocument(reader);
                } finally {
                    reader.close();
                }
            }
            document.close();
            return out;
        } catch (Exception e) {
            PartialOutput.discard(document, Collections.singletonList(out));
            throw e;
        }
    }
}
