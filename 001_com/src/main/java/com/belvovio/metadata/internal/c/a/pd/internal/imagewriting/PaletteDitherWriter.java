package com.belvovio.metadata.internal.c.a.pd.internal.imagewriting;

import com.belvovio.metadata.internal.c.a.pd.ColorDepthConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.bitmaps.MemoryPolicy;
import com.belvovio.metadata.internal.c.a.pd.internal.codecs.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.foundation.rendering.BlendingContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.imaging2.ColorPalette2;
import com.belvovio.metadata.internal.imaging2.DecodeOptions;
import com.belvovio.metadata.internal.imaging2.EncoderParamType;
import com.belvovio.metadata.internal.imaging2.EncoderParams;
import com.belvovio.metadata.internal.imaging2.FormatInfo;
import com.belvovio.metadata.internal.imaging2.FrameCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.MemoryAccess;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ImageIOException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.ColorProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffImage;
import com.belvovio.metadata.internal.pd.internal.unicode.ExceptionLogger;
import com.belvovio.metadata.internal.pd.internal.unicode.ResourceStreams;
import com.belvovio.metadata.internal.c.a.pd.internal.validation.ImageValidator;

import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents image writer which converts input image into specified format with palette applying.
 */
public class PaletteDitherWriter implements ColorDepthConverter, Disposable
{
	private static final Logger log = ExceptionLogger.getLogger(PaletteDitherWriter.class.getName());
	/**
	 * Conversion settings.
	 */
	private final commands settings;
	/**
	 * Destination image width.
	 */
	private final int width;

	/**
	 * Destination image height.
	 */
	private final int height;

	/**
	 * Destination image encoder parameters.
	 */
	private final EncoderParams encoderParams;

	/**
	 * Destination image format.
	 */
	private final FormatInfo imageFormat;

	/**
	 * Multiple frame image. Applies if the multi-page setting has been set.
	 */
	private TiffImage multiFrameImage;

	/**
	 * Image decoder. Applies if the multi-page setting has been set.
	 */
	private ImageOptions decoder;

	/**
	 * First frame of the output image. Applies if the multi-page setting has not been set.
	 */
	private BitmapImage2 currentFrame;

	/**
	 * Output stream.
	 */
	private final Stream outputStream;

	private ColorDepthConverter fallbackConverter;
	private ColorDepthConverter secondaryConverter;

	/**
	 * The cache starts sized for 2^20 entries; it maps packed color keys to palette indexes and
	 * keeps filling while this writer lives.
	 */
	private Dictionary2<Integer, Byte> paletteCache = new Dictionary2<>(ValueConverter.toIntClamped(Double.valueOf(MathHelper.pow(ValueConverter.toDouble(Integer.valueOf(2), 9), ValueConverter.toDouble(Integer.valueOf(20), 9))), 14));

	/**
	 * Defines whether current image is multiple frame tiff
	 */
	private boolean isMultiPage;

	/**
	 * Initializes a new instance of the <see cref="PaletteDitherWriter"/> class.
	 * 
	 * @param stream
	 *            Output stream.
	 */
	public PaletteDitherWriter(Stream stream)
	{
		this(stream, 150, 150);
	}

	/**
	 * Initializes a new instance of the <see cref="PaletteDitherWriter"/> class.
	 * 
	 * @param stream
	 *            Output stream.
	 * @param width
	 *            Page width.
	 * @param height
	 *            Page height.
	 */
	public PaletteDitherWriter(Stream stream, int width, int height)
	{
		this(stream, new commands(), width, height,null);
	}

	/**
	 * Initializes a new instance of the <see cref="PaletteDitherWriter"/> class.
	 * 
	 * @param stream
	 *            Output stream.
	 * @param settings
	 *            Conversion settings.
	 * @param width
	 *            Page width.
	 * @param height
	 *            Page height.
	 */
	public PaletteDitherWriter(Stream stream, commands settings, int width, int height)
	{
		this(stream, settings, width, height,null);
	}

