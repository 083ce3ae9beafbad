/*
 * Defines the fill painters a stroke effect uses. The effect chooses a solid colour, gradient, or
 * pattern subclass from the descriptor's fill type. It then passes the descriptor in through
 * applyProperty, or fills a new one through applyStrokeData, and calls finish when writing
 * settings back. The effect's getSource and setSource forward to this painter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.GradientBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public abstract class StrokePainter {
   public abstract void paint(int[] pixels, Rectangle2 bounds, int size, long blendMode, PsdLayer layer);

   public abstract void applyProperty(DescriptorItem item);

   public abstract void applyStrokeData(ObjectBlock block);

   public abstract int getPainterKind();

   public abstract void finish();

   public abstract GradientBase getSource();

   public abstract void setSource(GradientBase source);
}
