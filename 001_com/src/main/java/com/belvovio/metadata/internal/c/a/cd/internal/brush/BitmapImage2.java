package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.shaded.graphics.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.graphics.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.graphics.drawing.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shaded.graphics.drawing.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.metadata.internal.shaded.graphics.drawing.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.shaded.graphics.drawing.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.shaded.graphics.drawing.internal.colorspace.CmykColorSpace;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.shaded.graphics.drawing.internal.factory.ImageFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.imageio.ByteMath;
import com.belvovio.metadata.internal.shaded.graphics.drawing.internal.imageio.ImageCodec;
import com.belvovio.metadata.internal.imaging.codec.CompressionType;
import com.belvovio.metadata.internal.shaded.graphics.drawing.internal.imaging.EncoderParameters;
import com.belvovio.metadata.internal.imaging.codec.ImageAttributes;
import com.belvovio.metadata.internal.shaded.graphics.drawing.internal.imaging.ImageFormat;
import com.belvovio.metadata.internal.imaging.codec.MetafileImage;
import com.belvovio.metadata.internal.shaded.graphics.drawing.internal.imaging.RasterImage2;
import com.belvovio.metadata.internal.imaging.codec.RawImageData;
import com.belvovio.metadata.internal.shaded.graphics.drawing.internal.locking.BitmapLocker;
import com.belvovio.metadata.internal.shaded.graphics.drawing.internal.png.PngMetadata;
import com.belvovio.metadata.internal.imaging.resample.FloatBoxResampler;
import com.belvovio.metadata.internal.shaded.graphics.drawing.internal.transform.TransformOp;
import com.belvovio.metadata.internal.c.a.cd.internal.util.GraphicsUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.util.Rgb16Converter;
import com.belvovio.metadata.internal.shaded.graphics.drawing.system.io.FileStream;
import com.belvovio.metadata.internal.shaded.graphics.drawing.system.io.Stream;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.InputStream;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * Bitmap held as frames of the base image; pixel access goes through the first frame's
 * BufferedImage, and while a region lock is held, getPixel and setPixel refuse to run.
 */
public final class BitmapImage2 extends ImageBase {
	/**
	 * Copied once so that changes made through the shared default instance cannot reach the
	 * fallback colour used by fillBackground.
	 */
	private static final Color2 defaultColor = Color2.getDefaultColor().copy();
	/**
	 * The pixel format of the bitmap.
	 */
	protected int pixelFormat = 0;
	/**
	 * Only one region lock is tracked per bitmap; lockRegion and setLock pair through this object.
	 */
	private final BitmapLocker regionLock = new BitmapLocker(this);

	/**
	 * Internal constructor of image instances
	 *
	 * @param imageSrc the frame to wrap
	 */
	BitmapImage2(RasterImage2 imageSrc) {
		// Passes false, the same flag loadImage uses for the first frame it adds; later frames are
		// added with true.
		super.addFrame(imageSrc, false);
	}

	/**
	 * Initializes a new instance of the Bitmap class with the specified size
	 * and the resolution of the given graphics.
	 *
	 * @param width   The width, in pixels, of the new Bitmap.
	 * @param height  The height, in pixels, of the new Bitmap.
	 * @param context A Graphics object whose resolution the new BitmapImage2 takes.
	 */
	public BitmapImage2(int width, int height, GraphicsContext context) {
		// The delegating constructor runs first, so a null context or non-positive size is only
		// rejected after the buffer has already been requested from ImageFactory.
		this(width, height, 2498570);

		if ((context == null) || (width <= 0) || (height <= 0)) {
			throw new ArgumentException();
		}

		// Resolution is copied from the context scale, so a bitmap made for a scaled context
		// reports that scale as its DPI.
		getDefaultFrame().setHorizontalResolution(context.getScaleX());
		getDefaultFrame().setVerticalResolution(context.getScaleY());
	}

	/**
	 * Initializes a new instance of the Bitmap class with a specified source
	 * image.
	 *
	 * @param source The image from which to construct the new BitmapImage2.
	 */
	public BitmapImage2(ImageBase source) {
		this(source, source.getSize());
	}

	/**
	 * Initializes a new instance of the Bitmap class that is a copy of the
	 * specified image, scaled to the specified size.
	 *
	 * @param source The image to copy.
	 * @param size   The size of the new Bitmap.
	 */
	public BitmapImage2(ImageBase source, IntSize size) {
		this(source, size.getWidth(), size.getHeight());
	}

