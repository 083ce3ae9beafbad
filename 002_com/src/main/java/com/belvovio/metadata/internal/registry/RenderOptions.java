/*
 * Keeps the drawing state used while playing back recorded graphics objects: pen, brush, font,
 * palette and colour-space references, colours, line and text settings, window and viewport
 * rectangles, and the base and transform matrices, plus a stack of saved snapshots. Each object
 * reference is paired with a lazily built cache. Setting a reference clears its cache, and the
 * matching getter rebuilds it from a stock entry through resolveStockObject or from the object
 * table. Part of the state lives in the host and is reached through delegating accessors.
 * saveState pushes a RenderState snapshot and restoreState pops back to one, writing it through
 * the same setters, so an object table must be set before saving or resolving non-stock
 * references.
 */
package com.belvovio.metadata.internal.registry;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.NodeStack;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.enums.RowGrid;
import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ShaderSource;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ImageHeader;
import com.belvovio.metadata.internal.c.a.s.internal.emf.RawColorTable;
import com.belvovio.metadata.internal.emf.pen.LogPen;
import com.belvovio.metadata.internal.emf.pen.PointL;
import com.belvovio.metadata.internal.emf.pen.ExtLogPen;
import com.belvovio.metadata.internal.c.a.s.internal.emf.TextState;
import com.belvovio.metadata.internal.c.a.s.internal.emf.Report;
import com.belvovio.metadata.internal.emf.pen.BrushStyleRecord;
import com.belvovio.metadata.internal.emf.pen.LogFontRecord;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.TextureBrush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Font2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Graphics;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.AxisElement;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.DibPatternRecord;
import com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.EntryCollection;
import com.belvovio.metadata.internal.c.a.s.internal.metafile.RecordValueBase;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.Operators;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.TableReader;
import com.belvovio.metadata.internal.common.engine.core.internal.fontsubstitution.FontResolver;
import com.belvovio.metadata.internal.c.a.s.internal.options.RenderSettings;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;

/**
* Holds the current drawing state (pen, brush, font, palette, transforms) and a stack of saved states.
* 
*/
public class RenderOptions
{
	/**
	 * Receives the path, clip, viewport, matrix and paint state that the host accessors delegate
	 * to; it is assigned only in the constructor.
	 */
	private ResourceState host;
	/**
	 * Drawing target; getEffectiveMatrix takes its transform directly when it is a Canvas.
	 */
	private Object surface;
	protected ImageSize cachedTransform = new ImageSize();
	protected ImageSize baseTransform = new ImageSize();
	protected float originX;
	protected float originY;
	private Matrix transformMatrix = new Matrix();
	private Matrix baseMatrix = new Matrix();
	/**
	 * Snapshots pushed by saveState and popped by restoreState; its size is what
	 * getSavedStateCount reports.
	 */
	private NodeStack<RenderState> savedStates = new NodeStack<RenderState>();
	private GraphicsPath clipPath;
	private GraphicsPath clipRegion;
	private PathData currentPath = null;
	private ObjectTable objectTable;
	/**
	 * The stroke and fill colour setters copy into these instances instead of replacing them, so
	 * the same objects live for the whole life of this state and getters hand out the live values.
	 */
	private ColorValue strokeColor = ColorValue.white().toNative();
	private ColorValue fillColor = ColorValue.black().toNative();
	/**
	 * Each reference field is paired with a cache field below; a reference setter clears its
	 * cache. The getters test only the low 32 bits for zero, so 0x100000000L also counts as zero.
	 */
	private long paletteRef = 0;
	private long colorSpaceRef = 0;
	/**
	 * Its low 32 bits are non-zero, so getBrush skips the zero default for it; cast to int it is
	 * -2147483643, a resolveStockObject case that returns null.
	 */
	private long brushRef = 2147483653L;
	private long penRef = 0;
	private long fontRef = 0;
	private EntryCollection paletteCache = null;
	private Object colorSpaceCache = null;
	private com.belvovio.metadata.internal.c.a.s.internal.brush.Brush brushCache = null;
	private Brush2 penCache = null;
	private Font2 fontCache = null;
	private IntPoint clipBounds = new IntPoint();
	private IntPoint fillBounds = new IntPoint();
	private int lineCap;
	private int lineJoin;
	private long dashOffset = 0;
	private long lineWidth;
	private float miterLimit = 10f;
	private long textSize;
	private int textFlags = 13;
	private int textAlign;
	private Rectangle2 windowRect = new Rectangle2();
	private Rectangle2 viewportRect = new Rectangle2();
	private long shadowDistance;
	/**
	 * Starts at 1, the updateUnitTransform case that scales by 1 on both axes.
	 */
	private long unitMode = 1;
	private long documentWidth;
	private long documentHeight;
	private IntPoint textBounds = new IntPoint();
	private TextState textState;
	private long charSpacing;
	private PointL drawingContext;
	private TableReader contextListener;

	public boolean isOpaque = false;
	/**
	 * Set by the setters of the transform, base matrix, host path and host clip; this class only
	 * ever sets it to true.
	 */
	public boolean isDirty;

