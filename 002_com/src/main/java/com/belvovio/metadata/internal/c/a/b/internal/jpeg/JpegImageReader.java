/*
 * Adapts a JPEG decoder to the javax.imageio ImageReader API. It parses the input with JpegLoader
 * and hands every query to a delegate reader chosen from the parsed image. setInput must be called
 * before any query, because every query goes through the delegate it installs. For some colour
 * types a native reader loaded by reflection is tried, and DefaultJpegImageReader is used instead
 * when loading fails or the native reader reports a different colour type. A read that throws on
 * the native path swaps in the fallback and retries once.
 */
package com.belvovio.metadata.internal.c.a.b.internal.jpeg;

import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.c.a.b.internal.disposal.Disposer;
import com.belvovio.metadata.internal.c.a.b.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.b.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.JpegImage;
import com.belvovio.metadata.internal.c.a.b.internal.streams.ByteStreamWriter;
import com.belvovio.metadata.internal.c.a.b.internal.imageio.DefaultJpegImageReader;
import com.belvovio.metadata.internal.c.a.b.internal.imagewriter.DpiHelper;
import com.belvovio.metadata.internal.c.a.b.internal.imagewriter.TiffImageMetadata;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.jpeg.JpegLoader;
import com.belvovio.metadata.internal.c.a.b.internal.ms.core.System.Drawing.Imaging.ImageInputFactory;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

public class JpegImageReader extends ImageReader
{
	/**
	 * Reader that does the actual decoding; replaced by the fallback after a failed native read,
	 * and set to null by dispose.
	 */
	private ImageReader delegate;
	private ByteArrayStream imageInput;
	/**
	 * Parsed image, used to choose the delegate, to build metadata on the native path and to apply
	 * resolution.
	 */
	private JpegImage jpegImage;
	private ByteStreamWriter inputSource = null;

	public JpegImageReader(ImageReaderSpi originatingProvider)
	{
		super(originatingProvider);
	}

	@Override
	public void setInput(Object input)
	{
		// Input other than a ByteArrayStream or ImageInputStream, or a stream that fails to
		// convert, leaves imageInput null and throws.
		this.imageInput = null;
		if (input instanceof ByteArrayStream)
		{
			this.imageInput = (ByteArrayStream)input;
		}
		else if (input instanceof ImageInputStream)
		{
			try
			{
				this.imageInput = ImageInputFactory.fromImageInputStream((ImageInputStream)input);
			}
			catch (IOException e)
			{
				this.imageInput = null;
			}
		}

		if (this.imageInput == null)
		{
			throw new IllegalArgumentException("Incorrect input type!");
		}
		this.inputSource = new ByteStreamWriter(this.imageInput);
		initialize();
	}

	@Override
	public void dispose()
	{
		// Releases the input wrapper, the parsed image and the delegate, skipping any that
		// setInput never created.
		if (this.inputSource != null)
		{
			Disposer.dispose(this.inputSource);
		}

		if (jpegImage != null)
		{
			jpegImage.dispose();
		}

		if (delegate != null)
		{
			this.delegate.dispose();
			this.delegate = null;
		}
	}

	private void initialize()
	{
		// Rewinds so the loader parses from the first byte, whatever position the input arrived
		// at.
		this.imageInput.seek(0L, 0);
		this.jpegImage = (JpegImage)new JpegLoader().load(this.inputSource, null);
		if (this.jpegImage == null)
		{
			throw new ImageFormatException("Unable to read jpeg Image");
		}
		else
		{
			this.jpegImage.getJpegOptions().setQuality(100);
			this.delegate = selectReader(this.jpegImage);
		}
	}

	private ImageReader selectReader(final JpegImage jpegImage)
	{
		// Any image with extra data is forced to case 2, and so to the fallback. Otherwise the
		// colour type decides: 0, 2 and 3 use the fallback, 1 and 4 try the native reader, and any
		// other value throws ArgumentException.
		switch (jpegImage.getExtraData() != null ? 2 : jpegImage.getJpegOptions().getColorType())
		{
			case 0:
			case 2:
			case 3:
			{
				return createFallbackReader();
			}
			case 1:
			case 4:
			{
				return createNativeReader();
			}
			default:
			{
				throw new ArgumentException(StringUtils.format("Jpeg Compression {0} is not supported", new Object[] {jpegImage.getJpegOptions().getColorType()}));
			}
		}
	}

