package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.imaging.codec2.DpiReader;
import com.belvovio.metadata.internal.imaging.codec2.ImageCodec;
import com.belvovio.metadata.internal.imaging.codec2.StreamImageInput;
import com.belvovio.metadata.internal.c.a.pd.internal.colorspace.ICCColorSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.imagefactory.BufferedImageFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.util.Rgb16Converter;
import com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter;
import com.belvovio.metadata.internal.imaging2.BitUtils;
import com.belvovio.metadata.internal.imaging2.DecodeOptions;
import com.belvovio.metadata.internal.imaging2.EncoderParamType;
import com.belvovio.metadata.internal.imaging2.EncoderParams;
import com.belvovio.metadata.internal.imaging2.FrameCursor;
import com.belvovio.metadata.internal.imaging2.FrameList;
import com.belvovio.metadata.internal.imaging2.ImageDecoder;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.imaging2.ImageFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.locking.LockState;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileNotFoundException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.png.IndexedFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.StreamUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.transform.AffineTransformOp2;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.RGBImageFilter;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.InputStream;

import javax.imageio.stream.ImageOutputStream;

/**
 * Class defines an {@link Image} object. Every image consists of one or more frames. Raster image may contain single
 * or multiple frames, e.g. every page of a multiple pages TIFF file is represented by a separate frame.
 */
public final class BitmapImage2 extends ImageBase
{
	protected int pixelFormat = 0;

	private ColorModel colorModel = null;

	private LockState lock = new LockState(this);

	/**
	 * Determines the pixel format code of the current frame.
	 */
	@Override
	protected int getPixelFormatId()
	{
		// This inspects only the current frame's image, so the result can differ between the
		// frames of a multi-frame image.
		ColorModel colorModel = (ColorModel) (getBufferedImage().getColorModel());
		int pixelSize = colorModel.getPixelSize();

		if (colorModel instanceof IndexColorModel)
		{
			// GIF palettes smaller than 8 bits are reported as 8 bpp indexed.
			if (getFormat().equals(ImageFormat2.getGif()) && pixelSize < 8)
			{
				pixelSize = 8;
			}
			else if (getFormat().equals(ImageFormat2.getPng()))
			{
				ImageFrame frame = getCurrentFrame();
				// For PNG the palette's bit count decides the code. Any other bit count falls
				// through to the generic matching below.
				if (frame.getSource() instanceof IndexedFrame)
				{
					IndexedFrame indexedFrame = (IndexedFrame) frame.getSource();
					int bitsPerPixel = indexedFrame.getPalette().getBitCount();
					// Provide best matched pixel format.
					if (bitsPerPixel == 1)
					{
						return 196865;
					}
					if (bitsPerPixel == 4)
					{
						return 197634;
					}
					if (bitsPerPixel == 8)
					{
						return 198659;
					}
				}
			}
			else if (pixelSize == 8)
			{
				return 198659;
			}
		}

		// An ICC colour space overrides all of the matching below.
		if (colorModel.getColorSpace() instanceof ICCColorSpace)
		{
			return 8207;
		}

		// Matching format in case none is known
		int pixelF = ImageBase.toPixelFormat(getBufferedImage().getType(), pixelSize);

		// A decoder-supplied code wins over the pixelFormat field set by the constructor.
		int format = getStoredFormat();
		// Codes whose high byte (bits per pixel) exceeds 32 are returned unchanged.
		if (ImageBase.extractHighByte(format) > 32)
		{
			return format;
		}

		if (format == 397319)
		{
			return format;
		}

		if (format == 139273)
		{
			return format;
		}

		// A zero means toPixelFormat found no match, so the colour model is analysed directly.
		if (pixelF == 0)
		{
			// Fixing unsupported pixel formats by analyzing ColorModel
			if (getFormat().equals(ImageFormat2.getPng()))
			{
				// Every unmatched PNG maps to the same code, regardless of its colour model.
				return 2498570;
			}
			if (colorModel.getColorSpace().isCS_sRGB())
			{
				int bits[] = colorModel.getComponentSize();
				if (colorModel.getNumComponents() == 3)
				{
					// 16 bits per component
					if (bits[0] == 16)
					{
						return 1060876;
					}
					// 8 bits per component
					return 137224;
				}
				else if (colorModel.getNumComponents() == 4)
				{
					// 16 bits per component
					if (bits[0] == 16)
					{
						return colorModel.isAlphaPremultiplied() ? 1851406
								: 3424269;
					}
					// 8 bits per component
					return colorModel.isAlphaPremultiplied() ? 925707
							: 2498570;
				}
				return pixelF;
			}

			else if (ColorSpace.TYPE_GRAY == colorModel.getColorSpace().getType()
					&& colorModel.getPixelSize() == 16 && colorModel.getNumComponents() == 2)
			{
				return 1052676;
			}
		}
		return pixelF;
	}

	/**
	 * The format code comes from the decoder when the data is decoder-backed, and otherwise from
	 * the pixelFormat field.
	 */
	private int getStoredFormat()
	{
		int format = pixelFormat;
		FrameList data = getData();
		if (data instanceof ImageDecoder)
		{
			ImageDecoder decoder = (ImageDecoder) data;
			format = decoder.getFormatCode();
		}
		return format;
	}

	BitmapImage2(FrameList data)
	{
		super.setData(data);
	}

	/**
	 * Initializes a new instance of the {@link BitmapImage2} class with the specified size, taking frame values
	 * from the given context.
	 * 
	 * @param width The width, in pixels, of the new {@link BitmapImage2}.
	 * @param height The height, in pixels, of the new {@link BitmapImage2}.
	 * @param context The context providing the frame values.
	 */
	public BitmapImage2(int width, int height, GraphicsContext context)
	{
		// The delegated constructor runs first, so invalid sizes reach createBufferedImage before
		// they are rejected below. A null context is rejected only after the image has been
		// allocated.
		this(width, height, 2498570);
		if ((context == null) || (width <= 0) || (height <= 0))
		{
			throw new ArgumentException();
		}

		getCurrentFrame().setFill(context.getFloatValue());
		getCurrentFrame().setBackground(context.getFloatValueV());
	}

	/**
	 * Initializes a new instance of the {@link BitmapImage2} class from the specified existing image.
	 * 
	 * @param original The {@link ImageBase} from which to create the new {@link BitmapImage2}.
	 */
	public BitmapImage2(ImageBase original)
	{
		this(original, original.getSizeF());
	}

