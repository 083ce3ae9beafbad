/*
 * Holds the values of one viewport table record as typed value objects, each created once in the
 * constructor and then reached through getters and, for most fields, setters. The constructor asks
 * DwgObjectFactory for one value per numeric code, passing this record and the name string
 * "AcDbViewportTableRecord", and casts each result to the field's type. Two- and three-coordinate
 * points are built from pairs or triples of codes and then registered with the same name and
 * record. Fields with only a getter are fixed once the constructor returns, while fields with
 * setters can be replaced by callers at any time; no method here computes anything from the stored
 * values.
 */
package com.belvovio.metadata.internal.c.a.i.internal.dwg;

import com.belvovio.metadata.internal.shaded.cad.engine.internal.values.ByteKey;
import com.belvovio.metadata.internal.shaded.cad.engine.internal.values.CharKey;
import com.belvovio.metadata.internal.shaded.cad.engine.internal.values.DwgIntValue;
import com.belvovio.metadata.internal.shaded.cad.engine.internal.values.DwgObjectFactory;
import com.belvovio.metadata.internal.shaded.cad.engine.internal.values.DwgShortValue;
import com.belvovio.metadata.internal.shaded.cad.engine.internal.values.DwgStringValue;
import com.belvovio.metadata.internal.shaded.cad.engine.internal.model.DwgObject2;
import com.belvovio.metadata.internal.shaded.cad.engine.internal.model.DwgPoint3D;
import com.belvovio.metadata.internal.shaded.cad.engine.internal.model.Point2D2;
import com.belvovio.metadata.internal.shaded.cad.engine.system.collections.Generic.ObjectList;

/**
 * Each factory and register call in the constructor receives this record as an argument while the
 * constructor is still running, so anything those calls do with it sees a partly filled object:
 * fields assigned later in the constructor are still null at that point.
 */
public class ViewportTableRecord extends DwgObject2
{

	private DwgStringValue backgroundHandle;

	private DwgShortValue styleName;

	private Point2D2 lowerLeft;

	private Point2D2 upperRight;

	private Point2D2 centerPoint;

	private Point2D2 snapBase;

	private Point2D2 snapSpacing;

	private Point2D2 gridSpacing;

	private DwgPoint3D viewDirection;

	private DwgPoint3D viewTarget;

	private CharKey frontClip;

	private CharKey lensLength;

	private CharKey viewHeight;

	private CharKey viewAspect;

	private CharKey twistAngle;

	private CharKey ucsOrigin;

	private CharKey ucsXAxis;

	private DwgShortValue shadePlotSetting;

	private DwgShortValue shadePlotMode;

	private DwgStringValue visualStyleRef;

	private DwgShortValue defaultLightingFlag;

	private DwgShortValue gridMode;

	private DwgShortValue snapMode;

	private DwgShortValue circleSides;

	private DwgShortValue ucsPerViewport;

	private DwgShortValue ucsIconSetting;

	private DwgShortValue ucsIconSize;

	private DwgPoint3D ucsOriginVec;

	private DwgPoint3D ucsXVec;

	private DwgPoint3D ucsYVec;

	private DwgStringValue baseUcsHandle;

	private DwgStringValue ucsNameHandle;

	private DwgShortValue clipEnabled;

	private CharKey frontClipDistance;

	private DwgShortValue fastZoom;

	private DwgShortValue circleZoom;

	private DwgStringValue namedUcsHandle;

	private DwgStringValue boundaryHandle;

	private DwgStringValue sunHandle;

	private ByteKey renderFlag;

	private DwgShortValue ucsFlag;

	private CharKey lensLengthValue;

	private CharKey backClipDistance;

	private DwgShortValue viewMode;

	private DwgIntValue selectionSettings;

	private DwgStringValue layoutHandle;

	private CharKey heightValue;

	/**
	 * Starts empty in the constructor and has no setter, so entries can only be added through the
	 * list that the getter returns.
	 */
	private ObjectList<DwgStringValue> viewportEntityHandles;

	private ObjectList<DwgStringValue> visualStyleHandles;

	private DwgShortValue viewportStatus;

	private DwgShortValue viewportIdFlag;

	private DwgStringValue owningBlockHandle;

	private boolean active = true;