	/**
	 * Initializes a new instance of the Bitmap class that is a copy of the
	 * specified image, but has the specified size.
	 *
	 * @param source The Image to copy.
	 * @param width  The width, in pixels, of the new BitmapImage2.
	 * @param height The height, in pixels, of the new BitmapImage2.
	 */
	public BitmapImage2(ImageBase source, int width, int height) {
		// resizeSource runs before the super constructor, so a null source fails with
		// ArgumentNullException before any state is built.
		super(resizeSource(source, width, height), ImageFormat.getMemoryBmp());
	}

	/**
	 * Bitmap constructor
	 *
	 * @param bi             the image to wrap
	 * @param originalFormat the format the image was loaded from
	 */
	BitmapImage2(Image bi, ImageFormat originalFormat) {
		super(bi, originalFormat);
	}

	/**
	 * Initializes a new instance of the Bitmap class with the specified width
	 * and height.
	 *
	 * @param width  The width, in pixels, of the Bitmap.
	 * @param height The height, in pixels, of the Bitmap.
	 */
	public BitmapImage2(int width, int height) {
		this(width, height, 2498570);
	}

	BitmapImage2(int width, int height, boolean withAlpha) {
		this(width, height, 2498570, withAlpha);
	}

	/**
	 * Initializes a new instance of the Bitmap class with the specified size
	 * and format.
	 *
	 * @param width       The width, in pixels, of the new BitmapImage2.
	 * @param height      The height, in pixels, of the new BitmapImage2.
	 * @param pixelFormat The PixelFormat enumeration for the new BitmapImage2.
	 */
	public BitmapImage2(int width, int height, int pixelFormat) {
		this(width, height, pixelFormat, false);
	}

	/**
	 * The pixelFormat field is set after super returns; anything the base constructor calls that
	 * reads it still sees the initial 0.
	 */
	private BitmapImage2(int width, int height, int pixelFormat, boolean withAlpha) {
		super(createImageBuffer(width, height, pixelFormat, withAlpha), ImageFormat.getMemoryBmp());
		// save the PixelFormat
		this.pixelFormat = pixelFormat;
	}

	/**
	 * Initializes a new instance of the Bitmap class from the specified data
	 * stream.
	 *
	 * @param stream The data stream used to load the image.
	 */
	public BitmapImage2(Stream stream) {
		// The stream is rewound to position 0 before loading, so a stream that was already read
		// from is loaded from its start.
		this(validateStream(stream), false, null);
	}


	/**
	 * Initializes a new instance of the Bitmap class from the specified file.
	 *
	 * @param filename The name of the bitmap file.
	 */
	public BitmapImage2(String filename) {
		this(checkFileName(filename), false, null);
	}

	/**
	 * Initializes a new instance of the Bitmap class from the specified data
	 * stream.
	 *
	 * @param stream The data stream used to load the image.
	 * @param useIcm passed on; not used when loading
	 */
	public BitmapImage2(Stream stream, boolean useIcm) {
		this(validateStream(stream), useIcm, null);
	}

	/**
	 * Initializes a new instance of the Bitmap class from the specified file.
	 *
	 * @param filename The name of the bitmap file.
	 * @param useIcm   passed on; not used when loading
	 */
	public BitmapImage2(String filename, boolean useIcm) {
		this(checkFileName(filename), useIcm, null);
	}

	private static String checkFileName(String filename) {
		if (filename == null) {
			throw new ArgumentNullException("Value of 'filename' cannot be null");
		}

		return filename;
	}

	private static Stream validateStream(Stream stream) {
		if (stream == null) {
			throw new ArgumentException("Value of null is not valid for 'stream'");
		}

		// Changes the caller's stream position as a side effect.
		stream.setPosition(0);
		return stream;
	}

	/**
	 * Returns a copy of the given bitmap, made with an identity transform.
	 *
	 * @param source bitmap to copy
	 * @return the copy
	 */
	static BitmapImage2 copyOf(BitmapImage2 source) {
		// An identity transform gives a pixel copy, so edits to the copy do not reach the source's
		// buffer.
		BufferedImage dest = new TransformOp(new AffineTransform(), 2).filter(toBufferedImage(source), null);

		return new BitmapImage2(dest, source.getRawFormat());
	}

