/*
 * Builds a dimension-style table record as a set of typed attribute objects, one per numeric code,
 * all created when the record is constructed. The constructor asks AttributeFactory for each code,
 * passing the record and the subclass marker string, and keeps most results in fields typed as
 * short, double, int, boolean or string attributes. Code 105 is created earlier, by a field
 * initializer that passes StringHelper.empty in place of the marker. Codes 73 and 74 take a
 * separate path: they are created with a default of 1 and then attached with addAttribute. Seven
 * getters expose either the attribute objects themselves or their unwrapped values, covering codes
 * 2, 5, 6, 7, 70, 105 and 340.
 */
package com.belvovio.metadata.internal.c.a.i.internal.dwg;

import com.belvovio.metadata.internal.c.a.i.internal.text.StringHelper;

/**
 * The class calls addAttribute without qualification, so that method is inherited through
 * TableRecord. Of the many attribute fields declared below, only the seven behind the getters are
 * read anywhere in this class; the rest are assigned once in the constructor and held.
 */
public class DimStyleRecord extends com.belvovio.metadata.internal.c.a.i.internal.objects.TableRecord {
    /**
     * Each attribute field holds the object created for one numeric code. Every assignment is a
     * downcast of what AttributeFactory returns, so a field's declared type must match the kind of
     * attribute the factory builds for that code.
     */
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute altToleranceFormat;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute altUnitsEnabled;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute altPrecision;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute altScale;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute altRounding;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute altUnitsMode;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute altSuppressZeros;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute altTextPosition;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute extLineColor;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute dimSuffix;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute arrowSize;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute arrowWeight;
    /**
     * Holds code 290, one of only two codes cast to BooleanAttribute; code 295 in
     * dimCompatibilityFlag is the other. Every code from 270 to 289 is held as a ShortAttribute
     * instead.
     */
    private com.belvovio.metadata.internal.c.a.i.internal.attributes.BooleanAttribute textForceLine;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute suppressExtLineSide;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute dimUnitsFlag;
    /**
     * Codes 342 and 343 sit in the string-typed run 340 to 344. Codes 345 to 347 are created right
     * after that run, but their results are not kept in any field.
     */
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute arrowHead1Handle;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute arrowHead2Handle;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute leaderBlockHandle;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute centerMarkSize;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute tolSuppressZero;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute tolSuppressTrailing;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute tolPrecision2;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute decimalPlaces;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute dimLineExtension;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute dimLineIncrement;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute fitMode;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute extLineExtension;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute extLineOffset;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute dimLineWeight;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute angularSuppressZeros;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute lineGap;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute textDirection;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute arrowBlockHandle;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute linearScale;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute limitsMode;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute textMovement;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute lineWeightIndex;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute dimLineWeightIndex;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute dimPrefix;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute roundingValue;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute altSuppressTrailing;
    /**
     * Code 40, the first of the double-typed run 40 to 50 that the constructor creates in
     * ascending order.
     */
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute scaleFactor;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute textFill;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute textFillColor;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute suppressExtLine1;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute suppressExtLine2;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute altSuppressTrailingZeros;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute textAboveLine;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute unitsMode;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute textScale;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute textInside;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute altTextPositionFlag;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute minusTolerance;
    /**
     * Code 49, assigned in the constructor like the others, although this field is declared
     * without final.
     */
    private com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute fixedExtLength;

    /**
     * Returns the code 105 attribute object itself, not its value, so callers share the instance
     * this record holds. The field it reads is set by an initializer that has already run by the
     * time any method can be called on a finished record.
     */
    public final com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute getDimStyleHandle() {
        return dimStyleHandle;
    }

