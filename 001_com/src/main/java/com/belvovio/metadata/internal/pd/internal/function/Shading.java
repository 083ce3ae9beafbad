/*
 * Base for shading patterns: it holds the color-space settings read from a shading dictionary and
 * converts sampled colors into a device color space that the subclasses' shade methods can paint.
 * initColorSpace must run after colorSpace, alternateColorSpace and, for DeviceN or Separation,
 * componentCount have been set, because it derives the output component count and allocates the
 * two scratch buffers that toAlternateColorSpace reuses. For non-device spaces,
 * toAlternateColorSpace runs the tint transform procedure on the supplied PostScript context once
 * per distinct input color and caches the results. currentColorSpace records which space the last
 * converted array is in.
 */
package com.belvovio.metadata.internal.pd.internal.function;

import com.belvovio.metadata.internal.c.a.pd.internal.eps.postscript.StackOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.eps.postscript.PsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.eps.postscript.PsBoolean;
import com.belvovio.metadata.internal.c.a.pd.internal.eps.postscript.PsObject;
import com.belvovio.metadata.internal.c.a.pd.internal.eps.postscript.PsArray;
import com.belvovio.metadata.internal.c.a.pd.internal.eps.postscript.PsNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.eps.postscript.PsMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorConversions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.VectorCache;
import com.belvovio.metadata.internal.c.a.pd.internal.shading.ShadingResult;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;

public abstract class Shading
{
    protected String colorSpace;
    protected String alternateColorSpace;

    /**
     * Set by toAlternateColorSpace to the space of the array it returned: the color space itself
     * for device spaces, otherwise the alternate space.
     */
    protected String currentColorSpace;

    protected PsArray tintTransform;

    protected String shadingName;
    protected float[] decode;
    protected float[] matrix;

    protected boolean antiAlias = false;

    /**
     * Components per input color; initColorSpace derives it for device spaces, but for DeviceN and
     * Separation it must come from setComponentCount.
     */
    protected int componentCount;
    /**
     * Scratch buffers sized in initColorSpace and overwritten for every color converted, so a
     * single instance should not convert two arrays at the same time.
     */
    protected float[] inputBuffer;
    protected int outputComponentCount;
    protected float[] outputBuffer;

    public abstract ShadingResult shade(Rectangle2D.Float renderBounds,
                             boolean isTypeScript, PsContext colorSet, float alpha);

    public abstract ShadingResult shade(Rectangle2D.Float renderBounds,
                             boolean isTypeScript, float alpha, PsContext graphicalState);
	
	/// <summary>
	/// Gets the color space name.
	/// </summary>
	///<returns>Color space name.</returns>
    public String getColorSpace()
	{
		return colorSpace;
	}

    public void setColorSpace(String colorSpace)
	{
		this.colorSpace = colorSpace;
	}
	
	/// <summary>
	/// Gets the alternative color space.
	/// </summary>
	///<returns>Alternative color space name.</returns>
    public String getAlternateColorSpace()
	{
		return alternateColorSpace;
	}

    public void setAlternateColorSpace(String alternateColorSpace)
	{
		this.alternateColorSpace = alternateColorSpace;
	}

    public PsArray getTintTransform()
	{
		return tintTransform;
	}

    public void setTintTransform(PsArray tintTransform)
	{
		this.tintTransform = tintTransform;
	}
	/// <summary>
	/// Number of color components.
	/// </summary>
	/// <returns>Component count of the color space.</returns>
    public int getComponentCount()
	{
		return componentCount;
	}

    public void setComponentCount(int componentCount)
	{
		this.componentCount = componentCount;
	}

    public String getShadingName()
	{
		return shadingName;
	}

    public void setShadingName(String shadingName)
	{
		this.shadingName = shadingName;
	}

    public float[] getDecode()
	{
		return decode;
	}

    public void setDecode(float[] decode)
	{
		this.decode = decode;
	}

    public float[] getMatrix()
	{
		return matrix;
	}

    public void setMatrix(PsMatrix matrix)
	{
		this.matrix = matrix.getElements();
	}
	/// <summary>
	/// Indicates whether to apply antialiasing.
	/// </summary>
	/// <returns>True to apply anti aliasing</returns>
    public boolean isAntiAlias()
	{
		return antiAlias;
	}

    public void setAntiAlias(PsBoolean antiAlias)
	{
		this.antiAlias = antiAlias.booleanValue();
	}
	
