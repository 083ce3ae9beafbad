/*
 * Holds a raster image as one or more java.awt BufferedImage frames managed by ImageBase.
 * Constructors build a blank image, draw a scaled copy of another ImageBase, or decode a file,
 * stream or class resource through an ImageCodec reader. Decoding goes through loadFrames, which
 * adds the first frame and then appends any later ones, and takes the pixel format from the
 * decoded frame. Pixel reads and writes go through the active frame's BufferedImage and are
 * refused while regionLock reports a locked region. DecodeState with beginDecode, hasRemaining and
 * readPixel walks a LockedBits buffer pixel by pixel, and saveWithParams routes frames to a writer
 * according to the writer's format.
 */
package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.core.graphics.dotnet.internal.bitmaps.BitmapFactory;
import com.belvovio.metadata.internal.core.graphics.dotnet.internal.colorspace.ExtendedColorSpace;
import com.belvovio.metadata.internal.c.a.n.internal.imagecodec.ColorSpaceConverter;
import com.belvovio.metadata.internal.c.a.n.internal.imagecodec.ImageCodec;
import com.belvovio.metadata.internal.core.graphics.dotnet.internal.imagecodec.StreamInput;
import com.belvovio.metadata.internal.core.graphics.dotnet.internal.imaging.Encoder;
import com.belvovio.metadata.internal.imaging.EncoderParamList;
import com.belvovio.metadata.internal.imaging.EncoderParameter;
import com.belvovio.metadata.internal.imaging.ImageFrame;
import com.belvovio.metadata.internal.imaging.LockedBits;
import com.belvovio.metadata.internal.imaging.PixelFormat2;
import com.belvovio.metadata.internal.core.graphics.dotnet.internal.locking.BitmapLocker;
import com.belvovio.metadata.internal.common.lib.dotnet.internal.imaging.GraphicsHelper;
import com.belvovio.metadata.internal.common.lib.dotnet.internal.imaging.Rgb16Converter;
import com.belvovio.metadata.internal.core.graphics.dotnet.internal.png.PngMetadata;
import com.belvovio.metadata.internal.core.graphics.dotnet.internal.resampling.ImageResampler;
import com.belvovio.metadata.internal.c.a.n.internal.text.FileStream2;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.core.graphics.dotnet.system.drawing.ImageFormat;
import com.belvovio.metadata.internal.core.graphics.dotnet.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.graphics.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.graphics.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.graphics.dotnet.system.exceptions.IO.FileNotFoundException;
import com.belvovio.metadata.internal.core.graphics.dotnet.system.exceptions.IO.IOException;
import com.belvovio.metadata.internal.core.graphics.dotnet.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.graphics.dotnet.system.exceptions.NotImplementedException;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.RGBImageFilter;
import java.io.InputStream;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

public final class RasterBitmap extends ImageBase
{
	/**
	 * Pixel format code, set by the (width, height, pixelFormat) constructor or from a decoded
	 * frame's "pixelFormat" property, and 0 otherwise; detectPixelFormat returns it directly for
	 * formats wider than 32 bits and for two specific codes, so it overrides what the color model
	 * would suggest.
	 */
	protected int pixelFormat = 0;
	/**
	 * Built only by the (width, height, pixelFormat) constructor from the format's channel masks.
	 */
	private java.awt.image.ColorModel colorModel = null;
	/**
	 * Shared lock state for this bitmap; getPixel and setPixel throw InvalidOperationException
	 * while it reports a lock, and lockRegion/unlockRegion delegate to it.
	 */
	private BitmapLocker regionLock = new BitmapLocker(this);

	/**
	 * Wraps one existing frame; extractRegion uses it for the first cropped frame and appends the
	 * rest.
	 */
	RasterBitmap(ImageFrame frame)
	{
		super.addFrame(frame, false);
	}

	/**
	 * Because this(...) must run first, the image is already allocated before the null and size
	 * checks below; afterwards the context's resolution is copied onto the frame.
	 */
	public RasterBitmap(int width, int height, GraphicsContext context)
	{
		this(width, height, 2498570);
		if (context == null || width <= 0 || height <= 0)
		{
			throw new ArgumentException();
		}

		getFrame().setHorizontalResolution(context.getHorizontalResolution());
		getFrame().setVerticalResolution(context.getVerticalResolution());
	}

	public RasterBitmap(ImageBase original)
	{
		this(original, original.getSize());
	}

	public RasterBitmap(ImageBase original, IntSize size)
	{
		this(original, size.getWidth(), size.getHeight());
	}

	/**
	 * scaleImage draws the original's frame into a new image of the requested size, so even an
	 * equal size yields an independent pixel copy stored as an in-memory bitmap.
	 */
	public RasterBitmap(ImageBase original, int width, int height)
	{
		super(scaleImage(original, width, height), ImageFormat.getMemoryBmp());
	}

	RasterBitmap(java.awt.Image image, ImageFormat format)
	{
		super(image, format);
	}

	private RasterBitmap(java.awt.Image image, ImageFormat format, int pixelFormat)
	{
		this(image, format);
		if (pixelFormat != getPixelFormat())
		{
			throw new NotImplementedException("Converting PixelFormat is not implemented yet.");
		}
	}

	public RasterBitmap(int width, int height)
	{
		this(width, height, 2498570);
	}

	/**
	 * Allocation goes through createImage; a format with fewer than four masks gets 0 for each
	 * missing mask, e.g. a three-mask format gets an alpha mask of 0.
	 */
	public RasterBitmap(int width, int height, int pixelFormat)
	{
		super(createImage(width, height, pixelFormat), ImageFormat.getMemoryBmp());
		this.pixelFormat = pixelFormat;
		int[] masks = PixelFormat2.channelMasks(pixelFormat);
		colorModel = new java.awt.image.DirectColorModel(ImageBase.getBitsPerPixel(pixelFormat), masks[0],
			masks.length > 1 ? masks[1] : 0,
			masks.length > 2 ? masks[2] : 0, masks.length > 3 ? masks[3] : 0);
	}

