// Stand-in for Cloud Firestore's DocumentSnapshot (com.google.firebase:firebase-firestore): a document's fields
// as read, and toObject() filling a class through its public setters or public fields as Firestore's mapper does.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {

    final FirebaseFirestore firestore;
    final String path;
    final Map<String, Object> data;

    DocumentSnapshot(FirebaseFirestore firestore, String path, Map<String, Object> data) {
        this.firestore = firestore;
        this.path = path;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public boolean contains(String field) {
        return data != null && data.containsKey(field);
    }

    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    public Map<String, Object> getData() {
        return data == null ? null : new HashMap<>(data);
    }

    public DocumentReference getReference() {
        return new DocumentReference(firestore, path);
    }

    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : toBean(data, valueType);
    }

    @SuppressWarnings("unchecked")
    private static <T> T toBean(Map<String, Object> map, Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Method setter = findSetter(type, entry.getKey());
                Field field = setter == null ? findField(type, entry.getKey()) : null;
                Class<?> target = setter != null ? setter.getParameterTypes()[0] : field != null ? field.getType() : null;
                if (target == null || (entry.getValue() == null && target.isPrimitive())) {
                    continue;
                }
                Object value = convert(entry.getValue(), target);
                if (setter != null) {
                    setter.invoke(bean, value);
                } else {
                    field.set(bean, value);
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object to " + type.getName(), e);
        }
    }

    // "setSenderUserID" is property "senderUserID", "setURL" is "url": leading capitals are lowered
    private static Method findSetter(Class<?> type, String property) {
        // Annotations such as @PropertyName and @Exclude are ignored here, while Firestore's
        // mapper honours them when naming and choosing properties.
        for (Method method : type.getMethods()) {
            String name = method.getName();
            if (name.length() > 3 && name.startsWith("set") && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                char[] chars = name.substring(3).toCharArray();
                for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
                    chars[i] = Character.toLowerCase(chars[i]);
                }
                if (new String(chars).equals(property)) {
                    return method;
                }
            }
        }
        return null;
    }

    private static Field findField(Class<?> type, String property) {
        for (Field field : type.getFields()) {
            if (field.getName().equals(property) && !Modifier.isStatic(field.getModifiers())) {
                return field;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object value, Class<?> type) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            // Any number is narrowed with a plain Java conversion, so 2.7 fills an int field as 2;
            // Firestore's mapper rejects a double for an int or long field and a long outside int
            // range.
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
            if (type == float.class || type == Float.class) return number.floatValue();
        }
        if (value instanceof Boolean && type == boolean.class) {
            return value;
        }
        if (value instanceof Map && !type.isPrimitive() && !type.getName().startsWith("java.")) {
            return toBean((Map<String, Object>) value, type);
        }
        // Strings are not turned into enum constants, and list or map elements are passed on
        // unconverted, while Firestore's mapper converts both.
        throw new RuntimeException("Failed to convert value of type " + value.getClass().getName() + " to " + type.getName());
    }
}