	/**
	 * Changed only through setCurrentLayer, which also notifies the context listener.
	 */
	private Bitmap currentLayer = null;

	public RenderOptions(ResourceState host)
	{
		this.host = host;
		// The listener is built from this object and the host; setContextListener and restoreState
		// can later replace it, null included.
		contextListener = new TableReader(this, host);
	}

	/**
	* Sets the surface.
	* 
	*/
	public final void setSurface(Object value)
	{
		// Rejecting null here means getSurface's check can only fail before the first successful
		// set.
		if (value == null) throw new ArgumentNullException("surface");
		this.surface = value;
	}

	/**
	* Gets the surface.
	* 
	*/
	@SuppressWarnings("unchecked")
	public final <TSurface> TSurface getSurface()
	{
		if (surface == null) throw new InvalidOperationException();
		// The cast is unchecked, so a wrong surface type shows up as a ClassCastException where
		// the caller assigns the result, not here.
		return (TSurface)this.surface;
	}

	/**
	* Gets the effective matrix.
	* 
	*/
	public Matrix getEffectiveMatrix()
	{
		// A Canvas surface supplies its own transform; any other surface falls back to the base
		// and transform matrices combined.
		if (Operators.is(surface, Canvas.class))
			return ((Canvas) getSurface()).getTransform();
		return getCombinedMatrix();
	}

	/**
	* Gets the palette ref.
	* 
	*/
	public final long getPaletteRef()
	{
		return paletteRef;
	}

	/**
	* Sets the palette ref.
	* 
	*/
	public final void setPaletteRef(long value)
	{
		paletteRef = value;
		// Clearing the cache makes the next getPalette rebuild from the new reference instead of
		// returning the old palette.
		paletteCache = null;
	}

	/**
	* Gets the color space ref.
	* 
	*/
	public final long getColorSpaceRef()
	{
		return colorSpaceRef;
	}

	/**
	* Sets the color space ref.
	* 
	*/
	public final void setColorSpaceRef(long value)
	{
		colorSpaceRef = value;
		colorSpaceCache = null;
	}

	/**
	* Gets the brush ref.
	* 
	*/
	public final long getBrushRef()
	{
		return brushRef;
	}

	/**
	* Sets the brush ref.
	* 
	*/
	public final void setBrushRef(long value)
	{
		brushRef = value;
		brushCache = null;
	}

	/**
	* Gets the pen ref.
	* 
	*/
	public final long getPenRef()
	{
		return penRef;
	}

	/**
	* Sets the pen ref.
	* 
	*/
	public final void setPenRef(long value)
	{
		penRef = value;
		// Because this clears the cache, restoreState calls setPenRef before setPen; the reverse
		// order would throw away the restored pen.
		penCache = null;
	}

	/**
	* Gets the font ref.
	* 
	*/
	public final long getFontRef()
	{
		return fontRef;
	}

	/**
	* Sets the font ref.
	* 
	*/
	public final void setFontRef(long value)
	{
		fontRef = value;
		fontCache = null;
	}

	/**
	* Gets the pen.
	* 
	*/
	public final Brush2 getPen()
	{
		if (penCache == null)
		{
			// A zero reference falls back to stock entry 2147483655L; cast to int that is
			// -2147483641, which resolveStockObject turns into a black Brush2 scaled to the
			// current matrix.
			if ((getPenRef() & 0xFFFFFFFFL) == 0)
				penCache = (Brush2) resolveStockObject(2147483655L);
			else if (EnumHelper.isDefined(Operators.getTypeInfo(RowGrid.class), getPenRef()))
				penCache = Operators.castTo(resolveStockObject(getPenRef() & 0xFFFFFFFFL), Brush2.class);
			else
			{
				// References that are not RowGrid values are looked up in the object table; only
				// ExtLogPen and LogPen records build a pen, each given this state, and any other
				// object throws ArgumentException.
				RecordValueBase o = getObjectTable().getObject(getPenRef());
				if (Operators.is(o, ExtLogPen.class))
					penCache = ((ExtLogPen) o).createPen(this);
				else if (Operators.is(o, LogPen.class))
					penCache = ((LogPen) o).createPen(this);
				else
					throw new ArgumentException("Unknown pen type. Object:" + o);
			}
		}
		return penCache;
	}

	/**
	* Sets the pen.
	* 
	*/
	public final void setPen(Brush2 value)
	{
		// Replaces only the cache and leaves the reference alone, so a later setPenRef discards
		// this pen.
		penCache = value;
	}

