/*
 * Parses a '&a…L' clip into an integer left margin and, on execute, sets it on the layout unless
 * the value is negative.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclEscape;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class LeftMarginCommand extends AbstractAttribute {
    public static final String code = "&aL";
    public static final String formattedCode = "&a#L";

    /**
     * -10 is a sentinel for no value. Execute requires a value above -1, so an unparsed command
     * changes nothing, yet toString still prints -10.
     */
    private int leftMargin = -10;

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int value) {
        leftMargin = value;
    }

    @Override
    public String getCommand() {
        return code;
    }

    public LeftMarginCommand() {
    }

    @Override
    public int applyCommand(String commandClip) {
        // A 3-character clip such as "&aL" has no digits and means margin 0. Longer clips are
        // parsed as an integer.
        if (commandClip.length() == 3) {
            leftMargin = 0;
        } else {
            String data = StringHelper.substring(commandClip, 2, commandClip.length() - 1 - 2);
            leftMargin = IntFormatter.parse(data);
        }
        return 0;
    }

    @Override
    public void execute(RenderContext2 renderContext) {
        if (leftMargin > -1) {
            renderContext.getLayout().setLeftMargin(leftMargin);
        }
    }

    @Override
    public String toString() {
        return StringHelper.concat(new String[]{newLine,StringHelper.replace(formattedCode, "#", IntFormatter.toString(leftMargin))});
    }
}