	/**
	 * Initializes a new instance of the <see cref="PaletteDitherWriter"/> class.
	 * 
	 * @param stream
	 *            Output stream.
	 * @param settings
	 *            Conversion settings.
	 * @param width
	 *            Page width.
	 * @param height
	 *            Page height.
	 * @param fallbackConverter
	 *            Converter used to reduce color depth; this writer is used if null.
	 */
	public PaletteDitherWriter(Stream stream, commands settings, int width, int height, ColorDepthConverter fallbackConverter)
	{
		// The stream is checked for null and writability before any state is set, so a failed
		// constructor leaves no half-built writer behind.
		if (stream == null)
		{
			throw new ArgumentNullException3("stream");
		}

		if (!stream.canWrite())
		{
			throw new ImageIOException("Stream is not writeable.");
		}

		if (settings == null)
		{
			throw new ArgumentNullException3("settings");
		}

		this.settings = settings;
		this.width = width;
		this.height = height;
		if (fallbackConverter != null)
		{
			this.fallbackConverter = fallbackConverter;
		}
		else
		{
			// With no converter passed in, this writer serves as its own converter, so resizeFrame
			// and convertPixelFormat call back into ditherTo1Bpp and quantizeTo4Bpp on this
			// instance.
			this.fallbackConverter = this;
		}

		this.isMultiPage = this.settings.isMultiPage();
		if (this.isMultiPage)
		{
			// If multiframe tiff should be processed
			// Get decoder options for multiframe tiff frames
			// And set source image format to JPEG
			int bitDepth = 1;
			// Maps the compression setting to the value given to the multi-frame decoder; any
			// unlisted setting falls back to 1.
			switch (this.settings.getCompression())
			{
				case 6:
					bitDepth = 1;
					break;
				case 5:
					bitDepth = 2;
					break;
				case 3:
					bitDepth = 3;
					break;
				case 4:
					bitDepth = 4;
					break;
				case 2:
					bitDepth = 5;
					break;
				default:
					bitDepth = 1;
					break;
			}

			int pixelsFormat = this.settings.getPixelFormat();
			int colorDepth = 0;
			switch (pixelsFormat)
			{
				case 196865:
					if (bitDepth == 5)
					{
						colorDepth = 1;
					}
					else
					{
						colorDepth = 13;
					}

					break;
				default:
					colorDepth = paletteBitsFor(bitDepth, 2);
					break;
			}

			this.decoder = new ImageOptions(colorDepth);
			((ImageOptions)this.decoder).setCompression(bitDepth);
			// In multi-page mode the output stream is reached through the decoder's source, and
			// frames are first encoded as JPEG in memory and then copied into the TIFF.
			this.decoder.setSource(new ColorProfile(new LineLinker(stream), false));
			this.imageFormat = NumberParser.findByMimeType("image/jpeg");
		}
		else
		{
			this.imageFormat = NumberParser.findByMimeType("image/tiff");
		}

		this.outputStream = stream;
		// Writing always starts at position 0, so whatever the stream held at the start is
		// overwritten.
		this.outputStream.setPosition(0);

		this.encoderParams = new EncoderParams(3);
		this.encoderParams.getParams()[1] = new FrameCursor(EncoderParamType.COMPRESSION, (int)this.settings.getCompression());
		this.encoderParams.getParams()[0] = new FrameCursor(EncoderParamType.SAVE_FLAG, 18);
		// Compression modes 3 and 4 pass the pixel format as the color depth parameter; all other
		// modes pass the color depth setting.
		if (this.settings.getCompression() == 3 || this.settings.getCompression() == 4)
		{
			this.encoderParams.getParams()[2] = new FrameCursor(EncoderParamType.COLOR_DEPTH, (int)this.settings.getPixelFormat());
		}
		else
		{
			this.encoderParams.getParams()[2] = new FrameCursor(EncoderParamType.COLOR_DEPTH, (int)this.settings.getColorDepth());
		}
	}

	/**
	 * Returns fallbackBits for any depth other than 2, 3 or 4.
	 */
	private static int paletteBitsFor(int depth, int fallbackBits)
	{
		if (depth == 4)
		{
			return 6;
		}
		else if (depth == 3)
		{
			return 5;
		}
		else if (depth == 2)
		{
			return 10;
		}

		return fallbackBits;
	}

	/**
	 * Adds the frame.
	 * 
	 * @param frame
	 *            Frame as Bitmap image.
	 */
	public void addFrame(BitmapImage2 frame)
	{
		BitmapImage2 resizedFrame = this.resizeFrame(frame, this.width, this.height);
		if (this.isMultiPage)
		{
			// The first frame creates the multi-frame image and each later frame is added to it;
			// the first frame's resized copy is not disposed here.
			if (this.multiFrameImage == null)
			{
				// First frame is added
				// Create a tiff image initialized by first added frame image
				this.writeFirstFrame(resizedFrame);
			}
			else
			{
				// Secondary frame is added
				// Add secondary frame to multiframe tiff image
				this.appendFrame(resizedFrame);
				// The resized frame is disposed only when it is a new bitmap, so the caller's
				// frame is left for the caller to dispose.
				if (resizedFrame != frame)
				{
					resizedFrame.dispose();
				}
			}
		}
		else
		{
			if (this.currentFrame == null)
			{
				// The first frame is kept and saved with save flag 18; the flag then changes to 23
				// so that later frames are appended to the same output.
				this.currentFrame = resizedFrame;
				this.currentFrame.save(this.outputStream, this.imageFormat, this.encoderParams);
				this.encoderParams.getParams()[0] = new FrameCursor(EncoderParamType.SAVE_FLAG, 23);
			}
			else
			{
				this.currentFrame.appendFrame(resizedFrame, this.encoderParams);
				if (resizedFrame != frame)
				{
					resizedFrame.dispose();
				}
			}
		}
	}

	/**
	 * Saves this instance.
	 */
	public void save()
	{
		if (this.isMultiPage)
		{
			if (this.multiFrameImage != null)
			{
				this.multiFrameImage.save();
			}
		}
		else if (this.currentFrame != null)
		{
			// Save flag 20 closes the single-stream output; calling save before any frame was
			// added does nothing.
			this.encoderParams.getParams()[0] = new FrameCursor(EncoderParamType.SAVE_FLAG, 20);
			this.currentFrame.updateEncoderParams(this.encoderParams);
		}
	}

