/*
 * Resolves property values in layers: depending on mode, a key is read first from the attributes
 * of a Section attached under key 10010, then from this set's own entries, and optionally from
 * getDefaults(). detach and reset fold those attached attributes into this set and drop the
 * storage key, optionally pruning local entries to a sorted list of kept keys first. Keys 12 to 15
 * hold text runs and border formats whose presence feeds hasAnyContent, and key 9999 may wrap
 * another ErrorInfo that getRoot returns instead of this.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.ArrayUtils;

abstract class ErrorInfo extends PropertyLookup
{
    /**
     * toFlag turns mode 1 into 1 and every other mode into 0, so the caller gets either the
     * storage-then-local read of mode 1 or a plain local read, with a default filling in when the
     * result is null.
     */
    Object getCached(final int key, final int mode) {
        return this.lookup(key, toFlag(mode), true);
    }
    
    /**
     * Uses the same mode mapping as getCached, but a null result is returned as is, without any
     * default.
     */
    Object getCachedNoFallback(final int key, final int mode) {
        return this.lookup(key, toFlag(mode), false);
    }
    
    /**
     * Defaults are consulted only when useDefaults is true and the layered local lookup returned
     * null.
     */
    protected final Object lookup(final int key, final int mode, final boolean useDefaults) {
        final Object lookupLocal = this.lookupLocal(key, mode);
        if (!useDefaults) {
            return lookupLocal;
        }
        if (lookupLocal != null) {
            return lookupLocal;
        }
        return this.getDefaults().get(key);
    }
    
    private static int toFlag(final int mode) {
        if (mode == 1) {
            return 1;
        }
        return 0;
    }
    
    /**
     * Mode 2 reads only the storage attributes. Mode 1 prefers a non-null storage value; if there
     * is none but the storage attributes contain key 1000 or 50, it returns null without reading
     * this set's own entries. Example: mode 1, key 7 missing from storage, storage holds key 50,
     * so the result is null even when this set has key 7. With no loaded storage, any mode falls
     * through to the own entry.
     */
    private Object lookupLocal(final int key, final int mode) {
        if (mode == 2 && this.hasLoadedItems()) {
            return this.getStorage().getAttributes().get(key);
        }
        if (mode == 1 && this.hasLoadedItems()) {
            final ErrorInfo attributes = this.getStorage().getAttributes();
            final Object value = attributes.get(key);
            if (value != null) {
                return value;
            }
            if (attributes.contains(1000) || attributes.contains(50)) {
                return null;
            }
        }
        return this.get(key);
    }
    
    /**
     * A key of -1 fails the key >= 0 test in detach, so storage attributes are merged without
     * pruning any local entries.
     */
    void reset() {
        this.detach(-1, null);
    }
    
    /**
     * Pruning runs only when key is non-negative, the storage attributes hold that key directly
     * and keepKeys is non-null. Key 10010 is removed before copyTo and again after it, so the
     * storage reference is gone afterwards even if the copied attributes carried that key, and
     * also when no storage was attached.
     */
    protected final void detach(final int key, final int[] keepKeys) {
        final Section storage = this.getStorage();
        if (storage != null) {
            final ErrorInfo attributes = storage.getAttributes();
            if (key >= 0 && attributes.getDirect(key) != null && keepKeys != null) {
                this.removeUnlisted(keepKeys);
            }
            this.remove(10010);
            attributes.copyTo(this);
        }
        this.remove(10010);
    }
    
    // Drops every entry whose key is not in the sorted array; a null or empty array clears all.
    final void removeUnlisted(final int[] array) {
        if (array == null || array.length == 0) {
            this.clear();
            return;
        }
        // i advances only when an entry is kept, because removeAt shifts the later entries down
        // into position i.
        int i = 0;
        while (i < this.getCount()) {
            if (ArrayUtils.binarySearch(array, this.getKeyAt(i), 0, array.length) < 0) {
                this.removeAt(i);
            }
            else {
                ++i;
            }
        }
    }
    
    /**
     * Returns the own entry when it is non-null; otherwise it deep-clones the default for the key,
     * stores the clone locally and returns it, so later calls find the stored copy. The default
     * must be present and be an IStyleCopyable, since it is cast and dereferenced without checks.
     */
    protected final Object getOrCreate(final int key) {
        final Object value = this.get(key);
        if (value != null) {
            return value;
        }
        final IStyleCopyable styleCopyable = (IStyleCopyable)this.getDefaults().get(key);
        final IStyleCopyable copy = styleCopyable.deepClone();
        this.set(key, copy);
        return copy;
    }
    
    /**
     * True when a storage Section is attached but its attribute set is still empty.
     */
    final boolean hasUnloadedPart() {
        return this.getStorage() != null && !this.hasLoadedItems();
    }
    
    final boolean hasLoadedItems() {
        return this.getStorage() != null && this.getStorage().getAttributes().getCount() > 0;
    }
    
    final boolean hasSlot12() {
        final IndexedTextRun slot12 = this.getSlot12();
        return slot12 != null;
    }
    
    final boolean hasSlot14() {
        return this.getSlot14() != null;
    }
    
    final boolean hasAnyContent() {
        return this.hasLoadedItems() || this.hasSlot14() || this.hasSlot12() || this.hasSlot13() || this.hasSlot15();
    }
    
    final boolean hasSlot13() {
        final BorderFormat slot13 = this.getSlot13();
        return slot13 != null;
    }
    
    final boolean hasSlot15() {
        final BorderFormat slot15 = this.getSlot15();
        return slot15 != null;
    }
    
    final Section getStorage() {
        return (Section)this.getDirect(10010);
    }
    
    final void setStorage(final Section section) {
        this.set(10010, section);
    }
    
    final IndexedTextRun getSlot12() {
        return (IndexedTextRun)this.getDirect(12);
    }
    
    final IndexedTextRun getSlot14() {
        return (IndexedTextRun)this.getDirect(14);
    }
    
    final BorderFormat getSlot13() {
        return (BorderFormat)this.getDirect(13);
    }
    
    final BorderFormat getSlot15() {
        return (BorderFormat)this.getDirect(15);
    }
    
    /**
     * Without key 9999, which setRoot fills with a GraphKeyWrapper, this object is its own root.
     */
    final ErrorInfo getRoot() {
        if (this.contains(9999)) {
            return ((GraphKeyWrapper)this.get(9999)).getKey();
        }
        return this;
    }
    
    final void setRoot(final ErrorInfo errorInfo) {
        this.set(9999, new GraphKeyWrapper(errorInfo));
    }
}
