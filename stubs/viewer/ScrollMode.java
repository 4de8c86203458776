// Stand-in for a PDF renderer's scroll mode.
package viewer;

public enum ScrollMode {
    BOTH
}
