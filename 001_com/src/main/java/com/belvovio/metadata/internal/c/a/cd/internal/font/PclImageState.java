package com.belvovio.metadata.internal.c.a.cd.internal.font;

import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ColorTable;

/**
 * Alpha defaults to 1 and tiling defaults to on.
 */
public class PclImageState extends StateBase {
    private float alpha = 1;
    private float red = 0;
    private float green = 0;
    private byte[] imageBytes;
    private BrushImage transform;
    private boolean tiled = true;
    private int tileWidth;
    private int tileHeight;
    private ColorTable bitmap;
    private int offsetX;
    private int offsetY;

    /**
     * Gets the alpha.
     */
    public float getAlpha() {
        return alpha;
    }

    /**
     * Sets the alpha.
     */
    public void setAlpha(float value) {
        alpha = value;
    }

    /**
     * Gets the red.
     */
    public float getRed() {
        return red;
    }

    /**
     * Sets the red.
     */
    public void setRed(float value) {
        red = value;
    }

    /**
     * Gets the green.
     */
    public float getGreen() {
        return green;
    }

    /**
     * Sets the green.
     */
    public void setGreen(float value) {
        green = value;
    }

    /**
     * Gets the image bytes.
     */
    public byte[] getImageBytes() {
        return imageBytes;
    }

    /**
     * Sets the image bytes.
     */
    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    /**
     * Gets the transform.
     */
    public BrushImage getTransform() {
        return transform;
    }

    /**
     * Sets the transform.
     */
    public void setTransform(BrushImage transform) {
        this.transform = transform;
    }

    /**
     * Gets a value indicating whether tiled.
     */
    public boolean isTiled() {
        return tiled;
    }

    /**
     * Sets a value indicating whether tiled.
     */
    public void setTiled(boolean tiled) {
        this.tiled = tiled;
    }

    /**
     * Gets the width of the tile.
     */
    public int getTileWidth() {
        return tileWidth;
    }

    /**
     * Sets the width of the tile.
     */
    public void setTileWidth(int value) {
        tileWidth = value;
    }

    /**
     * Gets the height of the tile.
     */
    public final int getTileHeight() {
        return tileHeight;
    }

    /**
     * Sets the height of the tile.
     */
    public final void setTileHeight(int value) {
        tileHeight = value;
    }

    /**
     * Gets the bitmap.
     */
    public final ColorTable getBitmap() {
        return bitmap;
    }

    /**
     * Sets the bitmap.
     */
    public final void setBitmap(ColorTable value) {
        bitmap = value;
    }

    /**
     * Gets the offset x.
     */
    public final int getOffsetX() {
        return offsetX;
    }

    /**
     * Sets the offset x.
     */
    public final void setOffsetX(int value) {
        offsetX = value;
    }

    /**
     * Gets the offset y.
     */
    public final int getOffsetY() {
        return offsetY;
    }

    /**
     * Sets the offset y.
     */
    public final void setOffsetY(int value) {
        offsetY = value;
    }

    /**
     * Clone this instance.
     *
     * @return Clone
     */
    @Override
    public Object copy() {
        return memberwiseClone();
    }

    /**
     * The memberwise clone.
     *
     * @return the memberwise clone
     */
    @Override
    public Object memberwiseClone() {
        PclImageState res = new PclImageState();
        super.copyTo(res);
        res.alpha = this.alpha;
        res.red = this.red;
        res.green = this.green;
        if (this.imageBytes != null) {
            res.imageBytes = new byte[imageBytes.length];
            SystemArray.copy(this.imageBytes, 0, res.imageBytes, 0, imageBytes.length);
        }
        if (this.transform != null)
            res.transform = this.transform;
        res.tiled = this.tiled;
        res.tileWidth = this.tileWidth;
        res.tileHeight = this.tileHeight;
        if (this.bitmap != null)
            res.bitmap = (ColorTable) this.bitmap.copy();
        res.offsetX = this.offsetX;
        res.offsetY = this.offsetY;
        return res;
    }
}
