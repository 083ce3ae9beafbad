/*
 * Draws a page tree onto a bitmap. Scale factors and rendering settings come from the options, and
 * the bitmap is resized by those factors. The tree is then drawn into a drawing target wrapped
 * around the bitmap, between beginUpdate and endUpdate.
 */
package com.belvovio.metadata.internal.drawing.render;

import com.belvovio.metadata.internal.common.api.imaging.AxisElement;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.common.api.imaging.ClutBase;
import com.belvovio.metadata.internal.common.api.imaging.SizeF;
import com.belvovio.metadata.internal.common.api.imaging.imageoptions.RenderOptions;
import com.belvovio.metadata.internal.common.api.imaging.internal.pages.PageNode;
import com.belvovio.metadata.internal.common.api.imaging.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.common.api.imaging.internal.geometry.PointF;
import com.belvovio.metadata.internal.common.api.imaging.internal.utils.ObjectConverter;

public final class PageRenderer
{
    public static void drawPage( PageNode treeRoot, Bitmap bitmap, RenderOptions options )
    {
        ClutBase preferredClut = ClutBase.create();
        float scaleX = 1;
        float scaleY = 1;
        int textRendering = 4;
        int smoothingMode = 0;

        // With null options the scale stays 1 on both axes and the default rendering settings are
        // kept.
        if( options != null )
        {
            // An explicit scale wins; otherwise the page size is divided by the bitmap size, so a
            // page width of 800 on a 400-wide bitmap gives 2.
            if( options.getScaleX() > 0 )
            {
                scaleX = options.getScaleX();
            }
            else if( options.getPageWidth() > 0 )
            {
                scaleX = options.getPageWidth() / bitmap.getWidth();
            }

            if( options.getScaleY() > 0 )
            {
                scaleY = options.getScaleY();
            }
            else if( options.getPageHeight() > 0 )
            {
                scaleY = options.getPageHeight() / bitmap.getHeight();
            }

            options.getColorMap().apply( preferredClut );
            textRendering = options.getTextRenderingHint();
            smoothingMode = options.getSmoothingMode();
        }

        GraphicsRenderer renderer = new GraphicsRenderer();

        // Resizing happens before the target is built, so the target wraps the bitmap at its new
        // size.
        rescale( bitmap, scaleX, scaleY );
        AxisElement target = new AxisElement( bitmap );
        target.setTextRenderingHint( textRendering );
        target.setSmoothingMode( smoothingMode );
        target.setInterpolationMode( 7 );
        target.setCompositingQuality( 4 );
        target.beginUpdate();

        try
        {
            target.applyClut( preferredClut );

            PointF pageSize = treeRoot.getSize();
            // The drawing area is the tree's own size times the same scale factors used for the
            // bitmap.
            renderer.computeFitScale( treeRoot, new SizeF( pageSize.getWidth(), pageSize.getHeight() ), target, 0, 0, treeRoot.getWidth() * scaleX, treeRoot.getHeight() * scaleY );
        }
        finally
        {
            // endUpdate runs in finally, so the update is closed even if applying the palette or
            // rendering throws.
            target.endUpdate();
        }
    }

    private static void rescale( Bitmap bitmap, float scaleX, float scaleY )
    {
        // A scale of exactly 1 on both axes skips the resize. Otherwise, for example, a 200 by 100
        // bitmap at 1.5 and 2 becomes 300 by 200.
        if( scaleX == 1 && scaleY == 1 )
        {
            return;
        }

        int width = ObjectConverter.doubleToInt( MathHelper.round( bitmap.getWidth() * scaleX ) );
        int height = ObjectConverter.doubleToInt( MathHelper.round( bitmap.getHeight() * scaleY ) );

        bitmap.resize( width, height );
    }
}
