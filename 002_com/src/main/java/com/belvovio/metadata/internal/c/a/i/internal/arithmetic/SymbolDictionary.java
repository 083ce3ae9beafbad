/*
 * Keeps an ordered list of symbols numbered after those of an optional parent chain. baseIndex is
 * the parent's total count, read when the parent is linked; local symbols take indexes from
 * baseIndex upward, and lower indexes are resolved through the parent. loadFromParent clears the
 * dictionary and fills it by running a GenericRegionDecoder over the reader, with the given
 * dictionary as fallback parent.
 */
package com.belvovio.metadata.internal.c.a.i.internal.arithmetic;

import com.belvovio.metadata.internal.common.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.api.imaging.internal.Exceptions.ImageException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.common.api.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.common.api.imaging.system.collections.Generic.List;

/**
 * Symbol dictionary
 */
public class SymbolDictionary extends SymbolBase {
    private final List<SymbolBase> symbols = new List<>();
    private String name;
    private SymbolDictionary parent;
    private int baseIndex;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        if (!StringHelper.equalsOrdinal(name, value)) {
            name = value;
        }
    }

    public SymbolDictionary getParent() {
        return parent;
    }

    public void setParent(SymbolDictionary value) {
        if (parent != value) {
            // Strict mode: a non-null parent can only be set on an empty dictionary that has no
            // parent yet, else ImageException.
            setParentChecked(value, false);
        }
    }

    public int getBaseIndex() {
        return baseIndex;
    }

    public int getTotalCount() {
        return baseIndex + symbols.size();
    }

    public void loadFrom(BinaryReader reader) {
        loadFromParent(reader, null);
    }

    public void loadFromParent(BinaryReader reader, SymbolDictionary symbolDict) {
        reset();
        GenericRegionDecoder regionDecoder = new GenericRegionDecoder();
        regionDecoder.setSource(reader, symbolDict);
        regionDecoder.finishFrame(this);
    }

    public void reset() {
        setParent((SymbolDictionary) null);
        symbols.clear();
    }

    /**
     * state true skips both checks; null always clears the parent and resets baseIndex to 0.
     */
    public void setParentChecked(SymbolDictionary value, boolean state) {
        if (value == null) {
            parent = null;
            baseIndex = 0;
            return;
        }
        if (!state) {
            if (symbols.size() > 0) {
                throw new ImageException("Image cannot set");
            }
            if (parent != null) {
                throw new ImageException("Image cannot change");
            }
        }
        parent = value;
        baseIndex = value.getTotalCount();
    }

    int addSymbol(RowCursor value) {
        // A symbol may only refer to an index already present; the new symbol's index is returned,
        // e.g. 7 with baseIndex 5 and two local symbols.
        if (value.getParentIndex() >= getTotalCount()) {
            throw new ArgumentException("Image has bad parent shape.");
        }
        int count = baseIndex + symbols.size();
        symbols.addItem(value);
        return count;
    }

    public RowCursor getSymbol(int index) {
        RowCursor result;
        // With baseIndex 5, index 6 reads local entry 1 and index 3 goes to the parent.
        if (index >= baseIndex) {
            result = (RowCursor) (symbols.get_Item (index - baseIndex));
        } else {
            if (parent == null) {
                throw new ImageException("Image has bad number.");
            }
            result = parent.getSymbol(index);
        }
        return result;
    }
}