	/**
	 * rewindStream runs inside the this(...) argument, so a null stream is rejected and the
	 * position reset to 0 before any decoding starts.
	 */
	public RasterBitmap(ImageOutput stream)
	{
		this(rewindStream(stream), false, null);
	}

	public RasterBitmap(String filename)
	{
		this(checkFileName(filename), false, null);
	}

	public RasterBitmap(ImageOutput stream, boolean useIcc)
	{
		this(rewindStream(stream), useIcc, null);
	}

	public RasterBitmap(String filename, boolean useIcc)
	{
		this(checkFileName(filename), useIcc, null);
	}

	/**
	 * Called inside the this(...) argument so a null name fails before any file is opened.
	 */
	private static String checkFileName(String filename)
	{
		if (filename == null)
		{
			throw new ArgumentNullException("Value of 'filename' cannot be null");
		}

		return filename;
	}

	private static ImageOutput rewindStream(ImageOutput stream)
	{
		if (stream == null)
		{
			throw new ArgumentException("Value of null is not valid for 'stream'");
		}

		// Resetting to 0 lets a stream that was just written or partly read be decoded from its
		// first byte.
		stream.setPosition(0L);
		return stream;
	}

	/**
	 * Resampling with an identity AffineTransform leaves the size unchanged and yields a new
	 * BufferedImage, which is wrapped with the source's image format.
	 */
	static RasterBitmap cloneBitmap(RasterBitmap source)
	{
		ImageResampler resampler = new ImageResampler(new AffineTransform(), AffineTransformOp.TYPE_BILINEAR);
		BufferedImage newImage = resampler.resample(getBufferedImage(source), null);
		return new RasterBitmap(newImage, source.getImageFormat());
	}

	private static java.awt.image.BufferedImage createBitmapBuffer(int width, int height, int pixelFormat)
	{
		java.awt.image.ColorModel colorModel = null;
		java.awt.image.WritableRaster writableRaster = null;
		java.awt.image.DirectColorModel dcm;
		int[] masks;
		if (ImageBase.hasAlpha(pixelFormat))
		{
			dcm = new java.awt.image.DirectColorModel(32, 0xff0000, 0x00ff00, 0xff, 0xff000000);
			masks = new int[]
			{
				dcm.getRedMask(), dcm.getGreenMask(), dcm.getBlueMask(), dcm.getAlphaMask()
			};
		}
		else
		{
			// the same 32-bit layout with an alpha mask is used without alpha too
			dcm = new java.awt.image.DirectColorModel(32, 0xff0000, 0x00ff00, 0xff, 0xff000000);
			masks = new int[]
			{
				dcm.getRedMask(), dcm.getGreenMask(), dcm.getBlueMask(), dcm.getAlphaMask()
			};
		}
		writableRaster = java.awt.image.Raster.createWritableRaster(
			new java.awt.image.SinglePixelPackedSampleModel(java.awt.image.DataBuffer.TYPE_INT, width, height, masks),
			new java.awt.image.DataBufferInt(new int[width * height], width * height, 0), new java.awt.Point(0, 0));
		return new java.awt.image.BufferedImage(dcm, writableRaster, ImageBase.isPremultiplied(pixelFormat), null);
	}

	public static java.awt.image.BufferedImage createImage(int width, int height, int pixelFormat)
	{
		return BitmapFactory.create(width, height, pixelFormat);
	}

	/**
	 * The stream is read as is; loadFrames chooses the codec by the given format, or by sniffing
	 * the stream when format is null.
	 */
	RasterBitmap(ImageOutput stream, boolean useIcc, ImageFormat format)
	{
		loadFrames(new StreamInput(stream), format);
	}

	RasterBitmap(String filename, boolean useIcc, ImageFormat format)
	{
		FileStream2 fs = null;
		try
		{
			// A missing file becomes an ArgumentException naming the path; once opened, the
			// finally block below closes the stream whether decoding succeeds or throws.
			fs = new FileStream2(filename, 3, 1);
		}
		catch (FileNotFoundException ex)
		{
			throw new ArgumentException("Parameter value is not valid <" + filename + ">");
		}

		try
		{
			loadFrames(new StreamInput(fs), format);
		}
		finally
		{
			if (fs != null)
			{
				fs.close();
			}
		}
	}

	/**
	 * resourceName is resolved relative to the given class with Class.getResourceAsStream; a null
	 * name and a missing resource both raise ArgumentException with the same message.
	 */
	public RasterBitmap(RuntimeType type, String resourceName)
	{
		Class klass = type.getNativeClass();
		if (resourceName == null)
		{
			throw new ArgumentException(
				"Resource '" + resourceName + "' could not be found in class '" + klass.toString() + "'");
		}

		InputStream iss = klass.getResourceAsStream(resourceName);
		klass.getResourceAsStream(resourceName);
		if (iss == null)
		{
			throw new ArgumentException(
				"Resource '" + resourceName + "' could not be found in class '" + klass.toString() + "'");
		}

		loadFrames(new StreamInput(ImageOutput.fromStream(iss)), null);
	}

