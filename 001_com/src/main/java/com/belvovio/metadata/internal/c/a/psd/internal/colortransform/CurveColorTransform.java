/*
 * Runs a colour through the stages of an ICC LUT tag: tone curves, a lookup table and a colour
 * lookup table (CLUT). The order of the stages depends on the tag's direction flag, its class, its
 * channel counts and which stages are present. The constructor keeps the table tag and, when an
 * adjustment tag was found, a ColorProcessor; prepare runs the base preparation and then prepares
 * every curve and the CLUT. transform wraps the stage pipeline in the base preProcess and
 * postProcess, so the PCS-side scale and offset surround it. prepare must precede transform, which
 * dereferences layerInfo and the curve arrays that prepare sets.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colortransform;

import com.belvovio.metadata.internal.c.a.psd.internal.icctags.Lut8Tag;
import com.belvovio.metadata.internal.c.a.psd.internal.icctags.Lut16Tag;
import com.belvovio.metadata.internal.c.a.psd.internal.operators.ByteRounder;

/**
 * Implements generic color profile
 */
class CurveColorTransform extends ColorTransform
{
	/**
	 * Non-null only when create found an adjustment tag; it then converts each colour after
	 * preProcess and before the LUT stages.
	 */
	private ColorProcessor processor = null;
	/**
	 * Result of ByteRounder.asType on the table tag; prepare throws MissingLutException if the
	 * constructor left it null.
	 */
	private com.belvovio.metadata.internal.c.a.psd.internal.icctags.LutTag layerInfo;
	
	/**
	 * prepare sets these to the tag's own arrays after preparing each curve; any of them may stay
	 * null, which the pipeline checks.
	 */
	private com.belvovio.metadata.internal.c.a.psd.internal.icctags.CurveTag[] inputCurves;
	private com.belvovio.metadata.internal.c.a.psd.internal.icctags.CurveTag[] outputCurves;
	private com.belvovio.metadata.internal.c.a.psd.internal.icctags.CurveTag[] midCurves;
	private com.belvovio.metadata.internal.c.a.psd.internal.lut.LookupTable lookupTable;

	/** Initializes a new instance of the CurveColorTransform class. */
	public CurveColorTransform(com.belvovio.metadata.internal.c.a.psd.internal.icctags.IccTag first, com.belvovio.metadata.internal.c.a.psd.internal.icctags.IccTag second)
	{
		this.layerInfo = ByteRounder.asType(first, com.belvovio.metadata.internal.c.a.psd.internal.icctags.LutTag.class);
		this.inputCurves = null;
		this.outputCurves = null;
		this.midCurves = null;
		this.lookupTable = null;

		if (second != null)
			this.processor = new ColorProcessor();
	}

	// method base
	
	/** Prepares the transformation. */
	@Override
	public void prepare()
	{
		// The base preparation comes first so that scale and offset exist before the LUT stages
		// are prepared; a missing LUT is reported only after it.
		super.prepare();

		if (this.layerInfo == null) throw new com.belvovio.metadata.internal.c.a.psd.internal.profileexceptions.MissingLutException();

		this.inputCurves = prepareCurves(this.layerInfo.getInputCurves());
		this.outputCurves = prepareCurves(this.layerInfo.getOutputCurves());
		this.midCurves = prepareCurves(this.layerInfo.getMidCurves());

		// The CLUT is optional; preparing it here lets transform apply it directly.
		if (this.layerInfo.getClut() != null) this.layerInfo.getClut().prepare();
	}

