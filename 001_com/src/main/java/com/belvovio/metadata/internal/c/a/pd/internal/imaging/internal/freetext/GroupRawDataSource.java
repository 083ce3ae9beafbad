/*
 * Supplies a layer group's pixels by compositing its child layers when a load is requested. Both
 * load methods first move the requested rectangle by the group's bounding-box origin. They then
 * take the container image's lock, fetch the children from the owning group and run a
 * LayerCompositeLoader over the rectangle through DrawingUtils.processRectangle. The raw path also
 * stores the caller's settings and passes the container's two overlays. After each load, every
 * child that is an ImageSourceLayer has its image source closed and cleared, so child sources last
 * for one call only.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compositing.layers.LayerCompositeLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.progress.ProgressToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.PsdImage;
import com.belvovio.metadata.internal.imaging.internal.raster.ProgressHandlerHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;

public class GroupRawDataSource implements DataLoader {
    /**
     * Starts as a default RawDataSettings2 and is replaced by the settings of the latest
     * loadRawData call; getRawDataSettings returns whichever is current.
     */
    private RawDataSettings2 rawSettings;
    private final LayerGroup owner;

    public GroupRawDataSource(LayerGroup group) {
        this.rawSettings = new RawDataSettings2();
        this.owner = group;
    }

    @Override
    public final boolean isRawDataAvailable() {
        // Needs a header whose color mode is 4; a null header gives false instead of throwing.
        return this.owner.getHeader() != null && this.owner.getHeader().getColorMode() == 4;
    }

    @Override
    public final RawDataSettings2 getRawDataSettings() {
        return this.rawSettings;
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor processor) {
        // The caller's rectangle is changed in place. For example, a request at (10, 5) on a group
        // whose bounds start at (30, -4) becomes (40, 5), and the caller keeps that shifted
        // location afterwards.
        rectangle.setLocation(this.offsetPoint(rectangle.getLocation().Clone()).Clone());
        PsdImage container = (PsdImage)this.owner.getContainer();
        // The lock is held across child retrieval, compositing and source cleanup, so both load
        // methods on one image run these steps one at a time.
        synchronized(container.getLockObject()) {
            PsdLayer[] subLayers = this.owner.resizeChannels();

            try {
                // The progress wrapper is sized by the number of child layers.
                ProgressToken taskToken = ProgressHandlerHolder.createWrapper(subLayers.length, container.getProgressEventHandler());
                LayerCompositeLoader loader = new LayerCompositeLoader(subLayers, rectangle.Clone(), this.owner.getHeader(), processor, taskToken);

                try {
                    loader.setLoadOptions(this.owner.getLoadOptions());
                    DrawingUtils.processRectangle(rectangle.Clone(), loader);
                } finally {
                    // The loader is closed in its own finally block, so it is released even if
                    // processing throws, and before the child sources are cleared.
                    loader.close();
                }
            } finally {
                PsdLayer[] layersToRelease = subLayers;
                int count = subLayers.length;

                // Runs even when loading fails. Children that are not ImageSourceLayer, or that
                // have no source, are skipped, and nulling the reference keeps a later call from
                // reaching a closed source.
                for(int index = 0; index < count; ++index) {
                    PsdLayer layer = layersToRelease[index];
                    ImageSourceLayer rl = (ImageSourceLayer)ValueConverter.tryCast(layer, ImageSourceLayer.class);
                    if (rl != null && rl.getImageSource() != null) {
                        rl.getImageSource().close();
                        rl.setImageSource((ImageSource)null);
                    }
                }

            }

        }
    }

    @Override
    public final void loadRawData(Rectangle2 rectangle, RawDataSettings2 settings, BytePixelProcessor processor) {
        rectangle.setLocation(this.offsetPoint(rectangle.getLocation().Clone()).Clone());
        PsdImage container = (PsdImage)this.owner.getContainer();
        // Stored before loading, so getRawDataSettings reports this request even if the load then
        // throws.
        this.rawSettings = settings;
        // resizeChannels builds a new child array on every call; it is called once here.
        synchronized(container.getLockObject()) {
            PsdLayer[] subLayers = this.owner.resizeChannels();

            try {
                ProgressToken taskToken = ProgressHandlerHolder.createWrapper(subLayers.length, container.getProgressEventHandler());
                // Unlike the ARGB path, this loader also gets the raw settings and the container's
                // secondary and primary overlays.
                LayerCompositeLoader loader = new LayerCompositeLoader(subLayers, rectangle.Clone(), this.owner.getHeader(), processor, settings, container.getSecondaryOverlay(), container.getPrimaryOverlay(), taskToken);

                try {
                    loader.setLoadOptions(this.owner.getLoadOptions());
                    DrawingUtils.processRectangle(rectangle.Clone(), loader);
                } finally {
                    loader.close();
                }
            } finally {
                for(int index = 0; index < subLayers.length; ++index) {
                    ImageSourceLayer rl = (ImageSourceLayer)ValueConverter.tryCast(subLayers[index], ImageSourceLayer.class);
                    if (rl != null && rl.getImageSource() != null) {
                        rl.getImageSource().close();
                        rl.setImageSource((ImageSource)null);
                    }
                }
            }
        }

    }

    /**
     * Only positive origin components are added, and a negative origin counts as zero, so a point
     * never moves up or left. The group bounds are recomputed from the children on every call.
     */
    private Point2 offsetPoint(Point2 point) {
        Rectangle2 r = this.owner.getTimestampResource().Clone();
        int deltaX = Math.max(r.getX(), 0);
        int deltaY = Math.max(r.getY(), 0);
        point = new Point2(point.getX() + deltaX, point.getY() + deltaY);
        return point;
    }
}
