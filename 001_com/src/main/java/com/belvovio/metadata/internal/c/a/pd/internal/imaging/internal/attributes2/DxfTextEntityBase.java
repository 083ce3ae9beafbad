/*
 * Holds parameter slots shared by the text entities here: several flag parameters, a list of
 * extended tags, a base point, a scale and a block name, each exposed through plain getters and
 * setters. The constructor creates them all and registers the 280, 10/20/30, 40 and 2 values with
 * this entity under the AcDbXrecord subclass. Subclass constructors run afterwards and may replace
 * these objects, as DxfAttribute does with the block name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes2;

import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ExtrudedEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.GenericList;

public abstract class DxfTextEntityBase extends ExtrudedEntity
{
    private ShortParameter handleFlag;
    public final ShortParameter getHandleFlag()
    {
        return handleFlag;
    }

    public final void setHandleFlag(ShortParameter value)
    {
        handleFlag = value;
    }

    private ShortParameter textFlags;
    public final ShortParameter getTextFlags()
    {
        return textFlags;
    }

    public final void setTextFlags(ShortParameter value)
    {
        textFlags = value;
    }

    private ShortParameter genFlags;
    public final ShortParameter getGenFlags()
    {
        return genFlags;
    }

    public final void setGenFlags(ShortParameter value)
    {
        genFlags = value;
    }

    private ShortParameter drawFlags;
    public final ShortParameter getDrawFlags()
    {
        return drawFlags;
    }

    public final void setDrawFlags(ShortParameter value)
    {
        drawFlags = value;
    }

    /**
     * Starts as an empty list, so callers can add tags without a null check unless a setter
     * replaces it.
     */
    private GenericList<StringParameter> extendedTags;
    public final GenericList<StringParameter> getExtendedTags()
    {
        return extendedTags;
    }

    public final void setExtendedTags(GenericList<StringParameter> value)
    {
        extendedTags = value;
    }

    /**
     Base point (10, 20, 30).
    */
    private Point3D2 basePoint;
    public final Point3D2 getBasePoint()
    {
        return basePoint;
    }

    public final void setBasePoint(Point3D2 value)
    {
        basePoint = value;
    }

    /**
     Scale factor (40).
    */
    private DoubleParameter scale;
    public final DoubleParameter getScale()
    {
        return scale;
    }

    public final void setScale(DoubleParameter value)
    {
        scale = value;
    }

    /**
     Block name (2).
    */
    private StringParameter blockName;
    public final StringParameter getBlockName()
    {
        return blockName;
    }

    public final void setBlockName(StringParameter value)
    {
        blockName = value;
    }

    public DxfTextEntityBase()
    {
        // Made through ParameterFactory with this entity, code 280 and the AcDbXrecord subclass
        // name, like the scale and block name below.
        setHandleFlag((ShortParameter)ParameterFactory.create(280, this, "AcDbXrecord"));
        // Three separate ShortParameter objects all use code 70; none of them is registered here.
        setTextFlags(new ShortParameter(70));
        setGenFlags(new ShortParameter(70));
        setDrawFlags(new ShortParameter(70));
        setExtendedTags(new GenericList<StringParameter>());
        basePoint = Point3D2.of(10, 20, 30);
        // Registers the base point's 10/20/30 codes under AcDbXrecord.
        basePoint.saveTo("AcDbXrecord", this);
        scale = (DoubleParameter)ParameterFactory.create(40, this, "AcDbXrecord");
        // DxfAttribute swaps this for a new parameter in its own constructor, which runs after
        // this one.
        blockName = (StringParameter)ParameterFactory.create(2, this, "AcDbXrecord");
    }
}
