package task;

import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.zensatec.pdf.reader.ui.activity.PDFActivity.OpenState;

import utils.DocumentSource;

/**
 * Decides with iText how a PDF can be opened: freely, only with a user password, AES-256
 * encrypted without a user password, or not at all.
 */
public class DocumentTypeChecker {

    /** The encryption-type bits of PdfReader.getCryptoMode() (PdfWriter's own mask is not public). */
    private static final int ENCRYPTION_MASK = 7;

    public void check(DocumentSource source, DocumentTypeCallback<OpenState> callback) {
        new executor.TaskRunner().execute(() -> detect(source.getPath()),
                new executor.TaskRunner.TaskCallback<OpenState>() {
                    @Override
                    public void onSuccess(OpenState result) {
                        callback.onResult(result);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure(e);
                    }
                });
    }

    static OpenState detect(String path) {
        PdfReader reader;
        try {
            reader = new PdfReader(path);
        } catch (BadPasswordException e) {
            return OpenState.HAVE_PASSWORD;
        } catch (Exception e) {
            return OpenState.CORRUPTED;
        }
        try {
            if (reader.isEncrypted()
                    && (reader.getCryptoMode() & ENCRYPTION_MASK) == PdfWriter.ENCRYPTION_AES_256) {
                return OpenState.ENCRYPT_R6;
            }
            return OpenState.FULL_PERMISSION;
        } finally {
            reader.close();
        }
    }

    public interface DocumentTypeCallback<T> {
        void onResult(T type);

        void onFailure(Exception e);
    }
}
