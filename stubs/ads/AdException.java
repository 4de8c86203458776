// Stand-in for an ad SDK's load exception.
package ads;

public class AdException extends Exception {
    public AdException(String message) {
        super(message);
    }
}
