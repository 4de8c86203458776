package collections;

import java.util.HashMap;

/** Crop state per photo. */
public class EditorItemMap<K, V> extends HashMap<K, V> {
}
