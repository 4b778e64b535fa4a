/*
 * Stand-in for FirebaseUI's Firestore adapter, whose served versions need androidx and the real
 * Firestore: a support RecyclerView.Adapter that follows a query of the Firestore stand-in while
 * listening, turns each document into the model class and reports new rows as inserted.
 */
package com.firebase.ui.firestore

import android.support.v7.widget.RecyclerView
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query

class FirestoreRecyclerOptions<T> private constructor(internal val query: Query, internal val modelClass: Class<T>) {
    class Builder<T> {
        private var options: FirestoreRecyclerOptions<T>? = null

        fun setQuery(query: Query, modelClass: Class<T>) = apply { options = FirestoreRecyclerOptions(query, modelClass) }

        fun build() = options!!
    }
}

abstract class FirestoreRecyclerAdapter<T, VH : RecyclerView.ViewHolder>(private val options: FirestoreRecyclerOptions<T>) :
        RecyclerView.Adapter<VH>() {
    private var ids = emptyList<String>()
    private var models = emptyList<T>()
    private var registration: ListenerRegistration? = null

    fun startListening() {
        if (registration != null) return
        registration = options.query.addSnapshotListener(EventListener { snapshot, e ->
            if (e != null) return@EventListener
            val newIds = snapshot.map { it.id }
            val inserted = newIds.indices.filter { newIds[it] !in ids }
            val onlyInserted = inserted.isNotEmpty() && newIds.filterIndexed { i, _ -> i !in inserted } == ids
            ids = newIds
            models = snapshot.map { it.toObject(options.modelClass) }
            if (onlyInserted) inserted.forEach { notifyItemInserted(it) } else notifyDataSetChanged()
        })
    }

    fun stopListening() {
        registration?.remove()
        registration = null
    }

    override fun getItemCount() = models.size

    override fun onBindViewHolder(holder: VH, position: Int) = onBindViewHolder(holder, position, models[position])

    protected abstract fun onBindViewHolder(holder: VH, position: Int, model: T)
}