	/**
	 * Creates a multiple frame image and writes first added frame to it
	 * 
	 * @param resizedFrame
	 *            First added frame.
	 */
	private void writeFirstFrame(BitmapImage2 resizedFrame)
	{
		MemoryStream2 imageStream = new MemoryStream2();
		try
		{
			// Save frame in the destination image format
			resizedFrame.save(imageStream, this.imageFormat, this.encoderParams);

			// Here memory stream contains only single frame with format jpeg
			// Now create multiframe tiff image from first frame
			this.multiFrameImage = (TiffImage)ValueConverter.castTo(Image2.create(decoder, resizedFrame.getWidth(), resizedFrame.getHeight()),TiffImage.class);
			ImageValidator.validate(this.multiFrameImage);

			// Uses only frame 0 of the new TIFF, which is filled with the pixels of the decoded
			// first frame.
			if (this.multiFrameImage != null)
			{
				// Get first frame from multiple frame image
				RasterImage2 tiffFrame = this.multiFrameImage.getFrames()[0];
				// Rewinds the stream so the image is loaded from the bytes just written.
				imageStream.seek(0, 0);

				// Get pixels from original bitmap and loads it in first frame of multiframe tiff immage
				Image2 tempImage = Image2.load(imageStream.toInputStream());
				try
				{
					ImageValidator.validate(tempImage);
					tiffFrame.setHorizontalResolution(resizedFrame.getHorizontalResolution());
					tiffFrame.setVerticalResolution(resizedFrame.getVerticalResolution());
					tiffFrame.savePixels(tiffFrame.getBounds(), ((ImageSource)tempImage).loadPixels(tempImage.getBounds()));
				}
				finally
				{
					if (tempImage != null)
					{
						tempImage.dispose();
					}
				}
			}
		}
		finally
		{
			if (imageStream != null)
			{
				imageStream.dispose();
			}
		}
	}

