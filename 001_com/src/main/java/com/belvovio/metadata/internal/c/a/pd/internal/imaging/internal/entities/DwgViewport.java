/*
 * Models a viewport entity whose settings live in typed parameter objects and point objects, each
 * created with numeric group codes in the constructor and written back out by writeBody in a fixed
 * group-code order. Scalar getters and setters delegate to the parameter objects, while point and
 * frozen-layer setters replace the held reference. writeBody first writes the shared entity data
 * and then the subclass marker. It then writes the viewport values, one repeated entry per frozen
 * layer, the remaining values through mapped writers, and finally the child entity list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DxfTextSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

import java.util.Iterator;

/**
 * Viewport entity whose serializable state is split into final parameter objects for scalar
 * values, replaceable point objects for coordinates, and a list of string parameters for frozen
 * layers.
 */
public class DwgViewport extends CadEntity {
	/**
	 * Scalar fields are final, so a setter only changes the value inside the parameter created in
	 * the constructor and never swaps the parameter object itself.
	 */
	private final ShortParameter viewportId;
	private final DoubleParameter viewWidth;
	/**
	 * Point fields are not final. Their setters swap the whole object, and writeBody reads
	 * coordinates from whatever object the field holds when it runs.
	 */
	private Point2d target;
	private Point2d direction;
	private Point2d snapBase;
	private Point2d gridSpacing;
	private Point3D snapSpacing;
	private Point3D gridSpacingVector;
	private final DoubleParameter twistAngle;
	private final ShortParameter statusFlag;
	private final StringParameter plotStyleTableId;
	private final ShortParameter shadePlotMode;
	/**
	 * A plain boolean with no group code, defaulting to false. writeBody emits nothing for it, so
	 * it survives only in memory.
	 */
	private boolean viewportOn = false;
	private Point3D viewCenter;
	private final DoubleParameter viewHeight;
	private final DoubleParameter brightness;
	private final ShortParameter contrastColorIndex;
	private final DoubleParameter contrast;
	private final BooleanParameter defaultLightingOn;
	private final ShortParameter defaultLightingType;
	private final IntegerParameter ambientColor;
	private final StringParameter ambientColorName;
	private final ShortParameter ucsPerViewport;
	private Point3D ucsOrigin;
	private Point3D ucsXAxis;
	private Point3D ucsYAxis;
	private final ShortParameter orthographicType;
	private final ShortParameter ucsOrthographicType;
	private final DoubleParameter elevation;
	private final ShortParameter shadowType;
	private final StringParameter shadePlotId;
	private final DoubleParameter lensLength;
	private final DoubleParameter backClipOffset;
	private final DoubleParameter frontClipOffset;
	private final DoubleParameter snapRotation;
	private final StringParameter backgroundName;
	private final StringParameter softShadowId;
	private final StringParameter sunId;
	private final IntegerParameter contourLines;
	private final DoubleParameter viewportAspectRatio;
	/**
	 * Each element is written as its own group 331 entry, in list order. The list may hold
	 * duplicates and may be empty.
	 */
	private ObjectList<StringParameter> frozenLayers;
	private final ShortParameter gridMajor;
	private final StringParameter description;
	private final StringParameter ucsNameHandle;
	private final StringParameter visualStyleHandle;
	private final ShortParameter renderMode;
	private final StringParameter backgroundId;
	private final StringParameter visualStyleId;
	private final StringParameter visualStyleTag;
	private final IntegerParameter statusFlags;

