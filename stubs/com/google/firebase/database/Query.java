package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase's Query: reads the in-memory FirebaseDatabase at a path, children ordered
 * by one child's value (orderByChild) and cut to the last n (limitToLast). Listeners are answered
 * on the main thread, as Firebase does.
 */
public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderKey;
    private final int limit;

    Query(FirebaseDatabase database, List<String> path, String orderKey, int limit) {
        this.database = database;
        this.path = path;
        this.orderKey = orderKey;
        this.limit = limit;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, limit);
    }

    /**
     * Any n is accepted here, and 0 gives no children; Firebase instead rejects a limit that is
     * not positive.
     */
    public Query limitToLast(int n) {
        return new Query(database, path, orderKey, n);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = snapshot();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private DataSnapshot snapshot() {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        Object value = database.read(path);
        if (!(value instanceof Map)) {
            return new DataSnapshot(key, value);
        }
        List<DataSnapshot> children = new DataSnapshot(key, value).childList();
        if (orderKey != null) {
            // Ties keep the order read from the database, because the sort is stable and nodes
            // compare equal; Firebase breaks ties by child key.
            children.sort(Comparator.comparing((DataSnapshot child) -> child.child(orderKey).getValue(), Query::compareValues));
        }
        if (limit >= 0 && children.size() > limit) {
            children = new ArrayList<>(children.subList(children.size() - limit, children.size()));
        }
        return new DataSnapshot(key, value, children);
    }

    /** Firebase's order: missing values, then false, true, numbers, strings and nodes last. */
    private static int compareValues(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Boolean || a instanceof String) {
            return ((Comparable) a).compareTo(b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        return 4;
    }
}