	/**
	 * Initializes a new instance of the {@link BitmapImage2} class from the specified existing image.
	 * 
	 * @param original The {@link ImageBase} from which to create the new {@link BitmapImage2}.
	 * @param size The size of new {@link BitmapImage2}.
	 */
	public BitmapImage2(ImageBase original, Size2 size)
	{
		this(original, size.getWidth(), size.getHeight());
	}

	/**
	 * Initializes a new instance of the {@link BitmapImage2} class from the specified existing image.
	 * 
	 * @param original The {@link ImageBase} from which to create the new {@link BitmapImage2}.
	 * @param width The width of new {@link BitmapImage2}.
	 * @param height The height of new {@link BitmapImage2}.
	 */
	public BitmapImage2(ImageBase original, int width, int height)
	{
		super(scaleImage(original, width, height), ImageFormat2.getMemoryBmp());
	}

	/**
	 * Initializes a new instance of the {@link BitmapImage2} class from the specified {@link java.awt.Image} and
	 * {@link ImageFormat2}.
	 *
	 * @param image
	 *            the image
	 * @param format
	 *            the format
	 */
	BitmapImage2(Image image, ImageFormat2 format)
	{
		super(image, format);
	}

	/**
	 * Initializes a new instance of the {@link BitmapImage2} class from the specified {@link java.awt.Image}
	 * and {@link ImageFormat2}.
	 *
	 * @param image
	 *            the image
	 * @param format
	 *            the format
	 * @param pixelFormat
	 *            the pixel format; must match the format of the image
	 */
	private BitmapImage2(Image image, ImageFormat2 format, int pixelFormat)
	{
		this(image, format);
		// The pixel format is derived from the image; a mismatch is rejected rather than
		// converted.
		if (pixelFormat != getPixelFormat())
		{
			throw new NotSupportedException(
					"Converting PixelFormat is not implemented yet.");
		}
	}

	/**
	 * Initializes a new instance of the {@link BitmapImage2} class with the specified size.
	 *
	 * @param width
	 *            The width, in pixels, of the new {@link BitmapImage2}.
	 * @param height
	 *            The height, in pixels, of the new {@link BitmapImage2}.
	 */
	public BitmapImage2(int width, int height)
	{
		this(width, height, 2498570);
	}

	/**
	 * Initializes a new instance of the {@link BitmapImage2} class with the specified size and pixel format.
	 *
	 * @param width
	 *            The width, in pixels, of the new {@link BitmapImage2}.
	 * @param height
	 *            The height, in pixels, of the new {@link BitmapImage2}.
	 * @param pixelFormat
	 *            The pixel format code.
	 */
	public BitmapImage2(int width, int height, int pixelFormat)
	{
		super(createBufferedImage(width, height, pixelFormat), ImageFormat2.getMemoryBmp());
		this.pixelFormat = pixelFormat;

		// Up to four masks are accepted; missing ones become 0. The high byte of the format
		// supplies the pixel size in bits.
		int[] masks = BitUtils.getComponentMasks(pixelFormat);
		colorModel = new DirectColorModel(
				ImageBase.extractHighByte(pixelFormat), masks[0], (masks.length > 1) ? masks[1] : 0,
				(masks.length > 2) ? masks[2] : 0, (masks.length > 3) ? masks[3] : 0);
	}

	/**
	 * Initializes a new instance of the {@link BitmapImage2} class from the specified data stream.
	 *
	 * @param stream
	 *            The data stream used to load the image.
	 */
	public BitmapImage2(Stream stream)
	{
		this(rewindStream(stream), false, null);
	}

	/**
	 * Initializes a new instance of the {@link BitmapImage2} class from the specified file.
	 *
	 * @param filename
	 *            The name of the bitmap file.
	 */
	public BitmapImage2(String filename)
	{
		this(checkFilename(filename), false, null);
	}

	/**
	 * Initializes a new instance of the {@link BitmapImage2} class from the specified data stream.
	 *
	 * @param stream
	 *            The bitmap file.
	 * @param useIcm
	 *            the ICM flag
	 */
	public BitmapImage2(Stream stream, boolean useIcm)
	{
		this(rewindStream(stream), useIcm, null);
	}

	/**
	 * Initializes a new instance of the {@link BitmapImage2} class from the specified file.
	 *
	 * @param filename
	 *            The name of the file.
	 * @param useIcm
	 *            the ICM flag
	 */
	public BitmapImage2(String filename, boolean useIcm)
	{
		this(checkFilename(filename), useIcm, null);
	}

	/**
	 * Check filename
	 * 
	 * @param filename
	 *            The name of the file.
	 * @return Returns the filename.
	 * @throws ArgumentNullException
	 *             if file name passed as {@code null} reference.
	 */
	private static String checkFilename(String filename)
	{
		if (filename == null)
		{
			throw new ArgumentNullException("Value of 'filename' cannot be null");
		}
		return filename;
	}

	/**
	 * Rewinds the stream and wraps it.
	 * 
	 * @param stream
	 *            The data stream used to load the image.
	 * @return Returns a data stream.
	 * @throws ArgumentException
	 *             if stream is passed as {@code null} reference.
	 */
	private static Stream rewindStream(Stream stream)
	{
		if (stream == null)
		{
			throw new ArgumentException("Value of null is not valid for 'stream'");
		}
		// The stream is always rewound to 0, so decoding starts from the beginning whatever
		// position the caller left it at.
		stream.setPosition(0L);
		return StreamUtil.wrapStream(stream);
	}

	/**
	 * Creates a new {@link BitmapImage2} duplicate of the Image from the specified existing {@link BitmapImage2}.
	 *
	 * @param source
	 *            The source {@link BitmapImage2}.
	 * @return Returns new {@link BitmapImage2}.
	 */
	static BitmapImage2 duplicate(BitmapImage2 source)
	{
		// just recreates buffered image
		AffineTransformOp2 op = new AffineTransformOp2(new AffineTransform(), 2);
		BufferedImage newImage = op.filter(getImage(source), null);
		return new BitmapImage2(newImage, source.getFormat());
	}

