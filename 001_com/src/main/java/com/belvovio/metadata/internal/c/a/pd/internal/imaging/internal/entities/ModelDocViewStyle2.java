/*
 * Entity with record type code 0x4e whose constructor creates three parameters for codes 3, 70 and
 * 290 under the AcDbModelDocViewStyle subclass. It also holds a separate list of integer-keyed
 * parameter entries for view styles, and visitors are dispatched to the overload for this type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;

public class ModelDocViewStyle2 extends DxfEntity {
    private ObjectList<DictionaryEntry2<Integer, ParameterBase>> viewStyles;

    public ModelDocViewStyle2() {
        this.setViewStyles(new ObjectList<DictionaryEntry2<Integer, ParameterBase>>());
        String subclass = "AcDbModelDocViewStyle";
        this.setRecordTypeCode(0x4e);
        // The return values are not kept, so no accessor on this class reads these three
        // parameters.
        ParameterFactory.create(3, this, subclass);
        ParameterFactory.create(70, this, subclass);
        ParameterFactory.create(290, this, subclass);
    }

    public final ObjectList<DictionaryEntry2<Integer, ParameterBase>> getViewStyles() {
        return this.viewStyles;
    }

    public final void setViewStyles(ObjectList<DictionaryEntry2<Integer, ParameterBase>> value) {
        this.viewStyles = value;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}
