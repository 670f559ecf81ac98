/*
 * Stand-in for the Firebase Realtime Database's DataSnapshot (firebase-database, cloud database
 * service), with only the members this app calls: an unchanging copy of the data at a location.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;
    private final String orderByChild;

    DataSnapshot(String key, Object value, String orderByChild) {
        this.key = key;
        this.value = value;
        this.orderByChild = orderByChild;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    /** String, Long, Double, Boolean, a Map of children, or null. */
    public Object getValue() {
        // Array-like nodes stay maps here; Firebase gives a List for them.
        return MemoryTree.toPlain(value);
    }

    /** Maps the data onto the class by its field / setter names or their @PropertyName names. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        // List targets throw here; Firebase fills them from array-like data.
        return (T) MemoryTree.convert(value, valueType);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue(), null));
            }
            if (orderByChild != null) {
                children.sort((a, b) -> {
                    int c = MemoryTree.compareValues(MemoryTree.childAt(a.value, orderByChild),
                            MemoryTree.childAt(b.value, orderByChild));
                    return c != 0 ? c : MemoryTree.KEY_ORDER.compare(a.key, b.key);
                });
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
