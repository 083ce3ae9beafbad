/*
 * Holds the drawing state a metafile player carries between records: transforms, window bounds and
 * extent, text and background colours, the selected pen, brush and font records, and mode flags.
 * Setters and selectObject only record state and drop cached objects that depend on it. The
 * getters then rebuild the drawing Pen, the fill Brush and the font metrics lazily from the
 * records and the combined page-and-world transform. updatePageTransform turns windowWidth,
 * bounds, windowExtent and the Graphics2 viewport into the page matrix. getCombinedTransform
 * multiplies that matrix with the world matrix for text placement and brush scaling, and copy()
 * gives a snapshot whose transforms and clip can be changed independently.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;

class DeviceContext
{
	private Graphics2 graphics;
	/**
	 * Window rectangle in logical units. After construction, setWindowOrigin and setWindowExtent
	 * replace the object instead of mutating it, which lets cloneState share it.
	 */
	private RectangleF2 bounds = RectangleF2.Empty.Clone();
	private int backgroundMode;
	/**
	 * Selects the case used by updatePageTransform; values outside 1 to 8 make that method throw.
	 */
	private int windowWidth;
	private Color2 textColor;
	private Color2 backgroundColor;
	/**
	 * Read as text alignment bits by horizontalAlignOffset (mask 0x06) and verticalAlignOffset
	 * (mask 0x18).
	 */
	private int polyFillMode;
	/**
	 * measureString adds this value once per character to the measured width.
	 */
	private int originX;
	private int stretchMode;
	private int originY;
	/**
	 * The value 11 makes getDeviceMapping return no pen.
	 */
	private int mapMode;
	private int textSpacing;
	private int windowHeight;
	private int polyFillStyle;
	private int clipOriginX;
	private int clipOriginY;
	private int penMode;
	private int arcDirection;
	private int ropMode;
	private Matrix2 worldTransform;
	private Matrix2 pageTransform;
	private ClipRegion clipPath;
	private PenRecord pen;
	private BrushRecord brush;
	private FontRecord font;
	/**
	 * Cached drawing Pen built from pen; null means stale, and getDeviceMapping rebuilds it.
	 */
	private Pen deviceMapping;
	/**
	 * Cached fill Brush built from brush; null means stale, and getPenStroke rebuilds it.
	 */
	private Brush penStroke;
	/**
	 * Cached metrics for font; null means getFontMetrics rebuilds them on next use.
	 */
	private TrueTypeFontMetrics fontMetrics;
	private SizeF2 windowExtent = SizeF2.Empty.Clone();
	/**
	 * True only after setWindowExtent. Case 7 of updatePageTransform reads it to choose between
	 * windowExtent and a fixed scale.
	 */
	private boolean windowExtentSet;

	DeviceContext(Graphics2 gr)
	{
		graphics = gr;
		// Fills every field with defaults; pageTransform stays null and is built on first use.
		initState();
	}

	/**
	 * Get string size in the current context. Here, size includes character spacing between characters of string.
	 * @param text  The text.
	 * @return String size in the current context.
	 */
	public SizeF2 measureString(String text)
	{
		SizeF2 temp = getFontMetrics().getStringSize(text);
		// Width grows by originX per character, e.g. text "abcde" with originX 2 adds 10 to the
		// metric width; height is taken unchanged.
		return new SizeF2(temp.getWidth() + text.length() * originX, temp.getHeight());
	}

	void selectObject(int handle)
	{
		GdiObject obj = graphics.getGdiObjects().getObject(handle);
		// A null object for the handle throws here.
		if (!(obj != null))
		{
			throw new InvalidOperationException(StringHelper.format("No Gdi object for handle {0}=0x{1:x}.", handle, handle));
		}

		switch (obj.getType())
		{
			case GdiObjectType.Brush:
				brush = (BrushRecord)obj;
				// Selecting a brush goes through updatePen, which may change the record's back
				// colour and clears both the cached pen and the cached brush.
				updatePen();
				break;
			case GdiObjectType.Pen:
				pen = (PenRecord)obj;
				// Only the drawing Pen depends on the pen record, so only that cache is dropped.
				deviceMapping = null;
				break;
			// These types are accepted but change no state.
			case GdiObjectType.Region:
			case GdiObjectType.Palette:
			case GdiObjectType.Current:
				break;
			case GdiObjectType.Font:
				font = (FontRecord)obj;
				// Forces getFontMetrics to build metrics for the new font.
				fontMetrics = null;
				break;
			default:
				throw new InvalidOperationException("Unknown GDI object type.");
		}
	}

	void setWindowOrigin(FloatPoint pt)
	{
		// Keeps the current size and moves only the origin; the page matrix isn't rebuilt until
		// updatePageTransform runs.
		bounds = new RectangleF2(pt.getX(), pt.getY(), bounds.getWidth(), bounds.getHeight());
	}

	void setWindowExtent(SizeF2 size)
	{
		bounds = new RectangleF2(bounds.getX(), bounds.getY(), size.getWidth(), size.getHeight());
		// Marks that an extent was given, which switches case 7 of updatePageTransform to the
		// viewport-based scale.
		windowExtentSet = true;
	}

	void setScaledWindowSize(SizeF2 size)
	{
		// Squares the size while keeping signs, e.g. (200, -100) becomes (100, -100), and copies
		// it into windowExtent; windowExtentSet is left as it is.
		SizeF2 retval = DeviceContext.scaleToFit(size);
		retval.CopyTo(windowExtent);
	}

	DeviceContext copy()
	{
		// cloneState shares every reference, so the transforms, clip and extent are then
		// duplicated. Cached pen, brush, font metrics and bounds stay shared with this context.
		DeviceContext retval = (DeviceContext)cloneState();
		if (this.worldTransform != null)
		{
			retval.worldTransform = worldTransform.copy();
		}
		if (this.pageTransform != null)
		{
			retval.pageTransform = pageTransform.copy();
		}
		if (this.clipPath != null)
		{
			retval.clipPath = clipPath.copy();
		}
		retval.windowExtent = windowExtent.Clone();
		return retval;
	}

	private float horizontalAlignOffset(SizeF2 textSize)
	{
		// Bits 0x06 pick the shift: 2 gives the full text width, 6 half of it, and anything else
		// zero.
		switch (polyFillMode & 0x06)
		{
			case 2:
				return textSize.getWidth();
			case 6:
				return textSize.getWidth() / 2.0f;
			default:
				return 0.0f;
		}
	}

	private float verticalAlignOffset(TrueTypeFontMetrics fontMetr)
	{
		// Bits 0x18 pick the baseline shift: 0 gives the ascent, 8 the negated descent, and 0x10
		// or 0x18 zero.
		switch (polyFillMode & 0x18)
		{
			case 0:
				return fontMetr.getAscent();
			case 8:
				return -fontMetr.getDescent();
			default:
				return 0.0f;
		}
	}

	Matrix2 computeTextTransform(FloatPoint[] worldCoords, SizeF2 textSize, TrueTypeFontMetrics fontMetr)
	{
		// Works on a copy, so the cached transforms stay untouched. The vertical shift takes the
		// sign of the Y scale so that it points the same way when the space is flipped.
		Matrix2 matrix = getCombinedTransform().copy();
		matrix.Translate(-horizontalAlignOffset(textSize.Clone()), MathUtils.sign(matrix.getScaleY()) * verticalAlignOffset(fontMetr), 0);
		float[] Elements = matrix.getElements();
		// factor holds the signs of the X and Y scales and of the two translations. A translation
		// sign is kept only when the scale on its axis is negative; otherwise it becomes 1.
		float[] factor = new float[] {MathUtils.sign(Elements[0]), MathUtils.sign(Elements[3]), MathUtils.sign(Elements[4]), MathUtils.sign(Elements[5])};
		factor[2] = factor[0] < 0.0f ? factor[2] : 1.0f;
		factor[3] = factor[1] < 0.0f ? factor[3] : 1.0f;
		// Mirrors the caller's first point on each flipped axis; the array is changed in place.
		worldCoords[0] = new FloatPoint(factor[0] * worldCoords[0].getX(), factor[1] * worldCoords[0].getY());
		// Example: elements {2, 0, 0, -3, 10, -20} give factor {1, -1, 1, -1}, so tf becomes {2,
		// 0, 0, 3, 10, 20} and point (5, 7) becomes (5, -7); the Y flip leaves the matrix and
		// moves into the coordinates.
		Matrix2 tf = new Matrix2(factor[0] * Elements[0], Elements[1], Elements[2], factor[1] * Elements[3], factor[2] * Elements[4], factor[3] * Elements[5]);
		// The angle is font.getFontWidth() negated, with its sign flipped again when the mirrored
		// Y is negative. The pivot is the point shifted back by the vertical alignment offset.
		tf.Rotate(-font.getFontWidth() * MathUtils.sign(worldCoords[0].getY()), new FloatPoint(worldCoords[0].getX(), worldCoords[0].getY() - verticalAlignOffset(fontMetr)), 0);
		return tf;
	}

	/**
	 * Leaves every field at its Java default; only cloneState uses it, and cloneState then fills
	 * every field.
	 */
	private DeviceContext()
	{
	}


	private void initState()
	{
		// Copies into the existing bounds object rather than sharing Metafile.DEFAULT_BOUNDS.
		Metafile.DEFAULT_BOUNDS.CopyTo(bounds);
		backgroundMode = 2;
		windowWidth = 8;
		textColor = Color2.argbFFFFFFFF;
		backgroundColor = Color2.argbFF000000;
		polyFillMode = 0;
		originX = 0;
		stretchMode = 1;
		originY = 1;
		mapMode = 13;
		textSpacing = 3;
		windowHeight = 0;
		polyFillStyle = 1;
		clipOriginX = 0;
		clipOriginY = 0;
		penMode = 0;
		arcDirection = 4;
		ropMode = 1;
		worldTransform = new Matrix2();
		clipPath = null;
		pen = new PenRecord();
		brush = new BrushRecord();
		font = new FontRecord();
		// The initial Pen and Brush are built directly here. Once updatePen or selectObject clears
		// them, later ones come from the pen and brush records.
		deviceMapping = new Pen(backgroundColor);
		deviceMapping.setStartCap(2);
		deviceMapping.setEndCap(2);
		deviceMapping.setLineJoin(2);
		penStroke = new SolidBrush(textColor);
		// Initial metrics use size 12; after a font is selected, getFontMetrics builds them from
		// the font record.
		fontMetrics = FontFactory.getInstance().createMetrics("Microsoft Sans Serif", 12.0f, 0);
		// windowExtent receives its own copy of the default size.
		Metafile.DEFAULT_SIZE.CopyTo(windowExtent);
		windowExtentSet = false;
	}

	private void updatePen()
	{
		// For brush style 2 the record's back colour follows the context: textColor when
		// backgroundMode is 2, and zero ARGB otherwise.
		if (brush != null && brush.getBrushStyle() == 2)
		{
			brush.setBackColor(backgroundMode == 2 ? textColor : Color2.argb00000000);
		}
		// Both caches derive from the colours or the brush, so they are cleared and rebuilt on
		// next access.
		penStroke = null;
		deviceMapping = null;
	}

	Pen getDeviceMapping()
	{
		if (mapMode == 11)
		{
			// Callers must handle a null pen when map mode is 11.
			return null;
		}

		if (deviceMapping == null)
		{
			// Built with getTextBrush, so backgroundMode and textColor as they are at creation
			// apply until the cache is cleared.
			deviceMapping = pen.createPen(getTextBrush());
		}
		return deviceMapping;
	}

	Brush getPenStroke()
	{
		if (penStroke == null)
		{
			// computeDeviceScale is evaluated once, when the brush is created; only updatePen
			// clears the cached brush.
			penStroke = brush.createBrush(computeDeviceScale());
		}
		return penStroke;
	}

	Brush getPenStrokeForHandle(int handle)
	{
		// Builds a new brush on every call without caching it; the handle must name a BrushRecord,
		// or the cast fails.
		return ((BrushRecord)graphics.getGdiObjects().getObject(handle)).createBrush(computeDeviceScale());
	}

	private Matrix2 computeDeviceScale()
	{
		Matrix2 result = new Matrix2();
		// Metafile type 2 scales by dpiX over 96, e.g. 192 dpi gives 2. Other types undo the
		// combined transform's scale, e.g. a scale of 0.5 gives 2.
		if (graphics.getMetafile().getMetafileType() == 2)
		{
			float dpi = 96.0f;
			float scale = graphics.getMetafile().getDpiX() / dpi;
			result.Scale(scale, scale, 0);
		}
		else
		{
			result.Scale(1 / getCombinedTransform().getScaleX(), 1 / getCombinedTransform().getScaleY(), 0);
		}
		return result;
	}

	FontRecord getFont()
	{
		return font;
	}

	TrueTypeFontMetrics getFontMetrics()
	{
		if (fontMetrics == null)
		{
			// Built lazily from the selected font; selectObject clears it whenever a font is
			// chosen.
			fontMetrics = font.createFont();
		}
		return fontMetrics;
	}

	RectangleF2 getBounds()
	{
		return bounds;
	}

	Color2 getTextBrush()
	{
		// Mode 1 returns a new Color2 built from 0 and textColor; any other mode returns textColor
		// itself.
		return backgroundMode == 1 ? new Color2(0, textColor) : textColor;
	}

	void setTextBrush(Color2 textBrush)
	{
		textColor = textBrush;
		// updatePen drops the cached pen and brush because both derive from the text colour.
		updatePen();
	}

	int getBackgroundMode()
	{
		return backgroundMode;
	}

	void setBackgroundMode(int backgroundMode)
	{
		this.backgroundMode = backgroundMode;
		// getTextBrush and updatePen both read backgroundMode, so the caches are dropped.
		updatePen();
	}

	Color2 getBackgroundColor()
	{
		return backgroundColor;
	}

	void setBackgroundColor(Color2 backgroundColor)
	{
		// Unlike the text colour, this leaves the cached pen and brush in place.
		this.backgroundColor = backgroundColor;
	}

	int getPolyFillMode()
	{
		return polyFillMode;
	}

	void setPolyFillMode(int polyFillMode)
	{
		this.polyFillMode = polyFillMode;
	}

	int getWindowWidth()
	{
		return windowWidth;
	}

	void setWindowWidth(int value)
	{
		windowWidth = value;
		// Changing the mode resets windowExtent and clears windowExtentSet. The page matrix isn't
		// rebuilt here, so call updatePageTransform afterwards.
		Metafile.DEFAULT_SIZE.CopyTo(windowExtent);
		windowExtentSet = false;
	}

	int getStretchMode()
	{
		return stretchMode;
	}

	void setStretchMode(int value)
	{
		stretchMode = value;
	}

	int getOriginY()
	{
		return originY;
	}

	void setOriginY(int value)
	{
		originY = value;
	}

	int getMapMode()
	{
		return mapMode;
	}

	void setMapMode(int value)
	{
		// Only a real change drops the cached Pen, since getDeviceMapping behaves differently for
		// map mode 11.
		if (value != mapMode)
		{
			mapMode = value;
			deviceMapping = null;
		}
	}

	int getTextSpacing()
	{
		return textSpacing;
	}

	void setTextSpacing(int value)
	{
		textSpacing = value;
	}

	int getWindowHeight()
	{
		return windowHeight;
	}

	void setWindowHeight(int value)
	{
		windowHeight = value;
	}

	int getPolyFillStyle()
	{
		return polyFillStyle;
	}

	void setPolyFillStyle(int value)
	{
		polyFillStyle = value;
	}

	int getClipOriginX()
	{
		return clipOriginX;
	}

	void setClipOriginX(int value)
	{
		clipOriginX = value;
	}

	int getClipOriginY()
	{
		return clipOriginY;
	}

	void setClipOriginY(int value)
	{
		clipOriginY = value;
	}

	int getOriginX()
	{
		return originX;
	}

	void setOriginX(int value)
	{
		originX = value;
	}

	int getPenMode()
	{
		return penMode;
	}

	void setPenMode(int value)
	{
		penMode = value;
	}

	int getArcDirection()
	{
		return arcDirection;
	}

	void setArcDirection(int value)
	{
		arcDirection = value;
	}

	int getRopMode()
	{
		return ropMode;
	}

	void setRopMode(int value)
	{
		ropMode = value;
	}

	private Matrix2 getPageTransform()
	{
		// Built once and then reused; later window or mode changes take effect only after
		// updatePageTransform.
		if (pageTransform == null)
		{
			updatePageTransform();
		}
		return pageTransform;
	}

	/**
	 * Update matrix of page transforming.
	 */
	void updatePageTransform()
	{
		this.pageTransform = new Matrix2();

		// fixed modes scale their logical units to points
		switch (windowWidth)
		{
			// Mode 1 keeps the identity matrix.
			case 1:
				break;
			case 2:
				pageTransform.Scale(0.28346458f, -0.28346458f, 0);
				break;
			case 3:
				pageTransform.Scale(0.028346457f, -0.028346457f, 0);
				break;
			case 4:
				pageTransform.Scale(0.71999997f, -0.71999997f, 0);
				break;
			case 5:
				pageTransform.Scale(0.072000004f, -0.072000004f, 0);
				break;
			case 6:
				pageTransform.Scale(0.05f, -0.05f, 0);
				break;
			case 7:
				// Case 7 needs a non-zero viewport even when it ends up using the fixed fallback
				// scale.
				validateViewport();

				if (windowExtentSet)
				{
					SizeF2 size = DeviceContext.scaleToFit(bounds.getSize());
					// Bounds are squared with scaleToFit and then divided into windowExtent; a
					// zero side gives scale 0 instead of a division by zero.
					float scaleX = size.getWidth() == 0 ? 0 : windowExtent.getWidth() / size.getWidth();
					float scaleY = size.getHeight() == 0 ? 0 : windowExtent.getHeight() / size.getHeight();
					// The translation is computed in scaled units, so the window origin lands on
					// the viewport origin.
					pageTransform.Translate(-bounds.getX() * scaleX + graphics.getViewport().getX(), -bounds.getY() * scaleY + graphics.getViewport().getY(), 0);
					pageTransform.Scale(scaleX, scaleY, 0);
				}
				else
				{
					pageTransform.Scale(0.28346458f, -0.28346458f, 0);
				}
				break;
			case 8:
			{
				validateViewport();
				// Case 8 stretches the window over the viewport. Bounds (10, 20, 100, 50) and
				// viewport (0, 0, 400, 200) give scale 4 on both axes and translation (-40, -80),
				// so logical (10, 20) lands on the viewport origin.
				float scaleX = bounds.getWidth() == 0 ? 0 : graphics.getViewport().getWidth() / bounds.getWidth();
				float scaleY = bounds.getHeight() == 0 ? 0 : graphics.getViewport().getHeight() / bounds.getHeight();
				pageTransform.Translate(-bounds.getX() * scaleX + graphics.getViewport().getX(), -bounds.getY() * scaleY + graphics.getViewport().getY(), 0);
				pageTransform.Scale(scaleX, scaleY, 0);
				break;
			}
			default:
				// Any windowWidth outside 1 to 8, including 0, fails here.
				throw new InvalidOperationException("Unknown mapping mode.");
		}
	}

	private void validateViewport()
	{
		// Only zero is rejected; a negative viewport size passes and flips the scale.
		if (graphics.getViewport().getWidth() == 0)
		{
			throw new InvalidOperationException("Viewport width is invalid.");
		}
		if (graphics.getViewport().getHeight() == 0)
		{
			throw new InvalidOperationException("Viewport height is invalid.");
		}
	}

	Matrix2 getCombinedTransform()
	{
		// Copies the page matrix, so multiplying in the world matrix leaves the cached one
		// unchanged.
		Matrix2 tf = getPageTransform().copy();
		tf.Multiply(worldTransform, 0);
		return tf;
	}

	void setWorldTransform(Matrix2 value)
	{
		// Stores the reference without copying it, so later changes the caller makes to the matrix
		// show up here.
		this.worldTransform = value;
	}

	void applyTransform(Matrix2 transform, int combination)
	{
		// 1 resets to identity, 2 and 3 multiply in place with order 0 and 1, and 4 adopts the
		// given matrix by reference; any other value is ignored.
		switch (combination)
		{
			case 1:
				worldTransform = new Matrix2();
				break;
			case 2:
				this.worldTransform.Multiply(transform, 0);
				break;
			case 3:
				this.worldTransform.Multiply(transform, 1);
				break;
			case 4:
				this.worldTransform = transform;
				break;
			default:
				break;
		}
	}

	private static SizeF2 scaleToFit(SizeF2 size)
	{
		// Both sides take the smaller magnitude and keep their own signs, e.g. (-300, 120) gives
		// (-120, 120); a zero side makes both sides zero.
		float scale = Math.min(MathUtils.abs(size.getWidth()), MathUtils.abs(size.getHeight()));
		float scaleX = MathUtils.sign(size.getWidth()) * scale;
		float scaleY = MathUtils.sign(size.getHeight()) * scale;
		return new SizeF2(scaleX, scaleY);
	}

	ClipRegion getClipPath()
	{
		// Creating an empty region here makes hasClipPath true from then on, so call hasClipPath
		// first when the absence of a clip matters.
		if (clipPath == null)
		{
			clipPath = new ClipRegion();
		}
		return clipPath;
	}

	void setClipPath(ClipRegion clip)
	{
		clipPath = clip;
	}

	boolean hasClipPath()
	{
		return clipPath != null;
	}

	/**
	 * Shallow copy of the whole state.
	 */
	protected Object cloneState()
	{
		// Every field is shared by reference, including graphics and the transforms; copy()
		// replaces the ones that are mutated in place.
		DeviceContext retval = new DeviceContext();
		retval.ropMode = ropMode;
		retval.textColor = textColor;
		retval.backgroundMode = backgroundMode;
		retval.mapMode = mapMode;
		retval.penStroke = penStroke;
		retval.originX = originX;
		retval.clipPath = clipPath;
		retval.polyFillStyle = polyFillStyle;
		retval.clipOriginX = clipOriginX;
		retval.graphics = graphics;
		retval.stretchMode = stretchMode;
		retval.fontMetrics = fontMetrics;
		retval.originY = originY;
		retval.windowHeight = windowHeight;
		retval.windowExtentSet = windowExtentSet;
		retval.brush = brush;
		retval.font = font;
		retval.pen = pen;
		retval.windowWidth = windowWidth;
		retval.pageTransform = pageTransform;
		retval.deviceMapping = deviceMapping;
		retval.penMode = penMode;
		retval.textSpacing = textSpacing;
		retval.polyFillMode = polyFillMode;
		retval.backgroundColor = backgroundColor;
		retval.arcDirection = arcDirection;
		retval.clipOriginY = clipOriginY;
		retval.windowExtent = windowExtent;
		retval.bounds = bounds;
		retval.worldTransform = worldTransform;
		return retval;
	}
}
