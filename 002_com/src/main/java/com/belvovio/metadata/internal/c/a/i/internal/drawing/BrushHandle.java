package com.belvovio.metadata.internal.c.a.i.internal.drawing;

import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.geometry2.Int32Value;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.geometry2.Matrix;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.images.DecodeResult;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.images.ImageAttributes;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.images.ImageFormat;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.images.RenderDevice;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.images.RenderSource;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.processing.ColorMath;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.util.GraphicsUtils;
import com.belvovio.metadata.internal.common.graphics.imaging.system.EnumHelper;

import java.awt.Image;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

/**
 A brush that uses an image to fill the interior of a shape.

 */
public final class BrushHandle extends TransformablePaint
{
	/**
	 * Built lazily by ensureTexturePaint. Every setter that changes the look of the texture sets
	 * it back to null, so the next createPaint rebuilds it.
	 */
	private TexturePaint texturePaint;
	/**
	 * Holds the unrounded rectangle given at construction. tileImage sizes its output from it,
	 * even though the stored image was cropped to the rounded rectangle.
	 */
	private final RectangleF clipBounds = new RectangleF();
	private BaseImage image;
	private int wrapMode;
	private final ImageAttributes imageAttributes;
	private int compositeMode = 0;
	private int savedInterpolation = 3;
	private int savedSmoothing = 0;
	private int savedCompositing = 0;
	private int savedPixelOffset = 0;
	private int savedCompositingQuality = 0;

	/**
	 Makes the texture paint.

	 @return The texture paint.
	 */
	@Override
	public Paint createPaint() {
		checkNotDisposed();

		ensureTexturePaint();

		return texturePaint;
	}

	/**
	 * Returns the whole image as a rectangle at (0,0). For a RenderDevice the size comes from the
	 * current frame's native image rather than getWidth3/getHeight3. A null image throws
	 * ArgumentNullException.
	 */
	private static RectangleF boundsOf(BaseImage image)
	{
		if (image == null)
		{
			throw new ArgumentNullException("image");
		}

		if (image instanceof RenderDevice)
		{
			Image imageNative = image.getCurrentFrame().toImage();
			return new RectangleF(0f, 0f, imageNative.getWidth(null), imageNative.getHeight(null));
		}

		return new RectangleF(0f, 0f, image.getWidth3(), image.getHeight3());
	}

	/**
	 Initializes a new instance of the {@link BrushHandle BrushHandle} class with the specified image.

	 @param image    The {@link BaseImage BaseImage} with which this {@link BrushHandle BrushHandle} object fills interiors.
	 @param wrapMode An int that specifies how to tile the texture.
	 */
	public BrushHandle(BaseImage image, int wrapMode)
	{
		// boundsOf is evaluated before the delegated constructor runs, so a null image fails here
		// before any other check.
		this(image, wrapMode, boundsOf(image));
	}

	private BrushHandle(BaseImage image, int wrapMode, boolean withProxyCopy)
	{
		this(image, wrapMode, boundsOf(image), withProxyCopy);
	}

	/**
	 Initializes a new instance of the {@link BrushHandle TextureBrush} class with the specified image and rectangle.

	 @param image           The {@link BaseImage BaseImage} with which this {@link BrushHandle TextureBrush} object fills interiors.
	 @param dstHandle       A structure that represents the bounding rectangle for the texture.
	 @param imageAttributes A {@link ImageAttributes ImageAttributes} object that contains additional information about the image used for the texture.
	 */
	public BrushHandle(BaseImage image, RectangleF dstHandle, ImageAttributes imageAttributes)
	{
		// The wrap mode is 4 when attributes are given and 0 otherwise.
		this(
				image,
				imageAttributes != null ? 4 : 0,
				dstHandle.copy(),
				imageAttributes,
				true);
	}

