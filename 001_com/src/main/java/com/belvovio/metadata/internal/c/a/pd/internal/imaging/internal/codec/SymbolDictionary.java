/*
 * Stores symbols in a list whose global numbering starts at firstIndex. firstIndex is taken from
 * the parent's end index, so a parent chain forms one continuous index range and getSymbol walks
 * up the chain for lower indices. A parent must be attached before any symbol is added, and it can
 * change only through reset or the checked setter. decodeInto clears the dictionary and runs a
 * SegmentDecoder, which may attach the supplied dictionary as parent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SystemException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.containers.ISegmentContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;

/**
 * Describes a symbol dictionary
 */
public class SymbolDictionary extends Segment implements ISegmentContainer {
    /**
     * Local entries only; an entry at list position k has global index firstIndex + k.
     */
    private final ObjectList<Segment> segments = new ObjectList<Segment>();
    private String name;
    private SymbolDictionary parent;
    /**
     * Fixed when the parent is set and 0 without a parent.
     */
    private int firstIndex;

    /**
     * Returns a name for this instance
     *
     * @return string representing the name of the dictionary
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name
     *
     * @param value string to set the name to
     */
    public void setName(String value) {
        if (!StringHelper.equalsNullSafe(name, value)) {
            name = value;
        }
    }

    /**
     * Returns if symbol contains an external dictionary
     *
     * @return flag telling if symbol contains an external dictionary
     */
    @Override
    public boolean isExternal() {
        return false;
    }

    /**
     * Returns dictionary parent
     *
     * @return parent
     */
    public SymbolDictionary getParent() {
        return parent;
    }

    /**
     * Set dictionaries parent dictionary
     *
     * @param value SymbolDictionary representing the parent
     */
    public void setParent(SymbolDictionary value) {
        // Goes through the checked path, so attaching a parent throws once segments exist or a
        // different parent is set; passing null always clears.
        if (parent != value) {
            setParentChecked(value, false);
        }
    }

    /**
     * Gets the dictionary's first index
     *
     * @return returns first index
     */
    public int getFirstIndex() {
        return firstIndex;
    }

    /**
     * Returns the ending index of the dictionary
     *
     * @return end index integer
     */
    public int getEndIndex() {
        // E.g. firstIndex 12 with 5 local segments gives 17, which is also the index addSymbol
        // hands out next.
        return firstIndex + segments.size();
    }

    /**
     * Decodes the symbol dictionary from a binary reader
     *
     * @param reader reader wrapping the stream
     */
    @Override
    public void decode(BinaryReader reader) {
        decodeInto(reader, null);
    }

    /**
     * Decodes the symbol dictionary from a binary reader with an existing dictionary
     *
     * @param reader     The reader wrapped stream
     * @param dictionary The symbol dictionary
     */
    public void decodeInto(BinaryReader reader, SymbolDictionary dictionary) {
        // Clears the parent first, so any parent comes only from the stream's marker and the
        // dictionary argument.
        reset();
        SegmentDecoder decoder = new SegmentDecoder();
        decoder.initialize(reader, dictionary);
        decoder.handleFrameStart(this);
    }

    /**
     * Resets the symbol dictionary
     */
    public void reset() {
        // setParent(null) also puts firstIndex back to 0.
        setParent(null);
        segments.clear();
    }

    /**
     * Sets the parent dictionary
     *
     * @param value   parent value to be set
     * @param checked true to skip the checks on the current state
     */
    public void setParentChecked(SymbolDictionary value, boolean checked) {
        if (value == null) {
            parent = null;
            firstIndex = 0;
            return;
        }
        // Passing true skips both guards, letting a parent be swapped even after segments were
        // added.
        if (!checked) {
            if (this.segments.size() > 0) {
                throw new SystemException("Image cannot set");
            }
            if (parent != null) {
                throw new SystemException("Image cannot change");
            }
        }
        parent = value;
        // Read once: symbols added to the parent later do not move this dictionary's firstIndex.
        firstIndex = value.getEndIndex();
    }

    /**
     * Adds a symbol to the dictionary
     *
     * @param symbol symbol to be added
     * @return index position of the symbol
     */
    int addSymbol(Symbol symbol) {
        // The symbol's own index must lie below the current end index. The return value is the
        // global index of the new entry, e.g. firstIndex 12 with 3 segments returns 15.
        if (symbol.getIndex() >= getEndIndex()) {
            throw new ArgumentException("Image bad parent shape");
        }
        int result = this.firstIndex + this.segments.size();
        this.segments.addItem(symbol);
        return result;
    }

    /**
     * Get the symbol at the given index
     *
     * @param index position of the symbol to get
     * @return Symbol on the given index
     */
    public Symbol getSymbol(int index) {
        // Local lookup by offset, e.g. index 14 with firstIndex 12 reads segments[2].
        if (index >= firstIndex) {
            return (Symbol) this.segments.get_Item(index - firstIndex);
        }

        // Indices below firstIndex need a parent; without one the lookup throws.
        if (parent == null) {
            throw new SystemException("Image bad number");
        }
        return parent.getSymbol(index);
    }
}