	/**
	 * Builds every parameter and point up front, so all getters and writeBody can assume non-null
	 * fields right after construction. 47 is passed to setOwnerIndex before anything else is
	 * created.
	 */
	public DwgViewport() {
		this.setOwnerIndex(47);
		// every value is registered under its DXF group code for the viewport subclass
		this.viewCenter = Point3D.create(10, 20, 30);
		this.viewCenter.saveTo("AcDbViewport", this);
		this.viewHeight = (DoubleParameter) ParameterFactory.create(40, this, "AcDbViewport");
		this.viewportAspectRatio = (DoubleParameter) ParameterFactory.create(41, this, "AcDbViewport");
		this.statusFlag = (ShortParameter) ParameterFactory.create(68, this, "AcDbViewport");
		this.viewportId = (ShortParameter) ParameterFactory.create(69, this, "AcDbViewport");
		// Two-axis points take two codes. Target uses 12 for X and 22 for Y, and the same pair
		// appears again in writeBody.
		this.target = Point2d.create(12, 22);
		this.target.saveTo("AcDbViewport", this);
		this.direction = Point2d.create(13, 23);
		this.direction.saveTo("AcDbViewport", this);
		this.snapBase = Point2d.create(14, 24);
		this.snapBase.saveTo("AcDbViewport", this);
		this.gridSpacing = Point2d.create(15, 25);
		this.gridSpacing.saveTo("AcDbViewport", this);
		// Three-axis spacing values add a Z code, so snap spacing uses 16, 26 and 36, and the grid
		// vector after it uses 17, 27 and 37.
		this.snapSpacing = Point3D.create(16, 26, 36);
		this.snapSpacing.saveTo("AcDbViewport", this);
		this.gridSpacingVector = Point3D.create(17, 27, 37);
		this.gridSpacingVector.saveTo("AcDbViewport", this);
		this.lensLength = (DoubleParameter) ParameterFactory.create(42, this, "AcDbViewport");
		this.backClipOffset = (DoubleParameter) ParameterFactory.create(43, this, "AcDbViewport");
		this.frontClipOffset = (DoubleParameter) ParameterFactory.create(44, this, "AcDbViewport");
		this.viewWidth = (DoubleParameter) ParameterFactory.create(45, this, "AcDbViewport");
		this.snapRotation = (DoubleParameter) ParameterFactory.create(50, this, "AcDbViewport");
		this.twistAngle = (DoubleParameter) ParameterFactory.create(51, this, "AcDbViewport");
		this.shadePlotMode = (ShortParameter) ParameterFactory.create(72, this, "AcDbViewport");
		// Starts empty, so a fresh viewport produces no 331 entries until layers are added through
		// the getter or a new list is set.
		this.frozenLayers = new ObjectList<StringParameter>();
		// Separate from the short statusFlag under 68. This one is an integer under 90, and the
		// two are read and written independently.
		this.statusFlags = (IntegerParameter) ParameterFactory.create(90, this, "AcDbViewport");
		this.plotStyleTableId = (StringParameter) ParameterFactory.create(340, this, "AcDbViewport");
		this.description = (StringParameter) ParameterFactory.create(1, this, "AcDbViewport");
		this.renderMode = (ShortParameter) ParameterFactory.create(281, this, "AcDbViewport");
		this.orthographicType = (ShortParameter) ParameterFactory.create(71, this, "AcDbViewport");
		this.ucsPerViewport = (ShortParameter) ParameterFactory.create(74, this, "AcDbViewport");
		// The three UCS points share a pattern: X codes run 110 to 112, Y codes 120 to 122 and Z
		// codes 130 to 132. For example, ucsXAxis uses 111, 121 and 131.
		this.ucsOrigin = Point3D.create(110, 120, 130);
		this.ucsOrigin.saveTo("AcDbViewport", this);
		this.ucsXAxis = Point3D.create(111, 121, 131);
		this.ucsXAxis.saveTo("AcDbViewport", this);
		this.ucsYAxis = Point3D.create(112, 122, 132);
		this.ucsYAxis.saveTo("AcDbViewport", this);
		this.ucsNameHandle = (StringParameter) ParameterFactory.create(345, this, "AcDbViewport");
		this.visualStyleHandle = (StringParameter) ParameterFactory.create(346, this, "AcDbViewport");
		this.ucsOrthographicType = (ShortParameter) ParameterFactory.create(79, this, "AcDbViewport");
		this.elevation = (DoubleParameter) ParameterFactory.create(146, this, "AcDbViewport");
		this.shadowType = (ShortParameter) ParameterFactory.create(170, this, "AcDbViewport");
		this.gridMajor = (ShortParameter) ParameterFactory.create(61, this, "AcDbViewport");
		this.backgroundName = (StringParameter) ParameterFactory.create(332, this, "AcDbViewport");
		this.shadePlotId = (StringParameter) ParameterFactory.create(333, this, "AcDbViewport");
		this.visualStyleTag = (StringParameter) ParameterFactory.create(348, this, "AcDbViewport");
		this.defaultLightingOn = (BooleanParameter) ParameterFactory.create(292, this, "AcDbViewport");
		this.defaultLightingType = (ShortParameter) ParameterFactory.create(282, this, "AcDbViewport");
		this.brightness = (DoubleParameter) ParameterFactory.create(141, this, "AcDbViewport");
		this.contrast = (DoubleParameter) ParameterFactory.create(142, this, "AcDbViewport");
		this.contrastColorIndex = (ShortParameter) ParameterFactory.create(63, this, "AcDbViewport");
		this.ambientColor = (IntegerParameter) ParameterFactory.create(421, this, "AcDbViewport");
		this.ambientColorName = (StringParameter) ParameterFactory.create(431, this, "AcDbViewport");
		this.sunId = (StringParameter) ParameterFactory.create(361, this, "AcDbViewport");
		this.softShadowId = (StringParameter) ParameterFactory.create(335, this, "AcDbViewport");
		this.backgroundId = (StringParameter) ParameterFactory.create(343, this, "AcDbViewport");
		this.visualStyleId = (StringParameter) ParameterFactory.create(344, this, "AcDbViewport");
		// Last parameter created here. writeBody emits code 91 as its final value, just before the
		// child entities.
		this.contourLines = (IntegerParameter) ParameterFactory.create(91, this, "AcDbViewport");
	}