	/**
	 Initializes a new instance of the {@link BrushHandle TextureBrush} class with the specified image and rectangle.

	 @param image     The {@link BaseImage BaseImage} with which this {@link BrushHandle TextureBrush} object fills interiors.
	 @param wrapMode  An int that specifies how to tile the texture.
	 @param dstHandle A structure that represents the bounding rectangle for the texture.
	 */
	public BrushHandle(BaseImage image, int wrapMode, Rectangle2 dstHandle)
	{
		// Widens the integer rectangle to floats and keeps the same position and size.
		this(image, wrapMode, new RectangleF(dstHandle.getX(), dstHandle.getY(), dstHandle.getWidth(), dstHandle.getHeight()));
	}

	/**
	 Initializes a new instance of the {@link BrushHandle TextureBrush} class with the specified image and rectangle.

	 @param image     The {@link BaseImage BaseImage} with which this {@link BrushHandle TextureBrush} object fills interiors.
	 @param wrapMode  An int that specifies how to tile the texture.
	 @param dstHandle A structure that represents the bounding rectangle for the texture.
	 */
	public BrushHandle(BaseImage image, int wrapMode, RectangleF dstHandle)
	{
		this(image, wrapMode, dstHandle, null, true);
	}

	private BrushHandle(BaseImage image, int wrapMode, RectangleF dstHandle, boolean disableProxyCopy)
	{
		this(image, wrapMode, dstHandle, null, disableProxyCopy);
	}

	/**
	 * dstHandle must be non-empty and lie inside the image bounds, or OutOfMemoryException is
	 * thrown. wrapMode must be a defined Int32Value. With disableProxyCopy true a RasterImage is
	 * cropped to dstHandle. With false it is kept as passed; createScaledContext relies on this
	 * for an image it has just rendered. A RenderDevice is always cropped, and any other image
	 * type is rejected.
	 */
	private BrushHandle(
			BaseImage image,
			int wrapMode,
			RectangleF dstHandle,
			ImageAttributes imageAttributes,
			boolean disableProxyCopy)
	{
		if (image == null)
		{
			throw new ArgumentNullException("image");
		}

		if (dstHandle == null)
		{
			throw new ArgumentNullException("image");
		}

		if (dstHandle.isEmpty() || !boundsOf(image).containsRect(dstHandle))
		{
			throw new OutOfMemoryException("Out of memory");
		}

		if (!EnumHelper.isDefined(Int32Value.class, wrapMode))
		{
			throw new InvalidEnumArgumentException("wrapMode");
		}

		dstHandle.copyTo(this.clipBounds);
		if (image instanceof RasterImage)
		{
			this.image = disableProxyCopy ? ((RasterImage) image).cropRegion(Rectangle2.roundFrom(dstHandle)) : image;
		}
		else if (image instanceof RenderDevice)
		{
			this.image = cropImage((RenderDevice) image, Rectangle2.roundFrom(dstHandle));
		}
		else
		{
			throw new IllegalArgumentException("Image neither Bitmap nor Metafile");
		}

		this.wrapMode = wrapMode;
		this.imageAttributes = imageAttributes;
	}

	/**
	 * Order matters: tile first, then copy the pixels, then apply attributes. The colour changes
	 * therefore write into the private copy and not into the image's own bitmap.
	 */
	private void ensureTexturePaint()
	{
		if (texturePaint == null)
		{
			BaseImage src;
			// Mode 0 uses the image as it is. tileImage also returns the image unchanged for mode
			// 4 and for any mode it does not list.
			if (wrapMode != 0)
			{
				src = tileImage(image, wrapMode, clipBounds);
			}
			else
			{
				src = image;
			}

			BufferedImage im = (BufferedImage) src.getImageHolder().getBitmap().toBufferedImage();
			BufferedImage copiedSrc = copyImage(im);
			// The anchor starts at the origin and is one tile in size. In the mirrored modes that
			// tile is the doubled image, so the mirror pattern repeats.
			texturePaint = new TexturePaint(copiedSrc, new Rectangle2D.Double(0, 0, src.getWidth3(), src.getHeight3()));

			applyImageAttributes();
		}
	}