	/**
	 * Creates buffered image with direct color model.
	 * @param width the image width
	 * @param height the image height
	 * @param fullPixelFormat should be provided in full for correct results
	 * @return an instance of BufferedImage
	 */
	private static BufferedImage createDirectImage(int width, int height, int fullPixelFormat)
	{
		BufferedImage buffered = null;
		DirectColorModel directColorModel = null;

		int[] bandMasks = null;
		if (ImageBase.hasExtendedFlag(fullPixelFormat))
		{
			directColorModel = new DirectColorModel(32, 0x00FF0000,
					0x0000FF00, 0x000000FF, 0xFF000000);
			bandMasks = new int[] { directColorModel.getRedMask(),
					directColorModel.getGreenMask(),
					directColorModel.getBlueMask(),
					directColorModel.getAlphaMask() };
		}
		else
		{
			directColorModel = new DirectColorModel(32, 0x00FF0000,
					0x0000FF00, 0x000000FF, 0xFF000000);
			bandMasks = new int[] { directColorModel.getRedMask(),
					directColorModel.getGreenMask(),
					directColorModel.getBlueMask(),
					directColorModel.getAlphaMask() };
		}

		SampleModel sampleModel = new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, width, height, bandMasks);

		DataBuffer db = new DataBufferInt(new int[width * height], width * height, 0);
		WritableRaster raster = Raster.createWritableRaster(sampleModel, db, new Point(0, 0));

