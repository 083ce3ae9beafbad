/*
 * Holds the drawing state that a renderer subclass drives through RenderSurface calls: the
 * plotting window (startPoint/endPoint), fit and zoom factors, the pen set and palette, the
 * current fill brush, a per-index texture cache, text flags and path data. Setters such as
 * drawCurve, setBlend, setColorBlend, drawDashed and setStyle rewrite the window, zoom or pens and
 * then null cachedState, so a later setPathData cannot restore stale path data. drawCurve ends by
 * calling applyZoom, which rescales pen weights, dash length and label size by the ratio of the
 * new window diagonal to the old one. drawImage fills the texture cache that setPixel reads when
 * choosing a brush. applyFontState copies the chosen pen and fill images into a FontMetrics2.
 * Subclasses supply the transform, the font name, the scale and figure closing.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage;
import com.belvovio.metadata.internal.c.a.cd.internal.font.FontMetrics2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.BitRowConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.TransformMatrix;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.GraphicsState;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.Palette;
import com.belvovio.metadata.internal.c.a.cd.system.EnumExtensions;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericDictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * Generic over the node type kept in nodes and parent and the item type kept in subItems; neither
 * type is inspected here.
 */
public abstract class HpglCanvas<TNode, TItem> implements RenderSurface
{
	//Field
	private RenderContext2 device;

	/**
	 * Below 2, updateScaling defaults the window to (0,0)-(width,height). At 2 or more it uses
	 * (0,height)-(width,0), and setLayoutMode sets fitScaleY to -1. Below -1, drawCurve returns
	 * without change.
	 */
	public int layoutMode = 0;

	/**
	 * Source rectangle saved by setBlend and setColorBlend from the four shader values;
	 * setClosed(false) resets it to an all-zero rectangle.
	 */
	public RectangleF2 clipRect = new RectangleF2();

	/**
	 * Rebuilt by updateScaling from width and height divided by the fit scales; setOffsets
	 * intersects bounds with it.
	 */
	public RectangleF2 viewport = new RectangleF2();

	/**
	 * Window corners; getFillPaint builds a signed rectangle from them and getFontSize their
	 * diagonal.
	 */
	public FloatPoint startPoint = new FloatPoint();

	public FloatPoint endPoint = new FloatPoint();

	/**
	 * Set by updateScaling to pivot shifted up by height; labelAnchorEnd is pivot shifted right by
	 * width.
	 */
	public FloatPoint labelAnchor = new FloatPoint();

	public FloatPoint labelAnchorEnd = new FloatPoint();

	/**
	 * Returned by getStrokePaint; written by setFillPaint and setOffsets.
	 */
	RectangleF2 bounds = new RectangleF2();

	protected Matrix2 pathBuffer = new Matrix2();
	TNode parent;
	/**
	 * Last shader applied by setBlend (as a copy) or setColorBlend (the caller's instance); nulled
	 * by setClosed(false).
	 */
	ColorBlend currentStyle;
	/**
	 * Pen table of weights and control-point images per pen index; getCurveTension refreshes its
	 * points from the pen palette before returning it.
	 */
	CurveTension penSet;
	/**
	 * Created once per initialize; setPixel falls back to it when a texture is absent or marked
	 * solid.
	 */
	SolidBrush defaultElement;
	Brush currentElement;
	/**
	 * drawMode and penIndex are set together by translate and read by applyFontState.
	 */
	int drawMode = 0;
	int penIndex = 0;

	/**
	 * Texture brushes keyed by index: drawImage fills it and setPixel reads it for one fill type.
	 */
	protected IGenericDictionary<Integer, TextureBrush> elements = new Dictionary<>();
	FloatPoint origin = new FloatPoint();

	DashStyle state;
	/**
	 * Copy of the previous path data kept by setPathData for a style-99 request; most
	 * state-changing setters null it.
	 */
	public DashStyle cachedState;
	StrokeStyle matrix;
	/**
	 * Created on first use by getCourierFont; createBrushStyle returns it when filled is true and
	 * courierFontAlt otherwise.
	 */
	private FontMetrics2 courierFont;
	private FontMetrics2 courierFontAlt;
	/**
	 * beginPath sets it and endPath clears it; isHighQuality reports it, and applyZoom uses it to
	 * choose which Courier font to measure.
	 */
	boolean visible = true;
	char lastChar;
	/**
	 * lastPos is the current position; setPathData(null) copies it into lastPoint so a style-99
	 * call at an unchanged position can restore cachedState.
	 */
	FloatPoint lastPos = new FloatPoint();
	public FloatPoint lastPoint = new FloatPoint();
	float halfWidth;
	float halfHeight;
	float offsetY;
	protected TextPathLayout labelStyle;
	FloatPoint pivot = new FloatPoint();
	/**
	 * The value -1 marks these as unset. They are exposed through setLineWidth, setScaleX,
	 * setScaleY and setRotation respectively. While prevWidth or prevHeight is -1, updateScaling
	 * skips the ratio step on that axis.
	 */
	float width = -1;
	float height = -1;
	float prevWidth = -1;
	float prevHeight = -1;
	int rotation;
	/**
	 * initialize sets both fit factors to the same constant. updateScaling multiplies them by
	 * width/prevWidth and height/prevHeight, and viewport divides the window by them.
	 */
	public float fitScaleX;
	public float fitScaleY;
	/**
	 * Set by setBlend and setColorBlend and reset to 1 by setClosed(false); setPixel divides hatch
	 * line weight by the magnitude of zoomX.
	 */
	public float zoomX = 1.0F;
	public float zoomY = 1.0F;
	/**
	 * Set by setBlend and setColorBlend; setPixel passes it to hatch brushes as the mirrored flag,
	 * and setClosed(false) clears it along with the zoom state.
	 */
	boolean hasTransform = false;
	boolean hasCleared = false;
	boolean pendingFlag = false;
	boolean charMode = false;
	boolean italic = false;
	boolean hidden = false;
	protected boolean autoFit = false;
	/**
	 * While this is true, or while alignment keeps its initial value, applyPenFlags leaves a brush
	 * unchanged.
	 */
	protected boolean scaleToFit = true;
	protected int alignment = 0b11111100;
	GraphicsState pen;

