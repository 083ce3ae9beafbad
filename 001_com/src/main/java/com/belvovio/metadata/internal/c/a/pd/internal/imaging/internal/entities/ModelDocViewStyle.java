/*
 * Builds a visitable DxfEntity with type code 95: the constructor creates three
 * AcDbModelDocViewStyle parameters (codes 70, 3 and 290) and an empty list of integer-keyed
 * parameter entries, which callers read or replace through the accessors, and accept passes the
 * object to a visitor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;

/**
 * Represents model document view style object
 */
public class ModelDocViewStyle extends DxfEntity {
    /*
        ModelDocViewStyle and ModelDocViewStyle 3D
    */

    private ObjectList<DictionaryEntry2<Integer, ParameterBase>> viewStyles;

    /**
     * Returns the list itself, not a copy, so entries added through it change this object.
     */
    public final ObjectList<DictionaryEntry2<Integer, ParameterBase>> getViewStyles() {
        return viewStyles;
    }

    public final void setViewStyles(ObjectList<DictionaryEntry2<Integer, ParameterBase>> value) {
        viewStyles = value;
    }

    public ModelDocViewStyle() {
        setTypeCode(95);
        String subclass = "AcDbModelDocViewStyle";
        // The parameters returned here are not kept, so this class has no accessor for codes 70, 3
        // and 290.
        ParameterFactory.create(70, this, subclass); // flags
        ParameterFactory.create(3, this, subclass); //style sheet
        ParameterFactory.create(290, this, subclass); //conditionalToStandard

        setViewStyles(new ObjectList<DictionaryEntry2<Integer, ParameterBase>>());
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}
