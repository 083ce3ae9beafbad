package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgReader;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

/**
 * Represents the dimension style
 */
public class DimStyle {
    /**
     * Dimension style flags
     */
    private IntegerParameter dimStyleFlags = new IntegerParameter(90);

    /**
     * Dimension style count
     */
    private IntegerParameter dimStyleCount = new IntegerParameter(91);

    /**
     * Dimension style index
     */
    private IntegerParameter dimStyleIndex = new IntegerParameter(92);

    /**
     * Dimension color
     */
    private ShortParameter dimColor = new ShortParameter(63);

    /**
     * Dimension layer
     */
    private StringParameter dimLayer = new StringParameter(8);

    /**
     * Dimension line type
     */
    private StringParameter dimLinetype = new StringParameter(6);

    /**
     * Dimension scale
     */
    private DoubleParameter dimScale = new DoubleParameter(40);

    /**
     * Dimension text style
     */
    private StringParameter dimTextStyle = new StringParameter(1);

    /**
     * Dimension line weight
     */
    private ShortParameter dimLineweight = new ShortParameter(370);

    /**
     * Dimension tolerance
     */
    private ShortParameter dimTolerance = new ShortParameter(70);

    /**
     * Dimension limits
     */
    private ShortParameter dimLimits = new ShortParameter(71);

    /**
     * Dimension alignment
     */
    private ShortParameter dimAlignment = new ShortParameter(72);

    /**
     * Dimension block name
     */
    private StringParameter dimBlockName = new StringParameter(2);

    /**
     * Dimension arrow size
     */
    private DoubleParameter dimArrowSize = new DoubleParameter(41);

    /**
     * Dimension extension offset
     */
    private DoubleParameter dimExtOffset = new DoubleParameter(42);

    /**
     * Dimension text offset
     */
    private DoubleParameter dimTextOffset = new DoubleParameter(43);

    /**
     * Dimension decimal places
     */
    private StringParameter dimDecimalPlaces = new StringParameter(3);

    /**
     * Gets the dimension style flags
     */
    public final IntegerParameter getDimStyleFlags() {
        return dimStyleFlags;
    }

    /**
     * Sets the dimension style flags
     */
    public final void setDimStyleFlags(IntegerParameter value) {
        dimStyleFlags = value;
    }

    /**
     * Gets the dimension style count
     */
    public final IntegerParameter getDimStyleCount() {
        return dimStyleCount;
    }

    /**
     * Sets the dimension style count
     */
    public final void setDimStyleCount(IntegerParameter value) {
        dimStyleCount = value;
    }

    /**
     * Gets the dimension style index
     */
    public final IntegerParameter getDimStyleIndex() {
        return dimStyleIndex;
    }

    /**
     * Sets the dimension style index
     */
    public final void setDimStyleIndex(IntegerParameter value) {
        dimStyleIndex = value;
    }

    /**
     * Gets the dimension color
     */
    public final ShortParameter getDimColor() {
        return dimColor;
    }

    /**
     * Sets the dimension color
     */
    public final void setDimColor(ShortParameter value) {
        dimColor = value;
    }

    /**
     * Gets the dimension layer
     */
    public final StringParameter getDimLayer() {
        return dimLayer;
    }

    /**
     * Sets the dimension layer
     */
    public final void setDimLayer(StringParameter value) {
        dimLayer = value;
    }

    /**
     * Gets the dimension line type
     */
    public final StringParameter getDimLinetype() {
        return dimLinetype;
    }

    /**
     * Sets the dimension line type
     */
    public final void setDimLinetype(StringParameter value) {
        dimLinetype = value;
    }

    /**
     * Gets the dimension scale
     */
    public final DoubleParameter getDimScale() {
        return dimScale;
    }

    /**
     * Sets the dimension scale
     */
    public final void setDimScale(DoubleParameter value) {
        dimScale = value;
    }

    /**
     * Gets the dimension text style
     */
    public final StringParameter getDimTextStyle() {
        return dimTextStyle;
    }

    /**
     * Sets the dimension text style
     */
    public final void setDimTextStyle(StringParameter value) {
        dimTextStyle = value;
    }

    /**
     * Gets the dimension line weight
     */
    public final ShortParameter getDimLineweight() {
        return dimLineweight;
    }

    /**
     * Sets the dimension line weight
     */
    public final void setDimLineweight(ShortParameter value) {
        dimLineweight = value;
    }

    /**
     * Gets the dimension tolerance
     */
    public final ShortParameter getDimTolerance() {
        return dimTolerance;
    }

    /**
     * Sets the dimension tolerance
     */
    public final void setDimTolerance(ShortParameter value) {
        dimTolerance = value;
    }

