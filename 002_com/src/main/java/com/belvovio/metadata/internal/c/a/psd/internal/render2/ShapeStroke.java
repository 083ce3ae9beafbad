package com.belvovio.metadata.internal.c.a.psd.internal.render2;

import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.InvalidDataException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.lang.DeepCloneable;
import com.belvovio.metadata.internal.external.imaging.psd.internal.lang.Disposable;
import com.belvovio.metadata.internal.external.imaging.psd.internal.geometry.MatrixUtil;
import com.belvovio.metadata.internal.external.imaging.psd.internal.convert.OutRef;
import com.belvovio.metadata.internal.external.imaging.psd.internal.gradient.AffineMatrix;
import com.belvovio.metadata.internal.external.imaging.psd.internal.gradient.ShapePaint;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.VectorPath;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/// <summary>
/// Defines an object that is used to draw lines and curves. This class cannot be inherited.
/// </summary>
public final class ShapeStroke implements DeepCloneable, Disposable, Stroke, Cloneable
{
    /**
     * These arrays are shared by every pen: applyDashStyle stores them in dashArray as they are,
     * so they must never be changed in place. getDashPattern hands out a clone instead.
     */
    static float[] dotPattern = new float[] { 1, 1 };
    static float[] dashPattern = new float[] { 3, 1 };
    static float[] dashDotPattern = new float[] { 3, 1, 1, 1 };
    static float[] dashDotDotPattern = new float[] { 3, 1, 1, 1, 1, 1 };
	/**
	 * Empty by default, which hasCompoundArray reports as no compound array.
	 */
	private float[] compoundArray = new float[0];

    /**
     * While false, every setter that calls checkMutable throws.
     */
    boolean mutable = true;
    private PaintBase brush;

    private int dashStyle;
    private int dashCap;
    private int startCap;
    private int endCap;

    VectorPath customStartCap;
    VectorPath customEndCap;

    private int lineJoin;
    private int alignment;
    private AffineMatrix transform;
    private float width;

