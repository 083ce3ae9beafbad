/*
 * Holds one viewport table record as typed parameter objects and coordinate points, each tied to
 * numeric group codes under the "AcDbViewportTableRecord" marker. The constructor builds the
 * values up front. Scalar values come from ParameterFactory.create, which receives a group code,
 * this record and the marker. Points are made from one code per axis and then saved into the
 * record with saveTo. Afterwards the getters and setters only read and swap the stored references,
 * and accept hands the record to a DxfEntityVisitor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point2d;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;

/**
 * The instance itself is passed as the owner to every factory and saveTo call in the constructor,
 * so those calls see a record whose base CadTableRecord part is already built but whose own fields
 * are only partly set.
 */
public class ViewportTableRecord extends CadTableRecord
{
	/**
	 * Built from group code 2 in the constructor, through the setter; it holds null only until
	 * that call runs or if a setter later stores null.
	 */
	private StringParameter _visualStyle;

	private ShortParameter _ucsReference;

	/**
	 * Two-axis point on codes 10 and 20; a later setViewCenter replaces only this reference and
	 * does not call saveTo for the new point.
	 */
	private Point2d _viewCenter;

	private Point2d _snapBase;

	private Point2d _snapSpacing;

	private Point2d _gridSpacing;

	private Point2d _viewDirection;

	private Point2d _viewTargetPoint;

	/**
	 * Three-axis point on codes 16, 26 and 36, created and saved in the same set-then-save order
	 * as the 2D points.
	 */
	private Point3D2 _viewTarget;

	private Point3D2 _viewDirectionVector;

	private DoubleParameter _frontClipPlane;

	private DoubleParameter _backClipPlane;

	private DoubleParameter _viewHeight;

	private DoubleParameter _viewAspectRatio;

	private DoubleParameter _lensLength;

	private DoubleParameter _frontClipDistance;

	private DoubleParameter _backClipDistance;

	private ShortParameter _ucsOrigin;

	private ShortParameter _ucsXAxis;

	private ShortParameter _ucsYAxis;

	private StringParameter _plotStyleSheet;

	private ShortParameter _backgroundObject;

	private ShortParameter _shadePlot;

	private ShortParameter _sunObject;

	private ShortParameter _ucsBase;

	private ShortParameter _ambientLight;

	private ShortParameter _defaultLight;

	private ShortParameter _renderObject;

	/**
	 * The UCS points use codes in the hundreds, one per axis, e.g. the origin point takes 110, 120
	 * and 130.
	 */
	private Point3D2 _ucsOriginPoint;

	private Point3D2 _ucsXAxisPoint;

	private Point3D2 _ucsYAxisPoint;

	private StringParameter _viewportClip;

	private StringParameter _viewportClipBoundary;

	private ShortParameter _visualStyleObject;

	/**
	 * Declared as a DoubleParameter and built from code 146; the cast in the constructor must
	 * match the type the factory returns for that code.
	 */
	private DoubleParameter _ucsTable;

	private ShortParameter _layerOverride;

	private ShortParameter _frozenLayer;

	private StringParameter _viewportGrid;

	private StringParameter _viewportGridBoundary;

	private StringParameter _viewportSnap;

	/**
	 * The only BooleanParameter in the record, built from code 292.
	 */
	private BooleanParameter _viewportRecord;

	private ShortParameter _sectionPlane;

	private DoubleParameter _viewportBorder;

	private DoubleParameter _viewportSummary;

	private ShortParameter _viewportLayer;

	/**
	 * The only IntegerParameter in the record, built from code 421.
	 */
	private IntegerParameter _viewportFlags;

	private StringParameter _viewportNamed;
	/**
	 * Created from code 45 early in the constructor, before the clip-plane and view-height values.
	 */
	private DoubleParameter _viewportLabel;

	/**
	 * Returns the parameter built from code 361, the last create call in the constructor.
	 */
	public final StringParameter getViewportMode()
	{
		return _viewportMode;
	}

	public final void setViewportMode(StringParameter value)
	{
		_viewportMode = value;
	}

	public final ShortParameter getViewportSettings()
	{
		return _viewportSettings;
	}

	public final void setViewportSettings(ShortParameter value)
	{
		_viewportSettings = value;
	}

	public final ShortParameter getViewportCamera()
	{
		return _viewportCamera;
	}

	public final void setViewportCamera(ShortParameter value)
	{
		_viewportCamera = value;
	}