	/**
	 * Clones buffered image.
	 *
	 * @param src The source buffered image.
	 * @return Returns buffered image's copy.
	 */
	static BufferedImage copyImage(BufferedImage src)
	{
		// copyData(null) allocates a new raster. Reusing the colour model and the premultiplied
		// flag keeps the pixel layout identical.
		ColorModel colorModel = src.getColorModel();
		boolean isPremultiplied = colorModel.isAlphaPremultiplied();
		WritableRaster raster = src.copyData(null);
		return new BufferedImage(colorModel, raster, isPremultiplied, null);
	}

	/**
	 * The cast relies on image being a RasterImage. createContext calls this for every mode other
	 * than 4, so each context gets a freshly built texture.
	 */
	private void reloadImage()
	{
		image = RasterImage.copyScaled((RasterImage) this.image);
		this.texturePaint = null;
		ensureTexturePaint();
	}

	/**
	 * Only the adjustments from getAdjustments(1) are used. Nothing happens without attributes or
	 * a built paint. The colour matrix runs before the colour map, so map entries are matched
	 * against already adjusted colours.
	 */
	void applyImageAttributes() {
		if (imageAttributes == null || this.texturePaint == null || this.texturePaint.getImage() == null) {
			return;
		}
		ImageAttributes.AdjustData data = imageAttributes.getAdjustments(1);
		if (data == null) {
			return;
		}

		if (data.colorMatrix != null) {
			BufferedImage image = this.texturePaint.getImage();
			// Only the diagonal scales and the offsets are read. Each channel is multiplied by the
			// absolute scale and capped at 255, then the absolute offset is added and capped
			// again. Example: red 100 with scale 1.5 and offset 20 gives 150, then 170. Offsets
			// never lower a channel.
			float r = data.colorMatrix.scaleRed(), g = data.colorMatrix.scaleGreen(), b = data.colorMatrix.scaleBlue(), a = data.colorMatrix.scaleAlpha();
			float om = data.colorMatrix.offsetRed(), og = data.colorMatrix.offsetGreen(), ob = data.colorMatrix.offsetBlue(), oa = data.colorMatrix.offsetAlpha();
			int width = image.getWidth();
			int[] rgb = new int[width];
			for (int y = 0, height = image.getHeight(); y < height; ++y) {
				image.getRGB(0, y, width, 1, rgb, 0, width);
				for (int x = 0; x < width; ++x) {
					int argb = rgb[x];
					int a1 = (argb >> 24) & 0xff;
					int r1 = (argb >> 16) & 0xff;
					int g1 = (argb >> 8) & 0xff;
					int b1 = (argb) & 0xff;

					float r2 = 1;
					float g2 = 1;
					float b2 = 1;
					float a2 = 1;

					r1 = (int) ((Math.abs(r * r2)) * r1 > 255 ? 255 : (r1 * (Math.abs(r * r2))));
					g1 = (int) ((Math.abs(g * g2)) * g1 > 255 ? 255 : (g1 * (Math.abs(g * g2))));
					b1 = (int) ((Math.abs(b * b2)) * b1 > 255 ? 255 : (b1 * (Math.abs(b * b2))));
					a1 = (int) ((Math.abs(a * a2)) * a1 > 255 ? 255 : (a1 * (Math.abs(a * a2))));

					r1 = (int) ((Math.abs(om * r2) + r1) > 255 ? 255 : (r1 + Math.abs(om * r2)));
					g1 = (int) ((Math.abs(og * g2) + g1) > 255 ? 255 : (g1 + Math.abs(og * g2)));
					b1 = (int) ((Math.abs(ob * b2) + b1) > 255 ? 255 : (b1 + Math.abs(ob * b2)));
					a1 = (int) ((Math.abs(oa * a2) + a1) > 255 ? 255 : (a1 + Math.abs(oa * a2)));

					rgb[x] = (((a1 & 0xff) << 24) | ((r1 & 0xff) << 16) | ((g1 & 0xff) << 8) | (b1 & 0xff));
				}

				image.setRGB(0, y, width, 1, rgb, 0, width);
			}
		}

		// Matching compares full ARGB, alpha included. The first matching entry wins, and a
		// replaced pixel is not matched again. A row is written back only if some pixel in it
		// changed.
		if (data.colorMap != null) {
			BufferedImage image = this.texturePaint.getImage();
			int[] map1 = new int[data.colorMap.length];
			int[] map2 = new int[data.colorMap.length];
			for (int i = 0; i < data.colorMap.length; i++) {
				map1[i] = data.colorMap[i].getSourceColor().toArgb();
				map2[i] = data.colorMap[i].getTargetColor().toArgb();
			}

			int width = image.getWidth();
			int height = image.getHeight();
			int[] rgb = new int[width];
			for (int y = 0; y < height; ++y) {
				image.getRGB(0, y, width, 1, rgb, 0, width);
				boolean changed = false;
				for (int x = 0; x < width; ++x) {
					int c = rgb[x];
					for (int i = 0; i < map1.length; ++i) {
						if (map1[i] == c) {
							rgb[x] = map2[i];
							changed = true;
							break;
						}
					}
				}

				if (changed) {
					image.setRGB(0, y, width, 1, rgb, 0, width);
				}
			}
		}
	}

