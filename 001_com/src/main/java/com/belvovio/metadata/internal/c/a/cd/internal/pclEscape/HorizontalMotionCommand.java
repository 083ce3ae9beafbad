/*
 * Reads a decimal distance from a '&k…H' clip and, on execute, moves the layout horizontally by
 * that amount. toString writes the value back in the same form.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclEscape;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class HorizontalMotionCommand extends AbstractAttribute {
    public static final String code = "&kH";
    public static final String formattedCode = "&k#H";

    private float horizontalMotion;

    public float getHorizontalMotion() {
        return horizontalMotion;
    }

    public void setHorizontalMotion(float value) {
        horizontalMotion = value;
    }

    @Override
    public String getCommand() {
        return code;
    }

    public HorizontalMotionCommand() {
    }

    /**
     * The number sits between the two-character prefix and the trailing letter. It is parsed with
     * the inherited parseFormat, so it may carry a fraction.
     */
    @Override
    public int applyCommand(String commandClip) {
        String data = StringHelper.substring(commandClip, 2, commandClip.length() - 1 - 2);
        horizontalMotion = FloatFormatter.parse(data, parseFormat);

        return 0;
    }

    @Override
    public void execute(RenderContext2 rc) {
        // The stored value is passed unchanged with no range check, and 0 is passed as well.
        rc.getLayout().moveHorizontally(horizontalMotion);
    }

    @Override
    public String toString() {
        String motion = formatFloat(horizontalMotion,valueFormat);
        return StringHelper.concat(new String[]{newLine,StringHelper.replace(formattedCode, "#", motion)});
    }
}