	/**
	 * Assigned only at the end of the constructor and private with no setter, so after
	 * construction this returns the same object on every call.
	 */
	public final DwgStringValue getOwningBlockHandle()
	{
		return owningBlockHandle;
	}

	/**
	 * Like the other getters that have no setter, this returns the object the constructor created,
	 * and nothing in this class can replace it afterwards.
	 */
	public final DwgShortValue getViewportIdFlag()
	{
		return viewportIdFlag;
	}

	public final DwgShortValue getViewportStatus()
	{
		return viewportStatus;
	}

	/**
	 * Returns the live list rather than a copy, so a caller that adds or removes entries changes
	 * this record's own state.
	 */
	public final ObjectList<DwgStringValue> getViewportEntityHandles()
	{
		return viewportEntityHandles;
	}

	public final ObjectList<DwgStringValue> getVisualStyleHandles()
	{
		return visualStyleHandles;
	}

	/**
	 * Set directly in the constructor before the other scalar values; there is no setter, so it
	 * stays that object for the record's lifetime.
	 */
	public final CharKey getHeightValue()
	{
		return heightValue;
	}

	public final DwgStringValue getBackgroundHandle()
	{
		return backgroundHandle;
	}

	/**
	 * Setters only store the reference and make no null check, so passing null replaces the object
	 * the constructor created and the matching getter then returns null.
	 */
	public final void setBackgroundHandle(DwgStringValue value)
	{
		backgroundHandle = value;
	}

	public final DwgShortValue getStyleName()
	{
		return styleName;
	}

	public final void setStyleName(DwgShortValue value)
	{
		styleName = value;
	}

	public final Point2D2 getLowerLeft()
	{
		return lowerLeft;
	}

	/**
	 * Only stores the new point; the register call that the constructor makes for its own point is
	 * not repeated here for the replacement.
	 */
	public final void setLowerLeft(Point2D2 value)
	{
		lowerLeft = value;
	}

	public final Point2D2 getUpperRight()
	{
		return upperRight;
	}

	public final void setUpperRight(Point2D2 value)
	{
		upperRight = value;
	}

	public final Point2D2 getCenterPoint()
	{
		return centerPoint;
	}

	public final void setCenterPoint(Point2D2 value)
	{
		centerPoint = value;
	}

	public final Point2D2 getSnapBase()
	{
		return snapBase;
	}

	public final void setSnapBase(Point2D2 value)
	{
		snapBase = value;
	}

	public final Point2D2 getSnapSpacing()
	{
		return snapSpacing;
	}

	public final void setSnapSpacing(Point2D2 value)
	{
		snapSpacing = value;
	}

	public final Point2D2 getGridSpacing()
	{
		return gridSpacing;
	}

	public final void setGridSpacing(Point2D2 value)
	{
		gridSpacing = value;
	}

	public final DwgPoint3D getViewDirection()
	{
		return viewDirection;
	}

	public final void setViewDirection(DwgPoint3D value)
	{
		viewDirection = value;
	}

	public final DwgPoint3D getViewTarget()
	{
		return viewTarget;
	}

	public final void setViewTarget(DwgPoint3D value)
	{
		viewTarget = value;
	}

	public final CharKey getFrontClip()
	{
		return frontClip;
	}

	public final void setFrontClip(CharKey value)
	{
		frontClip = value;
	}

	public final CharKey getTwistAngle()
	{
		return twistAngle;
	}

	/**
	 * Stores the value exactly as the constructor's direct assignment of twistAngle does, so
	 * either path leaves the field in the same state.
	 */
	public final void setTwistAngle(CharKey value)
	{
		twistAngle = value;
	}

	public final CharKey getLensLength()
	{
		return lensLength;
	}

	public final void setLensLength(CharKey value)
	{
		lensLength = value;
	}

	public final CharKey getViewHeight()
	{
		return viewHeight;
	}

	public final void setViewHeight(CharKey value)
	{
		viewHeight = value;
	}

	public final CharKey getViewAspect()
	{
		return viewAspect;
	}

	public final void setViewAspect(CharKey value)
	{
		viewAspect = value;
	}

	public final CharKey getUcsOrigin()
	{
		return ucsOrigin;
	}

	public final void setUcsOrigin(CharKey value)
	{
		ucsOrigin = value;
	}

