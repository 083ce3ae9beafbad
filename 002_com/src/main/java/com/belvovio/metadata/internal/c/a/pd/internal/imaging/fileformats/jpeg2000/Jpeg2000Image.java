package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.jpeg2000;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IRasterImageArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PixelDataFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterCachedImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.Jpeg2000Exception;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.Jpeg2000Options;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ImageDataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.PixelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.j2k.CodecFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.j2k.Jpeg2000FileOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmp.XmpBoxWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.j2kcodec.J2kCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jp2codec.Jp2Codec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream.ColorSpaceInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream.CodestreamComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream.Codestream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.EncodeImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.EncodeParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.EncodeComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.UnknownLayerResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parsing.DateParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.multithreading.InterruptMonitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.XmpPacketWrapper;

import java.io.InputStream;

/**
 * Describes Jpeg2000 image and provides high-level methods to perform actions related to image processing on such image.
 */
public final class Jpeg2000Image extends RasterCachedImage
{
	/**
	 * The default bits per pixel
	 */
	private static final int DEFAULT_BITS_PER_PIXEL = 24;

	/**
	 * The instance width
	 */
	private int width;

	/**
	 * The instance height
	 */
	private int height;

	/**
	 * The instance codestream
	 */
	private Codestream codestream = new Codestream();

	/**
	 * The instance options
	 */
	private Jpeg2000FileOptions fileOptions = new Jpeg2000FileOptions();

	/**
	 * The instance color space
	 */
	private ColorSpaceInfo colorSpace;

	/**
	 * The instance boxes
	 */
	private DateParser boxes = new DateParser();

	/**
	 * Initializes a new instance of the Jpeg2000Image class from specified file path.
	 *
	 * @param path A file path
	 */
	public Jpeg2000Image(String path)
	{
		// Delegates with 24 bits per pixel, the same default every overload without a bitsPerPixel
		// argument uses.
		this(path, DEFAULT_BITS_PER_PIXEL);
	}

	/**
	 * Initializes a new instance of the Jpeg2000Image class from specified file path and sets the color resolution (bits per pixel).
	 *
	 * @param path A file path
	 * @param bitsPerPixel The color resolution
	 */
	public Jpeg2000Image(String path, int bitsPerPixel)
	{
		// A null path is rejected here, before any data source is opened.
		if (path == null)
		{
			throw new ArgumentNullException("path");
		}

		ImageDataSource loader = new ImageDataSource(path);
		initFromLoader(loader, loader.getImageSize().getWidth(), loader.getImageSize().getHeight(), bitsPerPixel);
	}

	/**
	 * Initializes a new instance of the Jpeg2000Image class from specified stream.
	 *
	 * @param stream A stream contains input image data.
	 */
	public Jpeg2000Image(InputStream stream)
	{
		this(Stream.fromJava(stream));
	}

	/**
	 * Initializes a new instance of the Jpeg2000Image class from specified stream.
	 *
	 * @param stream A stream contains input image data.
	 */
	Jpeg2000Image(Stream stream)
	{
		this(stream, DEFAULT_BITS_PER_PIXEL);
	}

	/**
	 * Initializes a new instance of the Jpeg2000Image class from specified stream and sets the color resolution (bits per pixel).
	 *
	 * @param stream A stream contains input image data.
	 * @param bitsPerPixel The color resolution
	 */
	public Jpeg2000Image(InputStream stream, int bitsPerPixel)
	{
		this(Stream.fromJava(stream), bitsPerPixel);
	}