	/**
	 * With no format the reader is chosen by sniffing the stream, and a failure raises
	 * ArgumentException; with a format, a missing codec raises ArgumentNullException naming it.
	 * The reader is disposed in finally whether reading succeeds or fails.
	 */
	private void loadFrames(MemoryCacheImageInputStream input, ImageFormat format)
	{
		ImageCodec loader = null;
		if (format == null)
		{
			loader = ImageCodec.createReaderFromStream(input);
		}
		else
		{
			loader = ImageCodec.createReader(format);
		}

		if (loader == null && format == null)
		{
			throw new ArgumentException("Error loading file: Unsupported file format", "input");
		}
		else if (loader == null)
		{
			throw new ArgumentNullException("ImageCodec was not found for format: " + format.toString());
		}

		try
		{
			// The input must be attached before readFrame; every read below comes from it.
			loader.setInput4(input);
			// The last-frame rule applies only when the format was sniffed; an explicit icon
			// format takes the multi-frame path below.
			if (loader.getFormat().equals(ImageFormat.getIcon()) && format == null)
			{
				// icons keep only the last frame
				ImageFrame frame = loader.readFrame();
				ImageFrame resultFrame = frame;
				while (frame != null)
				{
					resultFrame = frame;
					frame = loader.readNextFrame();
				}

				readPixelFormat(resultFrame);
				super.addFrame(resultFrame, false);
			}
			else
			{
				ImageFrame frame = loader.readFrame();
				// Only the first frame's "pixelFormat" property is recorded; appended frames do
				// not change pixelFormat.
				readPixelFormat(frame);
				super.addFrame(frame, false);
				frame = loader.readNextFrame();
				while (frame != null)
				{
					super.addFrame(frame, true);
					frame = loader.readNextFrame();
				}
			}

			// These flag bits are set only after every frame was read without an exception.
			loadFlags |= 0x12000;
		}
		catch (IOException ie)
		{
			throw ie;
		}
		finally
		{
			if (loader != null)
			{
				loader.dispose();
			}
		}
	}

	/**
	 * A null frame or a missing property leaves pixelFormat unchanged, so a reader that supplies
	 * no property keeps the value it had, 0 for a freshly decoded bitmap.
	 */
	private void readPixelFormat(ImageFrame frame)
	{
		if (frame != null && frame.getProperty("pixelFormat") != null)
			pixelFormat = (Integer)frame.getProperty("pixelFormat");
	}

	private boolean isInBounds(int x, int y)
	{
		return withinBounds(x, y, getWidth(), getHeight());
	}

	/**
	 * Half-open ranges: x in [0, width) and y in [0, height); for a 10x5 image (9, 4) is inside
	 * and (10, 0) is not.
	 */
	private boolean withinBounds(int x, int y, int width, int height)
	{
		return x < 0 || x >= width || y < 0 || y >= height ? false : true;
	}

	private void convertAndWriteFrame(ImageOutputStream output, ImageCodec writer, ImageFormat format, ImageFrame imgfrm)
	{
		int imgfrmPixelFormat = getPixelFormat();
		java.awt.image.ColorModel cm = ((java.awt.image.BufferedImage)getFrame().getImage()).getColorModel();
		java.awt.image.DataBuffer db = ((java.awt.image.BufferedImage)getFrame().getImage()).getRaster().getDataBuffer();
		java.awt.image.DirectColorModel sourceModel = (java.awt.image.DirectColorModel)cm;
		java.awt.color.ColorSpace bandedColorSpace = null;
		java.awt.image.ColorModel bandedColorModel = null;
		java.awt.image.DirectColorModel dcm = new java.awt.image.DirectColorModel(32, 0xff0000, 0x00ff00, 0xff);
		int[] DEFAULT_BAND_OFFSETS = new int[]
		{
			dcm.getRedMask(), dcm.getGreenMask(), dcm.getBlueMask()
		};
		java.awt.image.PixelInterleavedSampleModel bandedSM = new java.awt.image.PixelInterleavedSampleModel(
			db.getDataType(), getWidth(), getHeight(), 32, 32 * getWidth(), new int[]
			{
				16, 8, 0
			});
		java.awt.image.Raster raster = java.awt.image.Raster.createBandedRaster(db, getWidth(), getHeight(), 32 * getWidth(),
			new int[]
			{
				0, 1, 2
			}, new int[]
			{
				16, 8, 0
			}, null);
		java.awt.image.BufferedImage bandedImage = new java.awt.image.BufferedImage(dcm, raster,
			ImageBase.isPremultiplied(imgfrmPixelFormat), null);
		ImageFrame newImageFrame = new ImageFrame(bandedImage, imgfrm.getSubImages(), format, imgfrm.getHorizontalResolutionValue(),
			imgfrm.getVerticalResolutionValue(), imgfrm.getSettings());
		newImageFrame.setMetadata(newImageFrame.getMetadata());
		writer.setInput4(output);
		writer.writeFrame(newImageFrame);
	}

	/**
	 * Encoder parameters are applied to the active frame first. GIF, TIFF, JPEG and PNG writers
	 * get the ImageOutput through setOutput, and other writers get the ImageOutputStream through
	 * setInput4. With sequenceWrite set, TIFF and GIF start a sequence and append only the active
	 * frame.
	 */
	@Override protected void saveWithParams(ImageOutputStream output, ImageCodec writer, EncoderParamList list,
		ImageOutput stream)
	{
		ImageFrame imgfrm = getFrame();
		imgfrm.getImage().flush();
		applyParams(list, imgfrm);
		if (writer.getFormat().equals(ImageFormat.getGif()) || writer.getFormat().equals(ImageFormat.getTiff())
			|| writer.getFormat().equals(ImageFormat.getJpeg()) || writer.getFormat().equals(ImageFormat.getPng()))
		{
			writer.setOutput(stream);
		}
		else
		{
			writer.setInput4(output);
		}

		if (writer.getFormat().equals(ImageFormat.getTiff()))
		{
			if (sequenceWrite)
			{
				writer.beginWriteSequence();
				writer.appendFrame(imgfrm);
			}
			else
			{
				EncoderParamList myList = new EncoderParamList(1);
				// Without sequence writing, TIFF always gets this compression parameter, applied
				// after the caller's list, and writes only the active frame.
				myList.getEntries()[0] = new EncoderParameter(Encoder.COMPRESSION, 2);
				applyParams(myList, imgfrm);
				writer.writeFrame(imgfrm);
			}
		}
		else if (writer.getFormat().equals(ImageFormat.getGif()))
		{
			if (sequenceWrite)
			{
				writer.beginWriteSequence();
				writer.appendFrame(imgfrm);
			}
			else
			{
				// GIF without sequence writing, and every other format below, writes all frames
				// rather than only the active one.
				writer.writeFrames(getFrames());
			}
		}
		else
		{
			writer.writeFrames(getFrames());
		}
	}