	public final CharKey getUcsXAxis()
	{
		return ucsXAxis;
	}

	public final void setUcsXAxis(CharKey value)
	{
		ucsXAxis = value;
	}

	public final DwgShortValue getShadePlotSetting()
	{
		return shadePlotSetting;
	}

	public final void setShadePlotSetting(DwgShortValue value)
	{
		shadePlotSetting = value;
	}

	/**
	 * No setter exists for this field, so the object created with code 73 in the constructor is
	 * the only value it ever holds.
	 */
	public final DwgShortValue getShadePlotMode()
	{
		return shadePlotMode;
	}

	public final DwgShortValue getCircleSides()
	{
		return circleSides;
	}

	public final DwgStringValue getVisualStyleRef()
	{
		return visualStyleRef;
	}

	public final void setVisualStyleRef(DwgStringValue value)
	{
		visualStyleRef = value;
	}

	public final DwgShortValue getDefaultLightingFlag()
	{
		return defaultLightingFlag;
	}

	public final void setDefaultLightingFlag(DwgShortValue value)
	{
		defaultLightingFlag = value;
	}

	public final DwgShortValue getGridMode()
	{
		return gridMode;
	}

	public final void setGridMode(DwgShortValue value)
	{
		gridMode = value;
	}

	public final DwgShortValue getSnapMode()
	{
		return snapMode;
	}

	public final void setSnapMode(DwgShortValue value)
	{
		snapMode = value;
	}

	/**
	 * This value and the two icon values below have getters only; each is created once in the
	 * constructor and cannot be swapped by callers.
	 */
	public final DwgShortValue getUcsPerViewport()
	{
		return ucsPerViewport;
	}

	public final DwgShortValue getUcsIconSetting()
	{
		return ucsIconSetting;
	}

	public final DwgShortValue getUcsIconSize()
	{
		return ucsIconSize;
	}

	public final DwgPoint3D getUcsOriginVec()
	{
		return ucsOriginVec;
	}

	public final void setUcsOriginVec(DwgPoint3D value)
	{
		ucsOriginVec = value;
	}

	public final DwgPoint3D getUcsXVec()
	{
		return ucsXVec;
	}

	public final void setUcsXVec(DwgPoint3D value)
	{
		ucsXVec = value;
	}

	public final DwgPoint3D getUcsYVec()
	{
		return ucsYVec;
	}

	public final void setUcsYVec(DwgPoint3D value)
	{
		ucsYVec = value;
	}

	public final DwgStringValue getBaseUcsHandle()
	{
		return baseUcsHandle;
	}

	public final void setBaseUcsHandle(DwgStringValue value)
	{
		baseUcsHandle = value;
	}

	public final DwgStringValue getUcsNameHandle()
	{
		return ucsNameHandle;
	}

	public final void setUcsNameHandle(DwgStringValue value)
	{
		ucsNameHandle = value;
	}

	public final DwgShortValue getClipEnabled()
	{
		return clipEnabled;
	}

	public final void setClipEnabled(DwgShortValue value)
	{
		clipEnabled = value;
	}

	public final CharKey getFrontClipDistance()
	{
		return frontClipDistance;
	}

	public final void setFrontClipDistance(CharKey value)
	{
		frontClipDistance = value;
	}

	public final DwgShortValue getFastZoom()
	{
		return fastZoom;
	}

	public final void setFastZoom(DwgShortValue value)
	{
		fastZoom = value;
	}

	public final DwgShortValue getCircleZoom()
	{
		return circleZoom;
	}

	public final void setCircleZoom(DwgShortValue value)
	{
		circleZoom = value;
	}

	public final DwgStringValue getNamedUcsHandle()
	{
		return namedUcsHandle;
	}

	public final void setNamedUcsHandle(DwgStringValue value)
	{
		namedUcsHandle = value;
	}

	public final DwgStringValue getBoundaryHandle()
	{
		return boundaryHandle;
	}

	public final void setBoundaryHandle(DwgStringValue value)
	{
		boundaryHandle = value;
	}

	public final DwgStringValue getSunHandle()
	{
		return sunHandle;
	}

	public final void setSunHandle(DwgStringValue value)
	{
		sunHandle = value;
	}

	public final ByteKey getRenderFlag()
	{
		return renderFlag;
	}