	protected IGenericList<TItem> subItems;

	protected IGenericList<TNode> nodes;

	//Initialization
	private void initialize()
	{
		// defaultElement and currentElement start as the same object, so setPixel's fallback and
		// the initial brush are identical.
		defaultElement = new SolidBrush();
		currentElement = defaultElement;
		// penSet and pen start from one shared Palette instance.
		final Palette identity = new Palette();
		penSet = new CurveTension(identity);
		pen = new GraphicsState(1);
		pen.setBrush(identity);
		origin = new FloatPoint(0, 0);
		matrix = new StrokeStyle();
		fitScaleX = 0.070866145F;
		fitScaleY = 0.070866145F;
		// Replaces the texture cache and segment list, dropping brushes loaded by drawImage.
		elements = new Dictionary<>();
		subItems = new List<>();
		// An existing node list is kept, so applyState does not drop the nodes.
		if (nodes == null)
		{
			nodes = new List<>();
		}
	}

	@Override
	public boolean isHighQuality()
	{
		return visible;
	}

	@Override
	public abstract TransformMatrix getTransform();

	@Override
	public RectangleF2 getFillPaint()
	{
		// Width and height are signed. In layout modes 2 and above, the default start (0,100) and
		// end (200,0) give the rectangle (0,100,200,-100).
		return new RectangleF2(startPoint.getX(), startPoint.getY(), endPoint.getX() - startPoint.getX(), endPoint.getY() - startPoint.getY());
	}

	@Override
	public RectangleF2 getStrokePaint()
	{
		return bounds;
	}

	@Override
	public void setFillPaint(RectangleF2 target)
	{
		target.copyTo(bounds);
	}

	public TNode getParent()
	{
		return parent;
	}

	public void setParent(TNode parent)
	{
		this.parent = parent;
	}

	@Override
	public CurveTension getCurveTension()
	{
		// The points are refreshed from the current pen palette on each read, so a palette adopted
		// through setGradient shows up here.
		if (penSet != null)
		{
			penSet.setPoints(pen.getPalette());
		}

		return penSet;
	}

	@Override
	public void setCurveTension(CurveTension curveTension)
	{
		penSet = curveTension;
	}

	@Override
	public Brush getElement()
	{
		return currentElement;
	}

	public void setElement(Brush element)
	{
		this.currentElement = element;
	}

	public FloatPoint getOrigin()
	{
		return origin;
	}

	public void copyOriginTo(FloatPoint target)
	{
		target.copyTo(origin);
	}

	@Override
	public boolean isVisible()
	{
		return scaleToFit;
	}

	@Override
	public void setFilled(boolean filled)
	{
		scaleToFit = filled;
	}

	@Override
	public int getMiterLimit()
	{
		return alignment;
	}

	@Override
	public void setMiterLimit(int miterLimit)
	{
		alignment = miterLimit;
	}

	public int getDrawMode()
	{
		return drawMode;
	}

	public void setDrawMode(int mode)
	{
		this.drawMode = mode;
	}

	public int getPenIndex()
	{
		return penIndex;
	}

	public void setPenIndex(int index)
	{
		penIndex = index;
	}

	/**
	 * Sets the font's min and max images, slant and flags from drawMode and penIndex. Mode 1 uses
	 * only the pen image with flags 1, or flags 3 when penIndex is 0. Mode 2 uses the fill brush
	 * image with flags 0. Mode 3 and every other mode set the min image first: mode 3 from the
	 * fill brush, the others from the current pen. They then add the selected pen with flags 2
	 * when penIndex is non-zero. Example: drawMode 0, penIndex 2 gives min = current pen image,
	 * max = pen 2 image, slant = pen 2 weight, flags 2.
	 */
	protected void applyFontState(FontMetrics2 font)
	{
		switch (drawMode)
		{
			case 1:
				// Pen 0 means no outline pen in each branch; no max image or slant is set for it.
				if (penIndex != 0)
				{
					font.setBoundsMax(getImage(penIndex));
					font.setSlant(penSet.getWeight(penIndex));
					font.setFlags(1);
				}
				else
				{
					font.setFlags(3);
				}
				break;
			case 2:
				font.setBoundsMin(currentElement.createImage());
				font.setFlags(0);
				break;
			case 3:
				font.setBoundsMin(currentElement.createImage());
				if (penIndex != 0)
				{
					font.setBoundsMax(getImage(penIndex));
					font.setSlant(penSet.getWeight(penIndex));
					font.setFlags(2);
				}
				else
				{
					font.setFlags(0);
				}
				break;
			default:
				font.setBoundsMin(getImage(penSet.getIndex()));
				if (penIndex != 0)
				{
					font.setBoundsMax(getImage(penIndex));
					font.setSlant(penSet.getWeight(penIndex));
					font.setFlags(2);
				}
				else
				{
					font.setFlags(0);
				}
				break;
		}
	}

