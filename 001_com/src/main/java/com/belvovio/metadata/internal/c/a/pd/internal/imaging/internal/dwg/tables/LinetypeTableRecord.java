/*
 * Holds one linetype table record. Its scalar properties live in typed parameter objects that
 * ParameterFactory creates with this record as owner. The dash, shape, text, angle and scale
 * columns are plain lists, and three IntSet fields are held as they are. The constructor builds
 * every parameter and every empty collection, so the getters work on a fresh instance. Scalar
 * accessors read and write through the parameter objects, list and set accessors expose or replace
 * the stored references, and accept hands the record to a visitor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class LinetypeTableRecord extends CadTableRecord {
    private final StringParameter description;
    public final String getDescription() {
        return description.getValue();
    }

    public final void setDescription(String value) {
        description.setValue(value);
    }

    private final StringParameter name;
    public final String getName() {
        return name.getValue();
    }

    public final void setName(String value) {
        name.setValue(value);
    }

    /**
     * Flags and the alignment code come back as raw shorts; no bits or values are interpreted
     * here.
     */
    private final ShortParameter flags;
    public final short getFlags() {
        return flags.getValue();
    }

    public final void setFlags(short value) {
        flags.setValue(value);
    }

    private final ShortParameter alignmentCode;
    public final short getAlignmentCode() {
        return alignmentCode.getValue();
    }

    public final void setAlignmentCode(short value) {
        alignmentCode.setValue(value);
    }

    /**
     * Each list setter stores the caller's list reference, and each getter returns the stored list
     * itself, so editing the returned list changes the record. If a setter is passed null, its
     * getter then returns null.
     */
    private ObjectList<DoubleParameter> dashes;
    public final ObjectList<DoubleParameter> getDashes() {
        return dashes;
    }

    public final void setDashes(ObjectList<DoubleParameter> value) {
        dashes = value;
    }

    private ObjectList<ShortParameter> shapeCodes;
    public final ObjectList<ShortParameter> getShapeCodes() {
        return shapeCodes;
    }

    public final void setShapeCodes(ObjectList<ShortParameter> value) {
        shapeCodes = value;
    }

    /**
     * The dash count is stored on its own and is never derived from or checked against the size of
     * dashes or any other list. A caller that edits the lists has to set it separately.
     */
    private final ShortParameter dashCount;
    public final short getDashCount() {
        return dashCount.getValue();
    }

    public final void setDashCount(short value) {
        dashCount.setValue(value);
    }

    private final DoubleParameter patternLength;
    public final double getPatternLength() {
        return patternLength.getValue();
    }

    public final void setPatternLength(double value) {
        patternLength.setValue(value);
    }

    private ObjectList<DoubleParameter> dashOffsets;
    public final ObjectList<DoubleParameter> getDashOffsets() {
        return dashOffsets;
    }

    public final void setDashOffsets(ObjectList<DoubleParameter> value) {
        dashOffsets = value;
    }

    private ObjectList<DoubleParameter> dashShapes;
    public final ObjectList<DoubleParameter> getDashShapes() {
        return dashShapes;
    }

    public final void setDashShapes(ObjectList<DoubleParameter> value) {
        dashShapes = value;
    }

    private ObjectList<ShortParameter> shapeFlags;
    public final ObjectList<ShortParameter> getShapeFlags() {
        return shapeFlags;
    }

    public final void setShapeFlags(ObjectList<ShortParameter> value) {
        shapeFlags = value;
    }

    private ObjectList<StringParameter> textStrings;
    public final ObjectList<StringParameter> getTextStrings() {
        return textStrings;
    }

    public final void setTextStrings(ObjectList<StringParameter> value) {
        textStrings = value;
    }

    private ObjectList<DoubleParameter> dashAngles;
    public final ObjectList<DoubleParameter> getDashAngles() {
        return dashAngles;
    }

    public final void setDashAngles(ObjectList<DoubleParameter> value) {
        dashAngles = value;
    }

    private ObjectList<DoubleParameter> dashScales;
    public final ObjectList<DoubleParameter> getDashScales() {
        return dashScales;
    }

    public final void setDashScales(ObjectList<DoubleParameter> value) {
        dashScales = value;
    }

    private ObjectList<StringParameter> embeddedTexts;
    public final ObjectList<StringParameter> getEmbeddedTexts() {
        return embeddedTexts;
    }

    public final void setEmbeddedTexts(ObjectList<StringParameter> value) {
        embeddedTexts = value;
    }

    /**
     * The three IntSet fields follow the same rule as the lists: the setter stores the reference
     * it is given and the getter returns that same reference.
     */
    private IntSet shapeData;
    public final IntSet getShapeData() {
        return shapeData;
    }

    public final void setShapeData(IntSet value) {
        shapeData = value;
    }

    private IntSet scaleData;
    public final IntSet getScaleData() {
        return scaleData;
    }

    public final void setScaleData(IntSet value) {
        scaleData = value;
    }

    private IntSet extensionData;
    public final IntSet getExtensionData() {
        return extensionData;
    }

    public final void setExtensionData(IntSet value) {
        extensionData = value;
    }

    /**
     * The final fields must be assigned here. They are created in this order (name, flags,
     * description, alignment code, dash count, pattern length), not in field declaration order,
     * and that is the sequence in which ParameterFactory receives them.
     */
    public LinetypeTableRecord() {
        final String LINETYPE_OBJECT_TYPE = "AcDbLinetypeTableRecord";
        name = (StringParameter) ParameterFactory.createParameter(2, this, LINETYPE_OBJECT_TYPE);
        flags = (ShortParameter) ParameterFactory.createParameter(70, this, LINETYPE_OBJECT_TYPE);
        description = (StringParameter) ParameterFactory.createParameter(3, this, LINETYPE_OBJECT_TYPE);
        alignmentCode = (ShortParameter) ParameterFactory.createParameter(72, this, LINETYPE_OBJECT_TYPE);
        dashCount = (ShortParameter) ParameterFactory.createParameter(73, this, LINETYPE_OBJECT_TYPE);
        patternLength = (DoubleParameter) ParameterFactory.createParameter(40, this, LINETYPE_OBJECT_TYPE);
        final String CLASS_NAME = "AcDbSymbolTable";
        // Codes 5 and 330 are created with this record as owner under the symbol table marker.
        // Their results are not kept in any field, so no accessor in this class reaches them.
        ParameterFactory.createParameter(5, this, CLASS_NAME);
        ParameterFactory.createParameter(330, this, CLASS_NAME);
        // Every collection starts empty rather than null, so a newly built record can be iterated
        // or appended to without a null check.
        dashes = new ObjectList<DoubleParameter>();
        shapeCodes = new ObjectList<ShortParameter>();
        shapeFlags = new ObjectList<ShortParameter>();
        textStrings = new ObjectList<StringParameter>();
        dashShapes = new ObjectList<DoubleParameter>();
        dashOffsets = new ObjectList<DoubleParameter>();
        dashScales = new ObjectList<DoubleParameter>();
        dashAngles = new ObjectList<DoubleParameter>();
        embeddedTexts = new ObjectList<StringParameter>();
        shapeData = new IntSet();
        scaleData = new IntSet();
        extensionData = new IntSet();
    }

    /**
     * Passing this as a LinetypeTableRecord selects the visitor's overload for this type.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}