	private static java.awt.Image resizeImage(final ImageBase source, final int width, final int height)
	{
		if (source == null)
		{
			throw new ArgumentNullException("original");
		}

		java.awt.Image img = null;
		java.awt.image.BufferedImage result = null;
		if (source.getWidth() == width && source.getHeight() == height)
		{
			img = source.getFrame().getImage();
			result = BitmapFactory.create(width, height, 2498570);
		}
		else
		{
			img = source.getFrame().getImage()
				.getScaledInstance(width, height, java.awt.Image.SCALE_SMOOTH);
			result = BitmapFactory.create(img.getWidth(null), img.getHeight(null), 2498570);
		}

		java.awt.Graphics2D graphics = result.createGraphics();
		graphics.drawImage(img, 0, 0, null);
		graphics.dispose();
		return result;
	}

	/**
	 * Scale factors are target over source size, e.g. 200x100 to 100x100 gives scalex 0.5 and
	 * scaley 1.0. Non-indexed images are resized with getScaledInstance(SCALE_SMOOTH) and drawn
	 * into a new bitmap. Indexed images, or unchanged sizes, are first drawn at their original
	 * size.
	 */
	private static java.awt.Image scaleImage(final ImageBase source, final int width, final int height)
	{
		if (source == null)
		{
			throw new ArgumentNullException("original");
		}

		java.awt.Image initialImage = null;
		java.awt.image.BufferedImage targetImage = null;
		java.awt.image.BufferedImage temp = null;
		final double scalex = width / (double)source.getWidth();
		final double scaley = height / (double)source.getHeight();
		final boolean needsFit = source.getWidth() != width || source.getHeight() != height;
		// Indexed sources are handled apart because they are first redrawn at full size into a
		// non-indexed bitmap and only then resampled.
		final boolean isindexed = ImageBase.isIndexed(source.getPixelFormat());
		if (needsFit && !isindexed)
		{
			initialImage = source.getFrame().getImage().getScaledInstance(width, height, java.awt.Image.SCALE_SMOOTH);
			targetImage = BitmapFactory.create(initialImage.getWidth(null), initialImage.getHeight(null),
				2498570);
		}
		else
		{
			initialImage = source.getFrame().getImage();
			targetImage = BitmapFactory.create(source.getWidth(), source.getHeight(), 2498570);
		}

		java.awt.Graphics2D graphics = targetImage.createGraphics();
		graphics.drawImage(initialImage, 0, 0, null);
		graphics.dispose();
		if (needsFit && isindexed)
		{
			// indexed images are copied first and then resampled
			AffineTransform at = AffineTransform.getScaleInstance(scalex, scaley);
			ImageResampler resampler = new ImageResampler(at, AffineTransformOp.TYPE_BILINEAR);
			temp = resampler.resample(targetImage, null);
			// When shrinking on either axis, e.g. scalex 0.5, the resampled image is passed
			// through GraphicsHelper.smooth and the smoothed frame is returned; pure enlargement
			// returns the resampled image as is.
			if (scalex < 1.0 || scaley < 1.0)
			{
				RasterBitmap rbmp = new RasterBitmap(temp, ImageFormat.getMemoryBmp());
				targetImage = (java.awt.image.BufferedImage)GraphicsHelper.smooth(rbmp).getFrame().getImage();
				return targetImage;
			}

			return temp;
		}

		return targetImage;
	}

	/**
	 * Cursor over a locked region for pixel-by-pixel reading. rowBuffer holds the source bytes
	 * from the region's left edge on the current row to the end of the buffer.
	 */
	class DecodeState
	{
		/**
		 * Region being read, in full-image pixel coordinates.
		 */
		IntRectangle region = new IntRectangle();
		/**
		 * Position of the next pixel to read; after each row it wraps to the region's left edge
		 * and currentY advances.
		 */
		int currentX;
		int currentY;
		/**
		 * Holds the current packed byte; each read shifts it left by shiftStep, so the next sample
		 * sits at bit 8 and upward. Sign extension from the byte does not affect the masked
		 * result.
		 */
		short shiftBuffer;
		/**
		 * Index of the next sample within the current byte; -1 means the next read must load a new
		 * byte.
		 */
		int bitOffset;
		/**
		 * bitMask keeps one sample after the shift; shiftStep is the sample width in bits.
		 */
		int bitMask;
		int shiftStep;
		// 1: one byte per index, > 0: samples per byte, < 0: negated bytes per pixel
		int bitsPerSample;
		/**
		 * Locked frame whose scan buffer is re-copied into rowBuffer at the start of each row.
		 */
		LockedBits sourceFrame;
		byte[] rowBuffer;
	}

	/**
	 * Returns true while a packed byte is only partly consumed or the position is still inside the
	 * region; && binds tighter than ||, so only the position test needs both coordinates. A null
	 * state returns false.
	 */
	static boolean hasRemaining(DecodeState state)
	{
		if (state != null)
		{
			return state.bitOffset >= 0
				|| state.currentY < state.region.getY() + state.region.getHeight()
				&& state.currentX < state.region.getX() + state.region.getWidth();
		}
		else
		{
			return false;
		}
	}

