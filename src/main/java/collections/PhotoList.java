package collections;

import java.util.ArrayList;

/** The photos of the image-to-PDF tool, in page order. */
public class PhotoList<E> extends ArrayList<E> {
}