		buffered = new BufferedImage(directColorModel, raster, ImageBase.hasCustomFlag(fullPixelFormat), null);
		return buffered;
	}

	/**
	 * Creates a buffered image for the given size and pixel format.
	 * 
	 * @param width
	 *            an image width
	 * @param height
	 *            an image height
	 * @param fullPixelFormat
	 *            should be provided in full for correct results
	 * @return an instance of BufferedImage
	 */
	public static BufferedImage createBufferedImage(int width, int height, int fullPixelFormat)
	{
		return BufferedImageFactory.create(width, height, fullPixelFormat);
	}

	/**
	 * Initializes a new instance of the {@link BitmapImage2} class from the specified data stream.
	 * 
	 * @param stream
	 *            The data stream used to load the image.
	 * @param useIcm
	 *            the ICM flag
	 * @param format
	 *            the image format
	 */
	BitmapImage2(Stream stream, boolean useIcm, ImageFormat2 format)
	{
		this(stream, useIcm, format, true);
	}

	BitmapImage2(boolean lazyLoad, Stream stream)
	{
		this(rewindStream(stream), false, null, lazyLoad);
	}

	BitmapImage2(Stream stream, boolean useIcm, ImageFormat2 format, boolean lazyLoad)
	{
		ImageDecoder codec = new ImageDecoder(new StreamImageInput(stream), format, lazyLoad);
		setData(codec);
	}

	BitmapImage2(String filename, boolean useIcm, ImageFormat2 format)
	{
		this(filename, useIcm, format, true);
	}

	BitmapImage2(boolean f, String filename)
	{
		this(checkFilename(filename), false, null, f);
	}

	BitmapImage2(String filename, boolean useIcm, ImageFormat2 format, boolean lazyLoad)
	{
		ImageDecoder codec = null;
		FileStream2 stream = null;
		try
		{
			// open an existing file for reading
			stream = new FileStream2(filename, 3, 1);
		}
		catch (FileNotFoundException2 ex)
		{
			// A missing file is reported as an ArgumentException that includes the file name.
			throw new ArgumentException("Parameter value is not valid <" + filename + ">");
		}
		try
		{
			codec = new ImageDecoder(new StreamImageInput(StreamUtil.wrapStream(stream)), format, lazyLoad);
			setData(codec);
		}
		finally
		{
			// The file is closed when decoding fails or loading is not lazy; a lazy decoder
			// depends on the wrapped stream, so it stays open then.
			if (stream != null && (codec == null || !lazyLoad))
			{
				stream.close();
			}
		}
	}

	/**
	 * Initializes a new instance of the {@link BitmapImage2} class from a resource of the given type.
	 * 
	 * @param reftype
	 *            A reference type that has a type of the embedded resource.
	 * @param resource
	 *            Resource name used to fetch image.
	 */
	public BitmapImage2(ReflectedType reftype, String resource)
	{
		final Class<?> type = reftype.getClassHandle();

		// A null resource is rejected before lookup, and the message includes the literal "null".
		if (resource == null)
		{
			throw new ArgumentException("Resource '" + resource + "' could not be found in class '"
					+ type.toString() + "'");
		}

		InputStream st = type.getResourceAsStream(resource);

		// This second lookup's result is discarded.
		type.getResourceAsStream(resource);

		if (st == null)
		{
			throw new ArgumentException(
					"Resource '" + resource + "' could not be found in class '" + type.toString() + "'");
		}
		else
		{
			StreamImageInput sios = new StreamImageInput(Stream.fromJava(st));
			setData(new ImageDecoder(sios, null, false));
		}
	}

	private boolean isInBounds(int x, int y)
	{
		// The bounds are taken from getWidth13/getHeight13 of the current image.
		return isInBounds(x, y, getWidth13(), getHeight13());
	}

	private boolean isInBounds(int x, int y, int width, int height)
	{
		return x >= 0 && x < width && y >= 0 && y < height;
	}

	/**
	 * Reads the color of the specified pixel directly from the buffered image.
	 */
	protected Color2 getPixelInternal(int x, int y)
	{
		int rgb = getBufferedImage().getRGB(x, y);
		return Color2.fromRgb(rgb);
	}

	/**
	 * Gets the color of the specified pixel in this {@link BitmapImage2}.
	 *
	 * @param x
	 *            The x-coordinate of the pixel to retrieve.
	 * @param y
	 *            The y-coordinate of the pixel to retrieve.
	 * @return A {@link Color2} structure that represents the color of the specified pixel.
	 * @throws ArgumentOutOfRangeException
	 *             if x -or- y is less than zero or not less than width/height
	 * @throws InvalidOperationException
	 *             if method called for image which is locked
	 **/
	public Color2 getPixel(int x, int y)
	{
		if (!isInBounds(x, y))
		{
			throw new ArgumentOutOfRangeException(
					"x/y (" + x + ", " + y + ") must be non-negative and less than width/height("
							+ getWidth13() + "," + getHeight13() + ")");
		}
		if (isLocked())
			throw new InvalidOperationException("Bitmap region is already locked");
		Color2 color = null;
		int format = getPixelFormat();

		if (format == 397319)
		{
			// 16-bit formats store one short per pixel. The "& 0xffff" stops sign extension before
			// the value is decoded.
			int h = ((short[]) getBufferedImage().getRaster().getDataElements(x, y, null))[0] & 0xffff;
			return Color2.fromRgb(Rgb16Converter.fromArgb1555(h));
		}
		else if (format == 135173)
		{
			int h = ((short[]) getBufferedImage().getRaster().getDataElements(x, y, null))[0] & 0xffff;
			return Color2.fromRgb(Rgb16Converter.fromRgb555(h));
		}
		else if (format == 135174)
		{
			int h = ((short[]) getBufferedImage().getRaster().getDataElements(x, y, null))[0] & 0xffff;
			return Color2.fromRgb(Rgb16Converter.fromRgb565(h));
		}
		else if (format == 925707)
		{
			// premultiplied alpha: read raw bytes and undo the premultiplication
			byte[] bytes = (byte[]) lockPixel(x, y, getPixelFormat()).getData().getBuffer().getArray();
			int alpha = bytes[3] & 0xff;
			// An alpha of 0 gives an infinite factor. The float-to-int casts then clamp to
			// Integer.MAX_VALUE, and those bits are shifted into the colour channels.
			float inv = 255f / alpha;
			return Color2.fromRgb(alpha << 24 |
					(int) (inv * (bytes[2] & 0xff)) << 16 |
					(int) (inv * (bytes[1] & 0xff)) << 8 |
					(int) (inv * (bytes[0] & 0xff)));
		}
		else if (format == 139273)
		{
			// no alpha channel
			return Color2.fromRgb((int) (0xffffffffff000000L | getPixelInternal(x, y).toRgb()));
		}
		else if (ImageBase.isReadOnly(format)
				&& format == 198659)
		{
			color = getPixelInternal(x, y);
		}
		else if (format == 197634)
		{
			// no alpha channel
			return Color2.fromRgb((int) (0xffffffffff000000L | getPixelInternal(x, y).toRgb()));
		}
		else
		{
			color = getPixelInternal(x, y);
		}
		return color;
	}

	/**
	 * Sets the color of the specified pixel in this {@link BitmapImage2}.
	 *
	 * @param x
	 *            The x-coordinate of the pixel to set.
	 * @param y
	 *            The y-coordinate of the pixel to set.
	 * @param color
	 *            A {@link Color2} structure that represents the color to assign to the specified pixel.
	 * @throws ArgumentOutOfRangeException
	 *             if x -or- y is less than zero or not less than width/height
	 * @throws InvalidOperationException if the image is indexed or locked
	 */
	public void setPixel(int x, int y, Color2 color)
	{
		// This is checked before the bounds and lock checks, so an indexed image always reports
		// the read-only error, even for an out-of-range x/y.
		if (isReadOnly(getPixelFormat()))
			throw new InvalidOperationException("SetPixel is not supported for images with indexed pixel formats.");
		if (!isInBounds(x, y))
		{
			throw new ArgumentOutOfRangeException("x/y must be non-negative and less than width/height");
		}
		if (isLocked())
			throw new InvalidOperationException("Bitmap region is already locked");
		int format = getPixelFormat();
		BufferedImage bufImage = getBufferedImage();

		int argb = color.toArgb();
		// For TYPE_INT_RGB the raw ARGB int is written as-is, and the raster ignores the alpha
		// bits.
		if (bufImage.getType() == BufferedImage.TYPE_INT_RGB)
		{
			bufImage.getRaster().setDataElements(x, y, new int[] { argb });
		}
		else if (format == 397319)
		{
			bufImage.getRaster().setDataElements(x, y, new short[] { (short) Rgb16Converter.toArgb1555(argb) });
		}
		else if (format == 135173)
		{
			bufImage.getRaster().setDataElements(x, y, new short[] { (short) Rgb16Converter.toRgb555(argb) });
		}
		else if (format == 135174)
		{
			bufImage.getRaster().setDataElements(x, y, new short[] { (short) Rgb16Converter.toRgb565(argb) });
		}
		else
		{
			bufImage.setRGB(x, y, argb);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object deepClone()
	{
		Rectangle2 rect = new Rectangle2(0, 0, getWidth13(), getHeight13());
		return this.cropToRect(rect);
	}

	/**
	 * Returns a clone of the portion of this {@link BitmapImage2} defined by the specified {@link Rectangle2}.
	 *
	 * @param rect
	 *            The {@link Rectangle2} that represents the portion of the {@link BitmapImage2} to clone.
	 * @return The cloned {@link BitmapImage2}.
	 */
	public BitmapImage2 cropToRect(Rectangle2 rect)
	{
		return cropToRect(rect, this.getPixelFormat());
	}

	/**
	 * Returns a clone of the portion of this {@link BitmapImage2} defined by the specified {@link Rectangle2}.
	 *
	 * @param rect
	 *            The {@link Rectangle2} that represents the portion of the {@link BitmapImage2} to clone.
	 * @param format
	 *            The pixel format code for the cloned portion.
	 */
	public BitmapImage2 cropToRect(Rectangle2 rect, int format)
	{
		return cropRegion(new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(),
				rect.getHeight()), format);
	}

	/**
	 * Returns a clone of the portion of this {@link BitmapImage2} defined by the specified {@link RectangleF2}.
	 *
	 * @param rect
	 *            The {@link RectangleF2} that represents the portion of the {@link BitmapImage2} to clone.
	 * @param format
	 *            The pixel format code for the cloned portion.
	 * @return The cloned {@link BitmapImage2}.
	 */
	public BitmapImage2 cropRegion(RectangleF2 rect, int format)
	{
		FrameList originalDatas = getData();
		FrameList croppedData = null;
		croppedData = new FrameList();

		// Every frame is cropped, not only the current one, so multi-frame images keep their frame
		// count.
		for (ImageFrame orignalData : originalDatas)
		{
			croppedData.add(cropFrame(rect, format, orignalData));
		}

		return new BitmapImage2(croppedData);
	}

	private ImageFrame cropFrame(RectangleF2 rect, int format, ImageFrame orignalData)
	{
		BufferedImage orignalImage = (BufferedImage) orignalData.getImage();
		BufferedImage croppedImage = null;
		// This compares the current frame's format for every frame. If the formats match, the crop
		// is done directly; otherwise the frame is redrawn into a new image of the requested
		// format at the negative offset.
		if (getPixelFormat() == format)
		{
			croppedImage = DpiReader.crop(orignalImage, (int) rect.getX(), (int) rect.getY(),
					(int) rect.getWidth(), (int) rect.getHeight());
		}
		else
		{
			croppedImage = BufferedImageFactory.create((int) rect.getWidth(), (int) rect.getHeight(), format);
			Graphics2D g = croppedImage.createGraphics();
			try
			{
				g.drawImage(orignalImage, -(int) rect.getX(), -(int) rect.getY(), null);
			}
			finally
			{
				g.dispose();
			}
		}

		// copy(false) keeps the frame metadata and the image is replaced afterwards.
		ImageFrame croppedData = orignalData.copy(false);
		croppedData.setImage(croppedImage);
		return croppedData;
	}

	/**
	 * Locks a portion of this bitmap and provides a temporary buffer that you can use to read or write pixel data.
	 *
	 * @param rect
	 *            A {@link Rectangle2} that specifies the portion of the bitmap to lock.
	 * @param flags
	 *            The lock access mode.
	 * @param format
	 *            The pixel format code of the data.
	 * @return A {@link DecodeOptions} structure that contains information about the lock operation.
	 */
	public synchronized DecodeOptions lockRegion(Rectangle2 rect, int flags, int format)
	{
		return lockRegionInternal(rect, flags, format, false);
	}

	protected synchronized DecodeOptions lockRegionInternal(Rectangle2 rect, int flags, int format, boolean isDummy)
	{
		return lock.lockRegion(rect, flags, format, isDummy);
	}

	/**
	 * Locks a pixel in this bitmap and provides a temporary buffer that you can use to read or write pixel data.
	 *
	 * @param x
	 *            The x-coordinate of the pixel to retrieve.
	 * @param y
	 *            The y-coordinate of the pixel to retrieve.
	 * @param format
	 *            The pixel format code of the data.
	 * @return A {@link DecodeOptions} structure that contains information about the lock operation.
	 */
	private DecodeOptions lockPixel(int x, int y, int format)
	{
		Rectangle2 rect = new Rectangle2(x, y, 1, 1);
		// Flag 1 is passed through to the lock as the access mode.
		DecodeOptions source = lockRegion(rect, 1, format);
		// Unlocking right away keeps getPixel's isLocked check from failing on later calls.
		unlock(source); // keep the lock state correct after single pixel access
		return source;
	}

	protected synchronized DecodeOptions unlockRegion(Rectangle2 rect, int flags, int format,
			DecodeOptions bitmapData)
	{
		// Always throws; unlocking goes through unlock(DecodeOptions) instead.
		throw new NotSupportedException();
	}

	/**
	 * Makes the color of the bottom left pixel (or a default color for an empty image) transparent.
	 */
	public void clear()
	{
		Color2 pixel = Color2.fromIndex(0x5f);
		// The reference pixel is the bottom-left one, made opaque. For an empty image the indexed
		// default colour is used.
		if ((getWidth13() > 0) && (getHeight13() > 0))
			pixel = getPixel(0, getHeight13() - 1).toOpaque();

		fillInternal(pixel, false);
	}

	/**
	 * Makes the specified color transparent in this image.
	 *
	 * @param color
	 *            The color
	 */
	public void fill(Color2 color)
	{
		fillInternal(color, true);
	}

	/**
	 * Rebuilds the image, leaving pixels of the specified color transparent.
	 *
	 * @param color
	 *            The color
	 */
	private void fillInternal(Color2 color, boolean blend)
	{
		BitmapImage2 srcBitmap = new BitmapImage2(this.getWidth13(), this.getHeight13(), 2498570);
		BufferedImage srcImage = getBufferedImage();
		BufferedImage dstImage = srcBitmap.getBufferedImage();

		// The loop bounds add getMinX/getMinY because a BufferedImage raster may not start at 0.
		final int width = srcImage.getWidth() + srcImage.getMinX();
		final int height = srcImage.getHeight() + srcImage.getMinY();
		for (int y = srcImage.getMinY(); y < height; y++)
		{
			for (int x = srcImage.getMinX(); x < width; x++)
			{
				int pixel = srcImage.getRGB(x, y);
				// set opaque value for fill
				if (!ImageBase.hasExtendedFlag(getPixelFormat()))
					pixel |= 0xff000000;
				// Matching pixels are skipped and stay zero (transparent) in the new ARGB image.
				// When blend is false and the key alpha is 0, every pixel is copied.
				if ((pixel != color.toArgb()) || (color.getAlpha() == 0 && !blend))
					dstImage.setRGB(x, y, pixel);
			}
		}

		// The image is replaced by a single frame, so extra frames are dropped.
		setData(new FrameList(srcBitmap.getCurrentFrame()));
	}

	private boolean isLocked()
	{
		return lock.isLocked();
	}

	/**
	 * Unlocks this {@link BitmapImage2} from system memory.
	 *
	 * @param bitmapData
	 *            A {@link DecodeOptions} structure that specifies a locked portion of this {@link BitmapImage2}
	 *            object.
	 */
	public synchronized void unlock(DecodeOptions bitmapData)
	{
		lock.unlockRegion(bitmapData);
	}

	/**
	 * Gets the buffered image.
	 *
	 * @return the buffered image
	 */
	public BufferedImage getBufferedImage()
	{
		return (BufferedImage) getCurrentFrame().getImage();
	}

	@Override
	protected Image[] convertFrames(Image[] sourceImages)
	{
		// A null input yields null. A non-BufferedImage element throws, naming the offending
		// image.
		if (sourceImages == null)
		{
			return null;
		}

		Image[] result = new Image[sourceImages.length];
		for (int i = 0; i < result.length; i++)
		{
			BufferedImage floatingImage = null;
			if (sourceImages[i] instanceof BufferedImage)
			{
				floatingImage = (BufferedImage) sourceImages[i];
			}

			if (null == floatingImage)
				throw new ArgumentNullException("src", StringHelper.format(
						"Unsupported image type '{0}'", new Object[] { sourceImages[i].toString() }));

			// copyData(null) gives each result its own raster, so later edits do not touch the
			// source.
			result[i] = new BufferedImage(floatingImage.getColorModel(), floatingImage.copyData(null),
					floatingImage.isAlphaPremultiplied(), null);
		}
		return result;
	}

	class ColorKeyFilter extends RGBImageFilter
	{
		private Color2 transparentColor = Color2.fromIndex(0x1b);

		private boolean keepTransparent = true;

		/**
		 * Instantiates a new color key filter.
		 * 
		 * @param color
		 *            the color
		 * @param blend
		 *            if true, the color is replaced by 0 even when it is fully transparent
		 */
		public ColorKeyFilter(Color2 color, boolean blend)
		{
			transparentColor = color;
			keepTransparent = blend;
			canFilterIndexColorModel = true;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final int filterRGB(int x, int y, int rgb)
		{
			// This is a colour-key match; with a fully transparent key the pixel is cleared only
			// when keepTransparent is set.
			if ((rgb == transparentColor.toArgb()) &&
					(transparentColor.getAlpha() != 0 || keepTransparent))
			{
				return 0;
			}
			return rgb;
		}

	}

	class PixelState
	{
		Rectangle2 region = new Rectangle2();
		int currentX;
		int currentY;
		short partialBits;
		int bitIndex; // index of the current pixel within the loaded byte, -1 when a new byte is needed
		int bitMask; // applied to partialBits to extract a pixel value
		int bitShift; // applied to partialBits to move the next pixel to be extracted
						// into the low bits
		int bitCount; // pixels per byte for indexed formats, negative bytes per pixel otherwise
		DecodeOptions source; // Source bitmap
		byte[] bytes; // compact source bytes
	}

	/**
	 * Checks possibility to call {@link #readPixel(PixelState)}.
	 * 
	 * @param state
	 *            A block to obtain pixels.
	 * @return true - if there is more data to read pixels
	 */
	static boolean hasMoreData(PixelState state)
	{
		if (state == null)
			return false;
		// A pending bitIndex of 0 or more means some pixels of an already loaded byte are still
		// unread, even if the row/column test alone would say the region is finished.
		return (state.bitIndex >= 0 ||
				(state.currentY < state.region.getY() + state.region.getHeight() &&
						(state.currentX < state.region.getX() + state.region.getWidth())));
	}

	/**
	 * Get next pixel from current config
	 * 
	 * @param state
	 *            A block to obtain pixels.
	 * @return the next pixel.
	 */
	int readPixel(PixelState state)
	{
		int pixel = 0;
		int sourcePointer = 0;

		if (state == null)
			return Color2.fromArgb(0xff, 0xff, 0, 0xff).toArgb(); // marker color

		if (state.bitCount == 1)
		{
			// state.bytes starts at the region's left edge on the current row.
			sourcePointer = state.currentX - state.region.getX();
			pixel = state.bytes[sourcePointer++] & 0xff;
			state.currentX++;

			// Row end behavior
			if (state.currentX >= state.region.getX() + state.region.getWidth())
			{
				state.currentX = state.region.getX();
				state.currentY++;

				int sourcePointerStep = state.currentY * state.source.getStride()
						+ state.currentX;
				byte[] sourceBytes = (byte[]) (state.source.getData().getBuffer()
						.getArray());
				if (sourceBytes.length > sourcePointerStep)
				{
					state.bytes = new byte[sourceBytes.length - sourcePointerStep];
					ManagedArray.copyChecked(ManagedArray.wrap(sourceBytes),
							sourcePointerStep, ManagedArray.wrap(state.bytes), 0,
							(sourceBytes.length - sourcePointerStep));
				}

				sourcePointer = 0;
			}
		}
		else if (state.bitCount > 0)
		{ // several pixels per byte
			if (state.bitIndex < 0)
			{
				// The sign-extending cast is harmless here: each pixel is read from the bits
				// shifted above bit 8 and masked with bitMask, so the high bits of the short never
				// reach the result.
				sourcePointer = state.currentX / state.bitCount - state.region.getX() / state.bitCount;
				state.partialBits = (short) state.bytes[sourcePointer++];
				state.bitIndex = 0;
				if (state.currentX == state.region.getX())
				{
					// The phase is the pixel's position inside its source byte. This relies on
					// bitCount being a power of two (8 or 2) so that "& (bitCount - 1)" equals x
					// mod bitCount. For example, 4 bpp with x = 5 gives phase 1, so one nibble is
					// skipped.
					int phase = state.currentX & state.bitCount - 1;

					if (phase != 0)
					{
						// Phase matters when the region starts in the middle of a byte
						state.partialBits <<= phase * state.bitShift;
						state.bitIndex = phase;
					}
				}
			}

			// After shifting, the next pixel sits in bits 8 and up of partialBits. For 1 bpp,
			// shifting by 1 moves the former bit 7 to bit 8, and ">> 8" with mask 0x1 extracts it,
			// giving the most significant pixel of each byte first.
			state.partialBits <<= state.bitShift;
			pixel = state.partialBits >> 8;
			pixel &= state.bitMask;
			state.currentX++;
			state.bitIndex++;

			// Once every pixel of the loaded byte is consumed, -1 makes the next call load a fresh
			// byte, and it also keeps hasMoreData true until that happens.
			if (state.bitIndex >= state.bitCount)
			{
				state.bitIndex = -1;
			}

			// Row end behavior
			if (state.currentX >= state.region.getX() + state.region.getWidth())
			{
				state.currentX = state.region.getX();
				state.currentY++;
				sourcePointer = state.currentY * state.source.getStride()
						+ state.currentX * bitsPerPixel(state.source.getPixelFormat()) / 8;

				byte[] sourceBytes = (byte[]) (state.source.getData().getBuffer()
						.getArray());
				state.bytes = new byte[sourceBytes.length - sourcePointer];
				ManagedArray.copyChecked(ManagedArray.wrap(sourceBytes), sourcePointer,
						ManagedArray.wrap(state.bytes), 0, (sourceBytes.length - sourcePointer));

				sourcePointer = 0;
				state.bitIndex = -1;
			}
		}
		else
		{ // 3+ bytes per pixel
			sourcePointer = (state.currentX - state.region.getX()) * -state.bitCount;
			if (state.bitCount == -4)
			{
				pixel = BitConverter.toUInt32Swapped(state.bytes, sourcePointer);
			}
			else
			{
				// Three bytes are read low to high (B, G, R) and the alpha is forced to 0xff, so
				// 24 bpp pixels always come out opaque.
				pixel = ((state.bytes[sourcePointer++] & 0xff) |
						((state.bytes[sourcePointer++] & 0xff) << 8) |
						((state.bytes[sourcePointer++] & 0xff) << 16) |
						(0xff << 24));
			}
			// bitCount is negative in this branch, so subtracting it advances the pointer by the
			// bytes per pixel. For example, bitCount -3 advances the pointer by 3.
			sourcePointer = sourcePointer - state.bitCount;
			state.currentX++;

			// Row end behavior
			if (state.currentX >= state.region.getX() + state.region.getWidth())
			{
				state.currentX = state.region.getX();
				state.currentY++;

				sourcePointer = state.currentY * state.source.getStride()
						+ state.currentX * (-state.bitCount);

				byte[] sourceBytes = (byte[]) (state.source.getData().getBuffer()
						.getArray());
				state.bytes = new byte[sourceBytes.length - sourcePointer];
				ManagedArray.copyChecked(ManagedArray.wrap(sourceBytes), sourcePointer,
						ManagedArray.wrap(state.bytes), 0, (sourceBytes.length - sourcePointer));
				sourcePointer = 0;
			}
		}
		return pixel;
	}

	/**
	 * Prepares data for reading pixels (at least one) from a new rectangle.
	 * 
	 * @param state
	 *            A block to obtain pixels. Must not be {@code null}
	 * @param source
	 *            source to read data from. Must not be {@code null}
	 * @param x
	 *            The x-coordinate of the top-left pixel to read.
	 * @param y
	 *            The y-coordinate of the top-left pixel to read.
	 * @param width
	 *            the width
	 * @param height
	 *            The height of reading region
	 * @return true - if new area is prepared
	 * @throws ArgumentException
	 *             if the arguments are null or the region is out of bounds
	 */
	boolean prepareRead(PixelState state, DecodeOptions source, int x, int y, int width,
			int height)
	{
		// Rejects a missing state, a missing source or source data before anything is
		// dereferenced.
		if (state == null || source == null || source.getData() == null)
			throw new ArgumentException();

		// The region must lie inside the source, but width and height are not checked for being
		// positive. A zero-sized region passes and simply yields no pixels.
		if (x < 0 || y < 0 || x + width > source.getWidth() || y + height > source.getHeight())
			throw new ArgumentException();

		state.region.setX(x);
		state.region.setY(y);
		state.region.setWidth(width);
		state.region.setHeight(height);

		state.currentX = x;
		state.currentY = y;
		state.bitIndex = -1;
		int sourcePointer = 0;

		byte[] sourceBytes = (byte[]) (source.getData().getBuffer().getArray());

		// Rows are addressed by stride, which is the padded row length in bytes; the switch then
		// adds the in-row byte offset for x.
		sourcePointer = y * source.getStride();

		switch (source.getPixelFormat())
		{
			case 137224: // 24 bpp RGB
				if ((source.getFlags() & 0x800) != 0)
				{
					state.bitCount = -3;
					sourcePointer += x * 3;
				}
				else
				{
					state.bitCount = -(bitsPerPixel(source.getPixelFormat()) >> 3);
					// bitCount is negative, so "-=" adds x times the bytes per pixel. For example,
					// 32 bpp gives bitCount -4, and x = 2 adds 8.
					sourcePointer -= x * state.bitCount;
				}
				break;
			case 196865: // 1 bpp indexed
				state.bitMask = 0x1;
				state.bitShift = 1;
				state.bitCount = 8;
				// Eight pixels share a byte, so x / 8 selects the byte and the remaining phase is
				// handled in readPixel.
				sourcePointer += x >> 3;
				break;
			case 197634: // 4 bpp indexed
				state.bitMask = 0xf;
				state.bitShift = 4;
				state.bitCount = 2;
				// Two 4-bit pixels share a byte, so x / 2 selects the byte.
				sourcePointer += x >> 1;
				break;
			case 198659: // 8 bpp indexed
				state.bitMask = 0xff;
				state.bitShift = 8;
				state.bitCount = 1;
				sourcePointer += x;
				break;
			default:
				state.bitCount = -(bitsPerPixel(source.getPixelFormat()) >> 3);
				sourcePointer -= x * state.bitCount;
				break;
		}

		// Save a copy of source bytes starting at the region.
		state.bytes = new byte[sourceBytes.length - sourcePointer];
		ManagedArray.copyChecked(ManagedArray.wrap(sourceBytes), sourcePointer, ManagedArray.wrap(state.bytes),
				0, (sourceBytes.length - sourcePointer));
		state.source = source;
		return true;
	}

	/**
	 * Retrieves number of bits per pixel.
	 * 
	 * @param format the pixel format
	 * @return number of bits per pixel
	 */
	private static int bitsPerPixel(int format)
	{
		return ImageBase.extractHighByte(format);
	}

	/**
	 * Outputs specified image
	 *
	 * @param out
	 *            the output stream
	 * @param codec
	 *            the codec
	 * @param params
	 *            the encoder parameters
	 * @param blockImageFile
	 *            the target stream for GIF, TIFF, JPEG and PNG
	 */
	@Override
	protected void saveImage(ImageOutputStream out, ImageCodec codec, EncoderParams params, Stream blockImageFile)
	{
		ImageFrame frame = getCurrentFrame();
		// flush() releases cached resources of the image before it is encoded.
		frame.getImage().flush();
		writeEncoderParams(params, frame);

		// GIF, TIFF, JPEG and PNG are written to blockImageFile; every other format is written to
		// out.
		if (codec.getFormat().equals(ImageFormat2.getGif()) || codec.getFormat().equals(ImageFormat2.getTiff())
				|| codec.getFormat().equals(ImageFormat2.getJpeg()) || codec.getFormat().equals(ImageFormat2.getPng()))
		{
			codec.setInput6(blockImageFile);
		}
		else
		{
			codec.setInput6((Object) out);
		}

		if (codec.getFormat().equals(ImageFormat2.getTiff()))
		{
			// Multi-frame TIFF or GIF only begins a sequence here and appends the current frame;
			// ending the sequence is left to the caller.
			if (multiFrame)
			{
				codec.beginSequence();
				codec.appendFrame(frame);
			}
			else
			{
				EncoderParams newParams = new EncoderParams(1);
				// For single-frame TIFF the save flag is set to 2 before saving.
				newParams.getParams()[0] = new FrameCursor(EncoderParamType.saveFlag, 2);
				writeEncoderParams(newParams, frame);
				codec.saveFrame(frame);
			}
		}
		else if (codec.getFormat().equals(ImageFormat2.getGif()))
		{
			if (multiFrame)
			{
				codec.beginSequence();
				codec.appendFrame(frame);
			}
			else
			{
				codec.writeImages(this);
			}
		}
		else
		{
			codec.writeImages(this);
		}

	}

	/**
	 * Writes to stream specified image with frame info
	 * 
	 * @param out the output stream
	 * @param codec the codec
	 * @param format the format
	 * @param frame the frame
	 */
	private void writeFrame(ImageOutputStream out, ImageCodec codec,
			ImageFormat2 format, ImageFrame frame)
	{
		int imagePixelFormat = this.getPixelFormat();
		ColorModel colorModel = ((BufferedImage) this.getCurrentFrame().getImage())
				.getColorModel();
		DataBuffer sourceBuffer = ((BufferedImage) this.getCurrentFrame().getImage())
				.getRaster().getDataBuffer();

		// The cast throws ClassCastException for images without a DirectColorModel.
		DirectColorModel sourceColorModel = (DirectColorModel) colorModel;

		DirectColorModel targetColorModel = null;
		ImageFrame targetFrame = null;
		int[] bandMasks = null;

		targetColorModel = new DirectColorModel(32, 0x00FF0000,
				0x0000FF00, 0x000000FF);

		bandMasks = new int[] { targetColorModel.getRedMask(),
				targetColorModel.getGreenMask(),
				targetColorModel.getBlueMask() };

		// The constructed sample model is discarded.
		new PixelInterleavedSampleModel(
				sourceBuffer.getDataType(), this.getWidth13(), this.getHeight13(), 32, 32
						* this.getWidth13(), new int[] { 16, 8, 0 });
		WritableRaster raster = Raster.createBandedRaster(sourceBuffer, this.getWidth13(), this.getHeight13(),
				32 * this.getWidth13(), new int[] { 0, 1, 2 }, new int[] { 16, 8, 0 }, null);

		BufferedImage bufferedImage = new BufferedImage(targetColorModel, raster,
				ImageBase.hasCustomFlag(imagePixelFormat), null);

		targetFrame = new ImageFrame(bufferedImage, frame.getFlags(),
				format, frame.getDpiX(), frame.getDpiY(), frame.getPadding());
		targetFrame.setImage(targetFrame.getSource());

		codec.setInput6((Object) out);
		codec.saveFrame(targetFrame);
	}

	/**
	 * Copies the original image, scaled to the new size
	 * @param original the original image
	 * @param newWidth the new width
	 * @param newHeight the new height
	 * @return the new image
	 */
	private static Image copyScaled(ImageBase original, int newWidth, int newHeight)
	{
		if (original == null)
		{
			throw new ArgumentNullException("original");
		}
		BufferedImage dstImage = null;
		Image img = null;
		// Same size: a plain copy. Otherwise the image is smooth-scaled; its reported size may be
		// -1 until it has loaded.
		if (original.getWidth13() == newWidth && original.getHeight13() == newHeight)
		{
			img = original.getCurrentFrame().getImage();
			dstImage = BufferedImageFactory.create(newWidth, newHeight, 2498570);
		}
		else
		{
			img = original.getCurrentFrame().getImage()
					.getScaledInstance(newWidth, newHeight,
							BufferedImage.SCALE_SMOOTH);
			dstImage = BufferedImageFactory.create(img.getWidth(null), img.getHeight(null),
					2498570);
		}

		Graphics2D g = (Graphics2D) dstImage.createGraphics();
		g.drawImage(img, 0, 0, null);
		g.dispose();
		return dstImage;
	}

	/**
	 * Copies the original image, scaled to the new size; indexed images are resampled.
	 * 
	 * @param original
	 *           the original image
	 * @param newWidth
	 *            the new width
	 * @param newHeight
	 *            the new height
	 * @return the image
	 */
	private static Image scaleImage(ImageBase original, int newWidth, int newHeight)
	{
		if (original == null)
		{
			throw new ArgumentNullException("original");
		}
		Image scaled = null;
		BufferedImage dstImage = null;
		// Scale factors divide by the original size, so a zero-sized original gives Infinity or
		// NaN. For example, 200 / 100 gives 2.0.
		double scfX = (1.0 * newWidth) / original.getWidth13();
		double scfY = (1.0 * newHeight) / original.getHeight13();
		boolean nativeSize = original.getWidth13() == newWidth && original.getHeight13() == newHeight;
		boolean isIndexed = ImageBase.isReadOnly(original.getPixelFormat());
		// Indexed images are first copied at their native size and then resampled by the transform
		// below, instead of being smooth-scaled.
		if (!nativeSize && !isIndexed)
		{
			scaled = original.getCurrentFrame().getImage()
					.getScaledInstance(newWidth, newHeight, BufferedImage.SCALE_SMOOTH);
			dstImage = BufferedImageFactory.create(scaled.getWidth(null), scaled.getHeight(null),
					2498570);
		}
		else
		{
			scaled = original.getCurrentFrame().getImage();
			dstImage = BufferedImageFactory.create(original.getWidth13(), original.getHeight13(),
					2498570);
		}

		Graphics2D g = (Graphics2D) dstImage.createGraphics();
		g.drawImage(scaled, 0, 0, null);
		g.dispose();

		// Indexed images are resampled with a transform.
		if (!nativeSize && isIndexed)
		{
			AffineTransformOp2 op = new AffineTransformOp2(
					AffineTransform.getScaleInstance(scfX, scfY),
					2);

			scaled = op.filter(dstImage, null);
			// Smoothing in case of downscale only.
			if (scfX < 1.0 || scfY < 1.0)
			{
				BitmapImage2 raw = new BitmapImage2(scaled, ImageFormat2.getMemoryBmp());
				scaled = UnitConverter.smoothImage(raw).getCurrentFrame().getImage();
			}
			dstImage = (BufferedImage) scaled;

		}
		return dstImage;
	}

	/**
	 * Gets the image.
	 *
	 * @param image
	 *            the image
	 * @return the image
	 */
	public static BufferedImage getImage(BitmapImage2 image)
	{
		// A null image yields null rather than an exception.
		if (image == null)
		{
			return null;
		}
		else
		{
			return image.getBufferedImage();
		}
	}

	/**
	 * Wraps the specified buffered image.
	 * 
	 * @param image
	 *            the image
	 * @return the image
	 */
	public static BitmapImage2 fromBufferedImage(BufferedImage image)
	{
		if (image == null)
		{
			return null;
		}
		else
		{
			// A wrapped image is labelled as BMP format.
			return new BitmapImage2(image, ImageFormat2.getBmp());
		}
	}
}
