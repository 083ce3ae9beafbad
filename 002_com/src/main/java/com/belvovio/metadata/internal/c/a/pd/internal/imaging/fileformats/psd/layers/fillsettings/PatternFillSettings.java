/*
 * Holds pattern fill properties in its own fields, and each setter calls the base raiseChanged
 * only when the value actually changes, setAlignWithLayer excepted. Equality is checked per type:
 * exact for booleans and ints, StringUtils.equals for strings, Color.op_Inequality for the color,
 * a 1e-5 tolerance for scale and offsets, and reference identity for the pattern array and offset
 * object. A static helper builds descriptor nodes for a pattern fill from explicit arguments,
 * independent of any instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.ClassID;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.OSTypeStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.PtFlResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.BooleanStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.EnumeratedDescriptorStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.UnitStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p217.StructureFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.PatternOffset;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.DescriptorKeyList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

public class PatternFillSettings extends BaseFillSettings implements IPatternFillSettings
{
    private static final DescriptorKeyList descriptorKeys = new DescriptorKeyList(
            "PntT",
            "Clr ",
            "Ptrn",
            "Scl ",
            "Lnkd",
            "phase",
            "Nm  ",
            "Idnt");

    /**
     * Used by setScale and both offset setters. Example: a scale of 100 and a new value of
     * 100.000001 differ by 1e-6, which is below 1e-5, so nothing is stored and no event fires.
     */
    private static final double tolerance = 1e-5;

    private boolean linked = true;
    /**
     * The float literal widens to exactly 100.0.
     */
    private double scale = 100f;
    private String pointType;
    private String patternName;
    private String patternId;
    /**
     * Each instance gets its own offset and color objects. setColor copies into this color rather
     * than replacing the field.
     */
    private PatternOffset offset = new PatternOffset();
    private Color color = new Color();
    private int[] patternData;
    private int patternWidth;
    private int patternHeight;
    private boolean alignWithLayer = true;

    PatternFillSettings(PtFlResource resource)
    {
    }

    PatternFillSettings()
    {
    }

    public static PatternFillSettings create()
    {
        return new PatternFillSettings();
    }

    /**
     * Adds nodes in a fixed order: paint type enum, RGB color, name and id pair, scale unit,
     * linked flag, and phase offset from the point's x and y. No instance fields are read.
     */
    public static IGenericEnumerable<OSTypeStructure> generateLfx2ResourceNodes(
            String type,
            Color color,
            String name,
            String id,
            double scale,
            boolean linked,
            PointF offset)
    {
        List nodes = new List();

        nodes.addItem(new EnumeratedDescriptorStructure(new ClassID("PntT"), new ClassID("FrFl"), new ClassID(type)));
        nodes.addItem(StructureFactory.create(color.getR(), color.getG(), color.getB()));
        nodes.addItem(StructureFactory.create(name, id));

        UnitStructure sclr = new UnitStructure(new ClassID("Scl "));
        sclr.setValue(scale);
        nodes.addItem(sclr);

        BooleanStructure linkedNode = new BooleanStructure(new ClassID("Lnkd"));
        linkedNode.setValue(linked);
        nodes.addItem(linkedNode);

        nodes.addItem(PatternOffset.create("phase", offset.getX(), offset.getY()));

        return nodes;
    }

    public final Color getColor()
    {
        return this.color;
    }


    /**
     * Passes the stored color to value.CloneTo instead of reassigning the field, so the field
     * keeps pointing at the same Color object that getColor returns.
     */
    public final void setColor(Color value)
    {
        if (Color.op_Inequality(color, value))
        {
            value.CloneTo(color);
            raiseChanged();
        }
    }


    /**
     * Reports 2 for a pattern fill, where GradientFillSettings reports 1.
     */
    @Override
    public int getFillType()
    {
        return 2;
    }


    public final boolean getLinked()
    {
        return linked;
    }


    public final void setLinked(boolean value)
    {
        if (linked != value)
        {
            linked = value;
            raiseChanged();
        }
    }


    public final double getScale()
    {
        return scale;
    }


    public final void setScale(double value)
    {
        if (BitUtils.abs(scale - value) > tolerance)
        {
            scale = value;
            raiseChanged();
        }
    }


    public final boolean getAlignWithLayer()
    {
        return alignWithLayer;
    }


    /**
     * Unlike the other setters, this raises a change even when the value is unchanged.
     */
    public final void setAlignWithLayer(boolean value)
    {
        alignWithLayer = value;
        raiseChanged();
    }


    public final String getPointType()
    {
        return pointType;
    }


    /**
     * Compares through StringUtils.equals, so assigning an equal string raises nothing.
     */
    public final void setPointType(String value)
    {
        if (!StringUtils.equals(pointType, value))
        {
            pointType = value;
            raiseChanged();
        }
    }


    public final String getPatternName()
    {
        return patternName;
    }


    public final void setPatternName(String value)
    {
        if (!StringUtils.equals(patternName, value))
        {
            patternName = value;
            raiseChanged();
        }
    }


    public final String getPatternId()
    {
        return patternId;
    }


    public final void setPatternId(String value)
    {
        if (!StringUtils.equals(patternId, value))
        {
            patternId = value;
            raiseChanged();
        }
    }


    /**
     * Rounds the stored double offset with BitUtils.round and converts the result to int.
     */
    public final int getHorizontalOffset()
    {
        return TypeHelper.toInt(BitUtils.round(offset.getHorizontal()));
    }


    /**
     * Example: with a stored horizontal offset of 2.5 and a value of 3, the difference 0.5 exceeds
     * the tolerance, so 3 is stored and a change is raised. With a stored 3.0 and a value of 3,
     * nothing happens.
     */
    public final void setHorizontalOffset(int value)
    {
        if (BitUtils.abs(offset.getHorizontal() - value) > tolerance)
        {
            offset.setHorizontal((int) value);
            raiseChanged();
        }
    }


    public final int getVerticalOffset()
    {
        return TypeHelper.toInt(BitUtils.round(offset.getVertical()));
    }


    public final void setVerticalOffset(int value)
    {
        if (BitUtils.abs(offset.getVertical() - value) > tolerance)
        {
            offset.setVertical((int) value);
            raiseChanged();
        }
    }


    public final int[] getPatternData()
    {
        return patternData;
    }


    /**
     * Compares by reference, so passing the same array after editing it in place raises no change.
     */
    public final void setPatternData(int[] value)
    {
        if (patternData != value)
        {
            patternData = value;
            raiseChanged();
        }
    }


    public final int getPatternWidth()
    {
        return patternWidth;
    }


    public final void setPatternWidth(int value)
    {
        if (patternWidth != value)
        {
            patternWidth = value;
            raiseChanged();
        }
    }


    public final int getPatternHeight()
    {
        return patternHeight;
    }


    public final void setPatternHeight(int value)
    {
        if (patternHeight != value)
        {
            patternHeight = value;
            raiseChanged();
        }
    }


    /**
     * Returns the stored instance, not a copy.
     */
    public final PatternOffset getOffset()
    {
        return offset;
    }


    public final void setOffset(PatternOffset value)
    {
        // Compares by reference, so a different PatternOffset with equal values still replaces the
        // field and raises a change.
        if (offset != value)
        {
            offset = value;
            raiseChanged();
        }
    }
}
