/*
 * Saves an object's fields to a PageHandle by reflection and restores them from it, visiting
 * fields in the order collectFields lists them. save and load both go through forEachField, which
 * hands each field to the saver or loader visitor. Primitives are written in place, and fields
 * whose declared type extends SerializableBase or carries TypeAnnotation recurse into save or
 * load. Every other reference is stored as an int slot index. The slot list, free-slot queue and
 * object-to-index map are shared by all saves and loads and guarded by locking on slots. A load
 * must visit fields in the same order as the save, since only position tells them apart on the
 * page.
 */
package com.belvovio.metadata.internal.refs;

import com.belvovio.metadata.internal.core.platform.common.coreexceptions.SerializationException;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.paging.PageHandle;
import com.belvovio.metadata.internal.core.platform.common.internal.lang.SerializableBase;
import com.belvovio.metadata.internal.core.platform.common.internal.lang.SkipSerialization;
import com.belvovio.metadata.internal.core.platform.common.system.Disposable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;

/**
 * Internal serializer using reflection.
 *
 * Objects are serialized using their own runtime class, not the variable type.
 *
 * Primitive fields are written directly and inline-serializable fields are written in place.
 * Every other object reference is replaced by a slot index.
 * Each slot-table entry has a reference count that grows with every save and shrinks with every load
 * of that reference. If the count drops to zero, the object is removed from the slots.
 */
public class ObjectGraphSerializer implements Disposable {

    /**
     * A reference count to each object reference to supply multiple reference to the same instance.
     */
    private static class CountedRef {
        /**
         * The serialized object reference.
         */
        Object value;
        /**
         * The number each object is referenced. If zero then this instance is not registered in the slot-table.
         */
        int count;

        /**
         * A new entry starts at one because it is created for the first save that references its
         * value.
         */
        CountedRef(Object value) {
            this.value = value;
            count = 1;
        }
    }


    /**
     * Indices of freed slots that can be reused for other fields.
     */
    private final Queue<Integer> freeSlots = new ArrayDeque<Integer>(15);
    /**
     * Contains all object references that are written by slot index.
     */
    private final List<CountedRef> slots = new ArrayList<CountedRef>(15);
    /**
     * Fast access to the slots-index when storing object fields on pages.
     */
    private final HashMap<Object, Integer> indexByObject = new HashMap<Object, Integer>(15);

    /**
     * Lets forEachField run one field walk for both directions; loader and saver differ only in
     * calling readField or writeField.
     */
    private interface FieldVisitor {
        void visit(Object o, Field field, PageHandle pageHandle);
    }

    private final FieldVisitor loader = new FieldVisitor() {
        @Override
        public void visit(Object o, Field field, PageHandle pageHandle) {
            readField(o, field, pageHandle);
        }
    };

    private final FieldVisitor saver = new FieldVisitor() {
        @Override
        public void visit(Object o, Field field, PageHandle pageHandle) {
            writeField(o, field, pageHandle);
        }
    };

    /**
     * Restores one field in the form writeField stored it: a primitive value, an inline object's
     * own fields, or an int slot index turned back into an object by resolveSlot.
     */
    private void readField(Object o, Field field, PageHandle pageHandle) {
        Object value;

        Class<?> fieldType = field.getType();
        if (fieldType.isPrimitive()) {
            // Load primitives directly from page handle:
            value = readPrimitive(fieldType, pageHandle);
        } else if (SerializableBase.class.isAssignableFrom(fieldType) || fieldType.getAnnotation(TypeAnnotation.class) != null) {
            // Serialize inline:
            try {
                // An existing inline instance is filled in place; only when the field is null is a
                // new one made through the type's no-argument constructor.
                value = field.get(o);
                if (value == null) {
                    value = fieldType.newInstance();
                }
                load(value, pageHandle);
            } catch (InstantiationException ex) {
                throw new SerializationException(String.format("Error instancing the %s!\n%s", fieldType.getName(), ex.getMessage()), ex);
            } catch (IllegalAccessException ex) {
                throw new SerializationException(String.format("Error instancing the %s!\n%s", fieldType.getName(), ex.getMessage()), ex);
            }
        } else {
            // Assume to be an object:
            value = resolveSlot(pageHandle.readInt());
        }

        try {
            // Primitive results come back boxed from readPrimitive, and Field.set unboxes them
            // into the primitive field.
            field.set(o, value);
        } catch (IllegalAccessException ex) {
            throw new SerializationException(String.format("Error loading the field %s.%s!\n%s",
                    o.getClass().getName(), field.getName(), ex.getMessage()), ex);
        }
    }