	/**
	 Tiles image with specified wrap.

	 @param src         The source image.
	 @param wrapMode    The wrap mode.
	 @param tileBounds  The tile bounds.
	 @return The tiled image.
	 */
	public static BaseImage tileImage(BaseImage src, int wrapMode, RectangleF tileBounds)
	{
		int w = (int)tileBounds.getWidth();
		int h = (int)tileBounds.getHeight();

		BaseImage res;
		Canvas canvas;

		switch (wrapMode)
		{
			case 1:
				// mirrored copy along X
				if (w != 1) {
					w *= 2;
				}
				res = new RasterImage(w, h, true);
				canvas = Canvas.create(res);
				canvas.drawImage(src, 0, 0);
				if(w != 1) {
					canvas.drawImage(src, new Matrix(-1, 0, 0, 1, w, 0));
				}
				break;

			case 2:
				// mirrored copy along Y
				if (h != 1) {
					h *= 2;
				}
				res = new RasterImage(w, h, true);
				canvas = Canvas.create(res);
				canvas.drawImage(src, 0, 0);
				if(h != 1) {
					canvas.drawImage(src, new Matrix(1, 0, 0, -1, 0, h));
				}
				break;

			case 3:
				// mirrored copies along X, Y and both
				if (w != 1) {
					w *= 2;
				}
				if (h != 1) {
					h *= 2;
				}
				res = new RasterImage(w, h, true);
				canvas = Canvas.create(res);
				canvas.drawImage(src, 0, 0);
				if(w != 1) {
					canvas.drawImage(src, new Matrix(-1, 0, 0, 1, w, 0));
				}
				if(h != 1) {
					canvas.drawImage(src, new Matrix(1, 0, 0, -1, 0, h));
				}
				if(w != 1 && h != 1) {
					canvas.drawImage(src, new Matrix(-1, 0, 0, -1, w, h));
				}
				break;

			case 4:
			default:
				res = src;
				break;
		}

		return res;
	}

	/**
	 Creates a context for pixel data.

	 @param cm A ColorModel that receives the Raster objects output
	 by the PaintContext.
	 @param deviceBounds The device coordinate space bounding box of the area to be rendered
	 by the returned {@link PaintContext}.
	 @param userBounds The user coordinate space bounding box of the area to be rendered
	 by the returned {@link PaintContext}.
	 @param xform The {@link AffineTransform} from user
	 space into device space.
	 @param hints A RenderingHints object specifying rendering hints.
	 @return A PaintContext object that is used to generate color patterns.
	 */
	@Override
	public PaintContext createContext(
			ColorModel cm,
			Rectangle deviceBounds,
			Rectangle2D userBounds,
			AffineTransform xform,
			RenderingHints hints
	) {
		// Mode 4 gets a context built by createScaledContext. The other modes first rebuild the
		// texture, because reloadImage clears texturePaint.
		if (this.getWrapMode() == 4) {
			// if image is clamped - has to create mask
			return createScaledContext(cm, deviceBounds, userBounds, xform, hints);
		} else {
			reloadImage();
		}

		return super.createContext(cm, deviceBounds, userBounds, xform, hints);
	}

