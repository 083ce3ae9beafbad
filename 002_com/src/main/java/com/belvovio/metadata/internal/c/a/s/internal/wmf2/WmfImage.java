/*
 * Holds a WMF metafile: its header, an optional placeable header, and its draw records, read
 * through getPalette(). Bounds and frame come from a cache that is built lazily with default
 * render settings the first time any geometry accessor needs it. getVersion() returns 2 only for a
 * placeable header with a non-degenerate bounding box, and many accessors choose between frame and
 * bounds, or between the header resolution and 72, on that value. recalculateOffsets rewrites
 * record offsets and the file size from record sizes. extractImages joins embedded metafile chunks
 * carried by records into parsed documents.
 */
package com.belvovio.metadata.internal.c.a.s.internal.wmf2;

import com.belvovio.metadata.internal.ported.imaging.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.ported.imaging.core.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.ported.imaging.core.internal.analysis.Watch;
import com.belvovio.metadata.internal.ported.imaging.core.internal.analysis.WatchBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.ported.imaging.core.internal.emf.EmfDocument;
import com.belvovio.metadata.internal.ported.imaging.core.internal.graphics.compositingMode;
import com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.Metafile;
import com.belvovio.metadata.internal.ported.imaging.core.internal.records.WmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.RenderSettings;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.WmfRenderer;
import com.belvovio.metadata.internal.ported.imaging.core.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.ported.imaging.core.internal.streams.SeekableStream;
import com.belvovio.metadata.internal.ported.imaging.core.internal.wmf.DrawOperation;
import com.belvovio.metadata.internal.ported.imaging.core.internal.wmf.PlaceableHeader;
import com.belvovio.metadata.internal.ported.imaging.core.internal.wmf.WmfHeader;
import com.belvovio.metadata.internal.ported.imaging.core.internal.writers.WmfWriter;
import com.belvovio.metadata.internal.ported.imaging.core.ms.System.Disposable;
import com.belvovio.metadata.internal.ported.imaging.core.ms.System.SystemArray;

import java.util.Iterator;

public class WmfImage extends Metafile
{
	private WmfHeader header;

	public final WmfHeader getHeader2()
	{
		return header;
	}

	public final void setHeader(WmfHeader value)
	{
		header = value;
	}

	private PlaceableHeader placeable;

	public final PlaceableHeader getPlaceable()
	{
		return placeable;
	}

	public final void setPlaceable(PlaceableHeader value)
	{
		placeable = value;
	}

	@Override
	public int getVersion()
	{
		// Example: with a placeable box where left and right are both 0, the result is 1. Version
		// 2 therefore also guarantees that getPlaceable() is non-null.
		return ((getPlaceable() == null) || (getPlaceable().getBoundingBox().getLeft() == getPlaceable().getBoundingBox().getRight()) ||
			(getPlaceable().getBoundingBox().getTop() == getPlaceable().getBoundingBox().getBottom())) ? 1 : 2;
	}

	@Override
	public Rectangle2 getHeader()
	{
		ensureLoaded();
		// The cache's bounds rectangle is returned as the header, building the cache first if
		// needed.
		return cache.getBounds();
	}

	@Override
	public int getX()
	{
		ensureLoaded();
		// Version 2 reads from the cache's frame, and version 1 reads from its bounds.
		return (getVersion() == 2) ? cache.getFrame().getLeft() : cache.getBounds().getLeft();
	}

	private void ensureLoaded()
	{
		if (cache == null)
		{
			// The cache is built from this image on first use. Calling setCache(null) makes the
			// next accessor rebuild it.
			cache = new WatchBuilder(this, RenderSettings.getDefault()).build();
		}
	}


	@Override
	public int getY()
	{
		ensureLoaded();
		return (getVersion() == 2) ? cache.getFrame().getTop() : cache.getBounds().getTop();
	}

	public final float getWidth()
	{
		ensureLoaded();
		return cache.getBounds().getWidth();
	}

	@Override
	public int getImageWidth()
	{
		ensureLoaded();
		return ((getVersion() == 2) || (getVersion() == 1)) ? cache.getFrame().getWidth() : cache.getBounds().getWidth();
	}

	public final float getHeight()
	{
		ensureLoaded();
		return cache.getBounds().getHeight();
	}

	@Override
	public int getImageHeight()
	{
		ensureLoaded();
		return ((getVersion() == 2) || (getVersion() == 1)) ? cache.getFrame().getHeight() : cache.getBounds().getHeight();
	}

	@Override
	public float getHorizontalResolution()
	{
		// Short-circuiting means getPlaceable() is only read when version 2 has guaranteed it is
		// non-null. Units per inch are masked to an unsigned 16-bit value, and a result of 0 falls
		// back to 72.
		if (getVersion() == 2 && (getPlaceable().getUnitsPerInch() & 0xFFFF) > 0)
		{
			return (float)(getPlaceable().getUnitsPerInch() & 0xFFFF);
		}
		return (float)(72.0);
	}

	@Override
	public float getVerticalResolution()
	{
		if (getVersion() == 2 && (getPlaceable().getUnitsPerInch() & 0xFFFF) > 0)
		{
			return (float)(getPlaceable().getUnitsPerInch() & 0xFFFF);
		}
		return (float)(72.0);
	}