	public static BufferedImage createImage(int width, int height, int pixelFormat) {
		return ImageFactory.create(width, height, pixelFormat);

	}

	private static BufferedImage createImageBuffer(int width, int height, int pixelFormat, boolean withAlpha) {
		return ImageFactory.create(width, height, pixelFormat, withAlpha);
	}

	public static BufferedImage createAlphaImage(int width, int height, int pixelFormat) {
		return ImageFactory.create(width, height, pixelFormat, true);
	}

	/**
	 * Bitmap Private Stream Constructor
	 *
	 * @param stream         the stream to load from
	 * @param icmBlocked     unused
	 * @param originalFormat the original image format, or null to detect it
	 */
	BitmapImage2(Stream stream, boolean icmBlocked, ImageFormat originalFormat) {
		InputStream inp = stream.toInputStream();
		MemoryCacheImageInputStream imageInputStream = new MemoryCacheImageInputStream(inp);

		loadImage(imageInputStream, originalFormat);
	}

	/**
	 * Bitmap Private Filename Constructor
	 *
	 * @param filename       Image file name
	 * @param icmBlocked     unused
	 * @param originalFormat The original image format, or null to detect it
	 */
	BitmapImage2(String filename, boolean icmBlocked, ImageFormat originalFormat) {
		FileStream file;
		try {
			// A missing file is reported as ArgumentException naming the path, not as
			// FileNotFoundException.
			file = new FileStream(filename, 3, 1);
		} catch (FileNotFoundException e) {
			throw new ArgumentException("Parameter value is not valid <" + filename + ">");
		}

		try {
			InputStream inp = file.toInputStream();
			MemoryCacheImageInputStream imageInputStream = new MemoryCacheImageInputStream(inp);
			loadImage(imageInputStream, originalFormat);
		} finally {
			// The file is closed even if decoding throws.
			file.close();
		}
	}

	/**
	 * Create a Bitmap based on resource
	 *
	 * @param type     A type within a classes package
	 * @param resource A string specifying the leaf name of the resource
	 */
	public BitmapImage2(TypeInfo2 type, String resource) {

		if (resource == null) {
			throw new ArgumentNullException("resource");
		}

		Class clazz = type.getJavaClass();
		// The resource is resolved relative to the given type's class, so a leaf name is looked up
		// in that class's package.
		InputStream inp = clazz.getResourceAsStream(resource);
		if (inp == null) {
			throw new ArgumentException("Resource '" + resource + "' could not be found in class '" + clazz.toString() + "'");
		}

		MemoryCacheImageInputStream imageInputStream = new MemoryCacheImageInputStream(inp);
		loadImage(imageInputStream, null);
	}

	private void loadImage(MemoryCacheImageInputStream imageInputStream, ImageFormat originalFormat) {
		ImageCodec readers;

		// if there is no declared ImageFormat the codec is detected from the stream
		if (originalFormat == null) {
			// With no declared format the codec comes from the stream content; a null result
			// triggers the metafile fallback below.
			readers = ImageCodec.fromStream(imageInputStream);
		} else {
			readers = ImageCodec.fromFormat(originalFormat);
		}

		// The metafile fallback is only tried when no format was declared; a declared but
		// unsupported format fails below instead.
		if (readers == null && originalFormat == null) {
			// No codec was identified; try to load the stream as a metafile.
			if (loadRawImage(imageInputStream)) {
				return;
			}
			// otherwise we just raise an error.
			throw new ArgumentException("Error loading file: Unsupported file format", "input");
		}

		// A format was given but no codec supports it
		if (readers == null) {
			throw new ArgumentNullException("ImageCodec was not found for format: " + originalFormat.toString());
		}

		try {
			readers.setInput3(imageInputStream);
			// For auto-detected icons every frame is read, but only the last one is kept and sets
			// the pixel format; e.g. an icon with 16x16 and 32x32 entries keeps the 32x32 one if
			// it is stored last.
			if (readers.getFormat().equals(ImageFormat.getIcon()) && originalFormat == null) {
				// for icons only the last frame is kept
				RasterImage2 image;
				image = readers.readImage();
				RasterImage2 last = image;

				while (image != null) {
					last = image;
					image = readers.readNextImage();
				}

				readPixelFormat(last);
				super.addFrame(last, false);
			} else {
				RasterImage2 image;
				image = readers.readImage();
				// The pixel format is taken from the first frame only; following frames are added
				// without changing it.
				readPixelFormat(image);
				super.addFrame(image, false);
				image = readers.readNextImage();
				while (image != null) {
					super.addFrame(image, true);
					image = readers.readNextImage();
				}
			}

			// Marks the bitmap as loaded from a decoded source; these bits are only set after all
			// frames were read without error.
			flags |= 0x12000;
		} finally {
			// The codec is disposed on both success and failure.
			readers.dispose();
		}
	}

