/*
 * Turns width, height and a pixel array into a BrushImage holding a BitmapFill. It inverts the
 * pixels first when the inherited flipped flag is set and passes on the origin, scale, image and
 * tiled settings from Brush. The constructors only store the given dimensions and data; pixels,
 * width and height are public and are filled by setters or subclasses before createImage runs.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

/**
 * Describes an image used to fill a shape.
 * 
 */
public class TextureBrush extends Brush {
    int depth;
    public int width;
    public int height;
    public byte[] pixels;
    boolean solid;
    private boolean reversed = false;

    @Override
    public com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage createImage() {

        // This local shadows the inherited image field, which is why the fill receives this.image.
        com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage image = new com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage();
        image.setType(5);
        byte[] map = pixels;
        // Without flipped, the fill receives the brush's own pixel array rather than a copy.
        if (flipped) {
            map = invertPixels(pixels);
        }

        com.belvovio.metadata.internal.c.a.cd.internal.font.BitmapFill fill = new com.belvovio.metadata.internal.c.a.cd.internal.font.BitmapFill(width, height, map);
        fill.setOriginX(origin.getX());
        fill.setOriginY(origin.getY());
        fill.setScale(scale);
        fill.setImage(this.image);
        fill.setTiled(tiled);
        image.setBitmapFill(fill);

        return image;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        depth = value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    public byte[] getPixels() {
        return pixels;
    }

    public void setPixels(byte[] value) {
        pixels = value;
    }

    public boolean isSolid() {
        return solid;
    }

    public void setSolid(boolean value) {
        solid = value;
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean value) {
        reversed = value;
    }

    public TextureBrush(int index) {
        super(index);
    }

    public TextureBrush(int index, int depth) {
        super(index);
        this.depth = depth;
    }

    public TextureBrush(int index, int depth, int width, int height) {
        super(index);
        this.depth = depth;
        this.width = width;
        this.height = height;
    }

    public TextureBrush(int index, int depth, int width, int height, byte[] pixels) {
        super(index);
        this.depth = depth;
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    protected final byte[] invertPixels(byte[] pixels) {

        // one entry per bit, flipped between 0 and 1, then packed again
        byte[] data = com.belvovio.metadata.internal.c.a.cd.internal.fontcache.BitRowConverter.unpackRowBits(pixels);
        byte[] map = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // Unpacked entries equal to 1 become 0 and all others become 1; for example, [1, 0, 0,
            // 1] turns into [0, 1, 1, 0].
            map[i] = (data[i] & 0xFF) == 1 ? (byte) 0 : (byte) 1;
        }

        // Repacking is sized by this brush's width and height rather than by the input array's
        // length.
        return com.belvovio.metadata.internal.c.a.cd.internal.fontcache.BitRowConverter.packRowBits(map, width, height);
    }
}
