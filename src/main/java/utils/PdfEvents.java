package utils;

/** EventBus events. */
public final class PdfEvents {
    private PdfEvents() {
    }

    /** The premium state changed. */
    public static class PremiumChanged {
    }

    /** The reader was started by another app. */
    public static class Started {
    }
}