	/**
	* Gets the brush.
	* 
	*/
	public final com.belvovio.metadata.internal.c.a.s.internal.brush.Brush getBrush()
	{
		if (brushCache == null)
		{
			// A zero reference falls back to 2147483652L, which as an int is -2147483644 and
			// yields a black Graphics. A stock case that returns null leaves the cache empty, so
			// the next call resolves again.
			if ((getBrushRef() & 0xFFFFFFFFL) == 0)
				brushCache = (com.belvovio.metadata.internal.c.a.s.internal.brush.Brush) resolveStockObject(2147483652L);
			else if (EnumHelper.isDefined(Operators.getTypeInfo(RowGrid.class), getBrushRef()))
				brushCache = Operators.castTo(resolveStockObject(getBrushRef() & 0xFFFFFFFFL),
						com.belvovio.metadata.internal.c.a.s.internal.brush.Brush.class);
			else
			{
				RecordValueBase o = getObjectTable().getObject(getBrushRef());

				if (Operators.is(o, BrushStyleRecord.class))
					brushCache = ((BrushStyleRecord) o).createBrush(this);
				else if (Operators.is(o, ShaderSource.class))
				{
					// The ShaderSource is turned into a bitmap using the current palette, so this
					// may also trigger getPalette's object-table lookup.
					TextureBrush brush = new TextureBrush(((ShaderSource) o).toBitmap(getPalette()));
					Matrix tempBrushMatrix = getCombinedMatrix().copy();
					// The brush's transform is reset to an identity matrix whatever the current
					// world transform is; working on a copy leaves this object's matrices
					// untouched.
					tempBrushMatrix.setIdentity();
					brush.resetTransform(tempBrushMatrix);
					brushCache = brush;
				}
				else
					throw new ArgumentException("Unknown brush type. Object:" + o);
			}
		}
		return brushCache;
	}

	/**
	* Sets the brush.
	* 
	*/
	public final void setBrush(com.belvovio.metadata.internal.c.a.s.internal.brush.Brush value)
	{
		brushCache = value;
	}

	/**
	* Gets the font.
	* 
	*/
	public final Font2 getFont()
	{
		if (fontCache == null)
		{
			// A zero reference falls back to 2147483665L, which as an int is -2147483631 and gives
			// the default family at size 12 with style 0.
			if ((getFontRef() & 0xFFFFFFFFL) == 0)
				fontCache = (Font2) resolveStockObject(2147483665L);
			else if (EnumHelper.isDefined(Operators.getTypeInfo(RowGrid.class), getFontRef()))
				fontCache = Operators.castTo(resolveStockObject(getFontRef() & 0xFFFFFFFFL), Font2.class);
			else
			{
				// Only LogFontRecord is accepted. Unlike pens and brushes, the font is built
				// without being passed this state.
				RecordValueBase o = getObjectTable().getObject(getFontRef());
				if (Operators.is(o, LogFontRecord.class))
					fontCache = ((LogFontRecord) o).toFont();
				else
					throw new ArgumentException("Unknown font type. Object:" + o);
			}
		}
		return fontCache;
	}

	/**
	* Sets the font.
	* 
	*/
	public final void setFont(Font2 value)
	{
		fontCache = value;
	}

	/**
	* Gets the palette.
	* 
	*/
	public final EntryCollection getPalette()
	{
		// Unlike pen, brush and font, a zero reference has no stock default and yields null. A
		// reference missing from the table also returns null without caching, so the lookup
		// repeats on the next call.
		if (paletteCache == null && (getPaletteRef() & 0xFFFFFFFFL) != 0)
		{
			RecordValueBase o = getObjectTable().getObject(getPaletteRef());
			if (o == null) return null;
			if (Operators.is(o, RawColorTable.class))
				paletteCache = EntryCollection.fromColorTable((RawColorTable) o);
			else
				throw new ArgumentException("Unknown palette type. Object:" + o);
		}
		return paletteCache;
	}

	/**
	* Sets the palette.
	* 
	*/
	public final void setPalette(EntryCollection value)
	{
		paletteCache = value;
	}

	/**
	* Gets the color space.
	* 
	*/
	public final Object getColorSpace()
	{
		if (colorSpaceCache == null && (getColorSpaceRef() & 0xFFFFFFFFL) != 0)
		{
			// Same pattern as getPalette, with DibPatternRecord and ImageHeader as the two
			// accepted record types; both are given this state.
			RecordValueBase o = getObjectTable().getObject(getColorSpaceRef());
			if (o == null) return null;
			if (Operators.is(o, DibPatternRecord.class))
				colorSpaceCache = ((DibPatternRecord) o).unsupportedRead(this);
			else if (Operators.is(o, ImageHeader.class))
				colorSpaceCache = ((ImageHeader) o).readValue(this);
			else
				throw new ArgumentException("Unknown color space type. Object:" + o);
		}
		return colorSpaceCache;
	}

	/**
	* Sets the color space.
	* 
	*/
	public final void setColorSpace(Object value)
	{
		colorSpaceCache = value;
	}

	/**
	* Gets the clip path.
	* 
	*/
	public final GraphicsPath getClipPath()
	{
		return clipPath;
	}

	/**
	* Sets the clip path.
	* 
	*/
	public final void setClipPath(GraphicsPath value)
	{
		clipPath = value;
	}

	public final boolean hasClipPath()
	{
		return clipPath != null;
	}

	/**
	* Gets the path region.
	* 
	*/
	public final GraphicsPath getPathRegion()
	{
		return clipRegion;
	}