	/**
	 * Returns the live list object rather than a copy made here, so adding to it changes this
	 * record's contents directly.
	 */
	public final ObjectList<StringParameter> getViewportTags()
	{
		return _viewportTags;
	}

	/**
	 * Replaces the whole list reference; nothing is passed to the factory or saved into the record
	 * by this method.
	 */
	public final void setViewportTags(ObjectList<StringParameter> value)
	{
		_viewportTags = value;
	}

	public final ObjectList<StringParameter> getViewportGroups()
	{
		return _viewportGroups;
	}

	public final void setViewportGroups(ObjectList<StringParameter> value)
	{
		_viewportGroups = value;
	}

	public final DoubleParameter getViewportLabel()
	{
		return _viewportLabel;
	}

	public final void setViewportLabel(DoubleParameter value)
	{
		_viewportLabel = value;
	}

	/**
	 * These five fields are declared after some accessors; their position does not matter because
	 * none has an initializer and the constructor assigns each of them.
	 */
	private ShortParameter _viewportCamera;

	/**
	 * Unlike the parameter fields, the two lists are plain ObjectList instances created empty in
	 * the constructor, with no group code attached.
	 */
	private ObjectList<StringParameter> _viewportTags;

	private ObjectList<StringParameter> _viewportGroups;

	private ShortParameter _viewportSettings;

	private StringParameter _viewportMode;

	public final StringParameter getVisualStyle()
	{
		return _visualStyle;
	}

	public final void setVisualStyle(StringParameter value)
	{
		_visualStyle = value;
	}

	public final ShortParameter getUcsReference()
	{
		return _ucsReference;
	}

	public final void setUcsReference(ShortParameter value)
	{
		_ucsReference = value;
	}

	/**
	 * Returns the stored point itself, so state changed through the returned object is the state
	 * this record holds.
	 */
	public final Point2d getViewCenter()
	{
		return _viewCenter;
	}

	public final void setViewCenter(Point2d value)
	{
		_viewCenter = value;
	}

	public final Point2d getSnapBase()
	{
		return _snapBase;
	}

	public final void setSnapBase(Point2d value)
	{
		_snapBase = value;
	}

	public final Point2d getSnapSpacing()
	{
		return _snapSpacing;
	}

	public final void setSnapSpacing(Point2d value)
	{
		_snapSpacing = value;
	}

	public final Point2d getGridSpacing()
	{
		return _gridSpacing;
	}

	public final void setGridSpacing(Point2d value)
	{
		_gridSpacing = value;
	}

	public final Point2d getViewDirection()
	{
		return _viewDirection;
	}

	public final void setViewDirection(Point2d value)
	{
		_viewDirection = value;
	}

	public final Point2d getViewTargetPoint()
	{
		return _viewTargetPoint;
	}

	public final void setViewTargetPoint(Point2d value)
	{
		_viewTargetPoint = value;
	}

	public final Point3D2 getViewTarget()
	{
		return _viewTarget;
	}

	public final void setViewTarget(Point3D2 value)
	{
		_viewTarget = value;
	}

	public final Point3D2 getViewDirectionVector()
	{
		return _viewDirectionVector;
	}

	public final void setViewDirectionVector(Point3D2 value)
	{
		_viewDirectionVector = value;
	}

	/**
	 * Swaps the reference only; the parameter it replaces is not removed from the record by this
	 * method.
	 */
	public final DoubleParameter getFrontClipPlane()
	{
		return _frontClipPlane;
	}

	public final void setFrontClipPlane(DoubleParameter value)
	{
		_frontClipPlane = value;
	}

	public final DoubleParameter getLensLength()
	{
		return _lensLength;
	}

	public final void setLensLength(DoubleParameter value)
	{
		_lensLength = value;
	}

	/**
	 * The one plain field not wrapped in a parameter; it defaults to false until the constructor
	 * sets it.
	 */
	private boolean _initialized;

	/**
	 * Reads true for any record built by the constructor unless setInitialized(false) has been
	 * called since.
	 */
	public final boolean isInitialized()
	{
		return _initialized;
	}

	public final void setInitialized(boolean value)
	{
		_initialized = value;
	}

	public final DoubleParameter getBackClipPlane()
	{
		return _backClipPlane;
	}

	public final void setBackClipPlane(DoubleParameter value)
	{
		_backClipPlane = value;
	}

	public final DoubleParameter getViewHeight()
	{
		return _viewHeight;
	}

	public final void setViewHeight(DoubleParameter value)
	{
		_viewHeight = value;
	}

