/*
 * Turns a polyline record into an array of points, then either adds them to the active clip path
 * or paints them through the subclass's paintSegments. The array has one slot more than the
 * record's offset, read as unsigned. Slot 0 goes to the fill bounds while clipping and to the clip
 * bounds otherwise. Each entry's target takes the next slot.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.core.engine.common.internal.helpers.TypeConverter;
import com.belvovio.metadata.internal.core.engine.common.internal.rendering.ElementRenderer;
import com.belvovio.metadata.internal.core.engine.common.internal.rendering.RendererContext;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.BrushRecord4;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.core.engine.common.internal.geometry.IntPoint;
import com.belvovio.metadata.internal.core.engine.common.ms.System.SystemArray;

/// <summary>
/// Represents displayable polyline renderer.
/// </summary>
public abstract class PolylineRenderer extends ElementRenderer
{
	/// <summary>
	/// Initializes a new instance of the <see cref = "PolylineRenderer" /> class.
	/// </summary>
	protected PolylineRenderer(RendererContext context)
	{
		super(context);
	}

	@Override
	public void drawArc(EmfRecord record, RenderOptions options)
	{
		BrushRecord4 entry = (BrushRecord4) record;
		// An offset of 3 gives four slots, so the record may hold at most offset entries for
		// entries[i + 1] to stay in range in the loop below.
		IntPoint[] entries = (IntPoint[]) SystemArray.toArray(SystemArray.createArray(TypeConverter.getTypeInfo(IntPoint.class), (int) ((entry.getOffset() & 0xFFFFFFFFL) + 1 & 0xFFFFFFFFL)));

		(options.hasClipPath() ? options.getFillBounds() : options.getClipBounds()).addPoint(entries[0]);

		for (int i = 0; i < entry.getEntries().length; i++)
		{
			entry.getEntries()[i].getTarget().addPoint(entries[i + 1]);
		}

		// Both branches store the last point's target: as the host path while clipping and as the
		// current path otherwise. Painting happens only without a clip path and only when a pen is
		// set.
		if (options.hasClipPath())
		{
			options.getClipPath().addPoints(entries);
			options.setHostPath(entries[entries.length - 1].getTarget());
		}
		else
		{
			if (options.getPen() != null)
			{
				this.paintSegments(entries, options);
			}

			options.setCurrentPath(entries[entries.length - 1].getTarget());
		}
	}

	@Override
	public boolean shouldDraw(EmfRecord record, RenderOptions options)
	{
		return !options.hasClipPath();
	}

	/// <summary>
	/// Paints the segments.
	/// </summary>
	/// <param name="points">The points.</param>
	/// <param name="options">The screen buffer options.</param>
	protected abstract void paintSegments(IntPoint[] points, RenderOptions options);
}