	/*
	 * Loads the stream as a metafile and draws it onto a new frame.
	 */
	private boolean loadRawImage(MemoryCacheImageInputStream input) {
		try {
			// Any failure while parsing or drawing is swallowed and reported as false, so the
			// caller raises the unsupported-format error.
			MetafileImage converter = new MetafileImage(Stream.fromJava(toInputStream(input)));
			int width = converter.getWidth();
			int height = converter.getHeight();
			// The frame is added before drawing because GraphicsContext.create(this) draws onto
			// the current default frame.
			BufferedImage img = ImageFactory.create(width, height, 2498570);
			addFrame(new RasterImage2(img, null, ImageFormat.getMemoryBmp(),
							GraphicsUtils.horizontalResolutionValue(), GraphicsUtils.verticalResolutionValue(),
							CompressionType.getDefault()), false);

			// Draw metafile onto BufferedImage
			GraphicsContext gfx = GraphicsContext.create(this);
			gfx.drawImage(converter, 0, 0, width, height);
			return true;
		} catch (Exception e) {
		}

		return false;
	}

	private void readPixelFormat(RasterImage2 resource) {
		if (resource != null && resource.getProperty("pixelFormat") != null) {
			// The property is optional; without it the field keeps its earlier value.
			pixelFormat = (int) resource.getProperty("pixelFormat");
		}
	}

	/*
	 * PixelBounds check!
	 */
	private boolean isInBounds(int x, int y) {
		return isWithinSize(x, y, getWidth(), getHeight());
	}

	private boolean isWithinSize(int x, int y, int width, int height) {
		// Upper bounds are exclusive: for a 10x5 bitmap, x runs from 0 to 9 and y from 0 to 4.
		return ((x >= 0) && x < width) && ((y >= 0) && y < height);
	}

	/*
	 * SaveImage, output stream handler
	 */
	@Override
	protected void saveImage(ImageOutputStream lzwOutput, Stream output, ImageCodec codec, EncoderParameters param) {
		RasterImage2 image = getDefaultFrame();
		// Flushing before encoding makes the codec read the current buffer contents.
		image.getImage().flush();

		applyEncoderParameters(param, image);

		// GIF, TIFF, JPEG and PNG codecs write to the Stream directly; every other codec is given
		// the ImageOutputStream.
		if (!codec.getFormat().equals(ImageFormat.getGif()) && !codec.getFormat().equals(ImageFormat.getTiff())
				&& !codec.getFormat().equals(ImageFormat.getJpeg()) && !codec.getFormat().equals(ImageFormat.getPng())) {
			codec.setInput3(lzwOutput);
		} else {
			codec.setOutputStream(output);
		}

		if (codec.getFormat().equals(ImageFormat.getTiff())) {
			// TIFF
			if (saveAllFrames) {
				codec.beginWriteSequence();
				codec.appendFrame(image);
			} else {
				codec.writeImage(image);
			}
		} else if (codec.getFormat().equals(ImageFormat.getGif())) {
			if (saveAllFrames) {
				codec.beginWriteSequence();
				codec.appendFrame(image);
			} else {
				// Without saveAllFrames, GIF still writes every frame in one call, unlike TIFF,
				// which writes only the default frame.
				codec.writeImages(getFrames());
			}
		} else {
			codec.writeImages(getFrames());
		}
	}

	//
	// Resizing
	//
	private static Image resizeSource(ImageBase original, int width, int height) {
		if (original == null) {
			throw new ArgumentNullException("original");
		}

		// When the sizes match, the frame is redrawn pixel for pixel; otherwise it is
		// box-resampled, e.g. 200x100 to 100x50 averages 2x2 blocks.
		boolean resized = original.getWidth() != width || original.getHeight() != height;
		if (!resized) {
			BufferedImage image = ImageFactory.create(width, height, 2498570);

			// Copy images
			Graphics2D g = image.createGraphics();
			g.drawImage(original.getDefaultFrame().getImage(), 0, 0, null);
			g.dispose();

			return image;
		}

		// Create the destination bitmap
		BufferedImage bufferedImage = ImageFactory.create(width, height, 2498570);

		// Resize input image into output
		new FloatBoxResampler((BufferedImage) original.getDefaultFrame().getImage(), bufferedImage).resample();

		return bufferedImage;
	}