	protected void initColorSpace()
	{
		if (isDeviceColorSpace())
		{
			// Device spaces need no conversion, so the input and output counts are equal; for
			// example, DeviceCMYK gives four for each.
			this.componentCount = ColorConversions.getComponentCount(this.colorSpace);
			this.outputComponentCount = this.componentCount;
		}
		else if (this.colorSpace.equals("DeviceN") || this.colorSpace.equals("Separation"))
		{
			if (isDeviceColorSpaceName(this.alternateColorSpace))
				this.outputComponentCount = ColorConversions.getComponentCount(this.alternateColorSpace);
			else
				throw new RuntimeException("Unsupported alternative colorspace " + this.alternateColorSpace + " in shading pattern.");
		}
        else
			throw new RuntimeException("Unsupported colorspace " + this.colorSpace + " in shading pattern.");

		// The buffers are allocated here, so toAlternateColorSpace cannot work on a non-device
		// space before initColorSpace has run.
		this.inputBuffer = new float[this.componentCount];
		this.outputBuffer = new float[this.outputComponentCount];
	}
	
	/// <summary>
	/// Indicates if color space is device.
	/// </summary>
	///<returns>True if color space is device.</returns>
	 public boolean isDeviceColorSpace()
	{
		return isDeviceColorSpaceName(this.colorSpace);
	}
	
	private static boolean isDeviceColorSpaceName(String cs)
	{
		// Only these three exact names count as device spaces.
		if (cs.equals("DeviceRGB") || cs.equals("DeviceGray") || cs.equals("DeviceCMYK"))
			return true;
		else
			return false;
	}

	protected float[] toAlternateColorSpace(float[] values, PsContext gs)
	{
		float[] alternate;
		if (this.isDeviceColorSpace())
		{
			currentColorSpace = this.colorSpace;
			alternate = values;
		}
		else
		{
			currentColorSpace = this.alternateColorSpace;
			if (this.tintTransform == null)
				throw new RuntimeException(this.colorSpace + " without tint tranform function to alternative colorspase is not supported.");
			// values holds colors packed back to back; for example, six values with two components
			// give three colors, and the result then holds three times outputComponentCount
			// values.
			int size = values.length / this.componentCount;
			alternate = new float[size * this.outputComponentCount];

			// The tint transform is copied into a new executable array one slot longer, so the
			// procedure run by execute ends with the StackOperator end marker placed in the last
			// slot.
			PsArray tt = new PsArray(tintTransform.size() + 1, tintTransform.getAttributes());
			tt.setExecutable();
			for (int i = 0; i < tintTransform.size(); i++)
				tt.set(i, tintTransform.get(i));
			tt.set(tintTransform.size(), (PsObject) StackOperator.getMarkOtherSubroutineEndCommand());
			// The cache is local to this call, so repeated colors within one array skip the
			// procedure, but nothing is shared between calls.
			VectorCache cache = new VectorCache(this.componentCount, this.outputComponentCount);
			for (int i = 0; i < size; i++)
			{
				Arrays.fill(this.inputBuffer, 0f);
				Arrays.fill(this.outputBuffer, 0f);

				for (int j = 0; j < this.componentCount; j++)
				{
					this.inputBuffer[j] = values[i * this.componentCount + j];
				}
				// On a hit, lookup fills outputBuffer with the stored result; on a miss, the
				// procedure is run and its result is stored.
				if (!cache.lookup(this.inputBuffer, this.outputBuffer))
				{
					for (int j = 0; j < this.componentCount; j++)
					{
						gs.push(new PsNumber(this.inputBuffer[j]));
					}
					// When there is more than one input component, outputComponentCount zeros are
					// pushed above the inputs before execution.
					if (this.componentCount > 1)
					{
						for (int j = 0; j < this.outputComponentCount; j++)
						{
							gs.push(new PsNumber(0d));
						}
					}
					gs.execute(tt);
					// Outputs are popped from last to first because the last component sits on top
					// of the stack.
					for (int j = this.outputComponentCount - 1; j > -1; j--)
					{
						float cc = gs.pop().floatValue();
						alternate[i * this.outputComponentCount + j] = cc;
						this.outputBuffer[j] = cc;
					}
					// After the outputs, componentCount further values are popped and discarded
					// for multi-component inputs.
					if (this.componentCount > 1)
					{
						for (int j = 0; j < this.componentCount; j++)
						{
							gs.pop().floatValue();
						}
					}
					// outputBuffer now holds this color's result, so storing it lets identical
					// later inputs reuse it.
					cache.store(this.inputBuffer, this.outputBuffer);
				}
				else
				{
					for (int j = 0; j < this.outputComponentCount; j++)
					{
						alternate[i * this.outputComponentCount + j] = this.outputBuffer[j];
					}
				}
			}
		}
		return alternate;
	}
}