	public final DoubleParameter getViewAspectRatio()
	{
		return _viewAspectRatio;
	}

	public final void setViewAspectRatio(DoubleParameter value)
	{
		_viewAspectRatio = value;
	}

	public final DoubleParameter getFrontClipDistance()
	{
		return _frontClipDistance;
	}

	public final void setFrontClipDistance(DoubleParameter value)
	{
		_frontClipDistance = value;
	}

	public final DoubleParameter getBackClipDistance()
	{
		return _backClipDistance;
	}

	public final void setBackClipDistance(DoubleParameter value)
	{
		_backClipDistance = value;
	}

	public final ShortParameter getUcsOrigin()
	{
		return _ucsOrigin;
	}

	public final void setUcsOrigin(ShortParameter value)
	{
		_ucsOrigin = value;
	}

	public final ShortParameter getUcsXAxis()
	{
		return _ucsXAxis;
	}

	public final void setUcsXAxis(ShortParameter value)
	{
		_ucsXAxis = value;
	}

	public final ShortParameter getUcsBase()
	{
		return _ucsBase;
	}

	public final void setUcsBase(ShortParameter value)
	{
		_ucsBase = value;
	}

	public final ShortParameter getUcsYAxis()
	{
		return _ucsYAxis;
	}

	public final void setUcsYAxis(ShortParameter value)
	{
		_ucsYAxis = value;
	}

	public final StringParameter getPlotStyleSheet()
	{
		return _plotStyleSheet;
	}

	public final void setPlotStyleSheet(StringParameter value)
	{
		_plotStyleSheet = value;
	}

	public final ShortParameter getBackgroundObject()
	{
		return _backgroundObject;
	}

	public final void setBackgroundObject(ShortParameter value)
	{
		_backgroundObject = value;
	}

	public final ShortParameter getShadePlot()
	{
		return _shadePlot;
	}

	public final void setShadePlot(ShortParameter value)
	{
		_shadePlot = value;
	}

	public final ShortParameter getSunObject()
	{
		return _sunObject;
	}

	public final void setSunObject(ShortParameter value)
	{
		_sunObject = value;
	}

	public final ShortParameter getAmbientLight()
	{
		return _ambientLight;
	}

	public final void setAmbientLight(ShortParameter value)
	{
		_ambientLight = value;
	}

	public final ShortParameter getDefaultLight()
	{
		return _defaultLight;
	}

	public final void setDefaultLight(ShortParameter value)
	{
		_defaultLight = value;
	}

	public final ShortParameter getRenderObject()
	{
		return _renderObject;
	}

	public final void setRenderObject(ShortParameter value)
	{
		_renderObject = value;
	}

	public final Point3D2 getUcsOriginPoint()
	{
		return _ucsOriginPoint;
	}

	public final void setUcsOriginPoint(Point3D2 value)
	{
		_ucsOriginPoint = value;
	}

	public final Point3D2 getUcsXAxisPoint()
	{
		return _ucsXAxisPoint;
	}

	public final void setUcsXAxisPoint(Point3D2 value)
	{
		_ucsXAxisPoint = value;
	}

	public final Point3D2 getUcsYAxisPoint()
	{
		return _ucsYAxisPoint;
	}

	public final void setUcsYAxisPoint(Point3D2 value)
	{
		_ucsYAxisPoint = value;
	}

	public final StringParameter getViewportClip()
	{
		return _viewportClip;
	}

	public final void setViewportClip(StringParameter value)
	{
		_viewportClip = value;
	}

	public final StringParameter getViewportClipBoundary()
	{
		return _viewportClipBoundary;
	}

	public final void setViewportClipBoundary(StringParameter value)
	{
		_viewportClipBoundary = value;
	}

	public final ShortParameter getVisualStyleObject()
	{
		return _visualStyleObject;
	}

	public final void setVisualStyleObject(ShortParameter value)
	{
		_visualStyleObject = value;
	}

	public final DoubleParameter getUcsTable()
	{
		return _ucsTable;
	}

	public final void setUcsTable(DoubleParameter value)
	{
		_ucsTable = value;
	}

	public final ShortParameter getLayerOverride()
	{
		return _layerOverride;
	}

	public final void setLayerOverride(ShortParameter value)
	{
		_layerOverride = value;
	}

	public final ShortParameter getFrozenLayer()
	{
		return _frozenLayer;
	}

	public final void setFrozenLayer(ShortParameter value)
	{
		_frozenLayer = value;
	}