	BrushImage getCurrentImage()
	{
		return penSet.getControlPoint(penSet.getIndex());
	}

	protected final BrushImage getImage(int index)
	{
		return penSet.getControlPoint(index);
	}

	public final void setState(DashStyle state)
	{
		this.state = state;
	}

	@Override
	public DashStyle getPathData()
	{
		return state;
	}

	/**
	 * Style id 99 asks to reuse earlier path data. With no current state and a position unchanged
	 * since the last null call, the cached copy is restored; otherwise the new state replaces it.
	 * Any other non-null state replaces the current one and drops the cache. A null state records
	 * the position in lastPoint.
	 */
	@Override
	public void setPathData(DashStyle state)
	{
		// Snapshots the outgoing state so a later style-99 request can restore it.
		if (this.state != null)
		{
			cachedState = (DashStyle) this.state.copy();
		}
		else
		{
			// With no current state, the cache survives only for a style-99 request.
			if ((state == null) || (state.getStyleId() != 99))
			{
				cachedState = null;
			}
		}

		if (state != null)
		{
			if (state.getStyleId() == 99)
			{
				if (this.state == null)
				{
					// lastPoint holds the position recorded by the last setPathData(null).
					if (lastPos.equals(lastPoint.copy()))
					{
						if (cachedState != null)
						{
							this.state = (DashStyle) cachedState.copy();
						}
						else
						{
							this.state = null;
						}
					}
					else
					{
						this.state = state;
						cachedState = null;
					}
				}
				else
				{
					this.state = state;
					cachedState = null;
				}
			}
			else
			{
				this.state = state;
				cachedState = null;
			}
		}
		else
		{
			this.state = null;
			lastPoint = new FloatPoint(lastPos.getX(), lastPos.getY());
		}
	}

	@Override
	public StrokeStyle getClipRegion()
	{
		return matrix;
	}

	@Override
	public void setClipRegion(StrokeStyle clipRegion)
	{
		this.matrix = clipRegion;
		// A new stroke style invalidates the saved path data.
		cachedState = null;
	}

	@Override
	public char getCharacter()
	{
		return lastChar;
	}

	@Override
	public void setCharacter(char lastChar)
	{
		this.lastChar = lastChar;
	}

	@Override
	public FloatPoint getPosition()
	{
		return lastPos;
	}

	@Override
	public void setPosition(FloatPoint position)
	{
		position.copyTo(lastPos);
	}

	@Override
	public FloatPoint getOffset()
	{
		return pivot;
	}

	@Override
	public void setOffset(FloatPoint offset)
	{
		// Stores a new FloatPoint built from the coordinates rather than the caller's instance.
		pivot = new FloatPoint(offset.getX(), offset.getY());
	}

	@Override
	public float getLineWidth()
	{
		return width;
	}

	@Override
	public void setLineWidth(float lineWidth)
	{
		width = lineWidth;
	}

	@Override
	public float getScaleX()
	{
		return height;
	}

	@Override
	public void setScaleX(float scaleX)
	{
		height = scaleX;
	}

	@Override
	public float getScaleY()
	{
		return prevWidth;
	}

	@Override
	public void setScaleY(float scaleY)
	{
		prevWidth = scaleY;
		// Each new value clears the clipped flag; only setClipped sets it again.
		setClipped(false);
	}

	protected final boolean isClipped()
	{
		return clipped;
	}

	protected final void setClipped(boolean value)
	{
		clipped = value;
	}

	@Override
	public float getRotation()
	{
		return prevHeight;
	}

	@Override
	public void setRotation(float rotation)
	{
		prevHeight = rotation;
		// Each new value clears the rotated flag; only setRotated sets it again.
		setRotated(false);
	}

	protected final boolean isRotated()
	{
		return rotated;
	}

	protected final void setRotated(boolean value)
	{
		rotated = value;
	}

	@Override
	public int getStyle()
	{
		return rotation;
	}

	@Override
	public float getFontSize()
	{
		// The window diagonal. drawCurve and applyZoom compare it before and after a change, and
		// drawDashed and setPixel take percentages of it.
		return ArgumentValidator.distance(startPoint.getX(), endPoint.getX(), startPoint.getY(), endPoint.getY());
	}

	public float getZoomX()
	{
		return zoomX;
	}

	public void setZoomX(float zoomX)
	{
		this.zoomX = zoomX;
	}

	public float getZoomY()
	{
		return zoomY;
	}

	public void setZoomY(float zoomY)
	{
		this.zoomY = zoomY;
	}

	@Override
	public boolean isClosed()
	{
		return hasTransform;
	}

	@Override
	public void setClosed(boolean closed)
	{
		// Clearing the flag undoes setBlend and setColorBlend for the shader, clip rectangle and
		// both zooms. The window corners those methods moved are not restored.
		hasTransform = closed;
		if (!closed)
		{
			currentStyle = null;
			clipRect = new RectangleF2(0, 0, 0, 0);
			zoomX = 1.0f;
			zoomY = 1.0f;
		}
	}

	@Override
	public boolean isBold()
	{
		return hasCleared;
	}

	@Override
	public void setBold(boolean bold)
	{
		hasCleared = bold;
	}

	@Override
	public boolean isUnderline()
	{
		return pendingFlag;
	}

	@Override
	public void setUnderline(boolean underline)
	{
		pendingFlag = underline;
	}

