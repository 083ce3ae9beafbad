/*
 * Defines an entity that holds break data. The constructor sets a type code, registers three
 * parameter codes with ParameterFactory under the "AcDbBreakData" subclass name, and starts with
 * an empty list of break entries. Visitors reach it through one visitEntity call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.IDxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;

public class BreakData extends DxfEntity
{
    /**
     * Each inner list holds the parameters of one break entry. It starts as an empty list, not
     * null, but the setter can replace it with any value.
     */
    private ObjectList<ObjectList<ParameterBase>> breakDataList;

    public BreakData()
    {
        super();
        this.setTypeCode(30);
        // Codes 70, 330 and 90 are each bound to this instance under the same subclass name.
        ParameterFactory.registerParameter(70, this, "AcDbBreakData");
        ParameterFactory.registerParameter(330, this, "AcDbBreakData");
        ParameterFactory.registerParameter(90, this, "AcDbBreakData");
        breakDataList = new ObjectList<ObjectList<ParameterBase>>();
    }

    public final ObjectList<ObjectList<ParameterBase>> getBreakDataList()
    {
        return this.breakDataList;
    }

    public final void setBreakDataList(ObjectList<ObjectList<ParameterBase>> value)
    {
        this.breakDataList = value;
    }

    @Override
    public void accept(IDxfEntityVisitor visitor)
    {
        visitor.visitEntity(this);
    }
}
