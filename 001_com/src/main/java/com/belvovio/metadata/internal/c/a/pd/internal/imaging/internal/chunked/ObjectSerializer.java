/*
 * Copies an object's instance fields to and from a ByteBuffer by reflection, visiting superclass
 * fields before subclass fields in the same order in both directions. Primitive fields are written
 * inline. Fields whose declared type is a CloneableObject or carries @Persistable are also written
 * inline, by recursing into that object. Any other reference field is not encoded: the object goes
 * into an in-memory slot table, and only its int slot index (-1 for null) is written. Reading an
 * index returns the stored object and takes one count from its slot, so data must be read back
 * through the same ObjectSerializer that wrote it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CloneableObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SkipSerialization;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.lifecycle.Disposable;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;

public class ObjectSerializer implements Disposable {

    /**
     * Filled with the type name and the exception message when a nested field's type cannot be
     * instantiated or accessed.
     */
    private static final String instanceErrorFormat = "Error instancing the %s!\n%s";
    private static final String fieldErrorFormat = "Error loading the field %s.%s!\n%s";
    /**
     * Slots whose count fell to zero in resolveReference. storeReference takes a slot from here
     * before appending, so indices stay small.
     */
    private final Queue<Integer> freeSlots = new ArrayDeque<>(15);
    /**
     * The slot table: a reference field is written as its position in this list. storeReference,
     * resolveReference and compact lock on this list.
     */
    private final List<RefCountedBox> entries = new ArrayList<>(15);
    /**
     * Maps each stored object to its slot. A HashMap compares keys with equals and hashCode, so
     * two distinct but equal objects share one slot and one count.
     */
    private final HashMap<Object, Integer> slotIndex = new HashMap<>(15);
    /**
     * The two visitors let visitFields run one field traversal for both serialize and deserialize.
     */
    private final FieldVisitor readVisitor = new FieldVisitor() {
        @Override
        public void visit(Object obj, Field field, ByteBuffer buffer) {
            readField(obj, field, buffer);
        }
    };
    private final FieldVisitor writeVisitor = new FieldVisitor() {
        @Override
        public void visit(Object obj, Field field, ByteBuffer buffer) {
            writeField(obj, field, buffer);
        }
    };

    /**
     * Reads one field in the form writeField wrote it and assigns it to obj. The branch is chosen
     * from the field's declared type, not from the runtime type of its current value.
     */
    private void readField(Object obj, Field field, ByteBuffer buffer) {
        Object value;
        Class<?> fieldType = field.getType();
        if (fieldType.isPrimitive()) {
            value = readPrimitive(fieldType, buffer);
        } else if (CloneableObject.class.isAssignableFrom(fieldType) || fieldType.getAnnotation(Persistable.class) != null) {
            try {
                value = field.get(obj);
                // An existing nested instance is filled in place. Only a null field gets a new
                // instance from the type's no-argument constructor.
                if (value == null) {
                    value = fieldType.newInstance();
                }
                deserialize(value, buffer);
            } catch (InstantiationException ex) {
                throw new InvalidDataException2(String.format(instanceErrorFormat, fieldType.getName(), ex.getMessage()), ex);
            } catch (IllegalAccessException ex) {
                throw new InvalidDataException2(String.format(instanceErrorFormat, fieldType.getName(), ex.getMessage()), ex);
            }
        } else {
            // Other references were written as a slot index, so four bytes are consumed and looked
            // up in the table.
            int ref = buffer.getInt();
            value = resolveReference(ref);
        }

        try {
            field.set(obj, value);
        } catch (IllegalAccessException ex) {
            throw new InvalidDataException2(String.format(fieldErrorFormat, obj.getClass().getName(), field.getName(), ex.getMessage()), ex);
        }
    }

    /**
     * Turns a slot index back into its object. -1 means null, and an index past the end of the
     * table also gives null.
     */
    private Object resolveReference(int ref) {
        RefCountedBox entry;
        Object target;
        if (ref == -1) {
            return null;
        } else {
            synchronized (this.entries) {
                if (ref >= this.entries.size()) {
                    return null;
                }

                entry = this.entries.get(ref);
                // Each read uses up one count. When the count reaches zero the slot is queued in
                // freeSlots, emptied and unmapped, but the object is still returned to this
                // caller. A later read of that index yields null unless the slot has been reused.
                --entry.refCount;
                target = entry.value;
                if (entry.refCount <= 0) {
                    this.freeSlots.add(ref);
                    entry.value = null;
                    this.slotIndex.remove(target);
                }

                return target;
            }
        }
    }

    /**
     * Decodes one primitive using the same widths writePrimitive uses: 1 byte for boolean and
     * byte, 2 for char and short, 4 for int and float, and 8 for long and double. Any nonzero byte
     * reads as true.
     */
    private static Object readPrimitive(Class<?> fieldType, ByteBuffer buffer) {
        if (fieldType == Boolean.TYPE) {
            return buffer.get() == 0 ? Boolean.FALSE : Boolean.TRUE;
        } else if (fieldType == Character.TYPE) {
            return buffer.getChar();
        } else if (fieldType == Byte.TYPE) {
            return buffer.get();
        } else if (fieldType == Short.TYPE) {
            return buffer.getShort();
        } else if (fieldType == Integer.TYPE) {
            return buffer.getInt();
        } else if (fieldType == Long.TYPE) {
            return buffer.getLong();
        } else {
            // Float and double are the only primitive field types left at this point.
            return fieldType == Float.TYPE ? buffer.getFloat() : buffer.getDouble();
        }
    }

    /**
     * Writes one field. The value is fetched through reflection first, so a primitive field
     * arrives boxed and writePrimitive picks the encoding from its wrapper class.
     */
    private void writeField(Object obj, Field field, ByteBuffer buffer) {
        Class<?> fieldType = field.getType();

        Object value;
        try {
            value = field.get(obj);
        } catch (IllegalAccessException ex) {
            throw new InvalidDataException2("Error saving the field " + obj.getClass().getName() + "." + field.getName() + "!\n" + ex.getMessage(), ex);
        }

        if (fieldType.isPrimitive()) {
            writePrimitive(value, buffer);
        } else if (!CloneableObject.class.isAssignableFrom(fieldType) && fieldType.getAnnotation(Persistable.class) == null) {
            // The index comes from storeReference, which gives -1 for null and otherwise the
            // object's existing or newly assigned slot.
            int index = this.storeReference(value);
            buffer.putInt(index);
        } else {
            // A null nested field is written as a freshly constructed default instance, so after a
            // round trip the field is no longer null.
            if (value == null) {
                try {
                    value = fieldType.newInstance();
                } catch (InstantiationException ex) {
                    throw new InvalidDataException2(String.format(instanceErrorFormat, fieldType.getName(), ex.getMessage()), ex);
                } catch (IllegalAccessException ex) {
                    throw new InvalidDataException2(String.format(instanceErrorFormat, fieldType.getName(), ex.getMessage()), ex);
                }
            }

            serialize(value, buffer);
        }
    }

    private static void writePrimitive(Object value, ByteBuffer buffer) {
        if (value == null) {
            buffer.putInt(-1);
        }

        if (value instanceof Boolean) {
            buffer.put((byte) ((Boolean) value ? 1 : 0));
        } else if (value instanceof Character) {
            buffer.putChar((Character) value);
        } else if (value instanceof Number) {
            if (value instanceof Byte) {
                buffer.put((Byte) value);
            } else if (value instanceof Short) {
                buffer.putShort((Short) value);
            } else if (value instanceof Integer) {
                buffer.putInt((Integer) value);
            } else if (value instanceof Long) {
                buffer.putLong((Long) value);
            } else if (value instanceof Float) {
                buffer.putFloat((Float) value);
            } else if (value instanceof Double) {
                buffer.putDouble((Double) value);
            }
        }
    }

    public void serialize(Object obj, ByteBuffer buffer) {
        ObjectSerializer.visitFields(obj, buffer, writeVisitor);
    }

    public void deserialize(Object obj, ByteBuffer buffer) {
        ObjectSerializer.visitFields(obj, buffer, readVisitor);
    }

    /**
     * Field order comes from collectFields on the runtime class, so the reader must pass an object
     * of the same class as the writer.
     */
    private static void visitFields(Object obj, ByteBuffer buffer, FieldVisitor visitor) {
        List<Field> fields = collectFields(obj.getClass());

        for (Field field : fields) {
            // Needed so private and protected fields can be read and set.
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            visitor.visit(obj, field, buffer);
        }
    }

    /**
     * Recurses to the top of the hierarchy first, so inherited fields come before the class's own
     * fields.
     */
    private static List<Field> collectFields(Class<?> objType) {
        Class<?> superType = objType.getSuperclass();
        List<Field> collected;
        // The walk stops below CloneableObject and Object, so fields declared in those two classes
        // are never serialized.
        if (superType != CloneableObject.class && superType != Object.class) {
            collected = collectFields(superType);
        } else {
            collected = new ArrayList<Field>(15);
        }

        // static and transient fields are skipped
        final int ignoreMask = 136;
        for (Field field : objType.getDeclaredFields()) {
            // 136 is Modifier.STATIC (8) plus Modifier.TRANSIENT (128). Fields named this$...,
            // which hold an enclosing instance, and fields marked @SkipSerialization are also left
            // out.
            if ((field.getModifiers() & ignoreMask) == 0 && !field.getName().startsWith("this$") && field.getAnnotation(SkipSerialization.class) == null) {
                Collections.addAll(collected, field);
            }
        }

        return collected;
    }

    /**
     * Registers an object in the slot table and returns its index, or -1 for null. An object that
     * is already present keeps its index and gains one count.
     */
    private int storeReference(Object refObj) {
        if (refObj == null) {
            return -1;
        } else {
            synchronized (this.entries) {
                Integer idx = this.slotIndex.get(refObj);
                if (idx == null) {
                    // A freed slot is reused before the list grows, and its count is reset to 1.
                    idx = this.freeSlots.poll();
                    RefCountedBox record;
                    if (idx == null) {
                        this.entries.add(new RefCountedBox(refObj));
                        idx = this.entries.size() - 1;
                    } else {
                        record = this.entries.get(idx);
                        record.value = refObj;
                        record.refCount = 1;
                    }

                    this.slotIndex.put(refObj, idx);
                } else {
                    RefCountedBox record = this.entries.get(idx);
                    ++record.refCount;
                }

                return idx;
            }
        }
    }

    /**
     * Resets the table only when no object is mapped, so indices start again from 0. While any
     * object is still held, nothing changes.
     */
    public void compact() {
        synchronized (this.entries) {
            if (this.slotIndex.isEmpty()) {
                this.entries.clear();
                this.freeSlots.clear();
            }
        }
    }

    /**
     * Drops every slot and mapping. Indices written before this call can no longer be resolved and
     * read back as null.
     */
    public void clear() {
        this.entries.clear();
        this.freeSlots.clear();
        this.slotIndex.clear();
    }

    @Override
    public void dispose() {
        this.clear();
    }

    private interface FieldVisitor {

        void visit(Object obj, Field field, ByteBuffer buffer);
    }
}
