package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for Firebase's DataSnapshot: a copy of the in-memory database at one path. */
public class DataSnapshot {
    private final String key;
    private final Object value;
    private final List<DataSnapshot> children;

    DataSnapshot(String key, Object value) {
        this(key, value, null);
    }

    DataSnapshot(String key, Object value, List<DataSnapshot> children) {
        this.key = key;
        this.value = value;
        this.children = children;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    /**
     * A name with slashes is looked up as one key in this stub, unlike Firebase, whose child()
     * walks a nested path such as a/b.
     */
    public DataSnapshot child(String name) {
        Object child = value instanceof Map ? ((Map<?, ?>) value).get(name) : null;
        return new DataSnapshot(name, child);
    }

    /** The children in the query's order; a leaf or a missing value has none. */
    public Iterable<DataSnapshot> getChildren() {
        return children != null ? children : childList();
    }

    List<DataSnapshot> childList() {
        List<DataSnapshot> list = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                list.add(new DataSnapshot(String.valueOf(entry.getKey()), entry.getValue()));
            }
        }
        return list;
    }
}