    private float dashOffset;
    /**
     * Stays null after construction because no constructor applies a dash style; getDashPattern
     * throws until setDashStyle or setDashPattern has run.
     */
    private OutRef<float[]> dashArray;
    private float miterLimit;
    private boolean disposed = false;
    /// <summary>
    /// Initializes a new instance of the <see cref="ShapeStroke"/> class with the
    /// specified <see cref="PaintBase"/>.
    /// </summary>
    /// <param name="brush"><see cref="PaintBase"/> that indicates the fill attributes of this Pen.</param>
    public ShapeStroke(PaintBase brush)
    {
        // A pen made from a brush or colour alone has width 1.
        this(brush, 1);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ShapeStroke"/> class with the
    /// specified <see cref="Color2"/>.
    /// </summary>
    /// <param name="color"><see cref="Color2"/> structure that indicates the fill attributes of this Pen.</param>
    public ShapeStroke(Color2 color)
    {
        this(color, 1);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ShapeStroke"/> class with the
    /// specified <see cref="Color2"/>.
    /// </summary>
    /// <param name="color"><see cref="Color2"/> structure that indicates the fill attributes of this Pen.</param>
    /// <param name="width">The width of this pen</param>
    public ShapeStroke(Color2 color, float width)
    {
        this(new ConstantPath(color), width);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ShapeStroke"/> class with the
    /// specified <see cref="PaintBase"/>.
    /// </summary>
    /// <param name="brush"><see cref="PaintBase"/> that indicates the fill attributes of this Pen.</param>
    /// <param name="width">The width of this pen</param>
    public ShapeStroke(PaintBase brush, float width)
    {
        if (brush == null) {
			throw new ArgumentNullException("Value of 'brush' cannot be null");
		}
        // The pen keeps the result of copyBrush, not the caller's instance.
        this.brush = copyBrush(brush);

        this.width = width;
        this.dashStyle = 0;
        this.startCap = 0;
        this.dashCap = 0;
        this.endCap = 0;
        this.alignment = 0;
        this.lineJoin = 0;
        // Every style code starts at 0, and the miter limit at 10.
        this.miterLimit = 10.0f;
        this.transform = new AffineMatrix();
    }


    // Apply dash style to the pen. It will set dashArray for the predefined styles.
    private void applyDashStyle(int style)
    {
        // Style 5 keeps whatever dashArray already holds, which may still be null. Codes outside 0
        // to 5 throw before dashStyle changes, though setDashStyle already rejects them.
        switch (style)
        {
            case 0:
            {
                dashArray = new OutRef<float[]>(new float[0]);
                break;
            }
            case 1:
            {
                dashArray = new OutRef<float[]>(ShapeStroke.dashPattern);
                break;
            }
            case 2:
            {
                dashArray = new OutRef<float[]>(ShapeStroke.dotPattern);
                break;
            }
            case 3:
            {
                dashArray = new OutRef<float[]>(ShapeStroke.dashDotPattern);
                break;
            }
            case 4:
            {
                dashArray = new OutRef<float[]>(ShapeStroke.dashDotDotPattern);
                break;
            }
            case 5:
            {
                // custom: pattern is kept as is
                break;
            }
            default:
            {
                throw new RuntimeException();
            }
        }

        dashStyle = style;
    }

    /// <summary>
    /// Gets the alignment for the <see cref="ShapeStroke"/>.
    /// </summary>
    public int getAlignment()
    {
        return alignment;
    }

    /// <summary>
    /// Sets the alignment for the <see cref="ShapeStroke"/>.
    /// </summary>
    public void setAlignment(int value)
    {
        checkMutable();
        // Mutability is checked before the range 0 to 4 and disposal after it. Among the setters,
        // only this one rejects a disposed pen.
        if (value < 0 || value > 4)
        {
            throw new InvalidEnumArgumentException("alignment value");
        }

        if (disposed) {
			throw new InvalidValueException("Pen is already disposed");
		}

        alignment = value;
    }


    /// <summary>
    /// Gets a clone of brush for this pen.
    /// </summary>
    public PaintBase cloneBrush()
    {
        return (PaintBase)this.brush.deepClone();
    }

    private static PaintBase copyBrush(PaintBase brush)
    {
        if (brush instanceof ConstantPath)
        {
            return ((ConstantPath)brush).copyPaint();
        }

        if (brush instanceof ShapePaint)
        {
            return (PaintBase)((ShapePaint)brush).deepClone();
        }

        return (PaintBase)brush.deepClone();
    }

    private static Color2 extractSource(PaintBase brush)
    {
        if (brush instanceof ConstantPath)
        {
            return ((ConstantPath)brush).getColor();
        }

        if (brush instanceof ShapePaint)
        {
            return ((ShapePaint)brush).getPrimary();
        }

        // Brushes other than ConstantPath and ShapePaint report a copy of Color2.defaultColor.
        return Color2.defaultColor.copyDefault();
    }


    /// <summary>
    /// Gets a <see cref="Color2"/> that represents the source color of this pen's brush.
    /// </summary>
    /// <returns>The return value is a <see cref="Color2"/> structure that represents
    /// the color of this brush.</returns>
    public Color2 getBrushSource()
    {
        return extractSource(brush);
    }

    // Determines whether compound array should be used by a pen.
    boolean hasCompoundArray()
    {
		float[] compoundArray = getCompoundArray();
        // True only for an even length of at least 2 that is not exactly {0, 1}. {0, 0.3, 0.7, 1}
        // counts, while {0, 1} and the empty default do not.
        return compoundArray != null 
            && compoundArray.length > 1 
            && compoundArray.length % 2 != 1 
            && !( compoundArray.length == 2 && compoundArray[ 0 ] == 0 && compoundArray[ 1 ] == 1 );
    }

    /// Gets the compound array for this <see cref="ShapeStroke" />.
    public float[] getCompoundArray()
    {
		return compoundArray;
    }

    /// Sets the compound array for this <see cref="ShapeStroke" />.
    /// The array must have a non-zero even number of elements in
    /// non-decreasing order, each between 0.0 and 1.0.
    public void setCompoundArray(float[] value)
    {
        if (value == null)
        {
            throw new InvalidDataException();
        }

		if( value.length == 0 || value.length % 2 == 1 )
		{
            throw new InvalidValueException();
		}
		
        // Compound arrays are refused while the alignment is 1.
        if (getAlignment() == 1) {
			throw new UnsupportedFeatureException();
		}

        // last starts at 0, so a negative first value is rejected. Equal neighbours are allowed:
        // {0, 0.2, 0.2, 1} passes, {0.5, 0.3} fails.
        float last = 0;
        float e;
        
		for( float currentValue : value )
		{
            e = currentValue;
            if (e < last || e > 1) {
				throw new InvalidValueException();
			}

            last = e;
		}
		
		// The pen keeps its own copy, so later changes to the caller's array have no effect.
		compoundArray = new float[ value.length ];
		System.arraycopy( value, 0, compoundArray, 0, value.length );
    }

    /// Clones a custom cap, possible null
    private VectorPath cloneStartCap()
    {
        return this.customStartCap != null ? (VectorPath)this.customStartCap.deepClone() : null;
    }

    /// Clones a custom cap, possible null
    private VectorPath cloneEndCap()
    {
        return this.customEndCap != null ? (VectorPath)this.customEndCap.deepClone() : null;
    }

    public VectorPath getCustomEndCap()
    {
        // Throws when no custom end cap is set, which is also the case after any setEndCap call;
        // otherwise returns a deep clone.
        if (customEndCap == null) {
			throw new InvalidValueException("customEndCap member is null");
		}

        return cloneEndCap();
    }

    public void setCustomEndCap(VectorPath value)
    {
        if (value == null) {
			throw new InvalidValueException("Parameter 'value' cannot be null");
		}

        if (!this.mutable) {
			throw new InvalidValueException("Pen object is immutable");
		}

        // custom cap style
        setEndCap(255);
        // setEndCap(255) clears customEndCap, so this assignment must come after that call or the
        // new cap would be lost.
        customEndCap = (VectorPath)value.deepClone();
    }


    public VectorPath getCustomStartCap()
    {
        // Throws when no custom start cap is set, which is also the case after any setStartCap
        // call; otherwise returns a deep clone.
        if (customStartCap == null) {
			throw new InvalidValueException("customStartCap member is null");
		}

        return cloneStartCap();
    }

    public void setCustomStartCap(VectorPath value)
    {
        if (value == null) {
			throw new InvalidValueException("Parameter 'value' cannot be null");
		}

        if (!this.mutable) {
			throw new InvalidValueException("Pen object is immutable");
		}

        // custom cap style
        setStartCap(255);
        // setStartCap(255) clears customStartCap, so this assignment must come after that call or
        // the new cap would be lost.
        this.customStartCap = (VectorPath)value.deepClone();
    }

    /// <summary>
    /// Gets or sets the cap style used for dashes.
    /// </summary>
    /// <exception cref="InvalidEnumArgumentException">The value is not an accepted dash cap value.</exception>
    public int getDashCap()
    {
        return dashCap;
    }

    public void setDashCap(int value)
    {
        // Only codes 0, 2 and 3 are accepted, and the range check runs before the mutability
        // check.
        if (value != 0 && value != 2 && value != 3)
        {
            throw new InvalidEnumArgumentException("DashCap value");
        }
        checkMutable();
        dashCap = value;
    }

    /// <summary>
    /// Gets or sets the distance from the start of a line to the beginning of a dash pattern.
    /// </summary>
    public float getDashOffset()
    {
        return dashOffset;
    }

    public void setDashOffset(float value)
    {
        checkMutable();
        dashOffset = value;
    }

    /// <summary>
    /// Gets or sets an array of custom dashes and spaces. The dashes are made up of line and space
    /// pairs.
    /// </summary>
    /// <exception cref="OutOfMemoryException">No dash pattern is set.</exception>
    /// <exception cref="InvalidValueException">The dash pattern contains an element
    /// that is less than or equal to zero.</exception>
    /// <returns>The distances of the dashes and spaces of the dash pattern.</returns>
    public float[] getDashPattern()
    {
        if (dashArray == null) {
			throw new OutOfMemoryException("dashPattern");
		}

        // Returns a clone, so callers cannot alter the stored array or the shared predefined
        // patterns.
        return (float[])dashArray.value.clone();
    }

    public void setDashPattern(float[] value)
    {
        checkMutable();
        if (value != null)
        {
            if (value.length == 0)
            {
                throw new InvalidValueException("Argument 'value' is invalid");
            }

            for (float pattern : value)
            {
                // Zero and negative lengths are refused. A single value is accepted and later
                // draws a solid line.
                if (pattern <= 0)
                {
                    throw new InvalidValueException("Parameter is invalid");
                }
            }

            // The style code is set directly rather than through applyDashStyle, so the pattern
            // just stored is kept.
            dashStyle = 5;
            dashArray = new OutRef<float[]>(value);
        }

        else
        {
            throw new InvalidValueException("Argument 'value' is invalid");
        }
    }

    /// <summary>
    /// Gets or sets the style used for dashed lines drawn with this <see cref="ShapeStroke"/>.
    /// </summary>
    /// <exception cref="InvalidEnumArgumentException">The value is not an accepted dash style value.</exception>
    public int getDashStyle()
    {
        return dashStyle;
    }

    public void setDashStyle(int value)
    {
        switch (value)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                break;

            default:
                throw new InvalidEnumArgumentException("DashStyle value");
        }

        checkMutable();

        applyDashStyle(value);

        // If the new style is custom and no pattern has been specified, default to a simple dash.
        if (value == 5 && (this.dashArray == null || this.dashArray.value == null || this.dashArray.value.length == 0))
        {
            // A custom style with no pattern falls back to {1}, which createStrokeInternal draws
            // as a solid line because a single value yields no dash pattern.
            this.dashArray = new OutRef<float[]>(new float[] { 1 });
        }
    }

    /// <summary>
    /// Gets or sets the cap style used at the beginning of lines drawn with this <see cref="ShapeStroke"/>.
    /// </summary>
    /// <exception cref="InvalidEnumArgumentException">The value is not an accepted cap value.</exception>
    public int getStartCap()
    {
        return this.startCap;
    }

    public void setStartCap(int value)
    {
        switch (value)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 240:
            case 255:
                break;
            default:
                throw new InvalidEnumArgumentException("StartCap value");
        }

        checkMutable();
        // Any cap change, including to 255, discards an earlier custom start cap.
        customStartCap = null;
        startCap = value;
    }

    /// <summary>
    /// Gets or sets the cap style used at the end of lines drawn with this <see cref="ShapeStroke"/>.
    /// </summary>
    /// <exception cref="InvalidEnumArgumentException">The value is not an accepted cap value.</exception>
    public int getEndCap()
    {
        return endCap;
    }

    public void setEndCap(int value)
    {
        switch (value)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 240:
            case 255:
                break;
            default:
                throw new InvalidEnumArgumentException("EndCap value");
        }

        checkMutable();
        // Any cap change, including to 255, discards an earlier custom end cap.
        customEndCap = null;
        endCap = value;
    }