	/**
	 * The brush transform is merged into the given transform only when it is invertible. The
	 * output raster spans from the origin to the far corner of the device rectangle. Example: x=10
	 * and width=20 give finalWidth 30. An empty size returns a CellAddressFormatter.
	 */
	private PaintContext createScaledContext(
			ColorModel model,
			Rectangle rectangle,
			Rectangle2D userBounds,
			AffineTransform transform,
			RenderingHints hints) {

		if (getTransform().isInvertible()) {
			Matrix.concatenate(transform, getTransform().getTransform(), 1);
		}

		int finalWidth = (int) Math.ceil(rectangle.getMaxX());
		int finalHeight = (int) Math.ceil(rectangle.getMaxY());

		if (finalWidth < 1 || finalHeight < 1) {
			return new CellAddressFormatter();
		}

		// The product is computed in long to avoid int overflow. Example: 50000 x 50000 is 2.5e9,
		// which exceeds the int range.
		long expectedArea = (long) finalWidth * (long) finalHeight;

		if (expectedArea < Integer.MAX_VALUE) {
			RasterImage outImage = new RasterImage(finalWidth, finalHeight, true);
			Canvas canvas = Canvas.create(outImage);

			if (getCompositeMode() == 4)
				canvas.setCompositeMode(getCompositeMode());

			compositingMode fillPaint = new compositingMode((CanvasBase) canvas);
			fillPaint.apply(getImage(), Matrix.wrap(transform), true);

			// Passing false keeps outImage uncropped. The identity transform is used because the
			// transform is already drawn into outImage.
			return new BrushHandle(outImage, getWrapMode(), boundsOf(outImage), imageAttributes, false)
					.createPaint().createContext(model, rectangle, userBounds, new AffineTransform(),
							hints);
		} else {

			// Fallback when the area is too large: no full raster is allocated, and the base
			// context is limited to the transformed outline of the image.
			Matrix tr = Matrix.wrap(transform);
			PaintContext context = super.createContext(model, rectangle, userBounds,
					new AffineTransform(), hints);

			// With zero shear the transformed image stays axis-aligned. Its two mapped corners
			// therefore describe the whole mask.
			if (transform.getShearX() == 0 && transform.getShearY() == 0) {
				// The transform is not rotated -> the mask is rectangular and equal to the image.

				PointI p1 = new PointI(0, 0);
				PointI p2 = new PointI(image.getWidth3(), image.getHeight3());
				tr.transformPoints(new PointI[]{p1, p2});

				Rectangle2 imageRect = Rectangle2.fromCorners(
						p1.getX(), p1.getY(),
						p2.getX(), p2.getY());

				return new CachedPaintContext(imageRect, context);
			}

			FillStyle path = new FillStyle();
			path.addRect(0f, 0f, image.getWidth3(), image.getHeight3());
			path.transform(tr);

			return new MaskedPaintContext(path, context);
		}
	}

	/**
	 Returns a clone of the image associated with this brush.

	 @return The image associated with this brush.
	 */
	public BaseImage getImage()
	{
		// Returns a deep clone, so callers cannot change the brush's own image.
		checkNotDisposed();
		return (BaseImage) image.deepClone();
	}

	/**
	 Returns the transform matrix.

	 @return The transform matrix.
	 */
	public Matrix getTransform7()
	{
		checkNotDisposed();

		return getTransform();
	}

	/**
	 Sets (a copy of) the transform matrix.

	 @param value The new transform matrix.
	 */
	public void setTransform(Matrix value)
	{
		checkNotDisposed();

		// The cached texture is dropped so that the next paint reflects the new transform.
		pipeTo(value);
		texturePaint = null;
	}

	/**
	 Returns an int that indicates which method is used for wrapping textures.

	 @return One of the WrapMode enumeration members.
	 */
	public int getWrapMode()
	{
		checkNotDisposed();
		return wrapMode;
	}

	/**
	 Sets an int that indicates which method is to be used for wrapping textures.

	 @param value  One of the WrapMode enumeration members.
	 */
	public void setWrapMode(int value)
	{
		checkNotDisposed();
		if (!EnumHelper.isDefined(Int32Value.class, value))
		{
			throw new InvalidEnumArgumentException("wrapMode");
		}

		wrapMode = value;
		texturePaint = null;
	}