    /**
     * Returns the object for a slot index read from the page and drops one reference to it. -1 is
     * the null marker that acquireSlot writes, and an index past the end of the list also yields
     * null.
     */
    private Object resolveSlot(int slot) {
        if (slot == -1) {
            return null;
        }
        synchronized (slots) {
            if (slot >= slots.size()) {
                return null;
            }

            CountedRef value = slots.get(slot);
            value.count--;

            Object obj = value.value;
            // At zero the slot is queued on freeSlots and the object leaves indexByObject, so the
            // next acquireSlot of an unmapped value may reuse the index. Example: an object saved
            // from two fields has count 2; the first load leaves 1 and keeps it mapped, and the
            // second load frees the slot.
            if (value.count <= 0) {
                freeSlots.add(slot);
                value.value = null;
                indexByObject.remove(obj);
            }
            return obj;
        }
    }

    /**
     * Picks the reader by the field's primitive type; after the seven checks above only double is
     * left, so it falls through to readDouble.
     */
    private static Object readPrimitive(Class<?> primitiveType, PageHandle pageHandle) {
        if (primitiveType == boolean.class) {
            return pageHandle.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        }
        if (primitiveType == char.class) {
            return pageHandle.readChar();
        }
        if (primitiveType == byte.class) {
            return pageHandle.readByte();
        }
        if (primitiveType == short.class) {
            return pageHandle.readShort();
        }
        if (primitiveType == int.class) {
            return pageHandle.readInt();
        }
        if (primitiveType == long.class) {
            return pageHandle.readLong();
        }
        if (primitiveType == float.class) {
            return pageHandle.readFloat();
        }
        return pageHandle.readDouble();
    }

    /**
     * Writes one field in the same three forms readField reads it, so the two branches must stay
     * in step: a primitive in place, an inline object through save, anything else as the int from
     * acquireSlot.
     */
    private void writeField(Object o, Field field, PageHandle pageHandle) {
        Object value;

        Class<?> fieldType = field.getType();
        try {
            value = field.get(o);
        } catch (IllegalAccessException ex) {
            throw new SerializationException("Error saving the field " +
                    o.getClass().getName() + "." + field.getName() + "!\n" + ex.getMessage(), ex);
        }

        if (fieldType.isPrimitive()) {
            // Store primitives directly to the page handle:
            writePrimitive(value, pageHandle);
        } else if (SerializableBase.class.isAssignableFrom(fieldType) || fieldType.getAnnotation(TypeAnnotation.class) != null) {
            // Serialize inline:
            if (value == null) {
                try {
                    // A null inline field is saved as a freshly made default instance, so the page
                    // holds a full record for that type and readField needs no null marker for it.
                    value = fieldType.newInstance();
                } catch (InstantiationException ex) {
                    throw new SerializationException(String.format("Error instancing the %s!\n%s", fieldType.getName(), ex.getMessage()), ex);
                } catch (IllegalAccessException ex) {
                    throw new SerializationException(String.format("Error instancing the %s!\n%s", fieldType.getName(), ex.getMessage()), ex);
                }
            }
            // Recurses with the same serializer, so references inside the inline object share this
            // slot table.
            save(value, pageHandle);
        } else {
            // Assume to be an object:
            pageHandle.writeInt(acquireSlot(value));
        }
    }