	@Override
	public boolean isStrikeout()
	{
		return charMode;
	}

	@Override
	public void setStrikeout(boolean strikeout)
	{
		charMode = strikeout;
	}

	@Override
	public boolean isItalic()
	{
		return italic;
	}

	@Override
	public void setItalic(boolean italic)
	{
		this.italic = italic;
		cachedState = null;
	}

	@Override
	public boolean isAntiAlias()
	{
		return hidden;
	}

	@Override
	public void setAntiAlias(boolean antiAlias)
	{
		hidden = antiAlias;
	}

	public ColorBlend getCurrentStyle()
	{
		return currentStyle;
	}

	public void setCurrentStyle(ColorBlend style)
	{
		currentStyle = style;
	}

	public int getRenderCount()
	{
		return layoutMode;
	}

	@Override
	public GraphicsState getGradient()
	{
		return pen;
	}

	@Override
	public void setGradient(GraphicsState gradient)
	{
		// A null or equal state leaves pen unchanged; otherwise the old pen's copyStateTo is
		// called with the new state before it replaces pen.
		if ((gradient != null) && !gradient.equals(pen))
		{
			pen.copyStateTo(gradient);
			pen = gradient;
		}
	}

	@Override
	public final RenderContext2 getClipPath()
	{
		return device;
	}

	final FontMetrics2 getCourierFont()
	{
		if (courierFont == null)
		{
			// Built from the device font factory on first use; if setCourierFont stores null, the
			// next call builds it again.
			courierFont = new FontMetrics2(this.device.getFontFactory().createFont("Courier New", 11.5f, FontStyle.DEFAULT_FLAGS));
		}

		return courierFont;
	}

	final void setCourierFont(FontMetrics2 courierFont)
	{
		this.courierFont = courierFont;
	}

	final FontMetrics2 getCourierFontAlt()
	{
		if (courierFontAlt == null)
		{
			courierFontAlt = new FontMetrics2(this.device.getFontFactory().createFont("Courier New", 11.5f, FontStyle.DEFAULT_FLAGS));
		}

		return courierFontAlt;
	}

	final void setCourierFontAlt(FontMetrics2 courierFontAlt)
	{
		this.courierFontAlt = courierFontAlt;
	}

	//Constructor
	public HpglCanvas(RenderContext2 device)
	{
		// device must be assigned here because setLayoutMode, the Courier font getters and
		// setPixel read it.
		this.device = device;
		initialize();
		DashStyle.copyPresetsToCache();
	}

	@Override
	public void applyState()
	{
		// Resets the position to the origin and rebuilds the pens, brushes and caches. The node
		// list, layout mode, window corners and zoom are kept.
		lastPos = new FloatPoint(0, 0);
		initialize();
	}

	@Override
	public void setDashes(boolean solid, float[] dashPattern)
	{
		// Only the solid flag is kept, stored in italic; dashPattern is not read.
		italic = solid;
	};

	@Override
	public void setDashArray(float[] dashes)
	{
	};

	@Override
	public abstract void setFontName(String name);

	@Override
	public abstract void setScale(float scaleX, float scaleY);

	@Override
	public abstract void closeFigure();

	@Override
	public FontMetrics2 createBrushStyle(boolean filled)
	{
		if (filled)
		{
			return getCourierFont();
		}

		return getCourierFontAlt();
	}

	@Override
	public void setBrushStyle(FontMetrics2 font, boolean filled)
	{
		if (filled)
		{
			setCourierFont(font);
		}
		else
		{
			setCourierFontAlt(font);
		}
	}

	@Override
	public void beginPath()
	{
		visible = true;
	}

	@Override
	public void endPath()
	{
		visible = false;
	}

	public void setLayoutMode(int mode)
	{
		layoutMode = mode;

		//Set scaling factors
		if (mode >= 2)
		{
			// Modes below 2 keep the current fitScaleY.
			fitScaleY = -1f;
		}

		//Center boundaries
		float left = device.getOptions().getPageBounds().getLeft();
		float top = device.getOptions().getPageBounds().getTop();
		// Example: page left 100 and top 40 give offsetY 30, halfWidth 50 and halfHeight -20.
		offsetY = MathUtils.abs(top - left) / 2f;
		halfWidth = left / 2f;
		halfHeight = -top / 2f;
	}

	public IGenericList<TNode> getNodeList()
	{
		return nodes;
	}

	@Override
	public void fill()
	{
		// Empties subItems, sets the flag read by isBold and clears the one read by isUnderline.
		// stroke and clip set and clear those flags one at a time.
		subItems.clear();
		hasCleared = true;
		pendingFlag = false;
	}

	@Override
	public void stroke()
	{
		pendingFlag = true;
	}

	@Override
	public void clip()
	{
		hasCleared = false;
	}

	@Override
	public void setCharacterMode(char lastChar)
	{
		charMode = true;
		this.lastChar = lastChar;
	}

	@Override
	public void restore()
	{
		charMode = false;
	}

	@Override
	public void setSmoothing(boolean value, int width)
	{
		//Not supported
	}

	/**
	 * These drawing primitives change no state here; subclasses can override them.
	 */
	@Override
	public void drawLine(float startX, float startY, boolean endX, boolean startalpha)
	{
	}

	@Override
	public void drawArc(float centerX, float centerY, float radius, boolean color)
	{
	}

	@Override
	public void moveTo(float x, float y)
	{
	}

	@Override
	public void drawRectangle(float x, float y, float width, float height, boolean showRuler)
	{
	}