	public final StringParameter getViewportGrid()
	{
		return _viewportGrid;
	}

	public final void setViewportGrid(StringParameter value)
	{
		_viewportGrid = value;
	}

	public final StringParameter getViewportGridBoundary()
	{
		return _viewportGridBoundary;
	}

	public final void setViewportGridBoundary(StringParameter value)
	{
		_viewportGridBoundary = value;
	}

	public final StringParameter getViewportSnap()
	{
		return _viewportSnap;
	}

	public final void setViewportSnap(StringParameter value)
	{
		_viewportSnap = value;
	}

	/**
	 * Returns the BooleanParameter from code 292, or whatever a later setter stored.
	 */
	public final BooleanParameter getViewportRecord()
	{
		return _viewportRecord;
	}

	public final void setViewportRecord(BooleanParameter value)
	{
		_viewportRecord = value;
	}

	public final ShortParameter getSectionPlane()
	{
		return _sectionPlane;
	}

	public final void setSectionPlane(ShortParameter value)
	{
		_sectionPlane = value;
	}

	public final DoubleParameter getViewportBorder()
	{
		return _viewportBorder;
	}

	public final void setViewportBorder(DoubleParameter value)
	{
		_viewportBorder = value;
	}

	public final DoubleParameter getViewportSummary()
	{
		return _viewportSummary;
	}

	public final void setViewportSummary(DoubleParameter value)
	{
		_viewportSummary = value;
	}

	public final ShortParameter getViewportLayer()
	{
		return _viewportLayer;
	}

	public final void setViewportLayer(ShortParameter value)
	{
		_viewportLayer = value;
	}

	/**
	 * Returns the IntegerParameter from code 421, or whatever a later setter stored.
	 */
	public final IntegerParameter getViewportFlags()
	{
		return _viewportFlags;
	}

	public final void setViewportFlags(IntegerParameter value)
	{
		_viewportFlags = value;
	}

	public final StringParameter getViewportNamed()
	{
		return _viewportNamed;
	}

	public final void setViewportNamed(StringParameter value)
	{
		_viewportNamed = value;
	}

