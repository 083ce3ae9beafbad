/*
 * Plays the records of an EmfDocument against one draw context that is built in the constructor
 * and reused by every call. renderInto stores the settings and target, lets the subclass seed the
 * context through prepareDrawContext, then hands each record to the handler registered for its
 * code. Playback stops once the record with code 14 has been played.
 */
package com.belvovio.metadata.internal.c.a.s.internal.rendering;

import com.belvovio.metadata.internal.c.a.s.internal.errors.MalformedRecordException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.emftypes.currentColor;
import com.belvovio.metadata.internal.c.a.s.internal.emf.EmfDocument;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.registry.DeviceInfo;
import com.belvovio.metadata.internal.registry.HandlerRegistry;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.c.a.s.internal.registry.RenderTarget;
import com.belvovio.metadata.internal.registry.ReportVisitorBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.drawing.brush.Matrix;

import java.util.Iterator;

public abstract class VectorRenderer extends MetafileRenderer
{
	private RenderOptions drawContext;

	protected VectorRenderer(EmfDocument doc, RenderSettings settings)
	{
		super(doc, settings);
		RenderTarget target = new RenderTarget();
		drawContext = new RenderOptions(target);
		// The header index is masked to its low 16 bits before the device info is built; for
		// example -1 becomes 65535.
		drawContext.setDeviceInfo(new DeviceInfo(doc.getHeader().getInfo().getIndex() & 0xFFFF));
		// The document itself is registered under handle 0 in the context's handler table.
		drawContext.getHandlers().register(0L, doc);
	}

	@Override
	public void onBoundsCreated(Bitmap image)
	{
		drawContext.setBitmap(image);
	}

	@Override
	public void renderInto(Object canvas, Matrix matrix)
	{
		drawContext.setSettings(getSettings());
		drawContext.setTarget(canvas);
		prepareDrawContext(matrix, drawContext);

		Iterator iterator = getMetafile().getPalette().iterator();
		try
		{
			while (iterator.hasNext())
			{
				EmfRecord emf = (EmfRecord)iterator.next();
				ReportVisitorBase player = HandlerRegistry.findHandler(emf.getCode());
				// A code with no registered handler stops playback with an exception that names
				// its record type.
				if (player == null)
				{
					throw new MalformedRecordException(StringHelper.concat(
					"Player for ", EnumHelper2.getName(currentColor.class, emf.getCode()), " was not found."));
				}

				player.visit(emf, drawContext);

				// Playback ends right after the record with code 14 is visited; otherwise it runs
				// until the records are exhausted.
				if (emf.getCode() != 14L)
				{
					continue;
				}

				break;
			}
		}
		finally
		{
			// The iterator is disposed only when it implements Disposable, whether playback
			// finished or threw.
			if (TypeConverter.isIterator(iterator, Disposable.class))
			{
				Disposable disposable = (Disposable)iterator;
				disposable.dispose();
			}
		}
	}

	protected abstract void prepareDrawContext(Matrix baseMatrix, RenderOptions options);
}