	@Override
	public void drawEllipse(float radiusX, float radiusY, float centerX, float centerY, float angle, boolean targetAlpha)
	{
	}

	@Override
	public void drawPolygon(float[] points, boolean smooth)
	{
	}

	/**
	 * Recomputes the fit scales, label anchors, default window corners and viewport. Example:
	 * fitScaleX 0.5, width 200 and prevWidth 100 give fitScaleX 1.0. Then, in layout mode 0 with
	 * height 50 and fitScaleY 0.5, the viewport is (0,0,200,100).
	 */
	protected void updateScaling()
	{
		//Update scaling factors
		if (prevWidth != -1)
		{
			// The ratio is applied on top of the current value, so two calls with the same width
			// and prevWidth scale twice.
			fitScaleX *= width / prevWidth;
		}

		if (prevHeight != -1)
		{
			fitScaleY *= height / prevHeight;
		}

		//Label anchor corners
		labelAnchor = new FloatPoint(pivot.getX(), pivot.getY() + height);
		labelAnchorEnd = new FloatPoint(pivot.getX() + width, pivot.getY());

		//Default start and end based on layout
		if (layoutMode < 2)
		{
			// Only corners that report isEmpty get defaults, so a window set by drawCurve is kept.
			if (startPoint.isEmpty())
			{
				startPoint = new FloatPoint(0, 0);
			}

			if (endPoint.isEmpty())
			{
				endPoint = new FloatPoint(width, height);
			}

			viewport = new RectangleF2(0, 0, width / fitScaleX, height / fitScaleY);
		}
		else
		{
			if (startPoint.isEmpty())
			{
				startPoint = new FloatPoint(0, height);
			}

			if (endPoint.isEmpty())
			{
				endPoint = new FloatPoint(width, 0);
			}

			// In flipped layouts the viewport starts at height/fitScaleY and is given zero height.
			viewport = new RectangleF2(0, height / fitScaleY, width / fitScaleX, 0);
		}
	}

	/**
	 * Moves the window, then rescales through applyZoom. Without coords it resets to
	 * (0,0)-(width,height). With two or more values it sets startPoint, and sets endPoint from the
	 * third and fourth values or by keeping the old window size. Percent example: width 400,
	 * height 200, coords {25,50} and an old window of 100x80 give start (100,100) and end
	 * (200,180).
	 */
	@Override
	public void drawCurve(float[] coords, boolean isScaling)
	{
		if (layoutMode < -1)
		{
			return;
		}

		//Initialize variables
		float y = getFontSize();
		final RectangleF2 rect = getFillPaint().copy();

		//Check if start exists
		if (coords == null)
		{
			startPoint = new FloatPoint(0, 0);
			endPoint = new FloatPoint(width, height);
		}
		else
		{
			//Check if array is of invalid value
			if (coords.length < 2)
			{
				return;
			}

			//Calculate width and height
			float newWidth = endPoint.getX() - startPoint.getX();
			float newHeight = endPoint.getY() - startPoint.getY();

			//Values given in percent
			if (isScaling)
			{
				//Set start point
				startPoint.setX(width * coords[0] / 100f);
				startPoint.setY(height * coords[1] / 100f);

				//Apply custom end point
				if (coords.length > 2)
				{
					endPoint.setX(width * coords[2] / 100f);
					endPoint.setY(height * coords[3] / 100f);
				}
				else
				{
					endPoint.setX(startPoint.getX() + newWidth);
					endPoint.setY(startPoint.getY() + newHeight);
				}
			}
			else
			{
				startPoint.setX(ArgumentValidator.convertCoordinate(coords[0]));
				startPoint.setY(ArgumentValidator.convertCoordinate(coords[1]));

				//Apply custom end point
				if (coords.length > 2)
				{
					endPoint.setX(ArgumentValidator.convertCoordinate(coords[2]));
					endPoint.setY(ArgumentValidator.convertCoordinate(coords[3]));
				}
				else
				{
					endPoint.setX(startPoint.getX() + newWidth);
					endPoint.setY(startPoint.getY() + newHeight);
				}
			}
		}

		//Reset state
		cachedState = null;

		//Call virtual
		applyZoom(y, rect.copy());
	}

	@Override
	public void setOffsets(float[] coords)
	{
		// Null clears bounds to empty. Otherwise at least four values x1,y1,x2,y2 are needed.
		if (coords == null)
		{
			RectangleF2.Empty.copyTo(bounds);
			return;
		}

		// Example: {10,20,50,80} gives (10,20,40,60) before intersection with the viewport.
		bounds = new RectangleF2(coords[0], coords[1], coords[2] - coords[0], coords[3] - coords[1]);
		bounds.intersectWith(viewport.copy());
	}

	/**
	 * Computes a pen width and assigns it to one pen, or to all pens when penIndex is -1. Without
	 * angleInRadians, pivot is a width: a percent of the window diagonal for customized pen sets,
	 * or converted by ArgumentValidator otherwise. With it, the width is 0.1 percent of the
	 * diagonal or CurveTension.defaultWeight. Example: customized, pivot 2 and diagonal 500 give
	 * width 10.
	 */
	@Override
	public void drawDashed(float pivot, int penIndex, boolean angleInRadians)
	{
		float penWidth;

		if (!angleInRadians)
		{

			//Check if style is custom
			if (penSet.isCustomized())
			{
				penWidth = pivot * getFontSize() / 100f;
			}
			else
			{
				penWidth = ArgumentValidator.convertPenWidth(pivot);
			}
		}
		else
		{
			penWidth = penSet.isCustomized() ? 0.1f * getFontSize() / 100f : CurveTension.defaultWeight;
		}

		//Set pen weight
		if (penIndex == -1)
		{
			penSet.setUniformWeight(penWidth);
		}
		else
		{
			penSet.setWeight(penWidth, penIndex);
		}

		// A dash-type fill brush takes the new width too, except when pen 0 was targeted.
		if (TypeConverter.isInstanceOf(currentElement, DashElement.class) && penIndex != 0)
		{
			((DashElement)currentElement).setPenWidth(penWidth);
		}

		cachedState = null;
	}

