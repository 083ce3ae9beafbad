/*
 * Wraps a Metafile as an ImageBase. It can load from a stream or file, build from a raster, or
 * create an empty metafile, and its drawing, record playback and enumeration, saving and size
 * queries all delegate to the data field. data.isValid() acts as the format switch throughout:
 * when true the data is cast to Metafile2 and reported as WMF, otherwise it is treated as a
 * MetafileStream and reported as EMF. Constructors that call initialize hand one rendered frame to
 * the base class, so data must be assigned before that call. The static readRecordContainer
 * methods parse without building an image.
 */
package com.belvovio.metadata.internal.imaging;

import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.core.ported.net.internal.refs.Holder;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.GraphicsContext;
import com.belvovio.metadata.internal.core.ported.net.internal.drawing.ImageBase;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.RasterBitmap;
import com.belvovio.metadata.internal.c.a.n.internal.imagecodec.ImageCodec;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.Metafile;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.Metafile2;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.MetafileException;
import com.belvovio.metadata.internal.core.ported.net.internal.metafile.MetafileRecord;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.MetafileStream;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.c.a.n.system.collections.IEnumerator;
import com.belvovio.metadata.internal.core.ported.net.system.drawing.ImageFormat;
import com.belvovio.metadata.internal.core.ported.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.ported.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.ported.net.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.ported.net.system.exceptions.NotImplementedException;
import com.belvovio.metadata.internal.core.ported.net.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.ported.net.system.exceptions.NullReferenceException;
import com.belvovio.metadata.internal.core.ported.net.system.exceptions.Runtime.InteropServices.ExternalException;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 Represents EMF and WMF metafile images. This class cannot be inherited.
 **/
public final class MetafileImage extends ImageBase
{
	public MetafileImage(RasterBitmap sourceImage, boolean wmf, ImageOutput metaStream)
	{
		// Only this constructor stores an output stream, which saveToFile uses when no file name
		// is set.
		stream = metaStream;
		if (wmf)
		{
			data = Metafile2.fromImage(sourceImage.getBufferedImage());
			initialize();
		}
		else
		{
			data = MetafileStream.fromImage(sourceImage.getBufferedImage());
		}
	}

	private void initialize()
	{
		RenderHints hints = RenderHints.createDefault();
		ImageFormat format = data.isValid() ? ImageFormat.getWmf() : ImageFormat.getEmf();
		// The frame image is the metafile rendered within its bounds. WMF data uses its base DPI
		// for both axes; otherwise the resolution comes from data's DPI through the getters below.
		super.setFrame(new ImageFrame((Image)data.renderBounded(), null, format, data.isValid() ? ((Metafile2)data).getBaseDpi() : getHorizontalResolution(), data.isValid() ? ((Metafile2)data).getBaseDpi() : getVerticalResolution(), hints), false);
	}
	private Metafile data;
	private String fileName;
	private ImageOutput stream;

	/// 
	/// <summary>intermediate constructor, used for deep cloning</summary>
	/// <param name="data">the container for the image information</param>
	private MetafileImage(Metafile data)
	{
		this.data = data;
		initialize();
	}

	/// <summary>
	/// Loads a metafile from the stream.
	/// </summary>
	/// <param name="stream">metafile stream</param>
	public MetafileImage(ImageOutput stream)
	{
		// A null stream throws ArgumentException rather than ArgumentNullException, and an empty
		// one throws ExternalException. Parse failures become ArgumentException with the
		// MetafileException as cause.
		if (stream == null)
			throw new ArgumentException("stream");
		if (stream.getLength() == 0)
			throw new ExternalException("stream");

		try
		{
			data = Metafile.readFromStream(stream.toInputStream());
			initialize();
		}
		catch (MetafileException metafileException)
		{
			throw new ArgumentException(metafileException.getMessage(), metafileException);
		}
	}