	private Watch cache;

	public final Watch getCache()
	{
		ensureLoaded();
		return cache;
	}

	public final void setCache(Watch value)
	{
		cache = value;
	}

	@Override
	public compositingMode createGraphics()
	{
		// Always throws, so a graphics surface is never returned for this image.
		throw new ColorProfileException("Unable to create graphics from wmf metafile.");
	}

	@Override
	public void saveData(SeekableStream stream)
	{
		new WmfWriter(stream).write(this);
	}

	@Override
	public Bitmap toBitmap()
	{
		return new WmfRenderer(this, RenderSettings.getDefault()).getDefaultBounds();
	}

	public final void recalculateOffsets()
	{
		// record sizes are counted in 16-bit words, offsets in bytes
		long offset = 0L + (getHeader2().getHeaderSize() & 0xFFFF);
		for (int i = 0; i < getPalette().size(); i++)
		{
			DrawOperation rec = (DrawOperation)getPalette().get(i);
			// Example: a header of 9 words puts the first record at 18 bytes. A following 5-word
			// record puts the next one at 28 bytes. Values are masked to unsigned 32 bits.
			rec.setOffset(offset * 2L & 0xFFFFFFFFL);
			offset += rec.getSize() & 0xFFFFFFFFL;
		}
		// The file size is stored in words, not bytes, and includes the header plus every record.
		getHeader2().setFileSize(offset & 0xFFFFFFFFL);
	}

	public final EmfDocument[] extractImages()
	{
		byte[] data = null;
		byte[] emfPlus = null;
		int len = 0;
		int len2 = 0;
		ItemList<EmfDocument> images = new ItemList<EmfDocument>();
		Iterator<DrawOperation> rec = getPalette().iterator();
		try
		{
			while (rec.hasNext())
			{
				DrawOperation next = (DrawOperation)rec.next();
				if (TypeConverter.isInstanceOf(next, WmfRecord.class))
				{
					WmfRecord wmfRec = TypeConverter.castTo(next, WmfRecord.class);
					// Non-EMF+ records carry pieces of one embedded metafile. The pieces are
					// appended to data until they reach the record's announced total size.
					if (!wmfRec.isEmfPlus())
					{
						{
							byte[] chunk = wmfRec.getData();
							long totalSize = wmfRec.getTotalSize() & 0xFFFFFFFFL;
							// A chunk that would overshoot the total, or a total above
							// Integer.MAX_VALUE, discards the partial buffer and skips that chunk.
							if (totalSize > Integer.MAX_VALUE || len + (long)chunk.length > totalSize)
							{
								// the pieces do not add up to the announced size
								len = 0;
								data = null;
								continue;
							}

							if (data == null)
							{
								data = new byte[chunk.length];
							}
							else if (len + chunk.length > data.length)
							{
								// Example: with len 1000, a chunk of 500, a buffer of 1000 and a
								// total of 5000, capacity is min(5000, max(1500, 2000)) = 2000.
								// The buffer never grows past the announced total.
								long capacity = Math.min(totalSize, Math.max((long)len + chunk.length, (long)data.length * 2L));
								byte[] grown = new byte[(int)capacity];
								System.arraycopy(data, 0, grown, 0, len);
								data = grown;
							}

							SystemArray.copy(SystemArray.wrap(chunk), 0, SystemArray.wrap(data), len, chunk.length);
							len += chunk.length;

							// Once the pieces reach the total, they are parsed as a metafile and
							// the buffer is reset for the next one. A parse failure here
							// propagates to the caller.
							if (len == (wmfRec.getTotalSize() & 0xFFFFFFFFL))
							{
								images.addItem((EmfDocument)Metafile.parse(new MemoryStream2(data)));
								len = 0;
								data = null;
							}

						}

					}
					else
					{
						{
							if (emfPlus == null)
							{
								// EMF+ payloads from all records are concatenated in order into
								// one buffer that grows to the exact combined length.
								emfPlus = new byte[wmfRec.getEmfPlusData().length];
							}
							else
							{
								byte[] result = new byte[emfPlus.length + wmfRec.getEmfPlusData().length];
								System.arraycopy(emfPlus, 0, result, 0, emfPlus.length);
								emfPlus = result;
							}
							SystemArray.copy(SystemArray.wrap(wmfRec.getEmfPlusData()), 0, SystemArray.wrap(emfPlus), len2, wmfRec.getEmfPlusData().length);
							len2 += wmfRec.getEmfPlusData().length;
						}
					}
				}
			}
		}
		finally
		{
			// The iterator is disposed only if it is also Disposable.
			if (TypeConverter.isIterator(rec, Disposable.class))
			{
				((Disposable)rec).dispose();
			}
		}

		// The joined EMF+ bytes are parsed once, after the loop, and the result is appended after
		// any documents found by the chunk path.
		if (emfPlus != null && emfPlus.length > 0)
		{
			try
			{
				images.addItem((EmfDocument)Metafile.parse(new MemoryStream2(emfPlus)));
			}
			catch (RuntimeException e)
			{
				// data that cannot be parsed as a metafile is ignored
			}
		}

		return (EmfDocument[])images.toArray(new EmfDocument[0]);
	}
}
