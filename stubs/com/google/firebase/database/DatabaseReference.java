/*
 * Stand-in for the Firebase Realtime Database's DatabaseReference (firebase-database, cloud
 * database service), with only the members this app calls: a location in the in-memory tree.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(List<String> path) {
        super(path, null, null, false);
    }

    public DatabaseReference child(String pathString) {
        // Keys holding . # $ [ ] pass here; Firebase throws on them.
        return new DatabaseReference(MemoryTree.segments(new ArrayList<>(path), pathString));
    }

    /** A child under a new unique key; keys made later sort after earlier ones. */
    public DatabaseReference push() {
        return child(MemoryTree.pushId());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Writes maps, POJOs (public fields and getters) and plain values; null removes. */
    public Task<Void> setValue(Object value) {
        MemoryTree.write(path, value);
        return Tasks.forResult(null);
    }

    @Override
    public String toString() {
        return "DatabaseReference(/" + String.join("/", path) + ")";
    }
}
