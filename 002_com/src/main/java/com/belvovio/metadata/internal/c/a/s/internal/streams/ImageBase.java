/*
 * Base for images that report their own width and height and may carry a ColorPalette and a parent
 * image. Size and the full rectangle are built on demand from the subclass's getWidth and
 * getHeight after a disposal check. The static helpers clip a region to the image bounds and check
 * a pixel buffer against the clipped area. Subclasses react to palette swaps through the two hooks
 * setDataSource calls around the assignment.
 */
package com.belvovio.metadata.internal.c.a.s.internal.streams;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.pixels.ColorPalette;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

import java.awt.Color;

public abstract class ImageBase extends StreamBackedImage {
    private ImageBase parent;
    private boolean enabled;
    private ColorPalette dataSource;

    protected ImageBase() {
        enabled = true;
    }

    protected ImageBase(ColorPalette dataSource) {
        enabled = true;
        this.dataSource = dataSource;
    }

    public IntRect getRectangle() {
        verifyNotDisposed();
        return new IntRect(Point2.getEmpty().copy(), getSize().copy());
    }

    public ImageBase getParent() {
        return parent;
    }

    public abstract int getHeight();

    public ColorPalette getDataSource() {
        return dataSource;
    }

    public void setDataSource(ColorPalette value) {
        // Compares by reference, so assigning the same palette again fires neither hook; the
        // changing hook still sees the old palette in the field, the changed hook runs after the
        // update.
        if (dataSource != value) {
            ColorPalette oldSource = dataSource;
            onDataSourceChanging(oldSource, value);
            dataSource = value;
            onDataSourceChanged(oldSource, value);
        }
    }

    public Size2 getSize() {
        verifyNotDisposed();
        return new Size2(getWidth(), getHeight());
    }

    public abstract int getWidth();

    public boolean hasAlpha() {
        return false;
    }

    public int getBackgroundColor() {
        return Color.WHITE.getRGB();
    }

    public static IntRect intersectWithBounds(IntRect region, int width, int height) {
        // Negative width or height count as their absolute values. Example: a 30x30 region at
        // (-10, -10) against a 20x20 image clips to 20x20 at the origin.
        IntRect result = IntRect.intersect(region.copy(), new IntRect(new Point2(), new Size2(MathHelper.abs(width), MathHelper.abs(height)))).copy();
        if (result.getWidth() > 0 && result.getHeight() > 0) {
            return result;
        } else {
            // Zero-area results, including regions lying wholly outside the image, are rejected.
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        }
    }

    public static IntRect validateRectangle(IntRect region, int[] pixels, int width, int height) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        } else {
            IntRect result = intersectWithBounds(region.copy(), width, height).copy();
            // The buffer may be longer than the clipped area but not shorter; the check uses the
            // clipped size, not the requested one.
            if (pixels.length < result.getWidth() * result.getHeight()) {
                String format = "The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.";
                String parameter = StringHelper.format(format, new Object[]{result.getWidth() * result.getHeight(), pixels.length});
                throw new ArgumentException(parameter);
            } else {
                return result;
            }
        }
    }

    public void setParent(ImageBase value) {
        parent = value;
    }

    protected IntRect getProcessingArea(IntRect region) {
        return intersectWithBounds(region.copy(), getWidth(), getHeight());
    }

    protected void onDataSourceChanged(ColorPalette oldSource, ColorPalette newSource) {
    }

    protected void onDataSourceChanging(ColorPalette oldSource, ColorPalette newSource) {
    }

    @Override
    protected void releaseManagedResources() {
        // Drops the references only; the parent and palette are not disposed here.
        parent = null;
        dataSource = null;
        super.releaseManagedResources();
    }
}
