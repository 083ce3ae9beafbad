/*
 * Holds the settings of one multileader style object, typed MLEADERSTYLE, as a flat record of
 * optional values that other code fills and reads through paired getters and setters. Each numeric
 * property sits in a primitive field whose initializer stores a marker meaning unset. The getter
 * turns that marker into null, and the setter turns null back into the marker, so callers only
 * ever see a boxed value or null. String and Boolean properties need no marker and hold null
 * directly. Every accessor pair except the one for mLeaderHandle carries matching annotations with
 * a numeric code, kind 1 and one shared subclass name. No accessor reads another property, so
 * setters may run in any order.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.metadata.internal.arrays.AccessorName;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.DoubleTag;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.DxfIntCode;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.DxfShortCode;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.DxfStringCode;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.BooleanTag;

/**
 * Adds only independent properties and a fixed subclass marker to CadBaseObject; nothing here
 * validates ranges or ties one value to another.
 */
public class CadMLeaderStyleObject extends CadBaseObject {
    // Short.MIN_VALUE, Integer.MIN_VALUE and NaN mark a value that is not set.
    private short topTextAttachmentDirection = Short.MIN_VALUE;
    private short bottomTextAttachmentDirection = Short.MIN_VALUE;
    private short textAttachmentDirection = Short.MIN_VALUE;
    /**
     * Field names do not always match the accessors that use them: attribute143 and attribute142
     * back codes 143 and 142, and textScale, landingDistance, textMargin, textEdgeDistance,
     * textHeight and contentScale are reached only through the getAttribute141, 140, 049, 047, 046
     * and 045 methods.
     */
    private double attribute143 = Double.NaN;
    private double attribute142 = Double.NaN;
    private short blockAttributeIndex = Short.MIN_VALUE;
    private double textScale = Double.NaN;
    private double landingDistance = Double.NaN;
    private double textMargin = Double.NaN;
    private double textEdgeDistance = Double.NaN;
    private int arrowheadIndex = Integer.MIN_VALUE;
    private double textHeight = Double.NaN;
    private double contentScale = Double.NaN;
    private int blockContentColor = Integer.MIN_VALUE;
    private short blockContentConnectionType = Short.MIN_VALUE;
    private short textAlignmentType = Short.MIN_VALUE;
    private short textAlignInIpe = Short.MIN_VALUE;
    private short textAngleType = Short.MIN_VALUE;
    private double blockAttributeWidth = Double.NaN;
    private double blockContentRotation = Double.NaN;
    private double arrowheadSize = Double.NaN;
    private int textColor = Integer.MIN_VALUE;
    private int leaderLineColor = Integer.MIN_VALUE;
    private short textLeftAttachmentType = Short.MIN_VALUE;
    private double doglegLengthValue = Double.NaN;
    private double landingGap = Double.NaN;
    /**
     * Backs the Integer accessors for code 90; it is a separate value from the Boolean
     * overrideFlag reached through code 297.
     */
    private int propertyOverrideFlag = Integer.MIN_VALUE;

    private short contentType = Short.MIN_VALUE;
    private short leaderLineWeight = Short.MIN_VALUE;
    private short leaderLineType = Short.MIN_VALUE;


    private short textAttachmentPoint = Short.MIN_VALUE;
    /**
     * Used as the subclass attribute of every annotation below; annotation elements must be
     * compile-time constants, which is why it is a static final String literal and not a computed
     * value.
     */
    private static final String SUBCLASS_NAME = "AcDbMLeaderStyle";

    public CadMLeaderStyleObject() {
        // Field initializers run after the superclass constructor and before this body, even those
        // declared further down the class, so every property is already unset when the type name
        // is assigned.
        this.setTypeName(CadObjectTypeName.MLEADERSTYLE);
    }





