package utils;

/** A document to check, named by its file path. */
public class DocumentSource {
    private final String path;

    public DocumentSource(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
