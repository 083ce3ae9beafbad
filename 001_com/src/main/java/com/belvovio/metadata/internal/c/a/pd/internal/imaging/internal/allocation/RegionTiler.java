/*
 * Walks a rectangle in row-major order and yields tiles of at most tileWidth by tileHeight,
 * clipping tiles on the right and bottom edges to the region. Call moveNext before each
 * getCurrentTile: the current tile starts empty, and moveNext both advances and builds it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;

public class RegionTiler {
    private final Rectangle2 region = new Rectangle2();
	private final int tileWidth;
	private final int tileHeight;

	private int cursorX;
	private int cursorY;
	
	private Rectangle2 currentTile = new Rectangle2();
	
    public RegionTiler(final Rectangle2 rect, final int tileWidth, final int tileHeight) 
    {
    	 rect.CloneTo(region);
    	 this.tileWidth = tileWidth;
    	 this.tileHeight = tileHeight;

		 cursorX = rect.getX();
		 cursorY = rect.getY();
    }

    public final boolean moveNext()
    {
        // When a row of tiles is done, the cursor returns to the left edge and drops by that row's
        // height. Example: a 10x5 region at the origin with 4x3 tiles gives 4x3, 4x3 and 2x3, then
        // 4x2, 4x2 and 2x2, then false.
        if (cursorX >= region.getRight())
        {
            cursorX = region.getX();
            int availableHeight = MathUtils.min(region.getBottom() - cursorY, tileHeight);
            cursorY += availableHeight;
        }

        if (cursorY < region.getBottom())
        {
            int availableWidth = MathUtils.min(region.getRight() - cursorX, tileWidth);
            int availableHeight = MathUtils.min(region.getBottom() - cursorY, tileHeight);

            currentTile = new Rectangle2(cursorX, cursorY, availableWidth, availableHeight);

            cursorX += availableWidth;
            return true;

        }

        return false;
    }

    public final Rectangle2 getCurrentTile() {
        return currentTile;
    }
}
