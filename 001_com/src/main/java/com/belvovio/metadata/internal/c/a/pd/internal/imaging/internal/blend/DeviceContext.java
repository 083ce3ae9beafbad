/*
 * Holds drawing state (pen, brush, clip region, colors, text and font settings) and builds the
 * logical-to-device transform from the mapping mode, the window and viewport extents and their
 * origins. The constructor takes the device resolution from a Bitmap (pixels over millimeters) or
 * from a HeaderRecord frame's unit scale, then calls reset() for the defaults. Each setter that
 * changes the mapping mode, an extent or an origin calls the base setMatrix afterwards. getMatrix
 * builds a new Matrix2 from the current fields each time it runs. copy() clones the object with
 * the four extent and origin objects duplicated, then calls the base copyTo on the clone.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.IntPoint2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeI;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.BaseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.header.FrameInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.header.HeaderRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.HeaderReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.FillStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.MappingModes;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.RegionObject;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.TabStop;

public final class DeviceContext extends BaseRecord implements Cloneable
{
	private static final float MM_PER_INCH = 25.4f;

	/**
	 * Device units per millimeter, set only on the Bitmap path; with a HeaderRecord they keep
	 * their default 0.
	 */
	private float scaleX;
	private float scaleY;
	/**
	 * Inches per device unit, fixed by the constructor and read by mapping mode 3 in getMatrix.
	 */
	private final float inchesPerUnitX;
	private final float inchesPerUnitY;

	/**
	 * Read by getMatrix, which handles the values 0 through 8; any other value throws when the
	 * matrix is built.
	 */
	private int mapMode;
	private SizeI window = new SizeI();
	private SizeI viewport = new SizeI();
	private IntPoint2 windowOrigin = new IntPoint2();
	private IntPoint2 viewportOrigin = new IntPoint2();
	/**
	 * Set to true by setWindow and to false by setMapMode and reset; in mode 7 it chooses between
	 * fitting window to viewport and the fixed scale.
	 */
	private boolean windowSet;

	private UserData userInfo;
	private Pen pen;
	private RegionObject clipRegion;
	private int color;
	private int backgroundMode;
	private FloatPoint worldTransform = new FloatPoint();
	private Brush brush;
	private int textAlign;

	private TextFormat textFormat;
	private int extraSpacing;
	private TabStop[] tabStops;
	private int textLeft;
	private int textTop;
	private int fontHeight;
	private int fontWeight;
	private int fontStyle;
	private int fontIndex;
	private Extent extent;
	/**
	 * fillStyle must be a Bitmap or a HeaderRecord; any other kind ends in HeaderReadException.
	 */
	public DeviceContext(FillStyle fillStyle, BaseRecord.RecordOptions options)
	{
		super(options);

		Bitmap bitmap = ValueConverter.tryCast(fillStyle, Bitmap.class);
		if (bitmap != null)
		{
			Size2 actualSize = bitmap.getDeviceSize();
			Size2 hdpi = bitmap.getMillimetersSize();
			// Example: a bitmap 1000 pixels wide over 254 mm gives scaleX = 1000/254 ≈ 3.94 and
			// inchesPerUnitX = 254/25.4/1000 = 0.01; a zero size gives an infinite or NaN float
			// rather than an exception.
			scaleX = (float) actualSize.getWidth() / hdpi.getWidth();
			scaleY = (float) actualSize.getHeight() / hdpi.getHeight();
			inchesPerUnitX = hdpi.getWidth() / MM_PER_INCH / actualSize.getWidth();
			inchesPerUnitY = hdpi.getHeight() / MM_PER_INCH / actualSize.getHeight();
		}
		else
		{
			HeaderRecord headerRecord = ValueConverter.tryCast(fillStyle, HeaderRecord.class);
			if (headerRecord != null)
			{
				FrameInfo frameInfo = headerRecord.getFrameInfo();
				// Both axes get the same frame unit scale.
				inchesPerUnitX = frameInfo.getUnitScale();
				inchesPerUnitY = frameInfo.getUnitScale();
			}
			else
			{
				throw new HeaderReadException("Read header error!");
			}
		}

		// Applies the default mapping state, replacing the extent and origin objects created by
		// the field initializers.
		reset();
	}

	public final float getScaleX()
	{
		return scaleX;
	}

	public final float getScaleY()
	{
		return scaleY;
	}

	public final UserData getUserInfo()
	{
		return userInfo;
	}
	public final void setUserInfo(UserData value)
	{
		userInfo = value;
	}

	public final Pen getPen()
	{
		return pen;
	}
	public final void setPen(Pen value)
	{
		pen = value;
	}

	public final RegionObject getClipRegion()
	{
		return clipRegion;
	}
	public final void setClipRegion(RegionObject value)
	{
		clipRegion = value;
	}

	public final void setColor(int value)
	{
		color = value;
	}
	public final int getColor()
	{
		// With background mode 1 the top byte is cleared, so a stored 0xFF123456 reads back as
		// 0x00123456; other modes return the stored value as is.
		return backgroundMode == 1 ? color & 0xFFFFFF : color;
	}

	public final int getBackgroundMode()
	{
		return backgroundMode;
	}
	public final void setBackgroundMode(int value)
	{
		backgroundMode = value;
	}

	public final FloatPoint getWorldTransform()
	{
		// Both getter and setter copy, so the stored FloatPoint is not shared with a caller's
		// object.
		return worldTransform.copy();
	}
	public final void setWorldTransform(FloatPoint value)
	{
		worldTransform = value.copy();
	}

	public final Brush getBrush()
	{
		return brush;
	}
	public final void setBrush(Brush value)
	{
		brush = value;
	}

	public final int getTextAlign()
	{
		return textAlign;
	}
	public final void setTextAlign(int value)
	{
		textAlign = value;
	}

	public final TextFormat getTextFormat()
	{
		return textFormat;
	}
	public final void setTextFormat(TextFormat value)
	{
		textFormat = value;
	}

	public final int getExtraSpacing()
	{
		return extraSpacing;
	}
	public final void setExtraSpacing(int value)
	{
		extraSpacing = value;
	}

	public final TabStop[] getTabStops()
	{
		return tabStops;
	}
	public final void setTabStops(TabStop[] value)
	{
		tabStops = value;
	}

	public final int getTextLeft()
	{
		return textLeft;
	}
	public final void setTextLeft(int value)
	{
		textLeft = value;
	}

	public final int getTextTop()
	{
		return textTop;
	}
	public final void setTextTop(int value)
	{
		textTop = value;
	}

	public final int getFontHeight()
	{
		return fontHeight;
	}
	public final void setFontHeight(int value)
	{
		fontHeight = value;
	}

	public final int getFontWeight()
	{
		return fontWeight;
	}
	public final void setFontWeight(int value)
	{
		fontWeight = value;
	}

	public final int getFontStyle()
	{
		return fontStyle;
	}
	public final void setFontStyle(int value)
	{
		fontStyle = value;
	}

	public final int getFontIndex()
	{
		return fontIndex;
	}
	public final void setFontIndex(int value)
	{
		fontIndex = value;
	}

	public final Extent getExtent()
	{
		return extent;
	}
	public final void setExtent(Extent value)
	{
		extent = value;
	}

	public final float getInchesPerUnitX()
	{
		return inchesPerUnitX;
	}

	public final float getInchesPerUnitY()
	{
		return inchesPerUnitY;
	}

	public final int getMapMode()
	{
		return mapMode;
	}
	public final void setMapMode(int value)
	{
		mapMode = value;
		super.setMatrix();
		// Clearing the flag makes mode 7 use its fixed scale until setWindow is called again.
		windowSet = false;
	}

	public final SizeI getWindow()
	{
		return window;
	}
	public final void setWindow(SizeI value)
	{
		// The values are copied into the existing object; the caller's object is not stored.
		value.copyTo(window);
		super.setMatrix();
		windowSet = true;
	}

	public final SizeI getViewport()
	{
		return viewport;
	}
	public final void setViewport(SizeI value)
	{
		value.copyTo(viewport);
		super.setMatrix();
	}

	public final IntPoint2 getWindowOrigin()
	{
		return windowOrigin;
	}
	public final void setWindowOrigin(IntPoint2 value)
	{
		value.copyTo(windowOrigin);
		super.setMatrix();
	}

	public final IntPoint2 getViewportOrigin()
	{
		return viewportOrigin;
	}
	public final void setViewportOrigin(IntPoint2 value)
	{
		value.copyTo(viewportOrigin);
		super.setMatrix();
	}

	public final boolean isScaledMode()
	{
		// The two modes whose getMatrix branch reads the window and viewport extents.
		return (mapMode == 7) || (mapMode == 8);
	}

	// cumul new ViewportOrigin with provided value
	public final void setViewportOriginFrom(IntPoint2 point)
	{
		// Adds the offset to a copy of the current origin and goes through setViewportOrigin so
		// setMatrix is called; origin (10, 20) plus (5, -3) becomes (15, 17).
		IntPoint2 newPoint = viewportOrigin.copy();
		newPoint.offset(point.getX(), point.getY());
		setViewportOrigin(newPoint);
	}

	// cumul new WindowOrigin with provided value
	public final void setWindowOriginFrom(IntPoint2 point)
	{
		// Same accumulation for the window origin, also ending in setMatrix.
		IntPoint2 newPoint = windowOrigin.copy();
		newPoint.offset(point.getX(), point.getY());
		setWindowOrigin(newPoint);
	}

	public final void clearClipRegion()
	{
		clipRegion = null;
	}

	public final DeviceContext copy()
	{
		// clone duplicates only the extent and origin objects; pen, brush, clip region, tab stops,
		// user data and the world transform stay shared with this context.
		DeviceContext result = ((DeviceContext)(this.cloneObject()));
		copyTo(result);
		return result;
	}

	@Override
	protected Matrix2 getMatrix()
	{
		// ************************************************************************************
		//
		// | scaleX, 0	  , OriginX |
		// | 0	   , scaleY, OriginY |
		// | 0	   , 0	 , 1	 |
		//
		// ************************************************************************************
		Matrix2 matrix = new Matrix2();

		// Modes 0 and 1 leave the new Matrix2 untouched; modes 2 to 6 apply a fixed scale with Y
		// negated.
		switch (mapMode)
		{
			case 0:
			case 1:
			{
				// do nothing
			}
			break;
			case 2:
			{
				float scaleX = 0.28346458f; // 0.01 * (72/2.54)
				float scaleY = -scaleX;
				matrix.scale(scaleX, scaleY, 0);
			}
			break;
			case 3:
			{
				// 0.01 mm per logical unit, turned into device units through the inches per
				// device unit, which both the Bitmap and the HeaderRecord paths set.
				float scaleX = 0.01f / (inchesPerUnitX * MM_PER_INCH);
				float scaleY = -0.01f / (inchesPerUnitY * MM_PER_INCH);
				// Example: inchesPerUnitX = 0.01 gives 0.01 / (0.01 × 25.4) ≈ 0.0394 per logical
				// unit; the negative Y factor flips the vertical axis.
				matrix.scale(scaleX, scaleY, 0);
			}
			break;
			case 4:
			{
				// 0.01 × 72 = 0.72 per logical unit.
				float scaleX = 0.01f * 72f;
				float scaleY = -scaleX;
				matrix.scale(scaleX, scaleY, 0);
			}
			break;
			case 5:
			{
				// 0.001 × 72 = 0.072 per logical unit.
				float scaleX = 0.001f * 72f;
				float scaleY = -scaleX;
				matrix.scale(scaleX, scaleY, 0);
			}
			break;
			case 6:
			{
				// 1/20 = 0.05 per logical unit.
				float scaleX = 1.0f / 20;
				float scaleY = -scaleX;
				matrix.scale(scaleX, scaleY, 0);
			}
			break;
			case 7:
			{
				if (windowSet) // only when the window extent has been set
				{
					// Both extents are trimmed to the smaller magnitude and keep their own signs.
					SizeF2 sizeFitInViewport = fitSize(window);

					// A viewport extent of exactly 1, which is the reset value, is replaced by the
					// window extent on that axis.
					float viewportWidth = (viewport.getWidth() == 1) ? (float)window.getWidth() : viewport.getWidth();
					float viewportHeight = (viewport.getHeight() == 1) ? (float)window.getHeight() : viewport.getHeight();
					// Example: window (1000, -500) with viewport (200, 200) gives fit size (500,
					// -500), scaleX 0.4 and scaleY -0.4; a zero window extent makes the fit size
					// zero on both axes and so both scales 0.
					float scaleX = (sizeFitInViewport.getWidth() == 0) ? 0 : viewportWidth / sizeFitInViewport.getWidth();
					float scaleY = (sizeFitInViewport.getHeight() == 0) ? 0 : viewportHeight / sizeFitInViewport.getHeight();
					// The smaller scale magnitude is used for both axes, so X and Y get the same scale.
					float scale = Math.min(Math.abs(scaleX), Math.abs(scaleY));
					scaleX = Math.signum(scaleX) * scale;
					scaleY = Math.signum(scaleY) * scale;

					// Following the matrix form above, the translation is viewportOrigin −
					// windowOrigin·scale; with window origin (100, 50), viewport origin (0, 0) and
					// the scales above this gives (-40, 20).
					float offsetX = -windowOrigin.getX() * scaleX + viewportOrigin.getX();
					float offsetY = -windowOrigin.getY() * scaleY + viewportOrigin.getY();

					matrix.translate(offsetX, offsetY, 0); // first move
					matrix.scale(scaleX, scaleY, 0); // second scale
				}
				else
				{
					// Without a window extent mode 7 falls back to the same fixed scale as mode 2.
					float scaleX = 0.28346458f; // 0.01 * (72/2.54)
					float scaleY = -scaleX;
					matrix.scale(scaleX, scaleY, 0);
				}
			}
			break;
			case 8:
			{
				float viewportWidth = (viewport.getWidth() == 1) ? (float)window.getWidth() : viewport.getWidth();
				float viewportHeight = (viewport.getHeight() == 1) ? (float)window.getHeight() : viewport.getHeight();

				// Unlike mode 7 the axes scale independently: window (100, 50) with viewport (400,
				// 100) gives scaleX 4 and scaleY 2; a zero window extent gives 0 on that axis.
				float scaleX = (window.getWidth() == 0) ? 0 : viewportWidth / window.getWidth();
				float scaleY = (window.getHeight() == 0) ? 0 : viewportHeight / window.getHeight();

				matrix.translate(-windowOrigin.getX() * scaleX + viewportOrigin.getX(), -windowOrigin.getY() * scaleY + viewportOrigin.getY(), 0); // first move
				matrix.scale(scaleX, scaleY, 0);  // second scale
			}
			break;
			default:
			{
				// Raised on every matrix request while an unsupported mode is set.
				throw new NotSupportedException(StringHelper.concat(new String[]{"The following MapMode is not supported: ", MappingModes.toString(MappingModes.class, this.mapMode)}));
			}
		}
		return matrix;
	}

	@Override
	protected void reset()
	{
		super.reset();

		// Mode 1 with 1×1 extents and zero origins; background mode 2 makes getColor return the
		// stored color unmasked.
		mapMode = 1;
		window = new SizeI(1, 1);
		viewport = new SizeI(1, 1);
		windowOrigin = new IntPoint2(0, 0);
		viewportOrigin = new IntPoint2(0, 0);
		windowSet = false;
		backgroundMode = 2;
		color = 16777215;
		fontIndex = Color2.getDefault().toArgb();
		fontHeight = 13;
		setLayoutMode(0);
		setPolyFillMode(1);
		setCurrentPosition(new PointF2(0.0f, 0.0f));
	}

	/**
	 * Returns both extents with the magnitude of the smaller one and their own signs, e.g. (-300,
	 * 120) becomes (-120, 120).
	 */
	private static SizeF2 fitSize(SizeI sizeToFit)
	{
		float scale1 = (float) MathUtils.abs(sizeToFit.getWidth());
		float scale2 = (float) MathUtils.abs(sizeToFit.getHeight());
		float scale = Math.min(scale1, scale2);

		float fitWidth = MathUtils.sign(sizeToFit.getWidth()) * scale;
		float fitHeight = MathUtils.sign(sizeToFit.getHeight()) * scale;

		return new SizeF2(fitWidth, fitHeight);
	}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		// super.clone is shallow, so the four extent and origin objects are replaced by copies;
		// otherwise the copyTo calls in the setters would change both contexts.
		DeviceContext copy = (DeviceContext) super.clone();
		copy.viewport = copy.viewport.copy();
		copy.window = copy.window.copy();
		copy.viewportOrigin = copy.viewportOrigin.copy();
		copy.windowOrigin = copy.windowOrigin.copy();
		return copy;
	}

	/**
	 * Wraps clone for copy() and rethrows CloneNotSupportedException as IllegalStateException.
	 */
	protected Object cloneObject()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Holder for a name and a byte array with a validity flag; reset sets them back to false and
	 * null.
	 */
	public static class UserData
	{
		private boolean valid;
		private String name;
		private byte[] data;

		public final boolean isValid()
		{
			return valid;
		}
		public final void setValid(boolean value)
		{
			valid = value;
		}

		public final String getName()
		{
			return name;
		}
		public final void setName(String value)
		{
			name = value;
		}

		public final byte[] getData()
		{
			return data;
		}
		public final void setData(byte[] value)
		{
			data = value;
		}

		public final void reset()
		{
			valid = false;
			name = null;
			data = null;
		}
	}

	/**
	 * Mutable width and height pair, kept by reference through getExtent and setExtent.
	 */
	public static final class Extent
	{
		private int width;
		private int height;

		public final int getWidth()
		{
			return width;
		}
		public final void setWidth(int width)
		{
			this.width = width;
		}

		public final int getHeight()
		{
			return height;
		}
		public final void setHeight(int height)
		{
			this.height = height;
		}
	}
}
