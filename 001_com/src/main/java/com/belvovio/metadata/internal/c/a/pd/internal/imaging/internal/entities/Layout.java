package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

/**
 * Class for layouts.
 */
public class Layout extends DwgNonGraphicalObject {

    private StringParameter layoutName;
    private ShortParameter flags;
    private ShortParameter tabOrder;
    private Point2d limitMin;
    private Point2d limitMax;
    private Point3D2 insertionBase;
    private Point3D2 minExtents;
    private Point3D2 maxExtents;
    private DoubleParameter elevation;
    private Point3D2 plotOrigin;
    private Point3D2 plotWindowLower;
    private Point3D2 plotWindowUpper;
    private ShortParameter plotType;
    private StringParameter paperSpaceBlockHandle;
    private StringParameter viewportHandle;
    private StringParameter blockRecordHandle;
    private StringParameter printerConfigHandle;
    private StringParameter shadePlotHandle;


    public Layout() {
        // The type code is set to 56 here, but the getTypeCode override returns 82, so callers of
        // the getter always see 82.
        this.setTypeCode(56);
        this.layoutName = (StringParameter) ParameterFactory.create(1, this, "AcDbLayout");
        this.flags = (ShortParameter) ParameterFactory.create(70, this, "AcDbLayout");
        this.tabOrder = (ShortParameter) ParameterFactory.create(71, this, "AcDbLayout");
        // Each point is built from its group codes, for example limitMin uses 10 for X and 20 for
        // Y and limitMax uses 11 and 21; the codes must not clash across points in the same
        // subclass.
        this.limitMin = Point2d.of(10, 20);
        this.limitMax = Point2d.of(11, 21);
        this.insertionBase = Point3D2.of(12, 22, 32);
        this.minExtents = Point3D2.of(14, 24, 34);
        this.maxExtents = Point3D2.of(15, 25, 35);
        // saveTo binds each point's parameters to this object under the layout subclass; a point
        // made but not saved would not be tied to the object.
        this.limitMin.saveTo("AcDbLayout", this);
        this.limitMax.saveTo("AcDbLayout", this);
        this.insertionBase.saveTo("AcDbLayout", this);
        this.minExtents.saveTo("AcDbLayout", this);
        this.maxExtents.saveTo("AcDbLayout", this);
        // Code 146 is bound as a double under the layout subclass.
        this.elevation = (DoubleParameter) ParameterFactory.create(146, this, "AcDbLayout");
        this.plotOrigin = Point3D2.of(13, 23, 33);
        this.plotWindowLower = Point3D2.of(16, 26, 36);
        this.plotWindowUpper = Point3D2.of(17, 27, 37);
        this.plotOrigin.saveTo("AcDbLayout", this);
        this.plotWindowLower.saveTo("AcDbLayout", this);
        this.plotWindowUpper.saveTo("AcDbLayout", this);
        this.plotType = (ShortParameter) ParameterFactory.create(76, this, "AcDbLayout");
        // Codes 330, 331, 345, 346 and 333 hold handles kept as strings.
        this.paperSpaceBlockHandle = (StringParameter) ParameterFactory.create(330, this, "AcDbLayout");
        this.viewportHandle = (StringParameter) ParameterFactory.create(331, this, "AcDbLayout");
        this.blockRecordHandle = (StringParameter) ParameterFactory.create(345, this, "AcDbLayout");
        this.printerConfigHandle = (StringParameter) ParameterFactory.create(346, this, "AcDbLayout");
        this.shadePlotHandle = (StringParameter) ParameterFactory.create(333, this, "AcDbLayout");
    }

    /**
     * Gets the layout name.
     *
     * @return The layout name.
     */
    public final String getLayoutName() {
        return this.layoutName.getValue();
    }

    /**
     * Sets the layout name.
     *
     * @param value The layout name.
     */
    public final void setLayoutName(String value) {
        this.layoutName.setValue(value);
    }

    /**
     * Gets the flags.
     *
     * @return The flags.
     */
    public final short getFlags() {
        return this.flags.getValue();
    }

    /**
     * Sets the flags.
     *
     * @param value The flags.
     */
    public final void setFlags(short value) {
        this.flags.setValue(value);
    }

    /**
     * Gets the tab order.
     *
     * @return The tab order.
     */
    public final short getTabOrder() {
        return this.tabOrder.getValue();
    }

    /**
     * Sets the tab order.
     *
     * @param value The tab order.
     */
    public final void setTabOrder(short value) {
        this.tabOrder.setValue(value);
    }