	///   Initializes a new instance of the MetafileImage class from the
	///   specified file.
	///   <param name="file">
	///   The name of the file from which to create the image.
	///   </param>
	///   <exception cref="T:System.ArgumentException">Bad format</exception>

	public MetafileImage(String file)
	{
		// A missing file becomes ExternalException and a bad format becomes ArgumentException,
		// both keeping the cause.
		if (file == null)
			throw new ArgumentException("filename");
		try
		{
			data = Metafile.loadFromPath(file);
			initialize();
		}
		catch (MetafileException metafileException)
		{
			throw new ArgumentException(metafileException.getMessage(), metafileException);
		}
		catch (FileNotFoundException fileNotFoundException)
		{
			throw new ExternalException(fileNotFoundException.getMessage(), fileNotFoundException);
		}
	}

	/**
	 Creates an empty metafile to draw into. Only the WMF form is supported.
	 
	 @param width the width.
	 @param height the height.
	 @param wmf must be true; otherwise NotImplementedException is thrown
	 @param fileName the file name used by saveToFile, or null to save to the stream
	 **/

	public MetafileImage(int width, int height, boolean wmf, String fileName)
	{
		// Stored for saveToFile, which prefers a file name over any stream.
		this.fileName = fileName;
		if (wmf)
		{
			data = Metafile2.createEmpty(width, height);
			initialize();
		}
		else
			throw new NotImplementedException();
	}

	/// 
	/// <summary>Wraps the metafile data in an ImageDescriptor.</summary>
	public ImageDescriptor toRecordContainer()
	{
		return new ImageDescriptor(data);
	}

	/// 
	/// <summary>Reads a metafile from the stream.</summary>
	/// <param name="stream">The stream.</param>
	/// <exception cref="NullReferenceException"><c>stream</c> is null.</exception>
	public static ImageDescriptor readRecordContainer(ImageOutput stream)
	{
		// Unlike the constructors, a null stream here throws NullReferenceException, and the
		// wrapped ArgumentException carries only the message, not the cause.
		if (stream == null)
		{
			throw new NullReferenceException();
		}

		try
		{
			Metafile data = Metafile.readFromStream(stream.toInputStream());
			return new ImageDescriptor(data);
		}
		catch (MetafileException metafileException)
		{
			throw new ArgumentException(metafileException.getMessage());
		}
	}

	/**
	 Loads a metafile from the file.
	 
	 @param fileName The file name.
	 @throws ArgumentNullException <c>fileName</c> is null.
	 @throws ArgumentException the file is missing or has a bad format.
	 **/
	public static ImageDescriptor readRecordContainerFromFile(String fileName)
	{
		// A missing file and a bad format both become ArgumentException carrying only the original
		// message.
		if (fileName == null)
		{
			throw new ArgumentNullException();
		}
		try
		{
			Metafile data = Metafile.loadFromPath(fileName);
			return new ImageDescriptor(data);
		}
		catch (MetafileException metafileException)
		{
			throw new ArgumentException(metafileException.getMessage());
		}
		catch (FileNotFoundException fileNotFoundException)
		{
			throw new ArgumentException(fileNotFoundException.getMessage());
		}
	}

	/// <summary>
	/// Draws the content of the metafile onto the specified graphics.
	/// </summary>
	/// <param name="graphic">The target graphics instance. Must be not <strong>null</strong>.</param>

	public void drawTo(Graphics2D graphic)
	{
		data.renderAll(graphic);
	}

	public void drawBackTo(Graphics2D graphic)
	{
		data.renderFrame(graphic);
	}

	public void playRecord(int recordNo, MetafileRecord mr, GraphicsContext context)
	{
		// The number must match the record's own type. Rendering uses the context's Graphics2, not
		// a Graphics2D passed in.
		if (recordNo != mr.getRecordType())
			throw new ArgumentException("wrong record type");
		data.renderRecord(recordNo, mr, context.getGraphics2());
	}

