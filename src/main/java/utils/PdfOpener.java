package utils;

import com.itextpdf.text.pdf.PdfReader;

import java.io.IOException;

public final class PdfOpener {
    private PdfOpener() {
    }

    /** Opens the file with iText; an empty password opens it without one. */
    public static PdfReader open(String path, String password) throws IOException {
        byte[] bytes = password == null || password.isEmpty() ? null : password.getBytes();
        return new PdfReader(path, bytes);
    }
}
