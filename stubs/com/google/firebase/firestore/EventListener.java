// Stand-in for Cloud Firestore's listener interface (see FirebaseFirestore.kt).
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
