/*
 * Declares the DXF entity with type code 88 and eleven parameters, group codes 90 to 93, 300, 40,
 * 140, 94, 62, 340 and 144. Each is created through ParameterFactory with this entity as owner,
 * and visitors are dispatched to the visit overload for this type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

public class ExtensionDictionary extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfEntity {
    public ExtensionDictionary() {
        setTypeCode(88);
        // Unlike the other entities here, this one passes an empty namespace string to every
        // create call.
        final String NameSpace = "";
        // The calls run in the order written, so the factory receives the codes in this order;
        // they are not sorted.
        com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory.create(90, this, NameSpace);
        com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory.create(91, this, NameSpace);
        com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory.create(92, this, NameSpace);
        com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory.create(93, this, NameSpace);
        com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory.create(300, this, NameSpace);
        com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory.create(40, this, NameSpace);
        com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory.create(140, this, NameSpace);
        com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory.create(94, this, NameSpace);
        com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory.create(62, this, NameSpace);
        com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory.create(340, this, NameSpace);
        com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory.create(144, this, NameSpace);
    }

    @Override
    public void accept(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}