	public final void setRenderFlag(ByteKey value)
	{
		renderFlag = value;
	}

	public final DwgShortValue getUcsFlag()
	{
		return ucsFlag;
	}

	public final void setUcsFlag(DwgShortValue value)
	{
		ucsFlag = value;
	}

	public final CharKey getLensLengthValue()
	{
		return lensLengthValue;
	}

	public final void setLensLengthValue(CharKey value)
	{
		lensLengthValue = value;
	}

	public final CharKey getBackClipDistance()
	{
		return backClipDistance;
	}

	public final void setBackClipDistance(CharKey value)
	{
		backClipDistance = value;
	}

	public final DwgShortValue getViewMode()
	{
		return viewMode;
	}

	public final void setViewMode(DwgShortValue value)
	{
		viewMode = value;
	}

	public final DwgIntValue getSelectionSettings()
	{
		return selectionSettings;
	}

	public final void setSelectionSettings(DwgIntValue value)
	{
		selectionSettings = value;
	}

	public final DwgStringValue getLayoutHandle()
	{
		return layoutHandle;
	}

	public final void setLayoutHandle(DwgStringValue value)
	{
		layoutHandle = value;
	}

	/**
	 * Builds every value object up front, so getters for factory-created fields return an object
	 * rather than null unless a caller later passes null to a setter. The setters called here are
	 * final, which keeps subclass code from running inside them while the record is still being
	 * filled.
	 */
	public ViewportTableRecord()
	{
		// Passing the same name string to every factory and register call ties all values to one
		// record type name.
		String dxfName = "AcDbViewportTableRecord";
		// Each create call takes a numeric code, this record and the name, and its result is cast
		// to the field's declared type; if the factory returns another type for a code, the
		// constructor throws ClassCastException.
		setBackgroundHandle((DwgStringValue) DwgObjectFactory.create(2, this, dxfName));
		// Fields with no public setter are assigned directly here, while the rest go through their
		// setters, which store the value in the same way.
		shadePlotMode = (DwgShortValue) DwgObjectFactory.create(73, this, dxfName);
		ucsPerViewport = (DwgShortValue) DwgObjectFactory.create(75, this, dxfName);
		ucsIconSetting = (DwgShortValue) DwgObjectFactory.create(77, this, dxfName);
		ucsIconSize = (DwgShortValue) DwgObjectFactory.create(78, this, dxfName);
		viewportIdFlag = (DwgShortValue) DwgObjectFactory.create(65, this, dxfName);
		viewportStatus = (DwgShortValue) DwgObjectFactory.create(60, this, dxfName);
		// These two results are not kept in any field, so nothing in this class can read them back
		// later and neither has a getter.
		DwgObjectFactory.create(1001, this, dxfName);
		DwgObjectFactory.create(1070, this, dxfName);
		setStyleName((DwgShortValue) DwgObjectFactory.create(70, this, dxfName));
		// Each point must be stored before register is called, because the register call reaches
		// it through the getter; swapping the two lines would call register on null and throw
		// NullPointerException.
		setLowerLeft(Point2D2.of(10, 20));
		getLowerLeft().register(dxfName, this);
		setUpperRight(Point2D2.of(11, 21));
		getUpperRight().register(dxfName, this);
		setCenterPoint(Point2D2.of(12, 22));
		getCenterPoint().register(dxfName, this);
		setSnapBase(Point2D2.of(13, 23));
		getSnapBase().register(dxfName, this);
		setSnapSpacing(Point2D2.of(14, 24));
		getSnapSpacing().register(dxfName, this);
		setGridSpacing(Point2D2.of(15, 25));
		getGridSpacing().register(dxfName, this);
		// Three-dimensional points take three codes instead of two, but follow the same
		// store-then-register order as the two-dimensional ones above.
		setViewDirection(DwgPoint3D.of(16, 26, 36));
		getViewDirection().register(dxfName, this);
		setViewTarget(DwgPoint3D.of(17, 27, 37));
		getViewTarget().register(dxfName, this);
		// Assigned to the field directly because heightValue has no setter, unlike the
		// neighbouring values created just after it.
		heightValue = (CharKey) DwgObjectFactory.create(45, this, dxfName);
		setFrontClip((CharKey) DwgObjectFactory.create(42, this, dxfName));
		setLensLength((CharKey) DwgObjectFactory.create(43, this, dxfName));
		setViewHeight((CharKey) DwgObjectFactory.create(44, this, dxfName));
		setViewAspect((CharKey) DwgObjectFactory.create(40, this, dxfName));
		// Assigned directly even though setTwistAngle exists; the result is the same because that
		// setter only stores the reference.
		twistAngle = (CharKey) DwgObjectFactory.create(41, this, dxfName);
		setUcsOrigin((CharKey) DwgObjectFactory.create(50, this, dxfName));
		setUcsXAxis((CharKey) DwgObjectFactory.create(51, this, dxfName));
		setShadePlotSetting((DwgShortValue) DwgObjectFactory.create(72, this, dxfName));
		circleSides = (DwgShortValue) DwgObjectFactory.create(76, this, dxfName);
		// Both lists are created empty and nothing in the constructor fills them, so a freshly
		// built record reports zero entries in each.
		viewportEntityHandles = new ObjectList<>();
		visualStyleHandles = new ObjectList<>();
		// Code 1 yields a DwgStringValue here, whereas code 2 above also yields one; each field's
		// type is fixed by the cast, so the factory must return a matching type for each code.
		setVisualStyleRef((DwgStringValue) DwgObjectFactory.create(1, this, dxfName));
		setDefaultLightingFlag((DwgShortValue) DwgObjectFactory.create(281, this, dxfName));
		setGridMode((DwgShortValue) DwgObjectFactory.create(71, this, dxfName));
		setSnapMode((DwgShortValue) DwgObjectFactory.create(74, this, dxfName));
		// These three point objects follow the same pattern as the view points: create from three
		// codes, store through the setter, then register with the shared name and this record.
		setUcsOriginVec(DwgPoint3D.of(110, 120, 130));
		getUcsOriginVec().register(dxfName, this);
		setUcsXVec(DwgPoint3D.of(111, 121, 131));
		getUcsXVec().register(dxfName, this);
		setUcsYVec(DwgPoint3D.of(112, 122, 132));
		getUcsYVec().register(dxfName, this);
		// The handle-like values from here on are all created through their setters, so replacing
		// them later through those setters gives the same kind of state as construction does.
		setBaseUcsHandle((DwgStringValue) DwgObjectFactory.create(345, this, dxfName));
		setUcsNameHandle((DwgStringValue) DwgObjectFactory.create(346, this, dxfName));
		setClipEnabled((DwgShortValue) DwgObjectFactory.create(79, this, dxfName));
		setFrontClipDistance((CharKey) DwgObjectFactory.create(146, this, dxfName));
		setFastZoom((DwgShortValue) DwgObjectFactory.create(170, this, dxfName));
		setCircleZoom((DwgShortValue) DwgObjectFactory.create(61, this, dxfName));
		setNamedUcsHandle((DwgStringValue) DwgObjectFactory.create(332, this, dxfName));
		setBoundaryHandle((DwgStringValue) DwgObjectFactory.create(333, this, dxfName));
		setSunHandle((DwgStringValue) DwgObjectFactory.create(348, this, dxfName));
		// The only ByteKey field; if the factory returns any other type for this code, the cast
		// fails and the record cannot be constructed.
		setRenderFlag((ByteKey) DwgObjectFactory.create(292, this, dxfName));
		setUcsFlag((DwgShortValue) DwgObjectFactory.create(282, this, dxfName));
		setBackClipDistance((CharKey) DwgObjectFactory.create(141, this, dxfName));
		setLensLengthValue((CharKey) DwgObjectFactory.create(142, this, dxfName));
		setViewMode((DwgShortValue) DwgObjectFactory.create(63, this, dxfName));
		// The only DwgIntValue field, cast in the same way as the others, so a different return
		// type for its code also aborts construction.
		setSelectionSettings((DwgIntValue) DwgObjectFactory.create(421, this, dxfName));
		setLayoutHandle((DwgStringValue) DwgObjectFactory.create(431, this, dxfName));
		// Assigned last and never again, since the field is private and has no setter; this is the
		// value getOwningBlockHandle returns.
		owningBlockHandle = (DwgStringValue) DwgObjectFactory.create(361, this, dxfName);
	}
}
