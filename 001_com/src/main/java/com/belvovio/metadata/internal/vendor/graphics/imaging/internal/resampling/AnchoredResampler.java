/*
 * Crops a targetWidth by targetHeight window out of the source without scaling, placing the window
 * by the resize type. Source pixels arrive in chunks through repeated process calls. A cursor
 * walks the window, either in full-width bands or in the rest of one row, and each tile buffer
 * collects the part of the current chunk it covers. A tile goes to the loader, in window-relative
 * coordinates, once every part of it inside the source has arrived. The chunks must come in an
 * order that lets the cursor advance, and the last chunk reaches the source's bottom-right corner.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.resampling;

import com.belvovio.metadata.internal.c.a.cd.IPartialArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.ResizeType;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.buffers.BitOrFunction;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.buffers.TileBuffer;

class AnchoredResampler extends PixelFilter {
    /**
     * Source-space window that is copied out; its offset can be negative when the target is larger
     * than the source, so part of it may lie outside the source.
     */
    private Rectangle anchorRect = new Rectangle();
    /**
     * Buffer for the tile being assembled; set to null once the whole window has been sent, after
     * which process does nothing.
     */
    private TileBuffer tileBuffer;
    /**
     * Tile being filled, in source coordinates; when it is empty, the next tile is laid out from
     * the cursor.
     */
    private Rectangle currentTile = new Rectangle();
    /**
     * Same tile shifted so the window's top-left corner is the origin; this is what the loader
     * receives.
     */
    private Rectangle tileInAnchor = new Rectangle();
    /**
     * Source position where the next tile starts; it moves right inside the window and wraps to
     * the window's left edge on the next row.
     */
    private int cursorX;
    private int cursorY;

    public AnchoredResampler(ResizeType resizeType, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, IPartialArgb32PixelLoader loader) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, loader);
        // The first buffer covers the whole target, so a tile starting at the window's left edge
        // can take every row in one band.
        this.tileBuffer = BitOrFunction.create(new Rectangle(0, 0, getTargetWidth(), getTargetHeight()));
        switch (resizeType) {
            case LeftBottomToLeftBottom:
                this.anchorRect = new Rectangle(0, getSourceHeight() - getTargetHeight(), getTargetWidth(), getTargetHeight());
                break;
            case LeftTopToLeftTop:
                this.anchorRect = new Rectangle(0, 0, getTargetWidth(), getTargetHeight());
                break;
            case RightBottomToRightBottom:
                this.anchorRect = new Rectangle(getSourceWidth() - getTargetWidth(), getSourceHeight() - getTargetHeight(), getTargetWidth(), getTargetHeight());
                break;
            case CenterToCenter:
                // Example: source 100x80 and target 40x20 give a window at (30,30) of size 40x20;
                // with an odd difference, integer division drops the half pixel.
                this.anchorRect = new Rectangle((getSourceWidth() - getTargetWidth()) / 2, (getSourceHeight() - getTargetHeight()) / 2, getTargetWidth(), getTargetHeight());
                break;
            case RightTopToRightTop:
                this.anchorRect = new Rectangle(getSourceWidth() - getTargetWidth(), 0, getTargetWidth(), getTargetHeight());
                break;
            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }
        this.cursorX = this.anchorRect.getLeft();
        this.cursorY = this.anchorRect.getTop();
    }

    @Override
    public void process(Rectangle rectangle, int[] pixels, Point start, Point end) {
        if (this.tileBuffer != null) {
            boolean continueProcess;
            do {
                continueProcess = false;
                if (this.currentTile.isEmpty()) {
                    Rectangle tileRect;
                    int right = this.cursorX + this.tileBuffer.getBounds().getWidth();
                    // A tile starting at the window's left edge whose buffer spans the full window
                    // width becomes a multi-row band, cut at the window's bottom; otherwise it is
                    // the rest of the current row, one pixel high. In the example above, the first
                    // tile is (30,30,40,20).
                    if (this.cursorX == this.anchorRect.getLeft() && right == this.anchorRect.getRight()) {
                        int bottom = this.cursorY + this.tileBuffer.getBounds().getHeight();
                        if (bottom > this.anchorRect.getBottom()) {
                            bottom = this.anchorRect.getBottom();
                        }
                        tileRect = new Rectangle(this.cursorX, this.cursorY, this.tileBuffer.getBounds().getWidth(), bottom - this.cursorY);
                    } else {
                        if (right > this.anchorRect.getRight()) {
                            right = this.anchorRect.getRight();
                        }
                        tileRect = new Rectangle(this.cursorX, this.cursorY, right - this.cursorX, 1);
                    }
                    this.currentTile = tileRect;
                    this.tileInAnchor = new Rectangle(this.currentTile.getLeft() - this.anchorRect.getLeft(), this.currentTile.getTop() - this.anchorRect.getTop(), this.currentTile.getWidth(), this.currentTile.getHeight());
                }
                // Copy the part of the tile that this call's rectangle covers; source pixels come
                // in rows of the rectangle's width, while the buffer is packed in rows of the
                // tile's width.
                Rectangle intersectRect = Rectangle.intersect(rectangle.Clone(), this.currentTile.Clone()).Clone();
                if (intersectRect.getWidth() > 0 && intersectRect.getHeight() > 0) {
                    Point offset = intersectRect.getLocation().Clone();
                    int offsetX = offset.getX() - rectangle.getLeft();
                    int offsetY = offset.getY() - rectangle.getTop();
                    intersectRect.offset(-this.currentTile.getLeft(), -this.currentTile.getTop());
                    int[] clr = this.tileBuffer.getPixels();
                    for (int tileY = intersectRect.getTop(); tileY < intersectRect.getBottom(); tileY++) {
                        int index = offsetX + (offsetY + tileY - intersectRect.getTop()) * rectangle.getWidth();
                        for (int tileX = intersectRect.getLeft(); tileX < intersectRect.getRight(); tileX++) {
                            int index2 = (this.tileInAnchor.getWidth() * tileY) + tileX;
                            clr[index2] = pixels[index++];
                        }
                    }
                }
                // The tile is complete when the call reaches the right and bottom edges of its
                // part inside the source; a tile wholly outside the source has an empty part and
                // is sent at once, with nothing copied into it.
                Rectangle.intersect(new Rectangle(0, 0, getSourceWidth(), getSourceHeight()), this.currentTile.Clone()).CloneTo(intersectRect);
                if (intersectRect.getWidth() == 0 || intersectRect.getHeight() == 0 || intersectRect.getRight() <= rectangle.getRight() && intersectRect.getBottom() <= rectangle.getBottom()) {
                    getLoader().process(this.tileInAnchor.Clone(), this.tileBuffer.getPixels(), this.tileInAnchor.getLocation().Clone(), new Point(this.tileInAnchor.getRight(), this.tileInAnchor.getBottom()));
                    // Move past the sent tile; reaching the window's right edge wraps the cursor
                    // to the row below the tile.
                    this.cursorX += this.currentTile.getWidth();
                    if (this.cursorX == this.anchorRect.getRight()) {
                        this.cursorY += this.currentTile.getHeight();
                        this.cursorX = this.anchorRect.getLeft();
                    }
                    Rectangle.getEmpty().CloneTo(this.currentTile);
                    // Size the next buffer: a row start gets the full width and all remaining
                    // rows, a mid-row start gets the rest of that row.
                    Rectangle rectangle2 = new Rectangle();
                    if (this.cursorX == this.anchorRect.getLeft()) {
                        rectangle2 = new Rectangle(0, 0, this.anchorRect.getWidth(), this.anchorRect.getBottom() - this.cursorY);
                    } else {
                        rectangle2 = new Rectangle(0, 0, this.anchorRect.getRight() - this.cursorX, 1);
                    }
                    // No rows or columns are left, so the window is done.
                    if (rectangle2.getWidth() <= 0 || rectangle2.getHeight() <= 0) {
                        this.tileBuffer = null;
                    } else {
                        this.tileBuffer = BitOrFunction.create(rectangle2.Clone());
                        // Keep going in this call only while the new cursor still lies inside the
                        // delivered rectangle, or when this chunk reaches the source's
                        // bottom-right corner, so tiles outside the source still get sent.
                        if ((this.cursorY < rectangle.getBottom() && this.cursorX < rectangle.getRight()) || (rectangle.getBottom() == getSourceHeight() && rectangle.getRight() == getSourceWidth())) {
                            continueProcess = true;
                        }
                    }
                } else {
                    // The tile still needs pixels from a later call, so it and its partly filled
                    // buffer are kept.
                    return;
                }
            } while (continueProcess);
        }
    }
}
