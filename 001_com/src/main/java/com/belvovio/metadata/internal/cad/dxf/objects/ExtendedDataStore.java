/*
 * Keeps extended data as lists of tags keyed by integer group code, beside a string-to-string map.
 * Both containers are exposed directly through getters. getCountValue reads only the code-1 entry
 * and yields the parsed EnumType value as an int. The constructor creates both containers and then
 * an Owner that points back to this store.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

import com.belvovio.metadata.internal.cad.core.imaging.internal.containers.IndexedMap;
import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.StringTag;
import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.Tag;
import com.belvovio.metadata.internal.cad.core.imaging.internal.enums.EnumType;
import com.belvovio.metadata.internal.cad.core.imaging.internal.text.StringConcat;
import com.belvovio.metadata.internal.cad.core.imaging.internal.runtime.ColorMath;
import com.belvovio.metadata.internal.cad.core.imaging.system.NamedEnum;
import com.belvovio.metadata.internal.cad.core.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.cad.core.imaging.system.collections.Generic.ObjectList;

public class ExtendedDataStore {
    private final IndexedMap<ObjectList<Tag>> entriesByCode;
    private final ItemMap<String, String> stringMap;
    private final Owner ownerRef;

    public ExtendedDataStore() {
        this.stringMap = new ItemMap<String, String>();
        this.entriesByCode = new IndexedMap<ObjectList<Tag>>();
        // The maps are assigned before Owner receives this, so the store it references already has
        // both containers set.
        this.ownerRef = new Owner(this);
    }

    public final IndexedMap<ObjectList<Tag>> getEntriesByCode() {
        return this.entriesByCode;
    }

    public final ItemMap<String, String> getStringMap() {
        return this.stringMap;
    }

    public final int getCountValue() {
        // Parses the single string tag stored under code 1 as an EnumType value; 0 when missing or invalid
        if (!this.entriesByCode.hasIndex(1)) {
            return 0;
        }
        ObjectList<Tag> codeEntries = this.entriesByCode.get(1);
        // A null list or any size other than one, such as an empty list or two duplicate code-1
        // tags, yields 0.
        if (codeEntries == null || codeEntries.size() != 1) {
            return 0;
        }
        // A null result from the cast is handled as 0, the same as empty or null text.
        StringTag countText = ColorMath.cast(codeEntries.get_Item(0), StringTag.class);
        if (countText == null || StringConcat.isNullOrEmpty(countText.getValue())) {
            return 0;
        }
        // Any RuntimeException from parsing, for example text that names no EnumType constant,
        // becomes 0 instead of propagating.
        try {
            return (int) NamedEnum.parse(ColorMath.typeOf(EnumType.class), countText.getValue());
        } catch (RuntimeException ignored) {
            return 0;
        }
    }

    /**
     * Holds a reference back to the store that created it, passed in through the constructor.
     */
    public static class Owner {
        private final ExtendedDataStore owner;

        public Owner(final ExtendedDataStore owner) {
            this.owner = owner;
        }
    }
}
