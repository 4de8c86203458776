// Stand-in for an ad SDK's load exception.
package u6;

public class AdException extends Exception {
    public AdException(String message) {
        super(message);
    }
}