    /// <summary>
    /// Gets or sets the join style for the ends of two overlapping lines drawn with this <see cref="ShapeStroke"/>.
    /// </summary>
    /// <exception cref="InvalidEnumArgumentException">The value is not an accepted line join value.</exception>
    public int getLineJoin()
    {
        return lineJoin;
    }

    public void setLineJoin(int value)
    {
        if (value < 0 || value > 3)
        {
            throw new InvalidEnumArgumentException("LineJoin");
        }

        checkMutable();
        lineJoin = value;
    }

    /// <summary>
    /// Gets or sets the limit of the thickness of the join on a mitered corner.
    /// </summary>
    /// <returns>The limit of the thickness of the join on a mitered corner.</returns>
    public float getMiterLimit()
    {
        return miterLimit;
    }

    public void setMiterLimit(float value)
    {
        checkMutable();
        // Values below 1 are raised to 1, so 0.5 is stored as 1.
        miterLimit = Math.max(value, 1.0f);
    }

    /// <summary>
    /// Gets or sets the geometric transformation for this <see cref="ShapeStroke"/>.
    /// </summary>
    /// <exception cref="ArgumentNullException">The value is null.</exception>
    /// <exception cref="InvalidValueException">The set transform is non-invertible.</exception>
    public AffineMatrix getTransform()
    {
        // Returns a copy; changing it does not affect the pen.
        return transform.copy();
    }