	public void drawTransformedTo(Graphics2D graphic, AffineTransform transform)
	{
		try
		{
			// Metafile errors are turned into ArgumentException with the message only.
			data.renderTransformed(graphic, transform);
		}
		catch (MetafileException metafileException)
		{
			throw new ArgumentException(metafileException.getMessage());
		}
	}

	@Override
	public Object deepClone()
	{
		// The private constructor runs initialize on the cloned data. fileName and stream are not
		// carried over, so saveToFile on the clone ends in the "Unable to save memory metafile."
		// exception.
		return new MetafileImage((Metafile)data.clone());
	}

	@Override
	protected void saveData(ImageOutputStream stream, ImageCodec encoder, EncoderParamList parameters, ImageOutput outStream)
	{
		// Any metafile encoder format throws here; only raster formats are written, using the
		// bounded rendering.
		if (encoder.getFormat().isMetafileType())
		{
			throw new NotImplementedException();
		}
		try
		{
			RenderedImage image = data.renderBounded();
			ImageWriter writer = encoder.getWriter();
			// these formats are written to the outer stream
			if (encoder.getFormat().equals(ImageFormat.getGif()) || encoder.getFormat().equals(ImageFormat.getTiff()) || encoder.getFormat().equals(ImageFormat.getJpeg()) || encoder.getFormat().equals(ImageFormat.getPng()))
			{
				writer.setOutput(outStream);
			}
			else
			{
				writer.setOutput(stream);
			}
			// Any IOException from the writer is rethrown as the library's IOException with the
			// cause kept.
			writer.write(image);
		}
		catch (IOException ioException)
		{
			throw new com.belvovio.metadata.internal.core.ported.net.system.exceptions.IO.IOException(ioException.getMessage(), ioException);

		}

	}

	@Override
	public int getHeight()
	{
		return data.getHeight();
	}

	@Override
	public int getWidth()
	{
		return data.getWidth();
	}

	@Override
	public float getHorizontalResolution()
	{
		return data.getDpiX();
	}

	@Override
	public float getVerticalResolution()
	{
		return data.getDpiY();
	}

	@Override
	public ImageFormat getRawFormat()
	{
		if (data.isValid())
			return ImageFormat.getWmf();
		else
			return ImageFormat.getEmf();
	}

	@Override
	public FloatRectangle getBounds(Holder<Integer> metafiletype)
	{
		// The metafiletype holder is neither read nor written. The origin comes from the data's
		// left and top, and the size from getWidth and getHeight.
		return new FloatRectangle(data.getLeft(), data.getTop(), getWidth(), getHeight());
	}

	public void saveToFile()
	{
		// Save target order: fileName if set, else the stream from the raster constructor, else
		// ArgumentException. In each branch isValid chooses between the Metafile2 and
		// MetafileStream save.
		if (fileName != null)
		{
			if (data.isValid())
			{
				Metafile2 xxx = (Metafile2)data;
				try
				{
					xxx.save(fileName);
				}
				catch (IOException ioException)
				{
					throw new com.belvovio.metadata.internal.core.ported.net.system.exceptions.IO.IOException(ioException.getMessage(), ioException);

				}

			}
			else
			{
				MetafileStream xxx = (MetafileStream)data;
				try
				{
					xxx.save(fileName);
				}
				catch (IOException ioException)
				{
					throw new com.belvovio.metadata.internal.core.ported.net.system.exceptions.IO.IOException(ioException.getMessage(), ioException);

				}

			}

		}
		else
		{
			if (stream != null)
			{
				if (data.isValid())
				{
					Metafile2 xxx = (Metafile2)data;
					xxx.saveToStream(stream);
				}
				else
				{
					MetafileStream xxx = (MetafileStream)data;
					xxx.saveToStream(stream);
				}
			}
			else
				throw new ArgumentException("Unable to save memory metafile.");
		}
	}

