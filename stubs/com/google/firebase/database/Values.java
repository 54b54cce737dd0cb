// Stand-in for Firebase, not the real SDK: helpers of the in-memory database. They turn app values
// into the stored form (String, Boolean, Long, Double, or a TreeMap of children in Firebase key
// order; data classes become maps through their getters), turn stored values back into classes,
// and order keys and values as Firebase does.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

final class Values {
    /** Firebase key order: keys that are 32-bit integers first, numerically, then the rest. */
    static final Comparator<String> KEY_ORDER = Values::compareKeys;
    private static final Pattern INVALID_KEY_CHAR = Pattern.compile("[.#$\\[\\]/\\x00-\\x1f\\x7f]");

    private Values() {
    }

    private static Integer intKey(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) return null;
        long v = Long.parseLong(key);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? (int) v : null;
    }

    static int compareKeys(String a, String b) {
        Integer x = intKey(a), y = intKey(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    }

    /** Firebase value order: null, booleans (false first), numbers, strings, then nodes. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof String) return 3;
        return 4;
    }

    static String checkKey(String key) {
        if (key.isEmpty() || INVALID_KEY_CHAR.matcher(key).find()) {
            throw new DatabaseException("Invalid key: '" + key + "'. Keys must be non-empty and must not"
                    + " contain '/', '.', '#', '$', '[', ']' or control characters");
        }
        return key;
    }

    /** Splits "a/b/c" into its keys; empty segments (leading, trailing or doubled '/') are dropped. */
    static String[] splitPath(String path) {
        List<String> keys = new ArrayList<>();
        for (String k : path.split("/")) {
            if (!k.isEmpty()) keys.add(checkKey(k));
        }
        return keys.toArray(new String[0]);
    }

    static Object childAt(Object node, String[] path) {
        for (String k : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(k);
        }
        return node;
    }

    /** Returns node with value put at path (null deletes); emptied nodes disappear. */
    @SuppressWarnings("unchecked")
    static Object put(Object node, String[] path, int i, Object value) {
        if (i == path.length) return value;
        if (value == null && !(node instanceof TreeMap)) return node;
        TreeMap<String, Object> map = node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<>(KEY_ORDER);
        Object child = put(map.get(path[i]), path, i + 1, value);
        if (child == null) map.remove(path[i]);
        else map.put(path[i], child);
        return map.isEmpty() ? null : map;
    }

    /** A deep copy for snapshots and callers: nodes become LinkedHashMaps in their current order. */
    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) out.put((String) e.getKey(), copy(e.getValue()));
        return out;
    }

    /** The stored form of an app value, or null for nothing (null, empty map). */
    static Object toStored(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            // As Firebase: a whole double is stored, and read back, as a Long.
            if (Math.floor(d) == d && d >= Long.MIN_VALUE && d <= Long.MAX_VALUE) return (long) d;
            return d;
        }
        if (v instanceof Number) return ((Number) v).longValue();
        // Any Collection is refused here, Lists included, whereas Firebase stores a List as
        // children keyed by index (0, 1, 2, ...).
        if (v instanceof Collection || v.getClass().isArray() || v instanceof Character) {
            throw new DatabaseException("This stand-in does not store values of type " + v.getClass().getName());
        }
        Map<?, ?> props = v instanceof Map ? (Map<?, ?>) v : beanToMap(v);
        TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> e : props.entrySet()) {
            if (!(e.getKey() instanceof String)) throw new DatabaseException("Map keys must be Strings: " + e.getKey());
            Object child = toStored(e.getValue());
            if (child != null) out.put(checkKey((String) e.getKey()), child);
        }
        return out.isEmpty() ? null : out;
    }

    private static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> props = new HashMap<>();
        try {
            for (Method m : bean.getClass().getMethods()) {
                String name = propertyName(m.getName(), "get", "is");
                if (name == null || Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                        || m.getReturnType() == void.class || m.getDeclaringClass() == Object.class) continue;
                m.setAccessible(true);
                props.put(name, m.invoke(bean));
            }
            for (Field f : bean.getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
                if (!props.containsKey(f.getName())) props.put(f.getName(), f.get(bean));
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new DatabaseException("Could not read the properties of " + bean.getClass().getName(), e);
        }
        return props;
    }

    /** As Firebase: getUserId -> userId, isAdmin -> admin, getURL -> url. */
    private static String propertyName(String methodName, String... prefixes) {
        for (String p : prefixes) {
            if (methodName.startsWith(p) && methodName.length() > p.length()) {
                char[] c = methodName.substring(p.length()).toCharArray();
                for (int i = 0; i < c.length && Character.isUpperCase(c[i]); i++) c[i] = Character.toLowerCase(c[i]);
                return new String(c);
            }
        }
        return null;
    }

    /** Converts a stored value to type, as Firebase's class mapper does. */
    static Object convert(Object v, Class<?> type) {
        if (v == null) return null;
        if (type == Object.class) return copy(v);
        if (type == String.class) return expect(v, String.class, type);
        if (type == Boolean.class || type == boolean.class) return expect(v, Boolean.class, type);
        if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
            Number n = (Number) expect(v, Number.class, type);
            if (type == Long.class || type == long.class) return n.longValue();
            // Narrows with no range check, so a stored 3000000000 becomes -1294967296, where
            // Firebase throws on a value outside the 32-bit integer range.
            if (type == Integer.class || type == int.class) return n.intValue();
            if (type == Double.class || type == double.class) return n.doubleValue();
            if (type == Float.class || type == float.class) return n.floatValue();
            if (type == Short.class || type == short.class) return n.shortValue();
            if (type == Byte.class || type == byte.class) return n.byteValue();
            return n;
        }
        Map<?, ?> map = (Map<?, ?>) expect(v, Map.class, type);
        if (type.isAssignableFrom(LinkedHashMap.class)) return copy(map);
        Object bean;
        try {
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            bean = c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + type.getName() + " needs a no-argument constructor", e);
        }
        for (Map.Entry<?, ?> e : map.entrySet()) setProperty(bean, (String) e.getKey(), e.getValue());
        return bean;
    }

    private static Object expect(Object v, Class<?> stored, Class<?> type) {
        if (stored.isInstance(v)) return v;
        throw new DatabaseException("Failed to convert value of type " + v.getClass().getName() + " to " + type.getName());
    }

    /** Sets a property through its setter, or else the field of that name; unknown ones are ignored. */
    private static void setProperty(Object bean, String name, Object value) {
        try {
            for (Method m : bean.getClass().getMethods()) {
                if (m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())
                        && name.equals(propertyName(m.getName(), "set"))) {
                    Object arg = convert(value, m.getParameterTypes()[0]);
                    if (arg != null || !m.getParameterTypes()[0].isPrimitive()) m.invoke(bean, arg);
                    return;
                }
            }
            for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!f.getName().equals(name) || Modifier.isStatic(f.getModifiers())) continue;
                    f.setAccessible(true);
                    Object arg = convert(value, f.getType());
                    if (arg != null || !f.getType().isPrimitive()) f.set(bean, arg);
                    return;
                }
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new DatabaseException("Could not set property " + name + " of " + bean.getClass().getName(), e);
        }
    }
}
