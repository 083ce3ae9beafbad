/*
 * Builds and runs one direction of an ICC-profile colour conversion. The static create picks a
 * table tag by direction and rendering mode, and asks ColorTransformFactory for a curve, matrix or
 * gray subclass. initialize then stores the profile, direction, mode and a fixed white point.
 * Callers must call prepare before transform: prepare fills a per-channel scale and offset, folds
 * in an optional colorimetric adjustment, and lets subclasses load their tags. Subclass transform
 * methods call preProcess and postProcess, which apply that scale and offset on the PCS side:
 * before the table going forward, and after it when inverted.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colortransform;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ReservedValueException;
import com.belvovio.metadata.internal.c.a.psd.internal.text.MessageFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.profileexceptions.UnsupportedProfileException;
import com.belvovio.metadata.internal.c.a.psd.internal.icctags.XyzTag;
import com.belvovio.metadata.internal.c.a.psd.internal.iccprofile.XyzNumber;
import com.belvovio.metadata.internal.c.a.psd.internal.operators.ByteRounder;

public abstract class ColorTransform
{
	// Poperties
	private com.belvovio.metadata.internal.c.a.psd.internal.iccprofile.IccProfile source;
	/**
	 * True for the direction from the profile's colour space to its PCS and false for the reverse,
	 * as getSourceSpace and getTargetSpace show.
	 */
	private boolean inverted;
	/**
	 * Rendering mode as passed to create, and it keeps the value 3 even though create remaps 3 for
	 * the tag lookup; prepare acts only on 0 and 3, and other values leave scale and offset
	 * untouched.
	 */
	private int mode;
	
	/**
	 * Per-channel multiplier and addend used by applyAdjustment; both start as zeros and are read
	 * only once prepared is true.
	 */
	private final float[] scale = new float[3];
	private final float[] offset = new float[3];

	//
	// Fields
	
	/** Determines whether the colorimetric adjustment is created. */
	protected boolean enabled = true;
	
	protected float[] defaults = new float[3];

	/**
	 * Set when prepare has filled scale and offset; while it is false, preProcess and postProcess
	 * return without touching the colour.
	 */
	private boolean prepared = false;
	private float[] whitePoint = null;
	/**
	 * Created in initialize only when enabled; prepare applies it once to scale and offset and
	 * then clears it.
	 */
	private com.belvovio.metadata.internal.c.a.psd.internal.coloradjustment.ColorAdjustment adjustment;
	
	//
	// Interface
	
	/**
	 * Creates color transform by given properties.
	 * @param source Source profile.
	 * @param inverted Indicator whether transformation is to be inverted.
	 * @return Color transform implementation.
	 */
	public static ColorTransform create(com.belvovio.metadata.internal.c.a.psd.internal.iccprofile.IccProfile source, boolean inverted, int mode, boolean enabled, boolean useAdjustmentTag)
	{
		ColorTransform result = null;

		// actual table resource id can be overrided
		int transfromResourceId = mode;
		if (transfromResourceId == 3) transfromResourceId = 0x0001; // absolute colorimetric uses the relative colorimetric table

		// Fetched only on request; a non-null tag reaches the factory as its second argument,
		// where only the curve subclass uses it, to create a ColorProcessor.
		com.belvovio.metadata.internal.c.a.psd.internal.icctags.IccTag adjustmentInfo = useAdjustmentTag ? source.getTag(0x72696730) : null;
		com.belvovio.metadata.internal.c.a.psd.internal.icctags.IccTag tableInfo = null;

		if (inverted)
		{
			// The tag id is the base plus the mode: for example, mode 2 asks for 0x41324232, and
			// mode 3, remapped above, asks for 0x41324231; the mask keeps the mode unsigned before
			// the sum is cast back to int.
			tableInfo = source.getTag((int)((long)0x41324230L + (long)(transfromResourceId & 0xFFFFFFFFL)));
			if (tableInfo == null)
			{
				// Falls back to the mode-0 tag when the mode-specific tag is absent.
				tableInfo = source.getTag(0x41324230);
			}
			
			if (tableInfo != null)
			{
				// In this direction a found table is validated against the profile's colour space;
				// a listed value picks factory type 1 or 2, both of which yield a
				// CurveColorTransform, and any other value throws.
				long colorSpace = source.getHeader().getColorSpace();
				switch ((int)colorSpace)
				{
					case 0x33434C52:
					case 0x434D5920:
					case 0x484C5320:
					case 0x48535620:
					case 0x4C616220:
					case 0x4C757620:
					case 0x52474220:
					case 0x58595A20:
					case 0x59436272:
					case 0x59787920:
						result = ColorTransformFactory.createTransform(1, tableInfo, adjustmentInfo);
						break;
						
					case 0x34434C52:
					case 0x434D594B:
						result = ColorTransformFactory.createTransform(2, tableInfo, adjustmentInfo);
						break;
						
					default:
						throw new ReservedValueException(MessageFormatter.format("Not supported ColorSpace: {0}", new Object[]{Long.valueOf(colorSpace)})); //$NON-NLS-1$
				}
			}
		}

		else
		{
			// The forward direction mirrors the branch above with base 0x42324130, but it
			// validates the PCS instead and accepts only two values.
			tableInfo = source.getTag((int)((long)0x42324130L + (long)(transfromResourceId & 0xFFFFFFFFL)));
			if (tableInfo == null)
			{
				tableInfo = source.getTag(0x42324130);
			}
			
			if (tableInfo != null)
			{
				long colorSpace = source.getHeader().getPcs();
				switch ((int)colorSpace)
				{
					case 0x4C616220:
					case 0x58595A20:
						result = ColorTransformFactory.createTransform(1, tableInfo, adjustmentInfo);
						break;

					default:
						throw new ReservedValueException(MessageFormatter.format("Wrong ColorSpace: {0}", new Object[]{Long.valueOf(colorSpace)})); //$NON-NLS-1$
				}
			}
		}
		
		// With no table tag in either direction, only two colour spaces have a table-free
		// implementation, type 6 (gray) and type 0 (matrix); any other space throws
		// UnsupportedProfileException.
		if (tableInfo == null)
		{
			switch ((int)source.getHeader().getColorSpace())
			{
				case 0x47524159:
					result = ColorTransformFactory.createTransform(6, null, adjustmentInfo);
					break;

				case 0x52474220:
					result = ColorTransformFactory.createTransform(0, null, adjustmentInfo);
					break;

				default:
					throw new UnsupportedProfileException();
			}
		}
		
		if (result == null) throw new com.belvovio.metadata.internal.c.a.psd.internal.profileexceptions.TransformCreationException();
		// initialize runs after construction because the subclasses take no profile; until it
		// runs, getSource and getWhitePoint return null.
		result.initialize(source, inverted, mode, enabled);
		return result;
	}
	
	//
	// Fields
	
	private void initialize(com.belvovio.metadata.internal.c.a.psd.internal.iccprofile.IccProfile source, boolean inverted, int mode, boolean enabled)
	{
		this.source = source;
		this.inverted = inverted;
		this.mode = mode;
		this.enabled = enabled;
		this.whitePoint = computeWhitePoint(source);
		
		// Built only when enabled, so a disabled transform skips the final adjustment step in
		// prepare.
		if (enabled) this.adjustment = new com.belvovio.metadata.internal.psd.internal.colortransform.ColorimetricTransform(this.source, this);
	}
	
	/** Prepares the transform. */
	public void prepare()
	{
		com.belvovio.metadata.internal.c.a.psd.internal.iccprofile.IccHeader spaceInfo = this.source.getHeader();

		switch (mode)
		{
		case 0: // perceptual
			// The perceptual scale applies only when the unsigned header version is below
			// 0x4000000, the PCS is supported, and the device class is not 0x61627374; otherwise
			// prepared stays false unless an adjustment follows.
			if ((spaceInfo.getVersion() & 0xFFFFFFFFL) < (long)0x4000000L)
			{
				if ((com.belvovio.metadata.internal.c.a.psd.internal.colormath.ColorMath.isSupportedPcs(spaceInfo.getPcs())) && (spaceInfo.getDeviceClass() != (long)0x61627374L))
				{
					this.prepared = true;
					// These values serve the inverted direction, out = in * scale + offset; for
					// example, channel 0 maps 0.0 to about 0.00168 and 1.0 to about 0.99820.
					this.scale[0] = 0.9965153F;
					this.scale[1] = 0.9965269F;
					this.scale[2] = 0.9965208F;
					this.offset[0] = 0.0016800256F;
					this.offset[1] = 0.0017365766F;
					this.offset[2] = 0.0014350219F;
					// The forward direction uses the exact inverse, x' = (x - offset) / scale; for
					// channel 0 this gives a scale of 1/0.9965153 ≈ 1.003497 and an offset of ≈
					// -0.001686, so the two directions undo each other.
					if (!this.inverted)
					{
						this.scale[0] = 1.0F / this.scale[0];
						this.scale[1] = 1.0F / this.scale[1];
						this.scale[2] = 1.0F / this.scale[2];
						// These lines read the already-inverted scale, so the scale must be
						// assigned before the offset.
						this.offset[0] = -this.offset[0] * this.scale[0];
						this.offset[1] = -this.offset[1] * this.scale[1];
						this.offset[2] = -this.offset[2] * this.scale[2];
					}
				}
			}
			break;
			
		case 3: // absolute colorimetric, scaled by the media white point
			// Mode 3 requires this tag as an XyzTag; if it is missing or of another type,
			// InvalidTagException is thrown before any PCS check.
			com.belvovio.metadata.internal.c.a.psd.internal.icctags.IccTag absoluteColorimetric = this.source.getTag(0x77747074);
			if ((absoluteColorimetric != null) && (ByteRounder.isInstance(absoluteColorimetric, XyzTag.class)))
			{
				XyzTag abs = (XyzTag)absoluteColorimetric;
				XyzNumber d50 = spaceInfo.getIlluminant();
				// Only a tag whose values differ from the header illuminant prepares anything;
				// equal values leave prepared false.
				if (XyzNumber.areDifferent(abs.getXyz(), d50))
				{
					if (com.belvovio.metadata.internal.c.a.psd.internal.colormath.ColorMath.isSupportedPcs(spaceInfo.getPcs()))
					{
						this.prepared = true;
						// Each scale is the ratio of the tag value to the illuminant; for example,
						// a tag X of 0.9505 against an illuminant X of 0.9642 gives 0.98579 when
						// inverted and its reciprocal, 1.01441, going forward, with zero offsets.
						this.scale[0] = abs.getXyz().getX() / d50.getX();
						this.scale[1] = abs.getXyz().getY() / d50.getY();
						this.scale[2] = abs.getXyz().getZ() / d50.getZ();
						if (!this.inverted)
						{
							this.scale[0] = 1.0F / this.scale[0];
							this.scale[1] = 1.0F / this.scale[1];
							this.scale[2] = 1.0F / this.scale[2];
						}
						this.offset[0] = 0.0F;
						this.offset[1] = 0.0F;
						this.offset[2] = 0.0F;
					}
				}
			}
			else
			{
				throw new com.belvovio.metadata.internal.c.a.psd.internal.profileexceptions.InvalidTagException();
			}
			break;
		}
		// Runs after the mode switch so the adjustment works on the mode's scale and offset;
		// clearing it makes the step one-shot, and setting prepared turns on pre- and
		// post-processing even for modes 1 and 2.
		if (this.adjustment != null)
		{
			this.adjustment.apply(this.scale, this.offset);
			this.adjustment = null;
			this.prepared = true;
		}
	}
	
	// Abstract
	
	/**
	 * Performs the transformation.
	 * @param colors The source colors.
	 */
	public abstract void transform(float[] colors);

	// Getters
	
	/** Gets the source space. */
	public long getSourceSpace()
	{
		return this.inverted ? this.source.getHeader().getColorSpace() : this.source.getHeader().getPcs();
	}

	/** Gets the target space. */
	public long getTargetSpace()
	{
		return this.inverted ? this.source.getHeader().getPcs() : this.source.getHeader().getColorSpace();
	}
	
	/**
	 * Returns the raw curve tag without preparing it, or throws InvalidTagException when the tag
	 * is absent or is not a CurveTag.
	 */
	public com.belvovio.metadata.internal.c.a.psd.internal.icctags.CurveTag getCurve(int tagId)
	{
		com.belvovio.metadata.internal.c.a.psd.internal.icctags.IccTag tagInfo = this.source.getTag(tagId);
		if ((tagInfo != null) && (ByteRounder.isInstance(tagInfo, com.belvovio.metadata.internal.c.a.psd.internal.icctags.CurveTag.class)))
			return (com.belvovio.metadata.internal.c.a.psd.internal.icctags.CurveTag)tagInfo;
		
		throw new com.belvovio.metadata.internal.c.a.psd.internal.profileexceptions.InvalidTagException();
	}

	/**
	 * Bakes the curve into 2048 evenly spaced samples: index i holds evaluate(i / 2047), so index
	 * 0 is evaluate(0), index 1023 is evaluate(≈0.49976) and index 2047 is evaluate(1). Subclasses
	 * use this table for the forward direction and the raw curve when inverted.
	 */
	public com.belvovio.metadata.internal.c.a.psd.internal.icctags.CurveTag getCurveTable(int tagId)
	{
		com.belvovio.metadata.internal.c.a.psd.internal.icctags.CurveTag curve = this.getCurve(tagId);
		curve.prepare();
		
		com.belvovio.metadata.internal.c.a.psd.internal.icctags.CurveTableTag result = new com.belvovio.metadata.internal.c.a.psd.internal.icctags.CurveTableTag();

		float[] map = new float[2048];
		result.setTable(map);
		
		for (int i = 0; i < 2048; i++)
		{
			map[i] = curve.evaluate(i / 2047.0F);
		}
		
		return result;
	}

	// Utils
	
	private void applyAdjustment(float[] color)
	{
		// Every conversion below receives lab as true.
		boolean lab = true;
		long space = this.source.getHeader().getPcs();
		// For the PCS 0x4C616220, the colour passes through labToXyz, or its gamma variant when
		// isGammaSpace is true, so that scale and offset act on the converted values; the matching
		// reverse call with the same white point then restores it.
		if (space == 0x4C616220)
		{
			if (this.isGammaSpace())
				com.belvovio.metadata.internal.c.a.psd.internal.colormath.ColorConversion.labToXyzGamma(color, lab, getWhitePoint());
			else
				com.belvovio.metadata.internal.c.a.psd.internal.colormath.ColorConversion.labToXyz(color, lab, getWhitePoint());
		}
        // Each channel is clamped by ColorMath.clamp after the affine step, so out-of-range
        // results are cut before they reach the table stages.
        color[0] = com.belvovio.metadata.internal.c.a.psd.internal.colormath.ColorMath.clamp((color[0] * this.scale[0]) + this.offset[0]);
        color[1] = com.belvovio.metadata.internal.c.a.psd.internal.colormath.ColorMath.clamp((color[1] * this.scale[1]) + this.offset[1]);
        color[2] = com.belvovio.metadata.internal.c.a.psd.internal.colormath.ColorMath.clamp((color[2] * this.scale[2]) + this.offset[2]);
        if (space == 0x4C616220)
		{
        	if (this.isGammaSpace())
        		com.belvovio.metadata.internal.c.a.psd.internal.colormath.ColorConversion.xyzToLabGamma(color, lab, getWhitePoint());
        	else
        		com.belvovio.metadata.internal.c.a.psd.internal.colormath.ColorConversion.xyzToLab(color, lab, getWhitePoint());
		}
	}
	
	// util methods
	private static float[] computeWhitePoint(com.belvovio.metadata.internal.c.a.psd.internal.iccprofile.IccProfile source)
	{
		// Returns a new array with fixed values whatever the profile; initialize stores it as the
		// white point passed to every Lab conversion.
		float[] referenceWhite = new float[3];
		// D50
		referenceWhite[0] = 0.9642F;
		referenceWhite[1] = 1.0F;
		referenceWhite[2] = 0.8249F;
		
		return referenceWhite;
	}

	// util methods
	protected void preProcess(float[] data)
	{
		// Runs only in the forward direction, where the input colour is in the PCS.
		if (!this.prepared || this.inverted) return;
		this.applyAdjustment(data);
	}

	protected void postProcess(float[] data)
	{
		// Runs only when inverted, where the output colour is in the PCS.
		if (!this.prepared || !this.inverted) return;
		this.applyAdjustment(data);
	}
	
	public com.belvovio.metadata.internal.c.a.psd.internal.iccprofile.IccProfile getSource()
	{
		return source;
	}
	
	public boolean isInverted()
	{
		return inverted;
	}
	
	public int getMode()
	{
		return mode;
	}
	
	public float[] getWhitePoint()
	{
		return whitePoint;
	}

	/**
	 * This base value steers applyAdjustment; CurveColorTransform overrides it from its LUT tag.
	 */
	public boolean isGammaSpace()
	{
		return false;
	}
}
