/*
 * Takes no arguments. On execute it compares the layout's X with its left edge and its line Y with
 * the cursor's line Y, and resets only when one of them differs.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclEscape;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

/**
 * Resets the layout position when the cursor is away from it.
 */
public class CursorResetCommand extends AbstractAttribute {
    public static final String code = "9";

    @Override
    public String getCommand() {
        return code;
    }

    public CursorResetCommand() {
    }

    @Override
    public int applyCommand(String commandClip) {
        // The clip is ignored and nothing is parsed.
        return 0;
    }

    @Override
    public void execute(RenderContext2 rc) {
        // Either mismatch alone triggers the reset, and when both match the layout is left
        // untouched. The horizontal reset runs before the vertical update.
        boolean reset = false;

        if (rc.getLayout().getCurrentPosition().getX() != rc.getLayout().getLeftEdge()) reset = true;
        if (rc.getLayout().getLinePosition().getY() != rc.getCursor().getLineY()) reset = true;

        if (reset) {
            rc.getLayout().resetHorizontalPosition();
            rc.getLayout().updateVerticalPosition();
        }
    }

    @Override
    public String toString() {
        return StringHelper.concat(new String[]{newLine, code});
    }
}