	/**
	 * Reads the color of the specified pixel from the native image.
	 *
	 * @param x The x-coordinate of the pixel to retrieve.
	 * @param y The y-coordinate of the pixel to retrieve.
	 * @return A Color that represents the color of the specified pixel.
	 */
	protected Color2 readPixel(int x, int y) {
		// No bounds or lock check here; callers must validate x and y first.
		return Color2.fromArgb(getNativeImage().getRGB(x, y));
	}

	/**
	 * Gets the color of the specified pixel in this BitmapImage2.
	 *
	 * @param x The x-coordinate of the pixel to retrieve.
	 * @param y The y-coordinate of the pixel to retrieve.
	 * @return A Color that represents the color of the specified pixel.
	 */
	public Color2 getPixel(int x, int y) {
		if (!isInBounds(x, y)) {
			throw new ArgumentOutOfRangeException("x/y (" + x + ", " + y + ") must be non-negative and less than width/height("+
					getWidth()+","+getHeight()+")");
		}

		// Reading while a region is locked is refused; the 925707 branch below takes its own lock
		// per pixel.
		if (isRegionLocked()) {
			throw new InvalidOperationException("Bitmap region is already locked");
		}

		Color2 color;
		int pf = getPixelFormat();
		if (pf == 397319) {
			// 16-bit formats keep one short per pixel; masking with 0xFFFF stops sign extension
			// before the conversion.
			color = Color2.fromArgb(Rgb16Converter.fromArgb1555(((short[]) getNativeImage().getRaster().getDataElements(x, y, null))[0] & 0xFFFF));
		} else if (pf == 135173) {
			color = Color2.fromArgb(Rgb16Converter.fromRgb555(((short[]) getNativeImage().getRaster().getDataElements(x, y, null))[0] & 0xFFFF));
		} else if (pf == 135174) {
			color = Color2.fromArgb(Rgb16Converter.fromRgb565(((short[]) getNativeImage().getRaster().getDataElements(x, y, null))[0] & 0xFFFF));
		} else if (pf == 925707) {
			// Premultiplied bytes in B, G, R, A order
			byte[] raw32 = (byte[]) lockPixel(x, y, getPixelFormat()).getScan0().getBuffer().getArray();

			int a32 = raw32[3] & 0xFF;
			// Un-premultiplies the stored channels: with alpha 128 and a stored red of 64, scale
			// is about 1.99 and red becomes 127. Alpha 0 gives an infinite scale.
			float scale = 0xFF / (float) a32;

			int r32 = (int) (scale * (raw32[2] & 0xFF));
			int g32 = (int) (scale * (raw32[1] & 0xFF));
			int b32 = (int) (scale * (raw32[0] & 0xFF));

			int argb32 = (a32 << 24) | (r32 << 16) | (g32 << 8) | (b32);
			color = Color2.fromArgb(argb32);
		} else if (pf == 139273) {
			// Alpha is forced to 0xFF, so any alpha bits in the stored pixel are ignored.
			int opaqueColor = 0xFF000000 | (readPixel(x, y).getRgb());
			color = Color2.fromArgb(opaqueColor);
		} else if (ImageBase.isIndexed(pf) && pf == 198659) {
			color = readPixel(x, y);
		} else if (pf == 197634) {
			int opaqueColor = 0xFF000000 | (readPixel(x, y).getRgb());
			color = Color2.fromArgb(opaqueColor);
		} else {
			color = readPixel(x, y);
		}

		return color;
	}

