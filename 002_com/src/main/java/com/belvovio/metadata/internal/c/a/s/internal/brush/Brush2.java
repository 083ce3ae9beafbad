/*
 * A pen-style line description that holds a brush, width, dash, cap, join, miter, alignment,
 * compound and transform settings and turns them into a java.awt Stroke. Each setter validates its
 * input and first calls checkMutable, except setCompoundArray, which does not. createStrokeImpl
 * reads the stored settings through the getters, scales the dash pattern by the width and hands
 * everything to Band to build the actual Stroke; createStrokedShape goes through that path.
 * deepClone starts from a shallow Object.clone, then copies the transform and dash values and
 * returns a clone that is mutable again.
 */
package com.belvovio.metadata.internal.c.a.s.internal.brush;

import com.belvovio.metadata.internal.tablestyles.internal.drawing.CustomLineCap;
import com.belvovio.metadata.internal.drawing.brush.HatchBrush;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.LinearGradientBrush;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Matrix;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.RenderContext;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ImageTooLargeException;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.MatrixHelper;
import com.belvovio.metadata.internal.tablestyles.internal.util.ValueHolder;
import com.belvovio.metadata.internal.tablestyles.ms.System.CloneableArray;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public final class Brush2 implements CloneableArray, Disposable, Stroke, Cloneable {
	/**
	 * Starts empty, so isCompound is false until setCompoundArray stores a valid array.
	 */
	private float[] compoundArray;
	/**
	 * Cleared nowhere in this class; while false, checkMutable makes every guarded setter throw,
	 * and dispose throws too.
	 */
	boolean mutable = true;

	private Brush brush;
	private int dashStyle;
	private int dashCap;
	private int startCap;
	private int endCap;
	private int lineJoin;
	private int alignment;
	private Matrix transform;
	private float width;
	/**
	 * Null until setDashStyle or setDashPattern runs, because the constructor sets dashStyle
	 * directly without applyDashStyle; getDashPattern throws while it is null.
	 */
	private ValueHolder<float[]> dashArray;
	private float dashOffset;
	private float miterLimit;
	private boolean disposed = false;
	/**
	 * Non-null only after setCustomEndCap; setEndCap resets it to null.
	 */
	CustomLineCap customEndCap;
	CustomLineCap customStartCap;

	public Brush2(Brush brush) {
		this(brush, 1f);
	}

	/**
	 * The colour is wrapped in a Graphics brush and the width defaults to 1.
	 */
	public Brush2(ColorValue color) {
		this(color.toColor(), 1f);
	}

	public Brush2(ColorValue color, float width) {
		this(new Graphics(color.toColor()), width);
	}

	public Brush2(Brush brush, float width) {
		this.compoundArray = new float[0];

		if (brush == null) {
			throw new ArgumentNullException("Value of 'brush' cannot be null");
		}
		// Graphics inputs are replaced by their getBrush() result and other brushes are
		// deep-cloned, so later changes to the caller's brush do not reach this pen.
		this.brush = copyBrush(brush);
		this.width = width;
		dashStyle = DashStyle.Solid;
		startCap = LineCap.Flat;
		dashCap = DashCap.Flat;
		endCap = LineCap.Flat;
		alignment = PenAlignment.Center;
		lineJoin = LineJoin.Miter;
		miterLimit = 10.0f;
		transform = new Matrix();
	}

	/**
	 * For Custom the existing dashArray is kept as is; callers such as setDashStyle handle an
	 * empty or missing one.
	 */
	private void applyDashStyle(int dashStyle) {
		switch (dashStyle) {
		case DashStyle.Solid:
			dashArray = new ValueHolder<float[]>(new float[0]);
			break;
		case DashStyle.Dash:
			dashArray = new ValueHolder<float[]>(presetDashPattern);
			break;
		case DashStyle.Dot:
			dashArray = new ValueHolder<float[]>(presetDotPattern);
			break;
		case DashStyle.DashDot:
			dashArray = new ValueHolder<float[]>(presetDashDotPattern);
			break;
		case DashStyle.DashDotDot:
			dashArray = new ValueHolder<float[]>(presetDashDotDotPattern);
			break;
		case DashStyle.Custom:
			break;
		default:
			throw new RuntimeException();
		}
		this.dashStyle = dashStyle;
	}

	public int getAlignment() {
		return (alignment);
	}

	@SuppressWarnings("incomplete-switch")
	public void setAlignment(int value) {
		checkMutable();
		if (value < PenAlignment.Center || value > PenAlignment.Right) {
			throw new ArgumentOutOfRangeException("alignment value");
		}
		if (disposed) {
			throw new ArgumentException("Pen is already disposed");
		}
		this.alignment = value;
	}

	public Brush cloneBrush() {
		return (Brush) this.brush.deepClone();
	}

	private static Brush copyBrush(Brush brush) {
		if (brush instanceof Graphics) {
			return ((Graphics) brush).getBrush();
		}
		if (brush instanceof HatchBrush) {
			return (Brush) ((HatchBrush) brush).deepClone();
		} else {
			return (Brush) brush.deepClone();
		}
	}

	/**
	 * A Graphics brush reports its own colour, a HatchBrush is rejected as having several colours,
	 * and any other brush type yields the default colour.
	 */
	private static ColorValue getBrushColor(Brush brush) {
		if (brush instanceof Graphics) {
			return ((Graphics) brush).getColor();
		} else if (brush instanceof HatchBrush) {
			throw new ArgumentException("Unable to get color. HatchBrush Pen has multiple colors");
		}
		return ColorValue.DEFAULT_COLOR.toColor();
	}

	public ColorValue getColor() {
		return getBrushColor(this.brush);
	}

	public void setColor(ColorValue value) {
		checkMutable();

		this.brush = new Graphics(value.toColor());
	}

	public boolean isCompound() {
		// For example {0, 1} gives false, {0, 0.3, 0.6, 1} gives true, and a length of 3 gives
		// false.
		float[] array = getCompoundArray();

		// more than 1 segment:
		// empty or odd arrays are disallowed
		if (array != null && array.length > 1 && array.length % 2 != 1) {
			// default array i.e. (0, 1) is the non-compound segment
			return ((array.length != 2) || (array[0] != 0.0F) || (array[1] != 1.0F));
		}

		return false;
	}

	public float[] getCompoundArray() {
		return compoundArray;
	}

	public void setCompoundArray(float[] value) {
		if (value == null) {
			throw new InvalidOperationException();
		}

		// restriction of GdiPlus
		// empty or odd arrays are disallowed
		if ((value.length == 0) || (value.length % 2 == 1)) {
			throw new ArgumentException();
		}

		// restriction in GdiPlus
		// compound array cannot be set when the pen alignment
		// is inset
		if ((getAlignment() == PenAlignment.Inset)) {
			throw new NotSupportedException();
		}

		// values must be ascending and not above 1
		float last = 0;
		for (float fl : value) {
			if ((fl < last) || (fl > 1.0f)) {
				throw new ArgumentException();
			}
			last = fl;
		}

		// => argument checked, now store
		compoundArray = new float[value.length];
		SystemArray.copyFloats(value, 0, compoundArray, 0, value.length);
	}

	public CustomLineCap getCustomEndCap() {
		if (customEndCap == null) {
			throw new ArgumentException("customEndCap member is null");
		}

		return cloneCustomEndCap();
	}

	public void setCustomEndCap(CustomLineCap value) {
		checkMutable();
		if (value == null) {
			throw new ArgumentException("Parameter 'value' cannot be null");
		}
		// setEndCap clears customEndCap, so it must run before the clone is stored or the new cap
		// would be wiped.
		setEndCap(LineCap.Custom);
		customEndCap = (CustomLineCap) value.deepClone();
	}

	public CustomLineCap getCustomStartCap() {
		if (customStartCap == null) {
			throw new ArgumentException("customStartCap member is null");
		}
		return cloneCustomStartCap();
	}

	public void setCustomStartCap(CustomLineCap value) {
		checkMutable();
		if (value == null) {
			throw new ArgumentException("Parameter 'value' cannot be null");
		}
		// Same order as in setCustomEndCap: setStartCap nulls customStartCap, so the cap is stored
		// afterwards.
		setStartCap(LineCap.Custom);
		customStartCap = (CustomLineCap) value.deepClone();
	}

	private CustomLineCap cloneCustomStartCap() {
		return (customStartCap != null) ? (CustomLineCap) customStartCap.deepClone()
				: null;

	}

	private CustomLineCap cloneCustomEndCap() {
		return (customEndCap != null) ? (CustomLineCap) customEndCap.deepClone()
				: null;
	}

	public int getDashCap() {
		return dashCap;
	}

	@SuppressWarnings("incomplete-switch")
	public void setDashCap(int value) {
		checkMutable();
		switch (value) {
		case DashCap.Flat:
		case DashCap.Round:
		case DashCap.Triangle:
			break;
		default:
			throw new ArgumentOutOfRangeException("DashCap value");
		}
		dashCap = value;
	}

	public float getDashOffset() {
		return dashOffset;
	}

	public void setDashOffset(float value) {
		// Not range-checked; the value is passed unchanged to Band as the dash phase.
		checkMutable();
		dashOffset = value;
	}

	public float[] getDashPattern() {
		if (dashArray == null) {
			throw new ImageTooLargeException("dashPattern");
		}
		return dashArray.value.clone();
	}

	public void setDashPattern(float[] value) {
		checkMutable();

		// Every entry must be strictly positive; the style switches to Custom so createStrokeImpl
		// reads this array.
		if ((value == null) || (value.length == 0)) {
			throw new ArgumentException("Argument 'value' is invalid");
		}
		for (float f : value) {

			if (f <= 0.0) {
				throw new ArgumentException("Parameter is invalid");
			}
		}
		dashStyle = DashStyle.Custom;
		dashArray = new ValueHolder<float[]>(value);
	}

	public int getDashStyle() {
		return dashStyle;
	}

	@SuppressWarnings("incomplete-switch")
	public void setDashStyle(int value) {
		checkMutable();

		if (value < DashStyle.Solid || value > DashStyle.Custom) {
			throw new ArgumentOutOfRangeException("DashStyle value");
		}
		applyDashStyle(value);

		// Dash style may be set to Custom before a dash pattern is set;
		// fall back to a 1 element dash pattern
		if (value == DashStyle.Custom
				&& (dashArray == null || (dashArray.value == null) || (dashArray.value.length == 0))) {
			dashArray = new ValueHolder<float[]>(new float[] { 1f });
		}
	}

	public int getStartCap() {
		return startCap;
	}

	public void setStartCap(int value) {
		checkMutable();

		switch (value) {
		case LineCap.Custom:
		case LineCap.NoAnchor:
		case LineCap.SquareAnchor:
		case LineCap.RoundAnchor:
		case LineCap.DiamondAnchor:
		case LineCap.ArrowAnchor:
		case LineCap.AnchorMask:
		case LineCap.Round:
		case LineCap.Flat:
		case LineCap.Square:
		case LineCap.Triangle:
			// Any accepted value, Custom included, drops a previously set custom start cap.
			customStartCap = null;
			startCap = value;
			return;

		}

		throw new ArgumentOutOfRangeException("StartCap value");
	}

	public int getEndCap() {
		return endCap;
	}

	@SuppressWarnings("incomplete-switch")
	public void setEndCap(int value) {
		checkMutable();
		switch (value) {
		case LineCap.Custom:
		case LineCap.NoAnchor:
		case LineCap.SquareAnchor:
		case LineCap.RoundAnchor:
		case LineCap.DiamondAnchor:
		case LineCap.ArrowAnchor:
		case LineCap.AnchorMask:
		case LineCap.Flat:
		case LineCap.Square:
		case LineCap.Round:
		case LineCap.Triangle:
			customEndCap = null;
			endCap = value;
			return;
		}
		throw new ArgumentOutOfRangeException("EndCap value");
	}

	public int getLineJoin() {
		return lineJoin;
	}

	public void setLineJoin(int value) {
		checkMutable();
		if (value < LineJoin.Miter || value > LineJoin.MiterClipped) {
			throw new ArgumentOutOfRangeException("LineJoin");
		}
		lineJoin = value;
	}

	public float getMiterLimit() {
		return miterLimit;
	}

	public void setMiterLimit(float value) {
		checkMutable();
		// Values below 1 are clamped, so 0.5 is stored as 1 while 4 is kept.
		miterLimit = (value < 1.0f) ? 1.0f : value;
	}

	public int getBrushType() {
		// Classification checks a fresh deep copy of the brush in a fixed order: texture, hatch,
		// linear gradient, RenderContext as path gradient, and anything else as solid colour.
		if (cloneBrush() instanceof TextureBrush) {
			return BrushType.TextureFill;
		}
		if (cloneBrush() instanceof HatchBrush) {
			return BrushType.HatchFill;
		}
		if (cloneBrush() instanceof LinearGradientBrush) {
			return BrushType.LinearGradient;
		}
		if (cloneBrush() instanceof RenderContext) {
			return BrushType.PathGradient;
		}
		return BrushType.SolidColor;
	}

	public Matrix getTransform() {
		// Copy to ensure that app does not mess with us
		return transform.copy();
	}

	public void setTransform(Matrix value) {
		checkMutable();

		if (value == null) {
			throw new ArgumentNullException("Value of 'value' cannot be null");
		}

		if (!value.isInvertible()) {
			throw new ArgumentException("Matrix 'value' must be invertible");
		}
		value.multiply(transform);

	}

	public float getWidth() {
		return width;
	}

	/**
	 * A negative width such as -3 counts as 0, so the preset dash lengths computed from it
	 * collapse to zero.
	 */
	public float getAbsoluteWidth() {
		if (width < 0f) {
			return 0f;
		}
		return width;
	}

	public void setWidth(float width) {
		checkMutable();
		this.width = width;
	}

	@Override
	public Object deepClone() {
		// Object.clone is shallow, so the brush, custom caps and compound array stay shared
		// references; only the transform and the dash values are copied below.
		Brush2 clone = (Brush2) cloneInternal();

		// clone all the reference objects
		if (clone.transform != null)
			clone.transform = clone.transform.copy();
		if (clone.dashArray != null && clone.dashArray.value != null)
			clone.dashArray.value = clone.dashArray.value.clone();

		// make the pen mutable again
		clone.mutable = true;

		return clone;
	}

	@Override
	public void dispose() {
		disposeInternal(true);
	}

	private void disposeInternal(boolean disposing) {
		// can't dispose immutable pens
		if ((mutable == false) && (disposing == true)) {
			throw new ArgumentException("You may not change this Pen because it does not belong to you.");
		}

		disposed = true;
		// Must set mutable state to true before setting pen's properties
		if (!disposing) {
			mutable = true;

		}
	}

	private void checkMutable() {
		if (!mutable) {
			throw new ArgumentException("Pen object is immutable");
		}
	}

	@Override
	public Shape createStrokedShape(Shape p) {
		// No device transform and type 0 are passed, so only the pen's own settings shape the
		// outline.
		return createStroke(null, 0).createStrokedShape(p);
	}

	protected Object cloneInternal() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}

	Stroke createStroke(AffineTransform tx, int type) {
		return createStrokeImpl(null, tx, type, false /*- strokeAsGradient -*/, false /*- simpleStroke -*/,
				false /*- allowEmulateGradients -*/, null);
	}

	Stroke createStrokeImpl(AffineTransform transform, AffineTransform deviceTransform, int type,
			boolean strokeAsGradient, boolean simpleStroke, boolean allowEmulateGradients, Canvas surfaceData) {
		float ad[] = null;
		// The dash cap is only passed to the non-simple Band path; a solid style overrides it with
		// LineCap.Flat.
		int capStyle = getDashCap();

		switch (getDashStyle()) {
		case DashStyle.Solid:
			capStyle = LineCap.Flat;
			ad = null; // no dashes
			break;

		case DashStyle.Dash:
			// Line is dashed 3 parts in each 4 parts drawn
			ad = new float[presetDashPattern.length];
			for (int i = 0; i < ad.length; i++)
				ad[i] = (float) (presetDashPattern[i] * getAbsoluteWidth());
			break;

		case DashStyle.Dot:
			// Line is dashed every other part
			ad = new float[presetDotPattern.length];
			for (int i = 0; i < ad.length; i++)
				ad[i] = (float) (presetDotPattern[i] * getAbsoluteWidth());
			break;

		case DashStyle.DashDot:
			// Line is dashed 3/4 of the time, with dots in between dashes
			ad = new float[presetDashDotPattern.length];
			for (int i = 0; i < ad.length; i++)
				ad[i] = (float) (presetDashDotPattern[i] * getAbsoluteWidth());
			break;

		case DashStyle.DashDotDot:
			// Line is dashed 3/4 of the time, with a double dot between dashes
			ad = new float[presetDashDotDotPattern.length];
			for (int i = 0; i < ad.length; i++)
				ad[i] = (float) (presetDashDotDotPattern[i] * getAbsoluteWidth());
			break;

		case DashStyle.Custom:
			if (dashArray != null) {
				// A single-entry custom pattern, such as the {1} fallback from setDashStyle, means
				// a solid line and leaves ad null.
				if (dashArray.value.length == 1) {
					ad = null;
				} else {
					if (dashArray.value.length % 2 != 0) {
						// Odd number of entries, append a zero-length gap
						ad = new float[dashArray.value.length + 1];
						ad[ad.length - 1] = (float) 0.0;
					} else {
						// even number of entries, simply copy them
						ad = new float[dashArray.value.length];
					}
					// dash lengths are multiplied by the width; a width
					// below 1 is treated as 1
					float rwidth = getWidth() < 1.0 ? 1.0f : (float) getWidth();
					int src = 0;
					int dst = 0;
					if (ad != null) {
						while (src < dashArray.value.length) {
							ad[dst] = dashArray.value[src] * rwidth;
							src++;
							dst++;
						}
					}
				}
			}
			break;
		}

		int linejoin = getLineJoin();
		// Gradient strokes always use a miter join and take their transform through
		// adjustTransform instead of the pen transform alone.
		if (strokeAsGradient) {
			linejoin = LineJoin.Miter;
		}
		AffineTransform xtx = this.transform.toAffineTransform();
		if (strokeAsGradient) {
			xtx = adjustTransform(this.transform).toAffineTransform();
		}
		// The caller's transform is concatenated only for pens thinner than 1 and only when it is
		// not the identity; the result is built on a clone of xtx.
		if (transform != null && (!transform.isIdentity()) && getWidth() < 1.0f) {
			xtx = (AffineTransform) xtx.clone();
			xtx.concatenate(transform);
		}
		// The simple path raises any width below 1 to 1; the full path keeps a width between 0 and
		// 1 only when allowEmulateGradients is set, e.g. 0.5 stays 0.5 with it and becomes 1
		// without it.
		return simpleStroke
				? Band.createStrokeSimple(getWidth() >= 1.0f ? (float) getWidth() : 1.0f, getStartCap(), getEndCap(),
						linejoin, getMiterLimit(), ad, getDashOffset(), xtx, deviceTransform, type)
				: Band.createStrokeImpl((getWidth() >= 1.0f || allowEmulateGradients && getWidth() >= 0F)
						? (float) getWidth()
						: 1.0f, getStartCap(), getEndCap(), linejoin, getMiterLimit(), ad, getDashOffset(), capStyle, xtx,
						deviceTransform, type, surfaceData);

	}

	public Matrix adjustTransform(Matrix m) {

		final float[] elements = MatrixHelper.getElements(m);
		double xScale = elements[0];
		double yScale = elements[1];

		double abs_xScale = Math.abs(xScale);
		double abs_yScale = Math.abs(yScale);

		// check if need to normalize matrix
		// scale width by normalized scaling values and create new matrix
		if (abs_xScale < 1.0 && abs_xScale > 0)
			xScale = 1.0 / (getWidth() * xScale);
		if (abs_yScale < 1.0 && abs_yScale > 0)
			yScale = 1.0 / (getWidth() * yScale);

		// rebuild the matrix with the adjusted scale values
		float[] elements_ = m.getElements();
		// The adjusted yScale goes into the first matrix slot and xScale into the fourth, while
		// the other four elements are copied from m.
		return new Matrix((float) yScale, elements_[1], elements_[2], (float) xScale, elements_[4], elements_[5]);

	}

	/**
	 * The preset dash and gap lengths are in units of the pen width; createStrokeImpl multiplies
	 * them by getAbsoluteWidth.
	 */
	static float[] presetDotPattern = { 1.0f, 1.0f };

	static float[] presetDashPattern = { 3.0f, 1.0f };

	static float[] presetDashDotPattern = { 3.0f, 1.0f, 1.0f, 1.0f };

	static float[] presetDashDotDotPattern = { 3.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f };
}