	/**
	 * The create calls run in the order written, so any field assigned further down is still null
	 * while an earlier call receives this record.
	 */
	public ViewportTableRecord()
	{
		// Each parameter and point is registered with its DXF group code(s) under this subclass marker.
		String prefix = "AcDbViewportTableRecord";
		// Set before any factory call, so it already reads true while the create calls below run.
		_initialized = true;
		// Each cast assumes the factory returns that parameter type for the given code; a mismatch
		// throws ClassCastException and aborts construction.
		setVisualStyle(((StringParameter) ParameterFactory.create(2, this, prefix)));
		_ucsXAxis = ((ShortParameter) ParameterFactory.create(73, this, prefix));
		_ambientLight = ((ShortParameter) ParameterFactory.create(75, this, prefix));
		_defaultLight = ((ShortParameter) ParameterFactory.create(77, this, prefix));
		_renderObject = ((ShortParameter) ParameterFactory.create(78, this, prefix));
		_viewportSettings = ((ShortParameter) ParameterFactory.create(65, this, prefix));
		_viewportCamera = ((ShortParameter) ParameterFactory.create(60, this, prefix));
		// The objects these two calls return are not stored in any field, so this class offers no
		// getter or setter for them.
		ParameterFactory.create(1001, this, prefix);
		ParameterFactory.create(1070, this, prefix);
		setUcsReference(((ShortParameter) ParameterFactory.create(70, this, prefix)));
		// Point2d.of takes one group code per axis, here 10 and 20; the point must be set first
		// because the following saveTo reads it back through the getter.
		setViewCenter(Point2d.of(10, 20));
		// saveTo receives the marker and this record so the point's codes are saved into the
		// record; without it the point would be held only in the field.
		getViewCenter().saveTo(prefix, this);
		setSnapBase(Point2d.of(11, 21));
		getSnapBase().saveTo(prefix, this);
		setSnapSpacing(Point2d.of(12, 22));
		getSnapSpacing().saveTo(prefix, this);
		setGridSpacing(Point2d.of(13, 23));
		getGridSpacing().saveTo(prefix, this);
		setViewDirection(Point2d.of(14, 24));
		getViewDirection().saveTo(prefix, this);
		setViewTargetPoint(Point2d.of(15, 25));
		getViewTargetPoint().saveTo(prefix, this);
		// 3D points add a third code, so the target uses 16, 26 and 36, again set first and then
		// saved.
		setViewTarget(Point3D2.of(16, 26, 36));
		getViewTarget().saveTo(prefix, this);
		setViewDirectionVector(Point3D2.of(17, 27, 37));
		getViewDirectionVector().saveTo(prefix, this);
		// Some fields are assigned directly rather than through their setters; both forms store
		// the same reference, since the setters do nothing else.
		_viewportLabel = ((DoubleParameter) ParameterFactory.create(45, this, prefix));
		setFrontClipPlane(((DoubleParameter) ParameterFactory.create(42, this, prefix)));
		setBackClipPlane(((DoubleParameter) ParameterFactory.create(43, this, prefix)));
		setViewHeight(((DoubleParameter) ParameterFactory.create(44, this, prefix)));
		setViewAspectRatio(((DoubleParameter) ParameterFactory.create(40, this, prefix)));
		_lensLength = ((DoubleParameter) ParameterFactory.create(41, this, prefix));
		setFrontClipDistance(((DoubleParameter) ParameterFactory.create(50, this, prefix)));
		setBackClipDistance(((DoubleParameter) ParameterFactory.create(51, this, prefix)));
		setUcsOrigin(((ShortParameter) ParameterFactory.create(72, this, prefix)));
		_ucsBase = ((ShortParameter) ParameterFactory.create(76, this, prefix));
		// The lists start empty and are not passed to the factory; entries reach them only through
		// the returned list or a replacement set with the setter.
		_viewportTags = new ObjectList<StringParameter>();
		_viewportGroups = new ObjectList<StringParameter>();
		setPlotStyleSheet(((StringParameter) ParameterFactory.create(1, this, prefix)));
		setBackgroundObject(((ShortParameter) ParameterFactory.create(281, this, prefix)));
		setShadePlot(((ShortParameter) ParameterFactory.create(71, this, prefix)));
		setSunObject(((ShortParameter) ParameterFactory.create(74, this, prefix)));
		// The UCS points follow the same pattern: 110, 120, 130 for the origin, then 111, 121, 131
		// and 112, 122, 132 for the two axis points.
		setUcsOriginPoint(Point3D2.of(110, 120, 130));
		getUcsOriginPoint().saveTo(prefix, this);
		setUcsXAxisPoint(Point3D2.of(111, 121, 131));
		getUcsXAxisPoint().saveTo(prefix, this);
		setUcsYAxisPoint(Point3D2.of(112, 122, 132));
		getUcsYAxisPoint().saveTo(prefix, this);
		setViewportClip(((StringParameter) ParameterFactory.create(345, this, prefix)));
		setViewportClipBoundary(((StringParameter) ParameterFactory.create(346, this, prefix)));
		setVisualStyleObject(((ShortParameter) ParameterFactory.create(79, this, prefix)));
		setUcsTable(((DoubleParameter) ParameterFactory.create(146, this, prefix)));
		setLayerOverride(((ShortParameter) ParameterFactory.create(170, this, prefix)));
		setFrozenLayer(((ShortParameter) ParameterFactory.create(61, this, prefix)));
		setViewportGrid(((StringParameter) ParameterFactory.create(332, this, prefix)));
		setViewportGridBoundary(((StringParameter) ParameterFactory.create(333, this, prefix)));
		setViewportSnap(((StringParameter) ParameterFactory.create(348, this, prefix)));
		setViewportRecord(((BooleanParameter) ParameterFactory.create(292, this, prefix)));
		setSectionPlane(((ShortParameter) ParameterFactory.create(282, this, prefix)));
		setViewportSummary(((DoubleParameter) ParameterFactory.create(141, this, prefix)));
		setViewportBorder(((DoubleParameter) ParameterFactory.create(142, this, prefix)));
		setViewportLayer(((ShortParameter) ParameterFactory.create(63, this, prefix)));
		setViewportFlags(((IntegerParameter) ParameterFactory.create(421, this, prefix)));
		setViewportNamed(((StringParameter) ParameterFactory.create(431, this, prefix)));
		// Assigned directly and last, so this field is the final one still null while the earlier
		// create calls run.
		_viewportMode = ((StringParameter) ParameterFactory.create(361, this, prefix));
	}

	/**
	 *
	 * <param name="visitor">Visitor instance</param>
	 */
	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		// The call is compiled against this class's static type, so it selects the visit overload
		// that best matches ViewportTableRecord and the visitor gets the concrete record without a
		// cast.
		visitor.visit(this);
	}
}
