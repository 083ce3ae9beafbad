/*
 * Parses a '&l…O' clip into an integer orientation and, on execute, forwards it to the render
 * context only when it lies within the accepted range.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclEscape;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class OrientationCommand extends AbstractAttribute {
    /**
     * These are inclusive bounds checked by execute, so only 0 through 3 are forwarded.
     */
    public static final int minValue = 0;
    public static final int maxValue = 3;
    public static final String code = "&lO";
    public static final String formattedCode = "&l#O";

    private int orientation;

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int value) {
        orientation = value;
    }

    @Override
    public String getCommand() {
        return code;
    }

    public OrientationCommand() {
    }

    /**
     * Reads the integer between the two-character prefix and the trailing letter.
     */
    @Override
    public int applyCommand(String commandClip) {
        String data = StringHelper.substring(commandClip, 2, commandClip.length() - 1 - 2);
        orientation = IntFormatter.parse(data);
        return 0;
    }

    @Override
    public void execute(RenderContext2 renderContext) {
        // An out-of-range value such as 4 is still stored and printed by toString, but the context
        // keeps its previous orientation.
        if (orientation >= minValue && orientation <= maxValue)
            renderContext.setOrientation(orientation);
    }

    @Override
    public String toString() {
        return StringHelper.concat(new String[]{newLine,StringHelper.replace(formattedCode, "#", IntFormatter.toString(orientation))});
    }
}
