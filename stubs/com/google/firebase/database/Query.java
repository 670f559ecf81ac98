/*
 * Stand-in for the Firebase Realtime Database's Query (firebase-database, cloud database
 * service), with only the members this app calls, answered from the in-memory tree.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.Objects;

public class Query {

    final List<String> path;
    final String orderByChild;
    final Object equalTo;
    final boolean hasEqualTo;

    Query(List<String> path, String orderByChild, Object equalTo, boolean hasEqualTo) {
        this.path = path;
        this.orderByChild = orderByChild;
        this.equalTo = equalTo;
        this.hasEqualTo = hasEqualTo;
    }

    /**
     * A second orderByChild call replaces the first here, whereas Firebase throws
     * IllegalArgumentException.
     */
    public Query orderByChild(String path) {
        return new Query(this.path, path, equalTo, hasEqualTo);
    }

    public Query equalTo(String value) {
        return new Query(path, orderByChild, value, true);
    }

    public Task<DataSnapshot> get() {
        // This task is already complete, unlike Firebase.
        return Tasks.forResult(snapshot());
    }

    /** Told of the current data at once and after every write at, above or below this location, on the main looper. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        MemoryTree.addListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        MemoryTree.removeListener(this, listener);
    }

    DataSnapshot snapshot() {
        Object value = MemoryTree.read(path);
        if (orderByChild != null || hasEqualTo) {
            value = MemoryTree.filter(value, orderByChild, equalTo, hasEqualTo);
        }
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value, orderByChild);
    }

    boolean sameQuery(Query other) {
        return path.equals(other.path) && Objects.equals(orderByChild, other.orderByChild)
                && hasEqualTo == other.hasEqualTo && Objects.equals(equalTo, other.equalTo);
    }
}
