package com.belvovio.metadata.internal.c.a.i.internal.geometry2;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentEmptyException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.InvalidDataException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ComponentModel.InvalidEnumException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.TransformablePaint;
import com.belvovio.metadata.internal.c.a.i.internal.paintcontext.PaintContextFactory;
import com.belvovio.metadata.internal.c.a.i.system.EnumUtils;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Gradient brush java implementation
 */
public final class GradientBrush extends TransformablePaint
{
	/**
	 * Color of the center point.
	 */
	private ArgbColor startColor = new ArgbColor();

	/**
	 * Center point of gradient - default is the mean of the path points.
	 */
	private PointF center = new PointF();

	/**
	 * Focus point of gradient.
	 */
	private PointF focusPoint = new PointF();

	/**
	 * Bounding rectangle of gradient path
	 */
	private RectangleF bounds = new RectangleF();

	/**
	 * Border colors.
	 */
	private ArgbColor[] colors;

	/**
	 * Interpolation colors.
	 */
	private GradientSetup interpolationColors;
	/**
	 * Wrap mode.
	 */
	private int wrapMode = 4;
	/**
	 * Gradient path. This is path that is filled with gradient.
	 */
	private FillStyle path;

	/**
	 * Gamma usage flag.
	 */
	private boolean useGamma = false;

	/**
	 * Focus point usage flag.
	 */
	private boolean useFocus = false;

	/**
	 * Gradient scale factor X.
	 */
	private float scaleX = 1;

	/**
	 * Gradient scale factor Y.
	 */
	private float scaleY = 1;

	/**
	 * Shows whether are inteprolation setup in use.
	 */
	private boolean interpolationSet = false;
	
	/**
	 * Shows whether a blend setup is in use.
	 */
	private boolean blendSet = false;

	/**
	 * Color blend mapper.
	 */
	private ModuleMapper blend;