	/**
	 * Initializes a new instance of the Jpeg2000Image class from specified stream and sets the color resolution (bits per pixel).
	 *
	 * @param stream A stream contains input image data.
	 * @param bitsPerPixel The color resolution
	 */
	Jpeg2000Image(Stream stream, int bitsPerPixel)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}

		ImageDataSource loader = new ImageDataSource(stream);
		initFromLoader(loader, loader.getImageSize().getWidth(), loader.getImageSize().getHeight(), bitsPerPixel);
	}

	/**
	 * Initializes a new instance of the Jpeg2000Image class with specified width and height.
	 *
	 * @param width The image width.
	 * @param height The image height.
	 */
	public Jpeg2000Image(int width, int height)
	{
		this(width, height, DEFAULT_BITS_PER_PIXEL);
	}

	/**
	 * Initializes a new instance of the Jpeg2000Image class from specified width, height and options.
	 *
	 * @param width The image width.
	 * @param height The image height.
	 * @param options The image options.
	 */
	public Jpeg2000Image(int width, int height, Jpeg2000Options options)
	{
		// The image is fixed at 24 bits per pixel whatever the options hold. Options are copied
		// only after delegation, and a null options argument fails at the first getter.
		this(width, height, DEFAULT_BITS_PER_PIXEL);
		fileOptions.setComments(options.getComments());
		fileOptions.setCodec(options.getCodec());
		fileOptions.setResolutionSettings(options.getResolutionSettings());
		fileOptions.setXmpData(options.getXmpData());
		fileOptions.setIrreversible(options.getIrreversible());
	}

	/**
	 * Initializes a new instance of the Jpeg2000Image class with specified width, height and bits per pixel.
	 *
	 * @param width The image width.
	 * @param height The image height.
	 * @param bitsPerPixel The bits per pixel.
	 */
	public Jpeg2000Image(int width, int height, int bitsPerPixel)
	{
		// Only the size-based constructors enforce 24 bits. The path, stream and raster
		// constructors pass bitsPerPixel through unchecked.
		if (bitsPerPixel != DEFAULT_BITS_PER_PIXEL)
		{
			throw new Jpeg2000Exception("Only 24 bits per pixel is supported at the moment.");
		}

		this.width = width;
		this.height = height;
		fileOptions.setBitsPerPixel(bitsPerPixel);
	}

	/**
	 * Initializes a new instance of the Jpeg2000Image class from specified RasterImage object.
	 *
	 * @param rasterImage A RasterImage object.
	 */
	public Jpeg2000Image(RasterImage rasterImage)
	{
		this(rasterImage, DEFAULT_BITS_PER_PIXEL);
	}

	/**
	 * Initializes a new instance of the Jpeg2000Image class from specified RasterImage object and color resolution.
	 *
	 * @param rasterImage A RasterImage object.
	 * @param bitsPerPixel The color resolution.
	 */
	public Jpeg2000Image(RasterImage rasterImage, int bitsPerPixel)
	{
		if (rasterImage == null)
		{
			throw new ArgumentNullException("rasterImage");
		}

		initFromLoader(rasterImage, rasterImage.getWidth(), rasterImage.getHeight(), bitsPerPixel);
	}

	/**
	 * Initializes a new instance of the Jpeg2000Image class from specified width, height color resolution (bits per pixel) and a pixels loader.
	 *
	 * @param width The image width.
	 * @param height The image height.
	 * @param dataLoader The pixel data loader.
	 * @param bitsPerPixel the color resolution
	 * @param comments The comments
	 * @param xmpData The Xmp packet
	 */
	private Jpeg2000Image(int width, int height, IRasterImageArgb32PixelLoader dataLoader, int bitsPerPixel, String[] comments, XmpPacketWrapper xmpData)
	{
		initFromLoader(dataLoader, width, height, bitsPerPixel);
		fileOptions.setComments(comments);
		fileOptions.setXmpData(xmpData);
	}

	/**
	 * Initializes a new instance of the Jpeg2000Image class from specified codestream, comments, codec, Xmp packet, color space and a pixels loader.
	 * The size and color resolution are taken from the first codestream component.
	 *
	 * @param codestream The image codestream
	 * @param comments The comments
	 * @param codec The codec
	 * @param xmpData The Xmp packet
	 * @param colorSpace The color space
	 * @param dataLoader The pixel data loader.
	 */
	private Jpeg2000Image(
			Codestream codestream,
			String[] comments,
			int codec,
			XmpPacketWrapper xmpData,
			ColorSpaceInfo colorSpace,
			IRasterImageArgb32PixelLoader dataLoader)
	{
		// The first component stands for the whole image. Components with a different size or
		// precision are not considered.
		CodestreamComponent component = (CodestreamComponent) codestream.getComponents().get_Item(0);
		// Precision times component count gives the bit depth, as unsigned 32-bit values. For
		// example, 8-bit precision with 3 components gives 24.
		int bitsPerPixel = (int)(((component.getPrecision()&0xFFFFFFFFL) * (codestream.getComponentCount()&0xFFFFFFFFL)) & 0xFFFFFFFFL);
		int width = (int)(component.getWidth()&0xFFFFFFFFL);
		int height = (int)(component.getHeight()&0xFFFFFFFFL);
		this.colorSpace = colorSpace;
		fileOptions.setComments(comments);
		fileOptions.setCodec(codec);
		// colorSpace must be non-null here, since its header box is read for the resolution
		// settings.
		fileOptions.setResolutionSettings(colorSpace.getHeaderBox().getResolutionSettings());
		fileOptions.setXmpData(xmpData);
		// The loader is set last. It also writes bitsPerPixel into fileOptions, after the other
		// options were copied.
		initFromLoader(dataLoader, width, height, bitsPerPixel);
	}

    /**
     * Gets the Xmp data that the image contains.
     *
     * @return the Xmp data that the image contains.
     */
    @Override
    public XmpPacketWrapper getXmpData()
    {
        return fileOptions.getXmpData();
    }

    /**
     * Sets the Xmp data that the image contains.
     *
     * @param value the Xmp data that the image contains.
     */
    @Override
    public void setXmpData(XmpPacketWrapper value)
    {
        fileOptions.setXmpData(value);
    }

	/**
	 * Gets the image file format.
	 *
	 * @return Returns the image file format.
	 */
	@Override
	public long getFileFormat()
	{
		return 512L;
	}

    @Override
    public PixelDataFormat getRawDataFormat() {
        PixelDataFormat rawDataFormat = PixelDataFormat.getRgb24Bpp();
        // Any depth other than 16, 24 or 32 falls back to 24-bit RGB.
        switch (fileOptions.getBitsPerPixel()) {
            case 16:
                rawDataFormat = PixelDataFormat.getRgb16Bpp555();
                break;
            case 24:
                rawDataFormat = PixelDataFormat.getRgb24Bpp();
                break;
            case 32:
                rawDataFormat = PixelDataFormat.getRgb32Bpp();
                break;
        }

        return rawDataFormat;
    }

	/**
	 * Gets the raw line size in bytes.
 Gets the byte size of a single uncompressed scanline of the image.
	 *
	 * @return Returns the raw line size in bytes.
	 */
	@Override
	public int getRawLineSize()
	{
		// Integer division is used, so 24 bpp and 100 pixels wide gives 300 bytes. A depth that is
		// not a multiple of 8 is truncated, so 12 bpp counts as 1 byte per pixel.
		return width * (fileOptions.getBitsPerPixel() / 8);
	}

	/**
	 * Gets the width of the image in pixels.
	 *
	 * @return Returns the width of the image in pixels.
	 */
	@Override
	public int getWidth()
	{
		return width;
	}

	/**
	 * Gets the height of the image in pixels.
	 *
	 * @return Returns the height of the image in pixels.
	 */
	@Override
	public int getHeight()
	{
		return height;
	}

    /**
     * Gets the bits per pixel.
     *
     * @return the bits per pixel.
     */
    @Override
    public int getBitsPerPixel()
    {
       return fileOptions.getBitsPerPixel();
    }

	/**
	 * Gets or sets horizontal resolution, in dots per inch.
	 *
	 * @return Returns horizontal resolution, in dots per inch.
	 */
	@Override
	public double getHorizontalResolution()
	{
		if (fileOptions != null)
		{
			return fileOptions.getHorizontalResolution();
		}

		// 72 dpi is returned only when fileOptions is null.
		return 72;
	}

	/**
	 * Set horizontal resolution, in dots per inch.
	 *
	 * @param value Horizontal resolution, in dots per inch
	 */
	@Override
	public void setHorizontalResolution(double value)
	{
		// The flag is carried into the encode parameters by writeRaster, so the new value is
		// written on save.
		fileOptions.setResolutionChanged(true);
		fileOptions.setHorizontalResolution(value);
	}

	/**
	 * Gets vertical resolution, in dots per inch.
	 *
	 * @return Returns Returns vertical resolution, in dots per inch.
	 */
	@Override
	public double getVerticalResolution()
	{
		if (fileOptions != null)
		{
			return fileOptions.getVerticalResolution();
		}

		return 72;
	}

	/**
	 * Set vertical resolution, in dots per inch.
	 *
	 * @param value Vertical resolution, in dots per inch
	 */
	@Override
	public void setVerticalResolution(double value)
	{
		// Same flag as the horizontal setter; either setter marks the resolution as changed.
		fileOptions.setResolutionChanged(true);
        fileOptions.setVerticalResolution(value);
	}

	/**
	 * Gets the comments that the image contains.
	 *
	 * @return Returns The comments that the image contains.
	 */
	public String[] getComments()
	{
		return fileOptions.getComments();
	}

	public void setComments(String[] value)
	{
		fileOptions.setComments(value);
	}

	/**
	 * Gets the codec that the image belongs to.
	 *
	 * @return Returns the codec that the image belongs to.
	 */
	public int getCodec()
	{
		return fileOptions.getCodec();
	}

	public DateParser getBoxes()
	{
		return boxes;
	}

	public void setBoxes(DateParser value)
	{
        // The contents are copied into the existing object, so a reference obtained from getBoxes
        // stays valid. A null value throws.
        value.copyTo(boxes);
	}

	/**
	 * Gets the codestream data that the image contains.
	 *
	 * @return the codestream data that the image contains.
	 */
	public Codestream getCodestream()
	{
		return this.codestream;
	}

	/**
	 * Sets the codestream data that the image contains.
	 *
	 * @param value the codestream data that the image contains.
	 */
    public void setCodestream(Codestream value)
	{
		this.codestream = value;
	}

	/**
	 * Gets the color space that the image belongs to.
	 *
	 * @return The color space that the image belongs to.
	 */
	public ColorSpaceInfo getColorSpace()
	{
		return colorSpace;
	}

	/**
	 * Creates a Jpeg2000Image from specified dimensions, bits per pixel and a data loader function.
	 *
	 * @param width A width
	 * @param height A height
	 * @param loader The pixel data loader
	 * @param bitsPerPixel a color resolution
	 * @param comments The comments
	 * @param xmpData The Xmp packet
	 * @return An instance of Jpeg2000Image class
	 */
	public static Jpeg2000Image fromPixelData(int width, int height, IRasterImageArgb32PixelLoader loader, int bitsPerPixel, String[] comments, XmpPacketWrapper xmpData)
	{
		return new Jpeg2000Image(width, height, loader, bitsPerPixel, comments, xmpData);
	}

	/**
	 * Creates a Jpeg2000Image from specified codestream, codec and a data loader function.
	 *
	 * @param codestream The image codestream
	 * @param comments The comments
	 * @param xmpData The Xmp packet
	 * @param codec The codec
	 * @param colorSpace color Space
	 * @param dataLoader The pixel data loader
	 * @return An instance of Jpeg2000Image class
	 */
	public static Jpeg2000Image fromCodestream(Codestream codestream, String[] comments, XmpPacketWrapper xmpData, int codec, ColorSpaceInfo colorSpace, IRasterImageArgb32PixelLoader dataLoader)
	{
		return new Jpeg2000Image(codestream, comments, codec, xmpData, colorSpace, dataLoader);
	}

	/**
	 * Writes a RasterImage instance to specified stream.
	 *
	 * @param rasterImage A RasterImage instance to write.
	 * @param stream A stream where to write raster image.
	 * @param options A save options.
	 * @param bounds the bounds to write
	 */
	public static void writeRaster(RasterImage rasterImage, Stream stream, Jpeg2000FileOptions options, Rectangle bounds)
	{
		EncodeParameters parameters = EncodeParameters.createDefault();

		EncodeImage imageCompressParams = buildEncodeParams(rasterImage, bounds);

		// Requests a collection between filling the component arrays and starting the codec. The
		// JVM treats this only as a hint.
		System.gc();

		// The multiple component transform is enabled only with at least 3 components.
		parameters.setMultipleComponentTransform((byte)((imageCompressParams.getComponentCount() & 0xFFFFFFFFL) >= 3 ? 1 : 0));
		parameters.setComments(options.getComments());
		parameters.setIrreversible(options.getIrreversible());
		parameters.setResolutionSettings(options.getResolutionSettings());
		parameters.setResolutionChanged(options.getResolutionChanged());

		int[] qualities = options.getQualities();
		if (qualities != null)
		{
			// The rate count is reset to zero, so the given qualities replace the default rates
			// rather than add to them. Quality i goes into rates[i], converted to float.
			parameters.setRateCount(0);
			float[] quality = parameters.getRates();

			for (int i = 0; i < qualities.length; i++)
			{
				quality[i] = qualities[i];
			}
			parameters.setRateCount(parameters.getRateCount() + qualities.length);
		}

		// Jpt has no case here, so for that codec neither a codestream nor an XMP box is written.
		switch (options.getCodec())
		{
			case Jpeg2000Codec.J2K:
				// create new codec
				J2kCodec codec = CodecFactory.create(0).getJ2kCodec();
				J2kCodec.setupEncoder(codec, parameters, imageCompressParams);
				J2kCodec.startCompress(codec, imageCompressParams, stream);
				J2kCodec.encode(codec, stream);
				J2kCodec.endCompress(codec, stream);
				break;
			case Jpeg2000Codec.Jp2:
				// create new codec
				Jp2Codec codec1 = CodecFactory.create(2).getJp2Codec();
				Jp2Codec.setupEncoder(codec1, parameters, imageCompressParams);
				Jp2Codec.startCompress(codec1, imageCompressParams, stream);
				J2kCodec.encode(codec1.getJ2kCodec(), stream);
				Jp2Codec.endCompress(codec1, stream);
				break;
		}

		// For Jp2 the XMP box is appended after the codestream box has ended. A bare J2K
		// codestream holds no boxes, so it gets no XMP box.
		if (options.getXmpData() != null && options.getCodec() == Jpeg2000Codec.Jp2)
		{
			XmpBoxWriter comment = new XmpBoxWriter(options.getXmpData());
			comment.write(stream, true);
		}
	}

	/**
	 * Set a raster image size for caching
	 *
	 * @param width the original image width
	 * @param height the original image height
	 */
	@Override
	protected void setCachedSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	/**
	 * Is indicated processing mode supported for image.
	 *
	 * @param processingRequest instance of ProcessingRequest
	 */
	@Override
	protected boolean isSupportedMode(int processingRequest)
	{
		if (processingRequest == 2 || processingRequest == 1)
		{
			return true;
		}

		return super.isSupportedMode(processingRequest);
	}

	/**
	 * Save a raster image data
	 *
	 * @param stream An output stream to save data
	 */
	@Override
	protected void saveData(Stream stream)
	{
		// Metadata is updated before the container wraps the stream, so it happens before any
		// bytes are written.
		updateMetadata();
		StreamContainer container = new StreamContainer(stream);

		try
		{
			writeRaster(this, container.getBaseStream(), fileOptions, getBounds());
		}
		finally
		{
			// The container is closed even if encoding throws.
			container.close();
		}
	}

	private static EncodeImage buildEncodeParams(RasterImage rasterImage, Rectangle bounds)
	{
		int compCount = 1;

		// Always three 8-bit unsigned components without subsampling, sized to the requested
		// bounds rather than to the source image.
		UnknownLayerResourceLoader[] comps = new UnknownLayerResourceLoader[3];

		// create components for write
		for (int i = 0; i < 3; i++)
		{
			comps[i] = new UnknownLayerResourceLoader();
			comps[i].setPrecision(8L);// byte
			comps[i].setBitsPerPixel(8L);// byte
			comps[i].setSigned(0);// unsigned
			comps[i].setDx(1);// no sub sample
			comps[i].setDy(1);// no sub sample
			comps[i].setWidth(bounds.getWidth()&0xFFFFFFFFL);
			comps[i].setHeight(bounds.getHeight()&0xFFFFFFFFL);
		}

		// Interruption is checked before the component buffers are allocated, and again for every
		// row below.
		InterruptMonitor helper = InterruptMonitor.getThreadLocalInstance();
		if (helper != null && helper.isInterrupted())
		{
			throw new OperationInterruptedException("The operation has been interrupted.");
		}

		EncodeImage imageCompressParams = EncodeImage.create(3, comps, compCount);

		// The encoded area spans the whole bounds. Only the part overlapping the raster is filled
		// from pixels.
		imageCompressParams.setX0(0);
		imageCompressParams.setY0(0);
		imageCompressParams.setX1(bounds.getWidth() & 0xFFFFFFFFL);
		imageCompressParams.setY1(bounds.getHeight() & 0xFFFFFFFFL);

		// define top left point together with possible location offset
		Rectangle imageBounds = rasterImage.getBounds();
		// An empty intersection skips the copy, and the components keep whatever
		// EncodeImage.create gave them.
		Rectangle intersectRectangle = Rectangle.intersect(bounds, imageBounds);

		int height = intersectRectangle.getHeight();
		int width = intersectRectangle.getWidth();

		if (width > 0 && height > 0)
		{
			// This is the shift from image coordinates to bounds coordinates. With bounds at
			// (10,5) and the image at (0,0), the start point is (-10,-5), so an intersection at
			// (10,5) maps to (0,0) in the output.
			Point startPoint = new Point(imageBounds.getX() - bounds.getX(), imageBounds.getY() - bounds.getY());
			int[] pixels = loadPixelsRgb(rasterImage, intersectRectangle);
			int srcPixel = 0;
			int x = intersectRectangle.getX() + startPoint.getX();
			intersectRectangle.setX(x);
			intersectRectangle.setY(intersectRectangle.getY() + startPoint.getY());
			// Destination index = row * bounds width + column. For example, y=2, a width of 100
			// and x=3 give a first index of 203.
			int destPixelOffset = (intersectRectangle.getY() * bounds.getWidth());

			// get the component data arrays
			EncodeComponent[] compsImage = imageCompressParams.getComponents();

			// get RGB values
			int[] comps1 = compsImage[0].getData();
			int[] comps2 = compsImage[1].getData();
			int[] comps3 = compsImage[2].getData();

			// pixel colors
			int r;
			int g;
			int b;

			for (int i = 0; i < height; i++)
			{
				if (helper != null && helper.isInterrupted())
				{
					throw new OperationInterruptedException("The operation has been interrupted.");
				}

				int offset = destPixelOffset + x;
				for (int j = 0; j < width; ++j)
				{
					// Pixels are read sequentially, because the loaded array covers only the
					// intersection, row by row.
					int value = pixels[srcPixel];
					// Only the RGB bytes are kept. Alpha (bits 24-31) is dropped.
					r = (int)((value >> 16) & 0xFF);
					g = (int)((value >> 8) & 0xFF);
					b = (int)(value & 0xFF);

					comps1[offset] = r;
					comps2[offset] = g;
					comps3[offset] = b;

					srcPixel++;
					offset++;
				}

				// Advances one full output row, which may be wider than the copied width.
				destPixelOffset += bounds.getWidth();
			}

		}

		return imageCompressParams;
	}

	private static int[] loadPixelsRgb(RasterImage image, Rectangle bounds)
	{
		int[] pixels = image.loadArgb32Pixels(bounds);
		// The rectangle starts at the origin because the array holds only the intersection, not
		// the full image.
		PixelConverter.convertPixels(image, pixels, new Rectangle(0, 0, bounds.getWidth(), bounds.getHeight()));

		return pixels;
	}

	/**
	 * Only the loader, size and bit depth are set here. The codestream and color space are left
	 * untouched.
	 */
	private void initFromLoader(IRasterImageArgb32PixelLoader dataLoader, int width, int height, int bitsPerPixel)
	{
		// set the instance (raw) data loader
		setArgb32Loader(dataLoader);
		this.width = width;
		this.height = height;
		fileOptions.setBitsPerPixel(bitsPerPixel);
	}
}