	/**
	 * A null state returns an opaque fallback color instead of throwing. Each branch reads one
	 * pixel relative to rowBuffer and advances currentX. At the end of a region row it moves to
	 * the next row and copies the scan buffer again from that row's start.
	 */
	int readPixel(DecodeState state)
	{
		int color = 0;
		int index = 0;
		if (state == null)
		{
			return Color2.fromArgb(0xff, 0xff, 0x00, 0xff).getArgb();
		}
		else if (state.bitsPerSample == 1)
		{
			index = state.currentX - state.region.getX();
			color = state.rowBuffer[index] & 0xff;
			index++;
			state.currentX++;
			if (state.currentX >= state.region.getX() + state.region.getWidth())
			{
				state.currentX = state.region.getX();
				state.currentY++;
				int offset = state.currentY * state.sourceFrame.getStride() + state.currentX;
				byte[] array = (byte[])(Object)state.sourceFrame.getScan().getBuffer().getArray();
				// After the last row the offset can pass the end of the buffer; the copy is then
				// skipped and rowBuffer keeps the previous row.
				if (array.length > offset)
				{
					state.rowBuffer = new byte[array.length - offset];
					SystemArray.copyElements(SystemArray.wrap(array), offset, SystemArray.wrap(state.rowBuffer), 0,
						array.length - offset);
				}

				index = 0;
			}
		}
		else if (state.bitsPerSample > 0)
		{
			if (state.bitOffset < 0)
			{
				// Byte index relative to the byte that holds the region's left pixel, e.g. one bit
				// per sample (bitsPerSample 8) with region x 10 and currentX 17 gives 17/8 - 10/8
				// = 1.
				index = state.currentX / state.bitsPerSample - state.region.getX() / state.bitsPerSample;
				state.shiftBuffer = state.rowBuffer[index];
				index++;
				state.bitOffset = 0;
				// At the start of a row, samples before the region's left edge are shifted out;
				// for region x 10 with 8 samples per byte, 10 & 7 = 2, so two samples are skipped
				// and bitOffset starts at 2.
				if (state.currentX == state.region.getX())
				{
					int offset = state.currentX & state.bitsPerSample - 1;
					if (offset != 0)
					{
						state.shiftBuffer <<= offset * state.shiftStep;
						state.bitOffset = offset;
					}
				}
			}

			state.shiftBuffer <<= state.shiftStep;
			color = (state.shiftBuffer >> 8) & state.bitMask;
			state.currentX++;
			state.bitOffset++;
			// After bitsPerSample samples the byte is used up, and -1 makes the next call load the
			// following byte.
			if (state.bitOffset >= state.bitsPerSample)
			{
				state.bitOffset = -1;
			}

			if (state.currentX >= state.region.getX() + state.region.getWidth())
			{
				state.currentX = state.region.getX();
				state.currentY++;
				int offset = state.currentY * state.sourceFrame.getStride()
					+ state.currentX * bitsPerPixel(state.sourceFrame.getFormat()) / 8;
				byte[] array = (byte[])(Object)state.sourceFrame.getScan().getBuffer().getArray();
				state.rowBuffer = new byte[array.length - offset];
				SystemArray.copyElements(SystemArray.wrap(array), offset, SystemArray.wrap(state.rowBuffer), 0,
					array.length - offset);
				index = 0;
				state.bitOffset = -1;
			}
		}
		else
		{
			// bitsPerSample is negative here, so its negation is the byte count per pixel; with 4
			// bytes per pixel and currentX two past the region's left edge, index is 8.
			index = (state.currentX - state.region.getX()) * -state.bitsPerSample;
			if (state.bitsPerSample == -4)
			{
				color = BitConverter.toInt32(state.rowBuffer, index);
			}
			else
			{
				// Three bytes are packed low to high with alpha forced to 0xff, e.g. bytes 0x10,
				// 0x20, 0x30 give 0xFF302010.
				color = (state.rowBuffer[index] & 0xff) | (state.rowBuffer[index + 1] & 0xff) << 8
					| (state.rowBuffer[index + 2] & 0xff) << 16 | 0xff000000;
			}

			int sourceX = index - state.bitsPerSample;
			state.currentX++;
			if (state.currentX >= state.region.getX() + state.region.getWidth())
			{
				state.currentX = state.region.getX();
				state.currentY++;
				int offset = state.currentY * state.sourceFrame.getStride() + state.currentX * -state.bitsPerSample;
				byte[] array = (byte[])(Object)state.sourceFrame.getScan().getBuffer().getArray();
				state.rowBuffer = new byte[array.length - offset];
				SystemArray.copyElements(SystemArray.wrap(array), offset, SystemArray.wrap(state.rowBuffer), 0,
					array.length - offset);
				index = 0;
			}
		}

		return color;
	}

	/**
	 * Validates that the region fits in the frame, resets the cursor to its top-left, picks the
	 * sample layout from the frame's format code, and copies the buffer from the region's first
	 * byte to its end into rowBuffer. It returns true whenever it does not throw.
	 */
	boolean beginDecode(DecodeState state, LockedBits frame, int x, int y, int width, int height)
	{
		if (state == null || frame == null || frame.getScan() == null)
		{
			throw new ArgumentException();
		}

		if (x < 0 || y < 0 || x + width > frame.getWidth() || y + height > frame.getHeight())
		{
			throw new ArgumentException();
		}

		state.region.setX(x);
		state.region.setY(y);
		state.region.setWidth(width);
		state.region.setHeight(height);
		state.currentX = x;
		state.currentY = y;
		state.bitOffset = -1;
		byte[] buffer = (byte[])(Object)frame.getScan().getBuffer().getArray();
		int rowOffset = y * frame.getStride();
		int itemOffset = 0;
		switch (frame.getFormat())
		{
			case 196865:
				state.bitMask = 0x01;
				state.shiftStep = 1;
				state.bitsPerSample = 8;
				// Eight 1-bit samples per byte, so pixel x is in byte x >> 3, e.g. x = 10 is in
				// byte 1.
				itemOffset = rowOffset + (x >> 3);
				break;
			case 197634:
				state.bitMask = 0x0F;
				state.shiftStep = 4;
				state.bitsPerSample = 2;
				// Two 4-bit samples per byte, so pixel x is in byte x >> 1.
				itemOffset = rowOffset + (x >> 1);
				break;
			case 198659:
				state.bitMask = 0xFF;
				state.shiftStep = 8;
				state.bitsPerSample = 1;
				itemOffset = rowOffset + x;
				break;
			case 137224:
				// Without flag 0x800 this case has no break and falls through to the default
				// byte-per-pixel layout.
				if ((frame.getFlags() & 0x800) != 0)
				{
					state.bitsPerSample = -3;
					itemOffset = rowOffset + x * 3;
					break;
				}

			default:
				state.bitsPerSample = -(bitsPerPixel(frame.getFormat()) >> 3);
				// bitsPerSample is negative, so subtracting adds x times the bytes per pixel; a
				// 32-bit format with x = 5 starts 20 bytes into the row.
				itemOffset = rowOffset - x * state.bitsPerSample;
				break;
		}

		state.rowBuffer = new byte[buffer.length - itemOffset];
		SystemArray.copyElements(SystemArray.wrap(buffer), itemOffset, SystemArray.wrap(state.rowBuffer), 0,
			buffer.length - itemOffset);
		state.sourceFrame = frame;
		return true;
	}

