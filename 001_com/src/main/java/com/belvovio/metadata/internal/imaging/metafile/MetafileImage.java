/*
 * Presents a loaded metafile as a Bitmap by handing size, DPI, bounds, record access, playback and
 * cloning to a RenderContext2. The public constructor parses a stream into that context. getFrame
 * lazily wraps the context's rendered image in an ImageFrame, and writeImage sends that rendered
 * image through an ImageWriter. save writes the context back out in EMF+ or plain EMF form.
 * Whether the context reports EMF+ decides the layout options, the DPI used and the save path.
 */
package com.belvovio.metadata.internal.imaging.metafile;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.EnumerationException;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.NotSupportedException3;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.IO.IOException2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.Runtime.InteropServices.InvalidArgumentException;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.Graphics;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.RectangleD;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.collections.Enumerator;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.export.SaveSettings;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.emf.EmfPlusRenderContext;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.emf.EmfRenderContext;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.emf.Record;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.emf.RenderContext2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.codec.CodecException;
import com.belvovio.metadata.internal.imaging.raster2.core.system.io.Stream2;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public final class MetafileImage extends Bitmap {
	private final RenderContext2 metafile;
	/**
	 * Starts false and is package-private, so only code in this package can enable save.
	 */
	boolean canSave = false;
	private Stream2 outputStream;
	private ImageFrame frame = null;

	/**
	 * Used by deepClone to wrap an already cloned context without reading a stream again.
	 */
	private MetafileImage(RenderContext2 metafile) {
		this.metafile = metafile;
	}

	/**
	 * A null stream raises RecordException and an empty one raises InvalidArgumentException before
	 * any parsing; a CodecException from loading is rethrown as RecordException with the cause
	 * kept.
	 */
	public MetafileImage(Stream2 stream) {
		if (stream == null) {
			throw new RecordException("stream");
		}

		if (stream.getLength() == 0) {
			throw new InvalidArgumentException("stream");
		}

		try {
			this.metafile = RenderContext2.load(stream.toInputStream());
		} catch (CodecException e) {
			throw new RecordException(e.getMessage(), e);
		}
	}

	@Override
	public ImageFrame getFrame() {
		// Built once, then cached. An EMF+ context supplies one DPI value for both axes and gets
		// default layout options. Any other context takes DPI from getDpiX/getDpiY, which read the
		// context, and gets fallback options. Unlike getOptions, this ignores dual mode.
		if (frame == null) {
			final Atan2Function atan = Atan2Function.create();
			final LayoutOptions options = (metafile.isEmfPlus()) ? LayoutOptions.defaultOptions()
					: LayoutOptions.fallbackOptions();
			frame = new ImageFrame(
					(Image) ((metafile.getImage())),
					null, options, metafile.isEmfPlus() ? ((EmfPlusRenderContext) metafile).getDpi() : this.getDpiX(),
					metafile.isEmfPlus() ? ((EmfPlusRenderContext) metafile).getDpi() : this.getDpiY(), atan);
		}

		return frame;
	}

	@Override
	public int getHeight() {
		return metafile.getHeight();
	}

	@Override
	public int getWidth() {
		return metafile.getWidth();
	}

	@Override
	public RectangleD getBounds(int[] values) {
		return new RectangleD(metafile.getX(), metafile.getY(), getWidth(), getHeight());
	}

	@Override
	public float getDpiX() {
		return metafile.getDpiX();
	}

	@Override
	public float getDpiY() {
		return metafile.getDpiY();
	}

	/**
	 * Wraps the context's iterator so that nextRecord works only after hasNext has been called.
	 */
	public Enumerator<Record> enumerate(Graphics graphics) {
		Iterator iterator = metafile.iterate(graphics);
		return new RecordEnumerator(iterator);
	}

	public void play(Graphics graphics) {
		metafile.play(graphics);
	}

	/**
	 * A record whose own type differs from recordType is rejected before the context is touched.
	 */
	public void addRecordChecked(int recordType, Record record, Graphics graphics) {
		if (recordType != record.getType()) {
			throw new RecordException("wrong record type");
		}

		metafile.addRecord(recordType, record, graphics);

	}

	public void playWithTransform(Graphics graphics, final AffineTransform transform) {
		try {
			// Codec failures during playback surface as RecordException carrying their message.
			metafile.playWithTransform(graphics, transform);
		} catch (CodecException e) {
			throw new RecordException(e.getMessage());
		}
	}

	@Override
	public Object deepClone() {
		return new MetafileImage((RenderContext2) metafile.clone());
	}

	@Override
	protected void writeImage(ImageOutputStream stream, final Stream2 memoryStream, SaveSettings settings,
			DateValueFunction function) {
		// Unsupported options fail before the image is rendered.
		if (settings.getOptions().isUnsupported()) {
			throw new NotSupportedException2();
		}

		try {
			final RenderedImage image = metafile.getImage();
			ImageWriter writer = settings.getWriter();
			// The four memory option sets send output to memoryStream, and every other option
			// writes to the ImageOutputStream. Any IOException from the writer becomes
			// IOException2.
			if (settings.getOptions().equals(LayoutOptions.memoryOptionsA())
					|| settings.getOptions().equals(LayoutOptions.memoryOptionsB())
					|| settings.getOptions().equals(LayoutOptions.memoryOptionsC())
					|| settings.getOptions().equals(LayoutOptions.memoryOptionsD())) {
				writer.setOutput(memoryStream);
			} else
				writer.setOutput(stream);
			writer.write(image);
		} catch (IOException ex) {
			throw new IOException2(ex.getMessage(), ex);
		}
	}

	@Override
	public LayoutOptions getOptions() {
		// Trace: EMF+ in dual mode, or EMF+ that is not an EmfPlusRenderContext, keeps the default
		// options. EMF+ not in dual mode, and every non-EMF+ context, gets fallback options. A new
		// LayoutOptions is built from the chosen value.
		LayoutOptions options = LayoutOptions.defaultOptions();
		if (metafile.isEmfPlus()) {
			if ((metafile instanceof EmfPlusRenderContext) && !((EmfPlusRenderContext) metafile).isDualMode()) {
				options = LayoutOptions.fallbackOptions();
			}
		} else {
			options = LayoutOptions.fallbackOptions();
		}

		return new LayoutOptions(options.getValue());
	}

	/**
	 * Needs canSave set and outputStream assigned, otherwise RecordException. Both branches
	 * flush the stream after writing.
	 */
	public void save() {

		if (canSave) {
			// The cast follows isEmfPlus, so a context reporting EMF+ must be an
			// EmfPlusRenderContext and any other must be an EmfRenderContext, or a
			// ClassCastException results.
			if (metafile.isEmfPlus()) {
				EmfPlusRenderContext plus = (EmfPlusRenderContext) metafile;
				try {
					plus.writeTo(this.outputStream);
					this.outputStream.flush();
				} catch (IOException e) {

					throw new IOException2(e.getMessage(), e);
				}

			} else {
				EmfRenderContext plain = (EmfRenderContext) metafile;
				try {
					plain.writeTo(this.outputStream);
					this.outputStream.flush();
				} catch (IOException e) {
					// Flushes whatever was written before the failure, then wraps the error in
					// IOException2.
					this.outputStream.flush();
					throw new IOException2(e.getMessage(), e);
				}

			}
		} else {
			throw new RecordException("Unable to save memory metafile.");
		}

	}

	@Override
	protected int getRecordCount() {
		return metafile.getRecordCount();
	}

	public void addRecord(Record record) {
		metafile.addRecord(record);
	}

	public RenderContext2 getCore() {
		return metafile;
	}

	@Override
	public ColorPalette2 getPalette() {
		// Always throws InvalidArgumentException; no palette is offered.
		throw new InvalidArgumentException();
	}

	/**
	 * Records whether hasNext has been called. nextRecord refuses to run before that, and it turns
	 * the iterator's NoSuchElementException at the end into EnumerationException.
	 */
	private static class RecordEnumerator implements Enumerator {
		private final Iterator<Record> records;
		private boolean started = false;

		public RecordEnumerator(Iterator<Record> records) {
			this.records = records;
		}

		public Record nextRecord() {
			if (!started) {
				throw new EnumerationException("Enumeration has not started.");
			}
			try {
				return records.next();
			} catch (NoSuchElementException ex) {
				throw new EnumerationException("Enumeration has already ended");
			}
		}

		@Override
		public boolean hasNext() {
			started = true;
			return records.hasNext();
		}


		@Override
		public void remove() {
			// Removal is never supported.
			throw new NotSupportedException3("");
		}

		@Override
		public Object next() {
			return nextRecord();
		}
	}
}