    /**
     * As a field initializer, this call runs after the TableRecord constructor and before the
     * DimStyleRecord constructor body, so every other attribute field here is still null when it
     * runs. It passes StringHelper.empty where every constructor call passes the subclass marker,
     * which makes code 105 the one attribute not given that marker.
     */
    private com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute dimStyleHandle = (com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(105, this, StringHelper.empty);
    /**
     * Code 50 closes the 40 to 50 double run; it is the only field in that run that is not final.
     */
    private com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute jogAngle;
    private com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute tolerancePrecision;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute fitPrecision;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute altUnitsFlag;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute textOutside;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute toleranceMode;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute dimColorExt;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute plusTolerance;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute tickSize;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute textVerticalOffset;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute textStyleHandle;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute textHeight;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute lineColor;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute unitsFormat;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute extLineWeight;
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute suppressLeadingZeros;
    /**
     * Code 70, read back by getFlags and narrowed to a primitive short there.
     */
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute flags;
    /**
     * Code 2, unwrapped by getStyleName into a plain String.
     */
    private final com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute styleName;
    /**
     * Code 5, which getHandle returns as the attribute object rather than its value.
     */
    private com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute handle;
    private com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute lineTypeName;
    private com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute textStyleName;
    /**
     * Code 90, the only code in this record cast to IntAttribute.
     */
    private com.belvovio.metadata.internal.c.a.i.internal.attributes.IntAttribute dimArcSymbol;
    private com.belvovio.metadata.internal.c.a.i.internal.attributes.BooleanAttribute dimCompatibilityFlag;

    /**
     * Each statement requests the attribute for one numeric code, passing this record and the
     * marker literal, and downcasts the result to the field's type. If the factory built a
     * different kind of attribute for a code, construction would stop with a ClassCastException at
     * that statement. Because this is passed while the constructor is still running, each call
     * sees the record with every later field still unassigned.
     */
    public DimStyleRecord() {
        // Code 2 comes first and code 70 second, ahead of the string codes 3 to 7. These two are
        // the values that getStyleName and getFlags unwrap.
        this.styleName = (com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(2, this, "AcDbDimStyleTableRecord");
        // Code 70 is a ShortAttribute, which is why getFlags can call shortValue on its value.
        this.flags = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(70, this, "AcDbDimStyleTableRecord");
        // Codes 3 through 7 are all cast to StringAttribute. Codes 5, 6 and 7 also have getters
        // that return the attribute objects directly.
        this.dimPrefix = (com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(3, this, "AcDbDimStyleTableRecord");
        this.dimSuffix = (com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(4, this, "AcDbDimStyleTableRecord");
        this.handle = (com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(5, this, "AcDbDimStyleTableRecord");
        this.lineTypeName = (com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(6, this, "AcDbDimStyleTableRecord");
        this.textStyleName = (com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(7, this, "AcDbDimStyleTableRecord");
        // From here through code 50, every code is cast to DoubleAttribute, in ascending order of
        // code.
        this.scaleFactor = (com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(40, this, "AcDbDimStyleTableRecord");
        this.arrowSize = (com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(41, this, "AcDbDimStyleTableRecord");
        this.extLineOffset = (com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(42, this, "AcDbDimStyleTableRecord");
        this.dimLineIncrement = (com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(43, this, "AcDbDimStyleTableRecord");
        this.extLineExtension = (com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(44, this, "AcDbDimStyleTableRecord");
        this.roundingValue = (com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(45, this, "AcDbDimStyleTableRecord");
        this.dimLineExtension = (com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(46, this, "AcDbDimStyleTableRecord");
        this.plusTolerance = (com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(47, this, "AcDbDimStyleTableRecord");
        this.minusTolerance = (com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(48, this, "AcDbDimStyleTableRecord");
        // Code 49 follows the same create-and-cast pattern as its neighbours, even though its
        // field is not final.
        this.fixedExtLength = (com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(49, this, "AcDbDimStyleTableRecord");
        this.jogAngle = (com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(50, this, "AcDbDimStyleTableRecord");
        // Code 69 is cast to ShortAttribute and is created between the double runs 40 to 50 and
        // 140 to 148. It comes ahead of codes 71 and 72, which are created only after that second
        // run.
        this.tolerancePrecision = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(69, this, "AcDbDimStyleTableRecord");
        // Codes 140 through 148 form a second, contiguous run of DoubleAttribute casts.
        this.textHeight = (com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(140, this, "AcDbDimStyleTableRecord");
        this.centerMarkSize = (com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(141, this, "AcDbDimStyleTableRecord");
        this.tickSize = (com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(142, this, "AcDbDimStyleTableRecord");
        this.altScale = (com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(143, this, "AcDbDimStyleTableRecord");
        this.linearScale = (com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(144, this, "AcDbDimStyleTableRecord");
        this.textVerticalOffset = (com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(145, this, "AcDbDimStyleTableRecord");
        this.textScale = (com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(146, this, "AcDbDimStyleTableRecord");
        this.lineGap = (com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(147, this, "AcDbDimStyleTableRecord");
        this.altRounding = (com.belvovio.metadata.internal.c.a.i.internal.attributes.DoubleAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(148, this, "AcDbDimStyleTableRecord");
        // Codes 71 and 72 continue the short-typed group that code 69 started; code 70 was created
        // near the top.
        this.toleranceMode = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(71, this, "AcDbDimStyleTableRecord");
        this.limitsMode = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(72, this, "AcDbDimStyleTableRecord");
        // Created with a default value of 1, then registered under the subclass marker
        this.textInside = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.createDefault(73, 1);
        // The marker string here is the same literal passed to every create call in this
        // constructor.
        addAttribute("AcDbDimStyleTableRecord", this.textInside);
        // Code 74 goes through the same two steps as code 73 and also starts at 1. createDefault
        // is given no record, so only the addAttribute call below links this attribute to this
        // record.
        this.textOutside = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.createDefault(74, 1);
        addAttribute("AcDbDimStyleTableRecord", this.textOutside);
        // Codes 75 through 79 go back to the create path and get no explicit default in this
        // class.
        this.suppressExtLine1 = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(75, this, "AcDbDimStyleTableRecord");
        this.suppressExtLine2 = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(76, this, "AcDbDimStyleTableRecord");
        this.textAboveLine = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(77, this, "AcDbDimStyleTableRecord");
        this.suppressLeadingZeros = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(78, this, "AcDbDimStyleTableRecord");
        this.dimUnitsFlag = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(79, this, "AcDbDimStyleTableRecord");
        // Code 90 appears between the short run 75 to 79 and the short run 170 to 179, and it
        // alone is cast to IntAttribute.
        this.dimArcSymbol = (com.belvovio.metadata.internal.c.a.i.internal.attributes.IntAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(90, this, "AcDbDimStyleTableRecord");
        // Codes 170 through 179 are all cast to ShortAttribute, in ascending order.
        this.altUnitsEnabled = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(170, this, "AcDbDimStyleTableRecord");
        this.altPrecision = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(171, this, "AcDbDimStyleTableRecord");
        this.altUnitsFlag = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(172, this, "AcDbDimStyleTableRecord");
        this.altSuppressTrailing = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(173, this, "AcDbDimStyleTableRecord");
        this.altTextPositionFlag = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(174, this, "AcDbDimStyleTableRecord");
        this.altSuppressTrailingZeros = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(175, this, "AcDbDimStyleTableRecord");
        this.tolSuppressZero = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(176, this, "AcDbDimStyleTableRecord");
        this.tolSuppressTrailing = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(177, this, "AcDbDimStyleTableRecord");
        this.tolPrecision2 = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(178, this, "AcDbDimStyleTableRecord");
        this.altToleranceFormat = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(179, this, "AcDbDimStyleTableRecord");
        // Codes 270 through 289 are all short attributes. The two codes created right after this
        // run, 290 and 295, switch to BooleanAttribute, and no attribute is created for 291 to
        // 294.
        this.unitsFormat = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(270, this, "AcDbDimStyleTableRecord");
        this.decimalPlaces = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(271, this, "AcDbDimStyleTableRecord");
        this.unitsMode = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(272, this, "AcDbDimStyleTableRecord");
        this.altTextPosition = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(273, this, "AcDbDimStyleTableRecord");
        this.altUnitsMode = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(274, this, "AcDbDimStyleTableRecord");
        this.suppressExtLineSide = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(275, this, "AcDbDimStyleTableRecord");
        this.angularSuppressZeros = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(276, this, "AcDbDimStyleTableRecord");
        this.textMovement = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(277, this, "AcDbDimStyleTableRecord");
        this.fitMode = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(278, this, "AcDbDimStyleTableRecord");
        this.fitPrecision = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(279, this, "AcDbDimStyleTableRecord");
        this.textDirection = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(280, this, "AcDbDimStyleTableRecord");
        this.textFill = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(281, this, "AcDbDimStyleTableRecord");
        this.textFillColor = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(282, this, "AcDbDimStyleTableRecord");
        this.dimColorExt = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(283, this, "AcDbDimStyleTableRecord");
        this.lineColor = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(284, this, "AcDbDimStyleTableRecord");
        this.extLineColor = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(285, this, "AcDbDimStyleTableRecord");
        this.altSuppressZeros = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(286, this, "AcDbDimStyleTableRecord");
        this.dimLineWeight = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(287, this, "AcDbDimStyleTableRecord");
        this.extLineWeight = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(288, this, "AcDbDimStyleTableRecord");
        this.arrowWeight = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(289, this, "AcDbDimStyleTableRecord");
        // A boolean-typed field here means the factory must yield a BooleanAttribute for code 290;
        // the same holds for 295 on the next line.
        this.textForceLine = (com.belvovio.metadata.internal.c.a.i.internal.attributes.BooleanAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(290, this, "AcDbDimStyleTableRecord");
        this.dimCompatibilityFlag = (com.belvovio.metadata.internal.c.a.i.internal.attributes.BooleanAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(295, this, "AcDbDimStyleTableRecord");
        // Code 340 backs getTextStyleHandle, which unwraps it to a String. Codes 341 to 344 are
        // kept as attribute objects, but no getter reads them.
        this.textStyleHandle = (com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(340, this, "AcDbDimStyleTableRecord");
        this.arrowBlockHandle = (com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(341, this, "AcDbDimStyleTableRecord");
        this.arrowHead1Handle = (com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(342, this, "AcDbDimStyleTableRecord");
        this.arrowHead2Handle = (com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(343, this, "AcDbDimStyleTableRecord");
        // Code 344 is the last code in the 340 range that is kept in a field.
        this.leaderBlockHandle = (com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(344, this, "AcDbDimStyleTableRecord");
        // Registered on the record but not kept in a field
        com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(345, this, "AcDbDimStyleTableRecord");
        com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(346, this, "AcDbDimStyleTableRecord");
        com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(347, this, "AcDbDimStyleTableRecord");
        // Codes 371 and 372 are ShortAttribute casts and are the last attributes this constructor
        // creates.
        this.lineWeightIndex = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(371, this, "AcDbDimStyleTableRecord");
        this.dimLineWeightIndex = (com.belvovio.metadata.internal.c.a.i.internal.attributes.ShortAttribute) com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeFactory.create(372, this, "AcDbDimStyleTableRecord");
    }

    /**
     * Returns the code 5 attribute object as held, not its value, so callers act on the same
     * instance as the record.
     */
    public final com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute getHandle() {
        return handle;
    }

    /**
     * Returns the code 6 attribute object directly, in the same way as getHandle.
     */
    public final com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute getLineTypeName() {
        return lineTypeName;
    }

    /**
     * Returns the code 7 attribute object, whereas getTextStyleHandle unwraps code 340 into a
     * String.
     */
    public final com.belvovio.metadata.internal.c.a.i.internal.attributes.StringAttribute getTextStyleName() {
        return textStyleName;
    }

    /**
     * Unwraps code 340 through getValue, so callers receive the String rather than the attribute
     * object.
     */
    public final String getTextStyleHandle() {
        return textStyleHandle.getValue();
    }

    /**
     * Calls shortValue on what getValue returns for code 70, which gives a primitive short. That
     * call needs a non-null value, or it throws a NullPointerException.
     */
    public final short getFlags() {
        return flags.getValue().shortValue();
    }

    /**
     * Returns the String value of the code 2 attribute rather than the attribute object, unlike
     * the getters for codes 5, 6 and 7.
     */
    public final String getStyleName() {
        return styleName.getValue();
    }
}