	private static int bitsPerPixel(int formats)
	{
		return ImageBase.getBitsPerPixel(formats);
	}

	/**
	 * BufferedImage.getRGB converts from the image's color model to default sRGB ARGB.
	 */
	protected Color2 getPixelArgb(int x, int y)
	{
		return Color2.fromArgb(getBufferedImage().getRGB(x, y));
	}

	/**
	 * Checks bounds and the region lock, then reads by format code: the three 16-bit formats read
	 * the raw short and convert it with Rgb16Converter, two codes force full alpha, and the rest
	 * use getRGB.
	 */
	public Color2 getPixel(int x, int y)
	{
		if (!isInBounds(x, y))
		{
			throw new ArgumentOutOfRangeException("x/y (" + x + ", " + y
				+ ") must be non-negative and less than width/height(" + getWidth() + ","
				+ getHeight() + ")");
		}

		if (isRegionLocked())
		{
			throw new InvalidOperationException("Bitmap region is already locked");
		}

		int pf = getPixelFormat();
		Color2 result = null;
		if (pf == 397319)
		{
			short[] data = (short[])getBufferedImage().getRaster().getDataElements(x, y, null);
			result = Color2.fromArgb(Rgb16Converter.rgb555ToArgb(data[0] & 0xFFFF));
		}
		else if (pf == 135173)
		{
			short[] data = (short[])getBufferedImage().getRaster().getDataElements(x, y, null);
			result = Color2.fromArgb(Rgb16Converter.rgb555ToRgb(data[0] & 0xFFFF));
		}
		else if (pf == 135174)
		{
			short[] data = (short[])getBufferedImage().getRaster().getDataElements(x, y, null);
			result = Color2.fromArgb(Rgb16Converter.rgb565ToArgb(data[0] & 0xFFFF));
		}
		else if (pf == 925707)
		{
			// premultiplied alpha: scale the color channels back up
			LockedBits frame = lockPixel(x, y, getPixelFormat());
			byte[] buf = (byte[])(Object)frame.getScan().getBuffer().getArray();
			// Bytes are read as blue, green, red, alpha at offsets 0 to 3, and each color is
			// multiplied by 255/alpha, e.g. alpha 128 with a stored red of 64 gives q about 1.99
			// and red 127.
			int alpha = buf[3] & 0xFF;
			float q = 255.0f / alpha;
			result = Color2.fromArgb((alpha << 24) | ((int)(q * (buf[2] & 0xFF)) << 16)
				| ((int)(q * (buf[1] & 0xFF)) << 8) | (int)(q * (buf[0] & 0xFF)));
		}
		else if (pf == 139273)
		{
			result = Color2.fromArgb((int)(0xFFFFFFFFFF000000L | getPixelArgb(x, y).getRgb()));
		}
		else if (ImageBase.isIndexed(pf) && pf == 198659)
		{
			result = getPixelArgb(x, y);
		}
		else if (pf == 197634)
		{
			result = Color2.fromArgb((int)(0xFFFFFFFFFF000000L | getPixelArgb(x, y).getRgb()));
		}
		else
		{
			result = getPixelArgb(x, y);
		}

		return result;
	}

	/**
	 * Indexed formats are rejected before the bounds and lock checks. A TYPE_INT_RGB image gets
	 * the raw ARGB int, the three 16-bit formats get a converted short, and all others go through
	 * setRGB, which converts from sRGB ARGB.
	 */
	public void setPixel(int x, int y, Color2 color)
	{
		if (ImageBase.isIndexed(getPixelFormat()))
		{
			throw new InvalidOperationException(
				"SetPixel is not supported for images with indexed pixel formats.");
		}

		if (!isInBounds(x, y))
		{
			throw new ArgumentOutOfRangeException("x/y must be non-negative and less than width/height");
		}

		if (isRegionLocked())
		{
			throw new InvalidOperationException("Bitmap region is already locked");
		}

		int format = getPixelFormat();
		java.awt.image.BufferedImage bi = getBufferedImage();
		int argb = color.getArgb();
		if (bi.getType() == java.awt.image.BufferedImage.TYPE_INT_RGB)
		{
			bi.getRaster().setDataElements(x, y, new int[] { argb });
		}
		else if (format == 397319)
		{
			bi.getRaster()
				.setDataElements(x, y, new short[] { (short)Rgb16Converter.argbToRgb555(argb) });
		}
		else if (format == 135173)
		{
			bi.getRaster()
				.setDataElements(x, y, new short[] { (short)Rgb16Converter.rgbToRgb555(argb) });
		}
		else if (format == 135174)
		{
			bi.getRaster()
				.setDataElements(x, y, new short[] { (short)Rgb16Converter.argbToRgb565(argb) });
		}
		else
		{
			bi.setRGB(x, y, argb);
		}
	}