	/**
	* Sets the path region.
	* 
	*/
	public final void setPathRegion(GraphicsPath value)
	{
		clipRegion = value;
	}

	/**
	* Gets the current path.
	* 
	*/
	public final PathData getCurrentPath()
	{
		return currentPath;
	}

	/**
	* Sets the current path.
	* 
	*/
	public final void setCurrentPath(PathData value)
	{
		currentPath = value;
	}

	/**
	* Gets the object table.
	* 
	*/
	public final ObjectTable getObjectTable()
	{
		return objectTable;
	}

	/**
	* Sets the object table.
	* 
	*/
	public final void setObjectTable(ObjectTable value)
	{
		objectTable = value;
	}

	/**
	* Gets the color of the stroke.
	* 
	*/
	public final ColorValue getStrokeColor()
	{
		return strokeColor;
	}

	/**
	* Sets the color of the stroke.
	* 
	*/
	public final void setStrokeColor(ColorValue value)
	{
		value.copyTo(strokeColor);
	}

	/**
	* Gets the color of the fill.
	* 
	*/
	public final ColorValue getFillColor()
	{
		return fillColor;
	}

	/**
	* Sets the color of the fill.
	* 
	*/
	public final void setFillColor(ColorValue value)
	{
		value.copyTo(fillColor);
	}

	/**
	* Gets the clip bounds.
	* 
	*/
	public final IntPoint getClipBounds()
	{
		return clipBounds;
	}

	/**
	* Sets the clip bounds.
	* 
	*/
	public final void setClipBounds(IntPoint value)
	{
		// Copies into the existing IntPoint, as the other copyTo setters do, so the caller keeps
		// its own instance and a null value fails immediately.
		value.copyTo(clipBounds);
	}

	/**
	* Gets the fill bounds.
	* 
	*/
	public final IntPoint getFillBounds()
	{
		return fillBounds;
	}

	/**
	* Sets the fill bounds.
	* 
	*/
	public final void setFillBounds(IntPoint value)
	{
		value.copyTo(fillBounds);
	}

	/**
	* Gets the line cap.
	* 
	*/
	public final int getLineCap()
	{
		return lineCap;
	}

	/**
	* Sets the line cap.
	* 
	*/
	public final void setLineCap(int value)
	{
		lineCap = value;
	}

	/**
	* Gets the line join.
	* 
	*/
	public final int getLineJoin()
	{
		return lineJoin;
	}

	/**
	* Sets the line join.
	* 
	*/
	public final void setLineJoin(int value)
	{
		lineJoin = value;
	}

	/**
	* Gets the dash offset.
	* 
	*/
	public final long getDashOffset()
	{
		return dashOffset;
	}

	/**
	* Sets the dash offset.
	* 
	*/
	public final void setDashOffset(long value)
	{
		dashOffset = value;
	}

	/**
	* Gets the width of the line.
	* 
	*/
	public final long getLineWidth()
	{
		return lineWidth;
	}

	/**
	* Sets the width of the line.
	* 
	*/
	public final void setLineWidth(long value)
	{
		lineWidth = value;
	}

	/**
	* Gets the miter limit.
	* 
	*/
	public final float getMiterLimit()
	{
		return miterLimit;
	}

	/**
	* Sets the miter limit.
	* 
	*/
	public final void setMiterLimit(float value)
	{
		miterLimit = value;
	}

	/**
	* Gets the size of the text.
	* 
	*/
	public final long getTextSize()
	{
		return textSize;
	}

	/**
	* Sets the size of the text.
	* 
	*/
	public final void setTextSize(long value)
	{
		textSize = value;
	}

	/**
	* Gets the text flags.
	* 
	*/
	public final int getTextFlags()
	{
		return textFlags;
	}

	/**
	* Sets the text flags.
	* 
	*/
	public final void setTextFlags(int value)
	{
		textFlags = value;
	}

	/**
	* Gets the text align.
	* 
	*/
	public final int getTextAlign()
	{
		return textAlign;
	}

	/**
	* Sets the text align.
	* 
	*/
	public final void setTextAlign(int value)
	{
		textAlign = value;
	}

	/**
	* Gets the window rect.
	* 
	*/
	public final Rectangle2 getWindowRect()
	{
		return windowRect;
	}

	/**
	* Sets the window rect.
	* 
	*/
	public final void setWindowRect(Rectangle2 value)
	{
		value.copyTo(windowRect);
	}

	/**
	* Gets the viewport rect.
	* 
	*/
	public final Rectangle2 getViewportRect()
	{
		return viewportRect;
	}

	/**
	* Sets the viewport rect.
	* 
	*/
	public final void setViewportRect(Rectangle2 value)
	{
		value.copyTo(viewportRect);
	}

	/**
	* Gets the shadow distance.
	* 
	*/
	public final long getShadowDistance()
	{
		return shadowDistance;
	}

	/**
	* Sets the shadow distance.
	* 
	*/
	public final void setShadowDistance(long value)
	{
		shadowDistance = value;
	}

