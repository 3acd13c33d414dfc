package pl.bralelix.beans.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Map that keeps its keys in the order they were first put and addresses them by position.
 * @param <K> key.
 * @param <V> value, may be null.
 */
public class HashList<K, V> extends LinkedHashMap<K, V> {

    public List<K> getKeys() {
        return new ArrayList<>(keySet());
    }

    public int indexOf(K key) {
        return getKeys().indexOf(key);
    }

    public K getKey(int index) {
        return getKeys().get(index);
    }
}