    /**
     * Plain String property with no marker: null means unset. Both accessors carry code 5, so a
     * change to the code must be made on both methods.
     */
    private String leaderId;
    @DxfStringCode(code = 5, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getLeaderId")
    public final String getLeaderId()
    {
        return leaderId;
    }

    @DxfStringCode(code = 5, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setLeaderId")
    public final void setLeaderId(String value)
    {
        leaderId = value;
    }



    /**
     * Getter pattern for the short properties: it compares the primitive field with
     * Short.MIN_VALUE and returns null on a match. Otherwise the field is autoboxed, so a stored 3
     * comes back as Short 3.
     */
    @DxfShortCode(code = 179, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getTextAttachmentPoint")
    public final Short getTextAttachmentPoint() {
        if (Short.MIN_VALUE == textAttachmentPoint) {
            return null;
        } else {
            return textAttachmentPoint;
        }
    }

    @DxfShortCode(code = 179, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setTextAttachmentPoint")
    public final void setTextAttachmentPoint(Short value) {
        // The null check comes first, so a null argument never reaches shortValue() and cannot
        // throw. Because the marker is an ordinary short, passing -32768 stores the marker itself
        // and the getter then returns null, exactly as for an unset value.
        textAttachmentPoint = (null == value) ? Short.MIN_VALUE : value.shortValue();
    }










    @DxfShortCode(code = 170, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getLeaderLineType")
    public final Short getLeaderLineType() {
        // The comparison uses the primitive field, so no unboxing takes place and there is no null
        // risk inside the getter.
        if (Short.MIN_VALUE == leaderLineType) {
            return null;
        } else {
            return leaderLineType;
        }
    }

    @DxfShortCode(code = 170, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setLeaderLineType")
    public final void setLeaderLineType(Short value) {
        // Code 170 is a short and unrelated to the String leaderLineTypeId under code 341; setting
        // one leaves the other untouched.
        leaderLineType = (null == value) ? Short.MIN_VALUE : value.shortValue();
    }















    @DxfShortCode(code = 171, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getLeaderLineWeight")
    public final Short getLeaderLineWeight() {
        if (Short.MIN_VALUE == leaderLineWeight) {
            return null;
        } else {
            return leaderLineWeight;
        }
    }

    @DxfShortCode(code = 171, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setLeaderLineWeight")
    public final void setLeaderLineWeight(Short value) {
        // Same null-to-marker rule as the other short setters. Any short other than -32768 is
        // stored as given, with no range check.
        leaderLineWeight = (null == value) ? Short.MIN_VALUE : value.shortValue();
    }







    @DxfShortCode(code = 172, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getContentType")
    public final Short getContentType() {
        if (Short.MIN_VALUE == contentType) {
            return null;
        } else {
            return contentType;
        }
    }

    @DxfShortCode(code = 172, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setContentType")
    public final void setContentType(Short value) {
        // Holds code 172. Nothing in this class uses the content type to choose which other
        // properties apply.
        contentType = (null == value) ? Short.MIN_VALUE : value.shortValue();
    }






    @DxfIntCode(code = 90, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getPropertyOverrideFlag")
    public final Integer getPropertyOverrideFlag() {
        // Integer variant of the same pattern, with Integer.MIN_VALUE, -2147483648, as the unset
        // marker.
        if (Integer.MIN_VALUE == propertyOverrideFlag) {
            return null;
        } else {
            return propertyOverrideFlag;
        }
    }

    @DxfIntCode(code = 90, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setPropertyOverrideFlag")
    public final void setPropertyOverrideFlag(Integer value) {
        // A null argument stores the marker. An argument equal to Integer.MIN_VALUE also reads
        // back as null, because the getter cannot tell the two apart.
        propertyOverrideFlag = (null == value) ? Integer.MIN_VALUE : value.intValue();
    }


    /**
     * Code 40 is read and written only through getAttribute040 and setAttribute040, which use the
     * landingGap field.
     */
    @DoubleTag(code = 40, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getAttribute040")
    public final Double getAttribute040() {
        // The NaN test cannot be written as an equality check, because in Java NaN == NaN is
        // false; comparing with Double.NaN would never detect the unset state.
        if (DoubleUtils.isNaN(landingGap)) {
            return null;
        } else {
            return landingGap;
        }
    }

    @DoubleTag(code = 40, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setAttribute040")
    public final void setAttribute040(Double value) {
        // Null stores NaN. Passing Double.NaN gives the same result, a later null from the getter.
        // Infinities and negative values are stored unchanged.
        landingGap = (null == value) ? Double.NaN : value.doubleValue();
    }


    @DoubleTag(code = 41, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getDoglegLength")
    public final Double getDoglegLength() {
        // Reads doglegLengthValue; code 41 is the only tag that reaches this field.
        if (DoubleUtils.isNaN(doglegLengthValue)) {
            return null;
        } else {
            return doglegLengthValue;
        }
    }

    @DoubleTag(code = 41, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setDoglegLength")
    public final void setDoglegLength(Double value) {
        // Independent of the Boolean under code 291, so a length can be stored while the dogleg
        // flag is null or false.
        doglegLengthValue = (null == value) ? Double.NaN : value.doubleValue();
    }






    @DxfShortCode(code = 173, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getTextLeftAttachmentType")
    public final Short getTextLeftAttachmentType() {
        if (Short.MIN_VALUE == textLeftAttachmentType) {
            return null;
        } else {
            return textLeftAttachmentType;
        }
    }

    @DxfShortCode(code = 173, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setTextLeftAttachmentType")
    public final void setTextLeftAttachmentType(Short value) {
        textLeftAttachmentType = (null == value) ? Short.MIN_VALUE : value.shortValue();
    }


    /**
     * The accessor name is spelled getLeadeLineColor, yet it reads leaderLineColor under code 91;
     * anything that looks accessors up by name must use this exact spelling.
     */
    @DxfIntCode(code = 91, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getLeadeLineColor")
    public final Integer getLeadeLineColor() {
        if (Integer.MIN_VALUE == leaderLineColor) {
            return null;
        } else {
            return leaderLineColor;
        }
    }

    @DxfIntCode(code = 91, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setLeadeLineColor")
    public final void setLeadeLineColor(Integer value) {
        // Like the other int setters, it stores any int, including negatives, except that
        // Integer.MIN_VALUE is indistinguishable from unset.
        leaderLineColor = (null == value) ? Integer.MIN_VALUE : value.intValue();
    }



    /**
     * Reference-style String property under code 340; it is stored as given, with no lookup or
     * format check.
     */
    private String leaderStyleId;
    @DxfStringCode(code = 340, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getLeaderStyleId")
    public final String getLeaderStyleId()
    {
        return leaderStyleId;
    }

    @DxfStringCode(code = 340, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setLeaderStyleId")
    public final void setLeaderStyleId(String value)
    {
        leaderStyleId = value;
    }


    @DxfIntCode(code = 92, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getTextColor")
    public final Integer getTextColor() {
        if (Integer.MIN_VALUE == textColor) {
            return null;
        } else {
            return textColor;
        }
    }

    @DxfIntCode(code = 92, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setTextColor")
    public final void setTextColor(Integer value) {
        // Code 92 shares the int marker rule; 0 is a real stored value and reads back as 0, not
        // null.
        textColor = (null == value) ? Integer.MIN_VALUE : value.intValue();
    }

    /**
     * Boolean properties have three states: null for unset, TRUE and FALSE. So no marker field is
     * needed, unlike the numeric properties.
     */
    private Boolean enableLanding = null;
    @BooleanTag(code = 290, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getEnableLanding")
    public final Boolean getEnableLanding()
    {
        // Returns the stored reference as is, so a caller must handle null before unboxing it into
        // a boolean.
        return enableLanding;
    }

    @BooleanTag(code = 290, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setEnableLanding")
    public final void setEnableLanding(Boolean value)
    {
        enableLanding = value;
    }


    @DoubleTag(code = 42, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getArrowheadSize")
    public final Double getArrowheadSize() {
        // Code 42 follows the double pattern; 0.0 is a stored value and reads back as 0.0.
        if (DoubleUtils.isNaN(arrowheadSize)) {
            return null;
        } else {
            return arrowheadSize;
        }
    }

    @DoubleTag(code = 42, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setArrowheadSize")
    public final void setArrowheadSize(Double value) {
        arrowheadSize = (null == value) ? Double.NaN : value.doubleValue();
    }


    /**
     * Three-state flag for code 291, starting as null like the other Boolean fields.
     */
    private Boolean enableDogleg = null;
    @BooleanTag(code = 291, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getEnableDogleg")
    public final Boolean getEnableDogleg()
    {
        return enableDogleg;
    }

    @BooleanTag(code = 291, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setEnableDogleg")
    public final void setEnableDogleg(Boolean value)
    {
        enableDogleg = value;
    }

    @DoubleTag(code = 43, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getBlockContentRotation")
    public final Double getBlockContentRotation() {
        // Reads the code 43 double; no unit conversion or normalization is applied here, and the
        // value comes back exactly as stored.
        if (DoubleUtils.isNaN(blockContentRotation)) {
            return null;
        } else {
            return blockContentRotation;
        }
    }

    @DoubleTag(code = 43, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setBlockContentRotation")
    public final void setBlockContentRotation(Double value) {
        blockContentRotation = (null == value) ? Double.NaN : value.doubleValue();
    }


    /**
     * Name string under code 3; an empty string is kept as an empty string, distinct from null.
     */
    private String styleName;
    @DxfStringCode(code = 3, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getStyleName")
    public final String getStyleName()
    {
        return styleName;
    }

    @DxfStringCode(code = 3, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setStyleName")
    public final void setStyleName(String value)
    {
        styleName = value;
    }


    /**
     * String under code 341, kept apart from the short leaderLineType under code 170.
     */
    private String leaderLineTypeId;
    @DxfStringCode(code = 341, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getLeaderLineTypeId")
    public final String getLeaderLineTypeId()
    {
        return leaderLineTypeId;
    }

    @DxfStringCode(code = 341, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setLeaderLineTypeId")
    public final void setLeaderLineTypeId(String value)
    {
        leaderLineTypeId = value;
    }


    @DoubleTag(code = 44, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getBlockAttributeWidth")
    public final Double getBlockAttributeWidth() {
        // Code 44 double, read back unchanged unless it is NaN.
        if (DoubleUtils.isNaN(blockAttributeWidth)) {
            return null;
        } else {
            return blockAttributeWidth;
        }
    }

    @DoubleTag(code = 44, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setBlockAttributeWidth")
    public final void setBlockAttributeWidth(Double value) {
        blockAttributeWidth = (null == value) ? Double.NaN : value.doubleValue();
    }




    /**
     * The textString field is reached only through getAttribute300 and setAttribute300 under code
     * 300.
     */
    private String textString;
    @DxfStringCode(code = 300, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getAttribute300")
    public final String getAttribute300()
    {
        return textString;
    }

    @DxfStringCode(code = 300, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setAttribute300")
    public final void setAttribute300(String value)
    {
        textString = value;
    }


    /**
     * String under code 342; it sits alongside the int arrowheadIndex under code 94, and neither
     * accessor updates the other.
     */
    private String arrowheadId;
    @DxfStringCode(code = 342, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getArrowheadId")
    public final String getArrowheadId()
    {
        return arrowheadId;
    }

    @DxfStringCode(code = 342, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setArrowheadId")
    public final void setArrowheadId(String value)
    {
        arrowheadId = value;
    }


    @DxfShortCode(code = 174, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getTextAngleType")
    public final Short getTextAngleType() {
        // Code 174 short. Values are returned as stored, without mapping to any enumeration.
        if (Short.MIN_VALUE == textAngleType) {
            return null;
        } else {
            return textAngleType;
        }
    }

    @DxfShortCode(code = 174, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setTextAngleType")
    public final void setTextAngleType(Short value) {
        textAngleType = (null == value) ? Short.MIN_VALUE : value.shortValue();
    }


    /**
     * The method name spells IPE in capitals while the field is textAlignInIpe; the AccessorName
     * annotation repeats the method's spelling.
     */
    @DxfShortCode(code = 178, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getTextAlignInIPE")
    public final Short getTextAlignInIPE() {
        if (Short.MIN_VALUE == textAlignInIpe) {
            return null;
        } else {
            return textAlignInIpe;
        }
    }

    @DxfShortCode(code = 178, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setTextAlignInIPE")
    public final void setTextAlignInIPE(Short value) {
        textAlignInIpe = (null == value) ? Short.MIN_VALUE : value.shortValue();
    }


    @DxfShortCode(code = 175, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getTextAlignmentType")
    public final Short getTextAlignmentType() {
        // Code 175 short, read through the same marker comparison as the other shorts.
        if (Short.MIN_VALUE == textAlignmentType) {
            return null;
        } else {
            return textAlignmentType;
        }
    }

    @DxfShortCode(code = 175, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setTextAlignmentType")
    public final void setTextAlignmentType(Short value) {
        textAlignmentType = (null == value) ? Short.MIN_VALUE : value.shortValue();
    }


    @DxfShortCode(code = 176, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getBlockContentConnectionType")
    public final Short getBlockContentConnectionType() {
        // Code 176 short; it has no link to blockContentColor under code 93.
        if (Short.MIN_VALUE == blockContentConnectionType) {
            return null;
        } else {
            return blockContentConnectionType;
        }
    }

    @DxfShortCode(code = 176, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setBlockContentConnectionType")
    public final void setBlockContentConnectionType(Short value) {
        blockContentConnectionType = (null == value) ? Short.MIN_VALUE : value.shortValue();
    }


    @DxfIntCode(code = 93, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getBlockContentColor")
    public final Integer getBlockContentColor() {
        // Code 93 int; a stored 0 is a real value, and only Integer.MIN_VALUE reads back as null.
        if (Integer.MIN_VALUE == blockContentColor) {
            return null;
        } else {
            return blockContentColor;
        }
    }

    @DxfIntCode(code = 93, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setBlockContentColor")
    public final void setBlockContentColor(Integer value) {
        blockContentColor = (null == value) ? Integer.MIN_VALUE : value.intValue();
    }


    /**
     * Code 45 is stored in contentScale and exposed only as getAttribute045 and setAttribute045.
     */
    @DoubleTag(code = 45, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getAttribute045")
    public final Double getAttribute045() {
        if (DoubleUtils.isNaN(contentScale)) {
            return null;
        } else {
            return contentScale;
        }
    }

    @DoubleTag(code = 45, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setAttribute045")
    public final void setAttribute045(Double value) {
        contentScale = (null == value) ? Double.NaN : value.doubleValue();
    }

    /**
     * Three-state flag for code 292.
     */
    private Boolean enableFrameText = null;
    @BooleanTag(code = 292, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getEnableFrameText")
    public final Boolean getEnableFrameText()
    {
        return enableFrameText;
    }

    @BooleanTag(code = 292, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setEnableFrameText")
    public final void setEnableFrameText(Boolean value)
    {
        enableFrameText = value;
    }

    /**
     * The overrideFlag field is exposed as getAttribute297; it is a Boolean and unrelated to the
     * int propertyOverrideFlag under code 90.
     */
    private Boolean overrideFlag = null;
    @BooleanTag(code = 297, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getAttribute297")
    public final Boolean getAttribute297()
    {
        return overrideFlag;
    }

    @BooleanTag(code = 297, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setAttribute297")
    public final void setAttribute297(Boolean value)
    {
        overrideFlag = value;
    }

    /**
     * Code 46 is stored in textHeight, reached only through getAttribute046 and setAttribute046.
     */
    @DoubleTag(code = 46, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getAttribute046")
    public final Double getAttribute046() {
        if (DoubleUtils.isNaN(textHeight)) {
            return null;
        } else {
            return textHeight;
        }
    }

    @DoubleTag(code = 46, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setAttribute046")
    public final void setAttribute046(Double value) {
        textHeight = (null == value) ? Double.NaN : value.doubleValue();
    }

    /**
     * textStyleId is reached only through getAttribute343 and setAttribute343, under code 343.
     */
    private String textStyleId;
    @DxfStringCode(code = 343, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getAttribute343")
    public final String getAttribute343()
    {
        return textStyleId;
    }

    @DxfStringCode(code = 343, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setAttribute343")
    public final void setAttribute343(String value)
    {
        textStyleId = value;
    }


    @DxfIntCode(code = 94, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getArrowheadIndex")
    public final Integer getArrowheadIndex() {
        // Code 94 int, stored as given with no bounds check against any table.
        if (Integer.MIN_VALUE == arrowheadIndex) {
            return null;
        } else {
            return arrowheadIndex;
        }
    }

    @DxfIntCode(code = 94, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setArrowheadIndex")
    public final void setArrowheadIndex(Integer value) {
        arrowheadIndex = (null == value) ? Integer.MIN_VALUE : value.intValue();
    }


    /**
     * Code 47 uses the textEdgeDistance field.
     */
    @DoubleTag(code = 47, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getAttribute047")
    public final Double getAttribute047() {
        if (DoubleUtils.isNaN(textEdgeDistance)) {
            return null;
        } else {
            return textEdgeDistance;
        }
    }

    @DoubleTag(code = 47, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setAttribute047")
    public final void setAttribute047(Double value) {
        textEdgeDistance = (null == value) ? Double.NaN : value.doubleValue();
    }


    /**
     * Code 49 uses the textMargin field.
     */
    @DoubleTag(code = 49, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getAttribute049")
    public final Double getAttribute049() {
        if (DoubleUtils.isNaN(textMargin)) {
            return null;
        } else {
            return textMargin;
        }
    }

    @DoubleTag(code = 49, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setAttribute049")
    public final void setAttribute049(Double value) {
        textMargin = (null == value) ? Double.NaN : value.doubleValue();
    }


    /**
     * Code 140 uses the landingDistance field, separate from landingGap under code 40.
     */
    @DoubleTag(code = 140, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getAttribute140")
    public final Double getAttribute140() {
        if (DoubleUtils.isNaN(landingDistance)) {
            return null;
        } else {
            return landingDistance;
        }
    }

    @DoubleTag(code = 140, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setAttribute140")
    public final void setAttribute140(Double value) {
        landingDistance = (null == value) ? Double.NaN : value.doubleValue();
    }


    /**
     * Three-state flag for code 293.
     */
    private Boolean enableAnnotationScale = null;
    @BooleanTag(code = 293, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getEnableAnnotationScale")
    public final Boolean getEnableAnnotationScale()
    {
        return enableAnnotationScale;
    }

    @BooleanTag(code = 293, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setEnableAnnotationScale")
    public final void setEnableAnnotationScale(Boolean value)
    {
        enableAnnotationScale = value;
    }


    /**
     * Code 141 uses the textScale field, separate from contentScale under code 45.
     */
    @DoubleTag(code = 141, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getAttribute141")
    public final Double getAttribute141() {
        if (DoubleUtils.isNaN(textScale)) {
            return null;
        } else {
            return textScale;
        }
    }

    @DoubleTag(code = 141, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setAttribute141")
    public final void setAttribute141(Double value) {
        textScale = (null == value) ? Double.NaN : value.doubleValue();
    }

    /**
     * Three-state flag for code 294.
     */
    private Boolean textDirectionNegative = null;
    @BooleanTag(code = 294, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getTextDirectionNegative")
    public final Boolean getTextDirectionNegative()
    {
        return textDirectionNegative;
    }

    @BooleanTag(code = 294, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setTextDirectionNegative")
    public final void setTextDirectionNegative(Boolean value)
    {
        textDirectionNegative = value;
    }


    @DxfShortCode(code = 177, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getBlockAttributeIndex")
    public final Short getBlockAttributeIndex() {
        // Code 177 short; as with every short here, -32768 cannot be told apart from unset.
        if (Short.MIN_VALUE == blockAttributeIndex) {
            return null;
        } else {
            return blockAttributeIndex;
        }
    }

    @DxfShortCode(code = 177, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setBlockAttributeIndex")
    public final void setBlockAttributeIndex(Short value) {
        blockAttributeIndex = (null == value) ? Short.MIN_VALUE : value.shortValue();
    }


    @DoubleTag(code = 142, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getAttribute142")
    public final Double getAttribute142() {
        // Code 142 double backed by attribute142, following the same NaN-means-unset rule.
        if (DoubleUtils.isNaN(attribute142)) {
            return null;
        } else {
            return attribute142;
        }
    }

    @DoubleTag(code = 142, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setAttribute142")
    public final void setAttribute142(Double value) {
        attribute142 = (null == value) ? Double.NaN : value.doubleValue();
    }

    /**
     * The textDirectionFlag field is exposed as getAttribute295 under code 295.
     */
    private Boolean textDirectionFlag = null;
    @BooleanTag(code = 295, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getAttribute295")
    public final Boolean getAttribute295()
    {
        return textDirectionFlag;
    }

    @BooleanTag(code = 295, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setAttribute295")
    public final void setAttribute295(Boolean value)
    {
        textDirectionFlag = value;
    }

    /**
     * The textAlignFlag field is exposed as getAttribute296 under code 296.
     */
    private Boolean textAlignFlag = null;
    @BooleanTag(code = 296, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getAttribute296")
    public final Boolean getAttribute296()
    {
        return textAlignFlag;
    }

    @BooleanTag(code = 296, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setAttribute296")
    public final void setAttribute296(Boolean value)
    {
        textAlignFlag = value;
    }

    /**
     * The textLocationFlag field is exposed as getAttribute298 under code 298.
     */
    private Boolean textLocationFlag = null;
    @BooleanTag(code = 298, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getAttribute298")
    public final Boolean getAttribute298()
    {
        return textLocationFlag;
    }

    @BooleanTag(code = 298, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setAttribute298")
    public final void setAttribute298(Boolean value)
    {
        textLocationFlag = value;
    }

    @DoubleTag(code = 143, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getAttribute143")
    public final Double getAttribute143() {
        // Code 143 double backed by attribute143.
        if (DoubleUtils.isNaN(attribute143)) {
            return null;
        } else {
            return attribute143;
        }
    }

    @DoubleTag(code = 143, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setAttribute143")
    public final void setAttribute143(Double value) {
        attribute143 = (null == value) ? Double.NaN : value.doubleValue();
    }

    /**
     * Codes 271, 272 and 273 use three separate short fields; setting one never changes the
     * others.
     */
    @DxfShortCode(code = 271, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getTextAttachmentDirection")
    public final Short getTextAttachmentDirection() {
        if (Short.MIN_VALUE == textAttachmentDirection) {
            return null;
        } else {
            return textAttachmentDirection;
        }
    }

    @DxfShortCode(code = 271, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setTextAttachmentDirection")
    public final void setTextAttachmentDirection(Short value) {
        textAttachmentDirection = (null == value) ? Short.MIN_VALUE : value.shortValue();
    }

    @DxfShortCode(code = 272, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getBottomTextAttachmentDirection")
    public final Short getBottomTextAttachmentDirection() {
        if (Short.MIN_VALUE == bottomTextAttachmentDirection) {
            return null;
        } else {
            return bottomTextAttachmentDirection;
        }
    }

    @DxfShortCode(code = 272, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setBottomTextAttachmentDirection")
    public final void setBottomTextAttachmentDirection(Short value) {
        // Short setter for code 272, with the usual null-to-marker mapping.
        bottomTextAttachmentDirection = (null == value) ? Short.MIN_VALUE : value.shortValue();
    }


    @DxfShortCode(code = 273, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "getTopTextAttachmentDirection")
    public final Short getTopTextAttachmentDirection() {
        if (Short.MIN_VALUE == topTextAttachmentDirection) {
            return null;
        } else {
            return topTextAttachmentDirection;
        }
    }

    @DxfShortCode(code = 273, kind = 1, subclass = SUBCLASS_NAME)
    @AccessorName(name = "setTopTextAttachmentDirection")
    public final void setTopTextAttachmentDirection(Short value) {
        // Short setter for code 273, with the usual null-to-marker mapping.
        topTextAttachmentDirection = (null == value) ? Short.MIN_VALUE : value.shortValue();
    }

    /**
     * The only property here without code or AccessorName annotations, so anything that discovers
     * accessors by those annotations will not find it.
     */
    private String mLeaderHandle;

    public final String getMLeaderHandle() {
        return mLeaderHandle;
    }

    public final void setMLeaderHandle(String value) {
        mLeaderHandle = value;
    }

    /**
     * Returns the constant 100 for every instance, independent of any field value.
     */
    @Override
    public int getSubclassMarker() {
        return 100;
    }
}