	public final short getContrastColorIndex() {
		// Returns whatever the parameter currently holds. This is the constructor's starting value
		// until a setter changes it.
		return contrastColorIndex.getValue();
	}

	public final void setContrastColorIndex(short value) {
		// Changes only the value inside the existing parameter, so writeBody picks it up under
		// group 63 on the next write.
		contrastColorIndex.setValue(value);
	}

	public final int getAmbientColor() {
		return ambientColor.getValue();
	}

	public final void setAmbientColor(int value) {
		ambientColor.setValue(value);
	}

	public final String getAmbientColorName() {
		return ambientColorName.getValue();
	}

	public final void setAmbientColorName(String value) {
		ambientColorName.setValue(value);
	}

	/**
	 * Returns the held reference rather than a copy, so callers share the object that writeBody
	 * will read.
	 */
	public final Point3D getUcsXAxis() {
		return ucsXAxis;
	}

	public final void setUcsXAxis(Point3D value) {
		// Replaces the reference. Coordinates written under 111, 121 and 131 come from the object
		// passed here.
		ucsXAxis = value;
	}

	public final Point3D getUcsYAxis() {
		return ucsYAxis;
	}

	public final void setUcsYAxis(Point3D value) {
		ucsYAxis = value;
	}

	public final double getFrontClipOffset() {
		return frontClipOffset.getValue();
	}

	public final void setFrontClipOffset(double value) {
		frontClipOffset.setValue(value);
	}

	public final String getBackgroundName() {
		return backgroundName.getValue();
	}

	public final void setBackgroundName(String value) {
		backgroundName.setValue(value);
	}

	public final Point3D getViewCenter() {
		// Shared reference. writeBody reads its X, Y and Z for codes 10, 20 and 30 at write time.
		return viewCenter;
	}

	public final void setViewCenter(Point3D value) {
		viewCenter = value;
	}

	public final short getShadePlotMode() {
		return shadePlotMode.getValue();
	}

	public final void setShadePlotMode(short value) {
		shadePlotMode.setValue(value);
	}

	public final boolean isDefaultLightingOn() {
		return defaultLightingOn.getValue();
	}

	public final void setDefaultLightingOn(boolean value) {
		defaultLightingOn.setValue(value);
	}

	public final short getDefaultLightingType() {
		return defaultLightingType.getValue();
	}

	public final void setDefaultLightingType(short value) {
		defaultLightingType.setValue(value);
	}

	public final short getUcsPerViewport() {
		return ucsPerViewport.getValue();
	}

	public final void setUcsPerViewport(short value) {
		ucsPerViewport.setValue(value);
	}

