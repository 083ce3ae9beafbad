/*
 * Implements a script object as a map from string keys to property descriptors, linked to a parent
 * object that forms a prototype chain ending at the null or undefined singleton. Reads, writes,
 * deletes and the try-style getters all go through getDescriptor. That method returns an own
 * entry, or else asks the parent and caches the result in this object's storage, so storage holds
 * own and cached inherited descriptors that are told apart only by their owner. Definitions go
 * through defineDescriptor, which merges into an existing own descriptor or installs a new one.
 * Keys, values and entries are exposed through nested enumerators that walk storage.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.script;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.IntegerCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.spaceMode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontFaceList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;

@Experimental
public abstract class ScriptObject extends ScriptValue implements FontFaceList<KeyValuePair2<String, ScriptValue>> {
    protected IntegerCollection storage = new spaceMode();
    private boolean extensible;
    private boolean frozen;
    /**
     * Tracks own properties. defineDescriptor raises it only when it installs a key new to this
     * object, and deleteProperty lowers it. Merging into an existing own descriptor leaves it
     * unchanged.
     */
    private int count = 0;
    private ScriptObject parent;

    public boolean isExtensible() {
        return extensible;
    }

    public void setExtensible(boolean extensible) {
        this.extensible = extensible;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
    }

    /**
     * Creates a root object whose chain ends at the null singleton straight away, which is where
     * hasPropertyInChain and isPrototypeOf stop walking.
     */
    public ScriptObject() {
        setExtensible(true);
        setParent(ScriptNull.INSTANCE);
    }

    /**
     * parent must not be null, because its frozen flag is written here. The new object starts
     * extensible and inherits from parent.
     */
    public ScriptObject(ScriptObject parent) {
        setParent(parent);
        setExtensible(true);
        parent.frozen = true;
    }

    private ScriptObject getParent() {
        return parent;
    }

    private void setParent(ScriptObject value) {
        parent = value;
    }

    /**
     * Because this is a do-while, this object is checked before the stop test. The walk ends once
     * it steps onto the undefined or null singleton, and those are never asked for their own
     * properties.
     */
    public boolean hasPropertyInChain(String propertyName) {
        ScriptObject scriptObj = this;
        do {
            if (scriptObj.hasOwnProperty(propertyName)) {
                return true;
            }
            scriptObj = scriptObj.getParent();
        } while (scriptObj != ScriptUndefined.INSTANCE && scriptObj != ScriptNull.INSTANCE);
        return false;
    }

    /**
     * Returns true only for a stored descriptor owned by this object, so a cached inherited copy
     * does not count. When the key is missing the exists test short-circuits, so the null
     * descriptor is never read.
     */
    public boolean hasOwnProperty(String propertyName) {
        boolean exists;
        verbatim[] tmp = new verbatim[]{null};
        exists = storage.tryGetValue(propertyName, tmp);
        verbatim descriptor;
        descriptor = tmp[0];
        return exists && descriptor.getOwner() == this;
    }

    public boolean hasProperty(ScriptValue key) {
        return hasPropertyInChain(key.toString());
    }

    public boolean hasOwnProperty(ScriptValue key) {
        return hasOwnProperty(key.toString());
    }

    /**
     * A stored entry marked deleted is evicted before the lookup falls through to the parent. As a
     * result, a property deleted on another object can resurface here as an inherited one.
     */
    public verbatim getDescriptor(String key) {
        boolean exists;
        verbatim[] tmp = new verbatim[]{null};
        exists = storage.tryGetValue(key, tmp);
        verbatim descriptor;
        descriptor = tmp[0];
        if (exists) {
            if (!descriptor.isDeleted()) {
                return descriptor;
            } else {
                storage.remove(key);
            }
        }
        // descriptors found on the prototype chain are cached locally
        if ((descriptor = getParent().getDescriptor(key)) != null) {
            // For example, if only the parent defines x, the child's first read of x stores the
            // parent's descriptor under x in the child's storage. Later reads hit that entry
            // directly, and its owner is still the parent.
            storage.put(key, descriptor);
        }
        return descriptor;
    }

    public boolean tryGetDescriptor(ScriptValue key, verbatim[] value) {
        return tryGetDescriptor(key.toString(), value);
    }

    /**
     * value must have at least one slot; slot 0 receives the descriptor, or null on a miss, and
     * the return value mirrors that.
     */
    public boolean tryGetDescriptor(String key, verbatim[] value) {
        value[0] = getDescriptor(key);
        return value[0] != null;
    }

    public boolean tryGetValue(ScriptValue key, ScriptValue[] value) {
        return tryGetValue(key.toString(), value);
    }

    /**
     * On a miss, slot 0 is set to the undefined singleton rather than left as it was. On a hit,
     * the descriptor is read with this object as receiver, so an inherited accessor sees the
     * object it was read through.
     */
    public boolean tryGetValue(String key, ScriptValue[] value) {
        verbatim descriptor = getDescriptor(key);
        if (descriptor == null) {
            value[0] = ScriptUndefined.INSTANCE;
            return false;
        } else {
            value[0] = descriptor.getValue(this);
            return true;
        }
    }

    public ScriptValue getValue(ScriptValue key) {
        return getValue(key.toString());
    }

    public void setValue(ScriptValue key, ScriptValue value) {
        setValue(key.toString(), value);
    }

    /**
     * Uses the same lookup as tryGetValue, but a miss is reported only by returning the undefined
     * singleton.
     */
    public ScriptValue getValue(String key) {
        verbatim descriptor = getDescriptor(key);
        if (descriptor != null) {
            return descriptor.getValue(this);
        }
        return ScriptUndefined.INSTANCE;
    }

    /**
     * Creates a new own data descriptor when the key is unknown, or when the only descriptor found
     * is an inherited data descriptor, so the new one shadows it. Own descriptors and inherited
     * accessors instead take the value through setValue, with this object as receiver.
     */
    public void setValue(String key, ScriptValue value) {
        verbatim descriptor = getDescriptor(key);
        // For example, if the parent has data x = 1, calling child.setValue("x", 2) defines the
        // child's own x and the parent keeps 1.
        if (descriptor == null || (descriptor.getOwner() != this && descriptor.getDescriptorType() == 0)) {
            defineDescriptor(new DataDescriptor(this, key, value));
        } else {
            descriptor.setValue(this, value);
        }
    }

    public void deleteProperty(ScriptValue key) {
        deleteProperty(key.toString());
    }

    /**
     * Only own properties are removed; deleting a missing or inherited key does nothing. A
     * non-configurable own property throws ScriptError before any state changes.
     */
    public void deleteProperty(String key) {
        boolean exists;
        verbatim[] tmp = new verbatim[]{null};
        exists = tryGetDescriptor(key, tmp);
        verbatim descriptor;
        descriptor = tmp[0];
        if (exists && descriptor.getOwner() == this) {
            if (!descriptor.isConfigurable()) {
                throw new ScriptError(StringHelper.concat(new String[]{"Property ", key, " isn't configurable"}));
            }
            // The descriptor is also marked deleted because other objects may hold it as a cached
            // copy; their next getDescriptor call sees the mark and evicts it.
            storage.remove(key);
            descriptor.markDeleted();
            count--;
        }
    }

    /**
     * For example, flags 3 gives a read-only, non-enumerable property and flags 1 a read-only but
     * enumerable one. Higher bits are ignored, and configurability is not set here.
     */
    public void defineProperty(String key, ScriptValue value, int flags) {
        DataDescriptor descriptor = new DataDescriptor(this, key, value);
        // flag 0x01 clears writability, flag 0x02 clears enumerability
        descriptor.setWritable((flags & 0x01) == 0x00);
        descriptor.setEnumerable((flags & 0x02) == 0x00);
        defineDescriptor(descriptor);
    }

    public void defineValue(String key, ScriptValue value) {
        defineDescriptor(new DataDescriptor(this, key, value));
    }

    public void defineDescriptor(verbatim descriptor) {
        String key = descriptor.getName();
        boolean exists;
        verbatim[] tmp = new verbatim[]{null};
        exists = storage.tryGetValue(key, tmp);
        verbatim current;
        current = tmp[0];
        if (exists && current.getOwner() == this) {
            // descriptor type 0 is a data descriptor, 1 an accessor descriptor
            switch (current.getDescriptorType()) {
                case 0:
                    switch (descriptor.getDescriptorType()) {
                        case 0:
                            // For data over data, only the value is copied into the existing
                            // descriptor; the incoming descriptor's writable and enumerable flags
                            // are not applied.
                            storage.get(key).setValue(this, descriptor.getValue(this));
                            break;
                        case 1:
                            // For an accessor over data, the new descriptor takes the slot
                            // outright. count is not touched because the key already belonged to
                            // this object.
                            storage.remove(key);
                            storage.put(key, descriptor);
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    AccessorDescriptor sdescriptor = (AccessorDescriptor) current;
                    if (descriptor.getDescriptorType() == 1) {
                        // For accessor over accessor, each half is merged separately: a null
                        // getter or setter in the incoming descriptor keeps the current one. So
                        // defining only a setter leaves an existing getter in place.
                        sdescriptor.setGetter(((AccessorDescriptor) descriptor).getGetter() != null ? ((AccessorDescriptor) descriptor).getGetter() : sdescriptor.getGetter());
                        sdescriptor.setSetter(((AccessorDescriptor) descriptor).getSetter() != null ? ((AccessorDescriptor) descriptor).getSetter() : sdescriptor.getSetter());
                    } else {
                        // For data over an accessor, the accessor stays in place and receives the
                        // value through its own setValue.
                        sdescriptor.setValue(this, descriptor.getValue(this));
                    }
                    break;
                default:
                    break;
            }
        } else {
            // The old entry here is a cached inherited descriptor, so only this object's cached
            // copy is dropped before this object takes the key.
            if (current != null) {
                // Dropping the cached entry first means the new own descriptor does not inherit
                // anything from it.
                storage.remove(key);
            }
            storage.put(key, descriptor);
            count++;
        }
    }

    /**
     * Puts back the descriptor that the own one links as previous, then marks the own one deleted
     * so cached copies elsewhere are evicted on their next lookup.
     */
    private void removeOwnDescriptor(String key) {
        boolean exists;
        verbatim[] tmp = new verbatim[]{null};
        exists = storage.tryGetValue(key, tmp);
        verbatim descriptor;
        descriptor = tmp[0];
        if (exists && descriptor.getOwner() == this) {
            storage.put(key, descriptor.getPrevious());
            descriptor.markDeleted();
        }
    }

    public FontFaceList<String> keys() {
        return new KeyIterable(this);
    }

    public IEnumerator2<KeyValuePair2<String, ScriptValue>> iterator() {
        return new EntryIterator(this);
    }

    public FontFaceList<ScriptValue> values() {
        return new ValueIterable(this);
    }

    /**
     * Looks up the name held in value[0], which must exist, recursing up from owner until an
     * object owns that name. If the owned descriptor does not convert to an accessor, or has no
     * getter, the undefined singleton is returned.
     */
    public ScriptValue getGetterOf(ScriptObject owner, ScriptValue[] value) {
        if (value.length <= 0) {
            throw new ArgumentException2("propertyName");
        }
        if (!owner.hasOwnProperty(value[0].toString())) {
            return getGetterOf(owner.getParent(), value);
        }
        AccessorDescriptor descriptor = ValueConverter.castTo(owner.storage.get(value[0].toString()), AccessorDescriptor.class);
        if (descriptor == null) {
            return ScriptUndefined.INSTANCE;
        }
        ScriptFunction func;
        func = descriptor.getGetter();
        if (func != null) {
            return func;
        } else {
            return ScriptUndefined.INSTANCE;
        }
    }

    /**
     * Works like getGetterOf, but returns the setter half of the accessor found at the owning
     * level.
     */
    public ScriptValue getSetterOf(ScriptObject owner, ScriptValue[] value) {
        if (value.length <= 0) {
            throw new ArgumentException2("propertyName");
        }
        if (!owner.hasOwnProperty(value[0].toString())) {
            return getSetterOf(owner.getParent(), value);
        }
        AccessorDescriptor descriptor = ValueConverter.castTo(owner.storage.get(value[0].toString()), AccessorDescriptor.class);
        if (descriptor == null) {
            return ScriptUndefined.INSTANCE;
        }
        ScriptFunction func;
        func = descriptor.getSetter();
        if (func != null) {
            return func;
        } else {
            return ScriptUndefined.INSTANCE;
        }
    }

    /**
     * Climbs target's chain and compares each parent with this. For a chain a, then b, then c,
     * calling c.isPrototypeOf(a) checks a's parent b, then b's parent c, and returns true.
     */
    public boolean isPrototypeOf(ScriptObject target) {
        if (target == null) {
            return false;
        } else if ((target == ScriptUndefined.INSTANCE) || (target == ScriptNull.INSTANCE)) {
            return false;
        } else if (target.getParent() == this) {
            return true;
        } else {
            return isPrototypeOf(target.getParent());
        }
    }

    @Override
    public Object toPrimitive() {
        return null;
    }

    @Override
    public void setPrimitive(Object value) {
    }

    private static class KeyIterable implements FontFaceList<String> {
        private ScriptObject owner;

        public IEnumerator2<String> iterator() {
            return new KeyIterator(owner);
        }

        public KeyIterable(ScriptObject target) {
            owner = target;
        }

        private static class KeyIterator implements IEnumerator2 {
            private ScriptObject owner;
            private IEnumerator2<String> keys;
            private IEnumerator2<KeyValuePair2<String, verbatim>> entries;
            private ScriptObject parent;
            private String currentKey;
            private boolean finishedParent;

            /**
             * Inherited keys come first, produced recursively by the parent's own key enumeration.
             * entries is created only once those are exhausted, or at once when there is no real
             * parent.
             */
            public KeyIterator(ScriptObject target) {
                owner = target;

                parent = owner.getParent();
                if (((parent != ScriptUndefined.INSTANCE) && (parent != ScriptNull.INSTANCE)) && (parent != null)) {
                    keys = parent.keys().iterator();
                } else {
                    entries = owner.storage.iterator();
                }

                finishedParent = false;
            }

            /**
             * hasNext is what advances: it finds the next key and stores it, so every call to next
             * must follow a successful hasNext.
             */
            public boolean hasNext() {
                // inherited keys not shadowed by own properties come first
                if (((parent != ScriptUndefined.INSTANCE) && (parent != ScriptNull.INSTANCE)) && (parent != null) && !finishedParent) {
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Keys this object owns are skipped here because they are reported in the
                        // own-key phase, so a shadowed key appears once.
                        if (!owner.hasOwnProperty(key)) {

                            currentKey = key;
                            return true;
                        }
                    }

                    finishedParent = true;
                    entries = owner.storage.iterator();
                }

                while (entries.hasNext()) {
                    KeyValuePair2<String, verbatim> entry = ((KeyValuePair2<String, verbatim>) entries.next());
                    // Cached inherited descriptors fail the owner test, so a key already yielded
                    // from the parent is not yielded again from storage.
                    if (((verbatim) entry.getValue()).isEnumerable() && ((verbatim) entry.getValue()).getOwner() == owner) {

                        currentKey = ((KeyValuePair2<String, verbatim>) entry).getKey();
                        return true;
                    }
                }

                return false;
            }

            /**
             * Builds a fresh parent key enumerator and returns to the inherited phase; for a root
             * object it restarts the walk over storage.
             */
            public void reset() {
                if (((parent != ScriptUndefined.INSTANCE) && (parent != ScriptNull.INSTANCE)) && (parent != null)) {
                    keys = parent.keys().iterator();
                    keys.reset();
                    finishedParent = false;
                } else {
                    entries = owner.storage.iterator();
                }


                owner.storage.iterator().reset();
            }

            public String getCurrentKey() {
                return currentKey;
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }

            /**
             * Either enumerator may still be null, depending on which phase was reached, so each
             * is checked before it is disposed.
             */
            public void dispose() {
                if (keys != null) {
                    keys.dispose();
                }
                if (entries != null) {
                    entries.dispose();
                }
            }

            /**
             * Does not advance; it returns the key captured by the last successful hasNext.
             */
            @Override
            public Object next() {

                return getCurrentKey();
            }
        }
    }

    private static class ValueIterable implements FontFaceList<ScriptValue> {
        private ScriptObject owner;

        public IEnumerator2<ScriptValue> iterator() {
            return new ValueIterator(owner);
        }

        public ValueIterable(ScriptObject target) {
            owner = target;
        }

        private static class ValueIterator implements IEnumerator2 {
            private ScriptObject owner;
            private IEnumerator2<verbatim> entries;
            private ScriptValue currentValue;

            /**
             * Walks every stored descriptor, including cached inherited ones, and filters only by
             * enumerability. Each value is read with owner as receiver at the moment hasNext
             * reaches it.
             */
            public ValueIterator(ScriptObject target) {
                owner = target;
                entries = owner.storage.getValues().iterator();
            }

            public boolean hasNext() {
                while (entries.hasNext()) {
                    verbatim entry = entries.next();
                    if (entry.isEnumerable()) {
                        currentValue = entry.getValue(owner);
                        return true;
                    }
                }

                return false;
            }

            public void reset() {

                entries.reset();
            }

            public ScriptValue getCurrentValue() {
                return currentValue;
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }

            public void dispose() {
                if (entries != null) {
                    entries.dispose();
                }
            }

            @Override
            public Object next() {

                // Returns the value stored by the last successful hasNext, or null if there has
                // been none.
                return getCurrentValue();
            }
        }
    }

    /**
     * Pairs each enumerable stored key with its current value. Unlike the key enumeration, it does
     * not visit parent properties that have not been cached yet, and it does not filter by owner.
     */
    private static class EntryIterator implements IEnumerator2 {

        private ScriptObject owner;
        private IEnumerator2<KeyValuePair2<String, verbatim>> entries;
        /**
         * Starts as an empty pair, so calling next before any successful hasNext returns that
         * placeholder rather than null.
         */
        private KeyValuePair2<String, ScriptValue> currentEntry = new KeyValuePair2<String, ScriptValue>();

        public EntryIterator(ScriptObject target) {

            owner = target;
            entries = owner.storage.iterator();
        }

        public boolean hasNext() {

            while (entries.hasNext()) {
                KeyValuePair2<String, verbatim> entry = entries.next();
                if (entry.getValue().isEnumerable()) {

                    // A new pair is built on each step, so a pair already handed out is not
                    // changed by later advances.
                    currentEntry = new KeyValuePair2<String, ScriptValue>(entry.getKey(), entry.getValue().getValue(owner));
                    return true;
                }
            }

            return false;
        }

        public void reset() {

            entries.reset();
        }

        public KeyValuePair2<String, ScriptValue> getCurrentEntry() {

            return currentEntry;
        }


        public void remove() {
            throw new UnsupportedOperationException();
        }

        public void dispose() {
            if (entries != null) {
                entries.dispose();
            }
        }

        @Override
        public Object next() {

            // Returns the pair built by the last successful hasNext.
            return getCurrentEntry();
        }
    }
}
