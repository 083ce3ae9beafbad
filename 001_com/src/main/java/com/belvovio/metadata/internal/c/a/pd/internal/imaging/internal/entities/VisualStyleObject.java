/*
 * Models a visual-style object as a DxfEntity that holds one typed parameter object per property,
 * plus a list of extra parameters keyed by integer. The constructor first sets the object type,
 * then builds every property through ParameterFactory, passing a numeric code, the object itself
 * and one shared marker string, and casts each result to the field's declared type. Getters and
 * setters hand out and replace these parameter objects, so callers read or change values through
 * the returned objects rather than through this class. acceptVisitor passes the object to the
 * visitor, which picks the overload for this exact type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 * Holds 34 parameter fields, each filled by the constructor, plus the entries list; the only
 * behaviour beyond storage is the visitor hook at the end.
 */
public class VisualStyleObject extends DxfEntity {
    /**
     * Each of these fields is created once in the constructor with its own numeric code, and no
     * two fields share a code. The field's type must match what the factory returns for that code,
     * or construction fails.
     */
    private StringParameter name;
    private ShortParameter faceStyle;
    private ShortParameter faceLighting;
    private ShortParameter faceSmoothing;
    private ShortParameter faceSpecular;
    private IntegerParameter faceModifier;
    private DoubleParameter faceSpecularScale;
    private DoubleParameter faceOpacity;
    private ShortParameter faceColor;
    private ShortParameter faceAmbientColor;
    private IntegerParameter faceColorBits;
    private ShortParameter edgeStyle;
    private IntegerParameter edgeModifier;
    private ShortParameter edgeColor;
    private ShortParameter edgeIntersection;
    private ShortParameter edgeVisibility;
    private ShortParameter edgeWidth;
    private DoubleParameter edgeCrease;
    private IntegerParameter edgeCreaseBits;
    private ShortParameter silhouetteFlag;
    private DoubleParameter silhouetteWidth;
    private ShortParameter silhouetteColor;
    private ShortParameter silhouetteOpacity;
    private ShortParameter overhangColor;
    private ShortParameter overhangFlag;
    private ShortParameter overhangStyle;
    private ShortParameter overhangVisibility;
    private ShortParameter bitFlags;
    private BooleanParameter sceneFlag;
    private ShortParameter lightingFlag;
    private IntegerParameter modifierBits;
    private DoubleParameter stepValue;
    private ShortParameter ambientColor;
    private BooleanParameter displayFlag;

    /**
     * Extra parameters as pairs of an integer key and a ParameterBase, separate from the named
     * fields above. Nothing in this class adds to it, so it stays empty unless a caller fills it.
     */
    private ObjectList<DictionaryEntry2<Integer, ParameterBase>> entries;

    /**
     * Returns the live list rather than a copy, so adding or removing pairs through it changes
     * this object's own state.
     */
    public final ObjectList<DictionaryEntry2<Integer, ParameterBase>> getEntries() {
        return entries;
    }

    /**
     * Replaces the whole list without any check, so passing null makes getEntries return null
     * afterwards.
     */
    public final void setEntries(ObjectList<DictionaryEntry2<Integer, ParameterBase>> value) {
        entries = value;
    }

