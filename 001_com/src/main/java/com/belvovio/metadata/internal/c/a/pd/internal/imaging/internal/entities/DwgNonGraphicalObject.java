/*
 * Plot-settings object in which every setting is a typed parameter bound to a DXF group code and
 * registered on this object under the group "AcDbPlotSettings". Scalar settings come from
 * ParameterFactory.create(code, this, group). Paired values (paper size, plot origin, plot window
 * corners and the code 148/149 pair) are built with of(...) and registered with save or saveTo.
 * Scalar getters and setters read and write the value inside the registered parameter, while the
 * point and size setters swap the linked object through replaceLinked. copyFrom makes this object
 * share another instance's parameter objects, and create(int) builds one with a type code other
 * than the default 61.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class DwgNonGraphicalObject extends DxfEntity {
    /**
     * Code 1 string, read and written through getPlotName and setPlotName.
     */
    private StringParameter plotSettingsStart;
    private StringParameter plotConfigName;
    private StringParameter paperSize;
    private StringParameter plotterName;
    private DoubleParameter leftMargin;
    private DoubleParameter bottomMargin;
    private DoubleParameter rightMargin;
    private DoubleParameter topMargin;
    /**
     * Codes 44 and 45, registered through save rather than saveTo.
     */
    private DxfSize2D paperSize2D;
    /**
     * Codes 46/47; the two window corners below use 48/49 and 140/141.
     */
    private Point2d plotOrigin;
    private Point2d plotWindowLowerLeft;
    private Point2d plotWindowUpperRight;
    /**
     * Codes 142 and 143 are kept as two separate doubles, so this class never computes the scale
     * ratio.
     */
    private DoubleParameter scaleNumerator;
    private DoubleParameter scaleDenominator;
    private ShortParameter plotFlags;
    private ShortParameter plotPaperUnits;
    private ShortParameter plotRotation;
    private ShortParameter plotType;
    private StringParameter styleSheetName;
    private ShortParameter standardScaleType;
    private ShortParameter shadePlotMode;
    private ShortParameter shadePlotResolution;
    private ShortParameter paperUnits;
    private DoubleParameter paperHeight;
    /**
     * Codes 148 and 149.
     */
    private Point2d plotStyleSheet;
    /**
     * Code 333 string, read by getShadePlot and written by setPlotViewName.
     */
    private StringParameter shadePlotSettings;

    /**
     * Delegates to the private constructor, so every instance, whether built here or through
     * create(int), gets the same parameter layout.
     */
    public DwgNonGraphicalObject() {
        this(61);
    }

    /**
     * The type code is set before any parameter is created, and each parameter receives this so it
     * attaches to the object under construction.
     */
    private DwgNonGraphicalObject(int typeCode) {
        //dxf type 
        setTypeCode(typeCode);
        // Each factory call both builds the parameter and registers it under the group. The casts
        // rely on the factory returning the matching type for each code, for example a
        // DoubleParameter for code 40.
        plotSettingsStart = (StringParameter) ParameterFactory.create(1, this, "AcDbPlotSettings");
        plotConfigName = (StringParameter) ParameterFactory.create(2, this, "AcDbPlotSettings");
        paperSize = (StringParameter) ParameterFactory.create(4, this, "AcDbPlotSettings");
        plotterName = (StringParameter) ParameterFactory.create(6, this, "AcDbPlotSettings");
        leftMargin = (DoubleParameter) ParameterFactory.create(40, this, "AcDbPlotSettings");
        bottomMargin = (DoubleParameter) ParameterFactory.create(41, this, "AcDbPlotSettings");
        rightMargin = (DoubleParameter) ParameterFactory.create(42, this, "AcDbPlotSettings");
        topMargin = (DoubleParameter) ParameterFactory.create(43, this, "AcDbPlotSettings");
        // The size is created from its two codes first and only then registered, so the field
        // already holds the registered object.
        paperSize2D = DxfSize2D.of(44, 45);
        paperSize2D.save("AcDbPlotSettings", this);
        // All three points are created before any is registered, and they are then registered in
        // the order origin, lower-left, upper-right.
        plotOrigin = Point2d.of(46, 47);
        plotWindowLowerLeft = Point2d.of(48, 49);
        plotWindowUpperRight = Point2d.of(140, 141);
        plotOrigin.saveTo("AcDbPlotSettings", this);
        plotWindowLowerLeft.saveTo("AcDbPlotSettings", this);
        plotWindowUpperRight.saveTo("AcDbPlotSettings", this);
        scaleNumerator = (DoubleParameter) ParameterFactory.create(142, this, "AcDbPlotSettings");
        scaleDenominator = (DoubleParameter) ParameterFactory.create(143, this, "AcDbPlotSettings");
        plotFlags = (ShortParameter) ParameterFactory.create(70, this, "AcDbPlotSettings");
        plotPaperUnits = (ShortParameter) ParameterFactory.create(72, this, "AcDbPlotSettings");
        plotRotation = (ShortParameter) ParameterFactory.create(73, this, "AcDbPlotSettings");
        plotType = (ShortParameter) ParameterFactory.create(74, this, "AcDbPlotSettings");
        styleSheetName = (StringParameter) ParameterFactory.create(7, this, "AcDbPlotSettings");
        standardScaleType = (ShortParameter) ParameterFactory.create(75, this, "AcDbPlotSettings");
        shadePlotMode = (ShortParameter) ParameterFactory.create(76, this, "AcDbPlotSettings");
        shadePlotResolution = (ShortParameter) ParameterFactory.create(77, this, "AcDbPlotSettings");
        paperUnits = (ShortParameter) ParameterFactory.create(78, this, "AcDbPlotSettings");
        paperHeight = (DoubleParameter) ParameterFactory.create(147, this, "AcDbPlotSettings");
        // The code 148/149 pair is the last paired value created and registered, just before the
        // code 333 string.
        plotStyleSheet = Point2d.of(148, 149);
        plotStyleSheet.saveTo("AcDbPlotSettings", this);
        shadePlotSettings = (StringParameter) ParameterFactory.create(333, this, "AcDbPlotSettings");
    }

    /**
     * Reads the same code 333 parameter that setPlotViewName writes.
     */
    public final String getShadePlot() {
        return shadePlotSettings.getValue();
    }

    /**
     * Despite its name, this writes the code 333 value that getShadePlot returns.
     */
    public final void setPlotViewName(String value) {
        shadePlotSettings.setValue(value);
    }

    //148,149
    public final Point2d getPlotStyleSheet() {
        return plotStyleSheet;
    }

    /**
     * The one-element array serves as an in/out slot. replaceLinked receives the current linked
     * point together with the new one, and the field takes whatever object the call leaves in slot
     * 0.
     */
    public final void setPlotStyleSheet(Point2d value) {
        Point2d[] tmpArr = {plotStyleSheet};
        replaceLinked(tmpArr, value, "AcDbPlotSettings");
        plotStyleSheet = tmpArr[0];
    }

    //147
    public final double getPaperHeight() {
        return paperHeight.getValue();
    }

    /**
     * Changes the value inside the existing parameter object while the object and its registration
     * stay the same; the other scalar setters below follow this pattern.
     */
    public final void setPaperHeight(double value) {
        paperHeight.setValue(value);
    }

    //78
    public final short getPaperUnits() {
        return paperUnits.getValue();
    }

    public final void setPaperUnits(short value) {
        paperUnits.setValue(value);
    }

    //77
    public final short getShadePlotResolution() {
        return shadePlotResolution.getValue();
    }

    public final void setShadePlotResolution(short value) {
        shadePlotResolution.setValue(value);
    }

    //76
    public final short getShadePlotMode() {
        return shadePlotMode.getValue();
    }

    public final void setShadePlotMode(short value) {
        shadePlotMode.setValue(value);
    }

    //75
    public final short getStandardScaleType() {
        return standardScaleType.getValue();
    }

    public final void setStandardScaleType(short value) {
        standardScaleType.setValue(value);
    }

    //7
    public final String getStyleSheetName() {
        return styleSheetName.getValue();
    }

    public final void setStyleSheetName(String value) {
        styleSheetName.setValue(value);
    }

    //74
    public final short getPlotType() {
        return plotType.getValue();
    }

    public final void setPlotType(short value) {
        plotType.setValue(value);
    }

    //73
    public final short getPlotRotation() {
        return plotRotation.getValue();
    }

    public final void setPlotRotation(short value) {
        plotRotation.setValue(value);
    }

    //72
    public final short getPlotPaperUnits() {
        return plotPaperUnits.getValue();
    }

    public final void setPlotPaperUnits(short value) {
        plotPaperUnits.setValue(value);
    }

    //70
    public final short getPlotFlags() {
        return plotFlags.getValue();
    }

    public final void setPlotFlags(short value) {
        plotFlags.setValue(value);
    }

    //143
    public final double getScaleDenominator() {
        return scaleDenominator.getValue();
    }

    public final void setScaleDenominator(double value) {
        scaleDenominator.setValue(value);
    }

    //142
    public final double getScaleNumerator() {
        return scaleNumerator.getValue();
    }

    public final void setScaleNumerator(double value) {
        scaleNumerator.setValue(value);
    }

    /**
     * Codes 140 and 141.
     */
    public final Point2d getPlotWindowUpperRight() {
        return plotWindowUpperRight;
    }

    /**
     * Same slot pattern as setPlotStyleSheet: the field is reassigned from tmpArr[0] after
     * replaceLinked returns.
     */
    public final void setPlotWindowUpperRight(Point2d value) {
        Point2d[] tmpArr = {plotWindowUpperRight};
        replaceLinked(tmpArr, value, "AcDbPlotSettings");
        plotWindowUpperRight = tmpArr[0];
    }

    //48,49
    public final Point2d getPlotWindowLowerLeft() {
        return plotWindowLowerLeft;
    }

    /**
     * Same slot pattern for the code 48/49 point; the fully qualified Point2d names refer to the
     * same type used elsewhere in this class.
     */
    public final void setPlotWindowLowerLeft(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point2d value) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point2d[] tmpArr = {plotWindowLowerLeft};
        replaceLinked(tmpArr, value, "AcDbPlotSettings");
        plotWindowLowerLeft = tmpArr[0];
    }

    //46,47
    public final Point2d getPlotOrigin() {
        return plotOrigin;
    }

    /**
     * Slot pattern again, for the code 46/47 origin.
     */
    public final void setPlotOrigin(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point2d value) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point2d[] tmpArr = {plotOrigin};
        replaceLinked(tmpArr, value, "AcDbPlotSettings");
        plotOrigin = tmpArr[0];
    }

    //44,45
    public final DxfSize2D getPaperSize2D() {
        return paperSize2D;
    }

    /**
     * Uses the same replaceLinked slot pattern for the code 44/45 size.
     */
    public final void setPaperSize2D(DxfSize2D value) {
        DxfSize2D[] tmpArr = {paperSize2D};
        replaceLinked(tmpArr, value, "AcDbPlotSettings");
        paperSize2D = tmpArr[0];
    }

    //43
    public final double getTopMargin() {
        return topMargin.getValue();
    }

    public final void setTopMargin(double value) {
        topMargin.setValue(value);
    }

    //42
    public final double getRightMargin() {
        return rightMargin.getValue();
    }

    public final void setRightMargin(double value) {
        rightMargin.setValue(value);
    }

    //41
    public final double getBottomMargin() {
        return bottomMargin.getValue();
    }

    public final void setBottomMargin(double value) {
        bottomMargin.setValue(value);
    }

    //40
    public final double getLeftMargin() {
        return leftMargin.getValue();
    }

    public final void setLeftMargin(double value) {
        leftMargin.setValue(value);
    }

    //6 
    public final String getPlotterName() {
        return plotterName.getValue();
    }

    public final void setPlotterName(String value) {
        plotterName.setValue(value);
    }

    //4 
    public final String getPaperSize() {
        return paperSize.getValue();
    }

    public final void setPaperSize(String value) {
        paperSize.setValue(value);
    }

    //2 
    public final String getPlotConfigName() {
        return plotConfigName.getValue();
    }

    public final void setPlotConfigName(String value) {
        plotConfigName.setValue(value);
    }

    //1 
    public final String getPlotName() {
        // The code 1 parameter field is named plotSettingsStart, but this getter exposes it as the
        // plot name.
        return plotSettingsStart.getValue();
    }

    public final void setPlotName(String value) {
        plotSettingsStart.setValue(value);
    }

    @Override
    public void copyFrom(EntityContainer source) {
        super.copyFrom(source);
        DwgNonGraphicalObject other = ValueConverter.tryCast(source, DwgNonGraphicalObject.class);
        if (other != null) {
            // Fields are assigned by reference, so afterwards both objects hold the same parameter
            // objects. Calling setTopMargin(5.0) on either one then makes getTopMargin() return
            // 5.0 on both.
            plotSettingsStart = other.plotSettingsStart;
            plotConfigName = other.plotConfigName;
            paperSize = other.paperSize;
            plotterName = other.plotterName;
            leftMargin = other.leftMargin;
            bottomMargin = other.bottomMargin;
            rightMargin = other.rightMargin;
            topMargin = other.topMargin;
            paperSize2D = other.paperSize2D;
            plotOrigin = other.plotOrigin;
            plotWindowLowerLeft = other.plotWindowLowerLeft;
            plotWindowUpperRight = other.plotWindowUpperRight;
            scaleNumerator = other.scaleNumerator;
            scaleDenominator = other.scaleDenominator;
            plotFlags = other.plotFlags;
            plotPaperUnits = other.plotPaperUnits;
            plotRotation = other.plotRotation;
            plotType = other.plotType;
            styleSheetName = other.styleSheetName;
            standardScaleType = other.standardScaleType;
            shadePlotMode = other.shadePlotMode;
            shadePlotResolution = other.shadePlotResolution;
            paperUnits = other.paperUnits;
            paperHeight = other.paperHeight;
            plotStyleSheet = other.plotStyleSheet;
            shadePlotSettings = other.shadePlotSettings;
        }
    }

    /**
     * This is the only path to the private constructor with a caller-chosen type code; the
     * no-argument constructor always passes 61.
     */
    public static DwgNonGraphicalObject create(int typeCode) {
        return new DwgNonGraphicalObject(typeCode);
    }
}