    public void setTransform(AffineMatrix value)
    {
        checkMutable();

        if (value == null) {
			throw new ArgumentNullException("Value of 'value' cannot be null");
		}

        if (!value.isInvertible()) {
			throw new InvalidValueException("Matrix 'value' must be invertible");
		}

        // Written into the pen's own matrix through copyTo rather than keeping the caller's
        // reference.
        value.copyTo(transform);
    }

    /// <summary>
    /// Gets or sets the width of this <see cref="ShapeStroke"/>.
    /// </summary>
    public float getWidth()
    {
        return width;
    }

    public float getNonNegativeWidth()
    {
        // Width -3 gives 0. This is the width used to scale the predefined dash patterns.
        return width < 0 ? 0 : width;
    }

    public void setWidth(float value)
    {
        checkMutable();
        // No range check: negative widths are stored and only clamped where they are used.
        width = value;
    }

    /// <summary>
    /// Creates a new pen with all the properties of this pen.
    /// </summary>
    /// <returns>A <see cref="ShapeStroke"/> that represents an exact copy of this Pen.</returns>
    @Override
    public Object deepClone()
    {
        // cloneInternal gives a field-by-field copy, so the transform is replaced by its own copy
        // here.
        ShapeStroke clone = (ShapeStroke)cloneInternal();
        if (clone.transform != null)
        {
            clone.transform = clone.transform.copy();
        }

        if (clone.dashArray != null && clone.dashArray.value != null)
        {
            clone.dashArray.value = (float[])clone.dashArray.value.clone();
        }

        // The copy is always mutable, even when this pen is not.
        clone.mutable = true;
        return clone;
    }