	public final double getElevation() {
		return elevation.getValue();
	}

	public final void setElevation(double value) {
		elevation.setValue(value);
	}

	public final double getBackClipOffset() {
		return backClipOffset.getValue();
	}

	public final void setBackClipOffset(double value) {
		backClipOffset.setValue(value);
	}

	/**
	 * Returns the live list. Anything a caller adds to it becomes one more 331 entry on the next
	 * write.
	 */
	public final ObjectList<StringParameter> getFrozenLayers() {
		return frozenLayers;
	}

	public final void setFrozenLayers(ObjectList<StringParameter> value) {
		// writeBody calls iterator() on this list without a null check, so the value must be
		// non-null before any write.
		frozenLayers = value;
	}

	public final short getGridMajor() {
		return gridMajor.getValue();
	}

	public final void setGridMajor(short value) {
		gridMajor.setValue(value);
	}

	public final Point2d getGridSpacing() {
		return gridSpacing;
	}

	public final void setGridSpacing(Point2d value) {
		gridSpacing = value;
	}

	public final double getViewportAspectRatio() {
		return viewportAspectRatio.getValue();
	}

	public final void setViewportAspectRatio(double value) {
		viewportAspectRatio.setValue(value);
	}

	public final Point3D getUcsOrigin() {
		return ucsOrigin;
	}

	public final void setUcsOrigin(Point3D value) {
		ucsOrigin = value;
	}

	public final short getUcsOrthographicType() {
		return ucsOrthographicType.getValue();
	}

	public final void setUcsOrthographicType(short value) {
		ucsOrthographicType.setValue(value);
	}

	public final double getLensLength() {
		return lensLength.getValue();
	}

	public final void setLensLength(double value) {
		lensLength.setValue(value);
	}

	public final String getDescription() {
		return description.getValue();
	}

	public final void setDescription(String value) {
		description.setValue(value);
	}

	public final String getUcsNameHandle() {
		return ucsNameHandle.getValue();
	}

	public final void setUcsNameHandle(String value) {
		ucsNameHandle.setValue(value);
	}

	public final String getVisualStyleHandle() {
		return visualStyleHandle.getValue();
	}

	public final void setVisualStyleHandle(String value) {
		visualStyleHandle.setValue(value);
	}

	public final short getRenderMode() {
		return renderMode.getValue();
	}

	public final void setRenderMode(short value) {
		renderMode.setValue(value);
	}

	public final String getShadePlotId() {
		return shadePlotId.getValue();
	}

	public final void setShadePlotId(String value) {
		shadePlotId.setValue(value);
	}

	public final short getShadowType() {
		return shadowType.getValue();
	}

	public final void setShadowType(short value) {
		shadowType.setValue(value);
	}

	public final double getSnapRotation() {
		return snapRotation.getValue();
	}

	public final void setSnapRotation(double value) {
		snapRotation.setValue(value);
	}

	public final Point2d getDirection() {
		return direction;
	}

	public final void setDirection(Point2d value) {
		direction = value;
	}

	public final Point2d getSnapBase() {
		return snapBase;
	}

	public final void setSnapBase(Point2d value) {
		snapBase = value;
	}

	public final short getStatusFlag() {
		// Short value under code 68. Not to be confused with the integer statusFlags under 90.
		return statusFlag.getValue();
	}

	public final void setStatusFlag(short value) {
		statusFlag.setValue(value);
	}

	public final String getSunId() {
		return sunId.getValue();
	}

	public final void setSunId(String value) {
		sunId.setValue(value);
	}

	public final double getTwistAngle() {
		return twistAngle.getValue();
	}

	public final void setTwistAngle(double value) {
		twistAngle.setValue(value);
	}

	public final short getOrthographicType() {
		return orthographicType.getValue();
	}

	public final void setOrthographicType(short value) {
		orthographicType.setValue(value);
	}

	public final double getViewWidth() {
		return viewWidth.getValue();
	}

	public final void setViewWidth(double value) {
		viewWidth.setValue(value);
	}

	public final double getBrightness() {
		return brightness.getValue();
	}

