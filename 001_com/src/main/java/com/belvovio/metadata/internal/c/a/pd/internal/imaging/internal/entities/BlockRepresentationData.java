/*
 * Declares the DXF entity with type code 6 and two parameters, group codes 70 and 340, created
 * through ParameterFactory under the AcDbBlockRepresentationData namespace with this entity as
 * owner.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

public class BlockRepresentationData extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfEntity {

    public BlockRepresentationData() {
        setTypeCode(6);
        final String NameSpace = "AcDbBlockRepresentationData";
        com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory.create(70, this, NameSpace);
        com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory.create(340, this, NameSpace);
    }
}