	/**
	 * Appends additional frame to multiple frame tiff image and store it in multiframe tiff image
	 * 
	 * @param resizedFrame
	 *            Secondary frame.
	 */
	private void appendFrame(BitmapImage2 resizedFrame)
	{
		MemoryStream2 stream = new MemoryStream2();
		try
		{
			resizedFrame.save(stream, this.imageFormat, this.encoderParams);
			stream.seek(0, 0);
			Image2 tempImage = Image2.load(stream.toInputStream());
			try
			{
				RasterImage2 rasterImage = new RasterImage2(this.decoder, resizedFrame.getWidth(), resizedFrame.getHeight());
				rasterImage.setHorizontalResolution(resizedFrame.getHorizontalResolution());
				rasterImage.setVerticalResolution(resizedFrame.getVerticalResolution());
				rasterImage.savePixels(rasterImage.getBounds().Clone(), ((ImageSource)tempImage).loadPixels(tempImage.getBounds().Clone()));

				// Add frame to multiframe tiff image
				this.multiFrameImage.addFrame(rasterImage);
			}
			finally
			{
				if (tempImage != null)
				{
					tempImage.dispose();
				}
			}
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	/**
	 * Resizes the frame.
	 * 
	 * @param frame
	 *            The frame.
	 * @param width
	 *            The width.
	 * @param height
	 *            The height.
	 * @return The frame as Bitmap.
	 */
	private BitmapImage2 resizeFrame(BitmapImage2 frame, int width, int height)
	{
		BitmapImage2 bmp = this.applyMargins(frame, this.settings.getMargins(), width, height);
		bmp = this.applyOrientation(bmp, this.settings.getOrientation());

		// The caller keeps ownership of its frame, so the indexed conversions, which dispose a
		// source that is not in the working pixel format, are given a copy instead.
		boolean toIndexed = this.settings.getCompression() == 4 || this.settings.getCompression() == 3
				|| this.settings.getPixelFormat() == 196865 || this.settings.getPixelFormat() == 197634;
		if (bmp == frame && toIndexed && this.fallbackConverter instanceof PaletteDitherWriter && bmp.getPixelFormat() != 925707)
		{
			bmp = frame.cropToRect(new Rectangle2(0, 0, frame.getWidth(), frame.getHeight()), 925707);
		}

		// Compression modes 3 and 4 and the 1bpp pixel format need a dithered 1bpp frame
		if (this.settings.getCompression() != 4 && this.settings.getCompression() != 3 && this.settings.getPixelFormat() != 196865)
		{
			if (this.settings.getPixelFormat() != 0 && this.settings.getPixelFormat() != 1)
			{
				bmp = this.convertPixelFormat(bmp, this.settings.getPixelFormat());
			}
		}
		else if (this.fallbackConverter != null)
		{
			if (this.fallbackConverter instanceof PaletteDitherWriter)
			{
				bmp = ((PaletteDitherWriter) this.fallbackConverter).ditherTo1Bpp(bmp);
			}
			else
			{
				bmp = BitmapImage2.fromBufferedImage(this.fallbackConverter.get1BppImage(bmp.getNativeImage()));
			}
		}
		else
		{
			bmp = this.ditherTo1Bpp(bmp);
		}

		// Sets the resolution from the page width and height that were passed in.
		bmp.setResolution(width, height);
		return bmp;
	}

	/**
	 * Converts the frame to a 1bpp indexed bitmap using dithering.
	 * 
	 * @param frame
	 *            The frame.
	 * @return 1bpp indexed.
	 */
	public BitmapImage2 ditherTo1Bpp(BitmapImage2 frame)
	{
		BitmapImage2 bmp = null;
		DecodeOptions bmpData = null;
		DecodeOptions destData = null;

		BitmapImage2[] bmp_ByRef = new BitmapImage2[] { bmp };
		DecodeOptions[] bmpData_ByRef = new DecodeOptions[] { bmpData };
		DecodeOptions[] destData_ByRef = new DecodeOptions[] { destData };

		// The working bitmap may be replaced by a 4-byte-per-pixel copy, and the source is
		// disposed when that happens.
		frame = prepareBuffers(frame, bmp_ByRef, bmpData_ByRef, destData_ByRef, 196865);

		bmp = bmp_ByRef[0];
		bmpData = bmpData_ByRef[0];
		destData = destData_ByRef[0];

		try
		{
			int frameWidth = frame.getWidth();
			int frameHeight = frame.getHeight();
			byte[] row = new byte[bmpData.getStride()];
			byte[] rowDest = new byte[destData.getStride()];
			for (int y = 0; y < frameHeight; y++)
			{
				BlendingContext.readRow(bmpData, row, y);
				BlendingContext.readRow(destData, rowDest, y);

				if (1 == this.settings.getDitheringMode())
				{
					byte chunkSize = 4;
					for (int x = 0; x < frameWidth; x += chunkSize)
					{
						chunkSize = 4;
						float[] gLevel;
						// The last chunk of a row is shortened to the pixels that remain, so
						// averageGray never divides by pixels past the row end; a row 10 wide
						// gives chunks of 4, 4 and 2.
						if (x + chunkSize < frameWidth)
						{
							gLevel = new float[chunkSize];
						}
						else
						{
							chunkSize = (byte) (frameWidth - x);
							gLevel = new float[chunkSize];
						}

						float chunkGraylevel = 0.0f;
						for (int i = 0; i < chunkSize; i++)
						{
							// Rows are read as 4 bytes per pixel in B, G, R, A order, so offset +2
							// is red, +1 green and +0 blue.
							gLevel[i] = grayLevel(row[((x + i) * 4) + 2] & 0xFF, row[(((x + i) * 4) + 1)] & 0xFF,
									row[((x + i) * 4)] & 0xFF);
							chunkGraylevel += gLevel[i];
						}

						float averageGray = chunkGraylevel / chunkSize;

						for (int i = 0; i < chunkSize; i++)
						{

							// Near-black pixels stay unset; the destination row starts cleared, so
							// a zero bit is the black pixel.
							if (gLevel[i] < 0.1)
							{
								// Nothing to do here - already set with black.
							}
							else
							{
								double rand = Math.random();
								double rand2 = Math.random();
								// Setting a bit is random, with a chance that grows with both the
								// chunk's average gray and the brightness setting, so identical
								// input can give a different 1bpp output on each call.
								if (rand < (settings.getBrightness() * averageGray) || rand2 < (settings.getBrightness() * averageGray)
										|| rand < averageGray)
								{
									setBit(x + i, rowDest, true);
								}
							}
						}
					}
				}
				else
				{
					for (int x = 0; x < frameWidth; x++)
					{
						float gLevel = grayLevel(row[(x * 4) + 2] & 0xFF, row[(x * 4) + 1] & 0xFF, row[x * 4] & 0xFF);

						if (gLevel < this.settings.getBrightness())
						{
							// Nothing to do here - already set with black.
						}
						else if (gLevel < 1 - this.settings.getBrightness())
						{
							// Mid-gray pixels set every other bit, shifted by one on odd rows,
							// which gives a checkerboard; pixels below the brightness threshold
							// stay black and those at or above 1 minus brightness turn fully
							// white.
							if ((x + (y % 2)) % 2 != 1)
							{
								// Bit 7 of each byte is the leftmost of its eight pixels; x = 10
								// sets mask 0x20 in byte 1.
								rowDest[x >> 3] = (byte) (rowDest[x >> 3] & 0xFF
										| (byte) (1 << (7 - (x & 7))) & 0xFF);
							}
						}
						else
						{
							rowDest[x >> 3] = (byte) (rowDest[x >> 3] & 0xFF
									| (byte) ((1 << (7 - (x & 7))) & 0xFF) & 0xFF);
						}
					}
				}

				BlendingContext.writeRow(rowDest, destData, y);
			}
		}
		finally
		{
			// Both locks are released even if dithering throws.
			bmp.hasMoreData(destData);
			frame.hasMoreData(bmpData);
		}

		return bmp;
	}

	private float grayLevel(int r, int g, int b)
	{
		// Weights red 2, green 3, blue 1 out of 6 × 255 = 1530, so the result lies in 0..1; for
		// example pure white (255,255,255) gives 1530 / 1530 = 1.0 and pure green gives 765 / 1530
		// = 0.5.
		return (r + r + b + g + g + g) / 1530f;
	}

	public BitmapImage2 quantizeTo4Bpp(BitmapImage2 frame)
	{
		BitmapImage2 bmp = null;
		DecodeOptions bmpData = null;
		DecodeOptions destData = null;

		BitmapImage2[] bmp_ByRef = new BitmapImage2[] { bmp };
		DecodeOptions[] bmpData_ByRef = new DecodeOptions[] { bmpData };
		DecodeOptions[] destData_ByRef = new DecodeOptions[] { destData };

		frame = prepareBuffers(frame, bmp_ByRef, bmpData_ByRef, destData_ByRef, 197634);
		bmp = bmp_ByRef[0];
		bmpData = bmpData_ByRef[0];
		destData = destData_ByRef[0];

		ColorPalette2 palette = bmp.getPalette();
		byte[] rs = new byte[(int) (palette.getPalette().length & 0xFFFFFFFFL)];
		byte[] gs = new byte[(int) (palette.getPalette().length & 0xFFFFFFFFL)];
		byte[] bs = new byte[(int) (palette.getPalette().length & 0xFFFFFFFFL)];
		byte[] as = new byte[(int) (palette.getPalette().length & 0xFFFFFFFFL)];
		// The four channel arrays are filled from A, R, G, B in turn and are matched below against
		// the pixel's A, B, R, G in the same crossed order; any reorder of one side must also
		// change the other.
		for (int p = 0; p < (palette.getPalette().length & 0xFFFFFFFFL); p++)
		{
			rs[p] = palette.getPalette()[p].getA();
			gs[p] = palette.getPalette()[p].getR();
			bs[p] = palette.getPalette()[p].getG();
			as[p] = palette.getPalette()[p].getB();
		}

		int width = frame.getWidth();
		int height = frame.getHeight();
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				int currentBytePos = (y * bmpData.getStride()) + (x * 4);
				Color2 c = Color2.fromArgb(MemoryAccess.readByte(bmpData.getScan0(), currentBytePos + 2) & 0xFF,
						MemoryAccess.readByte(bmpData.getScan0(), currentBytePos + 1) & 0xFF,
						MemoryAccess.readByte(bmpData.getScan0(), currentBytePos) & 0xFF).copy();

				// Two 4-bit indexes share a byte: an even x writes the high nibble and an odd x
				// the low nibble, and each is or-ed into the byte already there, which relies on
				// the destination starting at zero.
				int destPos = (y * destData.getStride()) + (x / 2);
				byte mix = MemoryAccess.readByte(destData.getScan0(), destPos);

				// 765 is 3 × 255, the largest sum of three channel differences; a palette entry is
				// chosen only when its distance is strictly below the best found so far, so on a
				// tie the lower index wins.
				int shortestDistance = 765;
				int nearest = 0;
				for (int p = 0; p < (palette.getPalette().length & 0xFFFFFFFFL); p++)
				{
					int rd = MathHelper.abs((rs[p] & 0xFF) - (c.getA() & 0xFF));
					int ga = MathHelper.abs((as[p] & 0xFF) - (c.getB() & 0xFF));
					int bl = MathHelper.abs((gs[p] & 0xFF) - (c.getR() & 0xFF));
					int bd = MathHelper.abs((bs[p] & 0xFF) - (c.getG() & 0xFF));
					int distance = rd + ga + bl + bd;

					if (distance < shortestDistance)
					{
						shortestDistance = distance;
						nearest = p;
					}
				}

				if (x % 2 != 0)
				{
					MemoryAccess.writeByteToObject(destData.getScan0(), destPos, (byte) ((mix & 0xFF) | nearest));
				}
				else
				{
					MemoryAccess.writeByteToObject(destData.getScan0(), destPos, (byte) ((mix & 0xFF) | (nearest << 4)));
				}
			}
		}

		// No try/finally here, so an exception in the loop leaves both regions locked.
		bmp.hasMoreData(destData);
		frame.hasMoreData(bmpData);
		return bmp;
	}

