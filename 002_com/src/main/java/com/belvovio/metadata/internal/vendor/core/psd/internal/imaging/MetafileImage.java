/*
 * Wraps a Metafile reader as an ImageBase, exposing its size, bounds, records and rendering, and
 * converts it to raster formats or back to a metafile stream. The reader is fixed at construction,
 * and getCurrentFrame renders it once into a cached ImageData. Placeable readers are treated as
 * WMF and handled through WmfImage; the others are treated as EMF through EmfMetafile. Record
 * access goes through RecordEnumerator, which requires hasNext before nextRecord.
 */
package com.belvovio.metadata.internal.vendor.core.psd.internal.imaging;

import com.belvovio.metadata.internal.file.psd.system.io.Stream2;
import com.belvovio.metadata.internal.vendor.core.psd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.vendor.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.vendor.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.vendor.core.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.vendor.core.psd.internal.collections.RecordIterator;
import com.belvovio.metadata.internal.vendor.core.psd.internal.drawing.ImageBase;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.vendor.core.psd.internal.drawing.Renderer;
import com.belvovio.metadata.internal.vendor.core.psd.internal.codecs.ImageCodec;
import com.belvovio.metadata.internal.vendor.core.psd.internal.metafiles.DrawItem;
import com.belvovio.metadata.internal.vendor.core.psd.internal.metafiles.EmfMetafile;
import com.belvovio.metadata.internal.vendor.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.vendor.core.psd.internal.metafiles.WmfImage;
import com.belvovio.metadata.internal.vendor.core.psd.internal.parsing.PsdFormatException;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public final class MetafileImage extends ImageBase {

	private Stream2 outputStream;
	private final Metafile reader;
	private ImageData cachedFrame = null;
	boolean dirty = false;

	private MetafileImage(Metafile reader) {
		this.reader = reader;
	}

	/**
	 * A null stream throws InvalidValueException and an empty one throws InteropException, both
	 * before parsing. A parse failure from Metafile.open is rethrown as InvalidValueException with
	 * the original as cause.
	 */
	public MetafileImage(Stream2 metafile) {
		if (metafile == null) {
			throw new InvalidValueException("stream");
		}
		if (metafile.getLength() == 0) {
			throw new com.belvovio.metadata.internal.vendor.core.psd.internal.Exceptions.Runtime.InteropServices.InteropException("stream");
		}

		try {
			reader = Metafile.open(metafile.toInputStream());
		} catch (PsdFormatException cse) {
			throw new InvalidValueException(cse.getMessage(), cse);
		}
	}

	/**
	 * Built on the first call and reused afterwards. Placeable readers use the WMF base DPI for
	 * both axes; others use getHorizontalResolution and getVerticalResolution, which return the
	 * reader's width and height in millimetres.
	 */
	public ImageData getCurrentFrame() {
		if (cachedFrame == null) {
			DecodeResult info = DecodeResult.getDefault();
			ImageDefaults format = reader.isPlaceable() ? ImageDefaults.getWmf() : ImageDefaults.getEmf();
			cachedFrame = new ImageData((Image) reader.toImage(), null, format,
					reader.isPlaceable() ? ((WmfImage) reader).getBaseDpi() : getHorizontalResolution(),
					reader.isPlaceable() ? ((WmfImage) reader).getBaseDpi() : getVerticalResolution(), info);
		}
		return cachedFrame;
	}

	public int getHeight() {
		return reader.getHeight();
	}

	public int getWidth() {
		return reader.getWidth();
	}

	/**
	 * The argument is not used; the bounds come from the reader's origin and size.
	 */
	public RectangleF getBounds(int[] srcColorDepths) {
		return new RectangleF(reader.getX(), reader.getY(), getWidth(), getHeight());
	}

	public float getHorizontalResolution() {
		return reader.getWidthMm();
	}

	public float getVerticalResolution() {
		return reader.getHeightMm();
	}

	public RecordIterator<DrawItem> enumerateRecords(Renderer hGrid) {
		Iterator<DrawItem> iterator = reader.openRecords(hGrid);
		return new RecordEnumerator(iterator);
	}

	/**
	 * Adapts the reader's record iterator. nextRecord throws until hasNext has been called at
	 * least once. Past the end, it turns NoSuchElementException into InvalidOperationException.
	 * remove is not supported.
	 */
	private static class RecordEnumerator implements RecordIterator {

		private final Iterator<DrawItem> records;
		private boolean started = false;

		public RecordEnumerator(Iterator<DrawItem> records) {
			this.records = records;
		}

		public DrawItem nextRecord() {
			if (!started) {
				throw new InvalidOperationException("Enumeration has not started.");
			}
			try {
				return records.next();
			} catch (NoSuchElementException ise) {
				throw new InvalidOperationException("Enumeration has already ended");
			}
		}

		public boolean hasNext() {
			started = true;
			return records.hasNext();
		}

		public void remove() {
			throw new NotSupportedException("");
		}

		public Object next() {
			return nextRecord();
		}
	}

	public void saveTo(Renderer writerRenderer) {
		reader.finish(writerRenderer);
	}

	public void writeRecord(int offset, DrawItem channel, Renderer basicRenderer) {
		// The record's own type must match offset, otherwise the record is rejected before
		// playback.
		if (offset != channel.getType()) {
			throw new InvalidValueException("wrong record type");
		}
		reader.playIndexedRecord(offset, channel, basicRenderer);
	}

	public void applyTransform(Renderer playbackRenderer, AffineTransform transform) {
		try {
			reader.playRecords(playbackRenderer, transform);
		} catch (PsdFormatException _ex) {
			// Only the message is carried over; the parse exception is not attached as cause.
			throw new InvalidValueException(_ex.getMessage());
		}
	}

	/**
	 * Only the reader is cloned. cachedFrame, dirty and outputStream start fresh, so save on the
	 * clone throws until dirty is set.
	 */
	public Object deepClone() {
		return new MetafileImage((Metafile) reader.clone());
	}

	protected void writeTo(ImageOutputStream stream, Stream2 convertedStream, ImageCodec codec,
            QrCodeLocator options) {
		// Metafile target formats are rejected; every other format is rendered to a raster image
		// first.
		if (codec.getFormat().isMetafile()) {
			throw new UnsupportedFeatureException();
		}
		try {
			RenderedImage im = reader.toImage();
			ImageWriter writer = codec.getWriter();
			// GIF, TIFF, JPEG and PNG writers get convertedStream; any other format writes to
			// stream.
			if (codec.getFormat().equals(ImageDefaults.getGif()) || codec.getFormat().equals(ImageDefaults.getTiff())
					|| codec.getFormat().equals(ImageDefaults.getJpeg())
					|| codec.getFormat().equals(ImageDefaults.getPng())) {
				writer.setOutput(convertedStream);
			} else {
				writer.setOutput(stream);
			}
			writer.write(im);
		} catch (IOException ex) {
			throw new com.belvovio.metadata.internal.vendor.core.psd.internal.Exceptions.IO.IOFailureException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reports WMF only for a placeable reader, unless that reader is a WmfImage without a
	 * placeable header; everything else is EMF. Returns a new unnamed instance, which equals the
	 * shared one but prints its descriptor.
	 */
	public ImageDefaults getColorSpace() {
		ImageDefaults format = ImageDefaults.getWmf();
		if (reader.isPlaceable()) {
			if (reader instanceof WmfImage && !((WmfImage) reader).hasPlaceableHeader()) {
				format = ImageDefaults.getEmf();
			}
		} else {
			format = ImageDefaults.getEmf();
		}
		return new ImageDefaults(format.getGuid());
	}

	/**
	 * Throws unless dirty is set. Placeable readers are saved as WmfImage and the rest as
	 * EmfMetafile; either is then flushed.
	 */
	public void save() {
		if (dirty) {
			 if (reader.isPlaceable()) {
				 WmfImage wmf = (WmfImage) reader;
				 try {
					 wmf.saveTo(outputStream);
					 outputStream.flush();
				 } catch (IOException e) {
					 throw new com.belvovio.metadata.internal.vendor.core.psd.internal.Exceptions.IO.IOFailureException(e.getMessage(), e);
				 }
			 } else {
				 EmfMetafile emf = (EmfMetafile) reader;
				 try {
					 emf.save(outputStream);
					 outputStream.flush();
				 } catch (IOException e) {
					 // Flushes whatever was written so far before rethrowing.
					 outputStream.flush();
					 throw new com.belvovio.metadata.internal.vendor.core.psd.internal.Exceptions.IO.IOFailureException(e.getMessage(), e);
				 }
			 }


		} else {
			throw new InvalidValueException("Unable to save memory metafile.");
		}
	}

	protected int getPixelFormatCode() {
		return reader.getPixelFormat();
	}

	public void addRecord(DrawItem channel) {
		reader.addRecord(channel);
	}

	public Metafile getReader() {
		return reader;
	}

	public RowGrid getPalette() {
		// Always throws InteropException.
		throw new com.belvovio.metadata.internal.vendor.core.psd.internal.Exceptions.Runtime.InteropServices.InteropException();
	}

}