    /**
     * Gets the dimension limits
     */
    public final ShortParameter getDimLimits() {
        return dimLimits;
    }

    /**
     * Sets the dimension limits
     */
    public final void setDimLimits(ShortParameter value) {
        dimLimits = value;
    }

    /**
     * Gets the dimension alignment
     */
    public final ShortParameter getDimAlignment() {
        return dimAlignment;
    }

    /**
     * Sets the dimension alignment
     */
    public final void setDimAlignment(ShortParameter value) {
        dimAlignment = value;
    }

    /**
     * Gets the dimension block name
     */
    public final StringParameter getDimBlockName() {
        return dimBlockName;
    }

    /**
     * Sets the dimension block name
     */
    public final void setDimBlockName(StringParameter value) {
        dimBlockName = value;
    }

    /**
     * Gets the dimension arrow size
     */
    public final DoubleParameter getDimArrowSize() {
        return dimArrowSize;
    }

    /**
     * Sets the dimension arrow size
     */
    public final void setDimArrowSize(DoubleParameter value) {
        dimArrowSize = value;
    }

    /**
     * Gets the dimension extension offset
     */
    public final DoubleParameter getDimExtOffset() {
        return dimExtOffset;
    }

    /**
     * Sets the dimension extension offset
     */
    public final void setDimExtOffset(DoubleParameter value) {
        dimExtOffset = value;
    }

    /**
     * Gets the dimension text offset
     */
    public final DoubleParameter getDimTextOffset() {
        return dimTextOffset;
    }

    /**
     * Sets the dimension text offset
     */

    public final void setDimTextOffset(DoubleParameter value) {
        dimTextOffset = value;
    }

    /**
     * Gets the dimension decimal places
     */
    public final StringParameter getDimDecimalPlaces() {
        return dimDecimalPlaces;
    }

    /**
     * Sets the dimension decimal places
     */
    public final void setDimDecimalPlaces(StringParameter value) {
        dimDecimalPlaces = value;
    }

    /**
     * Reads the dimension style
     */
    public final DwgObject readFrom(DwgObject dwgObject, DwgReader reader) {
        // Each group code is optional, but the codes are matched only in this fixed order. A code
        // that comes after a later one has already been read is not consumed here.
        DwgObject obj = dwgObject;
        // A matched code consumes its object and advances the reader. An unmatched code leaves obj
        // unchanged for the next test.
        if (obj.getCode() == 90) {
            dimStyleFlags.readFrom(obj);
            obj = reader.nextObject();
        }
        if (obj.getCode() == 91) {
            dimStyleCount.readFrom(obj);
            obj = reader.nextObject();
        }
        if (obj.getCode() == 92) {
            dimStyleIndex.readFrom(obj);
            obj = reader.nextObject();
        }
        if (obj.getCode() == 63) {
            dimColor.readFrom(obj);
            obj = reader.nextObject();
        }
        if (obj.getCode() == 8) {
            dimLayer.readFrom(obj);
            obj = reader.nextObject();
        }
        if (obj.getCode() == 6) {
            dimLinetype.readFrom(obj);
            obj = reader.nextObject();
        }
        if (obj.getCode() == 40) {
            dimScale.readFrom(obj);
            obj = reader.nextObject();
        }
        if (obj.getCode() == 1) {
            dimTextStyle.readFrom(obj);
            obj = reader.nextObject();
        }
        if (obj.getCode() == 370) {
            dimLineweight.readFrom(obj);
            obj = reader.nextObject();
        }
        // Codes 70 to 72 follow 370 in this sequence. A 70 that comes before 370 ends this read
        // without setting tolerance.
        if (obj.getCode() == 70) {
            dimTolerance.readFrom(obj);
            obj = reader.nextObject();
        }
        if (obj.getCode() == 71) {
            dimLimits.readFrom(obj);
            obj = reader.nextObject();
        }
        if (obj.getCode() == 72) {
            dimAlignment.readFrom(obj);
            obj = reader.nextObject();
        }
        if (obj.getCode() == 2) {
            dimBlockName.readFrom(obj);
            obj = reader.nextObject();
        }
        if (obj.getCode() == 41) {
            dimArrowSize.readFrom(obj);
            obj = reader.nextObject();
        }
        if (obj.getCode() == 42) {
            dimExtOffset.readFrom(obj);
            obj = reader.nextObject();
        }
        if (obj.getCode() == 43) {
            dimTextOffset.readFrom(obj);
            obj = reader.nextObject();
        }
        if (obj.getCode() == 3) {
            dimDecimalPlaces.readFrom(obj);
            obj = reader.nextObject();
        }
        // The first object not consumed here is returned, so the caller continues reading from
        // that object.
        return obj;
    }
}
