/*
 * An immutable named ratio held as two floats, for example width 16 and height 9 for a 16:9 crop.
 */
package ratio;

/** A named crop ratio, width:height. */
public class AspectRatio {

    private final String name;
    private final float width;
    private final float height;

    public AspectRatio(String name, float width, float height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