	/**
	* Gets the unit mode.
	* 
	*/
	public final long getUnitMode()
	{
		return unitMode;
	}

	/**
	* Sets the unit mode.
	* 
	*/
	public final void setUnitMode(long value)
	{
		unitMode = value;
	}

	/**
	* Gets the document width.
	* 
	*/
	public final long getDocumentWidth()
	{
		return documentWidth;
	}

	/**
	* Sets the document width.
	* 
	*/
	public final void setDocumentWidth(long value)
	{
		documentWidth = value;
	}

	/**
	* Gets the document height.
	* 
	*/
	public final long getDocumentHeight()
	{
		return documentHeight;
	}

	/**
	* Sets the document height.
	* 
	*/
	public final void setDocumentHeight(long value)
	{
		documentHeight = value;
	}

	/**
	* Gets the text bounds.
	* 
	*/
	public final IntPoint getTextBounds()
	{
		return textBounds;
	}

	/**
	* Sets the text bounds.
	* 
	*/
	public final void setTextBounds(IntPoint value)
	{
		value.copyTo(textBounds);
	}

	/**
	* Gets the text state.
	* 
	*/
	public final TextState getTextState()
	{
		return textState;
	}

	/**
	* Sets the text state.
	* 
	*/
	public final void setTextState(TextState value)
	{
		textState = value;
	}

	/**
	* Gets the char spacing.
	* 
	*/
	public final long getCharSpacing()
	{
		return charSpacing;
	}

	/**
	* Sets the char spacing.
	* 
	*/
	public final void setCharSpacing(long value)
	{
		charSpacing = value;
	}

	/**
	* Gets the drawing context.
	* 
	*/
	public final PointL getDrawingContext()
	{
		return drawingContext;
	}

	/**
	* Sets the drawing context.
	* 
	*/
	public final void setDrawingContext(PointL value)
	{
		drawingContext = value;
	}

	/**
	* Gets the current layer.
	* 
	*/
	public final Bitmap getCurrentLayer()
	{
		return currentLayer;
	}

	/**
	* Sets the current layer.
	* 
	*/
	public final void setCurrentLayer(Bitmap value)
	{
		currentLayer = value;
		// The listener, when present, is told of every change, including a change to null.
		if (contextListener != null) contextListener.onLayerChanged(currentLayer);
	}

	/**
	* Gets the context listener.
	* 
	*/
	public final TableReader getContextListener()
	{
		return contextListener;
	}

	/**
	* Sets the context listener.
	* 
	*/
	public final void setContextListener(TableReader value)
	{
		contextListener = value;
	}

	/**
	* Gets the transform matrix.
	* 
	*/
	public final Matrix getTransformMatrix()
	{
		// Returns a copy, so editing the result does not alter this state; setTransformMatrix
		// instead stores the caller's instance itself.
		return transformMatrix.copy();
	}

	/**
	* Sets the transform matrix.
	* 
	*/
	public final void setTransformMatrix(Matrix value)
	{
		transformMatrix = value;
		isDirty = true;
	}

	/**
	* Gets the origin x.
	* 
	*/
	public final float getOriginX()
	{
		return originX;
	}

	/**
	* Sets the origin x.
	* 
	*/
	public final void setOriginX(float value)
	{
		originX = value;
	}

	/**
	* Gets the origin y.
	* 
	*/
	public final float getOriginY()
	{
		return originY;
	}

	/**
	* Sets the origin y.
	* 
	*/
	public final void setOriginY(float value)
	{
		originY = value;
	}

	public final void copyCachedTransform(ImageSize value)
	{
		value.copyTo(cachedTransform);
	}

	public final void copyBaseTransform(ImageSize value)
	{
		value.copyTo(baseTransform);
	}

	/**
	* Gets the host path.
	* 
	*/
	public final PathData getHostPath()
	{
		return host.getPenState();
	}

	/**
	* Sets the host path.
	* 
	*/
	public final void setHostPath(PathData value)
	{
		host.setPenState(value);
		isDirty = true;
	}

	/**
	* Gets the host clip.
	* 
	*/
	public final PathData getHostClip()
	{
		return host.getFillState();
	}

	/**
	* Sets the host clip.
	* 
	*/
	public final void setHostClip(PathData value)
	{
		host.setFillState(value);
		isDirty = true;
	}

	/**
	* Gets the host viewport.
	* 
	*/
	public final Rectangle2 getHostViewport()
	{
		return host.getIdentityMatrix();
	}

	/**
	* Sets the host viewport.
	* 
	*/
	public final void setHostViewport(Rectangle2 value)
	{
		// The host receives a copy, so later changes to the argument do not reach it.
		host.copyIdentityMatrixTo(value.copy());
	}

	public final void pushHostMatrix(Matrix value)
	{
		// Forwards straight to the host without setting isDirty, unlike setHostPath and
		// setHostClip; the same holds for pushHostClip.
		host.setPathState(value);
	}