    /**
     * Gets the min. limit.
     *
     * @return The min. limit.
     */
    public final Point2d getLimitMin() {
        return this.limitMin;
    }

    /**
     * Sets the min. limit.
     *
     * @param value The min. limit.
     */
    public final void setLimitMin(Point2d value) {
        // A one-element array lets replaceLinked swap the bound point and hand back the one to
        // keep; the field is then read from slot 0, which may hold a different object than value.
        Point2d[] linkedLimitMin = new Point2d[] {this.limitMin};
        this.replaceLinked(linkedLimitMin, value, "AcDbLayout");
        this.limitMin = linkedLimitMin[0];
    }

    /**
     * Gets the max. limit.
     *
     * @return The max. limit.
     */
    public final Point2d getLimitMax() {
        return this.limitMax;
    }

    /**
     * Sets the max. limit.
     *
     * @param value The max. limit.
     */
    public final void setLimitMax(Point2d value) {
        Point2d[] linkedLimitMax = new Point2d[] {this.limitMax};
        this.replaceLinked(linkedLimitMax, value, "AcDbLayout");
        this.limitMax = linkedLimitMax[0];
    }

    /**
     * Gets the insertion base point.
     *
     * @return The insertion base point.
     */
    public final Point3D2 getInsertionBase() {
        return this.insertionBase;
    }

    /**
     * Sets the insertion base point.
     *
     * @param value The insertion base point.
     */
    public final void setInsertionBase(Point3D2 value) {
        Point3D2[] linkedInsertionBase = new Point3D2[] {this.insertionBase};
        this.replaceLinked(linkedInsertionBase, value, "AcDbLayout");
        this.insertionBase = linkedInsertionBase[0];
    }

    /**
     * Gets the min. extents.
     *
     * @return The min. extents.
     */
    public final Point3D2 getMinExtents() {
        return this.minExtents;
    }

    /**
     * Sets the min. extents.
     *
     * @param value The min. extents.
     */
    public final void setMinExtents(Point3D2 value) {
        // Same replace pattern as the other point setters, so the old point's registration under
        // the layout subclass is handled by replaceLinked, not by plain assignment.
        Point3D2[] linkedMinExtents = new Point3D2[] {this.minExtents};
        this.replaceLinked(linkedMinExtents, value, "AcDbLayout");
        this.minExtents = linkedMinExtents[0];
    }

    /**
     * Gets the max. extents.
     *
     * @return The max. extents.
     */
    public final Point3D2 getMaxExtents() {
        return this.maxExtents;
    }

    /**
     * Sets the max. extents.
     *
     * @param value The max. extents.
     */
    public final void setMaxExtents(Point3D2 value) {
        Point3D2[] linkedMaxExtents = new Point3D2[] {this.maxExtents};
        this.replaceLinked(linkedMaxExtents, value, "AcDbLayout");
        this.maxExtents = linkedMaxExtents[0];
    }

    /**
     * Gets the elevation.
     *
     * @return The elevation.
     */
    public final double getElevation() {
        return this.elevation.getValue();
    }

    /**
     * Sets the elevation.
     *
     * @param value The elevation.
     */
    public final void setElevation(double value) {
        this.elevation.setValue(value);
    }

    /**
     * Gets the plot origin.
     *
     * @return The plot origin.
     */
    public final Point3D2 getPlotOrigin() {
        return this.plotOrigin;
    }

    /**
     * Sets the plot origin.
     *
     * @param value The plot origin.
     */
    public final void setPlotOrigin(Point3D2 value) {
        Point3D2[] linkedPlotOrigin = new Point3D2[] {this.plotOrigin};
        this.replaceLinked(linkedPlotOrigin, value, "AcDbLayout");
        this.plotOrigin = linkedPlotOrigin[0];
    }

    /**
     * Gets the lower plot window corner.
     *
     * @return The lower plot window corner.
     */
    public final Point3D2 getPlotWindowLower() {
        return this.plotWindowLower;
    }

    /**
     * Sets the lower plot window corner.
     *
     * @param value The lower plot window corner.
     */
    public final void setPlotWindowLower(Point3D2 value) {
        Point3D2[] linkedPlotWindowLower = new Point3D2[] {this.plotWindowLower};
        this.replaceLinked(linkedPlotWindowLower, value, "AcDbLayout");
        this.plotWindowLower = linkedPlotWindowLower[0];
    }

