/*
 * Crops or pads image data to a target size without scaling. It places a target-sized window over
 * the source at a corner or the center and forwards the pixels inside that window to the sink.
 * Source pixels arrive in rectangles over repeated write calls. Each call copies the part that
 * overlaps the current tile into the tile iterator's buffer, and a tile goes to the sink only once
 * the incoming rectangle reaches past the tile's in-source right and bottom edges. The cursor, the
 * current tile and the iterator persist between calls, so one tile can be filled across several
 * writes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry2;

import com.belvovio.metadata.internal.external.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.external.imaging.core.internal.pixels.PixelSink;

class AlignedResizer extends Resizer {
    /**
     * Replaced by a smaller iterator after each flushed tile, and set to null once the window is
     * exhausted; after that, write does nothing.
     */
    private TileIterator tileIterator;
    /**
     * Target-sized window in source coordinates; its origin is negative when the target is larger
     * than the source.
     */
    private Rectangle2 alignedRect = new Rectangle2();
    /**
     * Tile being filled, in source coordinates; when it is empty, the next pass builds a new one
     * at the cursor.
     */
    private Rectangle2 currentTile = new Rectangle2();
    /**
     * The current tile shifted by the window origin, i.e. the same tile in target coordinates; it
     * gives the buffer stride and the rectangle sent to the sink.
     */
    private Rectangle2 tileRelative = new Rectangle2();
    /**
     * Source-coordinate top-left of the next tile; it walks the window row by row.
     */
    private int cursorX;
    private int cursorY;

    public AlignedResizer(int resizeType, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, PixelSink sink) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, sink);
        this.tileIterator = ColorUtils.createTileIterator(new Rectangle2(0, 0, getTargetWidth(), getTargetHeight()));
        switch (resizeType) {
            case ResizeType2.LEFT_TOP_TO_LEFT_TOP:
                this.alignedRect = new Rectangle2(0, 0, getTargetWidth(), getTargetHeight());
                break;
            case ResizeType2.RIGHT_TOP_TO_RIGHT_TOP:
                this.alignedRect = new Rectangle2(getSourceWidth() - getTargetWidth(), 0, getTargetWidth(), getTargetHeight());
                break;
            case ResizeType2.RIGHT_BOTTOM_TO_RIGHT_BOTTOM:
                this.alignedRect = new Rectangle2(getSourceWidth() - getTargetWidth(), getSourceHeight() - getTargetHeight(), getTargetWidth(), getTargetHeight());
                break;
            case ResizeType2.LEFT_BOTTOM_TO_LEFT_BOTTOM:
                this.alignedRect = new Rectangle2(0, getSourceHeight() - getTargetHeight(), getTargetWidth(), getTargetHeight());
                break;
            case ResizeType2.CENTER_TO_CENTER:
                // Example: source 100x80 and target 60x40 give a window at (20, 20); odd
                // differences are halved toward zero.
                this.alignedRect = new Rectangle2((getSourceWidth() - getTargetWidth()) / 2, (getSourceHeight() - getTargetHeight()) / 2, getTargetWidth(), getTargetHeight());
                break;
            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }
        this.cursorX = this.alignedRect.getLeft();
        this.cursorY = this.alignedRect.getTop();
    }

    @Override
    public void write(Rectangle2 rect, int[] pixels, ImageBounds source, ImageBounds target) {
        if (tileIterator != null) {
            do {
                boolean repeat = false;
                // At the window's left edge, with an iterator that spans the full window width,
                // the tile is a multi-row band; otherwise it is a one-row strip clipped to the
                // window's right edge.
                if (currentTile.isEmpty()) {
                    int tx = cursorX + tileIterator.getRect().getWidth();
                    if (cursorX == alignedRect.getLeft() && tx == alignedRect.getRight()) {
                        int ty = cursorY + tileIterator.getRect().getHeight();
                        // Keeps the band inside the window; e.g. cursorY 30, iterator height 16
                        // and bottom 40 give a 10-row band.
                        if (ty > alignedRect.getBottom()) {
                            ty = alignedRect.getBottom();
                        }
                        currentTile = new Rectangle2(cursorX, cursorY, tileIterator.getRect().getWidth(), ty - cursorY);
                    } else {
                        if (tx > alignedRect.getRight()) {
                            tx = alignedRect.getRight();
                        }
                        currentTile = new Rectangle2(cursorX, cursorY, tx - cursorX, 1);
                    }
                    tileRelative = new Rectangle2(currentTile.getLeft() - alignedRect.getLeft(), currentTile.getTop() - alignedRect.getTop(), currentTile.getWidth(), currentTile.getHeight());
                }

                Rectangle2 intersection = Rectangle2.intersect(rect, currentTile);
                if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
                    ImageBounds offset = intersection.getLocation();
                    // ox and oy locate the overlap inside the incoming pixel array, whose stride
                    // is the rectangle's width.
                    int ox = offset.getX() - rect.getLeft();
                    int oy = offset.getY() - rect.getTop();

                    // Moves the overlap into tile-local coordinates so it indexes the buffer,
                    // whose stride is the tile width.
                    intersection.offset(-currentTile.getLeft(), -currentTile.getTop());

                    int[] buffer = tileIterator.getBuffer();
                    for (int y = intersection.getTop(); y < intersection.getBottom(); y++) {
                        int pixelIndex = ox + ((oy + y - intersection.getTop()) * rect.getWidth());
                        for (int x = intersection.getLeft(); x < intersection.getRight(); x++) {
                            int pixel = pixels[pixelIndex++];
                            buffer[x + (y * tileRelative.getWidth())] = pixel;
                        }
                    }
                }

                // Part of the tile that lies inside the source; the rest of the tile can never
                // receive pixels.
                Rectangle2 safeZone = Rectangle2.intersect(new Rectangle2(0, 0, getSourceWidth(), getSourceHeight()), currentTile.copy());
                safeZone.copyTo(intersection);
                // The tile is done when it has no source pixels at all, or when the incoming
                // rectangle reaches to or past the right and bottom of its in-source part.
                if (intersection.getWidth() == 0 || intersection.getHeight() == 0
                        || intersection.getRight() <= rect.getRight() && intersection.getBottom() <= rect.getBottom()) {
                    getSink().write(tileRelative.copy(), tileIterator.getBuffer(), tileRelative.getLocation().getSize(), new ImageBounds(tileRelative.getRight(), tileRelative.getBottom()));
                    // On reaching the window's right edge, the cursor wraps to the left edge and
                    // moves down by the finished tile's height.
                    cursorX += currentTile.getWidth();
                    if (cursorX == alignedRect.getRight()) {
                        cursorY += currentTile.getHeight();
                        cursorX = alignedRect.getLeft();
                    }
                    Rectangle2.getEmpty().copyTo(currentTile);

                    Rectangle2 tileRect = new Rectangle2();
                    // The next iterator covers what remains: the full-width rest of the window at
                    // a row start, otherwise the rest of the current row as a single line.
                    if (cursorX == alignedRect.getLeft()) {
                        tileRect = new Rectangle2(0, 0, alignedRect.getWidth(), alignedRect.getBottom() - cursorY);
                    } else {
                        tileRect = new Rectangle2(0, 0, alignedRect.getRight() - cursorX, 1);
                    }
                    if (tileRect.getWidth() > 0 && tileRect.getHeight() > 0) {
                        tileIterator = ColorUtils.createTileIterator(tileRect.copy());
                        // The loop keeps going while the cursor is still inside the incoming
                        // rectangle, or when that rectangle ends at the source's bottom-right
                        // corner, so the last write drains every remaining tile, including tiles
                        // outside the source.
                        if ((cursorY < rect.getBottom() && cursorX < rect.getRight()) || (rect.getBottom() == getSourceHeight() && rect.getRight() == getSourceWidth())) {
                            repeat = true;
                        }
                    } else {
                        // Nothing is left to tile, so later writes skip the loop entirely.
                        tileIterator = null;
                    }
                }
                if (!repeat) {
                    break;
                }
            } while (true);
        }
    }
}