    /// <summary>
    /// Marks this pen as disposed.
    /// </summary>
    @Override
    public void dispose()
    {
        this.markDisposed(true);
    }

    private void markDisposed(boolean disposing)
    {
        // An explicit dispose of an immutable pen throws before anything changes; dispose always
        // takes this path.
        if (!mutable)
        {
            if(disposing) {
				throw new InvalidValueException("You may not change this Pen because it does not belong to you.");
			}
        }

        disposed = true;

        // When not disposing explicitly, the pen becomes mutable again.
        if (!disposing) {
			mutable = true;
		}
    }

    private void checkMutable()
    {
        if (!mutable) {
			throw new InvalidValueException("You may not change this Pen because it does not belong to you.");
		}
    }

    Stroke createStroke(AffineTransform world2Surface, int paintMode)
    {
        // Plain stroke with no extra transform, width and alignment honoured, and no alpha table,
        // scale cache or renderer.
        return createStrokeInternal(null, world2Surface, paintMode, false, false, false, null);
    }

    // Creates a stroke for this pen in the specified paint mode and for the supplied rendering device
    Stroke createStrokeInternal(
        AffineTransform adjustTransform,
        AffineTransform world2Surface,
        int paintMode,
        boolean ignoreWidth,
        boolean useAlphaTable,
        boolean useRendererScaleCache,
        Renderer renderer)
    {
        // predefined dash patterns are scaled by the pen width
        float[] dashPattern = null;
        int dashCap = this.getDashCap();
        switch (this.getDashStyle())
        {
            case 0:
                // dash cap is ignored for solid lines
                dashCap = 0;
                break;
            case 1:
                // Predefined patterns are scaled by the width clamped at 0. Width 2 turns the
                // dash-dot {3, 1, 1, 1} into {6, 2, 2, 2}, and a negative width gives all zeros.
                dashPattern = new float[ShapeStroke.dashPattern.length];
                for (int i = 0; i < dashPattern.length; i++)
                {
                    dashPattern[i] = ShapeStroke.dashPattern[i] * getNonNegativeWidth();
                }
                break;
            case 2:
                dashPattern = new float[ShapeStroke.dotPattern.length];
                for (int i = 0; i < dashPattern.length; i++)
                {
                    dashPattern[i] = ShapeStroke.dotPattern[i] * getNonNegativeWidth();
                }
                break;
            case 3:
                dashPattern = new float[ShapeStroke.dashDotPattern.length];
                for (int i = 0; i < dashPattern.length; i++)
                {
                    dashPattern[i] = ShapeStroke.dashDotPattern[i] * getNonNegativeWidth();
                }
                break;

            case 4:
                dashPattern = new float[ShapeStroke.dashDotDotPattern.length];
                for (int i = 0; i < dashPattern.length; i++)
                {
                    dashPattern[i] = ShapeStroke.dashDotDotPattern[i] * getNonNegativeWidth();
                }
                break;

            case 5:
                {
                    // A custom style whose dashArray is null leaves dashPattern null, the same as
                    // a solid line.
                    if (dashArray != null)
                    {
                        if (dashArray.value.length % 2 != 0) 
                        {
                            if (dashArray.value.length == 1)
                            {
                                // a single value array draws a solid line
                                dashPattern = null;
                            }
                            else 
                            {
                                // odd length: append a zero-length trailing gap
                                dashPattern = new float[dashArray.value.length + 1];
                                // Only the extra last slot is set here; the loop below fills the
                                // others, so the appended gap stays 0.
                                dashPattern[dashPattern.length - 1] = 0;
                            }
                        }
                        else
                        {
                            dashPattern = new float[dashArray.value.length];
                        }

                        // Custom patterns are scaled by the width, but never by less than 1. Width
                        // 2 with {2, 1, 3} gives {4, 2, 6, 0}, and width 0.5 with {2, 1} stays {2,
                        // 1}.
                        float scaleValue = getWidth() < 1 ? 1 : getWidth();
                        if (dashPattern != null)
                        {
                            for (int i = 0, j = 0; i < dashArray.value.length; i++, j++)
                            {
                                dashPattern[j] = dashArray.value[i] * scaleValue;
                            }
                        }
                    }
                }
                break;
        }
		
        // Ignoring the width also forces alignment 0.
        int alignment = ignoreWidth ? 0 : getAlignment();

        AffineTransform penToWorld = this.transform.getTransform();

		if( ignoreWidth )
		{
			// In this mode the pen matrix is first passed through adjustTransform, which rewrites
			// two of its factors from the pen width.
			penToWorld = adjustTransform( this.transform ).getTransform();
		}
		
        // The extra transform is applied only to pens thinner than 1, and only when it is not an
        // identity.
        if(
			adjustTransform != null 
			&& !adjustTransform.isIdentity() 
			&& getWidth() < 1.0
		)
        {
            // Concatenation works on a clone, leaving the object returned by getTransform
            // unchanged.
            penToWorld = (AffineTransform)penToWorld.clone();
            penToWorld.concatenate(adjustTransform);
        }
		
        AffineTransform penToSurface = penToWorld;


        if (useAlphaTable)
        {
            // The alpha-table path always uses a width of at least 1 and passes neither the dash
            // cap nor the renderer.
            float width = this.getWidth() >= 1 ? this.getWidth() : 1;
            return BlockReader.create(
                width,
                this.getStartCap(),
                this.getEndCap(),
                alignment,
                this.getMiterLimit(),
                dashPattern,
                this.getDashOffset(),
                penToSurface,
                world2Surface,
                paintMode);
        }
        else
        {
            // widths below 1 become 1, unless the renderer scale cache is used with a non-negative width
            float width = !(this.getWidth() >= 1) && (!useRendererScaleCache || !(this.getWidth() >= 0)) ? 1f : this.getWidth();
            // With the width rule above, 0.5 stays 0.5 when the scale cache is used and becomes 1
            // without it, while -1 becomes 1 either way.
            return BlockReader.create(
                    width,
                    this.getStartCap(),
                    this.getEndCap(),
                    alignment,
                    this.getMiterLimit(),
                    dashPattern,
                    this.getDashOffset(),
                    dashCap,
                    penToSurface,
                    world2Surface,
                    paintMode,
                    renderer);
        }
    }

