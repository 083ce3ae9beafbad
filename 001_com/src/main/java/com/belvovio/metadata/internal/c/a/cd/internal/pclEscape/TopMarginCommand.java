/*
 * Reads one integer from its clip and stores it. On execute it sets that value on the layout with
 * no range check, and toString writes it back in the '&l#F' form.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclEscape;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

/**
 * Sets the top margin ({@code &l#F}).
 */
public class TopMarginCommand extends AbstractAttribute {
    public static final String code = "&lF";
    public static final String formattedCode = "&l#F";

    /**
     * Starts at 0, so an instance that never parsed a clip sets a top margin of 0 when executed.
     */
    private int topMargin;

    /**
     * Overridden to return false for every instance.
     */
    @Override
    public boolean canMerge() {
        return false;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int value) {
        topMargin = value;
    }

    @Override
    public String getCommand() {
        return code;
    }

    public TopMarginCommand() {
    }

    @Override
    public int applyCommand(String commandClip) {
        // The digits lie between the two-character prefix and the trailing 'F'.
        String data = StringHelper.substring(commandClip, 2, commandClip.length() - 1 - 2);
        topMargin = IntFormatter.parse(data);
        return 0;
    }

    @Override
    public void execute(RenderContext2 renderContext) {
        renderContext.getLayout().setTopMargin(topMargin);
    }

    @Override
    public String toString() {
        return StringHelper.concat(new String[]{newLine,StringHelper.replace(formattedCode, "#", IntFormatter.toString(topMargin))});
    }
}
