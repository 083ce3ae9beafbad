/*
 * Copies the non-static, non-transient fields of an object to and from a ByteBuffer by reflection,
 * superclass fields first. Primitives are stored raw, and fields whose type is a ValueType or
 * carries InlineSerializable are nested recursively. Every other reference is stored only as an
 * int slot in an in-memory table with reference counts, with -1 standing for null. write adds a
 * count for each reference and read removes one, freeing the slot at zero. A buffer can therefore
 * only be read back by the same serializer instance, in the same field order, after the matching
 * write.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.runtime;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.coreexceptions.CoreException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.util.NonSerialized;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.util.ValueType;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;

public class ObjectSerializer {
    /**
     * Indices of emptied slots, which are reused before the slot list grows.
     */
    private final Queue<Integer> freeSlots = new ArrayDeque(15);
    private final List<RefEntry> slots = new ArrayList(15);
    /**
     * Maps each stored object to its slot; as this is a HashMap, objects that are equal share one
     * slot and read back as the same instance.
     */
    private final HashMap<Object, Integer> slotIndex = new HashMap(15);
    private final ObjectSerializer.FieldHandler readHandler = new ObjectSerializer.FieldHandler() {
        @Override
        public void handle(Object target, Field field, ByteBuffer buffer) {
            ObjectSerializer.this.readField(target, field, buffer);
        }
    };
    private final ObjectSerializer.FieldHandler writeHandler = new ObjectSerializer.FieldHandler() {
        @Override
        public void handle(Object target, Field field, ByteBuffer buffer) {
            ObjectSerializer.this.writeField(target, field, buffer);
        }
    };

    /**
     * Reads one field in the layout writeField produced. An inline field reuses the object already
     * in the field, or a new one made with the type's no-argument constructor, and fills it
     * recursively before it is set back.
     */
    private void readField(Object target, Field field, ByteBuffer buffer) {
        Class type = field.getType();
        Object value;
        if (type.isPrimitive()) {
            value = readPrimitive(type, buffer);
        } else if (ValueType.class.isAssignableFrom(type) || type.getAnnotation(InlineSerializable.class) != null) {
            try {
                value = field.get(target);
                if (value == null) {
                    value = type.newInstance();
                }

                this.read(value, buffer);
            } catch (InstantiationException e) {
                throw new CoreException(String.format("Error instancing the %s!\n%s", type.getName(), e.getMessage()), e);
            } catch (IllegalAccessException e) {
                throw new CoreException(String.format("Error instancing the %s!\n%s", type.getName(), e.getMessage()), e);
            }
        } else {
            value = this.resolveSlot(buffer.getInt());
        }

        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new CoreException(String.format("Error loading the field %s.%s!\n%s", target.getClass().getName(), field.getName(), e.getMessage()), e);
        }
    }

    /**
     * An index of -1, or one past the end of the table, returns null. Each read removes one count
     * from the entry; at zero the slot is queued for reuse and the object is dropped from the
     * table, so this is the last time it is returned.
     */
    private Object resolveSlot(int index) {
        if (index == -1) {
            return null;
        } else {
            synchronized (this.slots) {
                if (index >= this.slots.size()) {
                    return null;
                } else {
                    RefEntry entry = (RefEntry) this.slots.get(index);
                    --entry.refCount;
                    Object value = entry.value;
                    if (entry.refCount <= 0) {
                        this.freeSlots.add(index);
                        entry.value = null;
                        this.slotIndex.remove(value);
                    }

                    return value;
                }
            }
        }
    }

    /**
     * Sizes follow ByteBuffer: boolean and byte take one byte, char and short two, int and float
     * four, long and double eight. Any byte other than 0 reads as true, and a type not matched
     * earlier reads as a double.
     */
    private static Object readPrimitive(Class<?> type, ByteBuffer buffer) {
        if (type == Boolean.TYPE) {
            return buffer.get() == 0 ? false : true;
        } else if (type == Character.TYPE) {
            return buffer.getChar();
        } else if (type == Byte.TYPE) {
            return buffer.get();
        } else if (type == Short.TYPE) {
            return buffer.getShort();
        } else if (type == Integer.TYPE) {
            return buffer.getInt();
        } else if (type == Long.TYPE) {
            return buffer.getLong();
        } else {
            return type == Float.TYPE ? buffer.getFloat() : buffer.getDouble();
        }
    }

    /**
     * An inline field that is null is written as a freshly constructed default instance, so it
     * reads back non-null.
     */
    private void writeField(Object target, Field field, ByteBuffer buffer) {
        Class type = field.getType();

        Object value;
        try {
            value = field.get(target);
        } catch (IllegalAccessException e) {
            throw new CoreException("Error saving the field " + target.getClass().getName() + "." + field.getName() + "!\n" + e.getMessage(), e);
        }

        if (type.isPrimitive()) {
            writePrimitive(value, buffer);
        } else if (ValueType.class.isAssignableFrom(type) || type.getAnnotation(InlineSerializable.class) != null) {
            if (value == null) {
                try {
                    value = type.newInstance();
                } catch (InstantiationException e) {
                    throw new CoreException(String.format("Error instancing the %s!\n%s", type.getName(), e.getMessage()), e);
                } catch (IllegalAccessException e) {
                    throw new CoreException(String.format("Error instancing the %s!\n%s", type.getName(), e.getMessage()), e);
                }
            }

            this.write(value, buffer);
        } else {
            buffer.putInt(this.assignSlot(value));
        }

    }

    /**
     * Booleans are written as 1 or 0; for numbers the boxed type picks the width.
     */
    private static void writePrimitive(Object value, ByteBuffer buffer) {
        if (value == null) {
            buffer.putInt(-1);
        }

        if (value instanceof Boolean) {
            buffer.put((byte) (((Boolean) value).booleanValue() ? 1 : 0));
        } else if (value instanceof Character) {
            buffer.putChar(((Character) value).charValue());
        } else if (value instanceof Number) {
            if (value instanceof Byte) {
                buffer.put(((Byte) value).byteValue());
            } else if (value instanceof Short) {
                buffer.putShort(((Short) value).shortValue());
            } else if (value instanceof Integer) {
                buffer.putInt(((Integer) value).intValue());
            } else if (value instanceof Long) {
                buffer.putLong(((Long) value).longValue());
            } else if (value instanceof Float) {
                buffer.putFloat(((Float) value).floatValue());
            } else if (value instanceof Double) {
                buffer.putDouble(((Double) value).doubleValue());
            }
        }

    }

    public void write(Object target, ByteBuffer buffer) {
        forEachField(target, buffer, this.writeHandler);
    }

    public void read(Object target, ByteBuffer buffer) {
        forEachField(target, buffer, this.readHandler);
    }

    /**
     * Each field is made accessible before the handler runs; the field list is rebuilt by
     * reflection on every call.
     */
    private static void forEachField(Object target, ByteBuffer buffer, ObjectSerializer.FieldHandler handler) {
        for (Field field : getSerializableFields(target.getClass())) {
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }

            handler.handle(target, field, buffer);
        }
    }

    /**
     * Recurses up the hierarchy until it reaches ValueType or Object, so ancestor fields come
     * first. A field is skipped when it is static or transient, when its name starts with this$ as
     * an enclosing-instance link does, or when it carries NonSerialized.
     */
    private static List<Field> getSerializableFields(Class<?> type) {
        Class superclass = type.getSuperclass();
        List fields;
        if (superclass != ValueType.class && superclass != Object.class) {
            fields = getSerializableFields(superclass);
        } else {
            fields = new ArrayList(15);
        }
        // static (8) and transient (128) fields are skipped
        int excludedModifiers = 136;

        for (Field field : type.getDeclaredFields()) {
            if ((field.getModifiers() & excludedModifiers) == 0 && !field.getName().startsWith("this$") && field.getAnnotation(NonSerialized.class) == null) {
                Collections.addAll(fields, new Field[]{field});
            }
        }

        return fields;
    }

    /**
     * A new object takes a queued free slot, reset to a count of 1, or else a new entry at the
     * end; an object already present only gains a count. Example: writing the same object from two
     * fields gives one slot with count 2, and two reads empty it.
     */
    private int assignSlot(Object value) {
        if (value == null) {
            return -1;
        } else {
            synchronized (this.slots) {
                Integer index = (Integer) this.slotIndex.get(value);
                if (index == null) {
                    index = (Integer) this.freeSlots.poll();
                    if (index == null) {
                        this.slots.add(new RefEntry(value));
                        index = this.slots.size() - 1;
                    } else {
                        RefEntry entry = (RefEntry) this.slots.get(index);
                        entry.value = value;
                        entry.refCount = 1;
                    }

                    this.slotIndex.put(value, index);
                } else {
                    ++((RefEntry) this.slots.get(index)).refCount;
                }

                return index;
            }
        }
    }

    /**
     * Drops the slot list and free queue only when no object is still held; with any live entry it
     * returns unchanged.
     */
    public void releaseUnused() {
        synchronized (this.slots) {
            if (!this.slotIndex.isEmpty()) {
                return;
            }

            this.slots.clear();
            this.freeSlots.clear();
        }

    }

    /**
     * Forgets every stored object and slot, whatever their counts.
     */
    public void clear() {
        this.slots.clear();
        this.freeSlots.clear();
        this.slotIndex.clear();
    }

    private interface FieldHandler {
        void handle(Object target, Field field, ByteBuffer buffer);
    }
}
