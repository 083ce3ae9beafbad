/*
 * Replays metafile drawing commands onto a Java2D Graphics2D taken from a Canvas device, keeping a
 * stack of draw states that hold pen, brush, font, colors, clip, path and the viewport mapping.
 * Commands arrive through the public setters and drawing calls, and coordinates pass through
 * drawState.transform (the viewport textTransform applied after userTransform), while the graphics
 * transform adds deviceTransform on top of that. Paint and font setup is lazy: paintMode and
 * fontMode record what was last pushed into the graphics, setters reset them to 0, and the ensure
 * methods reapply only on a mismatch. Object handles index a growable object table, and negative
 * handles select stock objects.
 */
package com.belvovio.metadata.internal.core.imaging.render.internal.canvas;

import com.belvovio.metadata.internal.compositing.AndComposite;
import com.belvovio.metadata.internal.compositing.AndNotComposite;
import com.belvovio.metadata.internal.core.imaging.render.internal.composite.ColorDodgeComposite;
import com.belvovio.metadata.internal.core.imaging.render.internal.composite.DarkenComposite;
import com.belvovio.metadata.internal.core.imaging.render.internal.composite.ExclusionComposite;
import com.belvovio.metadata.internal.core.imaging.render.internal.composite.FactoryComposite;
import com.belvovio.metadata.internal.core.imaging.render.internal.composite.HueComposite;
import com.belvovio.metadata.internal.compositing.InvertDstOverComposite;
import com.belvovio.metadata.internal.core.imaging.render.internal.composite.MultiplyComposite;
import com.belvovio.metadata.internal.compositing.OrNotComposite;
import com.belvovio.metadata.internal.core.imaging.render.internal.composite.OverlayComposite;
import com.belvovio.metadata.internal.core.imaging.render.internal.composite.SolidColorComposite;
import com.belvovio.metadata.internal.compositing.XnorComposite;
import com.belvovio.metadata.internal.core.imaging.render.internal.composite.XorBlendComposite;
import com.belvovio.metadata.internal.compositing.XorComposite;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Font2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.FontFamily;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PathData;
import com.belvovio.metadata.internal.core.imaging.render.internal.errors.FormatException;
import com.belvovio.metadata.internal.core.imaging.render.internal.errors.SingularException;
import com.belvovio.metadata.internal.core.imaging.render.internal.fonts.FontNameRecord;
import com.belvovio.metadata.internal.core.imaging.render.internal.fontsupport.FontUtils;
import com.belvovio.metadata.internal.core.imaging.render.internal.gdi.AwtFont;
import com.belvovio.metadata.internal.core.imaging.render.internal.gdi.FontSpec;
import com.belvovio.metadata.internal.core.imaging.render.internal.gdi.ShapeObject;
import com.belvovio.metadata.internal.drawing.brush.CanvasState;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.core.imaging.render.internal.hints.ColorMapper;
import com.belvovio.metadata.internal.core.imaging.render.internal.hints.FontEncodingSet;
import com.belvovio.metadata.internal.core.imaging.render.internal.measure.BoundsCalculator;
import com.belvovio.metadata.internal.c.a.s.internal.metafile.MetafileImage;
import com.belvovio.metadata.internal.c.a.s.internal.metafile.Record;
import com.belvovio.metadata.internal.c.a.s.internal.metafile.WmfImage;
import com.belvovio.metadata.internal.core.imaging.render.internal.primitives.BrushObject;
import com.belvovio.metadata.internal.core.imaging.render.internal.primitives.ColorObject;
import com.belvovio.metadata.internal.bmp.GdiObject;
import com.belvovio.metadata.internal.core.imaging.render.internal.primitives.LinearSystem;
import com.belvovio.metadata.internal.core.imaging.render.internal.primitives.PenObject;
import com.belvovio.metadata.internal.core.imaging.render.internal.primitives.TextItem;
import com.belvovio.metadata.internal.core.imaging.render.internal.text.TextFlags;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.GraphicsUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;
import java.awt.image.RenderedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public abstract class GraphicsCanvas
{
	/**
	 * Stock objects picked by negative handles: selectObject clears the sign bit and uses the rest
	 * as an index here, so Integer.MIN_VALUE | 7 selects the black PenObject at index 7. Null
	 * slots make a selection do nothing, and indexes at or past the length are ignored.
	 */
	static final Object[] defaultObjects = { new ColorObject(Color.white), new ColorObject(Color.lightGray),
			new ColorObject(Color.gray), new ColorObject(Color.darkGray), new ColorObject(Color.black),
			new ColorObject(null), new PenObject(PenObject.create(0, 0), Color.white),
			new PenObject(PenObject.create(0, 0), Color.black), new PenObject(PenObject.create(5, 0), null), null,
			new FontSpec("Tahoma", 0, 12), new FontSpec("Tahoma", 0, 12), new FontSpec("Tahoma", 0, 12),
			new FontSpec("Tahoma", 1, 12), new FontSpec("Tahoma", 0, 12), null, new FontSpec("Tahoma", 0, 12),
			new FontSpec("Tahoma", 0, 12), null, null };

	/**
	 * Compared case-insensitively with the current font name in drawStrings; on a match,
	 * characters with a zero high byte are moved into the 0xF000 block before glyphs are built.
	 */
	static final String symbolFontNames[] = { "Wingdings", "Wingdings 1", "Wingdings 2", "Symbol", "Webdings", "MT Extra" };

	/**
	 * Each blend constant wraps a lambda that builds the named composite from the two color models
	 * and the hints handed over by FactoryComposite; drawImageWithRop uses them directly and
	 * compositeTable indexes them by rendering mode.
	 */
	public static final Composite blendDifference = new FactoryComposite(
			(FactoryComposite.ContextFactory) (model, model1, hints) -> new OrNotComposite(model, model1, hints));

	public static final Composite blendExclusion = new FactoryComposite(
			(FactoryComposite.ContextFactory) (model, model1, hints) -> new ExclusionComposite(model, model1, hints));

	public static final Composite blendMultiply = new FactoryComposite(
			(FactoryComposite.ContextFactory) (model, model1, hints) -> new MultiplyComposite(model, model1, hints));

	public static final Composite blendScreen = new FactoryComposite(
			(FactoryComposite.ContextFactory) (model, model1, hints) -> new AndComposite(model, model1, hints));

	public static final Composite blendOverlay = new FactoryComposite(
			(FactoryComposite.ContextFactory) (model, model1, hints) -> new OverlayComposite(model, model1, hints));

	public static final Composite blendHardLight = new FactoryComposite(
			(FactoryComposite.ContextFactory) (model, model1, hints) -> new XorComposite(model, model1, hints));

	public static final Composite blendColorDodge = new FactoryComposite(
			(FactoryComposite.ContextFactory) (model, model1, hints) -> new ColorDodgeComposite(model, model1, hints));

	public static final Composite blendColorBurn = new FactoryComposite(
			(FactoryComposite.ContextFactory) (model, model1, hints) -> new AndNotComposite(model, model1, hints));

	public static final Composite blendDarken = new FactoryComposite(
			(FactoryComposite.ContextFactory) (model, model1, hints) -> new DarkenComposite(model, model1, hints));

	public static final Composite blendLighten = new FactoryComposite((FactoryComposite.ContextFactory) (model, model1, hints) -> new InvertDstOverComposite(model, model1, hints));

	public static final Composite blendSoftLight = new FactoryComposite((FactoryComposite.ContextFactory) (model, model1, hints) -> new XnorComposite(model, model1, hints));

	public static final Composite blendHue = new FactoryComposite(
			(FactoryComposite.ContextFactory) (model, model1, hints) -> new HueComposite(model, model1, hints));

	public static final Composite blendXor = new FactoryComposite(
			(FactoryComposite.ContextFactory) (model, model1, hints) -> new XorBlendComposite(model, model1, hints));

	public static final Composite srcOverComposite = AlphaComposite.SrcOver;

	public static final Composite noComposite = null;

	/**
	 * Composite per rendering mode, indexed by drawState.renderingMode; only 1 to 16 are used
	 * because applyRenderingHints ignores 0 and anything at or past the length. Slots 1 and 16 are
	 * null here because the constructor fills them, in its own clone, with solid colors that
	 * depend on the color mapper.
	 */
	private static final Composite[] compositeTable = { null, null, blendMultiply, blendColorBurn, blendExclusion,
		blendOverlay, blendLighten, blendHardLight, blendDarken, blendScreen, blendSoftLight, blendXor,
		blendDifference, srcOverComposite, blendHue, blendColorDodge, null };

	/**
	 * Parallel to compositeTable: a true entry makes the hint methods switch both shape and text
	 * antialiasing off for that rendering mode instead of following the font's hinting flags.
	 */
	private static final boolean[] antialiasOffTable = { false, false, true, true, false, true, true, true, true, true,
		true, false, true, false, true, true, true };

	// recorded text runs
	public List<GdiObject> textRuns = null;

	/**
	 * Working draw state; every setter writes here, and saveState pushes it onto stateStack before
	 * continuing with a clone.
	 */
	DecodeResult drawState = new DecodeResult();

	Stack<DecodeResult> stateStack = new Stack<DecodeResult>();

	/**
	 * Current position in untransformed logical coordinates; it starts line and curve runs outside
	 * path mode and is advanced by text output when bit 0 of the alignment is set.
	 */
	Point currentPoint = new Point(0, 0);

	/**
	 * While true, drawing calls add to drawState.path instead of painting; beginPath sets it,
	 * endPath and cancelPath clear it, and it is not part of the saved state.
	 */
	boolean pathActive;

	/**
	 * Handle table where the index is the handle and a null entry is a free slot that addObject
	 * reuses.
	 */
	ArrayList<Object> objectTable;

	float strokeScale = 1;

	/**
	 * Hint values read from the graphics at construction, with fallbacks, and written back
	 * whenever the hint methods fall to their defaults.
	 */
	Object antialiasHint;

	Object textAntialiasHint;

	Object lcdContrast;

	Object osTextAntialiasHint;

	/**
	 * Units read by map modes 2 to 6 in updateViewport; they start at 0 and need setting before
	 * those modes give a nonzero scale.
	 */
	double unitWidth;

	double unitHeight;

	/**
	 * Serves as the full area when a DIFF or XOR clip combine has no old clip or no region, and as
	 * the default target size for map mode 7 in setScaleMode.
	 */
	Dimension sourceSize;

	/**
	 * Multiplied by 10 to give the default source rectangle size for map mode 7.
	 */
	Dimension targetSize;

	/**
	 * When set, setScaleMode keeps the current rectangles, drawStrings forces text mode 2, and
	 * text placement checks the WMF placeable header.
	 */
	boolean specialMode = false;

	FontEncodingSet fontEncodings;

	/**
	 * Returns -1, 0 or 1 by sign so keepAspectRatio can restore each axis's direction after
	 * working with magnitudes.
	 */
	private static double signum(double value)
	{
		if (value < 0.0F)
			return -1.0F;
		if (value > 0.0F)
		{
			return 1.0F;
		}
		return 0.0F;
	}

	/**
	 * Paint setup last pushed into the graphics: 0 none, 1 pen, 2 brush fill, 3 fill color, 4 text
	 * color, 5 stroke. The ensure methods return early on a match, so any change to pen, brush or
	 * colors must reset it to 0.
	 */
	private int paintMode = 0;

	/**
	 * Font setup last applied: 0 none, 1 for most modes, 2 for mode 1; selecting a font or
	 * restoring state resets it to 0 so applyFont runs again.
	 */
	private int fontMode = 0;

	/**
	 * Every color goes through this mapper; it comes from a rendering hint or defaults to
	 * ColorMapper(1).
	 */
	private ColorMapper renderingHintsMap = null;

	/**
	 * Per-instance copy of compositeTable with the two solid color slots filled in.
	 */
	private Composite[] modeComposites = null;

	/**
	 * Device matrix combined with the optional user matrix; deviceTransform starts as a copy of it
	 * and is the outermost factor of every transform set on the graphics.
	 */
	protected AffineTransform baseTransform = new AffineTransform();

	protected AffineTransform deviceTransform;

	protected AffineTransform identityTransform;

	protected Graphics2D graphics;

	protected Canvas device;

	/**
	 * Holds a further clip that updateClipCache intersects with drawState.clipShape; flush applies
	 * it to the device's native graphics.
	 */
	private QrSymbol clipManager;

	/**
	 * Built over the device with an identity matrix and applied to the device in flush.
	 */
	private CanvasState frameManager;

	/**
	 * Records searched by resolveFontName for a FontNameRecord that yields a replacement font
	 * name.
	 */
	private Collection<Record> fontResolvers;

	protected GraphicsCanvas(Canvas device, Matrix userTransform)
	{
		// The device matrix is concatenated first and the user matrix pre-concatenated, so a point
		// passes through the device matrix and then the user matrix: device scale 2 with user
		// translate (5,0) maps (1,0) to (7,0).
		if (device.getTransformMatrix() != null)
		{
			baseTransform.concatenate(device.getTransformMatrix().toAffineTransform());
		}
		if (userTransform != null)
		{
			baseTransform.preConcatenate(userTransform.toAffineTransform());
		}
		this.device = device;
		graphics = device.getNativeGraphics();

		// initialize graphics
		frameManager = new CanvasState(this.device, Matrix.IDENTITY, false);
		clipManager = new QrSymbol(this.device.getNativeGraphics(), baseTransform);
		// The combined matrix is handed to the device as its base, and the device's own transform
		// is reset to an identity copy.
		this.device.setBaseMatrix(Matrix.of(baseTransform));
		this.device.setTransformMatrix(Matrix.IDENTITY.copy());

		// assign base transform
		deviceTransform = new AffineTransform(baseTransform);
		identityTransform = new AffineTransform();

		// Default text antialiasing is forced only when the base matrix has no shear; otherwise
		// the graphics keeps its existing text hint.
		if (baseTransform.getShearX() == 0.0 && baseTransform.getShearY() == 0.0)
		{
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
		}

		objectTable = new ArrayList<Object>();
		// Text runs are collected only when the graphics is a BoundsCalculator; otherwise textRuns
		// stays null.
		if (graphics instanceof BoundsCalculator)
		{
			textRuns = new ArrayList<GdiObject>();
		}
		// The mapper may arrive as a ready ColorMapper or as a Map to build one from; a Map that
		// raises FormatException is dropped and the default mapper below is used.
		Object mapperHint = graphics.getRenderingHint(ColorMapper.MAPPER_KEY);
		if (mapperHint != null)
		{
			if (mapperHint instanceof ColorMapper)
			{
				renderingHintsMap = (ColorMapper) mapperHint;
			}
			else if (mapperHint instanceof Map<?, ?>)
			{
				try
				{
					renderingHintsMap = new ColorMapper((Map<?, ?>) mapperHint);
				}
				catch (FormatException e)
				{
					// rendering hint ignored
					renderingHintsMap = null;
				}
			}
		}
		if (renderingHintsMap == null)
		{
			renderingHintsMap = new
					ColorMapper(1);
		}
		// Has to follow the mapper setup, since the solid composites for slots 1 and 16 are made
		// from mapped black and white.
		modeComposites = compositeTable.clone();
		modeComposites[1] = new SolidColorComposite(mapColor(Color.black));
		modeComposites[0x10] = new SolidColorComposite(mapColor(Color.white));

		fontEncodings = FontEncodingSet.DEFAULT;
		// An encoding set given as a rendering hint replaces FontEncodingSet.DEFAULT for
		// decodeString and text decoding.
		Object encodingHint = graphics.getRenderingHint(FontEncodingSet.ENCODING_KEY);
		if (encodingHint != null && encodingHint instanceof FontEncodingSet)
		{
			fontEncodings = (FontEncodingSet) encodingHint;
		}

		// text antialias hints
		if (System.getProperty("os.name").indexOf("win") >= 0)
		{
			osTextAntialiasHint = RenderingHints.VALUE_TEXT_ANTIALIAS_GASP;
		}
		else
		{
			osTextAntialiasHint = RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB;
		}

		// The captured values are what the hint methods restore; missing ones default to
		// antialiasing on and default text antialiasing, while a missing LCD contrast stays null
		// and is then never written back.
		RenderingHints hints = graphics.getRenderingHints();
		antialiasHint = hints.get(RenderingHints.KEY_ANTIALIASING);
		if (antialiasHint == null)
		{
			antialiasHint = RenderingHints.VALUE_ANTIALIAS_ON;
		}
		textAntialiasHint = hints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
		if (textAntialiasHint == null)
		{
			textAntialiasHint = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
		}
		lcdContrast = hints.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);

		// provide default objects
		int stockHandle = Integer.MIN_VALUE;
		// The sign bit marks stock handles: these pick the white ColorObject at index 0, the black
		// pen at index 7 and the style-1 Tahoma FontSpec at index 13 of defaultObjects.
		selectObject(stockHandle | 0);
		selectObject(stockHandle | 7);
		selectObject(stockHandle | 0xd);
		setFillColor(Color.white);
		setStrokeColor(Color.black);
		graphics.setComposite(srcOverComposite);
	}

	/**
	 * Flushes pending changes to draw state.
	 */
	public void flush()
	{
		// Pending frame state goes to the device first, then the clip manager's clip to the
		// device's native graphics.
		frameManager.apply(device);
		clipManager.apply(device.getNativeGraphics());
	}

	// --- State methods

	/**
	 * Saves current draw state.
	 */
	public void saveState()
	{
		// The current object stays on the stack and work continues on its clone, so restoreState
		// can return to the pushed object.
		stateStack.push(drawState);
		drawState = (DecodeResult) drawState.clone();
	}

	/**
	 * Restores draw state.
	 * 
	 * @param delta
	 *            how many states to restore
	 */
	public void restoreState(int delta)
	{
		// Both caches are cleared because the popped state may carry a different pen, brush,
		// colors or font than the graphics now has.
		paintMode = 0;
		fontMode = 0;
		// delta counts down from a negative value: -2 pops two states, zero or positive pops none,
		// and an empty stack ends the loop early instead of failing.
		while (delta++ < 0)
		{
			if (stateStack.isEmpty())
				break;
			drawState = stateStack.pop();
		}
		// Pushes the restored userTransform and textTransform into the graphics and rebuilds the
		// clip.
		reapplyTransform();
	}

	// --- Transform methods

	/**
	 * Combines transform with current world transform.
	 * 
	 * @param transform
	 *            the transform
	 * @param mode
	 *            transform mode
	 */
	public void applyTransformMode(AffineTransform transform, int mode)
	{
		// Mode 1 resets to identity, mode 2 makes the new transform act before the current one,
		// mode 3 after it, and any other mode replaces it. With a current scale of 2 and a new
		// translate of 3 in x, mode 2 maps x 0 to 6 and mode 3 maps it to 3.
		AffineTransform resultTransform = null;
		switch (mode)
		{
			case 1: // reset
				resultTransform = new AffineTransform();
				break;
			case 2:
				if (drawState.userTransform != null)
				{
					resultTransform = (AffineTransform) drawState.userTransform.clone();
					resultTransform.concatenate(transform);
				}
				else
				{
					resultTransform = (AffineTransform) transform.clone();
				}
				break;
			case 3:
				resultTransform = (AffineTransform) transform.clone();
				if (drawState.userTransform != null)
				{
					resultTransform.concatenate(drawState.userTransform);
				}
				break;
			default:
				resultTransform = (AffineTransform) transform.clone();
				break;
		}
		setTransformInternal(resultTransform);
	}

	/**
	 * Sets position of source origin.
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 */
	void setSourceOrigin(int x, int y)
	{
		// Every rectangle change rebuilds the viewport transform at once, so the graphics
		// transform always matches sourceRect and targetRect.
		drawState.sourceRect.setLocation(x, y);
		updateViewport();
	}

	/**
	 * Translates source rectangle.
	 * 
	 * @param dx
	 *            x coordinate delta
	 * @param dy
	 *            y coordinate delta
	 */
	public void translateSourceOrigin(int dx, int dy)
	{
		setSourceOrigin(drawState.sourceRect.x + dx, drawState.sourceRect.y + dy);
	}

	/**
	 * Sets position of target origin.
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 */
	void setTargetOrigin(int x, int y)
	{
		drawState.targetRect.setLocation(x, y);
		updateViewport();
	}

	/**
	 * Translates target rectangle.
	 * 
	 * @param dx
	 *            x coordinate delta
	 * @param dy
	 *            y coordinate delta
	 */
	public void translateTargetOrigin(int dx, int dy)
	{
		setTargetOrigin(drawState.targetRect.x + dx, drawState.targetRect.y + dy);
	}

	/**
	 * Sets source location.
	 * 
	 * @param point
	 *            new location
	 */
	public void setSourceLocation(Point point)
	{
		drawState.sourceRect.setLocation(point);
		updateViewport();
	}

	/**
	 * Sets source rectangle size.
	 * 
	 * @param size
	 *            the size
	 */
	public void setSourceSize(Dimension size)
	{
		drawState.sourceRect.setSize(size);
		updateViewport();
	}

	/**
	 * Sets target location.
	 * 
	 * @param point
	 *            new location
	 */
	public void setTargetLocation(Point point)
	{
		drawState.targetRect.setLocation(point);
		updateViewport();
	}

	/**
	 * Sets target rectangle size.
	 * 
	 * @param size
	 *            the size
	 */
	public void setTargetSize(Dimension size)
	{
		drawState.targetRect.setSize(size);
		updateViewport();
	}

	/**
	 * Scales source rectangle size by the given ratios.
	 * 
	 * @param xNum
	 *            width numerator
	 * @param xDenom
	 *            width denominator
	 * @param yNum
	 *            height numerator
	 * @param yDenom
	 *            height denominator
	 */
	public void setSourceRect(int xNum, int xDenom, int yNum, int yDenom)
	{
		// Size is scaled by numerator over denominator with rounding; in map mode 7 the target is
		// then shrunk to keep the aspect ratio before the viewport is rebuilt.
		scaleRect(drawState.sourceRect, xNum, xDenom, yNum, yDenom);
		keepAspectRatio();
		updateViewport();
	}

	/**
	 * Scales target rectangle size by the given ratios.
	 * 
	 * @param xNum
	 *            width numerator
	 * @param xDenom
	 *            width denominator
	 * @param yNum
	 *            height numerator
	 * @param yDenom
	 *            height denominator
	 */
	public void setTargetRect(int xNum, int xDenom, int yNum, int yDenom)
	{
		scaleRect(drawState.targetRect, xNum, xDenom, yNum, yDenom);
		keepAspectRatio();
		updateViewport();
	}

	/**
	 * Sets mapping mode.
	 * 
	 * @param mapMode
	 *            the mapping mode
	 */
	public void setScaleMode(int mapMode)
	{
		// keep rectangles if no change or special mode
		if (mapMode == drawState.mapMode || specialMode)
		{
			// The mode is still stored here, so switching to mode 7 in special mode reshapes the
			// existing target rectangle through keepAspectRatio.
			drawState.mapMode = mapMode;
			keepAspectRatio();
			updateViewport();
			return;
		}

		// setup default rectangles
		switch (mapMode)
		{
			// Mode 7 gets a target of sourceSize with negated height, flipping y, and a source ten
			// times targetSize: sourceSize 800x600 and targetSize 200x150 give target 800x-600 and
			// source 2000x1500, which keepAspectRatio turns into 800x-599. Mode 8 starts at 1x1 on
			// both; other modes keep the rectangles.
			case 7:
				drawState.targetRect.setSize(sourceSize.width, -sourceSize.height);
				drawState.sourceRect.setSize(targetSize.width * 10, targetSize.height * 10);
				break;
			case 8:
				drawState.targetRect.setSize(1, 1);
				drawState.sourceRect.setSize(1, 1);
				break;
		}
		drawState.mapMode = mapMode;
		keepAspectRatio();
		updateViewport();
	}

	/**
	 * Sets world transform.
	 * 
	 * @param transform
	 *            new transform
	 */
	public void setTransform(AffineTransform transform)
	{
		// A copy is stored so later changes to the caller's object do not reach the state; null
		// means identity.
		if (transform != null)
		{
			setTransformInternal((AffineTransform) transform.clone());
		}
		else
		{
			setTransformInternal(new AffineTransform());
		}
	}

	/**
	 * Sets current clip.
	 * 
	 * @param clip
	 *            the clip shape
	 */
	public void setClipShape(Shape clip)
	{
		setClipInternal(clip);
	}

	/**
	 * Combines region with current clip.
	 * 
	 * @param region
	 *            the region path
	 * @param mode
	 *            the combine mode
	 * @throws FormatException
	 *             if mode is unknown
	 */
	public void clipRegion(Shape region, int mode) throws FormatException
	{
		// The region is mapped through drawState.transform so clipShape lives in the same space as
		// the path; updateClipCache maps it back by the inverse before handing it to the graphics.
		if (drawState.transform != null)
		{
			combineClip(drawState.transform.createTransformedShape(region), mode);
		}
		else
		{
			combineClip(region, mode);
		}
	}

	/**
	 * Combines region with current clip shape.
	 * 
	 * @throws FormatException
	 *             if mode is unknown
	 */
	public void combineClip(Shape region, int mode) throws FormatException
	{
		// A null clipShape means unclipped, and modes differ on it: intersect and copy take the
		// region, union stays unclipped, while difference and xor substitute the full sourceSize
		// rectangle for a missing clip or region.
		Shape oldClip = drawState.clipShape;
		// combine paths
		switch (mode)
		{
			case 1: // AND (intersect)
				if (oldClip != null)
				{
					// Intersecting with no region leaves the old clip unchanged.
					if (region == null)
						return;
					Area area1 = new Area(oldClip);
					area1.intersect(new Area(region));
					setClipInternal(area1);
				}
				else
				{
					setClipInternal(region);
				}
				break;
			case 5: // COPY (r1)
				setClipInternal(region);
				break;
			case 4: // DIFF (r1 AND NOT r2)
			{
				if (oldClip == null)
					oldClip = new Rectangle(new Point(0, 0), sourceSize);
				if (region == null)
					region = new Rectangle(new Point(0, 0), sourceSize);
				Area area2 = new Area(oldClip);
				area2.subtract(new Area(region));
				setClipInternal(area2);
			}
				break;
			case 2: // OR (union)
				if (oldClip != null)
				{
					// A null region counts as unbounded, so the union clears the clip.
					if (region == null)
					{
						setClipInternal(null);
						return;
					}
					Area area4 = new Area(oldClip);
					area4.add(new Area(region));
					setClipInternal(area4);
				}
				break;
			case 3: // XOR ((r1 OR r2) AND NOT
				// (r1 AND r2))
			{
				if (oldClip == null)
					oldClip = new Rectangle(new Point(0, 0), sourceSize);
				if (region == null)
					region = new Rectangle(new Point(0, 0), sourceSize);
				// XOR realization
				Area area5 = new Area(oldClip);
				area5.exclusiveOr(new Area(region));
				setClipInternal(area5);
			}
				break;
			default:
				throw new FormatException("Unknown region operation");
		}
	}

	/**
	 * Combines current path with the clip and drops the path.
	 * 
	 * @param mode
	 *            the combine mode
	 * @throws FormatException
	 */
	public void applyPendingClip(int mode) throws FormatException
	{
		// The path is consumed: after combining it is null, so a second call does nothing.
		if (drawState.path != null)
		{
			combineClip(drawState.path, mode);
			drawState.path = null;
		}
	}

	/**
	 * Translates clipping region.
	 * 
	 * @param dx
	 *            x-offset
	 * @param dy
	 *            y-offset
	 */
	public void translateClip(int dx, int dy)
	{
		// Nothing to move without a clip; the offset applies in the clip's stored, already
		// transformed space.
		if (drawState.clipShape == null)
			return;
		AffineTransform transform = AffineTransform.getTranslateInstance(dx, dy);
		setClipInternal(transform.createTransformedShape(drawState.clipShape));
	}

	// --- Text methods

	/**
	 * Sets text draw mode.
	 * 
	 * @param mode
	 *            2 enables the text background
	 */
	public void setTextMode(int mode)
	{
		// Only mode 2 turns on the background box; paintMode is reset because the box and the text
		// switch between fill and text paint.
		drawState.textBackground = (mode == 2);
		paintMode = 0;
	}

	public void setLineCap(int cap)
	{
		drawState.lineCap = cap;
	}

	/**
	 * Sets fill color.
	 * 
	 * @param color
	 *            fill color
	 */
	public void setFillColor(Color color)
	{
		drawState.fillPaint = mapColor(color);
		paintMode = 0;
	}

	/**
	 * Sets stroke color.
	 * 
	 * @param color
	 *            stroke color
	 */
	public void setStrokeColor(Color color)
	{
		drawState.strokePaint = mapColor(color);
		// The stroke color is the text paint, so only the text paint cache (mode 4) needs
		// invalidating.
		if (paintMode == 4)
		{
			paintMode = 0;
		}
	}

	public void setTextAlign(int align)
	{
		drawState.textAlign = align;
	}

	public void setCharSpacing(int charExtra)
	{
		drawState.charSpacing = charExtra;
	}

	/**
	 * Sets stroke width.
	 * 
	 * @param width
	 *            stroke width, limited by [1..100] interval
	 */
	public void setStrokeWidth(float width)
	{
		// For example 0.5 is stored as 1 and 250 as 100.
		if (width < 1.0F)
		{
			width = 1.0F;
		}
		if (width > 100.0F)
		{
			width = 100.0F;
		}
		drawState.strokeWidth = width;
	}

	Shape getInverseClip()
	{
		// The path is kept in transformed coordinates while fillShape and drawShape apply
		// drawState.transform again, so it is first mapped back by the inverse; a singular
		// transform leaves the stored path as is.
		if (drawState.transform != null)
		{
			try
			{
				// map path back with inverted transform
				AffineTransform inverted = drawState.transform.createInverse();
				return inverted.createTransformedShape(drawState.path);
			}
			catch (NoninvertibleTransformException e)
			{
				// keep untransformed path
			}
		}
		return drawState.path;
	}

	/**
	 * Strokes current path.
	 */
	public void strokeClip()
	{
		// Unlike endPath, stroking or filling leaves drawState.path in place.
		if (drawState.path == null)
			return;
		Shape outline = getInverseClip();
		drawShape(outline);
	}

	/**
	 * Fills current path.
	 */
	public void fillClip()
	{
		if (drawState.path == null)
			return;
		ensureFillState();
		Shape outline = getInverseClip();
		fillShape(outline);
	}

	/**
	 * Flattens current path.
	 */
	public void flattenPath()
	{
		if (drawState.path == null)
			return;
		try
		{
			GeneralPath newPath = new GeneralPath(drawState.path.getWindingRule());
			Rectangle bounds = drawState.path.getBounds();
			// Flatness is one thousandth of width plus height, so a 600x400 path gets 1.0; curves
			// become line segments with the winding rule kept, and any failure leaves the path
			// unchanged.
			double factor = (bounds.getWidth() + bounds.getHeight()) / 1000.0;
			newPath.append(drawState.path.getPathIterator(null, factor), false);
			drawState.path = newPath;
		}
		catch (Exception e)
		{
			// ignored
		}
	}

	// --- Drawing methods

	void moveToPath(int x, int y)
	{
		// Path points are stored after mapping through drawState.transform; drawState.path must
		// already exist, which beginPath ensures.
		if (drawState.transform != null)
		{
			Point2D.Float point = new Point2D.Float(x, y);
			drawState.transform.transform(point, point);
			drawState.path.moveTo(point.x, point.y);
		}
		else
		{
			drawState.path.moveTo(x, y);
		}
	}

	void lineToPath(int x, int y)
	{
		if (drawState.transform != null)
		{
			Point2D.Float point = new Point2D.Float(x, y);
			drawState.transform.transform(point, point);
			drawState.path.lineTo(point.x, point.y);
		}
		else
		{
			drawState.path.lineTo(x, y);
		}
	}

	void addLinesPath(Point[] lines)
	{
		// Starts a new subpath at lines[0] and afterwards moves back to the path's previous
		// current point, so the open figure resumes where it was; lines must hold at least one
		// point.
		Point2D currentPoint = drawState.path.getCurrentPoint();
		if (drawState.transform != null)
		{
			Point2D[] transformed = new Point2D[lines.length];
			drawState.transform.transform(lines, 0, transformed, 0, lines.length);
			drawState.path.moveTo((float) transformed[0].getX(), (float) transformed[0].getY());
			for (int i = 1; i < transformed.length; i++)
			{
				drawState.path.lineTo((float) transformed[i].getX(), (float) transformed[i].getY());
			}
		}
		else
		{
			drawState.path.moveTo(lines[0].x, lines[0].y);
			for (int i = 1; i < lines.length; i++)
			{
				drawState.path.lineTo(lines[i].x, lines[i].y);
			}
		}
		if (currentPoint != null)
		{
			drawState.path.moveTo((float) currentPoint.getX(), (float) currentPoint.getY());
		}
	}

	/**
	 * count is used as the exclusive end index, as strokeLinesRange passes offset plus count
	 * clipped to the array. Points continue the current figure without a moveTo, and currentPoint
	 * ends at the last untransformed point when any was added.
	 */
	void addLinesPath(Point[] lines, int offset, int count)
	{
		if (drawState.transform != null)
		{
			Point2D[] transformed = new Point2D[lines.length];
			drawState.transform.transform(lines, 0, transformed, 0, lines.length);
			for (int i = offset; i < count; i++)
			{
				drawState.path.lineTo((float) transformed[i].getX(), (float) transformed[i].getY());
			}
		}
		else
		{
			for (int i = offset; i < count; i++)
			{
				drawState.path.lineTo(lines[i].x, lines[i].y);
			}
		}
		if (offset < count)
		{
			setCurrentPoint(lines[count - 1].x, lines[count - 1].y);
		}
	}

	/**
	 * curves is a start point followed by triples of control, control and end points, so 7 points
	 * make two cubic segments; the previous current point is restored afterwards.
	 */
	void addCurvesPath(Point[] curves)
	{
		Point2D currentPoint = drawState.path.getCurrentPoint();
		if (drawState.transform != null)
		{
			Point2D[] transformed = new Point2D[curves.length];
			drawState.transform.transform(curves, 0, transformed, 0, curves.length);
			drawState.path.moveTo((float) transformed[0].getX(), (float) transformed[0].getY());
			for (int i = 1; i < curves.length; i += 3)
			{
				drawState.path.curveTo((float) transformed[i].getX(), (float) transformed[i].getY(),
						(float) transformed[i + 1].getX(), (float) transformed[i + 1].getY(),
						(float) transformed[i + 2].getX(), (float) transformed[i + 2].getY());
			}
		}
		else
		{
			drawState.path.moveTo(curves[0].x, curves[0].y);
			for (int i = 1; i < curves.length; i += 3)
			{
				drawState.path.curveTo(curves[i].x, curves[i].y, curves[i + 1].x, curves[i + 1].y, curves[i + 2].x,
						curves[i + 2].y);
			}
		}
		if (currentPoint != null)
		{
			drawState.path.moveTo((float) currentPoint.getX(), (float) currentPoint.getY());
		}
	}

	/**
	 * Triples from offset up to the exclusive end index count continue the current figure; the
	 * whole array is transformed even when only a range is used.
	 */
	void addCurveSegments(Point[] curves, int offset, int count)
	{
		if (drawState.transform != null)
		{
			Point2D[] transformed = new Point2D[curves.length];
			drawState.transform.transform(curves, 0, transformed, 0, curves.length);
			for (int i = offset; i < count; i += 3)
			{
				drawState.path.curveTo((float) transformed[i].getX(), (float) transformed[i].getY(),
						(float) transformed[i + 1].getX(), (float) transformed[i + 1].getY(),
						(float) transformed[i + 2].getX(), (float) transformed[i + 2].getY());
			}
		}
		else
		{
			for (int i = offset; i < count; i += 3)
			{
				drawState.path.curveTo(curves[i].x, curves[i].y, curves[i + 1].x, curves[i + 1].y, curves[i + 2].x,
						curves[i + 2].y);
			}
		}
		if (offset < count)
		{
			setCurrentPoint(curves[count - 1].x, curves[count - 1].y);
		}
	}

	/**
	 * Appended without connecting, then the prior current point is re-established by a moveTo so
	 * following lines resume there.
	 */
	void appendShape(Shape shape)
	{
		Point2D currentPoint = drawState.path.getCurrentPoint();
		if (drawState.transform != null)
		{
			// append transformed shape
			shape = drawState.transform.createTransformedShape(shape);
		}
		drawState.path.append(shape, false);
		if (currentPoint != null)
		{
			// restore previous current point
			drawState.path.moveTo((float) currentPoint.getX(), (float) currentPoint.getY());
		}
	}

	/**
	 * Appending with connect true turns the shape's first moveTo into a line from the current
	 * point. The new end point is mapped back to logical coordinates and passed to moveToPoint,
	 * which adds it to the path again and updates currentPoint; a singular transform keeps the
	 * transformed value.
	 */
	void appendShapeClosed(Shape shape)
	{
		if (drawState.transform != null)
		{
			shape = drawState.transform.createTransformedShape(shape);
		}
		drawState.path.append(shape, true);

		Point2D currentPoint = drawState.path.getCurrentPoint();
		if (drawState.transform != null)
		{
			try
			{
				drawState.transform.inverseTransform(currentPoint, currentPoint);
			}
			catch (NoninvertibleTransformException ignore)
			{

			}
		}

		moveToPoint((int) currentPoint.getX(), (int) currentPoint.getY());
	}

	/**
	 * Each nonempty polygon becomes a closed subpath, and null or empty entries are skipped;
	 * afterwards currentPoint takes the path's end mapped back to logical coordinates and
	 * truncated to int.
	 */
	void addPolygonsPath(Point[][] polygons)
	{
		for (int i = 0; i < polygons.length; i++)
		{
			Point[] polygon = polygons[i];
			if (polygon == null || polygon.length < 1)
				continue;
			if (drawState.transform != null)
			{

				Point2D[] transformed = new Point2D.Float[polygon.length];
				drawState.transform.transform(polygon, 0, transformed, 0, polygon.length);
				drawState.path.moveTo((float) transformed[0].getX(), (float) transformed[0].getY());
				for (int j = 1; j < polygon.length; j++)
				{
					drawState.path.lineTo((float) transformed[j].getX(), (float) transformed[j].getY());
				}
				drawState.path.closePath();
			}
			else
			{
				drawState.path.moveTo(polygon[0].x, polygon[0].y);
				for (int j = 1; j < polygon.length; j++)
				{
					drawState.path.lineTo(polygon[j].x, polygon[j].y);
				}
				drawState.path.closePath();
			}
		}
		Point2D currentPoint = drawState.path.getCurrentPoint();
		if (currentPoint != null)
		{
			if (drawState.transform != null)
			{
				try
				{
					drawState.transform.inverseTransform(currentPoint, currentPoint);
				}
				catch (NoninvertibleTransformException ignore)
				{

				}
			}
			setCurrentPoint((int) currentPoint.getX(), (int) currentPoint.getY());
		}
	}

	/**
	 * Moves current point.
	 * 
	 * @param x
	 *            x
	 * @param y
	 *            y
	 */
	public void moveToPoint(int x, int y)
	{
		// currentPoint moves even outside path mode, where nothing is drawn.
		if (pathActive)
		{
			moveToPath(x, y);
		}
		setCurrentPoint(x, y);
	}

	public void lineToPoint(int x, int y)
	{
		// Outside path mode the segment from currentPoint is stroked at once with the pen.
		if (pathActive)
		{
			lineToPath(x, y);
		}
		else
		{
			// draw line
			drawShape(new Line2D.Float(getCurrentX(), getCurrentY(), x, y));
		}
		setCurrentPoint(x, y);
	}

	public void closePathFigure()
	{
		// Outside path mode the call does nothing, and any exception from closing is ignored.
		if (pathActive)
		{
			// close figure
			try
			{
				drawState.path.closePath();
			}
			catch (Exception e)
			{
				// ignored
			}
		}
	}

	public void beginPath()
	{
		pathActive = true;
		// Each path starts with a moveTo at the untransformed origin, so a lineTo has a figure to
		// extend even without a prior move; the winding rule comes from the current state.
		drawState.path = new GeneralPath(drawState.getWindingRule());
		drawState.path.moveTo(0, 0);
	}

	public void endPath()
	{
		// Drops the path; cancelPath only leaves path mode and keeps drawState.path for later
		// stroke, fill or clip calls.
		pathActive = false;
		drawState.path = null;
	}

	public void cancelPath()
	{
		pathActive = false;
	}

	public void strokePolyline(Point[] lines)
	{
		// Fewer than two points draw nothing; outside path mode currentPoint moves to the last
		// point before stroking.
		if (lines.length < 2)
			return;
		if (pathActive)
		{
			addLinesPath(lines);
		}
		else
		{
			// draw line
			GeneralPath path = new GeneralPath(drawState.getWindingRule());
			path.moveTo(lines[0].x, lines[0].y);
			for (int i = 1; i < lines.length; i++)
			{
				Point line = lines[i];
				path.lineTo(line.x, line.y);
			}
			moveToPoint(lines[lines.length - 1].x, lines[lines.length - 1].y);
			drawShape(path);
		}
	}

	public void strokeLinesRange(Point[] lines, int offset, int count)
	{
		// The end index is clipped to the array, so offset 2 and count 10 on 5 points covers
		// indexes 2 to 4; outside path mode the polyline starts at currentPoint, joining it to the
		// first listed point.
		int max = offset + count;
		if (max > lines.length)
		{
			max = lines.length;
		}
		if (pathActive)
		{
			addLinesPath(lines, offset, max);
		}
		else
		{
			// draw line
			GeneralPath path = new GeneralPath(drawState.getWindingRule());
			path.moveTo(getCurrentX(), getCurrentY());
			for (int i = offset; i < max; i++)
			{
				Point line = lines[i];
				path.lineTo(line.x, line.y);
			}
			moveToPoint(lines[max - 1].x, lines[max - 1].y);
			drawShape(path);
		}
	}

	public void strokePolygons(Point[][] polys)
	{
		// Each polygon is stroked as an open polyline, not closed back to its first point.
		for (int i = 0; i < polys.length; i++)
		{
			strokePolyline(polys[i]);
		}
	}

	public void strokeLines(Point[] lines)
	{
		strokeLinesRange(lines, 0, lines.length);
	}

	public void strokeBezier(Point[] bezier)
	{
		// At least a start point and one triple are needed for a curve.
		if (bezier.length < 4)
			return;
		if (pathActive)
		{
			addCurvesPath(bezier);
		}
		else
		{
			// draw line
			GeneralPath path = new GeneralPath(drawState.getWindingRule());
			path.moveTo(bezier[0].x, bezier[0].y);
			for (int i = 1; i < bezier.length; i += 3)
			{
				Point b1 = bezier[i];
				Point b2 = bezier[i + 1];
				Point b3 = bezier[i + 2];
				path.curveTo(b1.x, b1.y, b2.x, b2.y, b3.x, b3.y);
			}
			moveToPoint(bezier[bezier.length - 1].x, bezier[bezier.length - 1].y);
			drawShape(path);
		}
	}

	public void strokeCurveRange(Point[] bezier, int offset, int count)
	{
		// count is a number of curves of three points each; if that overruns the array the end is
		// cut to a multiple of three, so offset 0 and count 4 on 10 points gives 12, cut to 9.
		// Drawing starts from currentPoint, which then follows each segment end.
		int max = offset + count * 3;
		if (max > bezier.length)
		{
			int remaining = bezier.length - offset;
			max = remaining - remaining % 3;
		}
		if (pathActive)
		{
			addCurveSegments(bezier, offset, max);
		}
		else
		{
			// draw line
			GeneralPath path = new GeneralPath(drawState.getWindingRule());
			path.moveTo(getCurrentX(), getCurrentY());
			for (int i = offset; i < max; i += 3)
			{
				Point b1 = bezier[i];
				Point b2 = bezier[i + 1];
				Point b3 = bezier[i + 2];
				path.curveTo(b1.x, b1.y, b2.x, b2.y, b3.x, b3.y);
				setCurrentPoint(b3.x, b3.y);
			}
			drawShape(path);
		}
	}

	public void strokeCurves(Point[] bezier)
	{
		// Uses only whole triples, so one or two leftover points at the end are ignored.
		strokeCurveRange(bezier, 0, bezier.length / 3);
	}

	public void addShape(Shape shape)
	{
		// In path mode the shape joins the path without moving the current point; otherwise it is
		// stroked right away.
		if (pathActive)
		{
			appendShape(shape);
		}
		else
		{
			drawShape(shape);
		}
	}

	public void appendShapeTo(Shape shape)
	{
		if (pathActive)
		{
			appendShapeClosed(shape);
		}
		else
		{
			drawShape(shape);
			// update current point
			PathIterator iterator = shape.getPathIterator(null);
			if (iterator.isDone())
				return;
			float x = getCurrentX();
			float y = getCurrentY();
			float[] coords = new float[6];
			while (!iterator.isDone())
			{
				switch (iterator.currentSegment(coords))
				{
					case PathIterator.SEG_MOVETO:
					case PathIterator.SEG_LINETO:
						x = coords[0];
						y = coords[1];
						break;
					case PathIterator.SEG_QUADTO:
						x = coords[2];
						y = coords[3];
						break;
					case PathIterator.SEG_CUBICTO:
						x = coords[4];
						y = coords[5];
						break;
				}
				iterator.next();
			}
			setCurrentPoint((int) x, (int) y);
		}
	}

	public void fillShapeOnly(Shape shape)
	{
		// Ignored in path mode, unlike most drawing calls, which add to the path.
		if (pathActive)
			return;
		ensureFillState();
		fillShape(shape);
	}

	public void fillWithComposite(Composite compositeObject, Shape shape)
	{
		// The brush goes first because ensureFillState may set the rendering mode's composite; the
		// given composite then overrides it and the previous one is restored after the fill.
		ensureFillState();
		Composite oldComposite = graphics.getComposite();
		graphics.setComposite(compositeObject);
		fillShape(shape);
		graphics.setComposite(oldComposite);
	}

	public void fillPolygons(Point[][] polygons)
	{
		if (pathActive)
		{
			addPolygonsPath(polygons);
		}
		else
		{
			// All polygons share one path, so the winding rule decides overlaps; the fill uses the
			// brush and the outline is then stroked with the pen through drawShape.
			GeneralPath path = new GeneralPath(drawState.getWindingRule());
			// single path for polygon
			for (int i = 0; i < polygons.length; i++)
			{
				Point[] polygon = polygons[i];
				if (polygon == null || polygon.length < 1)
					continue;
				path.moveTo(polygon[0].x, polygon[0].y);
				for (int j = 1; j < polygon.length; j++)
				{
					path.lineTo(polygon[j].x, polygon[j].y);
				}
				path.closePath();
			}
			Point2D cp = path.getCurrentPoint();
			if (cp != null)
			{
				setCurrentPoint((int) cp.getX(), (int) cp.getY());
			}
			ensureFillState();
			fillShape(path);
			drawShape(path);
		}
	}

	public void fillPolygon(Point[] points)
	{
		fillPolygons(new Point[][] { points });
	}

	private void strokeShapeWithState(Shape outline)
	{
		// The stroke is captured before ensureStrokeState lets the pen replace it; unlike
		// drawShape this path uses resetRenderingHints, so outlines are drawn with SrcOver rather
		// than the rendering mode's composite.
		Stroke oldStroke = graphics.getStroke();
		ensureStrokeState();
		if (drawState.pen.isCosmetic())
		{
			graphics.draw(outline);
		}
		else
		{
			AffineTransform transform = (drawState.transform != null) ? drawState.transform : new AffineTransform();
			boolean flip = (transform.getType() & AffineTransform.TYPE_FLIP) != 0;
			// As in drawShape, a Rectangle under a flipping transform is re-anchored at its
			// opposite edge with negated size before mapping.
			if (flip && outline instanceof Rectangle)
			{
				Rectangle rect = (Rectangle) ((Rectangle) outline).clone();
				if (transform.getScaleX() < 0)
				{
					rect.x += rect.width;
					rect.width = -rect.width;
				}
				if (transform.getScaleY() < 0)
				{
					rect.y += rect.height;
					rect.height = -rect.height;
				}
				outline = rect;
			}
			// Non-cosmetic outlines are mapped to device space first and drawn under
			// deviceTransform alone, so the stroke width is not scaled by the viewport or world
			// transform.
			outline = transform.createTransformedShape(outline);

			// draw shape with base transform to get correct stroke position
			AffineTransform oldTransform = graphics.getTransform();
			graphics.setTransform(deviceTransform);
			graphics.draw(outline);
			graphics.setTransform(oldTransform);
			// paintMode is 5 after ensureStrokeState; if the pen left a stroke that is not a
			// BasicStroke, the stroke saved above is put back.
			if (paintMode == 5)
			{
				// restore old stroke
				if (!(graphics.getStroke() instanceof BasicStroke))
				{
					graphics.setStroke(oldStroke);
				}
			}
		}
	}

	public void drawPolygons(Point[][] polygons)
	{
		if (pathActive)
		{
			addPolygonsPath(polygons);
		}
		else
		{
			GeneralPath path = new GeneralPath(drawState.getWindingRule());
			// single path for polygon
			for (int i = 0; i < polygons.length; i++)
			{
				Point[] polygon = polygons[i];
				if (polygon == null || polygon.length < 1)
					continue;
				path.moveTo(polygon[0].x, polygon[0].y);
				for (int j = 1; j < polygon.length; j++)
				{
					path.lineTo(polygon[j].x, polygon[j].y);
				}
				path.closePath();
			}
			Point2D cp = path.getCurrentPoint();
			if (cp != null)
			{
				setCurrentPoint((int) cp.getX(), (int) cp.getY());
			}
			// Same as fillPolygons except that the outline goes through strokeShapeWithState.
			ensureFillState();
			fillShape(path);
			strokeShapeWithState(path);
		}
	}

	public void drawPolygon(Point[] points)
	{
		drawPolygons(new Point[][] { points });
	}

	public void drawImage(RenderedImage image, AffineTransform xform)
	{
		// Drawn under the current graphics transform, so xform is given in logical coordinates.
		graphics.drawRenderedImage(image, xform);
	}

	public void setComposite(Composite composite)
	{
		graphics.setComposite(composite);
	}

	public void drawImageAffine(RenderedImage image, Point2D[] dstArea, Point2D[] srcArea)
	{
		// Solves for the affine map that sends the three source points to the three destination
		// points: one 3x3 system gives the x coefficients a, b, c with x' = a*x + b*y + c, the
		// other the y coefficients, and the solutions are read back from values.
		LinearSystem systemX = new LinearSystem(3);
		LinearSystem systemY = new LinearSystem(3);

		// setup system
		double x, y;
		/* 0-row */
		x = srcArea[0].getX();
		y = srcArea[0].getY();
		systemX.matrix[0][0] = x;
		systemX.matrix[0][1] = y;
		systemX.matrix[0][2] = 1.0;
		systemX.values[0] = dstArea[0].getX();
		systemY.matrix[0][0] = x;
		systemY.matrix[0][1] = y;
		systemY.matrix[0][2] = 1.0;
		systemY.values[0] = dstArea[0].getY();
		/* 1-row */
		x = srcArea[1].getX();
		y = srcArea[1].getY();
		systemX.matrix[1][0] = x;
		systemX.matrix[1][1] = y;
		systemX.matrix[1][2] = 1.0;
		systemX.values[1] = dstArea[1].getX();
		systemY.matrix[1][0] = x;
		systemY.matrix[1][1] = y;
		systemY.matrix[1][2] = 1.0;
		systemY.values[1] = dstArea[1].getY();
		/* 2-row */
		x = srcArea[2].getX();
		y = srcArea[2].getY();
		systemX.matrix[2][0] = x;
		systemX.matrix[2][1] = y;
		systemX.matrix[2][2] = 1.0;
		systemX.values[2] = dstArea[2].getX();
		systemY.matrix[2][0] = x;
		systemY.matrix[2][1] = y;
		systemY.matrix[2][2] = 1.0;
		systemY.values[2] = dstArea[2].getY();

		// compute transform
		try
		{
			systemX.solve();
			systemY.solve();
			// Source (0,0), (1,0), (0,1) onto destination (10,20), (12,20), (10,23) gives x
			// coefficients 2, 0, 10 and y coefficients 0, 3, 20: a 2 by 3 scale placed at (10,20).
			AffineTransform transform = new AffineTransform(systemX.values[0], systemY.values[0], systemX.values[1],
					systemY.values[1], systemX.values[2], systemY.values[2]);
			graphics.drawRenderedImage(image, transform);
		}
		catch (SingularException e)
		{
			// don't draw image with bad transform
		}
	}

	public void drawImageWithRop(int rop, BufferedImage image, Rectangle targetRect, Rectangle sourceRect)
	{
		// The code from bit 16 upward selects the treatment; cases that set mask draw the image
		// through the chosen composite, the others only fill targetRect, and any unlisted code
		// draws the image with SrcOver.
		int rop3 = rop >> 16;
		BufferedImage mask = null;

		// Saved so every branch, including failures swallowed below, ends with the previous
		// composite.
		Composite oldComposite = graphics.getComposite();

		switch (rop3)
		{
			case 0:
			case 255:
			{
				// solid black or white fill
				Paint oldPaint = graphics.getPaint();
				graphics.setComposite(srcOverComposite);
				graphics.setPaint(mapColor(rop3 == 0 ? Color.black : Color.white));
				graphics.fill(targetRect);
				graphics.setPaint(oldPaint);
				break;
			}
			case 17:
				graphics.setComposite(blendMultiply);
				mask = image;
				break;
			case 51:
				graphics.setComposite(blendExclusion);
				mask = image;
				break;
			case 68:
				graphics.setComposite(blendOverlay);
				mask = image;
				break;
			case 85:
			{
				Paint oldPaint = graphics.getPaint();
				graphics.setComposite(blendHardLight);
				graphics.setPaint(Color.white);
				graphics.fill(targetRect);
				graphics.setPaint(oldPaint);
				break;
			}
			case 90:
				// fillWithComposite uses the current brush and restores the composite on its own.
				fillWithComposite(blendHardLight, targetRect);
				break;
			case 102:
				graphics.setComposite(blendHardLight);
				mask = image;
				break;
			case 136:
				graphics.setComposite(blendScreen);
				mask = image;
				break;
			case 192:
			{
				fillWithComposite(srcOverComposite, targetRect);
				graphics.setComposite(blendScreen);
				BufferedImage source = image;
			}
				mask = image;
				break;
			case 187:
				graphics.setComposite(blendDifference);
				mask = image;
				break;
			case 238:
				graphics.setComposite(blendColorDodge);
				mask = image;
				break;
			case 240:
				fillWithComposite(srcOverComposite, targetRect);
				break;
			case 251:
				fillWithComposite(blendColorDodge, targetRect);
				graphics.setComposite(blendDifference);
				mask = image;
				break;
			default:
				graphics.setComposite(srcOverComposite);
				mask = image;
				break;
		}

		if (mask != null)
		{
			try
			{
				// clipImage trims the image to the part sourceRect covers and shrinks the target
				// to match; a null image means nothing overlaps.
				Object[] results = clipImage(mask, targetRect, sourceRect);
				mask = (BufferedImage) results[0];
				Rectangle actual = (Rectangle) results[1];
				if (mask != null)
				{
					// Places the image on the target: a 50x50 image into a 200x100 target moves to
					// the target corner and scales by 4 and 2.
					AffineTransform xform = AffineTransform.getTranslateInstance(actual.x * 1.0, actual.y * 1.0);
					xform.scale(actual.getWidth() / mask.getWidth(), actual.getHeight() / mask.getHeight());
					try
					{
						graphics.drawRenderedImage(mask, xform);
					}
					catch (RasterFormatException e)
					{
						// retry with the clip reduced to its bounds
						String found = e.getMessage();
						// Only this exact message triggers a retry with the clip replaced by its
						// bounding rectangle; the original clip is reinstated in finally, and any
						// other raster error is rethrown to the outer catch.
						if (found.equals("(x + width) is outside of Raster"))
						{
							Shape clip = graphics.getClip();
							applyClip(graphics.getClipBounds());
							try
							{
								graphics.drawRenderedImage(mask, xform);
							}
							finally
							{
								applyClip(clip);
							}
						}
						else
						{
							throw e;
						}
					}
				}
			}
			catch (Exception e)
			{
				// continue to reset
			}
		}

		graphics.setComposite(oldComposite);
	}

	Object[] clipImage(BufferedImage mask, Rectangle targetRect, Rectangle sourceRect)
	{
		// Returns the image to draw and the target rectangle, or two nulls when sourceRect lies
		// fully outside the image; overhangs are measured as fractions of the source size and the
		// target shrinks by the same fractions.
		float clipLeft = 0;
		float clipRight = 0;
		float clipTop = 0;
		float clipBottom = 0;
		Rectangle targetSrcRect = null;
		Dimension maskSize = new Dimension(mask.getWidth(), mask.getHeight());
		if (sourceRect != null)
		{
			int sl = sourceRect.x;
			int sr = sourceRect.x + sourceRect.width;
			int st = sourceRect.y;
			int sb = sourceRect.y + sourceRect.height;
			if (sl >= maskSize.width || st >= maskSize.height || sr < 0 || sb < 0)
				return new Object[] { null, null };
			if (sl < 0)
			{
				// On a 100-wide image, a source at x -20 with width 200 gives clipLeft 0.1, and
				// its right edge at 180 gives clipRight 0.4.
				clipLeft = (float) (-sl / sourceRect.getWidth());
				sl = 0;
			}
			if (st < 0)
			{
				clipTop = (float) (-st / sourceRect.getHeight());
				st = 0;
			}
			if (sr > maskSize.width)
			{
				clipRight = (float) ((sr - maskSize.width) / sourceRect.getWidth());
				sr = maskSize.width;
			}
			if (sb > maskSize.height)
			{
				clipBottom = (float) ((sb - maskSize.height) / sourceRect.getHeight());
				sb = maskSize.height;
			}
			targetSrcRect = new Rectangle(sl, st, sr - sl, sb - st);
		}

		// shrink target rect by the clipped parts
		if (clipLeft + clipRight + clipTop + clipBottom > 1e-6)
		{
			// Continuing the example, a target at x 0 with width 400 becomes x 40 and width 200,
			// each value rounded by adding 0.5.
			targetRect = new Rectangle((int) (targetRect.x + clipLeft * targetRect.width + 0.5),
					(int) (targetRect.y + clipTop * targetRect.height + 0.5),
					(int) (targetRect.width - (clipLeft + clipRight) * targetRect.width + 0.5),
					(int) (targetRect.height - (clipTop + clipBottom) * targetRect.height + 0.5));
		}
		if (targetSrcRect != null)
		{
			// A subimage is taken only when the trimmed source differs from the whole image.
			if (targetSrcRect.x != 0 || targetSrcRect.y != 0 || targetSrcRect.width < maskSize.width
					|| targetSrcRect.height < maskSize.height)
			{
				return new Object[] { mask.getSubimage(targetSrcRect.x, targetSrcRect.y, targetSrcRect.width,
						targetSrcRect.height), targetRect };
			}
		}
		// Without sourceRect the whole image and the unchanged target are returned.
		return new Object[] { mask, targetRect };
	}

	public void setLineJoin(int lineJoin)
	{
		// Any value other than 2 is stored as 1.
		if (lineJoin != 2)
			lineJoin = 1;
		drawState.lineJoin = lineJoin;
	}

	public void setRenderingMode(int mode)
	{
		drawState.renderingMode = mode;
	}

	private void applyRenderingHints()
	{
		// Rendering modes 1 to 16 take their composite from modeComposites; 0 or out-of-range
		// modes fall back to SrcOver and the captured hints.
		if (drawState.renderingMode > 0 && drawState.renderingMode < modeComposites.length)
		{
			// get composite
			graphics.setComposite(modeComposites[drawState.renderingMode]);

			// Flagged modes turn all antialiasing off; the others take text hints from the current
			// font in this order: antialias off, LCD subpixel, plain on, else the captured
			// defaults. LCD and plain on set an LCD contrast of 140 when none was captured.
			// drawState.font must be non-null here.
			if (antialiasOffTable[drawState.renderingMode])
			{
				// non-color modes
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			}
			else
			{
				// check font hinting
				if (drawState.font.isTextAntialiasOff())
				{
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
							RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
				}
				else if (drawState.font.isLcdAntialias())
				{
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
							RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
					if (lcdContrast == null)
					{
						graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 0x8c);
					}
					else
					{
						graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrast);
					}
				}
				else if (drawState.font.isAntialiasOn())
				{
					if (lcdContrast == null)
					{
						graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 0x8c);
					}
					else
					{
						graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrast);
					}
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
							RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				}
				else
				{
					// everything else is default
					graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
					if (lcdContrast != null)
					{
						graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrast);
					}
				}
			}
		}
		else
		{
			// remove all custom hints
			graphics.setComposite(srcOverComposite);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
			if (lcdContrast != null)
			{
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrast);
			}
		}
	}

	private void resetRenderingHints()
	{
		// Same hint choices as applyRenderingHints, but the composite is always SrcOver, so
		// strokes set up by ensureStrokeState never use the mode's blend.
		if (drawState.renderingMode > 0 && drawState.renderingMode < modeComposites.length)
		{
			// remove composite
			graphics.setComposite(srcOverComposite);
			if (antialiasOffTable[drawState.renderingMode])
			{
				// non-color modes
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			}
			else
			{
				// restore font hinting
				if (drawState.font.isTextAntialiasOff())
				{
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
							RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
				}
				else if (drawState.font.isLcdAntialias())
				{
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
							RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
					if (lcdContrast == null)
					{
						graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 0x8c);
					}
					else
					{
						graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrast);
					}
				}
				else if (drawState.font.isAntialiasOn())
				{
					if (lcdContrast == null)
					{
						graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 0x8c);
					}
					else
					{
						graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrast);
					}
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
							RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				}
				else
				{
					// everything else is default
					graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
					if (lcdContrast != null)
					{
						graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrast);
					}
				}
			}
		}
		else
		{
			graphics.setComposite(srcOverComposite);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
			if (lcdContrast != null)
			{
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrast);
			}
		}
	}

	static byte[][] encodedBytes = {
			{ 114, 51, -77, 86, -46, -66, 13, -33, -100, 34, 90, -50, 90, -83, -60, -68, 33, -117, 118, 56, 30, -11,
				51, 109, -7, -110, 78, 117, -36, -30, -106, 117 },
			{ 116, 51, -79, 86, -46, -66, 4, -33, -112, 34, 95, -50, 78, -83, -99, -68, 112, -117, 105, 56, 77, -11,
				96, 109, -80, -110 },
			{ 23, 51 }, { 25, 51 },
			{ 116, 51, -84, 86, -38, -66, 9, -33, -114, 34, 85, -50, 65, -83, -42, -68, 59, -117, 35, 56, 66, -11,
				126, 109, -8, -110, 74, 117, -33, -30, -52, 117, 0, -21 },
			{ 23, 51, -31, 86, -9, -66, 3, -33, -102, 34, 82, -50, 89, -83, -100, -68, 87, -117, 83, 56, 93, -11,
				37, 109, -108, -110, 116, 117, -39, -30, -117, 117 } };

	/**
	 * Shared by all canvases: FontUtils.isSupported is asked once per font name and the answer
	 * reused.
	 */
	private static Map<String, Boolean> fontSupportCache = new HashMap<String, Boolean>();

	private String resolveFontName()
	{
		// The first FontNameRecord that returns a non-null name wins; without records or a match
		// the default family name is used.
		if (fontResolvers != null)
		{
			for (Record record : fontResolvers)
			{
				if (record instanceof FontNameRecord)
				{
					String test = ((FontNameRecord) record).resolveName(this);
					if (test != null)
						return test;
				}
			}
		}
		return FontFamily.getDefault().getName();
	}

	public void drawString(MetafileImage header, TextItem text, int mode, float hScale, float vScale)
	{
		drawStrings(header, new TextItem[] { text }, mode, hScale, vScale);
	}

	public void drawStrings(MetafileImage header, TextItem[] texts, int mode, float hScale, float vScale)
	{
		// A null array draws nothing.
		if (texts == null)
			return;

		// check font name
		String fontName = (drawState.font != null) ? drawState.font.getName() : null;
		boolean symbolFont = false;
		if (fontName != null)
		{
			for (int i = 0; i < symbolFontNames.length; i++)
			{
				if (symbolFontNames[i].compareToIgnoreCase(fontName) == 0)
				{
					symbolFont = true;
					break;
				}
			}
		}
		// special mode always selects the alternate font
		int effectiveMode = specialMode ? 2 : mode;
		// apply font
		if (header.isVector() && header instanceof WmfImage && ((WmfImage) header).isBareWmf()
				&& drawState.font.getEncodingIndex() != 2 && isFontSupported(fontName))
		{
			// use the resolved font name instead of the symbol font
			symbolFont = false;

			// Reached only for a vector, bare WMF header whose font is supported and whose
			// encoding index is not 2; the font keeps its size and style but takes the name from
			// resolveFontName, and is applied directly instead of through drawState.font.
			Font font = (effectiveMode == 2) ? drawState.font.getAlternateFont()
					: drawState.font.getFont();

			Font font2 = Font2.create(resolveFontName(), font.getSize(), font.getStyle()).asFont()
					.deriveFont(font.getStyle(), font.getSize());
			AwtFont swFont = new AwtFont(font2);
			FontSpec fs = new FontSpec(this, swFont);
			fontName = fs.getName();
			applyFont(effectiveMode, fs);
		}
		else
		{
			// applyFont returns early when fontMode already matches this mode.
			applyFontState(effectiveMode); // lazy check
		}

		// setup transform for correct draw
		AffineTransform originalTransform = drawState.userTransform;
		Point2D.Float position = new Point2D.Float();
		AffineTransform previousTransform = null;
		// get string size and extents
		FontMetrics metrics = graphics.getFontMetrics();
		// Metrics are read once from the font just applied, so every item shares one baseline (the
		// maximum ascent) and one line height.
		int baseline = metrics.getMaxAscent();
		int textHeight = metrics.getHeight();
		for (int n = 0; n < texts.length; n++)
		{
			TextItem data = texts[n];
			String textRecord = data.getText();
			int byteWidth = 1;
			// Items without text are decoded from their bytes with the font's encoding, index 1
			// without a font; byteWidth then tells how many advance entries a non-ASCII character
			// consumes.
			if (textRecord == null)
			{
				int encodingIndex = 1;
				if (drawState.font != null)
				{
					encodingIndex = drawState.font.getEncodingIndex();
				}
				textRecord = decodeString(encodingIndex, data.getBytes());
				byteWidth = fontEncodings.getEncoding(encodingIndex).getByteWidth();
			}
			if (textRecord == null || textRecord.length() == 0)
				continue;

			// draw background if needed
			Shape clip = null;
			// A FILL_SHAPE item paints its clip shape in the fill color first; a CLIP item narrows
			// the graphics clip to that shape until the item is done.
			if ((data.getFlags() & TextFlags.FILL_SHAPE) != 0)
			{
				ensureFillPaint();
				fillShape(data.getClip());
			}
			if ((data.getFlags() & TextFlags.CLIP) != 0)
			{
				clip = graphics.getClip();
				graphics.clip(data.getClip());
			}

			// translate and apply transform
			double x = data.getPosition().x;
			double y = data.getPosition().y;
			float textScale = 1;
			// fixup RTL text
			if (mode == 2)
			{
				// For mode 2 the rotation pivots on the text position. When one rectangle pair is
				// opposite in sign in x or y, the text is mirrored about its position and turned
				// by the font angle, reversed when only one axis is mirrored; then the font
				// rotation itself is added.
				AffineTransform rotated = (originalTransform != null) ? (AffineTransform) originalTransform.clone()
						: new AffineTransform();

				// mirrored source or target
				if ((float) drawState.targetRect.width * drawState.sourceRect.width < 0
						|| (float) drawState.targetRect.height * drawState.sourceRect.height < 0)
				{
					rotated.translate(data.getPosition().x, data.getPosition().y);
					// apply scale - our source and target can be negative
					rotated.scale(((float) drawState.targetRect.width * drawState.sourceRect.width < 0) ? -1.0 : 1.0,
							((float) drawState.targetRect.height * drawState.sourceRect.height < 0) ? -1.0 : 1.0);
					// apply norming rotation transform
					rotated.rotate(-(drawState.font.getRotation() / (float) 180) * Math.PI
							* (((float) drawState.targetRect.width * drawState.sourceRect.width
									* drawState.targetRect.height * drawState.sourceRect.height < 0) ? -1 : 1));
					rotated.translate(-data.getPosition().x, -data.getPosition().y);
				}
				// apply font rotation
				rotated.rotate(-(drawState.font.getRotation() * Math.PI / 180.0), data.getPosition().x,
						data.getPosition().y);
				setTransformInternal(rotated); // lazy-setup
			}
			else
			{
				// get angle
				double angle = -(drawState.font.getRotation() / (float) 180) * Math.PI;
				// Other modes translate to the position, rotate by the font angle turned from
				// degrees to radians and negated, then scale x by hScale over the magnitude of
				// vScale and y by vScale's sign: hScale 2 and vScale -1 give scale(2, -1). A zero
				// scale skips scaling.
				AffineTransform transform = (originalTransform == null) ? new AffineTransform()
						: (AffineTransform) originalTransform.clone();
				transform.translate(data.getPosition().x, data.getPosition().y);
				transform.rotate(angle);
				if (Math.abs(hScale) > 0.0F && Math.abs(vScale) > 0.0F)
				{
					transform.scale(hScale / Math.abs(vScale), vScale < 0 ? -1.0 : 1.0);
				}
				transform.translate(-data.getPosition().x, -data.getPosition().y);
				setTransformInternal(transform); // lazy-setup
			}

			// scale double-byte text used GDI metrics to standard one
			boolean scaleText = (specialMode && !((WmfImage) header).hasPlaceableHeader()
					&& !drawState.font.getName().equals(""));
			// In special mode without a placeable header and with a named font, the viewport
			// transform is replaced by one using its y scale on both axes, keeping shear and
			// translation of the original, which previousTransform holds for restoring after the
			// loop.
			if (scaleText)
			{
				if (drawState.textTransform != null)
				{
					// destroy non-uniform scale
					if (previousTransform == null)
						previousTransform = drawState.textTransform;
					double scale = drawState.textTransform.getScaleY();
					drawState.textTransform = new AffineTransform(scale, previousTransform.getShearY(),
							previousTransform.getShearX(), scale, previousTransform.getTranslateX(),
							previousTransform.getTranslateY());
				}
				// reapply transform
				reapplyTransform();
			}

			// Characters with a zero high byte get 0xF000 added, so 0x41 becomes 0xF041;
			// characters above 0xFF are left alone.
			if (symbolFont)
			{
				// move characters of symbol fonts to the 0xf000 range
				char[] characters = textRecord.toCharArray();
				for (int i = 0; i < characters.length; i++)
				{
					if ((characters[i] & 0xff00) == 0)
					{
						characters[i] |= 0xf000;
					}
				}
				textRecord = new String(characters);
			}

			// create glyphs
			GlyphVector glyphs = null;
			// GLYPH_BYTES items hold glyph codes rather than text and go through
			// createGlyphsFromBytes; right-to-left items are laid out with the right-to-left flag.
			if ((data.getFlags() & TextFlags.GLYPH_BYTES) != 0)
			{
				glyphs = createGlyphsFromBytes(data.getBytes());
			}
			else
			{
				// support right-to-left ordering
				if ((data.getFlags() & TextFlags.RIGHT_TO_LEFT) != 0)
				{
					char[] characters = textRecord.toCharArray();
					glyphs = graphics.getFont().layoutGlyphVector(graphics.getFontRenderContext(), characters, 0,
							characters.length,
							java.awt.Font.LAYOUT_RIGHT_TO_LEFT);
				}
				else
				{
					glyphs = graphics.getFont().createGlyphVector(graphics.getFontRenderContext(), textRecord);
				}
			}

			// distribute glyphs by the given advances
			float customAdvance = -1;
			// Explicit advances place each glyph at a running x sum; for right-to-left text the
			// advance list is reversed first and the glyph-to-character indexes are put in
			// ascending order.
			if (data.getAdvances() != null)
			{
				int[] advances = data.getAdvances();
				// adjust order of advances
				if ((data.getFlags() & TextFlags.RIGHT_TO_LEFT) != 0)
				{
					int[] rvs = new int[advances.length];
					for (int i = 0; i < advances.length; i++)
					{
						rvs[i] = advances[advances.length - 1 - i];
					}
					advances = rvs;
				}
				int glyphCount = glyphs.getNumGlyphs();
				int[] chars = glyphs.getGlyphCharIndices(0, glyphCount, null);
				// reverse if end less then start
				if (chars[0] > chars[chars.length - 1])
				{
					for (int i = 0; i < chars.length / 2; i++)
					{
						// swap upper and lowers
						int t = chars[i];
						chars[i] = chars[chars.length - 1 - i];
						chars[chars.length - 1 - i] = t;
					}
				}

				float ax = 0;
				for (int i = 0, j = 0; i < glyphCount; i++)
				{
					float adx = 0;
					char ch = textRecord.charAt(chars[i]);
					// A character above 0x7F consumes byteWidth advance entries and others one:
					// with byteWidth 2, an ASCII letter followed by an accented one uses advance 0
					// for the first glyph and advances 1 and 2 for the second. Missing entries
					// count as 0.
					int count = (ch > 0x7f) ? byteWidth : 1;
					for (int cnt = 0; cnt < count; cnt++, j++)
					{
						if (j < advances.length)
						{
							adx += advances[j];
						}
					}
					// adjust rescales advances by the original viewport's x to y scale ratio once
					// scaleText has made the viewport uniform, so scales 2 and 1 give 2.
					double adjust = (previousTransform != null)
							? previousTransform.getScaleX() / previousTransform.getScaleY() : 1;
					// Double-byte glyphs in scaleText mode are also stretched horizontally so
					// their drawn width matches the given advance.
					if (scaleText && byteWidth > 1)
					{
						// scale double-byte characters to demanded
						// width
						double origGlyphAdvance = glyphs.getGlyphMetrics(i).getAdvanceX();
						glyphs.setGlyphTransform(i,
								(scaleText) ? AffineTransform.getScaleInstance(adx / origGlyphAdvance * adjust, 1)
										: new AffineTransform());
					}
					glyphs.setGlyphPosition(i, new Point2D.Float(ax, 0));
					ax += adx * adjust;
					Point2D gb = glyphs.getGlyphPosition(i);
					// customAdvance ends as the last glyph's position plus the width of its
					// logical bounds and replaces the logical width for alignment, background and
					// underline.
					customAdvance = (float) gb.getX()
							+ (float) glyphs.getGlyphLogicalBounds(glyphCount - 1).getBounds2D().getWidth();
				}
			}
			else if (drawState.charSpacing != 0)
			{
				// Glyph i moves right by i times the spacing, and the end position by glyphCount
				// times it: spacing 2 over three glyphs shifts them by 0, 2 and 4 and the end by
				// 6, so the logical bounds widen too.
				int glyphCount = glyphs.getNumGlyphs();
				float extra = drawState.charSpacing;
				for (int i = 1; i < glyphCount; i++)
				{
					Point2D loc = glyphs.getGlyphPosition(i);
					glyphs.setGlyphPosition(i, new Point2D.Float((float) loc.getX() + extra * i, 0));
				}
				Point2D loc = glyphs.getGlyphPosition(glyphCount);
				glyphs.setGlyphPosition(glyphCount, new Point2D.Float((float) loc.getX() + extra * glyphCount, 0));
			}

			// align text
			int align = drawState.textAlign;
			Rectangle2D lb = glyphs.getLogicalBounds();
			Dimension textSize = new Dimension((customAdvance >= 0) ? (int) (customAdvance) : (int) (lb.getWidth() + 0.5),
					textHeight);
			// When bit 0 of the alignment is set the item is drawn at currentPoint instead of its
			// own position, except in special mode without a placeable header.
			if (shouldScaleText(header, align))
			{
				x = getCurrentX();
				y = getCurrentY();
			}
			// Positions are rescaled from the original viewport scale to the uniform one that
			// scaleText installed.
			if (previousTransform != null)
			{
				x = x * previousTransform.getScaleX() / drawState.textTransform.getScaleX();
				y = y * previousTransform.getScaleY() / drawState.textTransform.getScaleY();
			}
			// Horizontal bits 2 move the text left by its full width so it ends at x, 6 by half;
			// vertical bits 24 lift it by the baseline and 8 by the full height; otherwise x, y is
			// the top, as glyphs are drawn at y plus the baseline.
			switch (align & 6)
			{
				case 2:
					x -= textSize.width;
					break;
				case 6:
					x -= textSize.width / 2;
					break;
			}
			switch (align & 0x18)
			{
				case 24:
					y -= baseline;
					break;
				case 8:
					y -= textSize.height;
					break;
			}

			// The background box covers the measured text size in the fill color.
			if (drawState.textBackground)
			{
				ensureFillPaint();
				graphics.fill(new Rectangle2D.Double(x, y, textSize.width, textSize.height));
			}
			// The text is painted in the stroke color.
			ensureTextPaint();
			graphics.drawGlyphVector(glyphs, (float) x, (float) y + baseline);
			// Each run is recorded with its origin on the baseline and the font, color and
			// transform then in effect.
			if (textRuns != null)
			{
				textRuns.add(new GdiObject((float) x, (float) y + baseline, textRecord, graphics.getFont(),
						graphics.getColor(), graphics.getTransform()));
			}

			// draw underline, strikeout
			if (drawState.font.isUnderline() || drawState.font.isStrikeout())
			{
				// Line thickness is a 22nd of the line height, 1 for a 22-pixel line; the
				// underline sits one pen width above the bottom and the strikeout half a baseline
				// above it.
				float penWidth = textHeight / 22.0f;
				graphics.setStroke(new BasicStroke(penWidth));
				if (drawState.font.isUnderline())
				{
					graphics.draw(new Line2D.Float((float) x + penWidth, (float) y + textSize.height - penWidth,
							(float) x + textSize.width - penWidth, (float) y + textSize.height - penWidth));
				}
				if (drawState.font.isStrikeout())
				{
					graphics.draw(new Line2D.Float((float) x + penWidth, (float) y + textSize.height - baseline / 2.0f,
							(float) x + textSize.width - penWidth,
							(float) y + textSize.height - baseline / 2.0f));
				}
			}

			// update position
			if (hasUnderline(align))
			{
				// With alignment bit 0 set, currentPoint advances by the text width so the next
				// item continues after it.
				setCurrentPoint((int) Math.round(x) + textSize.width, getCurrentY());
			}

			// restore transform
			setTransformInternal(originalTransform);
			// The graphics clip saved before narrowing is put back.
			if ((data.getFlags() & TextFlags.CLIP) != 0)
			{
				applyClip(clip);
			}
		}
		// After all items the original viewport transform is reinstated and applied.
		if (previousTransform != null)
		{
			drawState.textTransform = previousTransform;
			setTransformInternal(drawState.userTransform);
		}
	}

	private boolean isFontSupported(String fontName)
	{
		Boolean result = fontSupportCache.get(fontName);
		if (result != null)
			return result;
		result = FontUtils.isSupported(fontName);
		fontSupportCache.put(fontName, result);
		return result;
	}

	private boolean shouldScaleText(MetafileImage header, int mode)
	{
		// False in special mode without a placeable header, otherwise bit 0 of the alignment.
		if (specialMode && !((WmfImage) header).hasPlaceableHeader())
			return false;
		return ((mode & 1) == 1);
	}

	private boolean hasUnderline(int mode)
	{
		// Tests only bit 0 of the alignment; drawStrings uses it to decide whether currentPoint
		// advances after the text.
		return ((mode & 1) == 1);
	}

	// --- Object table methods
	public void setObject(int index, Object object)
	{
		// An index at or past the end grows the table with null slots, so size 2 and index 5 adds
		// nulls at 2 to 4 and the object at 5; an index in range overwrites.
		if (index < 0 || index >= objectTable.size())
		{
			objectTable.ensureCapacity(index + 1);
			for (int i = objectTable.size(); i < index; i++)
			{
				objectTable.add(null);
			}
			objectTable.add(object);
		}
		else
		{
			objectTable.set(index, object);
		}
	}

	Object getObject(int index)
	{
		// Out-of-range handles give null rather than an exception.
		if (index >= 0 && index < objectTable.size())
		{
			return objectTable.get(index);
		}
		return null;
	}

	public ShapeObject getTypedObject(int index) throws FormatException
	{
		// Entries of other types, empty slots and out-of-range handles all give null.
		Object result = getObject(index);
		return (result instanceof ShapeObject) ? (ShapeObject) result : null;
	}

	public int addObject(Object object)
	{
		// The lowest free slot is reused before the table grows, so the handle returned may be one
		// freed by removeObject.
		for (int i = 0; i < objectTable.size(); i++)
		{
			if (objectTable.get(i) == null)
			{
				objectTable.set(i, object);
				return i;
			}
		}
		objectTable.add(object);
		return objectTable.size() - 1;
	}

	public void selectObject(int index)
	{
		Object drawObject = null;
		// negative handles select default objects
		if (index < 0)
		{
			// Clearing the sign bit turns a stock handle into an index into defaultObjects.
			index &= 0x7fffffff;
			if (index < defaultObjects.length)
			{
				drawObject = defaultObjects[index];
			}
		}
		else if (index < objectTable.size())
		{
			drawObject = objectTable.get(index);
		}
		else
		{
			// empty object
			return;
		}

		// Handles of empty slots or null stock entries change nothing.
		if (drawObject == null)
			return;

		// assign draw brush/pens
		if (drawObject instanceof PenObject)
		{
			drawState.pen = (PenObject) drawObject;
			// Only the pen caches are invalidated, so an applied fill setup survives a pen change.
			if (paintMode == 1 || paintMode == 5)
			{
				paintMode = 0;
			}
		}
		else if (drawObject instanceof BrushObject)
		{
			drawState.brush = (BrushObject) drawObject;
			// A brush change likewise invalidates only the fill cache.
			if (paintMode == 2)
			{
				paintMode = 0;
			}
		}
		else if (drawObject instanceof FontSpec)
		{
			drawState.font = (FontSpec) drawObject;
			fontMode = 0;
		}
		else if (drawObject instanceof ShapeObject)
		{
			// set new clip
			setClipShape((ShapeObject) drawObject);
		}
	}

	public void removeObject(int index)
	{
		// Freeing sets the slot to null instead of removing it, so other handles keep their
		// indexes.
		if (index < 0 || index >= objectTable.size())
		{
			return;
		}
		objectTable.set(index, null);
	}

	// --- internal methods

	private void setCurrentPoint(int x, int y)
	{
		currentPoint.move(x, y);
	}

	private int getCurrentX()
	{
		return currentPoint.x;
	}

	private int getCurrentY()
	{
		return currentPoint.y;
	}

	private void ensurePenState()
	{
		// Reapplies the pen only when paintMode is not already 1; applyRenderingHints follows, so
		// pen strokes use the rendering mode's composite.
		if (paintMode == 1)
			return;
		paintMode = 0x01;
		if (drawState.pen != null)
		{
			drawState.pen.apply(this);
		}
		applyRenderingHints();
	}

	private void ensureStrokeState()
	{
		// Like ensurePenState but cached as mode 5 and followed by resetRenderingHints, which
		// leaves SrcOver in place.
		if (paintMode == 5)
			return;
		paintMode = 0x05;
		if (drawState.pen != null)
		{
			drawState.pen.apply(this);
		}
		resetRenderingHints();
	}

	private void ensureFillState()
	{
		// Brush setup is cached as mode 2, followed by the mode's composite and hints.
		if (paintMode == 2)
			return;

		paintMode = 0x02;

		// fill paint
		if (drawState.brush != null)
		{
			drawState.brush.apply(this);
		}
		applyRenderingHints();
	}

	private void ensureTextPaint()
	{
		// Only the paint is set; a null stroke color leaves the previous paint in place while the
		// cache still reads 4.
		if (paintMode == 4)
			return;
		paintMode = 4;
		if (drawState.strokePaint != null)
		{
			graphics.setPaint(drawState.strokePaint);
		}
	}

	private void ensureFillPaint()
	{
		if (paintMode == 3)
			return;
		paintMode = 3;
		if (drawState.fillPaint != null)
		{
			graphics.setPaint(drawState.fillPaint);
		}
	}

	private void applyFontState(int mode)
	{
		applyFont(mode, drawState.font);
	}

	private void applyFont(int mode, FontSpec font)
	{
		// Mode 1 is cached as 2 and every other mode as 1, so switching between them reapplies the
		// font; hints follow because they depend on the font's antialias flags.
		int fontNdx = (mode == 1) ? 2 : 1;
		if (fontMode == fontNdx)
			return;
		fontMode = fontNdx;
		if (font != null)
		{
			font.applyTo(this, mode);
		}
		applyRenderingHints();
	}

	private void setTransformInternal(AffineTransform transform)
	{
		// Keeps three transforms in step: userTransform as given (null means identity),
		// drawState.transform with the viewport textTransform applied after it, and the graphics
		// transform with deviceTransform applied last. The device clip depends on the transform,
		// so it is dropped and rebuilt.
		if (transform == null)
		{
			transform = new AffineTransform();
		}
		drawState.userTransform = transform;
		AffineTransform transform2 = (AffineTransform) transform.clone();
		if (drawState.textTransform != null)
		{
			transform2.preConcatenate(drawState.textTransform);
		}
		drawState.transform = new AffineTransform(transform2);
		if (deviceTransform != null)
		{
			transform2.preConcatenate(deviceTransform);
		}
		graphics.setTransform(transform2);
		drawState.clipDevice = null; // clip maybe changes
		updateClipCache();
	}

	protected void reapplyTransform()
	{
		setTransformInternal(drawState.userTransform);
	}

	// Update canvas transform based on window/viewport rects and map mode
	private void updateViewport()
	{
		// Mode 1 is one to one, modes 2 to 6 scale unitWidth and unitHeight by fixed divisors with
		// y inverted, and modes 7 and 8 use target size over source size; unknown modes leave the
		// transform unchanged.
		double denWidth = 0;
		double denHeight = 0;
		double mmWidth = 25.4;
		double mmHeight = 25.4;
		double scaleX = 0;
		double scaleY = 0;

		switch (drawState.mapMode)
		{
			case 1:
				scaleX = scaleY = 1;
				break;
			case 2:
				scaleX = unitWidth / 10;
				scaleY = -unitHeight / 10; // Y-axis inverted
				break;
			case 3:
				scaleX = unitWidth / 100;
				scaleY = -unitHeight / 100; // Y-axis inverted
				break;
			case 4:
				scaleX = unitWidth * mmWidth / 100;
				scaleY = -unitHeight * mmHeight / 100;
				break;
			case 5:
				scaleX = unitWidth * mmWidth / 1000;
				scaleY = -unitHeight * mmHeight / 1000;
				break;
			case 6:
				scaleX = unitWidth * mmWidth / 1440;
				scaleY = -unitHeight * mmHeight / 1440;
				break;
			case 7:
			case 8:
				// A target 500 wide over a source 1000 wide gives scaleX 0.5.
				scaleX = drawState.targetRect.getWidth() / drawState.sourceRect.getWidth();
				scaleY = drawState.targetRect.getHeight() / drawState.sourceRect.getHeight();
				break;
			default:
				// ignore unknown types
				return;
		}

		// create transform to place and scale
		AffineTransform transform = AffineTransform.getTranslateInstance(
				-drawState.sourceRect.x * scaleX + drawState.targetRect.x,
				-drawState.sourceRect.y * scaleY + drawState.targetRect.y);
		// The scale acts before the translation, so source x 100 with scale 0.5 and target x 10
		// gives a shift of -100*0.5+10 = -40 and lands source x 100 on target x 10.
		transform.scale(scaleX, scaleY);
		// Stored as textTransform, which setTransformInternal places between userTransform and
		// deviceTransform.
		drawState.textTransform = transform;
		// do update
		reapplyTransform();
	}

	private void setClipInternal(Shape clipShape)
	{
		// Both cached forms are cleared so updateClipCache recombines with the clip manager and
		// remaps through the current transform.
		drawState.clipDevice = null; // change to recreate
		drawState.clipCombined = null;
		drawState.clipShape = clipShape;
		updateClipCache();
	}

	void applyClip(Shape clip)
	{
		if (clip == null)
		{
			graphics.setClip(null);
		}
		else
		{
			// A clip that simplifies to a Rectangle2D.Double at least as large in both sizes as
			// the bounds of a new PathData clears the clip entirely; smaller rectangles are
			// applied in simplified form and other shapes as they are.
			Shape simple = GraphicsUtils.simplifyToRectangle(clip);
			if (simple instanceof Rectangle2D.Double)
			{
				Rectangle bounds = new PathData().getBounds();
				if (((Rectangle2D.Double) simple).getWidth() >= bounds.width
						&& ((Rectangle2D.Double) simple).getHeight() >= bounds.height)
				{
					// full clip reset
					graphics.setClip(null); // full reset
				}
				else
				{
					// update simple clip
					graphics.setClip(simple); // simplified
				}
			}
			else
			{
				graphics.setClip(clip);
			}
		}
	}

	private void updateClipCache()
	{
		// apply combined clip
		if (drawState.clipDevice == null
				&& (clipManager.getClip() != null || drawState.clipShape != null))
		{
			// The combined clip is clipShape intersected with the clip manager's clip, or
			// whichever of the two exists, and stays cached until setClipInternal clears it.
			if (drawState.clipCombined == null)
			{
				if (clipManager.getClip() != null)
				{
					// combine with pending clip
					if (drawState.clipShape != null)
					{
						Area area = new Area(drawState.clipShape);
						area.intersect(new Area(clipManager.getClip()));
						drawState.clipCombined = area;
					}
					else
					{
						drawState.clipCombined = clipManager.getClip();
					}
				}
				else
				{
					drawState.clipCombined = drawState.clipShape;
				}
			}

			// apply transformed clip
			if (drawState.transform != null)
			{
				// clipShape lives in the space produced by drawState.transform while the graphics
				// applies that transform itself, so the clip is mapped back by the inverse; a
				// singular transform uses the combined clip unmapped.
				try
				{
					AffineTransform tr = drawState.transform.createInverse();
					drawState.clipDevice = tr.createTransformedShape(drawState.clipCombined);
				}
				catch (NoninvertibleTransformException e)
				{
					drawState.clipDevice = drawState.clipCombined;
				}
			}
			else
			{
				drawState.clipDevice = drawState.clipCombined;
			}
			// The result is cached in clipDevice, so later calls without a clip or transform
			// change just reapply it, clearing the clip when it is null.
			applyClip(drawState.clipDevice);
		}
		else
			applyClip(drawState.clipDevice);
	}

	private void fillShape(Shape outline)
	{
		// Fills under deviceTransform times drawState.transform, the same product
		// setTransformInternal installs, and restores the previous graphics transform even if the
		// fill throws.
		AffineTransform base = (drawState.transform != null) ? drawState.transform : new AffineTransform();
		AffineTransform transform = new AffineTransform(deviceTransform);
		transform.concatenate(base);
		AffineTransform oldTransform = graphics.getTransform();
		try
		{
			graphics.setTransform(transform);
			graphics.fill(outline);
		}
		finally
		{
			graphics.setTransform(oldTransform);
		}
	}

	private void drawShape(Shape outline)
	{
		// Pen setup comes first; drawState.pen must be non-null. Cosmetic pens draw in logical
		// coordinates under the graphics transform, while other outlines are mapped to device
		// space and drawn under deviceTransform only, so width ignores world and viewport scaling.
		ensurePenState();
		if (drawState.pen.isCosmetic())
		{
			graphics.draw(outline);
		}
		else
		{
			AffineTransform base = (drawState.transform != null) ? drawState.transform : new AffineTransform();
			boolean flip = (base.getType() & AffineTransform.TYPE_FLIP) != 0;
			// Under a flipping transform a Rectangle is re-anchored at its opposite edge with
			// negated size, so x 10 and width 20 with a negative x scale become x 30 and width
			// -20.
			if (flip && outline instanceof Rectangle)
			{
				Rectangle rect = (Rectangle) ((Rectangle) outline).clone();
				if (base.getScaleX() < 0)
				{
					rect.x += rect.width;
					rect.width = -rect.width;
				}
				if (base.getScaleY() < 0)
				{
					rect.y += rect.height;
					rect.height = -rect.height;
				}
				outline = rect;
			}
			outline = base.createTransformedShape(outline);

			// draw shape with base transform to get correct stroke position
			AffineTransform oldTransform = graphics.getTransform();
			graphics.setTransform(deviceTransform);
			graphics.draw(outline);
			graphics.setTransform(oldTransform);
		}
	}

	public void setTextOffset(int offsetX, int offsetY)
	{
		drawState.offsetX = offsetX;
		drawState.offsetY = offsetY;
	}

	private void keepAspectRatio()
	{
		// Only map mode 7 is adjusted: the target shrinks to the smaller of the two scale
		// magnitudes and keeps each axis's sign. Source 1000x500 with target 400x-400 gives 0.4
		// and 0.8, so the target becomes 400 by -199, as adding 0.5 and casting truncates toward
		// zero.
		if (drawState.mapMode != 7)
			return;

		double scaleX = drawState.targetRect.getWidth() / (double) drawState.sourceRect.getWidth();
		double scaleY = drawState.targetRect.getHeight() / (double) drawState.sourceRect.getHeight();
		double scaleSignX = signum(scaleX);
		double scaleSignY = signum(scaleY);
		scaleX = Math.abs(scaleX);
		scaleY = Math.abs(scaleY);
		double scale = Math.min(scaleX, scaleY);

		drawState.targetRect.setSize((int) (drawState.sourceRect.width * scale * scaleSignX + 0.5),
				(int) (drawState.sourceRect.height * scale * scaleSignY + 0.5));
	}

	private void scaleRect(Rectangle rect, int px, int qx, int py, int qy)
	{
		// Width 300 with 2/3 gives 200 and height 100 with 1/3 gives 33, each rounded by adding
		// 0.5 before truncation.
		Dimension size = rect.getSize();
		// calculate and round new values
		rect.setSize((int) (size.getWidth() * px / qx + 0.5), (int) (size.getHeight() * py / qy + 0.5));
	}

	public final String decodeString(int encoding, byte[] source)
	{
		// The index selects an entry of fontEncodings, which may come from a rendering hint.
		return fontEncodings.getEncoding(encoding).decode(source);
	}

	public final Color mapColor(Color color)
	{
		return renderingHintsMap.map(color);
	}

	private GlyphVector createGlyphsFromBytes(byte[] textRecord)
	{
		// Each byte pair is a little-endian 16-bit glyph code, so bytes 0x34 then 0x12 give
		// 0x1234, and an odd trailing byte is ignored; the state font's main font is used, not the
		// one set on the graphics.
		int[] codes = new int[textRecord.length / 2];
		// fill codes
		for (int i = 0; i < codes.length; i++)
		{
			codes[i] = ((int) textRecord[i * 2 + 1] & 0xff) << 8 | ((int) textRecord[i * 2] & 0xff);
		}
		return drawState.font.getFont().createGlyphVector(graphics.getFontRenderContext(), codes);
	}

	public boolean needsFillReset()
	{
		// False only when the brush is a ColorObject whose color equals the pen's color, or when
		// there is no pen color and the brush color is null; every other brush needs a reset.
		boolean needsReset = true;
		BrushObject brush = drawState.brush;
		if (brush instanceof ColorObject)
		{
			if (drawState.pen != null && drawState.pen.getColor() != null)
			{
				needsReset = !drawState.pen.getColor().equals(((ColorObject) brush).getColor());
			}
			else
			{
				Color brushColor = ((ColorObject) brush).getColor();
				needsReset = brushColor != null;
			}
		}
		return needsReset;
	}

	// setters/getters

	public Graphics2D getGraphics()
	{
		return graphics;
	}

	public Canvas getDevice()
	{
		return device;
	}

	public DecodeResult getState()
	{
		// The live working state is returned, so changes through it affect drawing directly.
		return drawState;
	}

	public void setUnitWidth(double unitWidth)
	{
		// Read only when updateViewport next runs.
		this.unitWidth = unitWidth;
	}

	public void setUnitHeight(double unitHeight)
	{
		this.unitHeight = unitHeight;
	}

	public Dimension getSourceSize()
	{
		return sourceSize;
	}

	public void setSourceSizeField(Dimension sourceSize)
	{
		// Sets only the field, used by later setScaleMode calls and clip combines; setSourceSize
		// instead resizes the source rectangle and rebuilds the viewport.
		this.sourceSize = sourceSize;
	}

	public Dimension getTargetSize()
	{
		return targetSize;
	}

	public void setTargetSizeField(Dimension targetSize)
	{
		// Sets only the field, read by setScaleMode for map mode 7.
		this.targetSize = targetSize;
	}

	public boolean isSpecialMode()
	{
		return specialMode;
	}

	public void setSpecialMode(boolean specialMode)
	{
		this.specialMode = specialMode;
	}

	public float getStrokeScale()
	{
		return strokeScale;
	}

	public void setStrokeScaleField(float strokeScale)
	{
		this.strokeScale = strokeScale;
	}
	
	public void setFontResolvers(Collection<Record> records)
	{
		// The collection is kept as given and read by resolveFontName for each font replacement.
		this.fontResolvers = records;
	}
}