	/**
	 * Below 3 a new solid brush is used. The two hatch types get a spacing and the current pen
	 * weight. Other recognized types come from HatchPatterns, the texture cache, HatchBrushFactory
	 * or the device textures, with defaultElement when a texture is absent. An unmatched index
	 * keeps the previous brush. The chosen brush then gets the current pen image and the lineTo
	 * origin.
	 */
	@Override
	public void setPixel(int index, float color, float rowHeight)
	{
		if (index < 3)
		{
			currentElement = new SolidBrush();
		}
		else
		{
			if (index == Holder.getFillType(2) || index == Holder.getFillType(3)) //Hatch fills
			{
				//Non-positive spacing falls back to a percentage of the diagonal
				boolean scaleFit = false;
				// Example: spacing 0 with diagonal 500 gives 5 and flags the brush clipped, so
				// applyZoom rescales its length. Spacing 10 with fitScaleX 0.5 and zoomX -2 gives
				// 10.
				if (color < 0 || color == 0.0f)
				{
					color = getFontSize() / 100f;
					scaleFit = true;
				}
				else
				{
					color *= fitScaleX * MathUtils.abs(zoomX);
				}

				//Set spacing
				if (index == Holder.getFillType(2))
				{
					currentElement = new ParallelHatchBrush(color, rowHeight, penSet.getWeight(penSet.getIndex()) / MathUtils.abs(zoomX));
				}
				else
				{
					currentElement = new CrossHatchBrush(color, rowHeight, penSet.getWeight(penSet.getIndex()) / MathUtils.abs(zoomX));
				}

				currentElement.setClipped(scaleFit);
				currentElement.setMirrored(hasTransform);
			}
			else
			{
				if (index == Holder.getFillType(4))
				{
					currentElement = HatchPatterns.createHatch(TypeConverter.toInt32(color));
				}
				else
				{
					if (index == Holder.getFillType(5)) //Lookup cached texture
					{
						TextureBrush element = null;

						if (elements.containsKey(TypeConverter.toInt32(color)))
						{
							element = elements.get_Item(TypeConverter.toInt32(color));

							// A texture marked solid by drawImage maps to the default solid brush.
							if (element.isSolid())
							{
								currentElement = defaultElement;
							}
							else
							{
								currentElement = element;
							}
						}
						else //Use default
						{
							currentElement = defaultElement;
						}
					}
					else
					{
						if (index == Holder.getFillType(6))
						{
							currentElement = HatchBrushFactory.createHatchBrush(TypeConverter.toInt32(color));
						}
						else
						{
							if (index == Holder.getFillType(7))
							{
								final TextureBrush image = device.getTextureBrushes().find(TypeConverter.toInt32(color));
								if (image != null)
								{
									currentElement = image;
								}
								else
								{
									currentElement = defaultElement;
								}
							}
						}
					}
				}
			}
		}

		//Fill current image
		currentElement.image = getImage(penSet.getIndex());

		//Set fill origin to the current point
		currentElement.copyOriginTo(new FloatPoint(origin.getX(), origin.getY()));
	}

	//Applies tiling and flip flags to new element
	protected final void applyPenFlags(Brush brush)
	{
		// Either condition skips all changes: setFilled(true), or a miter limit still at its
		// initial value. Any other value tiles the brush; one value also flips it, and another
		// cancels the tiling.
		if (scaleToFit || alignment == 0b11111100)
		{
			return;
		}

		brush.setTiled(true);

		//Flip
		if (alignment == 0b1011010)
		{
			brush.setFlipped(true);
		}
		else
		{
			if (alignment == 0b11110000)
			{
				brush.setTiled(false);
			}
		}
	}

	/**
	 * Index 1 with missing raster data registers, or reuses, a texture marked solid, which
	 * setPixel maps to defaultElement. Otherwise the bit rows are decoded by BitRowConverter into
	 * pixel bytes and a row count, and a new brush replaces any cached one at that index.
	 */
	@Override
	public void drawImage(int index, int width, int rowHeight, byte[] colors)
	{
		//Missing raster data for brush 1
		if (index == 1 && (width < 0 || rowHeight < 0 || colors == null || colors.length == 0))
		{
			TextureBrush image = null;

			//Check for brush existence
			if (!elements.containsKey(index))
			{
				//Create new brush
				image = new TextureBrush(5, index);

				//Add to list
				elements.addItem(index, image);
			}
			else //Load from brush list
			{
				image = elements.get_Item(index);
			}

			//Mark as solid
			image.setSolid(true);
		}
		else //Decode raster pattern
		{
			final Object[] bc = BitRowConverter.convert(colors, width, rowHeight);
			byte[] pixels = TypeConverter.checkedCast(bc[0], byte[].class);
			// Row width is recomputed at 8 pixels per byte and replaces the width argument: 32
			// bytes over 4 rows give 64 pixels.
			int np = TypeConverter.requireValue(bc[1], int.class).intValue();

			//Calculate number of pixels per row
			width = 8 * pixels.length / np;

			//Load into new brush
			TextureBrush mImage = new TextureBrush(5, index, width, np, pixels);

			//Add to brush list
			elements.set_Item(index, mImage);
		}
	}

