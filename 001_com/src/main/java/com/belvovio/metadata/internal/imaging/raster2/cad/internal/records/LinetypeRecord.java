package com.belvovio.metadata.internal.imaging.raster2.cad.internal.records;

import com.belvovio.metadata.internal.imaging.raster2.cad.internal.geometry.PointList;
import com.belvovio.metadata.internal.cad.dxf.objects.AbstractDbObject;
import com.belvovio.metadata.internal.imaging.raster2.cad.internal.tags.DoubleTag;
import com.belvovio.metadata.internal.imaging.raster2.cad.internal.tags.Int16Tag;
import com.belvovio.metadata.internal.imaging.raster2.cad.internal.tags.StringTag;
import com.belvovio.metadata.internal.imaging.raster2.cad.internal.tags.TagFactory;
import com.belvovio.metadata.internal.imaging.raster2.cad.system.collections.Generic.ObjectList;

/**
 * Linetype table record. Scalar tags come from the factory; the per-element lists and point lists
 * start empty and are filled by callers.
 */
public class LinetypeRecord extends AbstractDbObject {
    // <summary>
    //     Initializes a new instance of the <see cref="LinetypeRecord" /> class.
    // </summary>
    public LinetypeRecord() {
        final String tagClassName = "AcDbLinetypeTableRecord";

        this.name = (StringTag) TagFactory.create(2, this, tagClassName);
        this.flags = (Int16Tag) TagFactory.create(70, this, tagClassName);
        this.comment = (StringTag) TagFactory.create(3, this, tagClassName);
        this.alignment = (Int16Tag) TagFactory.create(72, this, tagClassName);
        this.dashCount = (Int16Tag) TagFactory.create(73, this, tagClassName);
        this.patternLength = (DoubleTag) TagFactory.create(40, this, tagClassName);
        // These two codes are registered under AcDbSymbolTable rather than this record's own
        // marker, and no field keeps their tags.
        TagFactory.create(5, this, "AcDbSymbolTable");
        TagFactory.create(330, this, "AcDbSymbolTable");

        // These lists are plain collections and are not built through the factory with this
        // record.
        this.dashLengths = new ObjectList<>();
        this.dashShapeNumbers = new ObjectList<>();
        this.dashShapeFlags = new ObjectList<>();
        this.dashTexts = new ObjectList<>();
        this.dashOffsets = new ObjectList<>();
        this.dashScales = new ObjectList<>();
        this.patternOffsetsX = new ObjectList<>();
        this.patternOffsetsY = new ObjectList<>();
        this.dashStyleNames = new ObjectList<>();
        this.dashPoints = new PointList();
        this.shapePoints = new PointList();
        this.shapeOffsets = new PointList();
    }

    // <summary>Gets the shape offset points.</summary>
    private PointList shapeOffsets;

    public final PointList getShapeOffsets() {
        return this.shapeOffsets;
    }

    // <summary>Gets the shape points.</summary>
    private PointList shapePoints;

    public final PointList getShapePoints() {
        return this.shapePoints;
    }

    // <summary>Gets the dash points.</summary>
    private PointList dashPoints;

    /**
     * Returns the live point list, as the shape point and shape offset getters also do.
     */
    public final PointList getDashPoints() {
        return this.dashPoints;
    }

    // <summary>
    //     code 72
    //     The alignment code value is always 65, the ASCII code for A
    // </summary>
    private final Int16Tag alignment;

    public final short getAlignment() {
        return this.alignment.getValue();
    }

    /**
     * Any short is accepted; 65 is the value the field comment names.
     */
    public final void setAlignment(short value) {
        this.alignment.setValue(value);
    }

    // <summary>
    //     codes 49 + (+74)
    //     Dash or dot length
    // </summary>
    private ObjectList<DoubleTag> dashLengths;

    /**
     * Returns the live list. Adding to it does not update dashCount or patternLength.
     */
    public final ObjectList<DoubleTag> getDashLengths() {
        return this.dashLengths;
    }

    // <summary>
    //     code 3
    //     Textual description of the linetype
    // </summary>
    private final StringTag comment;

    public final String getComment() {
        return this.comment.getValue();
    }

    public final void setComment(String value) {
        this.comment.setValue(value);
    }