	/**
	 * A crop of the full area in the current format, so every frame is copied into a new bitmap.
	 */
	@Override public Object deepClone()
	{
		return cropRegion(new IntRectangle(0, 0, getWidth(), getHeight()));
	}

	public RasterBitmap cropRegion(IntRectangle rect)
	{
		return cropRegionAs(rect, getPixelFormat());
	}

	public RasterBitmap cropRegionAs(IntRectangle rect, int pixelFormat)
	{
		return extractRegion(
			new FloatRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()), pixelFormat);
	}

	/**
	 * Each frame is cropped the same way; the first becomes the new bitmap and the rest are
	 * appended, so an empty frame list returns null. Float coordinates are cut to int by the casts
	 * in extractFrame.
	 */
	public RasterBitmap extractRegion(FloatRectangle rect, int pixelFormat)
	{
		RasterBitmap bmp = null;
		for (ImageFrame frame : getFrames())
		{
			ImageFrame newFrame = extractFrame(rect, pixelFormat, frame);
			if (bmp == null)
			{
				bmp = new RasterBitmap(newFrame);
			}
			else
			{
				bmp.addFrame(newFrame, true);
			}
		}

		return bmp;
	}

	private ImageFrame extractFrame(FloatRectangle rect, int pixelFormat, ImageFrame frame)
	{
		java.awt.image.BufferedImage sourceImage = (java.awt.image.BufferedImage)frame.getImage();
		java.awt.image.BufferedImage croppedImage = null;
		// In the same format the crop is done by ColorSpaceConverter; otherwise a new image in the
		// target format is created and the source drawn at (-x, -y) so the region's top-left lands
		// at the origin, e.g. a rect at (10, 20) draws at (-10, -20).
		if (getPixelFormat() == pixelFormat)
		{
			croppedImage = ColorSpaceConverter.cropImage(sourceImage, (int)rect.getX(), (int)rect.getY(), (int)rect.getWidth(),
				(int)rect.getHeight());
		}
		else
		{
			croppedImage = BitmapFactory.create((int)rect.getWidth(), (int)rect.getHeight(), pixelFormat);
			java.awt.Graphics2D g = croppedImage.createGraphics();
			try
			{
				g.drawImage(sourceImage, -(int)rect.getX(), -(int)rect.getY(), null);
			}
			finally
			{
				g.dispose();
			}
		}

		// The clone carries the frame's other data; only its image is replaced with the crop.
		ImageFrame newFrame = frame.cloneFrame(false);
		newFrame.setImage(croppedImage);
		return newFrame;
	}

	/**
	 * Synchronized on this bitmap and passes asSource as false to the shared BitmapLocker.
	 */
	public synchronized LockedBits lockRegion(IntRectangle sourceRect, int accessModes, int targetPixelFormat)
	{
		return lockRegionEx(sourceRect, accessModes, targetPixelFormat, false);
	}

	protected synchronized LockedBits lockRegionEx(IntRectangle sourceRect, int accessModes, int targetPixelFormat,
		boolean asSource)
	{
		return regionLock.lock(sourceRect, accessModes, targetPixelFormat, asSource);
	}

	/**
	 * Locks a 1x1 region in the given format and releases it at once, so a later getPixel or
	 * setPixel is not blocked; the caller still reads the returned LockedBits.
	 */
	private LockedBits lockPixel(int x, int y, int format)
	{
		LockedBits frame = null;
		frame = lockRegion(new IntRectangle(x, y, 1, 1), 1, format);
		unlockRegion(frame);
		return frame;
	}

	protected synchronized LockedBits lockRegionInto(IntRectangle sourceRect, int accessModes, int targetPixelFormat,
		LockedBits targetFrame)
	{
		throw new NotImplementedException();
	}

	/**
	 * Keys on the bottom-left pixel with backgroundBehind false, so a fully transparent key color
	 * does not drop any pixels.
	 */
	public void save()
	{
		// the bottom-left pixel is the key color when the image is not empty
		Color2 color = Color2.fromCode(95);
		if (getWidth() > 0 && getHeight() > 0)
			color = getPixel(0, getHeight() - 1).toColor();
		flattenOnBackground(color, false);
	}

	public void flattenOn(Color2 backgroundColor)
	{
		flattenOnBackground(backgroundColor, true);
	}

	/**
	 * Builds a new image of the same size and copies each pixel except those equal to the key
	 * color, which keep the new image's initial value. Formats without alpha are first made
	 * opaque, so a key with alpha below 255 never matches them. The result is added through
	 * addFrame(..., false).
	 */
	private void flattenOnBackground(Color2 backgroundColor, boolean backgroundBehind)
	{
		RasterBitmap bmp = new RasterBitmap(getWidth(), getHeight(), 2498570);
		java.awt.image.BufferedImage originalImage = getBufferedImage();
		java.awt.image.BufferedImage bi2 = bmp.getBufferedImage();
		int originalWidth = originalImage.getWidth();
		int originalHeight = originalImage.getHeight();
		int endX = originalWidth + originalImage.getMinX();
		int endY = originalHeight + originalImage.getMinY();
		for (int y = originalImage.getMinY(); y < endY; y++)
		{
			for (int x = originalImage.getMinX(); x < endX; x++)
			{
				int rgb = originalImage.getRGB(x, y);
				if (!ImageBase.hasAlpha(getPixelFormat()))
				{
					rgb |= 0xFF000000;
				}

				// pixels matching the key color stay transparent in the new image
				if (rgb != backgroundColor.getArgb() || backgroundColor.getAlpha() == 0 && !backgroundBehind)
				{
					bi2.setRGB(x, y, rgb);
				}
			}
		}

		addFrame(bmp.getFrame(), false);
	}

	private boolean isRegionLocked()
	{
		return regionLock.isLocked();
	}

	public synchronized void unlockRegion(LockedBits bits)
	{
		regionLock.unlock(bits);
	}

	public java.awt.image.BufferedImage getBufferedImage()
	{
		return (java.awt.image.BufferedImage)getFrames().getActive().getImage();
	}

	/**
	 * Each entry must be a BufferedImage; any other type raises ArgumentNullException naming it.
	 * copyData(null) allocates a new raster, so pixels are independent while the color model is
	 * shared. A null array returns null.
	 */
	@Override protected java.awt.Image[] cloneImages(java.awt.Image[] src)
	{
		if (src == null)
		{
			return null;
		}
		else
		{
			java.awt.Image[] res = new java.awt.Image[src.length];
			for (int i = 0; i < res.length; i++)
			{
				java.awt.Image iSrc = src[i];
				java.awt.image.BufferedImage bSrc = (iSrc instanceof java.awt.image.BufferedImage)
					? (java.awt.image.BufferedImage)iSrc
					: null;
				if (bSrc == null)
				{
					throw new ArgumentNullException("src",
						StringUtils.format("Unsupported image type '{0}'", new Object[] { iSrc.toString() }));
				}

				res[i] = new java.awt.image.BufferedImage(bSrc.getColorModel(), bSrc.copyData(null),
					bSrc.isAlphaPremultiplied(), null);
			}

			return res;
		}
	}

	/**
	 * Decides in order: indexed color models by image format and bit depth, then an
	 * ExtendedColorSpace, then the code resolved from the image type and bit depth. The stored
	 * pixelFormat wins for formats wider than 32 bits and two specific codes. When nothing
	 * resolves, PNG, sRGB component counts and sizes, and 16-bit two-component gray each pick a
	 * fixed code.
	 */
	@Override protected int detectPixelFormat()
	{
		java.awt.image.ColorModel cm = ((java.awt.image.BufferedImage)getFrame().getImage()).getColorModel();
		int bpp = cm.getPixelSize();
		if (cm instanceof java.awt.image.IndexColorModel)
		{
			// A GIF palette under 8 bits is counted as 8 bits but does not return here; it goes on
			// to the general resolution below.
			if (getImageFormat().equals(ImageFormat.getGif()) && bpp < 8)
				bpp = 8;
			else if (getImageFormat().equals(ImageFormat.getPng()))
			{
				ImageFrame frm = getFrame();
				if (frm.getMetadata() instanceof PngMetadata)
				{
					// Only PNG bit depths 1, 4 and 8 map to a code; any other depth falls through
					// to the general resolution.
					int bd = ((PngMetadata)frm.getMetadata()).getHeader().getBitDepth();
					if (bd == 1)
						return 196865;
					if (bd == 4)
						return 197634;
					if (bd == 8)
						return 198659;
				}
			}
			else if (bpp == 8)
			{
				return 198659;
			}
		}

		if (cm.getColorSpace() instanceof ExtendedColorSpace)
		{
			return 8207;
		}

		int pf = ImageBase.resolvePixelFormat(getBufferedImage().getType(), bpp);
		if (ImageBase.getBitsPerPixel(pixelFormat) > 32)
		{
			return pixelFormat;
		}
		else if (pixelFormat == 397319)
		{
			return pixelFormat;
		}
		else if (pixelFormat == 139273)
		{
			return pixelFormat;
		}
		else if (pf == 0)
		{
			if (getImageFormat().equals(ImageFormat.getPng()))
			{
				return 2498570;
			}
			else if (cm.getColorSpace().isCS_sRGB())
			{
				int[] ploSz = cm.getComponentSize();
				if (cm.getNumComponents() == 3)
				{
					// Three components: 16-bit components and all other sizes each map to their
					// own code.
					return ploSz[0] == 16 ? 1060876 : 137224;
				}
				else if (cm.getNumComponents() == 4)
				{
					if (ploSz[0] == 16)
					{
						return cm.isAlphaPremultiplied() ? 1851406 : 3424269;
					}
					else
					{
						return cm.isAlphaPremultiplied() ? 925707 : 2498570;
					}
				}
				else
				{
					return pf;
				}
			}
			else if (java.awt.color.ColorSpace.TYPE_GRAY == cm.getColorSpace().getType() && cm.getPixelSize() == 16
				&& cm.getNumComponents() == 2)
			{
				return 1052676;
			}

			return pf;
		}
		else
		{
			return pf;
		}
	}

	/**
	 * Null-tolerant wrapper returning the active frame's image.
	 */
	public static java.awt.image.BufferedImage getBufferedImage(RasterBitmap source)
	{
		if (source == null)
		{
			return null;
		}
		else
		{
			return source.getBufferedImage();
		}
	}

	/**
	 * Null input returns null; otherwise the image is wrapped as is and tagged with the BMP format
	 * rather than the in-memory one.
	 */
	public static RasterBitmap fromBufferedImage(java.awt.image.BufferedImage source)
	{
		if (source == null)
		{
			return null;
		}
		else
		{
			return new RasterBitmap(source, ImageFormat.getBmp());
		}
	}

	/**
	 * Pixel filter that turns the key color into 0, using the same key and alpha rule as
	 * flattenOnBackground; canFilterIndexColorModel lets RGBImageFilter filter palette entries
	 * instead of every pixel.
	 */
	class ColorKeyFilter extends RGBImageFilter
	{
		private Color2 keyColor = Color2.fromCode(27);
		private boolean keepTransparent = true;

		public ColorKeyFilter(Color2 keyColor, boolean keepTransparent)
		{
			this.keyColor = keyColor;
			this.keepTransparent = keepTransparent;
			this.canFilterIndexColorModel = true;
		}

		@Override public final int filterRGB(int x, int y, int rgb)
		{
			// Returns 0 for a match when the key has alpha or keepTransparent is set; a
			// transparent key with keepTransparent false passes through unchanged.
			return rgb == keyColor.getArgb() && (keyColor.getAlpha() != 0 || keepTransparent) ? 0
				: rgb;
		}
	}
}