	/*
	 * (non-Javadoc)
	 * @see com.belvovio.metadata.internal.c.a.i.internal.drawing.TransformablePaint#createPaint()
	 */
	@Override
	protected Paint createPaint()
	{
		// The brush is its own Paint, and painting goes through createContext.
		return this;
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.Transparency#getTransparency()
	 */
	@Override
	public int getTransparency()
	{
		// Gradient colours may carry alpha, so the brush is reported translucent.
		if (this.isIdentity())
		{
			return Transparency.TRANSLUCENT;
		}
		return Transparency.TRANSLUCENT;
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.Paint#createContext(java.awt.image.ColorModel, java.awt.Rectangle, java.awt.geom.Rectangle2D, java.awt.geom.AffineTransform, java.awt.RenderingHints)
	 */
	@Override
	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
			Rectangle2D userBounds, AffineTransform xform, RenderingHints hints)
	{
		// A new context is made on every call, built from this brush and its path.
		return new PaintContextFactory(this, path).createContext(cm,
				deviceBounds,
				userBounds, xform, hints);
	}

	/*
	 * Construction methods
	 */
	private void setup(FillStyle path, int wrapMode, boolean setColor, boolean setCenter, boolean setBlend,
			boolean setInterpolationColors)
	{
		setup(path, wrapMode, setColor, setCenter, setBlend, setInterpolationColors, true);
	}
	
	/**
	 * Each flag says which defaults to reset. The setters call this again with most flags off, so
	 * user-set state survives. The path is validated on every call.
	 */
	private void setup(FillStyle path, int wrapMode, boolean setColor, boolean setCenter, boolean setBlend,
			boolean setInterpolationColors, boolean useColorPresetB)
	{
		// [Errors]
		if (path == null)
			throw new ArgumentNullException("Argument path cannot be null");
		else if (path.getBounds().isEmpty())
			throw new ArgumentEmptyException("Argument path cannot be empty");
		else if (!EnumUtils.isDefined(Int32Value.class, wrapMode))
			throw new InvalidEnumException(
					"Argument value ["
							+ wrapMode
							+ "] is invalid for Enum type 'wrapMode'");
		// [/Errors]

		this.path = path;
		this.wrapMode = wrapMode;
		this.bounds = path.getFloatBounds();

		if (setInterpolationColors)
		{
			// Holds a single fully transparent zero ARGB stop at position 0 as the default.
			interpolationColors = new GradientSetup(1);
			interpolationColors.getColors()[0] = ArgbColor.fromArgbValue(0);
			interpolationColors.getPositions()[0] = 0f;
		}

		if (setBlend)
		{
			this.blend = new ModuleMapper(1);
			blend.setValues(new float[] { 1f });
			blend.setPositions(new float[] { 0f });
			blend.normalize();
		}

		if (setColor)
		{
			if (useColorPresetB)
			{
				ArgbColor.getPresetB().copyTo(startColor);
			}
			else
			{
				ArgbColor.getPresetD().copyTo(startColor);
			}
			this.colors = new ArgbColor[] { ArgbColor.getPresetD() };
		}

		// The centre is computed on a flattened clone, so flattening does not alter the stored
		// path.
		FillStyle pathClone = (FillStyle) path.deepClone();
		pathClone.flatten();

		PointF[] points = pathClone.getPoints();
		if (setCenter)
		{
			// The centre is the mean of the flattened points, added onto the current centre. For
			// example, points (0,0),(4,0),(4,4),(0,4) give (2,2) when starting from (0,0). Calling
			// this again without a reset adds to the previous value.
			for (int i = 0; i < points.length; i++)
			{
				center.setX(center.getX() + points[i].getX());
				center.setY(center.getY() + points[i].getY());
			}
			center.setX(center.getX() / points.length);
			center.setY(center.getY() / points.length);
		}
	}

	/*
	 * Constructors
	 */
	/**
	 * <p>
	 * Initializes a new instance of the {@link GradientBrush} class.
	 * </p>
	 * Uses a deep copy of the given path.
	 */
	public GradientBrush(FillStyle gradientPath)
	{
		super();

		// The path is cloned first, so the caller's path is never shared. A null path reaches
		// setup and throws there.
		setup(gradientPath != null ? (FillStyle) gradientPath.deepClone()
				: null, 4, true, true, true, true, false);
	}

	/**
	 * 
	 * <p>
	 * Initializes a new instance of the {@link GradientBrush} class.
	 * </p>
	 * The gradient path is built from the given points.
	 * 
	 * @param points
	 *            Array of {@link PointF} instances
	 */
	public GradientBrush(PointF[] points)
	{
		this(points, 4);
	}

	/**
	 * <p>
	 * Initializes a new instance of the {@link GradientBrush} class.
	 * </p>
	 * The gradient path is built from the given points.
	 * 
	 * @param points
	 *            Array of {@link PointF} instances
	 * @param wrapMode
	 *            Gradient wrap mode
	 */
	public GradientBrush(PointF[] points, int wrapMode)
	{
		super();

		// [Errors]
		if (points == null)
			throw new ArgumentNullException(
					"Argument 'points' cannot be null");
		else if (points.length < 2)
			throw new ArgumentEmptyException(
					"Gradient points count must be 2 or more");
		// [/Errors]

		FillStyle path = new FillStyle();
		path.setPoints(points);

		setup(path, wrapMode, true, true, true, true);
	}

	/**
	 * Returns the blend of current setup.
	 * @return the blend, or <code>null</code> when interpolation colors are set.
	 */
    public ModuleMapper getBlend()
    {
    	// While interpolation colours are active, blend is reported as null.
    	if (interpolationSet)
    	{
    		return null;
    	}

    	if (this.blend == null)
    	{
			this.blend = new ModuleMapper();
			this.blend.setValues(new float[] { 1f });
			this.blend.setPositions(new float[] { 0f });
    	}

    	return this.blend;
    }
    
    /**
     * Sets the blend settings.
     * @param value settings.
     */
	public void setBlend(ModuleMapper value)
	{
		if (value == null)
		{
			throw new InvalidDataException(
                "The blend value cannot be null");
		}
		else if (value.getPositions().length != value.getValues().length)
		{
			throw new ArgumentException2("Requested diapason exceeds array size");
		}
		else if (value.getPositions().length > 1
			&& (value.getPositions()[0] != 0 || value.getPositions()[value.getPositions().length - 1] != 1))
		{
			throw new ArgumentException("Parameter's value is invalid");
		}
		this.blend = value;
		blend.normalize();
		this.blendSet = true;
		this.interpolationSet = false;
	}

	/**
     * Returns the start color of brush.
     * @return {@link ArgbColor ARB color}.
     */
    public ArgbColor getStartColor()
	{
		return startColor;
	}

    /**
     * Sets the start color for gradient brush.
     * @param value 
     */
	public void setStartColor(ArgbColor value)
	{
		value.copyTo(startColor);
        // Calls setup again with the stored path so that interpolation colours return to their
        // default.
        setup(path, wrapMode, false, false, false, true);
	}

    /**
     * Returns center of brush.
     * @return center point.
     */
	public PointF getCenter()
	{
		return center;
	}

    /**
     * Sets the center of brush.
     * @param value 
     */
	public void setCenter(PointF value)
	{
		value.copyTo(center);
        // setup does not recompute the centre here because setCenter is false, so the copied value
        // stays.
        setup(path, wrapMode, false, false, false, false);
	}
	
	public PointF getFocusPoint()
	{
		return focusPoint;
	}

	/**
	 * Copies the specified value into the focus point.
	 * 
	 * @param value {@link PointF} instance 
	 */
	public void setFocusPoint(PointF value)
	{
		// This copies the value rather than storing the caller's point.
		value.copyTo(focusPoint);
	}
	
    /**
     * Returns the interpolation colors.
     * @return {@link GradientSetup GradientSetup} of current brush.
     */
    public GradientSetup getInterpolationColors()
	{
		if (!interpolationSet)
		{
			float[] defPositions = new float[] { 0f };
			GradientSetup defColors = new GradientSetup();
			defColors.setColors(new ArgbColor[] {
					ArgbColor.DEFAULT_COLOR.duplicate() });
			defColors.setPositions(defPositions);
			interpolationColors = defColors;
		}
		return interpolationColors;
	}

    /**
     * Sets the interpolation colors.
     * @param value GradientSetup for current brush.
     */
	public void setInterpolationColors(GradientSetup value)
	{
		// The flags are set before the null check, so a null argument still switches the mode.
		interpolationSet = true;
		blendSet = false;
		if (value == null)
		{
			throw new NullPointerException(
                "The InterpolationColors value cannot be null");
		}
		interpolationColors = value;
        setup(path, wrapMode, false, false, true, false);
	}

	/**
	 * Returns the colors for gradient.
	 * 
	 * @return Colors of gradient brush.
	 */
	public ArgbColor[] getColors()
	{
		if (this.colors == null)
		{
			// With no colours set, a fresh one-element default is returned each time.
			return new ArgbColor[] { ArgbColor.getPresetD() };
		}

		ArgbColor[] result = new ArgbColor[colors.length];
		for (int index = 0; index < colors.length; index++)
		{
			result[index] = colors[index].duplicate();
		}
		return result;
	}
	
	/*
	 * Properties
	 */
	/**
	 * sets the colors for gradient.
	 * @param value
	 */
	public void setColors(ArgbColor[] value)
	{
		// [Errors]
		if (value == null)
		{
			throw new InvalidDataException(
                "Argument value cannot be null");
		}
		else if (value.length == 0)
		{
			throw new ArgumentException(
                "Argument value cannot be empty");
		}
		else if (value.length > this.path.getPointCount())
		{
			throw new ArgumentException(
                "Parameter is not valid");
		}
		// [/Errors]

		// trailing empty colors are dropped, except the first of them
		int validRange = value.length;
		ObjectList<ArgbColor> arr = new ObjectList<ArgbColor>(value.length);
		for (int i = 0; i < value.length; ++i)
		{
			if (!value[i].isEmpty())
			{
				validRange = value.length;
			}
			else
			{
				if (validRange == value.length)
				{
					validRange = i;
				}
			}

			arr.addItem(value[i].duplicate());
		}

		for (int i = value.length - 1; i >= (validRange + 1); i--)
		{
			arr.remove(i);
		}
		this.colors = arr.toArray(new ArgbColor[arr.size()]);
		setup(path, wrapMode, false, false, false, true);
	}
	
    public Matrix getTransform4()
    {
    	return getTransform();
    }

	public void setTransform6(Matrix value)
	{
		setTransform(value);
	}
    
    /**
     * Returns the ColorWrapMode.
     * @return wrap mode.
     */
	public int getWrapMode()
	{
		return wrapMode;
	}
	
	/**
     * Sets the ColorWrapMode of brush.
     * @param value
     */
	public void setWrapMode(int value)
	{
		// [Errors]
		if (!EnumUtils.isDefined(Int32Value.class, value))
		{
			throw new InvalidEnumException(
                "The value of argument 'value' is invalid for Enum type 'WrapMode'");
		}
		// [/Errors]

		this.wrapMode = value;
	}

	/*
	 * (non-Javadoc)
	 * @see com.belvovio.metadata.internal.c.a.i.internal.arrays.DeepCloneable#deepClone()
	 */
	@Override
	public Object deepClone()
	{
		GradientBrush gradientBrush = (GradientBrush) copyTransformed();

		if (gradientBrush.colors != null)
		{
			// This copies the array onto itself, so the clone still shares its colour objects with
			// this brush.
			SystemArray
					.copyArrayRange(gradientBrush.colors, 0,
							gradientBrush.colors, 0,
							gradientBrush.colors.length);
		}

		if (gradientBrush.path != null)
		{
			// Deep copy of the path.
			gradientBrush.path = (FillStyle) gradientBrush.path.deepClone();
		}

		if (this.interpolationColors != null)
		{
			gradientBrush.interpolationColors = new GradientSetup();
			if (this.interpolationColors.getColors() != null)
			{
				// The arrays are cloned shallowly, so the ArgbColor elements are still shared.
				gradientBrush.interpolationColors
						.setColors((ArgbColor[]) this.interpolationColors
								.getColors().clone());
			}

			if (this.interpolationColors.getPositions() != null)
			{
				gradientBrush.interpolationColors
						.setPositions((float[]) this.interpolationColors
								.getPositions().clone());
			}
		}

		if (this.blend != null)
		{
			gradientBrush.blend = new ModuleMapper();

			if (this.blend.getValues() != null)
			{
				gradientBrush.blend.setValues((float[]) this.blend.getValues().clone());
			}

			if (this.blend.getPositions() != null)
			{
				gradientBrush.blend.setPositions((float[]) this.blend.getPositions()
						.clone());
			}
			gradientBrush.blend.normalized = this.blend.normalized;
		}

		gradientBrush.center = this.center.copy();
		gradientBrush.startColor = this.startColor.duplicate();
		gradientBrush.bounds = this.bounds.copy();
		gradientBrush.useGamma = this.useGamma;
		gradientBrush.useFocus = this.useFocus;
		gradientBrush.scaleY = this.scaleY;
		gradientBrush.scaleX = this.scaleX;
		gradientBrush.interpolationSet = this.interpolationSet;
		gradientBrush.blendSet = this.blendSet;
		gradientBrush.focusPoint = this.focusPoint.copy();
		gradientBrush.wrapMode = this.wrapMode;

		return gradientBrush;
	}
}
