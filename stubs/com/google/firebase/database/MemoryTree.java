/*
 * Part of the stand-in for the Firebase Realtime Database (firebase-database, cloud database
 * service): the database tree, kept in memory for the life of the process (static), the value
 * listeners, and the mapping of Java objects to and from the tree. Nodes are sorted maps of
 * String keys; leaves are String, Long, Double or Boolean; empty nodes do not exist. Stored
 * nodes are never changed in place (every write copies the maps along its path), so a snapshot
 * can hold on to them. ".info/connected" answers true.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Query, DatabaseReference and DataSnapshot all call these static methods, so one tree and one
 * listener list serve the whole process. A write updates the tree and queues listener callbacks
 * before it returns, with no server or local persistence behind it as in Firebase.
 */
final class MemoryTree {

    private static final String TAG = "MemoryTree";
    private static final Pattern INT_KEY = Pattern.compile("-?(0|[1-9][0-9]{0,9})");

    /** Firebase key order: keys that are 32-bit integers first, by value; then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = intKey(a);
        Integer y = intKey(b);
        if (x != null && y != null) {
            return x.equals(y) ? a.compareTo(b) : x.compareTo(y);
        }
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    private static Object root;
    private static final List<Registration> registrations = new ArrayList<>();

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private static long lastPushTime;
    private static final int[] lastRandChars = new int[12];

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    private MemoryTree() {
    }

    private static Integer intKey(String key) {
        if (!INT_KEY.matcher(key).matches()) return null;
        long v = Long.parseLong(key);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? (int) v : null;
    }

    private static Map<String, Object> newNode() {
        return new TreeMap<>(KEY_ORDER);
    }

    /** Appends the segments of a "/"-separated path. */
    static List<String> segments(List<String> into, String path) {
        // Segments are not checked for '.', '#', '$', '[' or ']', which Firebase rejects with a
        // DatabaseException.
        for (String s : path.split("/")) {
            if (!s.isEmpty()) into.add(s);
        }
        return into;
    }

