/*
 * Turns metafile rendering callbacks into scene nodes for a NodeContainer held in the render
 * options. Records pass through unchanged to the handler chain, and begin/end hooks, state saving,
 * state restoring and clipping do nothing or return null. Only fillRectangle and drawImage add
 * output, each as one node that carries the options' current transform. Both cast
 * options.getOutput() to NodeContainer, so the output must be one before either is called. Path
 * bounds come from the path's own computed rectangles rather than from the output.
 */
package com.belvovio.metadata.internal.c.a.s.internal.renderers;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.drawing.brush.CanvasState;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.ported.imaging.core.internal.emfrender.RendererBase;
import com.belvovio.metadata.internal.ported.imaging.core.internal.encoding.Encoder;
import com.belvovio.metadata.internal.ported.imaging.core.internal.encoding.ImageAttributes;
import com.belvovio.metadata.internal.ported.imaging.core.internal.mapping.RenderMapper;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.ported.imaging.core.internal.scene.ImageElement;
import com.belvovio.metadata.internal.ported.imaging.core.internal.scene.NodeContainer;
import com.belvovio.metadata.internal.ported.imaging.core.internal.scene.NodeGroup;
import com.belvovio.metadata.internal.ported.imaging.core.internal.scene.ShapeGroup;
import com.belvovio.metadata.internal.ported.imaging.core.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.ported.imaging.core.internal.visit.RecordHandler;

/**
 * Represents default renderer.
 * 
 */
public class DefaultRenderer extends RendererBase
{
	/**
	 * Does nothing for this renderer.
	 * 
	 * @param item The metafile record.
	 * @param options The rendering settings.
	 * 
	 */
	@Override
	public void beginRecord(EmfRecord item, RenderOptions options)
	{
	}

	@Override
	public void endRecord(EmfRecord item, RenderOptions options)
	{
	}

	@Override
	public void renderRecord(EmfRecord item, RecordHandler chain, RenderOptions options)
	{
		// Drawing is left entirely to the handler chain, so this renderer adds no node of its own
		// for a record.
		chain.handle(item, options);
	}

	@Override
	public Rectangle2 getPathBounds(PathData data, RenderOptions options)
	{
		// Bounds are computed with a freshly built Matrix rather than the options transform. Only
		// the first returned rectangle is used, and an empty array falls back to RectF.EMPTY.
		Matrix trMatrix = new Matrix();
		RectF[] rects = data.computeBounds(trMatrix);
		RectF last = (rects.length == 0) ? RectF.EMPTY : rects[0];
		last = last.normalize();

		// The rectangle is normalized before the comparison, so one that equals EMPTY only after
		// normalizing still yields Rectangle2.EMPTY. Otherwise each float coordinate goes through
		// TypeConverter.toInt32 and is then narrowed to int.
		return RectF.areEqual(last, RectF.EMPTY) ? Rectangle2.EMPTY : new Rectangle2(
				(int)TypeConverter.toInt32(Float.valueOf(last.getX()), 13),
				(int)TypeConverter.toInt32(Float.valueOf(last.getY()), 13),
				(int)TypeConverter.toInt32(Float.valueOf(last.getWidth()), 13),
				(int)TypeConverter.toInt32(Float.valueOf(last.getHeight()), 13));
	}

	@Override
	public void fillRectangle(Brush brush, Rectangle2 region, RenderOptions options)
	{
		ShapeGroup companion = ShapeGroup.fromRect(RectF.fromRectangle(region).normalize());
		// The transform is attached to the node, not applied to the rectangle, so the rectangle's
		// coordinates stay as the record gave them.
		companion.setTransform(RenderMapper.toMatrix(options.getTransform()));
		companion.setFill(RenderMapper.toFill(brush));
		((NodeContainer)options.getOutput()).add(companion);
	}

	@Override
	public CanvasState saveState(RenderOptions options)
	{
		// This renderer keeps no save/restore stack: callers get null here, and restoreState
		// ignores what it is given.
		return null;
	}

	@Override
	public void drawImage(Bitmap item, Rectangle2 region, Rectangle2 destRect,
			ImageAttributes imageAttr, RenderOptions options)
	{
		byte[] data;

		MemoryStream2 stream = new MemoryStream2();
		try
		{
			// The bitmap is encoded with the default encoder into memory. The finally block
			// disposes the stream even if saving throws, and in that case no node is added.
			item.save(stream, Encoder.getDefault());
			data = stream.toArray();
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}

		NodeGroup companion = new NodeGroup();
		// The image is placed at the location and size of region, and carries the encoded bytes.
		companion.addChild(new ImageElement(IntPoint.fromPoint(region.getLocation()).toFloatPoint(), ImageSize.fromSize(region.getSize()).toFloatSize(), data));
		companion.setTransform(RenderMapper.toMatrix(options.getTransform()));
		((NodeContainer)options.getOutput()).add(companion);
	}

	@Override
	public void restoreState(CanvasState stateSave, RenderOptions options)
	{
	}

	@Override
	public PathData getClip(RenderOptions options)
	{
		return null;
	}

	@Override
	public RectF toRectF(Rectangle2 region, RenderOptions options)
	{
		return RectF.fromRectangle(region);
	}
}