	public final void setBrightness(double value) {
		brightness.setValue(value);
	}

	public final Point2d getTarget() {
		return target;
	}

	public final void setTarget(Point2d value) {
		target = value;
	}

	public final double getContrast() {
		return contrast.getValue();
	}

	public final void setContrast(double value) {
		contrast.setValue(value);
	}

	public final Point3D getSnapSpacing() {
		return snapSpacing;
	}

	public final void setSnapSpacing(Point3D value) {
		snapSpacing = value;
	}

	public final String getSoftShadowId() {
		return softShadowId.getValue();
	}

	public final void setSoftShadowId(String value) {
		softShadowId.setValue(value);
	}

	public final String getBackgroundId() {
		return backgroundId.getValue();
	}

	public final void setBackgroundId(String value) {
		backgroundId.setValue(value);
	}

	public final String getVisualStyleId() {
		return visualStyleId.getValue();
	}

	public final void setVisualStyleId(String value) {
		visualStyleId.setValue(value);
	}

	public final int getContourLines() {
		return contourLines.getValue();
	}

	public final void setContourLines(int value) {
		contourLines.setValue(value);
	}

	public final short getViewportId() {
		return viewportId.getValue();
	}

	public final void setViewportId(short value) {
		viewportId.setValue(value);
	}

	public final int getStatusFlags() {
		// Integer value under code 90, written right after the frozen layer entries.
		return statusFlags.getValue();
	}

	public final void setStatusFlags(int value) {
		statusFlags.setValue(value);
	}

	public final boolean isViewportOn() {
		// Reads the plain field directly, with no parameter object behind it.
		return viewportOn;
	}

	public final void setViewportOn(boolean value) {
		viewportOn = value;
	}

	public final Point3D getGridSpacingVector() {
		return gridSpacingVector;
	}

	public final void setGridSpacingVector(Point3D value) {
		gridSpacingVector = value;
	}

	public final String getPlotStyleTableId() {
		return plotStyleTableId.getValue();
	}

	public final void setPlotStyleTableId(String value) {
		plotStyleTableId.setValue(value);
	}

	public final String getVisualStyleTag() {
		return visualStyleTag.getValue();
	}

	public final void setVisualStyleTag(String value) {
		visualStyleTag.setValue(value);
	}

	public final double getViewHeight() {
		return viewHeight.getValue();
	}

	public final void setViewHeight(double value) {
		viewHeight.setValue(value);
	}

	@Override
	public int getTypeCode() {
		// Constant result that depends on no field of the instance.
		return 34;
	}

	@Override
	public void accept(DxfEntityVisitor visitor) {
		// Double dispatch: passes this instance to the visitor's visitEntity, so the visitor
		// decides what to do with a viewport.
		visitor.visitEntity(this);
	}

