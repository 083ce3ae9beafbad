/*
 * Holds the geometry and display values of one layer: name, channel indices, bounds, canvas size,
 * padding, scale, resolution and an opacity that can be changed. Bounds and canvas pass through
 * copy() or copyTo on the way in and out, while the channel index array is stored and returned as
 * the same reference.
 */
package com.belvovio.metadata.internal.imaging.internal.pixelformat;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.imaging.Rectangle2;
import com.belvovio.metadata.internal.imaging.SizeF;
import com.belvovio.metadata.internal.imaging.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.imaging.internal.runtime.ObjectConverter;

public class LayerInfo {
    private final int[] channelIndices;
    private final Rectangle2 bounds;
    private final String name;
    private final double padding;
    private final SizeF canvas = new SizeF();
    private final double scale;
    private final Point2 tempRect = new Point2();
    private double opacity;
    private final double resolution;

    public LayerInfo(String name, int[] channelIndices, Rectangle2 bounds, double padding, double opacity, double scale, SizeF canvasSource, double resolution) {
        this.name = name;
        this.channelIndices = channelIndices;
        this.bounds = bounds.copy();
        this.padding = padding;
        this.opacity = opacity;
        canvasSource.copyTo(this.canvas);
        this.scale = scale;
        this.resolution = resolution;
    }

    public final int[] getChannelIndices() {
        return this.channelIndices;
    }

    public final Rectangle2 getBounds() {
        return this.bounds.copy();
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Rounds up the gap between the canvas width and the bounds width, plus any positive padding;
     * negative padding is ignored. For example, canvas 100.5, bounds 80 and padding 2 give
     * ceiling(22.5) = 23.
     */
    public final int getPixelWidth() {
        return ObjectConverter.doubleToInt(MathHelper.ceiling(MathHelper.subtract(this.getCanvas().getWidth(), (float) this.getBounds().getWidth()) + (this.padding > 0.0D ? this.padding : 0D)));
    }

    /**
     * Uses the same padding rule as getPixelWidth, but neither subtracts the bounds nor rounds.
     */
    public final double getTotalWidth() {
        return this.getCanvas().getWidth() + (this.padding > 0.0D ? this.padding : 0.0D);
    }

    public final double getPadding() {
        return this.padding;
    }

    public final double getOpacity() {
        return this.opacity;
    }

    public final void setOpacity(double value) {
        this.opacity = value;
    }

    public final SizeF getCanvas() {
        return this.canvas.copy();
    }

    public final double getResolution() {
        return this.resolution;
    }
}
