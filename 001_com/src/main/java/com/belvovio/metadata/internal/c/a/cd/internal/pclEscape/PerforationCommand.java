/*
 * Parses a '&l…L' clip into an integer and, on execute, turns the render context's perforation
 * skip off for 0 and on for any other value.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclEscape;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class PerforationCommand extends AbstractAttribute {
    public static final String code = "&lL";
    public static final String formattedCode = "&l#L";

    /**
     * Kept as the parsed number rather than a flag, so toString can write it back unchanged.
     */
    private int perforationSkip;

    public int getPerforationSkip() {
        return perforationSkip;
    }

    public void setPerforationSkip(int value) {
        perforationSkip = value;
    }

    @Override
    public String getCommand() {
        return code;
    }

    public PerforationCommand() {
    }

    /**
     * Reads the integer between the two-character prefix and the trailing letter.
     */
    @Override
    public int applyCommand(String commandClip) {
        String data = StringHelper.substring(commandClip, 2, commandClip.length() - 1 - 2);
        perforationSkip = IntFormatter.parse(data);
        return 0;
    }

    @Override
    public void execute(RenderContext2 renderContext) {
        // Any nonzero value, including 2 or a negative number, enables the skip. Only exactly 0
        // disables it.
        if (perforationSkip == 0)
            renderContext.setPerforationSkip(false);
        else
            renderContext.setPerforationSkip(true);
    }

    @Override
    public String toString() {
        return StringHelper.concat(new String[]{newLine,StringHelper.replace(formattedCode, "#", IntFormatter.toString(perforationSkip))});
    }
}
