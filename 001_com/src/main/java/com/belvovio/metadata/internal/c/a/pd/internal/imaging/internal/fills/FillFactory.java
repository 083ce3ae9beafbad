/*
 * Builds a fill layer from a list of resource blocks. The first block that is a solid, gradient or
 * pattern block decides the result, and each of those cases builds the same kind of FillFormat
 * from the node and palette. Only the pattern case also hooks the new fill to the writer's
 * layersChanged event through a small handler, so later layer changes reach the fill's
 * copyPatternSettings.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fills;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.PsdBlockMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.GradientSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.PatternEffect;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.PsdImageWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.FillNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.ShapeChangeArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.WeakOwnerHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;

public final class FillFactory {
    private FillFactory() {
    }

    /**
     * Blocks are checked in array order and the method returns on the first match. An empty array,
     * or one with no solid, gradient or pattern block, yields null and registers nothing.
     */
    public static FillFormat createFill(FillNode fillNode, Palette paletteProvider, ResourceBlock[] resources, PsdImageWriter resourceLoader) {
        for (ResourceBlock block : resources) {
            if (ValueConverter.isInstanceOf(block, PsdBlockMatrix.class)) {
                return FillFormat.create(fillNode, paletteProvider);
            } else if (ValueConverter.isInstanceOf(block, GradientSettings.class)) {
                return FillFormat.create(fillNode, paletteProvider);
            } else if (ValueConverter.isInstanceOf(block, PatternEffect.class)) {
                FillFormat fill = FillFormat.create(fillNode, paletteProvider);

                FillChangeListener listener = new FillChangeListener(fill);
                // The remove call runs before add, so an entry equal to this handler that is
                // already on the event is dropped first rather than doubled.
                resourceLoader.layersChanged.remove(listener);
                resourceLoader.layersChanged.add(listener);
                return fill;
            }
        }
        return null;
    }

    private static final class FillChangeListener extends WeakOwnerHandler<FillFormat, ShapeChangeArgs> {

        public FillChangeListener(FillFormat owner) {
            super(owner);
        }

        @Override
        protected void onOwnerEvent(FillFormat owner, Object sender, ShapeChangeArgs args) {
            // Each layersChanged event is handed to the owning fill. The fill copies name, edges,
            // height and label only when it is a pattern.
            owner.copyPatternSettings(sender, args);
        }
    }
}