    // <summary>
    //     code 70
    //     Standard flag values (bit-coded values)
    //     64 = If set, this is xlinetype
    // </summary>
    private final Int16Tag flags;

    public final short getFlags() {
        return this.flags.getValue();
    }

    // <summary>
    //     code 75 + (74 + 76)
    //     Shape number
    //     If negative, this complex linetype element is a text string, and the number represents the absolute value of the index into the
    //     LTYPESHP font.
    // </summary>
    private ObjectList<Int16Tag> dashShapeNumbers;

    /**
     * A negative entry marks a text element. For example, -3 refers to index 3.
     */
    public final ObjectList<Int16Tag> getDashShapeNumbers() {
        return this.dashShapeNumbers;
    }

    // <summary>
    //     code 2
    //     Name of linetype
    // </summary>
    private final StringTag name;

    public final String getName() {
        return this.name.getValue();
    }

    public final void setName(String value) {
        this.name.setValue(value);
    }

    // <summary>
    //     code 73
    //     The number of linetype elements
    // </summary>
    private final Int16Tag dashCount;

    public final short getDashCount() {
        return this.dashCount.getValue();
    }

    /**
     * Nothing here keeps this count in step with the list sizes, so callers set both. For example,
     * set 2 after adding two dash lengths.
     */
    public final void setDashCount(short value) {
        this.dashCount.setValue(value);
    }

    // <summary>
    //     codes 46 + (+75)
    //     X offset
    // </summary>
    private ObjectList<DoubleTag> patternOffsetsX;

    public final ObjectList<DoubleTag> getPatternOffsetsX() {
        return this.patternOffsetsX;
    }

    // <summary>
    //     codes 46 + (+75)
    //     Y offset
    // </summary>
    private ObjectList<DoubleTag> patternOffsetsY;

    public final ObjectList<DoubleTag> getPatternOffsetsY() {
        return this.patternOffsetsY;
    }

    // <summary>
    //     code 40
    //     Total pattern length
    // </summary>
    private final DoubleTag patternLength;

    public final double getPatternLength() {
        return this.patternLength.getValue();
    }

    /**
     * The pattern length is not derived from the dash lengths here. In DXF it is the sum of their
     * absolute values: dashes of 0.5 and -0.25 give 0.75.
     */
    public final void setPatternLength(double value) {
        this.patternLength.setValue(value);
    }

    // <summary>
    //     codes 44 + (+75)
    //     Dash or dot scale values
    //     If the code 74 value is 2, these values are included (one set per pair of values).
    // </summary>
    private ObjectList<DoubleTag> dashScales;

    /**
     * Like the other per-element lists, this one is returned live and never checked against
     * dashCount.
     */
    public final ObjectList<DoubleTag> getDashScales() {
        return this.dashScales;
    }

    // <summary>
    //     code 47 + (+75)
    //     Dash or dot offset values
    //     If the code 74 value is 2, these values are included (one set per pair of values).
    // </summary>
    private ObjectList<DoubleTag> dashOffsets;

    public final ObjectList<DoubleTag> getDashOffsets() {
        return this.dashOffsets;
    }

    // <summary>
    //     code 74 + (+75)
    //     Shape flag (bit-coded values)
    //     1 = Shape
    //     2 = Text
    //     4 = Uniform scaling (value is 0 when all are 0, if one is 1, the value is 1)
    //     8 = X offset
    //     16 = Y offset
    //     If the code 75 value is 2, these values are included (one set per pair of values).
    // </summary>
    private ObjectList<Int16Tag> dashShapeFlags;

    public final ObjectList<Int16Tag> getDashShapeFlags() {
        return this.dashShapeFlags;
    }

    // <summary>
    //     code 9 + (+75)
    //     Complex linetype element text string
    // </summary>
    private ObjectList<StringTag> dashTexts;

    public final ObjectList<StringTag> getDashTexts() {
        return this.dashTexts;
    }

    // <summary>
    //     code 340 + (+75)
    //     Shape style handle (shape name if DIMTXSTY = 0; text style name if DIMTXSTY = 1)
    //     If the code 76 value is 2, these values are included (one set per pair of values).
    // </summary>
    private ObjectList<StringTag> dashStyleNames;

    public final ObjectList<StringTag> getDashStyleNames() {
        return this.dashStyleNames;
    }
}