	/**
	 * Returns bitmap according processing color depth.
	 * 
	 * @param frame
	 *            Frame for color depth processing.
	 * 
	 * @return bitmap according processing color depth.
	 */
	BitmapImage2 passThrough(BitmapImage2 frame)
	{
		return frame.cropToRect(new Rectangle2(0, 0, frame.getWidth(), frame.getHeight()), 198659);
	}

	/**
	 * Maps processing pixels to palette.
	 * 
	 * @param pixels
	 *            Processing pixels.
	 * @param newPixels
	 *            New pixels array.
	 * @param pixelSize
	 *            Size of pixel.
	 * @param palette
	 *            Processing palette.
	 */
	private void mapPixelsToPalette(byte[] pixels, byte[] newPixels, int pixelSize, ColorPalette2 palette)
	{
		int len = ManagedArray.wrap(newPixels).getLength();
		byte[] source = new byte[pixelSize];

		int paletteLength = ManagedArray.wrap((Object) palette.getPalette()).getLength();
		int colorKey = 0;
		int multiplier = 256;

		for (int i = 0; i < len; i++)
		{
			ManagedArray.copyChecked(ManagedArray.wrap(pixels), i * pixelSize, ManagedArray.wrap(source), 0, pixelSize);
			// The key packs the three channel bytes as b0 + b1·256 + b2·65536, so each RGB triple
			// maps to one distinct key; for example (1, 2, 3) gives 1 + 512 + 196608 = 197121.
			colorKey = ValueConverter.toIntClamped(source[0], 6) + (ValueConverter.toIntClamped(source[1], 6) * multiplier)
					+ (ValueConverter.toIntClamped(source[2], 6) * multiplier * multiplier);
			// Only the first pixel of a given color runs the palette search; later pixels of that
			// color reuse the cached index, even if a different palette is passed in later.
			if (paletteCache.containsKey(colorKey) == false)
			{
				newPixels[i] = findNearestPaletteIndex(palette, source, paletteLength);
				this.paletteCache.addItem(colorKey, newPixels[i]);
			}
			else
			{
				newPixels[i] = this.paletteCache.get_Item(colorKey).byteValue();

			}
		}
	}