	private void checkNotDisposed()
	{
		// isOpaque serves as the disposed flag, and dispose sets it through markOpaque.
		if (this.isOpaque())
		{
			throw new ArgumentException("TextureBrush object already disposed.");
		}
	}

	/**
	 Creates a copy of this object.

	 @return A deep clone of this object.
	 */
	@Override
	public Object deepClone()
	{
		checkNotDisposed();
		// Only the image is deep-cloned here, so the two brushes do not share it.
		BrushHandle brush = (BrushHandle)this.copyTransformed();

		if (image != null) {
			brush.image = (BaseImage)this.image.deepClone();
		}

		return brush;
	}

	/**
	 Applies the specified matrix to the local geometrical transform.

	 @param matrix  The transform matrix.
	 */
	public void setBaseTransform(Matrix matrix)
	{
		checkNotDisposed();
		super.concatenate2(matrix);
	}

	/**
	 Translates the local geometrical transform by the specified dimensions.

	 @param dx      The translation factor on the X axis.
	 @param dy      The translation factor on the Y axis.
	 */
	public void translate7(float dx, float dy)
	{
		checkNotDisposed();
		super.translate(dx, dy);
	}

	/**
	 Translates the local geometrical transform by the specified dimensions.

	 @param dx      The translation factor on the X axis.
	 @param dy      The translation factor on the Y axis.
	 @param order   The order (prepend or append) in which to apply translation.
	 */
	public void translate6(float dx, float dy, int order)
	{
		checkNotDisposed();
		super.translate(dx, dy, order);
	}

	/**
	 * Clears the texture so it is rebuilt. Mode 4 is the only value that createScaledContext
	 * passes on to its canvas.
	 */
	public void setCompositeMode(int compositeMode) {
		this.compositeMode = compositeMode;
		this.texturePaint = null;
	}

	private int getCompositeMode() {
		return this.compositeMode;
	}

	@Override
	public void dispose()
	{
		texturePaint = null;
		image = null;
		markOpaque();
	}

	/**
	 * Records five canvas settings, then forces fixed values. Call restoreState on the same canvas
	 * to put them back. A second saveState before restoreState overwrites the saved values.
	 */
	public void saveState(Canvas canvas) {
		savedInterpolation = canvas.getInterpolationMode();
		savedSmoothing = canvas.getSmoothingMode();
		savedCompositing = canvas.getCompositingMode();
		savedPixelOffset = canvas.getPixelOffsetMode();
		savedCompositingQuality = canvas.getCompositingQuality();
		canvas.setInterpolationMode(3);
		canvas.setSmoothingMode(0);
		canvas.setCompositingMode(0);
		canvas.setPixelOffsetMode(0);
		canvas.setCompositingQuality(0);
	}

	public void restoreState(Canvas canvas) {
		canvas.setInterpolationMode(savedInterpolation);
		canvas.setSmoothingMode(savedSmoothing);
		canvas.setCompositingMode(savedCompositing);
		canvas.setPixelOffsetMode(savedPixelOffset);
		canvas.setCompositingQuality(savedCompositingQuality);
	}

	/**
	 * Crops the current frame to the rounded rectangle. The result is wrapped with the default
	 * format, DPI and decode result. The cast assumes the frame's image is a BufferedImage.
	 */
	private RasterImage cropImage(RenderDevice image, Rectangle2 roundFrom)
	{
		BufferedImage cropped = ColorMath.crop(
				(BufferedImage) image.getCurrentFrame().toImage(),
				roundFrom.getX(),
				roundFrom.getY(),
				roundFrom.getWidth(),
				roundFrom.getHeight()
		);

		RenderSource source = new RenderSource(
				cropped,
				null,
				ImageFormat.getDefault(),
				GraphicsUtils.getDefaultDpi(),
				GraphicsUtils.getDefaultDpi(),
				DecodeResult.getDefault()
		);

		return new RasterImage(source);
	}
}