    /**
     * Each of values 0 and 1 from MatrixUtil.elements whose magnitude lies strictly between 0 and
     * 1 becomes 1 / (width * value); zero and magnitudes of at least 1 are kept. With width 2,
     * 0.25 becomes 2 and -0.5 becomes -1. The other four entries come from toArray unchanged.
     */
    public AffineMatrix adjustTransform(AffineMatrix matrix)
    {
        float[] paintTransformElements = MatrixUtil.elements(matrix);

        double sx = paintTransformElements[0];
        double sy = paintTransformElements[1];
        double sxAbsolute = Math.abs(sx);
        double syAbsolute = Math.abs(sy);

        if (sxAbsolute < 1)
        {
            if (sxAbsolute > 0)
            {
                sx = 1.0 / (getWidth() * sx);
            }
        }

        if (syAbsolute < 1)
        {
            if (syAbsolute > 0)
            {
                sy = 1.0 / (getWidth() * sy);
            }
        }

        float[] elements = matrix.toArray();

        // the adjusted second factor goes to element 0, the adjusted first factor to element 3
        return new AffineMatrix((float) sy, elements[1], elements[2], (float) sx, elements[4], elements[5]);
    }


    /**
     * Returns a <code>Shape</code> whose boundary encloses the area that would
     * be painted if the <code>Shape</code> were stroked according
     * to the rules defined by the object implementing the <code>Stroke</code>
     * interface.
     *
     * @see Stroke
     * @see Stroke#createStrokedShape
     */
    @Override
    public Shape createStrokedShape(Shape shape) {
        // Uses no world-to-surface transform and paint mode 0.
        Stroke stroke = createStroke(null, 0);
        return stroke.createStrokedShape(shape);
    }

    protected Object cloneInternal()
	{
		try
		{
			// ShapeStroke implements Cloneable, so Object.clone does not throw here; the result is
			// a field-by-field copy.
			return clone();
		} catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

}