	private byte findNearestPaletteIndex(ColorPalette2 palette, byte[] source, int paletteLength)
	{
		byte greatestDifference = -1;
		byte matchIndex = ValueConverter.toByte(Integer.valueOf(0), 9);

		// The loop stops at paletteLength - 1, so the last palette entry is never considered.
		for (int j = 0; j < (paletteLength - 1); j++)
		{
			Color2 color = palette.getPalette()[j].copy();
			byte redDev = ValueConverter.toIntClamped(Byte.valueOf(source[0]), 6) > ValueConverter.toIntClamped(Byte.valueOf(color.getB()), 6)
					? ValueConverter.toByte(Integer.valueOf(ValueConverter.toIntClamped(Byte.valueOf(source[0]), 6)
							- ValueConverter.toIntClamped(Byte.valueOf(color.getB()), 6)), 9)
					: ValueConverter.toByte(Integer.valueOf(ValueConverter.toIntClamped(Byte.valueOf(color.getB()), 6)
							- ValueConverter.toIntClamped(Byte.valueOf(source[0]), 6)), 9);
			byte greenDev = ValueConverter.toIntClamped(Byte.valueOf(source[1]), 6) > ValueConverter.toIntClamped(Byte.valueOf(color.getG()), 6)
					? ValueConverter.toByte(Integer.valueOf(ValueConverter.toIntClamped(Byte.valueOf(source[1]), 6)
							- ValueConverter.toIntClamped(Byte.valueOf(color.getG()), 6)), 9)
					: ValueConverter.toByte(Integer.valueOf(ValueConverter.toIntClamped(Byte.valueOf(color.getG()), 6)
							- ValueConverter.toIntClamped(Byte.valueOf(source[1]), 6)), 9);
			byte blueDev = ValueConverter.toIntClamped(Byte.valueOf(source[2]), 6) > ValueConverter.toIntClamped(Byte.valueOf(color.getR()), 6)
					? ValueConverter.toByte(Integer.valueOf(ValueConverter.toIntClamped(Byte.valueOf(source[2]), 6)
							- ValueConverter.toIntClamped(Byte.valueOf(color.getR()), 6)), 9)
					: ValueConverter.toByte(Integer.valueOf(ValueConverter.toIntClamped(Byte.valueOf(color.getR()), 6)
							- ValueConverter.toIntClamped(Byte.valueOf(source[2]), 6)), 9);

			byte max = ValueConverter.toIntClamped(Byte.valueOf(redDev), 6) > ValueConverter.toIntClamped(Byte.valueOf(greenDev), 6) ? redDev
					: greenDev;
			max = ValueConverter.toIntClamped(Byte.valueOf(max), 6) > ValueConverter.toIntClamped(Byte.valueOf(blueDev), 6) ? max
					: blueDev;

			// The candidate with the smallest largest-channel deviation wins, so the match is
			// nearest by the worst channel rather than by the sum.
			if (ValueConverter.toIntClamped(max, 6) < ValueConverter.toIntClamped(greatestDifference, 6))
			{
				greatestDifference = max;
				matchIndex = ValueConverter.toByte(Integer.valueOf(j), 9);
			}
		}

		return matchIndex;
	}

	/**
	 * Applies orientation to the image frame. The orientation is applied if
	 * image frame format does not correspond to the orientation setting.
	 * 
	 * @param frame
	 *            Frame for orientation.
	 * @param imageOrientation
	 *            Image orientation.
	 * @return Image frame with applied orientation.
	 */
	private BitmapImage2 applyOrientation(BitmapImage2 frame, int imageOrientation)
	{
		switch (imageOrientation)
		{
			case 1: // Landscape
				if (frame.getWidth() < frame.getHeight())
				{
					// Rotation is applied to the frame in place, so the caller's bitmap changes as
					// well.
					frame.rotateFlip(1);
				}

				break;

			case 2: // Portrait
				if (frame.getWidth() > frame.getHeight())
				{
					frame.rotateFlip(1);
				}

				break;
		}

		return frame;
	}

