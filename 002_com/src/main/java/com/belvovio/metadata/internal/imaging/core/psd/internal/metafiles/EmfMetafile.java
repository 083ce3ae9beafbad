/*
 * Reads an EMF stream into a record builder and plays its records onto an Image2. The constructor
 * reads the header, then reads records up to an EOF record or the end of input, and derives bounds
 * from the header. Drawing works in two ways: playRecords plays all records with its own context,
 * while openRecords sets up a shared renderer and sequence that playIndexedRecord and finish then
 * use, so openRecords must be called first. save writes the records back out, and addRecord is
 * refused.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objects.QrSymbol;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.emf.EmfMetafileReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.records.PsdResource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.emfrecords.EmfEofRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.emfrecords.EmfHeader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.imaging.core.psd.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.core.psd.internal.binary.BinaryIO;
import com.belvovio.metadata.internal.imaging.core.psd.internal.emf.EmfRecordBuilder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.emf.RecordCursor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.emf.RecordSequence;
import com.belvovio.metadata.internal.imaging.core.psd.internal.sections.SectionObject;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.AffineMatrix;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.Image2;
import com.belvovio.metadata.internal.imaging.psd.internal.rendering.GraphicsHelper;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream2;

import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;

public final class EmfMetafile extends Metafile
{
	private EmfRecordBuilder metafile;
	private PsdContext renderer;
	private RecordSequence sequence;
	private static byte[] scratch = null;

	private EmfMetafile()
	{
	}

	public EmfMetafile(InputStream in) throws PsdFormatException
	{
		this();
		readStream(in);
	}

	private void readStream(InputStream input) throws PsdFormatException
	{
		EmfMetafileReader reader = new EmfMetafileReader();
		reader.setStream(input);
		EmfHeader header;
		try
		{
			// Any failure here, including a first record that is not an EmfHeader, becomes a
			// PsdFormatException; a header with no positive fileSize caps records at 0x1000000
			// (16,777,216) bytes.
			header = (EmfHeader) reader.readRecord();
			if (header.fileSize > 0)
			{
				reader.setMaxRecordSize(header.fileSize);
			}
			else
			{
				reader.setMaxRecordSize(0x1000000);
			}
		}
		catch (Exception ex)
		{
			throw new PsdFormatException("EMF header not found.");
		}
		this.metafile = new EmfRecordBuilder(header);
		while (true)
		{
			// A null record ends input; an EOF record is added before stopping, so the builder
			// keeps it.
			PsdResource rec = reader.readRecord();
			if (rec == null)
			{
				break;
			}
			metafile.addRecord(rec);
			if (rec instanceof EmfEofRecord)
			{
				break;
			}
		}
		metafile.finish();
		// Frame values are divided by 100 and multiplied by the header's millimeter-to-pixel
		// ratio; width and height use the absolute value, add 0.5 and round up. For a frame width
		// of 2000 and a ratio of 0.25: 20 × 0.25 = 5, then ceil(5.5) = 6.
		double scaleX = header.millimeters.getWidth() / header.pixels.getWidth();
		double scaleY = header.millimeters.getHeight() / header.pixels.getHeight();
		this.bounds = new java.awt.geom.Rectangle2D.Float(
			(float) (header.frame.getX() / 100d * scaleX),
			(float) (header.frame.getY() / 100d * scaleY),
			(float) Math.ceil(Math.abs(header.frame.getWidth()) / 100d * scaleX + 0.5d),
			(float) Math.ceil(Math.abs(header.frame.getHeight()) / 100d * scaleY + 0.5d));
	}

	public EmfHeader getHeader()
	{
		return metafile.getHeader();
	}

	public PixelFormat getFrame()
	{
		return new PixelFormat(
				this.getHeader().bounds.x,
				this.getHeader().bounds.y,
				this.getHeader().bounds.width,
				this.getHeader().bounds.height);
	}

	public float getLogicalWidth()
	{
		SectionObject section = metafile.getSection();
		if (section != null)
		{
			return section.getScaleX();
		}
		return getWidthMm();
	}

	public float getLogicalHeight()
	{
		SectionObject section = metafile.getSection();
		if (section != null)
		{
			return section.getScaleY();
		}
		return getHeightMm();
	}

	@Override
	public boolean isPlaceable()
	{
		return false;
	}

	/**
	 * Returns 5 for a rotated section, 4 for any other section and 3 without one; Metafile.render
	 * reads 4 and 5 to set the resolution, and computeScale always scales for 3.
	 */
	@Override
	public int getFormatKind()
	{
		SectionObject section = metafile.getSection();
		if (section != null)
		{
			return (section.isRotated() ? 5 : 4);
		}
		return 3;
	}

	@Override
	public float getWidthMm()
	{
		return (float) (this.getHeader().millimeters.getWidth() / this.getHeader().pixels.getWidth() * 25.4f);
	}

	@Override
	public float getHeightMm()
	{
		return (float) (this.getHeader().millimeters.getHeight() / this.getHeader().pixels.getHeight() * 25.4f);
	}

	private AffineTransform computeScale()
	{
		// Scales when the kind is 3 or when both size values fall below GraphicsHelper's pixel
		// sizes. The factor maps the frame's scaled size onto getWidth and getHeight, so a width
		// of 6 over a scaled frame width of 5 gives 1.2; otherwise the result is the identity.
		boolean shouldScale = (this.getFormatKind() == 3)
				|| ((this.getHeightMm() < GraphicsHelper.getPixelWidth()) && (this.getWidthMm() < GraphicsHelper.getPixelHeight()));
		if (shouldScale)
		{
			EmfHeader header = this.getHeader();
			double scaleX = header.millimeters.getWidth() / header.pixels.getWidth();
			double scaleY = header.millimeters.getHeight() / header.pixels.getHeight();
			float mmWidth = (float) (header.frame.getWidth() / 100d * scaleX);
			float mmHeight = (float) (header.frame.getHeight() / 100d * scaleY);
			return AffineTransform.getScaleInstance(this.getWidth() / mmWidth, this.getHeight() / mmHeight);
		}
		return new AffineTransform();
	}

	private PsdContext createRenderer(Image2 dst, AffineTransform mtx)
	{
		AffineTransform xform = computeScale();
		if (mtx == null)
		{
			mtx = xform;
		}
		else
		{
			// preConcatenate makes mtx apply first and the scale afterwards; the caller's
			// transform object is changed in place.
			mtx.preConcatenate(xform);
		}
		return new PsdContext(dst, AffineMatrix.wrap(mtx));
	}

	@Override
	public Iterator<DrawItem> openRecords(Image2 dst)
	{
		renderer = createRenderer(dst, null);
		sequence = (RecordSequence) metafile.getRecords();
		return sequence;
	}

	@Override
	public void finish(Image2 dst)
	{
		renderer.dispose();
	}

	@Override
	public void playIndexedRecord(int ndxRec, DrawItem rec, Image2 dst)
	{
		// ndxRec and dst are ignored; the record plays through the renderer from openRecords with
		// record number 0.
		playRecord(rec, renderer, sequence, 0);
	}

	@Override
	public void playRecords(Image2 dst, AffineTransform mtx) throws PsdFormatException
	{
		// This path builds its own context straight from mtx, without computeScale.
		RenderContext renderer = new PsdContext(dst, AffineMatrix.wrap(mtx));
		RecordCursor enumerator = metafile.getRecords();
		int recordNumber = 0;
		try
		{
			int index = 0;
			while (enumerator.hasNext())
			{
				playRecord(enumerator.next(), renderer, enumerator, index++);
			}
		}
		catch (PsdFormatException ex)
		{
			throw new PsdFormatException("Error playing metafile",
					new PsdFormatException("Error rendering record number " + recordNumber,
							ex));
		}
		finally
		{
			renderer.dispose();
		}
		// Symbols the context gathered while playing are copied into records in order.
		if (renderer.symbols != null)
		{
			int len = renderer.symbols.size();
			this.records = new QrSymbol[len];
			for (int i = 0; i < len; i++)
			{
				this.records[i] = renderer.symbols.get(i);
			}
		}
	}

	public Iterator<DrawItem> getRecordIterator()
	{
		return metafile.getRecords();
	}

	@Override
	public void addRecord(DrawItem rec)
	{
		// Adding records is not supported; this always throws.
		throw new UnsupportedFeatureException();
	}

	public void save(Stream2 stream) throws IOException
	{
		writeRecords(stream.toOutputStream());
	}

	protected void writeRecords(OutputStream output) throws IOException
	{
		// The first pass finds the largest record size after BinaryIO.align, the total of those
		// sizes and the record count. This lets one buffer fit every record and sets the header's
		// fileSize and recordCount before the second pass writes anything.
		int bufferSize = 0;
		int fileSize = 0;
		int recordCount = 0;
		for (DrawItem rec : metafile.getDrawItems())
		{
			int size = BinaryIO.align(rec.getSize());
			if (size > bufferSize)
			{
				bufferSize = size;
			}
			fileSize += size;
			++recordCount;
		}
		metafile.getHeader().fileSize = fileSize;
		metafile.getHeader().recordCount = recordCount;

		byte[] data = new byte[bufferSize + 4];
		for (DrawItem rec : metafile.getDrawItems())
		{
			int size = rec.getSize();
			int size4 = BinaryIO.align(size);
			// Each record is laid out with its type at offset 0, its aligned size at 4 and its
			// body from 8, and then size4 bytes are written.
			BinaryIO.writeInt(data, 0, rec.getType());
			BinaryIO.writeInt(data, 4, size4);
			if (size < size4)
			{
				Arrays.fill(data, size, size + 4, (byte) 0);
			}
			int n = rec.writeTo(data, 8);
			// A writeTo count that differs from getSize stops the save with an AssertionError
			// instead of writing a malformed stream.
			if (n != size)
			{
				throw new AssertionError(
						"Internal error: EMF record size does not match actual number of bytes written.");
			}
			output.write(data, 0, size4);
		}
	}
}