    /**
     * Gets the upper plot window corner.
     *
     * @return The upper plot window corner.
     */
    public final Point3D2 getPlotWindowUpper() {
        return this.plotWindowUpper;
    }

    /**
     * Sets the upper plot window corner.
     *
     * @param value The upper plot window corner.
     */
    public final void setPlotWindowUpper(Point3D2 value) {
        Point3D2[] linkedPlotWindowUpper = new Point3D2[] {this.plotWindowUpper};
        this.replaceLinked(linkedPlotWindowUpper, value, "AcDbLayout");
        this.plotWindowUpper = linkedPlotWindowUpper[0];
    }

    /**
     * Gets the plot type.
     *
     * @return The plot type.
     */
    public final short getPlotType() {
        return this.plotType.getValue();
    }

    /**
     * Sets the plot type.
     *
     * @param value The plot type.
     */
    public final void setPlotType(short value) {
        this.plotType.setValue(value);
    }

    /**
     * Gets the paper space block handle.
     *
     * @return The paper space block handle.
     */
    public final String getPaperSpaceBlockHandle() {
        return this.paperSpaceBlockHandle.getValue();
    }

    /**
     * Sets the paper space block handle.
     *
     * @param value The paper space block handle.
     */
    public final void setPaperSpaceBlockHandle(String value) {
        this.paperSpaceBlockHandle.setValue(value);
    }

    /**
     * Gets the viewport handle.
     *
     * @return The viewport handle.
     */
    public final String getViewportHandle() {
        return this.viewportHandle.getValue();
    }

    /**
     * Sets the viewport handle.
     *
     * @param value The viewport handle.
     */
    public final void setViewportHandle(String value) {
        this.viewportHandle.setValue(value);
    }

    /**
     * Gets the block record handle.
     *
     * @return The block record handle.
     */
    public final String getBlockRecordHandle() {
        return this.blockRecordHandle.getValue();
    }

    /**
     * Sets the block record handle.
     *
     * @param value The block record handle.
     */
    public final void setBlockRecordHandle(String value) {
        this.blockRecordHandle.setValue(value);
    }

    /**
     * Gets the plotter configuration handle.
     *
     * @return The plotter configuration handle.
     */
    public final String getPrinterConfigHandle() {
        return this.printerConfigHandle.getValue();
    }

    /**
     * Sets the plotter configuration handle.
     *
     * @param value The plotter configuration handle.
     */
    public final void setPrinterConfigHandle(String value) {
        this.printerConfigHandle.setValue(value);
    }

    /**
     * Gets the shade plot handle.
     *
     * @return The shade plot handle.
     */
    public final String getShadePlotHandle() {
        return this.shadePlotHandle.getValue();
    }

    /**
     * Sets the shade plot handle.
     *
     * @param value The shade plot handle.
     */
    public final void setShadePlotHandle(String value) {
        this.shadePlotHandle.setValue(value);
    }


    /**
     * Overrides the 56 set in the constructor; this value is what callers see.
     */
    @Override
    public int getTypeCode() {
        return 82;
    }


    @Override
    public void copyFrom(EntityContainer obj) {
        // The base copy runs first; the layout fields are copied only when obj is a Layout, and
        // for any other type only the base part changes.
        super.copyFrom(obj);
        Layout cfg = TypeCast.tryCast(obj, Layout.class);
        if (cfg != null) {
            // Fields share the source's parameter and point objects rather than copies, so later
            // changes through either layout affect both.
            this.layoutName = cfg.layoutName;
            this.flags = cfg.flags;
            this.tabOrder = cfg.tabOrder;
            this.limitMin = cfg.limitMin;
            this.limitMax = cfg.limitMax;
            this.insertionBase = cfg.insertionBase;
            this.minExtents = cfg.minExtents;
            this.maxExtents = cfg.maxExtents;
            this.elevation = cfg.elevation;
            this.plotOrigin = cfg.plotOrigin;
            this.plotWindowLower = cfg.plotWindowLower;
            this.plotWindowUpper = cfg.plotWindowUpper;
            this.plotType = cfg.plotType;
            this.paperSpaceBlockHandle = cfg.paperSpaceBlockHandle;
            this.viewportHandle = cfg.viewportHandle;
            this.blockRecordHandle = cfg.blockRecordHandle;
            this.printerConfigHandle = cfg.printerConfigHandle;
            this.shadePlotHandle = cfg.shadePlotHandle;
        }
    }
}