	@Override
	public void lineTo(float x, float y)
	{
		// Only records the point as the fill origin that setPixel gives the next brush.
		origin.setX(x);
		origin.setY(y);
	}

	@Override
	public void translate(int select, int uniformWeight)
	{
		// Sets the mode and pen pair that applyFontState reads.
		drawMode = select;
		penIndex = uniformWeight;
	}

	@Override
	public final TextPathLayout getFontMetrics()
	{
		return labelStyle;
	}

	final void setLabelStyle(TextPathLayout labelStyle)
	{
		this.labelStyle = labelStyle;
	}

	/**
	 * Accepts 0 and any multiple of 90, including negatives and values past 360, stored unchanged.
	 * Anything else throws ArgumentException before state changes: 270 is stored, 45 throws.
	 */
	@Override
	public void setStyle(int rotation)
	{
		//Check if not a multiple of 90 degrees
		if (rotation != 0 && rotation % 90 != 0)
		{
			throw new ArgumentException(StringHelper.concat(new String[]{"Only angles that are multiples of 90 are supported in HPGL/2, but received ", IntFormatter.format(rotation)}));
		}

		//Save rotation
		this.rotation = rotation;

		//Reset cache
		cachedState = null;
	}

	public float getFitScaleX()
	{
		return fitScaleX;
	}

	public void setFitScaleX(float fitScaleX)
	{
		this.fitScaleX = fitScaleX;
	}

	public float getFitScaleY()
	{
		return fitScaleY;
	}

	public void setFitScaleY(float fitScaleY)
	{
		this.fitScaleY = fitScaleY;
	}

	private boolean clipped;
	private boolean rotated;

	/**
	 * The values are x1,x2,y1,y2. Order 0 derives zoom from window size over each span. Order 2
	 * takes zoom from values[1] and values[3] and places clipRect from the window size. Other
	 * orders only store the shader. Each accepted shader is copied into currentStyle and sets
	 * hasTransform. Order 2 example: values {5,2,10,3} with window (0,0)-(100,50) give zoom (2,3),
	 * newHeight -150 and clipRect (5,160,200,-150).
	 */
	@Override
	public void setBlend(ColorBlend shader)
	{
		//Get gradient coordinates
		float[] values = shader.getValues();
		if (values == null || values.length != 4)
		{
			return;
		}

		boolean isProportional = EnumExtensions.equals(ScaleMode.class, shader.getOrder(), ScaleMode.class, 0L);

		//Check if this is the fit scale
		if (isProportional)
		{
			//Check for invalid bounds
			if (values[0] == values[1] || values[2] == values[3])
			{
				return;
			}

			//Fix scales
			float tempZoomX = MathUtils.abs(values[1] - values[0]);
			float tempZoomY = MathUtils.abs(values[3] - values[2]);
			zoomX = (endPoint.getX() - startPoint.getX()) / 0.070866145F / tempZoomX;
			zoomY = (endPoint.getY() - startPoint.getY()) / 0.070866145F / tempZoomY;

			//Save clip positions
			clipRect = new RectangleF2(values[0], values[2], tempZoomX, tempZoomY);
		}
		else
		{
			//Check if this is zoom scale
			if (EnumExtensions.equals(ScaleMode.class, shader.getOrder(), ScaleMode.class, 2L))
			{
				//Set zoom
				zoomX = values[1];
				zoomY = values[3];

				//Set start position
				float radial = (endPoint.getX() - startPoint.getX()) * values[1];
				float newHeight = (startPoint.getY() - endPoint.getY()) * values[3];
				clipRect = new RectangleF2(values[0], values[2] - newHeight, radial, newHeight);
			}
		}

		//Set new shader
		currentStyle = (ColorBlend)shader.copy();
		hasTransform = true;
		cachedState = null;
	}

	/**
	 * Fits the window to the shader's aspect. Both zooms are computed as in setBlend, and the one
	 * with the smaller magnitude is used for both axes. The other axis is shrunk to match and
	 * shifted by the shader's centre offset percent. Example: readHeight 100, targetHeight 60 and
	 * centerY 50 move startY by 20.
	 */
	@Override
	public void setColorBlend(ColorBlend shader)
	{
		//Get gradient coordinates
		float[] values = shader.getValues();
		if (values == null || values.length != 4)
		{
			return;
		}

		//Get center offset
		final float centerX = shader.getOffsetX();
		final float centerY = shader.getOffsetY();

		float tempZoomX = MathUtils.abs(values[1] - values[0]);
		float tempZoomY = MathUtils.abs(values[3] - values[2]);
		zoomX = (endPoint.getX() - startPoint.getX()) / 0.070866145F / tempZoomX;
		zoomY = (endPoint.getY() - startPoint.getY()) / 0.070866145F / tempZoomY;

		//Check which scale is smaller
		float startX;
		float startY;
		float targetWidth;
		float targetHeight;
		if (MathUtils.abs(zoomX) < MathUtils.abs(zoomY))
		{
			//Set new width and height
			zoomY = zoomX;
			targetHeight = tempZoomY * zoomY * 0.070866145F;
			float readHeight = endPoint.getY() - startPoint.getY();
			startY = startPoint.getY();
			startY += (readHeight - targetHeight) * (centerY / 100f);

			//Save start and end
			startPoint.setY(startY);
			endPoint.setY(startY + targetHeight);
		}
		else
		{
			//Set new width and height
			zoomX = zoomY;
			targetWidth = tempZoomX * zoomY * 0.070866145F;
			float readWidth = endPoint.getX() - startPoint.getX();
			startX = startPoint.getX();
			startX += (readWidth - targetWidth) * (centerX / 100f);

			//Save start and end
			startPoint.setX(startX);
			endPoint.setX(startX + targetWidth);
		}

		//Save clip positions
		clipRect = new RectangleF2(values[0], values[2], tempZoomX, tempZoomY);

		//Set new shader
		currentStyle = shader;
		hasTransform = true;
		cachedState = null;
	}

