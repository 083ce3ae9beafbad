/*
 * Turns a text into an int code. A name that parses as an IntegerCollection value and is defined
 * is returned as is. Otherwise the lower-cased text is looked up in a small name table, with 1 as
 * the default.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiling;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.options.IntegerCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Provides metadata type extraction.
 */
public class MetadataTypeResolver {
    /**
     * Keys are stored lower-case because every lookup lower-cases the text first.
     */
    private Dictionary2<String, Integer> typeNames;

    public MetadataTypeResolver() {
        initTypeNames();
    }

    /**
     * Resolves metadata type.
     *
     * @return Resolved metadata type if any.
     */
    public final int resolve(String value) {
        try {
            int code = (int) EnumBase.parse(TypeCast.getTypeDescriptor(IntegerCollection.class), value, true);
            if (EnumBase.isDefined(TypeCast.getTypeDescriptor(IntegerCollection.class), code))
                return code;
            if (!this.typeNames.containsKey(StringHelper.toLowerInvariant(value)))
                return 1;
            return ((Integer) this.typeNames.get_Item(StringHelper.toLowerInvariant(value))).intValue();
        } catch (RuntimeException e) {
            if (this.typeNames.containsKey(StringHelper.toLowerInvariant(value)))
                return ((Integer) this.typeNames.get_Item(StringHelper.toLowerInvariant(value))).intValue();
            return 1;
        }
    }

    private void initTypeNames() {
        this.typeNames = new Dictionary2<String, Integer>();
        this.typeNames.addItem("person", Integer.valueOf(0));
    }
}
