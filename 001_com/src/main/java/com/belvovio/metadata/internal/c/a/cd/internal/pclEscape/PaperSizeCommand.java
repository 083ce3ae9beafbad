/*
 * Parses a '&l…A' clip into an integer paper size and, on execute, replaces the render context's
 * page size with one built from it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclEscape;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.PclPageFactory;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class PaperSizeCommand extends AbstractAttribute {
    public static final String code = "&lA";
    public static final String formattedCode = "&l#A";

    private int paperSize;

    /**
     * Overridden to return false regardless of the parsed size.
     */
    @Override
    public boolean canMerge() {
        return false;
    }

    public int getPaperSize() {
        return paperSize;
    }

    public void setPaperSize(int value) {
        paperSize = value;
    }

    @Override
    public String getCommand() {
        return code;
    }

    public PaperSizeCommand() {
    }

    @Override
    public int applyCommand(String commandClip) {
        // Takes the integer between the two-character prefix and the trailing 'A'.
        String data = StringHelper.substring(commandClip, 2, commandClip.length() - 1 - 2);
        paperSize = IntFormatter.parse(data);
        return 0;
    }

    @Override
    public void execute(RenderContext2 renderContext) {
        // Reads the context's resolution and the layout's orientation at the moment execute runs.
        // Both must already be set for the new page size to reflect them.
        renderContext.setPageSize(PclPageFactory.fromPaperSize(paperSize, renderContext.getResolution()).withOrientation(renderContext.getLayout().getOrientation()));
    }

    @Override
    public String toString() {
        return StringHelper.concat(new String[]{newLine,StringHelper.replace(formattedCode, "#", IntFormatter.toString(paperSize))});
    }
}