    /**
     * All fields are assigned in declaration-independent order here. Any property added later
     * needs both a field and a factory call below, or its getter returns null.
     */
    public VisualStyleObject() {
        // The object type is set before any factory call, so the object passed as owner to each
        // call below already carries it.
        setObjectType(0x4d);

        // The name is the only string-typed property. If the factory returned a different
        // parameter type for this code, the cast would throw ClassCastException and the object
        // would never be built.
        name = (StringParameter) ParameterFactory.createParameter(2, this, "AcDbVisualStyle");

        // Each call hands `this` to the factory while the constructor is still running, so at that
        // moment the fields assigned on later lines are still null.
        faceStyle = (ShortParameter) ParameterFactory.createParameter(70, this, "AcDbVisualStyle");
        faceLighting = (ShortParameter) ParameterFactory.createParameter(71, this, "AcDbVisualStyle");

        faceSmoothing = (ShortParameter) ParameterFactory.createParameter(72, this, "AcDbVisualStyle");
        faceSpecular = (ShortParameter) ParameterFactory.createParameter(73, this, "AcDbVisualStyle");
        // The codes follow a fixed pairing with types. Codes 90 to 93 and 421 are cast to
        // IntegerParameter, 40 to 44 to DoubleParameter, and 290 and 291 to BooleanParameter. All
        // other codes are cast to ShortParameter. A new property must keep this pairing for its
        // cast to succeed.
        faceModifier = (IntegerParameter) ParameterFactory.createParameter(90, this, "AcDbVisualStyle");
        faceSpecularScale = (DoubleParameter) ParameterFactory.createParameter(40, this, "AcDbVisualStyle");
        faceOpacity = (DoubleParameter) ParameterFactory.createParameter(41, this, "AcDbVisualStyle");
        faceColor = (ShortParameter) ParameterFactory.createParameter(62, this, "AcDbVisualStyle");
        faceAmbientColor = (ShortParameter) ParameterFactory.createParameter(63, this, "AcDbVisualStyle");
        // This is the only code above 400, and it is cast to IntegerParameter like the codes in
        // the 90s, not to ShortParameter.
        faceColorBits = (IntegerParameter) ParameterFactory.createParameter(421, this, "AcDbVisualStyle");
        edgeStyle = (ShortParameter) ParameterFactory.createParameter(74, this, "AcDbVisualStyle");
        edgeModifier = (IntegerParameter) ParameterFactory.createParameter(91, this, "AcDbVisualStyle");
        edgeColor = (ShortParameter) ParameterFactory.createParameter(64, this, "AcDbVisualStyle");
        edgeIntersection = (ShortParameter) ParameterFactory.createParameter(65, this, "AcDbVisualStyle");
        edgeVisibility = (ShortParameter) ParameterFactory.createParameter(75, this, "AcDbVisualStyle");
        edgeWidth = (ShortParameter) ParameterFactory.createParameter(175, this, "AcDbVisualStyle");
        edgeCrease = (DoubleParameter) ParameterFactory.createParameter(42, this, "AcDbVisualStyle");
        edgeCreaseBits = (IntegerParameter) ParameterFactory.createParameter(92, this, "AcDbVisualStyle");
        silhouetteFlag = (ShortParameter) ParameterFactory.createParameter(66, this, "AcDbVisualStyle");
        silhouetteWidth = (DoubleParameter) ParameterFactory.createParameter(43, this, "AcDbVisualStyle");
        silhouetteColor = (ShortParameter) ParameterFactory.createParameter(76, this, "AcDbVisualStyle");
        silhouetteOpacity = (ShortParameter) ParameterFactory.createParameter(77, this, "AcDbVisualStyle");
        overhangColor = (ShortParameter) ParameterFactory.createParameter(78, this, "AcDbVisualStyle");
        overhangFlag = (ShortParameter) ParameterFactory.createParameter(67, this, "AcDbVisualStyle");
        overhangStyle = (ShortParameter) ParameterFactory.createParameter(79, this, "AcDbVisualStyle");
        overhangVisibility = (ShortParameter) ParameterFactory.createParameter(170, this, "AcDbVisualStyle");
        bitFlags = (ShortParameter) ParameterFactory.createParameter(171, this, "AcDbVisualStyle");
        // The first of the two boolean properties. Its partner, displayFlag, is created last, at
        // the end of the constructor.
        sceneFlag = (BooleanParameter) ParameterFactory.createParameter(290, this, "AcDbVisualStyle");
        lightingFlag = (ShortParameter) ParameterFactory.createParameter(174, this, "AcDbVisualStyle");
        modifierBits = (IntegerParameter) ParameterFactory.createParameter(93, this, "AcDbVisualStyle");
        stepValue = (DoubleParameter) ParameterFactory.createParameter(44, this, "AcDbVisualStyle");
        ambientColor = (ShortParameter) ParameterFactory.createParameter(173, this, "AcDbVisualStyle");
        displayFlag = (BooleanParameter) ParameterFactory.createParameter(291, this, "AcDbVisualStyle");

        // Goes through the setter rather than the field. Either way the list starts empty, so
        // getEntries returns a non-null list until a caller sets it to null.
        setEntries(new ObjectList<DictionaryEntry2<Integer, ParameterBase>>());
    }