	@Override
	protected Image[] cloneFrames(Image[] frames)
	{

		if (frames == null)
		{
			return null;
		}
		// Each frame must be a BufferedImage. copyData(null) gives a new raster with the same
		// color model and premultiplied flag, so pixels are not shared with the source. Any other
		// image type throws ArgumentNullException naming that image.
		Image[] frames_clone = new Image[frames.length];
		for (int index = 0; index < frames_clone.length; index++)
		{
			Image image = frames[index];
			BufferedImage bufferedImage = image instanceof BufferedImage ? (BufferedImage)image : null;
			if (bufferedImage != null)
			{
				BufferedImage new_image = new BufferedImage(bufferedImage.getColorModel(), bufferedImage.copyData(null), bufferedImage.isAlphaPremultiplied(), null);
				frames_clone[index] = new_image;
			}
			else
			{
				throw new ArgumentNullException("src", StringUtils.format("Unsupported image type '{0}'", new Object[]
				{ image. toString()} ));
			}
		}
		return frames_clone;
	}

	@Override
	protected int getPixelFormat()
	{
		// Both casts require the current and active frames to hold BufferedImages. The type comes
		// from the current frame and the bit depth from the active frame's color model.
		int pixelFormat = ImageBase.toPixelFormat(((BufferedImage)getFrames().getCurrentFrame().getImage()).getType(), ((BufferedImage)getActiveFrame().getImage()).getColorModel().getPixelSize());
		// fixed pixel format for PNG when none could be derived
		if (((pixelFormat == 0) && getRawFormat().equals(ImageFormat.getPng())))
		{
			pixelFormat = 2498570;
		}
		return pixelFormat;
	}

	public IEnumerator<MetafileRecord> enumerateRecords()
	{
		// Each call builds a new enumerator positioned before the first record.
		return new RecordEnumerator(data);
	}

	public void addRecord(MetafileRecord record)
	{
		data.addRecord(record);
	}

	/**
	 * The enumerator advances in hasNext, not in next, which only returns the current record. Each
	 * hasNext call therefore moves one record forward, and calling it twice skips a record. next
	 * before the first hasNext throws "not started", and after the end it throws "already ended".
	 */
	private static class RecordEnumerator implements IEnumerator
	{
		private int startIndex = 0;
		private int currentIndex;
		private int endIndex;
		private boolean finished;
		private Metafile data;

		public RecordEnumerator(Metafile initData)
		{
			data = initData;
			// The end index is fixed here, so records added through addRecord after creation are
			// not visited. Example: 2 records give endIndex 1; hasNext moves to 0 and then 1,
			// returning true each time, then to 2 and returns false.
			endIndex = startIndex + data.getRecordCount() - 1;
			reset();
		}

		private void checkEnumerationState()
		{
			if (currentIndex < startIndex)
				throw new InvalidOperationException("Enumeration has not started.");
			if (finished)
				throw new InvalidOperationException("Enumeration has already ended");
		}

		private void advanceIndex()
		{
			currentIndex++;
			finished = currentIndex > endIndex;
		}

		public MetafileRecord currentRecord()
		{
			checkEnumerationState();
			return data.getRecord(currentIndex);
		}

		@Override
		public boolean hasNext()
		{
			if (finished)
			{
				return false;
			}
			advanceIndex();
			return !finished;
		}

		@Override
		public void reset()
		{
			currentIndex = startIndex - 1;
			// With no records endIndex is -1, so finished starts true and hasNext returns false at
			// once.
			finished = startIndex > endIndex;
		}

		@Override
		public void remove()
		{
			throw new NotSupportedException("");
		}

		@Override
		public Object next()
		{
			return currentRecord();
		}
	}

	/**
	 Returns the reference to Metafile Data object
	 
	 @return The reference to metafile data. May be WMF or EMF data.
	 **/
	public Metafile getRecordData()
	{
		// Returns the live object, so changes made through it affect this image.
		return data;
	}
}