	/**
	 * Sets the color of the specified pixel in this BitmapImage2.
	 *
	 * @param x     The x-coordinate of the pixel to set.
	 * @param y     The y-coordinate of the pixel to set.
	 * @param color A Color that represents the color to assign to the specified
	 *              pixel.
	 */
	public void setPixel(int x, int y, Color2 color) {
		// Indexed formats are rejected before the bounds and lock checks.
		if (ImageBase.isIndexed(getPixelFormat())) {
			throw new InvalidOperationException("SetPixel is not supported for images with indexed pixel formats.");
		}

		if (!isInBounds(x, y)) {
			throw new ArgumentOutOfRangeException(
					"x/y must be non-negative and less than width/height");
		}

		if (isRegionLocked()) {
			throw new InvalidOperationException(
					"Bitmap region is already locked");
		}

		int pf = getPixelFormat();
		BufferedImage bitmap = getNativeImage();
		int argb = color.toArgb();
		// An INT_RGB raster receives the ARGB int directly; its colour model drops the alpha bits.
		if (bitmap.getType() == BufferedImage.TYPE_INT_RGB) {
			bitmap.getRaster().setDataElements(x, y, new int[]{argb});
		} else if (pf == 397319) {
			// The 16-bit formats need packing with Rgb16Converter, because setRGB would go through
			// the colour model instead.
			bitmap.getRaster().setDataElements(x, y, new short[]{(short) Rgb16Converter
					.toArgb1555(argb)});
		} else if (pf == 135173) {
			bitmap.getRaster().setDataElements(x, y, new short[]{(short) Rgb16Converter
					.toRgb555(argb)});
		} else if (pf == 135174) {
			bitmap.getRaster().setDataElements(x, y, new short[]{(short) Rgb16Converter
					.toRgb565(argb)});
		} else {
			bitmap.setRGB(x, y, argb);
		}
	}

	/**
	 * Creates a copy of this instance.
	 *
	 * @return A copy of this Bitmap cropped to its full size.
	 */
	@Override
	public Object deepClone() {
		// Cropping to the full size copies every frame while keeping the current pixel format.
		return crop(new IntRectangle(0, 0, getWidth(), getHeight()));
	}

	/**
	 * Clones a portion of this BitmapImage2 object with its pixel format.
	 *
	 * @param rect The IntRectangle structure that specifies the portion of this
	 *             BitmapImage2 to clone.
	 * @return The Bitmap that this method creates.
	 */
	public BitmapImage2 crop(IntRectangle rect) {
		return crop(rect, getPixelFormat());
	}