    /**
     * Like every getter here, this returns the same parameter object the constructor created, or
     * whatever a setter last stored. Changing that object changes this entity.
     */
    public final BooleanParameter getDisplayFlag() {
        return displayFlag;
    }

    /**
     * Like every setter here, this stores the reference without a null check and without calling
     * the factory. A caller-built parameter therefore gets no owner link from this class, unlike
     * the ones made in the constructor.
     */
    public final void setDisplayFlag(BooleanParameter value) {
        displayFlag = value;
    }

    /**
     * The name is held as a parameter object, so reading the actual text means going through the
     * returned StringParameter.
     */
    public final StringParameter getName() {
        return name;
    }

    public final void setName(StringParameter value) {
        name = value;
    }

    public final ShortParameter getFaceStyle() {
        return faceStyle;
    }

    public final void setFaceStyle(ShortParameter value) {
        faceStyle = value;
    }

    public final ShortParameter getFaceLighting() {
        return faceLighting;
    }

    public final void setFaceLighting(ShortParameter value) {
        faceLighting = value;
    }

    public final ShortParameter getFaceSmoothing() {
        return faceSmoothing;
    }

    public final void setFaceSmoothing(ShortParameter value) {
        faceSmoothing = value;
    }

    public final ShortParameter getFaceSpecular() {
        return faceSpecular;
    }

    public final void setFaceSpecular(ShortParameter value) {
        faceSpecular = value;
    }

    /**
     * An IntegerParameter, unlike the short-typed face properties around it, because its code is
     * in the 90s.
     */
    public final IntegerParameter getFaceModifier() {
        return faceModifier;
    }

    public final void setFaceModifier(IntegerParameter value) {
        faceModifier = value;
    }

    public final DoubleParameter getFaceSpecularScale() {
        return faceSpecularScale;
    }

    public final void setFaceSpecularScale(DoubleParameter value) {
        faceSpecularScale = value;
    }

    public final DoubleParameter getFaceOpacity() {
        return faceOpacity;
    }

    public final void setFaceOpacity(DoubleParameter value) {
        faceOpacity = value;
    }

    public final ShortParameter getFaceColor() {
        return faceColor;
    }

    public final void setFaceColor(ShortParameter value) {
        faceColor = value;
    }

    public final ShortParameter getFaceAmbientColor() {
        return faceAmbientColor;
    }

    public final void setFaceAmbientColor(ShortParameter value) {
        faceAmbientColor = value;
    }

    public final IntegerParameter getFaceColorBits() {
        return faceColorBits;
    }

    public final void setFaceColorBits(IntegerParameter value) {
        faceColorBits = value;
    }

    public final ShortParameter getEdgeStyle() {
        return edgeStyle;
    }

    public final void setEdgeStyle(ShortParameter value) {
        edgeStyle = value;
    }

    public final IntegerParameter getEdgeModifier() {
        return edgeModifier;
    }

    public final void setEdgeModifier(IntegerParameter value) {
        edgeModifier = value;
    }

    public final ShortParameter getEdgeColor() {
        return edgeColor;
    }

    public final void setEdgeColor(ShortParameter value) {
        edgeColor = value;
    }

    public final ShortParameter getEdgeIntersection() {
        return edgeIntersection;
    }

    public final void setEdgeIntersection(ShortParameter value) {
        edgeIntersection = value;
    }