	/**
	 * Applies margins to the frame. If margins for all parts frame is zero then method returns source bitmap.
	 * 
	 * @param frame
	 *            Source frame.
	 * @param margins
	 *            Margins for applying;
	 * @param destWidth
	 *            Width of final bitmap.
	 * @param destHeight
	 *            Height of final bitmap.
	 * @return Bitmap with applied margins.
	 */
	private BitmapImage2 applyMargins(BitmapImage2 frame, IntegerCollection margins, int destWidth, int destHeight)
	{
		// Check is transformation required
		if (margins.getLeft() == 0 && margins.getRight() == 0 && margins.getTop() == 0 && margins.getBottom() == 0)
		{
			return frame;
		}

		int srcWidth = frame.getWidth();
		int srcHeight = frame.getHeight();

		// Calculate zone for case when frame is placed in the dest bitmap without resizing
		int frameWidth = srcWidth * 100 / destWidth;
		int totalWidth = frameWidth + margins.getLeft() + margins.getRight();
		int frameHeight = srcHeight * 100 / destHeight;
		int totalHeight = frameHeight + margins.getTop() + margins.getBottom();
		int sw = frameWidth;
		int sh = frameHeight;

		float fw = frame.getWidth();
		float fh = frame.getHeight();
		double wScale = (double) fw / totalWidth;
		double hScale = (double) fh / totalHeight;
		// The content box shrinks only when the margins make the total exceed the frame; it never
		// grows.
		if (wScale < 1 || hScale < 1)
		{
			sw = (int) (sw * Math.min(wScale, hScale));
			sh = (int) (sh * Math.min(wScale, hScale));
		}

		PointF2 rightUpper = new PointF2(margins.getLeft() + Math.abs((fw - sw) / 2),
				margins.getTop() + Math.abs((fh - sh) / 2));
		SizeF2 size = new SizeF2(sw - margins.getLeft() - margins.getRight(), sh - margins.getTop() - margins.getBottom());
		RectangleF2 destRect = new RectangleF2(rightUpper.copy(), size.copy());
		// The result has the source frame's size; only the drawn area moves and shrinks inside it.
		BitmapImage2 destBmp = MemoryPolicy.createBitmap((int) fw, (int) fh);

		GraphicsContext g = GraphicsContext.create(destBmp);
		g.drawRectangleFTarget(frame, destRect.copy());

		return destBmp;
	}

	/**
	 * Converts the frame to the specified pixel format, using the fallback converter if one is set.
	 * 
	 * @param frame
	 *            Frame for conversion.
	 * @param pixelsFormat
	 *            Pixels format of the desired bitmap.
	 * @return Converted frame, or the source frame for other pixel formats.
	 */
	private BitmapImage2 convertPixelFormat(BitmapImage2 frame, int pixelsFormat)
	{
		// A converter of this class uses the bitmap paths; any other converter works on native
		// images, and an unlisted format returns the frame unchanged.
		if (this.fallbackConverter != null)
		{
			if (this.fallbackConverter instanceof PaletteDitherWriter)
			{
				switch (pixelsFormat)
				{
					case 196865:
						return ((PaletteDitherWriter) this.fallbackConverter).ditherTo1Bpp(frame);
					case 197634:
						return ((PaletteDitherWriter) this.fallbackConverter).quantizeTo4Bpp(frame);
					case 198659:
						return ((PaletteDitherWriter) this.fallbackConverter).passThrough(frame);
					default:
						return frame;
				}
			}

			switch (pixelsFormat)
			{
				case 196865:
					return BitmapImage2.fromBufferedImage(this.fallbackConverter.get1BppImage(frame.getNativeImage()));
				case 197634:
					return BitmapImage2.fromBufferedImage(this.fallbackConverter.get4BppImage(frame.getNativeImage()));
				case 198659:
					return BitmapImage2.fromBufferedImage(this.fallbackConverter.get8BppImage(frame.getNativeImage()));
				default:
					return frame;
			}
		}

		switch (pixelsFormat)
		{
			case 196865:
				return this.ditherTo1Bpp(frame);
			case 197634:
				return this.quantizeTo4Bpp(frame);
			case 198659:
				return this.passThrough(frame);
			default:
				return frame;
		}
	}