	@Override
	public void writeBody(DwgObjectWriter writer, DxfTextSink sink) {
		// Writes the data common to all entities before any viewport value, so the viewport
		// section always follows the shared fields.
		this.writeEntity(writer, sink);
		// The 100 marker names the subclass whose group codes follow. It uses the same name each
		// parameter received in the constructor.
		writer.writeNamedString(sink, "100", "AcDbViewport");
		// Group codes are formatted as text with the invariant culture, so the written codes do
		// not vary with the default locale.
		CultureInfo culture = CultureInfo.getInvariant();
		// The center is written one axis at a time, each under its own code: getX under 10, getY
		// under 20 and getZCoordinate under 30.
		writer.writeNamedDouble(sink, IntFormatter.format(10, culture), viewCenter.getX());
		writer.writeNamedDouble(sink, IntFormatter.format(20, culture), viewCenter.getY());
		writer.writeNamedDouble(sink, IntFormatter.format(30, culture), viewCenter.getZCoordinate());
		writer.writeNamedDouble(sink, IntFormatter.format(40, culture), this.getViewHeight());
		writer.writeNamedDouble(sink, IntFormatter.format(41, culture), this.getViewportAspectRatio());
		// Codes 68 and 69 go through the short writer because both fields are short parameters.
		writer.writeNamedShort(sink, IntFormatter.format(68, culture), this.getStatusFlag());
		writer.writeNamedShort(sink, IntFormatter.format(69, culture), this.getViewportId());
		// Two-axis points write only X and Y. There is no Z call for target, direction, snap base
		// or grid spacing.
		writer.writeNamedDouble(sink, IntFormatter.format(12, culture), target.getX());
		writer.writeNamedDouble(sink, IntFormatter.format(22, culture), target.getY());
		writer.writeNamedDouble(sink, IntFormatter.format(13, culture), direction.getX());
		writer.writeNamedDouble(sink, IntFormatter.format(23, culture), direction.getY());
		writer.writeNamedDouble(sink, IntFormatter.format(14, culture), snapBase.getX());
		writer.writeNamedDouble(sink, IntFormatter.format(24, culture), snapBase.getY());
		writer.writeNamedDouble(sink, IntFormatter.format(15, culture), gridSpacing.getX());
		writer.writeNamedDouble(sink, IntFormatter.format(25, culture), gridSpacing.getY());
		// Snap spacing and the grid vector are three-axis, so each writes three doubles, with Z
		// under codes 36 and 37.
		writer.writeNamedDouble(sink, IntFormatter.format(16, culture), snapSpacing.getX());
		writer.writeNamedDouble(sink, IntFormatter.format(26, culture), snapSpacing.getY());
		writer.writeNamedDouble(sink, IntFormatter.format(36, culture), snapSpacing.getZCoordinate());
		writer.writeNamedDouble(sink, IntFormatter.format(17, culture), gridSpacingVector.getX());
		writer.writeNamedDouble(sink, IntFormatter.format(27, culture), gridSpacingVector.getY());
		writer.writeNamedDouble(sink, IntFormatter.format(37, culture), gridSpacingVector.getZCoordinate());
		// Clip offsets, width, snap rotation and twist follow as doubles in the order 42, 43, 44,
		// 45, 50, 51.
		writer.writeNamedDouble(sink, IntFormatter.format(42, culture), this.getLensLength());
		writer.writeNamedDouble(sink, IntFormatter.format(43, culture), this.getBackClipOffset());
		writer.writeNamedDouble(sink, IntFormatter.format(44, culture), this.getFrontClipOffset());
		writer.writeNamedDouble(sink, IntFormatter.format(45, culture), this.getViewWidth());
		writer.writeNamedDouble(sink, IntFormatter.format(50, culture), this.getSnapRotation());
		writer.writeNamedDouble(sink, IntFormatter.format(51, culture), this.getTwistAngle());
		// Shade plot mode closes the first block of named writes, before the repeated layer
		// entries.
		writer.writeNamedShort(sink, IntFormatter.format(72, culture), this.getShadePlotMode());

		// one group 331 entry per frozen layer
		Iterator<StringParameter> tmpItr = frozenLayers.iterator();

		// The loop writes each layer's string under 331. With an empty list the loop body never
		// runs and nothing is written for layers.
		try {
			while (tmpItr.hasNext()) {
				StringParameter layer = tmpItr.next();
				writer.writeNamedString(sink, IntFormatter.format(331, culture), layer.getValue());
			}
		} finally {
			// Runs even if a write throws, and disposes the iterator only when it implements
			// Disposable.
			if (ValueConverter.isEnumeratorOf(tmpItr, Disposable.class)) {
				((Disposable) tmpItr).dispose();
			}
		}
		// Written after the layers, so the 331 entries sit between code 72 and code 90 in the
		// output.
		writer.writeNamedInt(sink, IntFormatter.format(90, culture), this.getStatusFlags());
		// Mapped writers receive this.codeMap, the raw integer code and the subclass name instead
		// of a preformatted code string. This is a different path from the named writers.
		writer.writeMappedString(this.codeMap, sink, 340, this.getPlotStyleTableId(), "AcDbViewport");
		// Back to a named write. The description goes under code 1 regardless of the code map.
		writer.writeNamedString(sink, IntFormatter.format(1, culture), this.getDescription());
		writer.writeNamedShort(sink, IntFormatter.format(281, culture), this.getRenderMode());
		writer.writeNamedShort(sink, IntFormatter.format(71, culture), this.getOrthographicType());
		writer.writeNamedShort(sink, IntFormatter.format(74, culture), this.getUcsPerViewport());
		// Each UCS point writes X, Y and Z in turn under the codes given at construction: 110, 120
		// and 130 for the origin.
		writer.writeNamedDouble(sink, IntFormatter.format(110, culture), ucsOrigin.getX());
		writer.writeNamedDouble(sink, IntFormatter.format(120, culture), ucsOrigin.getY());
		writer.writeNamedDouble(sink, IntFormatter.format(130, culture), ucsOrigin.getZCoordinate());
		writer.writeNamedDouble(sink, IntFormatter.format(111, culture), ucsXAxis.getX());
		writer.writeNamedDouble(sink, IntFormatter.format(121, culture), ucsXAxis.getY());
		writer.writeNamedDouble(sink, IntFormatter.format(131, culture), ucsXAxis.getZCoordinate());
		writer.writeNamedDouble(sink, IntFormatter.format(112, culture), ucsYAxis.getX());
		writer.writeNamedDouble(sink, IntFormatter.format(122, culture), ucsYAxis.getY());
		writer.writeNamedDouble(sink, IntFormatter.format(132, culture), ucsYAxis.getZCoordinate());
		// The two handle strings under 345 and 346 go through the mapped path, unlike the UCS
		// coordinates just before them.
		writer.writeMappedString(this.codeMap, sink, 345, this.getUcsNameHandle(), "AcDbViewport");
		writer.writeMappedString(this.codeMap, sink, 346, this.getVisualStyleHandle(), "AcDbViewport");
		writer.writeNamedShort(sink, IntFormatter.format(79, culture), this.getUcsOrthographicType());
		writer.writeNamedDouble(sink, IntFormatter.format(146, culture), this.getElevation());
		writer.writeNamedShort(sink, IntFormatter.format(170, culture), this.getShadowType());
		// Grid major under 61 switches to the mapped path. From here to the end, every viewport
		// value uses a mapped writer with this.codeMap.
		writer.writeMappedShort(this.codeMap, sink, 61, this.getGridMajor(), "AcDbViewport");
		writer.writeMappedString(this.codeMap, sink, 332, this.getBackgroundName(), "AcDbViewport");
		writer.writeMappedString(this.codeMap, sink, 333, this.getShadePlotId(), "AcDbViewport");
		writer.writeMappedString(this.codeMap, sink, 348, this.getVisualStyleTag(), "AcDbViewport");
		// The boolean under 292 uses the mapped boolean writer, matching the BooleanParameter
		// created for that code.
		writer.writeMappedBoolean(this.codeMap, sink, 292, this.isDefaultLightingOn(), "AcDbViewport");
		writer.writeMappedShort(this.codeMap, sink, 282, this.getDefaultLightingType(), "AcDbViewport");
		writer.writeMappedDouble(this.codeMap, sink, 141, this.getBrightness(), "AcDbViewport");
		writer.writeMappedDouble(this.codeMap, sink, 142, this.getContrast(), "AcDbViewport");
		writer.writeMappedShort(this.codeMap, sink, 63, this.getContrastColorIndex(), "AcDbViewport");
		writer.writeMappedInt(this.codeMap, sink, 421, this.getAmbientColor(), "AcDbViewport");
		writer.writeMappedString(this.codeMap, sink, 431, this.getAmbientColorName(), "AcDbViewport");
		writer.writeMappedString(this.codeMap, sink, 361, this.getSunId(), "AcDbViewport");
		writer.writeMappedString(this.codeMap, sink, 335, this.getSoftShadowId(), "AcDbViewport");
		writer.writeMappedString(this.codeMap, sink, 343, this.getBackgroundId(), "AcDbViewport");
		writer.writeMappedString(this.codeMap, sink, 344, this.getVisualStyleId(), "AcDbViewport");
		// The contour line count under 91 is the last viewport value written.
		writer.writeMappedInt(this.codeMap, sink, 91, this.getContourLines(), "AcDbViewport");
		// Child entities are written after all viewport values, so they follow the complete
		// viewport section in the output.
		writer.writeEntityList(sink, this.getChildren());
	}
}
