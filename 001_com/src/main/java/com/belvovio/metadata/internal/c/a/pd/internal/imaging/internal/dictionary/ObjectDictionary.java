package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionary;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfEntity;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 * Contains entries for objects which are children of the dictionary object.
 */
public class ObjectDictionary extends DxfEntity {
    private ObjectList<ParameterBase> _entries;

    /**
     * Initializes a new instance of the {@link ObjectDictionary} class.
     */
    public ObjectDictionary() {
        // Type code 83 marks this entity as an object dictionary.
        this.setTypeCode(83);
        // Entries start as an empty list, so a dictionary with no children still iterates safely.
        this._entries = new ObjectList<ParameterBase>();
    }

    /**
     * Gets the object dictionary entries.
     *
     * @return Object dictionary entries.
     */
    public final ObjectList<ParameterBase> getEntries() {
        return this._entries;
    }

    /**
     * Sets the object dictionary entries.
     *
     * @param value Object dictionary entries to set.
     */
    public final void setEntries(ObjectList<ParameterBase> value) {
        this._entries = value;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        // Double dispatch to the dictionary-specific visitor method.
        visitor.visitObjectDictionary(this);
    }
}