	/**
	* Gets the base matrix.
	* 
	*/
	public final Matrix getBaseMatrix()
	{
		// Returns the live matrix, so changes made through it bypass setBaseMatrix and do not set
		// isDirty.
		return baseMatrix;
	}

	/**
	* Sets the base matrix.
	* 
	*/
	public final void setBaseMatrix(Matrix value)
	{
		baseMatrix = value;
		isDirty = true;
	}

	public final void pushHostClip(Matrix value)
	{
		host.setStrokeState(value);
	}

	/**
	* Gets the host paint.
	* 
	*/
	public final RenderSettings getHostPaint()
	{
		return host.getResources();
	}

	/**
	* Sets the host paint.
	* 
	*/
	public final void setHostPaint(RenderSettings value)
	{
		host.setResources(value);
	}

	/**
	* Gets the combined matrix.
	* 
	*/
	public final Matrix getCombinedMatrix()
	{
		Matrix matrix = new Matrix();
		// Starts from a new Matrix and multiplies in the base matrix, then the transform matrix,
		// each with order argument 1. The transform arrives through getTransformMatrix, so it is a
		// copy.
		matrix.multiply(getBaseMatrix(), 1);
		matrix.multiply(getTransformMatrix(), 1);
		return matrix;
	}

	/**
	* Gets the saved state count.
	* 
	*/
	public final int getSavedStateCount()
	{
		return savedStates.size();
	}

	/**
	* Creates the stock object for the given reference, or returns null if there is none.
	* 
	*/
	public final Object resolveStockObject(long obj)
	{
		// Stock references arrive as longs of at least 2^31, and the int cast wraps them negative;
		// for example 2147483648L becomes -2147483648, which is why every case is negative.
		// Unmatched values return null.
		switch ((int) obj)
		{
		case -2147483648:
			return new Graphics(ColorValue.white().toNative());
		case -2147483647:
			return new Graphics(ColorValue.fromArgb(255, 192, 192, 192).toNative());
		case -2147483646:
			return new Graphics(ColorValue.fromArgb(255, 128, 128, 128).toNative());
		case -2147483645:
			return new Graphics(ColorValue.fromArgb(255, 64, 64, 64).toNative());
		case -2147483644:
			return new Graphics(ColorValue.black().toNative());
		case -2147483643:
			return null;
		case -2147483642:
		{
			Matrix m = getCombinedMatrix();
			// The pen scale is 2 divided by the summed magnitudes of matrix elements 0 and 3; with
			// both at 2 the scale is 2/4 = 0.5, so the stock pens get thinner as the transform
			// grows.
			float scale = 2f / (MathHelper.abs(m.getElements()[0]) + MathHelper.abs(m.getElements()[3]));
			return new Brush2(ColorValue.white().toNative(), scale);
		}
		case -2147483641:
		{
			Matrix m = getCombinedMatrix();
			float scale = 2f / (MathHelper.abs(m.getElements()[0]) + MathHelper.abs(m.getElements()[3]));
			return new Brush2(ColorValue.black().toNative(), scale);
		}
		case -2147483640:
			return null;
		case -2147483638:
		case -2147483637:
		case -2147483636:
		case -2147483634:
		case -2147483632:
		case -2147483631:
			// Each of these cases creates a new font in the default family at size 12 and style 0;
			// -2147483635 differs only in using style 1.
			return FontResolver.createFont(AxisElement.getDefault().getFamily(), 12F, 0);
		case -2147483635:
			return FontResolver.createFont(AxisElement.getDefault().getFamily(), 12F, 1);
		case -2147483633:
			// A getter that reaches this case propagates the NotSupportedException to its caller.
			throw new NotSupportedException();
		case -2147483630:
			// These two cases return whatever is cached right now, possibly null, without
			// resolving anything.
			return brushCache;
		case -2147483629:
			return penCache;
		default:
			return null;
		}
	}

	public final void resetState()
	{
		// setHostClip marks the state dirty; the viewport is handed over as a copy of EMPTY.
		setHostClip(new PathData());
		setHostViewport(Rectangle2.EMPTY.copy());
	}

