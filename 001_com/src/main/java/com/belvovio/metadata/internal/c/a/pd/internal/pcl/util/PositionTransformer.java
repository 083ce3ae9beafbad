/*
 * Places a PCL6 text tag on the page and then moves the shared page cursor past it. alignPosition
 * stores the tag's start point taken from the page state, and adjustForRotation re-stores it.
 * computeNextPosition reads that stored position and writes the next cursor location back into the
 * page state. The cursor a later tag starts from therefore depends on these calls having run for
 * the earlier tag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.util;

import com.belvovio.metadata.internal.c.a.pd.internal.page.Pcl6RasterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PageStateHolder;

import java.awt.geom.Point2D;

public final class PositionTransformer {
    public static void alignPosition(Pcl6RasterBase tag, int alignment) {
        PageStateHolder state = tag.getPageState();

        // Alignments 1 and 3 start at the cursor position
        float x = state.getLineStartX();
        // Other alignments begin at the line's start x but still take the cursor's y.
        if (alignment == 1 || alignment == 3)
            x = state.getCursor().x;

        float y = state.getCursor().y;

        // Handle "line termination" mode of UnicodeText
        if (tag.getTextMode() == 3 && state.getTextSettings().isLineTerminationEnabled()) {
            x = state.getCursor().x;
            y = state.getLineOrigin().y + 50 ;
        }

        tag.setPosition(new Point2D.Float(x, y));
    }

    public static void adjustForRotation(Pcl6RasterBase tag) {
        float x = tag.getPosition().x;
        float y = tag.getPosition().y;


        switch (tag.getPageState().getRotation()) {
            case 90:
                y -= 0;
                break;

            case 180:
                y += 0;
                break;

            case 270:
                y += 0;
                break;

            case 0:
                break;
        }

        tag.setPosition(new Point2D.Float(x, y));
    }

    public static void computeNextPosition(Pcl6RasterBase tag) {
        PageStateHolder state = tag.getPageState();

        // Moves the cursor along the text direction by advance × scale. With rotation 0, position
        // (100, 200), advance 10 and scale 2, the cursor becomes (100, 220). Rotation 180 moves y
        // the other way, and 90 and 270 move x. Any other rotation value leaves the cursor
        // unchanged.
        switch (state.getRotation()) {
            case 0:
                state.getCursor().x = tag.getPosition().x;
                state.getCursor().y = tag.getPosition().y + tag.getAdvance() * tag.getScale();
                break;
            case 90:
                state.getCursor().x = tag.getPosition().x + tag.getAdvance() * tag.getScale();
                state.getCursor().y = tag.getPosition().y;
                break;
            case 180:
                state.getCursor().x = tag.getPosition().x;
                state.getCursor().y = tag.getPosition().y - tag.getAdvance() * tag.getScale();
                break;
            case 270:
                state.getCursor().x = tag.getPosition().x - tag.getAdvance() * tag.getScale();
                state.getCursor().y = tag.getPosition().y;
                break;
        }

        // Line termination mode instead puts the cursor back at the tag's x and one line height
        // below it, whatever the rotation.
        if (tag.getTextMode() == 3 && state.getTextSettings().isLineTerminationEnabled()) {
            state.getCursor().x = tag.getPosition().x;
            state.getCursor().y = tag.getPosition().y + tag.getLineHeight();
        }
    }
}