    /** A push key: 8 characters of time, then 12 random ones counted up within the same millisecond. */
    static synchronized String pushId() {
        long now = System.currentTimeMillis();
        boolean duplicateTime = now == lastPushTime;
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now = now / 64;
        }
        if (!duplicateTime) {
            for (int i = 0; i < 12; i++) lastRandChars[i] = random.nextInt(64);
        } else {
            int i = 11;
            for (; i >= 0 && lastRandChars[i] == 63; i--) lastRandChars[i] = 0;
            lastRandChars[i]++;
        }
        for (int i = 0; i < 12; i++) id[8 + i] = PUSH_CHARS.charAt(lastRandChars[i]);
        return new String(id);
    }

    // ---- the tree ----

    static synchronized Object read(List<String> path) {
        if (!path.isEmpty() && path.get(0).equals(".info")) {
            Map<String, Object> info = newNode();
            info.put("connected", Boolean.TRUE);
            return path.size() == 1 ? info : path.size() == 2 ? info.get(path.get(1)) : null;
        }
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    static void write(List<String> path, Object value) {
        Object node = toTree(value);
        synchronized (MemoryTree.class) {
            root = setAt(root, path, 0, node);
            for (Registration reg : registrations) {
                List<String> q = reg.query.path;
                int n = Math.min(q.size(), path.size());
                boolean info = !q.isEmpty() && q.get(0).equals(".info");
                // Every listener at, above or below the written path gets a fresh snapshot even if
                // its data did not change, whereas Firebase raises a value event only when the
                // data at the location changes.
                if (!info && q.subList(0, n).equals(path.subList(0, n))) {
                    post(reg, reg.query.snapshot());
                }
            }
        }
    }

    private static Object setAt(Object current, List<String> path, int i, Object node) {
        if (i == path.size()) return node;
        Map<String, Object> map = newNode();
        if (current instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) current).entrySet()) map.put((String) e.getKey(), e.getValue());
        }
        String key = path.get(i);
        Object child = setAt(map.get(key), path, i + 1, node);
        if (child == null) map.remove(key);
        else map.put(key, child);
        return map.isEmpty() ? null : map;
    }

    static Object childAt(Object node, String path) {
        for (String key : segments(new ArrayList<>(), path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** The children of node kept by an equalTo on the orderByChild value. */
    static Object filter(Object node, String orderByChild, Object equalTo, boolean hasEqualTo) {
        if (!(node instanceof Map)) return null;
        if (!hasEqualTo) return node;
        Map<String, Object> kept = newNode();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            Object v = orderByChild == null ? null : childAt(e.getValue(), orderByChild);
            if (v != null && compareValues(v, equalTo) == 0) kept.put((String) e.getKey(), e.getValue());
        }
        return kept.isEmpty() ? null : kept;
    }

    /** Firebase value order: null, false, true, numbers, strings, nodes. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    // ---- listeners ----

    static void addListener(Query query, ValueEventListener listener) {
        Registration reg = new Registration(query, listener);
        synchronized (MemoryTree.class) {
            registrations.add(reg);
            post(reg, query.snapshot());
        }
    }

    static void removeListener(Query query, ValueEventListener listener) {
        synchronized (MemoryTree.class) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                Registration reg = registrations.get(i);
                if (reg.listener == listener && reg.query.sameQuery(query)) {
                    reg.active = false;
                    registrations.remove(i);
                }
            }
        }
    }

    private static void post(Registration reg, DataSnapshot snapshot) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (reg.active) reg.listener.onDataChange(snapshot);
        });
    }

    // ---- Java objects to and from the tree ----

    static Object toTree(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v instanceof Enum) return ((Enum<?>) v).name();
        Map<String, Object> node = newNode();
        // Any Collection is stored as a node keyed 0, 1, 2 and so on, and map keys of any type
        // become strings through String.valueOf. Firebase accepts only Lists here and throws on
        // Maps with non-String keys.
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) put(node, String.valueOf(e.getKey()), e.getValue());
        } else if (v instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) v) put(node, String.valueOf(i++), item);
        } else {
            Class<?> c = v.getClass();
            try {
                for (Field f : c.getFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
                    put(node, propertyName(f.getAnnotation(PropertyName.class), f.getName()), f.get(v));
                }
                for (Method m : c.getMethods()) {
                    if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                            || m.getDeclaringClass() == Object.class) continue;
                    String n = m.getName();
                    String bean = n.startsWith("get") && n.length() > 3 ? n.substring(3)
                            : n.startsWith("is") && n.length() > 2 && m.getReturnType() == boolean.class ? n.substring(2) : null;
                    if (bean == null) continue;
                    put(node, propertyName(m.getAnnotation(PropertyName.class), beanName(bean)), m.invoke(v));
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Failed to serialize " + c.getName(), e);
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        Object child = toTree(value);
        if (child != null) node.put(key, child);
    }

    private static String propertyName(PropertyName annotation, String name) {
        return annotation != null ? annotation.value() : name;
    }

    private static String beanName(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) chars[i] = Character.toLowerCase(chars[i]);
        return new String(chars);
    }

    /** A copy the caller may change: nodes become maps in key order. */
    static Object toPlain(Object v) {
        // Array-like nodes come back as maps here, whereas Firebase returns a List when a node's
        // keys look like array indices.
        if (!(v instanceof Map)) return v;
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) copy.put((String) e.getKey(), toPlain(e.getValue()));
        return copy;
    }

    static Object convert(Object v, Type type) {
        if (v == null) return null;
        Class<?> c = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : Object.class;
        if (c == Object.class) return toPlain(v);
        if (c == String.class) return expect(v, String.class, c);
        if (c == Boolean.class || c == boolean.class) return expect(v, Boolean.class, c);
        if (c == Long.class || c == long.class) return expect(v, Number.class, c).longValue();
        // A Long outside the int range is cut down silently by intValue here, whereas Firebase
        // throws for numbers outside 32 bits.
        if (c == Integer.class || c == int.class) return expect(v, Number.class, c).intValue();
        if (c == Double.class || c == double.class) return expect(v, Number.class, c).doubleValue();
        if (c == Float.class || c == float.class) return expect(v, Number.class, c).floatValue();
        if (c == Short.class || c == short.class) return expect(v, Number.class, c).shortValue();
        if (c == Byte.class || c == byte.class) return expect(v, Number.class, c).byteValue();
        if (c.isEnum()) return enumValue(c, expect(v, String.class, c));
        if (c.isAssignableFrom(LinkedHashMap.class)) return expect(toPlain(v), Map.class, c);
        Map<?, ?> node = expect(v, Map.class, c);
        try {
            java.lang.reflect.Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object obj = ctor.newInstance();
            for (Map.Entry<?, ?> e : node.entrySet()) {
                String key = (String) e.getKey();
                Method setter = findSetter(c, key);
                Field field = setter == null ? findField(c, key) : null;
                if (setter != null) {
                    setter.invoke(obj, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                } else if (field != null) {
                    field.set(obj, convert(e.getValue(), field.getGenericType()));
                } else {
                    Log.w(TAG, "No setter/field for " + key + " found on class " + c.getName());
                }
            }
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + c.getName() + " can't be made from the data", e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> c, String name) {
        return Enum.valueOf((Class<? extends Enum>) c, name);
    }

    private static <T> T expect(Object v, Class<T> kind, Class<?> target) {
        if (!kind.isInstance(v)) {
            throw new DatabaseException("Failed to convert value of type " + v.getClass().getName()
                    + " to " + target.getName());
        }
        return kind.cast(v);
    }

    private static Method findSetter(Class<?> c, String key) {
        for (Method m : c.getMethods()) {
            String n = m.getName();
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1 || !n.startsWith("set") || n.length() <= 3) continue;
            if (propertyName(m.getAnnotation(PropertyName.class), beanName(n.substring(3))).equals(key)) return m;
        }
        return null;
    }

    private static Field findField(Class<?> c, String key) {
        for (Field f : c.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
            if (propertyName(f.getAnnotation(PropertyName.class), f.getName()).equals(key)) return f;
        }
        return null;
    }
}