	public final void updateUnitTransform()
	{
		float scaleX = 0, scaleY = 0;
		float inchToMillimeterRatio = 25.4f;
		float offsetX = 0f;
		float offsetY = 0f;
		float x, y;

		// Cases 2 to 6 use the origin values as per-unit factors and negate the Y factor, so the Y
		// axis is flipped.
		switch ((int) getUnitMode())
		{
		case 1: // text
			scaleX = 1;
			scaleY = 1;
			break;
		case 2: // low metric
			// Example: originX 96 and originY 96 give scaleX 9.6 and scaleY -9.6.
			scaleX = getOriginX() / 10f;
			scaleY = -getOriginY() / 10f;
			break;
		case 3: // high metric
			scaleX = getOriginX() / 100f;
			scaleY = -getOriginY() / 100f;
			break;
		case 4: // low english
			// Example: originX 10 gives 10 * 25.4 / 100 = 2.54.
			scaleX = getOriginX() * inchToMillimeterRatio / 100f;
			scaleY = -getOriginY() * inchToMillimeterRatio / 100f;
			break;
		case 5: // high english
			scaleX = getOriginX() * inchToMillimeterRatio / 1000f;
			scaleY = -getOriginY() * inchToMillimeterRatio / 1000f;
			break;
		case 6: // twips
			scaleX = getOriginX() * inchToMillimeterRatio / 1440f;
			scaleY = -getOriginY() * inchToMillimeterRatio / 1440f;
			break;
		case 7: // isotropic
		case 8: // anisotropic
			// Each ratio is taken only when both rectangles are non-empty and is 1 otherwise; a
			// window width of 1000 over a viewport width of 500 gives 2. Both modes use
			// independent X and Y ratios.
			x = !getWindowRect().isEmpty() && !getViewportRect().isEmpty() ? (float) getWindowRect().getWidth()
					/ getViewportRect().getWidth() : 1;
			y = !getWindowRect().isEmpty() && !getViewportRect().isEmpty() ? (float) getWindowRect().getHeight()
					/ getViewportRect().getHeight() : 1;
			scaleX = x;
			scaleY = y;
			break;
		default:
			// Unknown modes leave the transform matrix and isDirty unchanged.
			return;
		}

		// Example: viewport x 10, scaleX 2 and window x 5 give offsetX = -20 + 5 = -15.
		offsetX = (-getViewportRect().getX()) * scaleX + getWindowRect().getX();
		offsetY = (-getViewportRect().getY()) * scaleY + getWindowRect().getY();

		Matrix m = new Matrix();
		// align origin
		m.translate(offsetX, offsetY);
		// scale according to unit
		m.scale(scaleX, scaleY);

		// The whole transform is replaced and isDirty is set; any earlier transform is discarded.
		setTransformMatrix(m);
	}

	public final void rejectOperation(Report message)
	{
		// Throws NotSupportedException for every message.
		throw new NotSupportedException();
	}

	/**
	 * Resolves a brush without touching brushCache. Unlike getBrush it has no zero-reference
	 * default and does not reset the texture transform, and an unrecognised object yields null
	 * instead of throwing. The RowGrid test uses the full value, while the stock lookup uses only
	 * the low 32 bits.
	 */
	public final com.belvovio.metadata.internal.c.a.s.internal.brush.Brush resolveBrushRef(long brushRef)
	{
		com.belvovio.metadata.internal.c.a.s.internal.brush.Brush brush = null;
		if (EnumHelper.isDefined(Operators.getTypeInfo(RowGrid.class), brushRef))
			brush = (com.belvovio.metadata.internal.c.a.s.internal.brush.Brush) resolveStockObject(brushRef
					& 0xFFFFFFFFL);
		else
		{
			RecordValueBase o = getObjectTable().getObject(brushRef);
			if (Operators.is(o, BrushStyleRecord.class))
				brush = ((BrushStyleRecord) o).createBrush(this);
			else if (Operators.is(o, ShaderSource.class))
				brush = new TextureBrush(((ShaderSource) o).toBitmap(getPalette()));
		}

		return brush;
	}

	/**
	* Saves the state.
	* 
	*/
	public final void saveState()
	{
		// Create and save state
		RenderState stateToSave = new RenderState();

		// Value-like fields are copied through copy or toNative, so later changes do not alter the
		// snapshot. The current path, text state, drawing context, path region, listener and the
		// resolved objects are stored by reference.
		stateToSave.setCurrentY(getDocumentHeight());
		stateToSave.copyClipPathTo(getStrokeColor().toNative());
		stateToSave.setTextRise(getTextSize());
		stateToSave.setTextMode(getLineCap());
		stateToSave.setAlignment(getLineJoin());
		stateToSave.copyClipTransformTo(getTextBounds().copy());
		stateToSave.setFont(getTextState());
		stateToSave.setBrush(getHostClip().copy());
		stateToSave.copyHostViewportTo(getHostViewport().copy());
		stateToSave.setFillBrush(getCurrentPath());
		stateToSave.setTextX(getShadowDistance());
		stateToSave.setFontId(getCharSpacing());
		stateToSave.setCurrentX(getDocumentWidth());
		stateToSave.setTextY(getUnitMode());
		stateToSave.setMiterLimit(getMiterLimit());
		stateToSave.setWordSpacing(getLineWidth());
		stateToSave.copyWorldTransformTo(getClipBounds().copy());
		stateToSave.setRenderMode(getTextFlags());
		stateToSave.setOriginY(getColorSpaceRef());
		stateToSave.setOriginX(getPaletteRef());
		stateToSave.setSaveCount(getPenRef());
		stateToSave.setSavedDepth(getBrushRef());
		stateToSave.setObjectId(getFontRef());
		// Calling these getters forces the pen, brush, font, palette and colour-space caches to be
		// built, so saving can throw the same ArgumentException those getters raise for unknown
		// records.
		stateToSave.setPen(getPen());
		stateToSave.setPaintContext(getBrush());
		stateToSave.setPaint(getFont());
		stateToSave.setImageContext(getPalette());
		stateToSave.setUserData(getColorSpace());
		stateToSave.setClipRegion(getPathRegion());
		stateToSave.setLineCap(getTextAlign());
		stateToSave.setCharSpacing(getDashOffset());
		stateToSave.copyClipPathSavedTo(getFillColor().toNative());
		stateToSave.setColorSpace(getDrawingContext());
		stateToSave.copyTextMatrixTo(getWindowRect().copy());
		stateToSave.copyLineMatrixTo(getViewportRect().copy());
		stateToSave.setFontState(getBaseMatrix().copy());
		stateToSave.setOutlineStyle(getTransformMatrix().copy());
		// The table is copied so restoreState can compare the objects behind the saved pen and
		// brush references with the ones in the table at restore time.
		stateToSave.setObjectTable(getObjectTable().copyTable());
		stateToSave.setClipper(getContextListener());

		// Store saved state
		savedStates.push(stateToSave);
	}