	/** Performs the transformation. */
	@Override
	public void transform(float[] color)
	{
		super.preProcess(color);

		if (this.processor != null)
			this.processor.convert(color);

		// The first split is by the tag's direction flag and the second by tag class and channel
		// count; each arm runs the fullest pipeline whose stages are all present, and the
		// non-8/16-bit arms leave the colour untouched by the LUT when no pattern matches.
		if (this.layerInfo.isAToB())
		{
			// 8-bit and 16-bit LUTs always run all four calls, because the helpers skip any stage
			// that is null.
			if ((ByteRounder.isInstance(this.layerInfo, Lut8Tag.class)) || (ByteRounder.isInstance(this.layerInfo, Lut16Tag.class)))
			{
				// 8- and 16-bit LUT tags: table, curves, CLUT, curves
				applyLookupTable(color, this.layerInfo.getLookupTable());
				// In this direction, outputCurves run first over the input channel count and
				// inputCurves run last over the output channel count.
				applyCurves(color, this.outputCurves, this.layerInfo.getInputChannels() & 0xFF);
				applyColorLut(color, this.layerInfo.getClut());
				applyCurves(color, this.inputCurves, this.layerInfo.getOutputChannels() & 0xFF);
			}
			else if ((this.layerInfo.getOutputChannels() & 0xFF) > 3)
			{
				// With more than three output channels, the output-count test inside cannot hold,
				// so the lookup table runs only when midCurves has exactly three entries.
				if ((this.outputCurves != null) &&
					(this.layerInfo.getLookupTable() != null) &&
					(this.midCurves != null) &&
					(this.layerInfo.getClut() != null) &&
					(this.inputCurves != null))
				{
					applyCurves(color, this.outputCurves, this.layerInfo.getInputChannels() & 0xFF);

					if (((this.layerInfo.getOutputChannels() & 0xFF) == 3) || (this.midCurves.length == 3))
						applyLookupTable(color, this.layerInfo.getLookupTable());

					applyCurves(color, this.midCurves, this.layerInfo.getInputChannels() & 0xFF);
					applyColorLut(color, this.layerInfo.getClut());
					applyCurves(color, this.inputCurves, this.layerInfo.getOutputChannels() & 0xFF);
				}
				else if ((this.outputCurves != null) &&
						 (this.layerInfo.getClut() != null) &&
						 (this.inputCurves != null))
				{
					applyCurves(color, this.outputCurves, this.layerInfo.getInputChannels() & 0xFF);
					applyColorLut(color, this.layerInfo.getClut());
					applyCurves(color, this.inputCurves, this.layerInfo.getOutputChannels() & 0xFF);
				}
			}
			else
			{
				// Up to three output channels: four patterns are tried from fullest to barest, and
				// the last applies only outputCurves over the output channel count.
				if ((this.outputCurves != null) &&
					(this.layerInfo.getLookupTable() != null) &&
					(this.midCurves != null) &&
					(this.layerInfo.getClut() != null) &&
					(this.inputCurves != null))
				{
					applyCurves(color, this.outputCurves, this.layerInfo.getInputChannels() & 0xFF);

					if (((this.layerInfo.getOutputChannels() & 0xFF) == 3) || (this.midCurves.length == 3))
						applyLookupTable(color, this.layerInfo.getLookupTable());

					applyCurves(color, this.midCurves, this.layerInfo.getInputChannels() & 0xFF);
					applyColorLut(color, this.layerInfo.getClut());
					applyCurves(color, this.inputCurves, this.layerInfo.getOutputChannels() & 0xFF);
				}
				else if ((this.outputCurves != null) &&
						 (this.layerInfo.getClut() != null) &&
						 (this.inputCurves != null))
				{
					applyCurves(color, this.outputCurves, this.layerInfo.getInputChannels() & 0xFF);
					applyColorLut(color, this.layerInfo.getClut());
					applyCurves(color, this.inputCurves, this.layerInfo.getOutputChannels() & 0xFF);
				}
				else if ((this.outputCurves != null) &&
						 (this.layerInfo.getLookupTable() != null) &&
						 (this.midCurves != null))
				{
					applyCurves(color, this.outputCurves, this.layerInfo.getInputChannels() & 0xFF);

					if (((this.layerInfo.getOutputChannels() & 0xFF) == 3) || (this.midCurves.length == 3))
						applyLookupTable(color, this.layerInfo.getLookupTable());

					// Without a CLUT, the mid curves close the pipeline over the output channel
					// count.
					applyCurves(color, this.midCurves, this.layerInfo.getOutputChannels() & 0xFF);
				}
				else if (this.outputCurves != null)
				{
					applyCurves(color, this.outputCurves, this.layerInfo.getOutputChannels() & 0xFF);
				}
			}
		}
		else
		{
			// The reverse direction mirrors the pipelines above: inputCurves lead over the input
			// channel count, outputCurves close over the output channel count, and the CLUT comes
			// before the mid curves and the lookup table.
			if ((ByteRounder.isInstance(this.layerInfo, Lut8Tag.class)) || (ByteRounder.isInstance(this.layerInfo, Lut16Tag.class)))
			{
				// 8- and 16-bit LUT tags: table, curves, CLUT, curves
				applyLookupTable(color, this.layerInfo.getLookupTable());
				applyCurves(color, this.inputCurves, this.layerInfo.getInputChannels() & 0xFF);
				applyColorLut(color, this.layerInfo.getClut());
				applyCurves(color, this.outputCurves, this.layerInfo.getOutputChannels() & 0xFF);
			}
			else if ((this.layerInfo.getInputChannels() & 0xFF) > 3)
			{
				if ((this.outputCurves != null) &&
					(this.layerInfo.getLookupTable() != null) &&
					(this.midCurves != null) &&
					(this.layerInfo.getClut() != null) &&
					(this.inputCurves != null))
				{
					applyCurves(color, this.inputCurves, this.layerInfo.getInputChannels() & 0xFF);
					applyColorLut(color, this.layerInfo.getClut());
					applyCurves(color, this.midCurves, this.layerInfo.getOutputChannels() & 0xFF);

					if (((this.layerInfo.getOutputChannels() & 0xFF) == 3) || (this.midCurves.length == 3))
						applyLookupTable(color, this.layerInfo.getLookupTable());

					applyCurves(color, this.outputCurves, this.layerInfo.getOutputChannels() & 0xFF);
				}

				else if ((this.outputCurves != null) &&
						 (this.layerInfo.getClut() != null) &&
						 (this.inputCurves != null))
				{
					applyCurves(color, this.inputCurves, this.layerInfo.getInputChannels() & 0xFF);
					applyColorLut(color, this.layerInfo.getClut());
					applyCurves(color, this.outputCurves, this.layerInfo.getOutputChannels() & 0xFF);
				}
			}
			else
			{
				if ((this.outputCurves != null) &&
					(this.layerInfo.getLookupTable() != null) &&
					(this.midCurves != null) &&
					(this.layerInfo.getClut() != null) &&
					(this.inputCurves != null))
				{
					applyCurves(color, this.inputCurves, this.layerInfo.getInputChannels() & 0xFF);
					applyColorLut(color, this.layerInfo.getClut());
					// In this arm, midCurves run over the input channel count, whereas the arm
					// above runs them over the output count.
					applyCurves(color, this.midCurves, this.layerInfo.getInputChannels() & 0xFF);

					if (((this.layerInfo.getOutputChannels() & 0xFF) == 3) || (this.midCurves.length == 3))
						applyLookupTable(color, this.layerInfo.getLookupTable());

					applyCurves(color, this.outputCurves, this.layerInfo.getOutputChannels() & 0xFF);
				}
				else if ((this.outputCurves != null) &&
						 (this.layerInfo.getClut() != null) &&
						 (this.inputCurves != null))
				{
					applyCurves(color, this.inputCurves, this.layerInfo.getInputChannels() & 0xFF);
					applyColorLut(color, this.layerInfo.getClut());
					applyCurves(color, this.outputCurves, this.layerInfo.getOutputChannels() & 0xFF);
				}
				else if ((this.outputCurves != null) &&
						 (this.layerInfo.getLookupTable() != null) &&
						 (this.midCurves != null))
				{
					// With no CLUT, the order is midCurves over the input count, the optional
					// lookup table, and then outputCurves.
					applyCurves(color, this.midCurves, this.layerInfo.getInputChannels() & 0xFF);

					if (((this.layerInfo.getOutputChannels() & 0xFF) == 3) || (this.midCurves.length == 3))
						applyLookupTable(color, this.layerInfo.getLookupTable());

					applyCurves(color, this.outputCurves, this.layerInfo.getOutputChannels() & 0xFF);
				}
				else if (this.outputCurves != null)
				{
					applyCurves(color, this.outputCurves, this.layerInfo.getOutputChannels() & 0xFF);
				}
			}
		}
		
		// Inverted transforms get the scale and offset here, after the LUT has produced PCS
		// values.
		super.postProcess(color);
	}