    public final ShortParameter getEdgeVisibility() {
        return edgeVisibility;
    }

    public final void setEdgeVisibility(ShortParameter value) {
        edgeVisibility = value;
    }

    public final ShortParameter getEdgeWidth() {
        return edgeWidth;
    }

    public final void setEdgeWidth(ShortParameter value) {
        edgeWidth = value;
    }

    /**
     * A DoubleParameter, while the related edgeCreaseBits below is an IntegerParameter. The two
     * are separate objects, and setting one does not update the other.
     */
    public final DoubleParameter getEdgeCrease() {
        return edgeCrease;
    }

    public final void setEdgeCrease(DoubleParameter value) {
        edgeCrease = value;
    }

    public final IntegerParameter getEdgeCreaseBits() {
        return edgeCreaseBits;
    }

    public final void setEdgeCreaseBits(IntegerParameter value) {
        edgeCreaseBits = value;
    }

    public final ShortParameter getSilhouetteFlag() {
        return silhouetteFlag;
    }

    public final void setSilhouetteFlag(ShortParameter value) {
        silhouetteFlag = value;
    }

    public final DoubleParameter getSilhouetteWidth() {
        return silhouetteWidth;
    }

    public final void setSilhouetteWidth(DoubleParameter value) {
        silhouetteWidth = value;
    }

    public final ShortParameter getSilhouetteColor() {
        return silhouetteColor;
    }

    public final void setSilhouetteColor(ShortParameter value) {
        silhouetteColor = value;
    }

    public final ShortParameter getSilhouetteOpacity() {
        return silhouetteOpacity;
    }

    public final void setSilhouetteOpacity(ShortParameter value) {
        silhouetteOpacity = value;
    }

    public final ShortParameter getOverhangColor() {
        return overhangColor;
    }

    public final void setOverhangColor(ShortParameter value) {
        overhangColor = value;
    }

    public final ShortParameter getOverhangFlag() {
        return overhangFlag;
    }

    public final void setOverhangFlag(ShortParameter value) {
        overhangFlag = value;
    }

    public final ShortParameter getOverhangStyle() {
        return overhangStyle;
    }

    public final void setOverhangStyle(ShortParameter value) {
        overhangStyle = value;
    }

    public final ShortParameter getOverhangVisibility() {
        return overhangVisibility;
    }

    public final void setOverhangVisibility(ShortParameter value) {
        overhangVisibility = value;
    }

    /**
     * A short-typed parameter despite its name. Any bit meaning is left to whoever reads its
     * value.
     */
    public final ShortParameter getBitFlags() {
        return bitFlags;
    }

    public final void setBitFlags(ShortParameter value) {
        bitFlags = value;
    }

    public final BooleanParameter getSceneFlag() {
        return sceneFlag;
    }

    public final void setSceneFlag(BooleanParameter value) {
        sceneFlag = value;
    }

    public final ShortParameter getLightingFlag() {
        return lightingFlag;
    }

    public final void setLightingFlag(ShortParameter value) {
        lightingFlag = value;
    }

    public final IntegerParameter getModifierBits() {
        return modifierBits;
    }

    public final void setModifierBits(IntegerParameter value) {
        modifierBits = value;
    }

    public final DoubleParameter getStepValue() {
        return stepValue;
    }

    public final void setStepValue(DoubleParameter value) {
        stepValue = value;
    }

    public final ShortParameter getAmbientColor() {
        return ambientColor;
    }

    public final void setAmbientColor(ShortParameter value) {
        ambientColor = value;
    }

    /**
     * The override makes the visitor's type-specific visit method run for this object, so a
     * visitor can handle visual styles without checking types itself.
     */
    @Override
    public void acceptVisitor(DxfEntityVisitor visitor) {
        // Passes `this` with its static type VisualStyleObject, which makes Java choose the visit
        // overload for this class if the visitor declares one.
        visitor.visit(this);
    }
}
