package tasks;

import com.itextpdf.text.Document;

import java.io.File;
import java.util.List;

/** The clean-up the PDF-writing tasks share when one of them fails part way. */
final class PartialOutput {
    private PartialOutput() {
    }

    /** Closes the document, if any, then deletes the files written so far. */
    static void discard(Document document, List<File> written) {
        try {
            if (document != null) {
                document.close();
            }
        } catch (Exception ignored) {
            // the partial files are deleted below
        }
        for (File file : written) {
            file.delete();
        }
    }
}
