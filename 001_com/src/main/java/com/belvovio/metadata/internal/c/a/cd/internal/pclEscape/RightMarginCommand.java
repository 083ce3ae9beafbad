/*
 * Parses a '&a…M' clip into an integer right margin and, on execute, sets it on the layout when it
 * is zero or more.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclEscape;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class RightMarginCommand extends AbstractAttribute {
    public static final String code = "&aM";
    public static final String formattedCode = "&a#M";

    /**
     * -10 is the not-parsed sentinel. It fails execute's check, so the layout keeps its margin,
     * but toString still prints "&a-10M".
     */
    private int rightMargin = -10;

    public int getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(int value) {
        rightMargin = value;
    }

    @Override
    public String getCommand() {
        return code;
    }

    public RightMarginCommand() {
    }

    @Override
    public int applyCommand(String commandClip) {
        // Unlike LeftMarginCommand, this has no special case for a clip without digits. The text
        // is always handed to IntFormatter.parse.
        String data = StringHelper.substring(commandClip, 2, commandClip.length() - 1 - 2);
        rightMargin = IntFormatter.parse(data);
        return 0;
    }

    @Override
    public void execute(RenderContext2 renderContext) {
        if (rightMargin > -1) {
            renderContext.getLayout().setRightMargin(rightMargin);
        }
    }

    @Override
    public String toString() {
        return StringHelper.concat(new String[]{newLine,StringHelper.replace(formattedCode, "#", IntFormatter.toString(rightMargin))});
    }
}
