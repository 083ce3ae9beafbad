/*
 * Maps one plot-settings object onto DXF group codes under the group name "AcDbPlotSettings", with
 * type code 0x3d (61) by default. Single values are tags from TagFactory, while paired codes
 * become one PlotPaperSize or DxfPoint2D that is created first and then registered with this
 * object separately. The public getters are read-only views: string getters return the tag value
 * directly, numeric ones unwrap the tag's boxed value to a primitive, and point and size getters
 * hand back the held object.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.DoubleTag;
import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.Int16Tag;
import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.StringTag;
import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.TagFactory;

public class PlotSettings extends TypedObject {
	private StringTag pageSetupName;

	private StringTag plotViewName;

	private StringTag paperSizeName;

	private StringTag plotStyleSheet;

	private DoubleTag marginLeft;

	private DoubleTag marginBottom;

	private DoubleTag marginRight;

	private DoubleTag marginTop;

	/**
	 * Built from codes 44 and 45 in the constructor and registered as one object, not as two
	 * separate tags.
	 */
	private PlotPaperSize paperSize;

	/**
	 * Each point spans two codes: origin 46/47, lower window corner 48/49, upper window corner
	 * 140/141.
	 */
	private DxfPoint2D plotOrigin;

	private DxfPoint2D plotWindowLower;

	private DxfPoint2D plotWindowUpper;

	private DoubleTag scaleNumerator;

	private DoubleTag scaleDenominator;

	private Int16Tag plotPaperUnits;

	private Int16Tag plotRotation;

	private Int16Tag plotType;

	private Int16Tag centerPlot;

	private StringTag styleSheetName;

	private Int16Tag scaleType;

	private Int16Tag standardScale;

	private Int16Tag shadePlot;

	private Int16Tag shadePlotResolution;

	private DoubleTag scaleFactor;

	/**
	 * Built from codes 148 and 149, after every single-code numeric tag except the title.
	 */
	private DxfPoint2D plotScale;

	private StringTag plotViewTitle;

	/**
	 * The string getters return the tag's value directly, with no default or trimming.
	 */
	public final String getPlotViewTitle() {
		return this.plotViewTitle.getValue();
	}

	/**
	 * Returns the held point itself, so changes a caller makes to it are visible through this
	 * object.
	 */
	public final DxfPoint2D getPlotScale() {
		return this.plotScale;
	}

	/**
	 * The numeric getters unwrap the tag's boxed value; if a tag holds null, the unwrap throws
	 * NullPointerException.
	 */
	public final double getScaleFactor() {
		return this.scaleFactor.getValue().doubleValue();
	}

	public final short getShadePlotResolution() {
		return this.shadePlotResolution.getValue().shortValue();
	}

	public final short getShadePlot() {
		return this.shadePlot.getValue().shortValue();
	}

	public final short getStandardScale() {
		return this.standardScale.getValue().shortValue();
	}

	public final short getScaleType() {
		return this.scaleType.getValue().shortValue();
	}

	public final String getStyleSheetName() {
		return this.styleSheetName.getValue();
	}

	public final short getCenterPlot() {
		return this.centerPlot.getValue().shortValue();
	}

	public final short getPlotType() {
		return this.plotType.getValue().shortValue();
	}

	public final short getPlotRotation() {
		return this.plotRotation.getValue().shortValue();
	}

	public final short getPlotPaperUnits() {
		return this.plotPaperUnits.getValue().shortValue();
	}

	/**
	 * Numerator and denominator are returned separately and no ratio is computed here, so a caller
	 * that divides them must handle a denominator of 0.
	 */
	public final double getScaleDenominator() {
		return this.scaleDenominator.getValue().doubleValue();
	}

	public final double getScaleNumerator() {
		return this.scaleNumerator.getValue().doubleValue();
	}

	public final DxfPoint2D getPlotWindowUpper() {
		return this.plotWindowUpper;
	}

	public final DxfPoint2D getPlotWindowLower() {
		return this.plotWindowLower;
	}

	public final DxfPoint2D getPlotOrigin() {
		return this.plotOrigin;
	}

	public final PlotPaperSize getPaperSize() {
		return this.paperSize;
	}

	public final double getMarginTop() {
		return this.marginTop.getValue().doubleValue();
	}

	public final double getMarginRight() {
		return this.marginRight.getValue().doubleValue();
	}

	public final double getMarginBottom() {
		return this.marginBottom.getValue().doubleValue();
	}

	public final double getMarginLeft() {
		return this.marginLeft.getValue().doubleValue();
	}

	public final String getPlotStyleSheet() {
		return this.plotStyleSheet.getValue();
	}

	public final String getPaperSizeName() {
		return this.paperSizeName.getValue();
	}

	public final String getPlotViewName() {
		return this.plotViewName.getValue();
	}

	public final String getPageSetupName() {
		return this.pageSetupName.getValue();
	}

	/**
	 * Uses type code 0x3d (61); the taking constructor is private, so only this class can pick
	 * another code.
	 */
	public PlotSettings() {
		this(0x3d);
	}

	private PlotSettings(int typeCode) {
		// Set first, before any tag or point is created.
		this.setTypeCode(typeCode);
		this.pageSetupName = (StringTag) TagFactory.create(1, this, "AcDbPlotSettings");

		this.plotViewName = (StringTag) TagFactory.create(2, this, "AcDbPlotSettings");

		this.paperSizeName = (StringTag) TagFactory.create(4, this, "AcDbPlotSettings");

		this.plotStyleSheet = (StringTag) TagFactory.create(6, this, "AcDbPlotSettings");

		this.marginLeft = (DoubleTag) TagFactory.create(40, this, "AcDbPlotSettings");

		this.marginBottom = (DoubleTag) TagFactory.create(41, this, "AcDbPlotSettings");

		this.marginRight = (DoubleTag) TagFactory.create(42, this, "AcDbPlotSettings");

		this.marginTop = (DoubleTag) TagFactory.create(43, this, "AcDbPlotSettings");

		// Unlike TagFactory.create, PlotPaperSize.create gets only the two codes, not this object,
		// so register is needed as a second step to bind it under the group name.
		this.paperSize = PlotPaperSize.create(44, 45);
		this.paperSize.register("AcDbPlotSettings", this);

		// All three points are created before any is registered, and register is then called in
		// the same order: origin, lower, upper.
		this.plotOrigin = DxfPoint2D.create(46, 47);
		this.plotWindowLower = DxfPoint2D.create(48, 49);
		this.plotWindowUpper = DxfPoint2D.create(140, 141);

		this.plotOrigin.register("AcDbPlotSettings", this);
		this.plotWindowLower.register("AcDbPlotSettings", this);
		this.plotWindowUpper.register("AcDbPlotSettings", this);

		this.scaleNumerator = (DoubleTag) TagFactory.create(142, this, "AcDbPlotSettings");

		this.scaleDenominator = (DoubleTag) TagFactory.create(143, this, "AcDbPlotSettings");

		this.plotPaperUnits = (Int16Tag) TagFactory.create(70, this, "AcDbPlotSettings");

		this.plotRotation = (Int16Tag) TagFactory.create(72, this, "AcDbPlotSettings");

		this.plotType = (Int16Tag) TagFactory.create(73, this, "AcDbPlotSettings");

		this.centerPlot = (Int16Tag) TagFactory.create(74, this, "AcDbPlotSettings");

		// Code 7 is created between the code-74 and code-75 tags, out of numeric order.
		this.styleSheetName = (StringTag) TagFactory.create(7, this, "AcDbPlotSettings");

		this.scaleType = (Int16Tag) TagFactory.create(75, this, "AcDbPlotSettings");

		this.standardScale = (Int16Tag) TagFactory.create(76, this, "AcDbPlotSettings");

		this.shadePlot = (Int16Tag) TagFactory.create(77, this, "AcDbPlotSettings");

		this.shadePlotResolution = (Int16Tag) TagFactory.create(78, this, "AcDbPlotSettings");

		this.scaleFactor = (DoubleTag) TagFactory.create(147, this, "AcDbPlotSettings");

		// Registered right after creation, like the paper size; the code-333 title tag then ends
		// the constructor.
		this.plotScale = DxfPoint2D.create(148, 149);
		this.plotScale.register("AcDbPlotSettings", this);
		this.plotViewTitle = (StringTag) TagFactory.create(333, this, "AcDbPlotSettings");
	}
}
