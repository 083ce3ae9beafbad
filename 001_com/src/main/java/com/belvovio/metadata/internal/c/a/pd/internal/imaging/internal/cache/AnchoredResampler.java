/*
 * Crops instead of scaling: it keeps a target-sized rectangle of the source, placed at a corner or
 * at the centre, and forwards that rectangle to the parent destination in pieces. Source pixels
 * can arrive over any number of resample calls. Each call copies into the pending piece whatever
 * part of the incoming rectangle overlaps it. A piece is either a band of whole anchor rows or
 * part of one row, and the cursor fields record where the next piece starts. Pieces go out left to
 * right and top to bottom; after the last one the buffer is dropped, so later calls do nothing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelDestination;

class AnchoredResampler extends Resampler {
    /**
     * Area of the source that is kept, in source coordinates; its size always equals the target
     * size.
     */
    private Rectangle2 anchorRectangle;
    /**
     * Scratch buffer for the pending piece. Its rectangle limits the piece size, and null means
     * the whole anchor area has been sent.
     */
    private TileIterator tileIterator;
    /**
     * Pending piece in source coordinates; when it is empty, the next pass builds a new piece at
     * the cursor.
     */
    private Rectangle2 currentTile;
    /**
     * The pending piece relative to the anchor's top-left corner; its width is the buffer's row
     * stride, and the parent receives this rectangle.
     */
    private Rectangle2 tileOffset;
    /**
     * Source position of the next piece; it moves right by each piece's width and wraps to the
     * anchor's left edge on the next row.
     */
    private int cursorX;
    private int cursorY;

    public AnchoredResampler(int resizeType, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, PixelDestination destination) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, destination);
        this.anchorRectangle = new Rectangle2();
        this.currentTile = new Rectangle2();
        this.tileOffset = new Rectangle2();
        this.tileIterator = ColorUtils.allocatePixelBuffer(new Rectangle2(0, 0, this.getTargetWidth(), this.getTargetHeight()));
        // With a 100 x 80 source and a 40 x 30 target: type 1 anchors at (0,0), 2 at (60,0), 3 at
        // (60,50) and 4 at (0,50). Any other value than 1 to 5 throws.
        switch (resizeType) {
            case 1:
                this.anchorRectangle = new Rectangle2(0, 0, this.getTargetWidth(), this.getTargetHeight());
                break;
            case 2:
                this.anchorRectangle = new Rectangle2(this.getSourceWidth() - this.getTargetWidth(), 0, this.getTargetWidth(), this.getTargetHeight());
                break;
            case 3:
                this.anchorRectangle = new Rectangle2(this.getSourceWidth() - this.getTargetWidth(), this.getSourceHeight() - this.getTargetHeight(), this.getTargetWidth(), this.getTargetHeight());
                break;
            case 4:
                this.anchorRectangle = new Rectangle2(0, this.getSourceHeight() - this.getTargetHeight(), this.getTargetWidth(), this.getTargetHeight());
                break;
            case 5:
                // Integer division rounds the centring offset down: 100 x 80 to 40 x 30 gives
                // (30,25), and a 101-wide source still gives left 30.
                this.anchorRectangle = new Rectangle2((this.getSourceWidth() - this.getTargetWidth()) / 2, (this.getSourceHeight() - this.getTargetHeight()) / 2, this.getTargetWidth(), this.getTargetHeight());
                break;
            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }

        this.cursorX = this.anchorRectangle.getLeft();
        this.cursorY = this.anchorRectangle.getTop();
    }

    // Copies incoming source pixels into the current tile of the anchored area and
    // passes each completed tile on to the destination.
    @Override
    public void resample(Rectangle2 sourceRectangle, int[] sourcePixels, Point2 destinationPoint, Point2 dimensions) {
        // Once every piece has been sent the buffer is null, and incoming pixels are ignored.
        if (this.tileIterator != null) {
            boolean processed;
            do {
                processed = false;
                Rectangle2 currentTile;
                // A new piece is built only when none is pending, so a piece partly filled by
                // earlier calls keeps collecting pixels.
                if (this.currentTile.isEmpty()) {
                    int tileShift = this.cursorX + this.tileIterator.getRectangle().getWidth();
                    int tileBottom;
                    // When the buffer spans the anchor's full width from its left edge, the piece
                    // takes as many whole rows as the buffer holds, cut at the anchor bottom.
                    // Example: buffer height 30, cursorY 40 and anchor bottom 55 give rows 40 to
                    // 54.
                    if (this.cursorX == this.anchorRectangle.getLeft() && tileShift == this.anchorRectangle.getRight()) {
                        tileBottom = this.cursorY + this.tileIterator.getRectangle().getHeight();
                        if (tileBottom > this.anchorRectangle.getBottom()) {
                            tileBottom = this.anchorRectangle.getBottom();
                        }

                        this.currentTile = new Rectangle2(this.cursorX, this.cursorY, this.tileIterator.getRectangle().getWidth(), tileBottom - this.cursorY);
                    } else {
                        // Otherwise the piece is one row high and ends at the buffer width or at
                        // the anchor's right edge, whichever comes first.
                        if (tileShift > this.anchorRectangle.getRight()) {
                            tileShift = this.anchorRectangle.getRight();
                        }

                        this.currentTile = new Rectangle2(this.cursorX, this.cursorY, tileShift - this.cursorX, 1);
                    }

                    // With the anchor at (30,25), a piece at (30,40) becomes (0,15) here.
                    this.tileOffset = new Rectangle2(this.currentTile.getLeft() - this.anchorRectangle.getLeft(), this.currentTile.getTop() - this.anchorRectangle.getTop(), this.currentTile.getWidth(), this.currentTile.getHeight());
                }

                // If this call's pixels do not overlap the piece, the copy is skipped, but the
                // completion check below still runs.
                Rectangle2 targetRect = Rectangle2.intersect(sourceRectangle, this.currentTile);
                if (targetRect.getWidth() > 0 && targetRect.getHeight() > 0) {
                    Point2 targetLocation = targetRect.getLocation();
                    int xOffset = targetLocation.getX() - sourceRectangle.getLeft();
                    int yOffset = targetLocation.getY() - sourceRectangle.getTop();
                    // Moves the overlap into piece-local coordinates so it can index the buffer;
                    // xOffset and yOffset keep its place inside the incoming rectangle.
                    targetRect.offset(-this.currentTile.getLeft(), -this.currentTile.getTop());
                    int[] targetPixels = this.tileIterator.getPixels();

                    for (int y = targetRect.getTop(); y < targetRect.getBottom(); ++y) {
                        // Incoming pixels are row-major with the incoming rectangle's width as
                        // stride; the buffer uses the piece width as stride.
                        int sourceIndex = xOffset + (yOffset + y - targetRect.getTop()) * sourceRectangle.getWidth();

                        for (int x = targetRect.getLeft(); x < targetRect.getRight(); ++x) {
                            int pixel = sourcePixels[sourceIndex++];
                            targetPixels[x + y * this.tileOffset.getWidth()] = pixel;
                        }
                    }
                }

                // This clipped piece replaces the overlap held in targetRect for the check below.
                Rectangle2 currentTileInner = Rectangle2.intersect(new Rectangle2(0, 0, this.getSourceWidth(), this.getSourceHeight()), this.currentTile.copy());
                currentTileInner.copyTo(targetRect);
                // The piece counts as done when none of it lies inside the source, or when its
                // right and bottom edges fall within the incoming rectangle. The && binds tighter
                // than ||.
                if (targetRect.getWidth() == 0 || targetRect.getHeight() == 0 || targetRect.getRight() <= sourceRectangle.getRight() && targetRect.getBottom() <= sourceRectangle.getBottom()) {
                    this.getSource().resample(this.tileOffset.copy(), this.tileIterator.getPixels(), this.tileOffset.getLocation().copy(), new Point2(this.tileOffset.getRight(), this.tileOffset.getBottom()));
                    this.cursorX += this.currentTile.getWidth();
                    // Reaching the anchor's right edge moves the cursor down by the piece's height
                    // and back to the left edge.
                    if (this.cursorX == this.anchorRectangle.getRight()) {
                        this.cursorY += this.currentTile.getHeight();
                        this.cursorX = this.anchorRectangle.getLeft();
                    }

                    // Clearing the pending piece makes the next pass build a new one at the new
                    // cursor.
                    Rectangle2.getEmpty().copyTo(this.currentTile);
                    currentTile = new Rectangle2();
                    // The area still to send: every remaining row when the cursor is at the left
                    // edge, otherwise the rest of the current row. It sizes the next buffer.
                    if (this.cursorX == this.anchorRectangle.getLeft()) {
                        currentTile = new Rectangle2(0, 0, this.anchorRectangle.getWidth(), this.anchorRectangle.getBottom() - this.cursorY);
                    } else {
                        currentTile = new Rectangle2(0, 0, this.anchorRectangle.getRight() - this.cursorX, 1);
                    }

                    if (currentTile.getWidth() > 0 && currentTile.getHeight() > 0) {
                        this.tileIterator = ColorUtils.allocatePixelBuffer(currentTile.copy());
                        // Loop again right away only if the new cursor lies inside the incoming
                        // rectangle, or if that rectangle reaches the source's right and bottom
                        // edges; otherwise wait for more pixels.
                        if (this.cursorY < sourceRectangle.getBottom() && this.cursorX < sourceRectangle.getRight() || sourceRectangle.getBottom() == this.getSourceHeight() && sourceRectangle.getRight() == this.getSourceWidth()) {
                            processed = true;
                        }
                    } else {
                        // A remainder with zero width or height means the anchor area is finished.
                        this.tileIterator = null;
                    }
                }
            } while(processed);
        }

    }
}
