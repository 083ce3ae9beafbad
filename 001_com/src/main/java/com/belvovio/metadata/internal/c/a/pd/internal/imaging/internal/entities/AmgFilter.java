/*
 * Declares the DXF entity with type code 24 and seven parameters, group codes 70, 1 to 5 and 290,
 * each created through ParameterFactory under the AcAmgFilterDat namespace.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

/**
 * AcAmgFilterDat entity.
 */
public class AmgFilter extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfEntity {

    public AmgFilter() {
        setTypeCode(24);
        final String NameSpace = "AcAmgFilterDat";
        // Each call passes this entity and the namespace and discards the result, so the parameter
        // reaches the entity only through what the factory does with that owner argument.
        com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory.create(70, this, NameSpace);
        com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory.create(1, this, NameSpace);
        com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory.create(2, this, NameSpace);
        com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory.create(3, this, NameSpace);
        com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory.create(4, this, NameSpace);
        com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory.create(5, this, NameSpace);
        com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory.create(290, this, NameSpace);
    }
}
