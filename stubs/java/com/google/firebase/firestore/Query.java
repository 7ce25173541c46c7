// Stand-in for Cloud Firestore's Query (com.google.firebase:firebase-firestore): filters, orders and limits
// a collection of the in-memory store; snapshot listeners get the first result and then each change, on the main
// looper, as Firestore sends them.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Predicate<Map<String, Object>>> filters = new ArrayList<>();
    private final List<String> orderFields = new ArrayList<>();
    private final List<Direction> orderDirections = new ArrayList<>();
    private long limit = -1;
    private DocumentSnapshot startAfter;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
    }

    private Query copy() {
        Query query = new Query(firestore, collectionPath);
        query.filters.addAll(filters);
        query.orderFields.addAll(orderFields);
        query.orderDirections.addAll(orderDirections);
        query.limit = limit;
        query.startAfter = startAfter;
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        Object expected = FirebaseFirestore.copyValue(value);
        Query query = copy();
        query.filters.add(data -> data.containsKey(field) && valuesEqual(data.get(field), expected));
        return query;
    }

    public Query whereArrayContains(String field, Object value) {
        Object expected = FirebaseFirestore.copyValue(value);
        Query query = copy();
        query.filters.add(data -> data.get(field) instanceof List
                && ((List<?>) data.get(field)).stream().anyMatch(item -> valuesEqual(item, expected)));
        return query;
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    // as in Firestore, documents without the field drop out of the result
    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.orderFields.add(field);
        query.orderDirections.add(direction);
        return query;
    }

    public Query limit(long limit) {
        Query query = copy();
        // Any value is accepted here, a negative one meaning no limit, while Firestore rejects a
        // limit that is not positive with an IllegalArgumentException.
        query.limit = limit;
        return query;
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        Query query = copy();
        query.startAfter = snapshot;
        return query;
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = run();
        return Tasks.forResult(new QuerySnapshot(documents, changes(Collections.<QueryDocumentSnapshot>emptyList(), documents)));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        Registration registration = new Registration(listener);
        synchronized (firestore) {
            firestore.registrations.add(registration);
            registration.refresh();
        }
        return registration;
    }

    List<QueryDocumentSnapshot> run() {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        String prefix = collectionPath + "/";
        synchronized (firestore) {
            for (Map.Entry<String, Map<String, Object>> entry : firestore.documents.tailMap(prefix).entrySet()) {
                String path = entry.getKey();
                if (!path.startsWith(prefix)) {
                    break;
                }
                if (path.indexOf('/', prefix.length()) < 0 && matches(entry.getValue())) {
                    result.add(new QueryDocumentSnapshot(firestore, path, entry.getValue()));
                }
            }
        }
        result.sort(this::compare);
        if (startAfter != null) {
            result.removeIf(document -> compare(document, startAfter) <= 0);
        }
        if (limit >= 0 && result.size() > limit) {
            result = new ArrayList<>(result.subList(0, (int) limit));
        }
        return result;
    }

    private boolean matches(Map<String, Object> data) {
        for (String field : orderFields) {
            if (!data.containsKey(field)) {
                return false;
            }
        }
        for (Predicate<Map<String, Object>> filter : filters) {
            if (!filter.test(data)) {
                return false;
            }
        }
        return true;
    }

    // the order fields in turn, then the document path, in the direction of the last order
    private int compare(DocumentSnapshot a, DocumentSnapshot b) {
        Direction direction = Direction.ASCENDING;
        for (int i = 0; i < orderFields.size(); i++) {
            direction = orderDirections.get(i);
            int c = compareValues(a.get(orderFields.get(i)), b.get(orderFields.get(i)));
            if (c != 0) {
                return direction == Direction.ASCENDING ? c : -c;
            }
        }
        int c = a.path.compareTo(b.path);
        return direction == Direction.ASCENDING ? c : -c;
    }

    // Firestore's type order: null, booleans, numbers, timestamps, strings, the rest
    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Date) return 3;
        if (value instanceof String) return 4;
        return 5;
    }

    private static int compareValues(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0 || a == null) return c;
        if (a instanceof Boolean) return ((Boolean) a).compareTo((Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Date) return ((Date) a).compareTo((Date) b);
        if (a instanceof String) return ((String) a).compareTo((String) b);
        // Values ranked 5, such as lists and maps, compare equal here, while Firestore orders them
        // by a finer type order and then by content.
        return 0;
    }

    private static boolean valuesEqual(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }

    // removed documents first, then added and modified ones in result order
    static List<DocumentChange> changes(List<QueryDocumentSnapshot> before, List<QueryDocumentSnapshot> after) {
        Map<String, QueryDocumentSnapshot> old = new HashMap<>();
        for (QueryDocumentSnapshot document : before) {
            old.put(document.path, document);
        }
        Map<String, QueryDocumentSnapshot> now = new HashMap<>();
        for (QueryDocumentSnapshot document : after) {
            now.put(document.path, document);
        }
        List<DocumentChange> changes = new ArrayList<>();
        for (QueryDocumentSnapshot document : before) {
            if (!now.containsKey(document.path)) {
                changes.add(new DocumentChange(DocumentChange.Type.REMOVED, document));
            }
        }
        // Added and modified changes come interleaved in result order here; Firestore lists every
        // added change before the modified ones, each group in query order.
        for (QueryDocumentSnapshot document : after) {
            QueryDocumentSnapshot previous = old.get(document.path);
            if (previous == null) {
                changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
            } else if (!previous.data.equals(document.data)) {
                changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, document));
            }
        }
        return changes;
    }

    class Registration implements ListenerRegistration {

        private final EventListener<QuerySnapshot> listener;
        private List<QueryDocumentSnapshot> last;
        private volatile boolean removed;

        Registration(EventListener<QuerySnapshot> listener) {
            this.listener = listener;
        }

        // called under the store's lock after each write; posts an event when the result changed
        void refresh() {
            List<QueryDocumentSnapshot> documents = run();
            List<DocumentChange> changes = changes(last == null ? Collections.<QueryDocumentSnapshot>emptyList() : last, documents);
            if (last != null && changes.isEmpty()) {
                return;
            }
            last = documents;
            final QuerySnapshot snapshot = new QuerySnapshot(documents, changes);
            firestore.post(() -> {
                if (!removed) {
                    // The error argument is always null here; Firestore passes an exception when a
                    // listen fails, for example when access is denied, and sends no further events
                    // after it.
                    listener.onEvent(snapshot, null);
                }
            });
        }

        @Override
        public void remove() {
            removed = true;
            synchronized (firestore) {
                firestore.registrations.remove(this);
            }
        }
    }
}
