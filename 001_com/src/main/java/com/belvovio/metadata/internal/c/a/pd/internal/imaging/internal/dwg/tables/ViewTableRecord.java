/*
 * Describes a named view record, each value bound to a DXF group code under the
 * AcDbViewTableRecord subclass. It covers the view's size, centre, direction, target, lens and
 * clipping settings and twist, along with render and UCS settings and handles to related objects.
 * The constructor creates every value through ParameterFactory or a point's saveTo with this
 * record as owner. Most scalar values sit in final parameter fields whose accessors read and write
 * only their values, so the objects created there stay in place. The points and three short
 * settings are exposed as objects instead, and their setters swap the field. accept passes the
 * record to the visitor overload for this type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point2d;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

public class ViewTableRecord extends CadTableRecord
{
    /**
     * Final parameters are set once in the constructor; the accessors below reach them only
     * through getValue and setValue.
     */
    private final StringParameter recordName;

    private final ShortParameter flags;

    private final DoubleParameter viewHeight;

    /**
     * Points are not final and can be replaced through their setters, which store the new object
     * without passing it to saveTo.
     */
    private Point2d viewCenter;

    private final DoubleParameter viewWidth;

    private Point3D2 viewDirection;

    private Point3D2 targetPoint;

    private final DoubleParameter lensLength;

    private final DoubleParameter frontClipPlane;

    private final DoubleParameter backClipPlane;

    private final DoubleParameter twistAngle;

    private final ShortParameter viewMode;

    /**
     * renderMode, ucsPerViewport and ucsIconSetting are non-final and exposed as ShortParameter
     * objects rather than plain shorts, unlike the other short settings.
     */
    private ShortParameter renderMode;

    private final StringParameter backgroundHandle;

    private final StringParameter shadePlotHandle;

    private final StringParameter visualStyleHandle;

    private final StringParameter sunHandle;

    private Point3D2 ucsOrigin;

    private Point3D2 ucsXAxis;

    private Point3D2 ucsYAxis;

    private final ShortParameter orthographicType;

    private final DoubleParameter elevation;

    private final StringParameter baseUcsHandle;

    private final StringParameter orthoViewHandle;

    private ShortParameter ucsPerViewport;

    private ShortParameter ucsIconSetting;

    public ViewTableRecord() {
        // Each value is registered under its DXF group code for this subclass
        String subclass = "AcDbViewTableRecord";
        recordName = (StringParameter) ParameterFactory.createParameter(2, this, subclass);
        flags = (ShortParameter) ParameterFactory.createParameter(70, this, subclass);
        viewHeight = (DoubleParameter) ParameterFactory.createParameter(40, this, subclass);
        // The centre is a 2D point with only x and y codes, 10 and 20; direction and target below
        // add a z code, for example 11, 21 and 31.
        viewCenter = Point2d.of(10, 20);
        viewCenter.saveTo(subclass, this);
        viewWidth = (DoubleParameter) ParameterFactory.createParameter(41, this, subclass);
        viewDirection = Point3D2.of(11, 21, 31);
        viewDirection.saveTo(subclass, this);
        targetPoint = Point3D2.of(12, 22, 32);
        targetPoint.saveTo(subclass, this);
        lensLength = (DoubleParameter) ParameterFactory.createParameter(42, this, subclass);
        frontClipPlane = (DoubleParameter) ParameterFactory.createParameter(43, this, subclass);
        backClipPlane = (DoubleParameter) ParameterFactory.createParameter(44, this, subclass);
        twistAngle = (DoubleParameter) ParameterFactory.createParameter(50, this, subclass);
        viewMode = (ShortParameter) ParameterFactory.createParameter(71, this, subclass);
        renderMode = (ShortParameter) ParameterFactory.createParameter(281, this, subclass);
        ucsPerViewport = (ShortParameter) ParameterFactory.createParameter(72, this, subclass);
        ucsIconSetting = (ShortParameter) ParameterFactory.createParameter(73, this, subclass);
        // Handles are string parameters on codes 332, 334, 348 and 361 here, and on 345 and 346
        // further down; the record stores only the handle text.
        backgroundHandle = (StringParameter) ParameterFactory.createParameter(332, this, subclass);
        shadePlotHandle = (StringParameter) ParameterFactory.createParameter(334, this, subclass);
        visualStyleHandle = (StringParameter) ParameterFactory.createParameter(348, this, subclass);
        sunHandle = (StringParameter) ParameterFactory.createParameter(361, this, subclass);
        // The UCS points use the hundred series, with the origin on 110, 120 and 130 and the axes
        // on 111 and 112 upward, so they stay distinct from the view direction and target on 11
        // and 12.
        ucsOrigin = Point3D2.of(110, 120, 130);
        ucsOrigin.saveTo(subclass, this);
        ucsXAxis = Point3D2.of(111, 121, 131);
        ucsXAxis.saveTo(subclass, this);
        ucsYAxis = Point3D2.of(112, 122, 132);
        ucsYAxis.saveTo(subclass, this);
        orthographicType = (ShortParameter) ParameterFactory.createParameter(79, this, subclass);
        elevation = (DoubleParameter) ParameterFactory.createParameter(146, this, subclass);
        baseUcsHandle = (StringParameter) ParameterFactory.createParameter(345, this, subclass);
        orthoViewHandle = (StringParameter) ParameterFactory.createParameter(346, this, subclass);
    }

    /**
     * Unlike the record name in UcsTableRecord, this getter returns the stored text rather than
     * the parameter object, so callers never hold the parameter itself.
     */
    public final String getRecordName() {
        return recordName.getValue();
    }

    /**
     * Writes into the existing parameter, so the object created in the constructor holds the new
     * value.
     */
    public final void setRecordName(String recordName) {
    	this.recordName.setValue(recordName);
    }

    public final short getFlags() {
        return flags.getValue();
    }

    /**
     * Same pattern for a short value: setValue on the final parameter keeps the constructor's
     * object in place.
     */
    public final void setFlags(short flags) {
       this.flags.setValue(flags);
    }

    public final double getViewHeight() {
        return viewHeight.getValue();
    }

    public final void setViewHeight(double height) {
    	this.viewHeight.setValue(height);
    }

    public final Point2d getViewCenter() {
        return viewCenter;
    }

    /**
     * Stores the given point as is; the replacement is not passed to saveTo, so only the
     * constructor's point went through that step.
     */
    public final void setViewCenter(Point2d center) {
        this.viewCenter = center;
    }

    public final double getViewWidth() {
        return viewWidth.getValue();
    }

    public final void setViewWidth(double width) {
    	this.viewWidth.setValue(width);
    }

    public final Point3D2 getViewDirection() {
        return viewDirection;
    }

    public final void setViewDirection(Point3D2 viewDirection) {
        this.viewDirection = viewDirection;
    }

    public final Point3D2 getTargetPoint() {
        return targetPoint;
    }

    public final void setTargetPoint(Point3D2 targetPoint) {
        this.targetPoint = targetPoint;
    }

    public final double getLensLength() {
        return lensLength.getValue();
    }

    public final void setLensLength(double lensLength) {
    	this.lensLength.setValue(lensLength);
    }

    public final double getFrontClipPlane() {
        return frontClipPlane.getValue();
    }

    public final void setFrontClipPlane(double frontClipPlane) {
    	this.frontClipPlane.setValue(frontClipPlane);
    }

    public final double getBackClipPlane() {
        return backClipPlane.getValue();
    }

    public final void setBackClipPlane(double backClipPlane) {
    	this.backClipPlane.setValue(backClipPlane);
    }

    public final double getTwistAngle() {
        return twistAngle.getValue();
    }

    public final void setTwistAngle(double twistAngle) {
    	this.twistAngle.setValue(twistAngle);
    }

    public final short getViewMode() {
        return viewMode.getValue();
    }

    public final void setViewMode(short viewMode) {
    	this.viewMode.setValue(viewMode);
    }

    /**
     * Returned as the parameter object, so callers read or write the value on it directly, while
     * setUcsPerViewport swaps the whole object.
     */
    public final ShortParameter getUcsPerViewport() {
        return ucsPerViewport;
    }

    public final void setUcsPerViewport(ShortParameter ucsPerViewport) {
        this.ucsPerViewport = ucsPerViewport;
    }

    public final ShortParameter getUcsIconSetting() {
        return ucsIconSetting;
    }

    public final void setUcsIconSetting(ShortParameter ucsIconSetting) {
        this.ucsIconSetting = ucsIconSetting;
    }

    public final ShortParameter getRenderMode() {
        return renderMode;
    }

    public final void setRenderMode(ShortParameter renderMode) {
        this.renderMode = renderMode;
    }

    /**
     * Handle text only; this record does nothing to look up the object the handle refers to.
     */
    public final String getBackgroundHandle() {
        return backgroundHandle.getValue();
    }

    public final void setBackgroundHandle(String backgroundHandle) {
    	this.backgroundHandle.setValue(backgroundHandle);
    }

    public final String getShadePlotHandle() {
        return shadePlotHandle.getValue();
    }

    public final void setShadePlotHandle(String shadePlotHandle) {
        this.shadePlotHandle.setValue(shadePlotHandle);
    }

    public final String getVisualStyleHandle() {
        return visualStyleHandle.getValue();
    }

    public final void setVisualStyleHandle(String visualStyleHandle) {
        this.visualStyleHandle.setValue(visualStyleHandle);
    }

    public final String getSunHandle() {
        return sunHandle.getValue();
    }
    
    public final void setSunHandle(String sunHandle) {
        this.sunHandle.setValue(sunHandle);
    }

    /**
     * This origin belongs to the view's own UCS data and uses the 110 code series set up in the
     * constructor.
     */
    public final Point3D2 getUcsOrigin() {
        return ucsOrigin;
    }

    public final void setUcsOrigin(Point3D2 ucsOrigin) {
        this.ucsOrigin = ucsOrigin;
    }

    public final Point3D2 getUcsXAxis() {
        return ucsXAxis;
    }

    public final void setUcsXAxis(Point3D2 ucsXAxis) {
        this.ucsXAxis = ucsXAxis;
    }

    public final Point3D2 getUcsYAxis() {
        return ucsYAxis;
    }

    public final void setUcsYAxis(Point3D2 ucsYAxis) {
        this.ucsYAxis = ucsYAxis;
    }

    /**
     * orthographicType and elevation reuse codes 79 and 146, as UcsTableRecord does, but here they
     * are registered under the AcDbViewTableRecord subclass.
     */
    public final short getOrthographicType() {
        return orthographicType.getValue();
    }

    public final void setOrthographicType(short orthographicType) {
    	this.orthographicType.setValue(orthographicType);
    }

    public final double getElevation() {
        return elevation.getValue();
    }

    public final void setElevation(double elevation) {
    	this.elevation.setValue(elevation);
    }

    public final String getBaseUcsHandle() {
        return baseUcsHandle.getValue();
    }

    public final void setBaseUcsHandle(String baseUcsHandle) {
    	this.baseUcsHandle.setValue(baseUcsHandle);
    }

    public final String getOrthoViewHandle() {
        return orthoViewHandle.getValue();
    }

    public final void setOrthoViewHandle(String orthoViewHandle) {
    	this.orthoViewHandle.setValue(orthoViewHandle);
    }

	@Override
	public void accept(DxfEntityVisitor visitor) {
		visitor.visit(this);
	}
}
