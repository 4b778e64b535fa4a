/*
 * Stand-in for Cloud Firestore, whose client no reachable registry serves: an in-memory database
 * in this process, with only the members the app calls. Queries really filter, order and limit;
 * listeners get the current result at once and again after every write to their collection,
 * always on the main thread. It starts empty, or with the documents of the JSON file named by the
 * system property "firestore.data": {"collection/path": {"documentId": {"field": value}}}.
 */
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.io.File
import java.util.Date
import java.util.UUID

class FirebaseFirestore private constructor() {
    /** Collection path to its documents, in the order they were written. */
    internal val store = HashMap<String, LinkedHashMap<String, Map<String, Any?>>>()
    internal val listeners = ArrayList<ListenerRegistration>()

    fun collection(path: String) = CollectionReference(this, path)

    internal fun write(path: String, id: String, fields: Map<String, Any?>) {
        store.getOrPut(path) { LinkedHashMap() }[id] = fields
        // Every write to this path re-runs and posts each listener's query, even when that query's
        // result has not changed. Firestore sends no event for an unchanged snapshot.
        listeners.filter { it.query.path == path }.forEach { it.deliver() }
    }

    private fun load(file: String) {
        val json = JSONObject(File(file).readText())
        for (path in json.keys()) {
            val docs = json.getJSONObject(path)
            for (id in docs.keys()) {
                val fields = docs.getJSONObject(id)
                write(path, id, fields.keys().asSequence().associateWith { key ->
                    when (val value = fields.get(key)) {
                        JSONObject.NULL -> null
                        is Int -> value.toLong()
                        else -> value
                    }
                })
            }
        }
    }

    companion object {
        private var instance: FirebaseFirestore? = null

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance ?: FirebaseFirestore().also { firestore ->
            instance = firestore
            System.getProperty("firestore.data")?.let { firestore.load(it) }
        }
    }
}

open class Query internal constructor(internal val firestore: FirebaseFirestore, internal val path: String,
                                      private val steps: List<(List<QueryDocumentSnapshot>) -> List<QueryDocumentSnapshot>>) {

    fun whereEqualTo(field: String, value: Any?) = then { docs -> docs.filter { it.data[field] == value } }

    /** Like Firestore, leaves out the documents that lack the field. */
    fun orderBy(field: String) = then { docs ->
        docs.filter { field in it.data }.sortedWith(compareBy(nullsFirst(Comparator(::compare))) { it.data[field] })
    }

    fun limit(limit: Long) = then { docs -> docs.take(limit.toInt()) }

    fun limitToLast(limit: Long) = then { docs -> docs.takeLast(limit.toInt()) }

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
            ListenerRegistration(this, listener).also {
                firestore.listeners.add(it)
                it.deliver()
            }

    internal fun run(): QuerySnapshot {
        val docs = firestore.store[path].orEmpty().map { (id, fields) -> QueryDocumentSnapshot(id, fields) }
        return QuerySnapshot(steps.fold(docs) { result, step -> step(result) })
    }

    private fun then(step: (List<QueryDocumentSnapshot>) -> List<QueryDocumentSnapshot>) = Query(firestore, path, steps + step)

    @Suppress("UNCHECKED_CAST")
    private fun compare(a: Any, b: Any): Int = when {
        a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
        else -> (a as Comparable<Any>).compareTo(b)
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) : Query(firestore, path, emptyList()) {

    fun document(id: String) = DocumentReference(firestore, "$path/$id")

    /** Adds a map, or an object read through its getters, under a new id. */
    fun add(data: Any): Task<DocumentReference> {
        val id = UUID.randomUUID().toString().replace("-", "").substring(0, 20)
        firestore.write(path, id, if (data is Map<*, *>) data.mapKeys { it.key.toString() } else fieldsOf(data))
        // This task is already complete when it is returned, while Firestore's task completes only
        // once the server accepts the write.
        return Tasks.forResult(document(id))
    }

    private fun fieldsOf(data: Any): Map<String, Any?> = data.javaClass.methods
            .filter { it.parameterCount == 0 && it.declaringClass != Any::class.java && propertyName(it.name) != null }
            .associate { getter ->
                val value = getter.invoke(data)
                // A null @ServerTimestamp value becomes this process's current Date straight away,
                // not a time set by the server.
                propertyName(getter.name)!! to
                        if (value == null && getter.isAnnotationPresent(ServerTimestamp::class.java)) Date() else value
            }
}

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, private val path: String) {
    fun collection(name: String) = CollectionReference(firestore, "$path/$name")
}

class ListenerRegistration internal constructor(internal val query: Query, private val listener: EventListener<QuerySnapshot>) {
    private var active = true

    internal fun deliver() {
        val snapshot = query.run()
        Handler(Looper.getMainLooper()).post { if (active) listener.onEvent(snapshot, null) }
    }

    fun remove() {
        active = false
        query.firestore.listeners.remove(this)
    }
}

class QuerySnapshot internal constructor(private val documents: List<QueryDocumentSnapshot>) : Iterable<QueryDocumentSnapshot> {
    override fun iterator() = documents.iterator()
}

class QueryDocumentSnapshot internal constructor(val id: String, internal val data: Map<String, Any?>) {

    fun getString(field: String) = data[field] as String?

    fun getBoolean(field: String) = data[field] as Boolean?

    /** Fills a new object through its setters, from the fields of the same names. */
    fun <T> toObject(valueType: Class<T>): T {
        val result = valueType.getDeclaredConstructor().newInstance()
        for (setter in valueType.methods) {
            val name = if (setter.parameterCount == 1 && setter.name.startsWith("set")) propertyName("get" + setter.name.substring(3)) else null
            if (name == null || !data.containsKey(name)) continue
            val value = data[name]
            val type = setter.parameterTypes[0]
            // A value that fits none of these cases is skipped, so the property keeps its default,
            // whereas Firestore's mapper throws.
            when {
                value is Number && (type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType) -> setter.invoke(result, value.toLong())
                value is Number && (type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType) -> setter.invoke(result, value.toDouble())
                value == null && !type.isPrimitive || type.isInstance(value) -> setter.invoke(result, value)
            }
        }
        return result
    }
}

class FirebaseFirestoreException(message: String) : Exception(message)

/** "getUser_id" is stored as "user_id", "isDone" as "done"; other names are no property. */
internal fun propertyName(method: String): String? {
    val name = when {
        method.startsWith("get") -> method.substring(3)
        method.startsWith("is") -> method.substring(2)
        else -> return null
    }
    return if (name.isEmpty()) null else name.replaceFirstChar { it.lowercaseChar() }
}