	/**
	 * Clones a portion of this BitmapImage2 object with the specified pixel format.
	 *
	 * @param rect        The IntRectangle structure that specifies the portion of this
	 *                    BitmapImage2 to clone.
	 * @param pixelFormat PixelFormat for the cloned portion of the Image.
	 * @return The Bitmap that this method creates.
	 */
	public BitmapImage2 crop(IntRectangle rect, int pixelFormat) {
		return cropFrames(new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()), pixelFormat);
	}

	/**
	 * Crops every frame to the given rectangle in the given pixel format.
	 */
	public BitmapImage2 cropFrames(RectangleF2 rect, int pixelFormat) {
		BitmapImage2 croppedImg = null;
		// With the same pixel format a frame is cropped by sub-image; otherwise its region goes
		// through a lock and is written into a new bitmap in the target format.
		boolean isSame = getPixelFormat() == pixelFormat;

		for (RasterImage2 frame : getFrames()) {
			RasterImage2 croppedFrame;

			if (isSame) {
				croppedFrame = cropFrame(rect, frame);
			} else {
				// Get the raw data of the region from the source
				RawImageData raw1 = new BitmapImage2(frame)
						.lockRegion(IntRectangle.fromFloatFloor(rect), 1,
								pixelFormat);

				// Set the bitmap using the raw data in the requested pixel format.
				BitmapImage2 dest = new BitmapImage2((int) rect.getWidth(), (int) rect.getHeight(), pixelFormat);
				// The destination is locked from its origin over the rect's size.
				dest.lockRegion(new IntRectangle(0, 0, (int) rect.getWidth(), (int) rect.getHeight()), 1, pixelFormat);
				dest.setLock(raw1);
				croppedFrame = dest.getFrames().first();
			}

			if (croppedImg == null) {
				// The first cropped frame becomes the result and the rest are appended, so frame
				// order is kept. A bitmap with no frames returns null.
				croppedImg = new BitmapImage2(croppedFrame);
			} else {
				croppedImg.addFrame(croppedFrame, true);
			}
		}

		return croppedImg;
	}

	private RasterImage2 cropFrame(RectangleF2 rect, RasterImage2 frame) {
		// Float coordinates are truncated toward zero, so 2.7 becomes 2.
		BufferedImage croppedImage = ByteMath.subImage((BufferedImage) frame.getImage(), (int) rect.getX(), (int) rect.getY(),
				(int) rect.getWidth(), (int) rect.getHeight());
		// The frame's settings are copied without its pixels, then the cropped pixels are
		// attached.
		RasterImage2 raster = frame.copy(false);
		raster.setImage(croppedImage);
		return raster;
	}

	/**
	 * Locks a portion of this Bitmap with a specified lock mode.
	 *
	 * @param rect        The portion of the Bitmap to be locked.
	 * @param mode        The lock mode that specifies the access
	 *                    level (read/write) for the Bitmap.
	 * @param pixelFormat pixel format for the new RawImageData structure.
	 * @return A RawImageData that represents the locked region.
	 */
	public synchronized RawImageData lockRegion(IntRectangle rect, int mode, int pixelFormat) {
		return lockRegion(rect, mode, pixelFormat, false);
	}

	protected synchronized RawImageData lockRegion(IntRectangle rect, int mode, int pixelFormat,
												   boolean invertPoints) {
		return regionLock.lock(rect, mode, pixelFormat, invertPoints);
	}

	/**
	 * Locks a single pixel and passes the locked data to setLock.
	 *
	 * @param x           x-coordinate of the pixel
	 * @param y           y-coordinate of the pixel
	 * @param pixelFormat pixel format of the locked data
	 * @return the locked data
	 */
	private RawImageData lockPixel(int x, int y, int pixelFormat) {
		RawImageData imageData = lockRegion(new IntRectangle(x, y, 1, 1), 1, pixelFormat);
		// setLock releases the lock at once, so the returned data stays readable while the bitmap
		// is left unlocked.
		setLock(imageData);
		return imageData;
	}

	/**
	 * Not implemented; always throws NotImplementedException.
	 *
	 * @param rect        A Rectangle specifying the region that was locked.
	 * @param mode        The lock mode that specifies the access
	 *                    level for the Bitmap.
	 * @param pixelFormat The PixelFormat for the new RawImageData structure.
	 * @param bitmapData  The RawImageData structure containing the old lock information
	 *                    for the specified part of the image.
	 */
	protected synchronized RawImageData unlockRegion(IntRectangle rect, int mode,
													 int pixelFormat, RawImageData bitmapData) {
		throw new NotImplementedException();
	}

	/**
	 * Fills the bitmap with the color of its bottom-left pixel, unless that color is not fully opaque.
	 */
	public void fillBackground() {
		Color2 background = defaultColor;

		// An empty bitmap falls back to the default colour, which is then subject to the same
		// opacity test.
		if ((getWidth() > 0) && (getHeight() > 0)) {
			// Use the bottom-left pixel as the background color
			background = getPixel(0, getHeight() - 1);
		}

		int alpha = background.getAlpha() & 0xFF;

		// Do not fill if needed color have alpha.
		if (alpha < 0xFF) {
			return;
		}

		fillWith(background);
	}

	/**
	 * Fill bitmap area with specified color
	 *
	 * @param background Background color
	 */
	public void fillWith(Color2 background) {

		if (ImageFormat.getIcon().getGuid().equals(getRawFormat().getGuid())) {
			throw new InvalidOperationException("The image format of the Bitmap is an icon format");
		}

		int width = getWidth();
		int height = getHeight();

		// Draw this image onto a new bitmap of the same size
		BitmapImage2 tempBitmap = new BitmapImage2(width, height, 2498570);

		try {
			GraphicsContext graphics = GraphicsContext.create(tempBitmap);

			try {
				graphics.restoreState(Color2.getEmpty());
				IntRectangle destRect = new IntRectangle(0, 0, width, height);
				ImageAttributes imageAttributes = new ImageAttributes();

				try {
					// A colour key from background to background makes exactly that colour
					// transparent when drawing; the fill then shows through wherever it appeared.
					imageAttributes.setColorKey(background, background);
					graphics.drawImageRegionStyled(this, destRect, 0, 0, width, height,
							2, imageAttributes);
				} finally {
					imageAttributes.dispose();
				}
			} finally {
				graphics.dispose();
			}

			// Replaces the default frame with the redrawn one, which is why the pixel format is
			// reset to match the temporary bitmap's.
			addFrame(tempBitmap.getDefaultFrame(), false);
			pixelFormat = 2498570;
		} finally {
			// The temporary bitmap is disposed after its frame has been taken over by this bitmap.
			tempBitmap.dispose();
		}
	}

	private boolean isRegionLocked() {
		return regionLock.isLocked();
	}

	public synchronized void setLock(RawImageData raw) {
		regionLock.unlock(raw);
	}

	public BufferedImage getNativeImage() {
		return (BufferedImage) getFrames().first().getImage();
	}

	/**
	 * Create copies of Images for raster images list.
	 *
	 * @param images The list of images
	 * @return Returns array of copied images
	 */
	@Override
	protected Image[] copyImages(Image[] images) {
		if (images == null) {
			return null;
		}

		Image[] dest = new Image[images.length];

		for (int i = 0; i < dest.length; i++) {
			Image src = images[i];
			BufferedImage bimg = src instanceof BufferedImage ? (BufferedImage) src : null;
			if (bimg == null) {
				throw new ArgumentNullException("src", StringHelper.format("Unsupported image type '{0}'", new Object[]{src.toString()}));
			}
			// Makes a deep copy of the raster data while sharing the colour model; a
			// non-BufferedImage entry fails the whole copy.
			dest[i] = new BufferedImage(bimg.getColorModel(), bimg.copyData(null), bimg.isAlphaPremultiplied(), null);
		}

		return dest;
	}


	/**
	 * Determines the pixel format from the color model of the default frame.
	 */
	@Override
	protected int detectPixelFormat() {
		ColorModel model = ((BufferedImage) getDefaultFrame().getImage()).getColorModel();
		int bitsPerPixel = model.getPixelSize();

		if (model instanceof IndexColorModel) {
			if (getRawFormat().equals(ImageFormat.getGif()) && bitsPerPixel < 8) {
				// GIF palettes below 8 bits are reported as 8-bit indexed.
				bitsPerPixel = 8; // Force 8bit for GIF indexed images
			} else if (getRawFormat().equals(ImageFormat.getPng())) {
				RasterImage2 defaultImg = getDefaultFrame();
				// take the bit depth from the PNG metadata
				if (defaultImg.getMetadata() instanceof PngMetadata) {
					PngMetadata pmeta = (PngMetadata) defaultImg.getMetadata();

					int depth = pmeta.getHeader().getBitDepth();
					// Indexed PNG bit depth comes from the header; a depth of 2, or missing PNG
					// metadata, falls through to the checks below.
					if (depth == 1) {
						return 196865;
					}
					if (depth == 4) {
						return 197634;
					}
					if (depth == 8) {
						return 198659;
					}
				}
			} else if (bitsPerPixel == 8) {
				return 198659;
			}
		}

		if (model.getColorSpace() instanceof CmykColorSpace) {
			return 8207;
		}

		int format = ImageBase.fromBufferedImageType(getNativeImage().getType(), bitsPerPixel);

		// Formats above 32 bits, and the two 16-bit formats 397319 and 139273, are kept as set,
		// because the buffer type cannot tell them apart.
		if (ImageBase.getBitsPerPixel(pixelFormat) > 32) {
			return pixelFormat;
		}

		if (pixelFormat == 397319) {
			return pixelFormat;
		}
		if (pixelFormat == 139273) {
			return pixelFormat;
		}
		// When no BufferedImage type matches, sRGB models are classified by component count, bit
		// size and premultiplication; a PNG always reports 2498570.
		if (format == 0) {
			if (getRawFormat().equals(ImageFormat.getPng())) {
				return 2498570;
			}

			if (model.getColorSpace().isCS_sRGB()) {
				int[] bits = model.getComponentSize();

				if (model.getNumComponents() == 3) {
					return bits[0] == 16 ? 1060876 : 137224;
				}

				if (model.getNumComponents() == 4) {
					if (bits[0] == 16) {
						return model.isAlphaPremultiplied() ? 1851406 : 3424269;
					}

					return model.isAlphaPremultiplied() ? 925707 : 2498570;
				}

				return format;
			}
			return format;
		}
		return format;
	}

	public static BufferedImage toBufferedImage(BitmapImage2 source) {
		return source == null ? null : source.getNativeImage();
	}

	/**
	 * Wraps a BufferedImage in a BitmapImage2.
	 *
	 * @param source the image to wrap
	 * @return the new bitmap, or null if source is null
	 */
	public static BitmapImage2 fromImage(BufferedImage source) {
		return source == null ? null : new BitmapImage2(source, ImageFormat.getBmp());
	}
}