    /**
     * Dispatches on the boxed wrapper that Field.get returned for a primitive field.
     */
    private static void writePrimitive(Object value, PageHandle pageHandle) {

        if (value == null) {
            pageHandle.writeInt(-1);
        }

        if (value instanceof Boolean) {
            pageHandle.writeBoolean((Boolean) value);
        } else if (value instanceof Character) {
            pageHandle.writeChar((Character) value);
        } else if (value instanceof Number) {
            if (value instanceof Byte) {
                pageHandle.writeByte((Byte) value);
            } else if (value instanceof Short) {
                pageHandle.writeShort((Short) value);
            } else if (value instanceof Integer) {
                pageHandle.writeInt((Integer) value);
            } else if (value instanceof Long) {
                pageHandle.writeLong((Long) value);
            } else if (value instanceof Float) {
                pageHandle.writeFloat((Float) value);
            } else if (value instanceof Double) {
                pageHandle.writeDouble((Double) value);
            }
        }
    }

    /**
     * Each call adds one to the count of every slot the object's references use, so each save
     * needs a matching load before those slots are freed.
     */
    public void save(Object o, PageHandle pageHandle) {
        forEachField(o, pageHandle, saver);
    }

    public void load(Object o, PageHandle pageHandle) {
        forEachField(o, pageHandle, loader);
    }

    /**
     * Makes each field accessible before visiting, so private and protected fields can be read and
     * set.
     */
    private static void forEachField(Object o, PageHandle pageHandle, FieldVisitor visitor) {
        for (Field field : collectFields(o.getClass())) {
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            visitor.visit(o, field, pageHandle);
        }
    }

    /**
     * Recurses to the top of the hierarchy first and stops below SerializableBase or Object, so
     * superclass fields come before the subclass's own. Static and transient fields, fields marked
     * SkipSerialization, and outer-instance fields whose names start with this$ are left out.
     * Example: for C extends B extends SerializableBase, B's fields are listed, then C's.
     */
    private static List<Field> collectFields(Class<?> type) {
        Class<?> parent = type.getSuperclass();
        List<Field> fields = parent == SerializableBase.class || parent == Object.class ? new ArrayList<Field>(15) : collectFields(parent);

        final int invalidMask = Modifier.STATIC | Modifier.TRANSIENT;
        for (Field decl : type.getDeclaredFields()) {
            if ((decl.getModifiers() & invalidMask) == 0 && !decl.getName().startsWith("this$")) {
                if (decl.getAnnotation(SkipSerialization.class) == null) {
                    Collections.addAll(fields, decl);
                }
            }
        }

        return fields;
    }

    /**
     * Returns the slot index to write for a reference, or -1 for null. A value already in
     * indexByObject keeps its slot and gains a count. Otherwise a queued free slot is reused, or
     * the list grows by one. The HashMap lookup goes by equals and hashCode, so distinct but equal
     * objects share one slot.
     */
    private int acquireSlot(Object value) {
        if (value == null) {
            return -1;
        }
        synchronized (slots) {
            int slot;

            Integer slotIndex = indexByObject.get(value);
            if (slotIndex == null) {
                slotIndex = freeSlots.poll();
                if (slotIndex == null) {
                    // Create a new slot index:
                    slots.add(new CountedRef(value));
                    slot = slots.size() - 1;
                } else {
                    // Reuse a slot index:
                    CountedRef ref = slots.get(slotIndex);
                    // The reused entry was blanked by resolveSlot; it now gets the new value and a
                    // fresh count of one.
                    ref.value = value;
                    ref.count = 1;
                    slot = slotIndex;
                }
                indexByObject.put(value, slot);
            } else {
                // Increment the reference count if the value was already serialized before:
                ++slots.get(slotIndex).count;
                slot = slotIndex;
            }

            return slot;
        }
    }

    /**
     * Empties the tables only when no slot is still referenced, that is, once every saved
     * reference has been loaded back; otherwise it leaves everything as is.
     */
    public void clearIfUnused() {
        synchronized (slots) {
            if (!indexByObject.isEmpty()) {
                return;
            }
            slots.clear();
            freeSlots.clear();
        }
    }

    /**
     * Drops every entry regardless of counts; slot indices already written to pages then resolve
     * to null, because resolveSlot finds them past the end of the emptied list.
     */
    public void clearAll() {
        slots.clear();
        freeSlots.clear();
        indexByObject.clear();
    }

    /**
     * Disposal discards the whole slot table through clearAll.
     */
    @Override
    public void dispose() {
        clearAll();
    }
}