	/**
	 * Prepares buffers for storing pixels data. Buffers are prepared with the specified pixels format and lockings of their pixels are created.
	 * 
	 * @param bmp
	 *            Source bitmap.
	 * @param newBmp
	 *            Bitmap with desired color depth.
	 * @param bmpData
	 *            Lock of pixels of the source bitmap.
	 * @param destData
	 *            Lock of pixels for the new bitmap.
	 * @param pixelsFormat
	 *            Pixels format of the desired bitmap.
	 * @return Prepared bitmap.
	 */
	private static BitmapImage2 prepareBuffers(BitmapImage2 bmp, BitmapImage2[] newBmp, DecodeOptions[] bmpData,
			DecodeOptions[] destData, int pixelsFormat)
	{
		// Redraw the source into an auxiliary bitmap of the working pixel format
		if (bmp.getPixelFormat() != 925707)
		{
			BitmapImage2 auxBmp = MemoryPolicy.createBitmap(bmp.getWidth(), bmp.getHeight(),
					925707);

			auxBmp.setResolution(200, 200);
			GraphicsContext g = GraphicsContext.create(auxBmp);
			g.fillPie(bmp, new Rectangle2(0, 0, auxBmp.getWidth(), auxBmp.getHeight()), 0, 0, bmp.getWidth(),
					bmp.getHeight(), 2);

			bmp.dispose();
			g.dispose();
			bmp = auxBmp;
		}

		bmpData[0] = bmp.lockRegion(new Rectangle2(0, 0, bmp.getWidth(), bmp.getHeight()), 1, bmp.getPixelFormat());
		newBmp[0] = MemoryPolicy.createBitmap(bmp.getWidth(), bmp.getHeight(), pixelsFormat);
		destData[0] = newBmp[0].lockRegion(new Rectangle2(0, 0, newBmp[0].getWidth(), newBmp[0].getHeight()), 3,
				pixelsFormat);

		return bmp;
	}

	/**
	 * Sets bit to specified position to 1 or 0.
	 * 
	 * @param pos
	 *            Position where bit should be set.
	 * @param bytes
	 *            Byte array where bit should be set.
	 * @param isFilled
	 *            Value which should be set to specified position.
	 */
	private static void setBit(int pos, byte[] bytes, boolean isFilled)
	{
		int posByte = pos >> 3;
		// Bits are packed most significant first: pos 0 gives mask 128 in byte 0, pos 9 gives mask
		// 64 in byte 1.
		byte val = (byte) (128 >> (pos & 7));
		if (isFilled)
		{
			bytes[posByte] = (byte) (bytes[posByte] & 0xFF | (val & 0xFF));
		}
		else
		{
			// Clears the bit by and-ing with the inverted mask, leaving the other seven pixels in
			// the byte unchanged.
			bytes[posByte] = (byte) (bytes[posByte] & 0xFF & ((byte) (val & 0xFF ^ 0xFF) & 0xFF));
		}
	}

	/**
	 * Defines whether bitmap image pixels are all white, ignoring the last row and column.
	 * 
	 * @param bitmap
	 *            Bitmap image for analyzing.
	 * @return True if no pixel other than white was found.
	 */

	private boolean isMonochrome(BitmapImage2 bitmap)
	{
		DecodeOptions data = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1,
				bitmap.getPixelFormat());
		Color2 color = Color2.fromArgb(255, 255, 255, 255).copy();
		for (int i = 0; i < bitmap.getWidth(); i++)
		{
			for (int j = 0; j < bitmap.getHeight(); j++)
			{
				try
				{
					int pos = (j * data.getStride()) + (i * 4);
					Color2 c = Color2.fromArgb(MemoryAccess.readByte(data.getScan0(), pos + 2) & 0xFF,
							MemoryAccess.readByte(data.getScan0(), pos + 1) & 0xFF,
							MemoryAccess.readByte(data.getScan0(), pos) & 0xFF);
					// The last column and row are skipped, so only the interior must be white for
					// the result to be true.
					if (c.copy().toArgb() == color.toArgb() || // Validate pixel color
														// is white
							i == bitmap.getWidth() - 1 || // Or it's right of
															// last pixel in row
							j == bitmap.getHeight() - 1) // Or it's down of
															// last row
					{
						continue; // Continue checking
					}
					else
					{
						bitmap.hasMoreData(data);
						return false; // A pixel that is not white was found
					}
				}
				catch (Exception ex)
				{
					// An exception for one pixel is logged and the scan goes on with the next
					// pixel.
					log.log(Level.INFO, "Exception occur", ex);
				}
			}
		}

		bitmap.hasMoreData(data);
		return true;
	}

	/**
	 * Closes the writer and releases resources.
	 */
	@Override
	public void dispose()
	{
		// Only the image of the active mode is disposed; the output stream belongs to the caller
		// and is not closed.
		if (this.isMultiPage)
		{
			if (this.multiFrameImage != null)
			{
				this.multiFrameImage.dispose();
				this.multiFrameImage = null;
			}
		}
		else if (this.currentFrame != null)
		{
			this.currentFrame.dispose();
			this.currentFrame = null;
		}
	}

	@Override
	public BufferedImage get1BppImage(BufferedImage src) {
		// Returns null; a native-image path given this writer as its converter would wrap a null
		// image.
		return null;
	}

	@Override
	public BufferedImage get4BppImage(BufferedImage src) {
		return null;
	}

	@Override
	public BufferedImage get8BppImage(BufferedImage src) {
		return null;
	}

	private static boolean isEnabled()
	{
		return ResourceStreams.isEnabled();
	}
}