	private ImageReader createNativeReader()
	{
		try
		{
			// Each listed failure, whether a checked exception or a linkage error, ends in the
			// fallback reader rather than propagating.
			return this.loadNativeReader();
		}
		catch (IOException e)
		{
			return createFallbackReader();
		}
		catch (NoClassDefFoundError e)
		{
			return createFallbackReader();
		}
		catch (ClassNotFoundException e)
		{
			return createFallbackReader();
		}
		catch (InstantiationException e)
		{
			return createFallbackReader();
		}
		catch (IllegalAccessException e)
		{
			return createFallbackReader();
		}
		catch (NoSuchMethodException e)
		{
			return createFallbackReader();
		}
		catch (InvocationTargetException e)
		{
			return createFallbackReader();
		}
		catch (IllegalAccessError e)
		{
			return createFallbackReader();
		}
	}

	// The native reader is looked up by name so that its absence falls back to the managed reader
	private ImageReader loadNativeReader() throws ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
		Class<?> nativeJpegReaderClass = Class.forName("com.belvovio.metadata.internal.c.a.b.internal.yyp.a");
		ImageReader nativeReader = (ImageReader) nativeJpegReaderClass.getConstructor(new Class[] { ImageReaderSpi.class }).newInstance(new Object[] { this.originatingProvider });
		this.imageInput.seek(0L, 0);
		nativeReader.setInput(new MemoryCacheImageInputStream(this.imageInput.toInputStream()));
		// Reads the width and metadata up front, so an IOException from the stream is thrown here
		// and createNativeReader falls back instead of failing later.
		nativeReader.getWidth(0);
		nativeReader.getImageMetadata(0);

		int jpegColorType = this.jpegImage.getJpegOptions().getColorType();
		Method isTheSameColorTypeMethod = nativeJpegReaderClass.getMethod("isTheSameColorType", new Class[] { Integer.TYPE });
		// The native reader must agree with the colour type found by JpegLoader; a mismatch
		// returns the fallback instead.
		boolean isTheSameColorType = ((Boolean)isTheSameColorTypeMethod.invoke(nativeReader, new Object[] { jpegColorType })).booleanValue();

		if (!isTheSameColorType)
		{
			return createFallbackReader();
		}

		return nativeReader;
	}

	private DefaultJpegImageReader createFallbackReader()
	{
		DefaultJpegImageReader fallbackReader = new DefaultJpegImageReader(this.originatingProvider);
		// Rewinds the shared input, because the native attempt or the initial parse may have moved
		// its position.
		this.imageInput.seek(0L, 0);
		fallbackReader.setInput(this.imageInput);
		return fallbackReader;
	}

	@Override
	public int getNumImages(boolean allowSearch) throws IOException
	{
		 return this.delegate.getNumImages(allowSearch);
	}

	@Override
	public int getWidth(int imageIndex) throws IOException
	{
		return this.delegate.getWidth(imageIndex);
	}

	@Override
	public int getHeight(int imageIndex) throws IOException
	{
		return this.delegate.getHeight(imageIndex);
	}

	@Override
	public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException
	{
		return this.delegate.getImageTypes(imageIndex);
	}

	@Override
	public IIOMetadata getStreamMetadata() throws IOException
	{
		return this.delegate.getStreamMetadata();
	}

	@Override
	public IIOMetadata getImageMetadata(int imageIndex) throws IOException
	{
		// The fallback supplies its own metadata, always for index 0 whatever imageIndex is. On
		// the native path the metadata is built from the parsed JPEG options instead.
		if (this.delegate instanceof DefaultJpegImageReader)
		{
			return this.delegate.getImageMetadata(0);
		}
		else
		{
			return new TiffImageMetadata(this.jpegImage.getJpegOptions());
		}
	}

	@Override
	public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException
	{
		try
		{
			BufferedImage image = this.delegate.read(imageIndex);
			// Resolution from the parsed image is applied only on the native path; a fallback
			// image is returned as read.
			if (!(this.delegate instanceof DefaultJpegImageReader))
			{
				image = DpiHelper.applyResolution(image, this.jpegImage);
			}
			return image;
		}
		catch (Exception e)
		{
			// There is one retry on the fallback, and its exceptions propagate unwrapped. A
			// failure that already happened on the fallback is wrapped in IOException.
			if (!(this.delegate instanceof DefaultJpegImageReader))
			{
				this.delegate = createFallbackReader();
				return this.delegate.read(imageIndex);
			}
			else
			{
				throw new IOException(e);
			}
		}
	}
}
