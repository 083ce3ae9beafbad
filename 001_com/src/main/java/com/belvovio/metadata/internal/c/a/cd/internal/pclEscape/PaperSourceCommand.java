/*
 * Parses a '&l…H' clip into an integer paper-source number and, on execute, stores on the render
 * context the paper source that PclPageFactory maps it to.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclEscape;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.PclPageFactory;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class PaperSourceCommand extends AbstractAttribute {
    public static final String code = "&lH";
    public static final String formattedCode = "&l#H";

    private int paperSource;

    public int getPaperSource() {
        return paperSource;
    }

    public void setPaperSource(int value) {
        paperSource = value;
    }

    @Override
    public String getCommand() {
        return code;
    }

    public PaperSourceCommand() {
    }

    @Override
    public int applyCommand(String commandClip) {
        // Takes the text between the two-character prefix and the trailing letter as a whole
        // number, for example "4" from "&l4H".
        String data = StringHelper.substring(commandClip, 2, commandClip.length() - 1 - 2);
        paperSource = IntFormatter.parse(data);
        return 0;
    }

    @Override
    public void execute(RenderContext2 renderContext) {
        // The raw number is not range-checked here, and mapping it is left entirely to
        // fromPaperSource.
        renderContext.setPaperSource(PclPageFactory.fromPaperSource(paperSource));
    }

    @Override
    public String toString() {
        return StringHelper.concat(new String[]{newLine,StringHelper.replace(formattedCode, "#", IntFormatter.toString(paperSource))});
    }
}
