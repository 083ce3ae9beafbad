/*
 * Draws a layer's effects onto a pixel buffer when both of the layer's opacities are non-zero. The
 * request rectangle is first shifted by the stored offset. The last LayerEffects block in the
 * layer's resources is then checked for an enabled master switch, and the layer pixels are merged
 * with the incoming ones. The complete effects run in reverse order, and the layer mask is applied
 * to the result. Only the part of the result that overlaps the shifted rectangle is blended back,
 * using the layer's stamp and opacity.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerEffects;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.ImageDecoderState;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.BooleanBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelUtils;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelResult;

public class LayerEffectRenderer implements PixelProcessor
{
	private final PsdLayer layer;
	private final Rectangle2 offset = new Rectangle2();

	public LayerEffectRenderer(PsdLayer layer, Rectangle2 offset)
	{
		this.layer = layer;
        offset.CloneTo(this.offset);
	}

	@Override
	public final void process(Rectangle2 rectangle, int[] pixels, Point2 p1, Point2 p2)
	{
		// The & 255 reads each opacity as an unsigned 0–255 value, so a byte of -1 counts as 255.
		// Nothing is drawn if either opacity is 0.
		if ((layer.getEffectiveOpacity() & 255) > 0 && (layer.getOpacity() & 255) > 0)
			renderWithOffset(pixels, rectangle, p1, p2, layer);
	}

	// The last matching block wins.
	private static LayerEffects findEffectsContainer(ResourceBlock[] resources)
	{
		LayerEffects block = null;
		if (resources != null)
		{
			for (ResourceBlock r : resources)
			{
				LayerEffects novusBlock = ValueConverter.tryCast(r, LayerEffects.class);
				if (novusBlock != null)
					block = novusBlock;
			}
		}
		return block;
	}

	private static boolean hasMasterFxSwitch(LayerEffects effects)
	{
		boolean masterFxSwitch = false;
		if (effects != null)
		{
			DescriptorItem descriptor = effects.findDescriptor("masterFXSwitch");
			if (descriptor != null)
			{
				// The switch is on only when the descriptor's flag and the container's enabled
				// state are both true. A null container or a missing descriptor gives false.
				masterFxSwitch = ((BooleanBlock)descriptor).getFlag();
				masterFxSwitch = effects.getEnabled() && masterFxSwitch;
			}
		}
		return masterFxSwitch;
	}

	private void renderWithOffset(int[] pixels, Rectangle2 boundary, Point2 p1, Point2 p2, PsdLayer layer)
	{
		// Only left and top are shifted. For example, a boundary of (10, 20, 100×50) with an
		// offset of (5, 3) becomes (15, 23, 100×50), and the offset's own width and height are
		// ignored.
		Rectangle2 shifted = new Rectangle2(boundary.getLeft() + offset.getLeft(), boundary.getTop() + offset.getTop(), boundary.getWidth(), boundary.getHeight());
		PixelResult<int[], Rectangle2> result = applyEffects(pixels, shifted, p1, p2, layer);
		if (result != null)
		{
			// The effect result can have other bounds than the request. Only its overlap with the
			// shifted rectangle is cut out and blended.
			Rectangle2 intersection = Rectangle2.intersect(result.getBounds(), shifted);

			int[] resultPixels = PixelUtils.cutArea(result.getPixels(), result.getBounds(), intersection);
			PixelUtils.blendPixels(pixels, shifted, resultPixels, intersection, layer.getStamp(), layer.getOpacity());
		}
	}

	private PixelResult<int[], Rectangle2> applyEffects(int[] pixels, Rectangle2 boundary, Point2 p1, Point2 p2, PsdLayer layer)
	{
		LayerEffects layerEffects = findEffectsContainer(this.layer.getResources());
		if (hasMasterFxSwitch(layerEffects))
		{
			// The loop below indexes output by pixels.length, so the loaded array must have at
			// least as many entries as pixels.
			int[] output = PixelUtils.loadPixels(boundary, layer);
			// Take the incoming pixels wherever the loaded layer pixel is non-zero.
			for (int i = 0; i < pixels.length; i++)
			{
				if (output[i] != 0)
					output[i] = pixels[i];
			}
			// The layer is attached to the container before the chain runs, because each effect is
			// passed that container.
			layerEffects.attachContext(layer);
			PixelResult<int[], Rectangle2> result = runEffectChain(output, layerEffects, boundary.Clone(), p1.Clone(), p2.Clone(), layer);
			PixelUtils.applyMaskFrom(result.getBounds(), this.layer.getMask(), result.getPixels());
			return result;
		}
		return null;
	}

	// Effects are applied from the last one to the first.
	private static PixelResult<int[], Rectangle2> runEffectChain(int[] pixels, LayerEffects block, Rectangle2 boundary, Point2 p1, Point2 p2, PsdLayer layer)
	{
		// With three resources, the loop visits indexes 2, 1 and 0. An effect is skipped if it is
		// not complete, and a null output keeps the previous result for the next effect.
		int lastIndex = block.getResources().size();
		PixelResult<int[], Rectangle2> result = new PixelResult<int[], Rectangle2>(pixels, boundary.Clone());
		for (int i = lastIndex - 1; i >= 0; i--)
		{
			ImageDecoderState effect = (ImageDecoderState)block.getResources().get_Item(i);
			if (effect.isComplete())
			{
				PixelResult<int[], Rectangle2> output = effect.decodeRow(result.getPixels(), block, result.getBounds().Clone(), p1.Clone(), p2.Clone(), layer);
				if (output != null)
					result = output;
			}
		}
		return result;
	}
}