	/**
	* Restores the state.
	* 
	* @param savedDc ID of the saved state to restore.
	*/
	public final void restoreState(int savedDc)
	{
		RenderState state = null;
		// A non-negative savedDc is an absolute depth. States are popped until savedDc remain, and
		// the last one popped, at index savedDc, is restored; with 3 saved and savedDc 1, two are
		// popped and the second-pushed state comes back.
		if (savedDc >= 0)
		{
			// A depth equal to or above the count throws, so savedDc 0 on an empty stack throws
			// too.
			if (getSavedStateCount() <= savedDc)
				throw new ArgumentException("savedDc greater than number of elements in the stack");

			while (getSavedStateCount() > savedDc)
			{
				state = savedStates.pop();
			}
		}
		else if (savedDc < 0)
		{
			// A negative value counts back from the top: -1 pops one state, and -2 pops two and
			// restores the second one popped. Popping stops early when the stack runs out, and
			// nothing is restored if no state was popped.
			while (savedDc < 0 && getSavedStateCount() > 0)
			{
				state = savedStates.pop();
				savedDc++;
			}
		}

		if (state != null)
		{
			// Retrieve saved state
			setDocumentHeight(state.getCurrentY());
			setStrokeColor(state.getClipPath().toNative());
			setTextSize(state.getTextRise());
			setLineCap(state.getTextMode());
			setLineJoin(state.getAlignment());
			setTextBounds(state.getClipTransform().copy());
			setTextState(state.getFont());
			setHostClip(state.getBrush().copy());
			setHostViewport(state.getHostViewport());
			setCurrentPath(state.getFillBrush());
			setShadowDistance(state.getTextX());
			setCharSpacing(state.getFontId());
			setDocumentWidth(state.getCurrentX());
			setUnitMode(state.getTextY());
			setMiterLimit(state.getMiterLimit());
			setLineWidth(state.getWordSpacing());
			setClipBounds(state.getWorldTransform().copy());
			setTextFlags(state.getRenderMode());

			// The saved pen comes back only when the snapshot table's object for the saved
			// reference equals the one in the current table. If it is missing from the snapshot or
			// differs now, the current pen reference and cache stay as they are.
			RecordValueBase currentPenGradient = getObjectTable().getObject(state.getSaveCount());
			RecordValueBase intialPenGradient = state.getObjectTable().getObject(state.getSaveCount());

			if (intialPenGradient != null && intialPenGradient.equals(currentPenGradient))
			{
				setPenRef(state.getSaveCount());
				setPen(state.getPen());
			}

			// Same comparison for the brush, using the saved brush reference in both tables.
			RecordValueBase currentBrushGradient = getObjectTable().getObject(state.getSavedDepth());
			RecordValueBase intialBrushGradient = state.getObjectTable().getObject(state.getSavedDepth());

			if (intialBrushGradient != null && intialBrushGradient.equals(currentBrushGradient))
			{
				setBrushRef(state.getSavedDepth());
				setBrush(state.getPaintContext());
			}

			// Colour space, palette and font are restored unconditionally; each reference setter
			// clears its cache, and the set call that follows reinstalls the snapshot object.
			setColorSpaceRef(state.getOriginY());
			setPaletteRef(state.getOriginX());
			setFontRef(state.getObjectId());

			setFont(state.getPaint());

			setPalette(state.getImageContext());

			setColorSpace(state.getUserData());

			setPathRegion(state.getClipRegion());
			setTextAlign(state.getLineCap());
			setDashOffset(state.getCharSpacing());
			
			setFillColor(state.getClipPathSaved().toNative());
			setDrawingContext(state.getColorSpace());
			setWindowRect(state.getTextMatrix().copy());
			setViewportRect(state.getLineMatrix().copy());
			// Both setters mark the state dirty and store the copies made here, so the snapshot's
			// matrices stay separate from the live ones.
			setBaseMatrix(state.getFontState().copy());
			setTransformMatrix(state.getOutlineStyle().copy());

			// Restores the listener saved with the snapshot, which may not be the one the
			// constructor created.
			setContextListener(state.getClipper());
		}
	}
};
