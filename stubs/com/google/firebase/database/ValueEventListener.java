package com.google.firebase.database;

/** Stand-in for Firebase's ValueEventListener, answered by the in-memory Query. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError error);
}