	public final IGenericList<TItem> getSegments()
	{
		return subItems;
	}

	public final void setSegments(IGenericList<TItem> value)
	{
		subItems = value;
	}

	//Nodes
	public final IGenericList<TNode> getNodes()
	{
		return nodes;
	}

	public final void setNodes(IGenericList<TNode> value)
	{
		nodes = value;
	}

	//Drops the last value of an odd-length array
	float[] trimToEven(float[] src)
	{
		//Check if odd
		if (src.length % 2 > 0)
		{
			//Fix length
			final int newLength = src.length / 2 * 2;
			// Example: 5 values give newLength 4. Even-length input is returned as the same array.
			float[] dst = new float[newLength];

			//Copy array
			SystemArray.copy(src, 0, dst, 0, newLength);

			//Copy back
			src = dst;
		}

		return src;
	}

	//Rotation
	public float computeAngle(FloatPoint start, FloatPoint end)
	{
		// Returns a coarse direction from start to end in 90-degree steps. Straight right,
		// straight up in Y and right-and-up give 0; left-and-up gives 90; left, left-and-down and
		// straight down give 180; right-and-down gives 270; identical points give 0. Example:
		// start (0,0) and end (-3,4) give 90.
		float newAngle = 0.0f;

		//Check if in 2nd quadrant
		if (end.getX() < start.getX() && end.getY() > start.getY())
		{
			newAngle += 90.0f;
		}
		else //Check if Y is at the same level
		{
			if (end.getX() < start.getX() && end.getY() == start.getY())
			{
				newAngle += 180.0f;
			}
			else //Check if in 3rd quadrant
			{
				if (end.getX() < start.getX() && end.getY() < start.getY())
				{
					newAngle += 180.0f;
				}
				else //Check if X is at the same level
				{
					if (end.getX() == start.getX() && end.getY() < start.getY())
					{
						newAngle += 180.0f;
					}
					else //Check if in 4th quadrant
					{
						if (end.getX() > start.getX() && end.getY() < start.getY())
						{
							newAngle += 270.0f;
						}
						else //Check if Y is at the same level
						{
							if (end.getX() > start.getX() && end.getY() == start.getY())
							{
								newAngle += 0.0f;
							}
							else //Check if X is at the same level
							{
								if (end.getX() == start.getX() && end.getY() > start.getY())
								{
									newAngle += 0.0f;
								}
								else //Check if start and end is the same
								{
									if (end.getX() == start.getX() && end.getY() == start.getY())
									{
										return 0.0f;
									}
								}
							}
						}
					}
				}
			}
		}

		//Return angle
		return newAngle;
	}

	//Zoom
	public void applyZoom(float length, RectangleF2 rect)
	{
		//Calculate scale
		float scale = getFontSize() / length;

		//Scale pen weights
		if (penSet.isCustomized())
		{
			// scale is the new diagonal over the one drawCurve captured. Doubling the diagonal
			// from 250 to 500 gives 2, doubling customized pen weights; uncustomized pens keep
			// their weights.
			penSet.scaleWeights(scale);
		}

		// Dash brush length scales only when setPixel flagged the brush clipped (derived spacing)
		// or mirrored.
		if (TypeConverter.isInstanceOf(currentElement, DashElement.class) && (currentElement.isClipped() || currentElement.isMirrored()))
		{
			float newLength = ((DashElement)currentElement).getLength() * scale;
			((DashElement)currentElement).setLength(newLength);
		}

		//Force recalculation
		labelStyle.refreshPercentAnchor();

		//Scale text
		if (labelStyle.getFont() != null && labelStyle.isFlipped())
		{
			//Update vertical scale
			final float originalHeight = getFillPaint().getHeight();
			// labelStyle must be set before drawCurve reaches this point. rect is the window
			// before drawCurve and getFillPaint the window after, so a height of 200 against 100
			// doubles the Courier font size passed to the transform.
			final float localHeight = rect.getHeight();
			float heightScaling = originalHeight / localHeight;
			float realHeight = createBrushStyle(visible).getSize() * heightScaling;
			getTransform().setTextHeight(realHeight, isHighQuality());

			//Update label width
			final float originalWidth = getFillPaint().getWidth();
			final float localWidth = rect.getWidth();
			float widthScaling = originalWidth / localWidth;
			float realWidth = labelStyle.getWidth() * widthScaling;
			labelStyle.setWidth(realWidth);
		}
	}

	public final float getBoundsWidth()
	{
		// Half the page bounds' left value from setLayoutMode; zero until that runs.
		return halfWidth;
	}

	public final float getBoundsHeight()
	{
		// Minus half the page bounds' top value from setLayoutMode; zero until that runs.
		return halfHeight;
	}
}