	//
	// Utils
	
	private static com.belvovio.metadata.internal.c.a.psd.internal.icctags.CurveTag[] prepareCurves(com.belvovio.metadata.internal.c.a.psd.internal.icctags.CurveTag[] curves)
	{
		// Prepares each curve in place and returns the same array, so the fields share the tag's
		// arrays; a null array passes through unchanged.
		com.belvovio.metadata.internal.c.a.psd.internal.icctags.CurveTag[] result = curves;
		if (curves != null)
		{
			for (int i = 0; i < curves.length; i++)
				result[i].prepare();
		}

		return result;
	}

	private static void applyCurves(float[] color, com.belvovio.metadata.internal.c.a.psd.internal.icctags.CurveTag[] curves, int length)
	{
		if (curves == null) return;

		// length comes from the tag's channel count and must not exceed curves.length or
		// color.length; each mapped value is clamped by clampUnit before the next stage.
		for (int i = 0; i < length; i++)
			color[i] = com.belvovio.metadata.internal.c.a.psd.internal.colormath.ColorMath.clampUnit(curves[i].map(color[i]));
	}
	
	private static void applyLookupTable(float[] color, com.belvovio.metadata.internal.c.a.psd.internal.lut.LookupTable table)
	{
		// A null table is skipped, which lets the 8/16-bit pipeline call this unconditionally.
		if (table != null) table.apply(color);
	}
	
	private static void applyColorLut(float[] color, com.belvovio.metadata.internal.c.a.psd.internal.lut.ColorLut table)
	{
		if (table != null) table.apply(color);
	}

	@Override
	public boolean isGammaSpace()
	{
		// Chooses whether the base Lab conversions in applyAdjustment use their gamma variants.
		return this.layerInfo.usesGamma();
	}
}
