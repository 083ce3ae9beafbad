/*
 * Parses a '&l…D' clip into a whole lines-per-inch value and hands it to the layout on execute.
 * toString writes it back as an integer.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclEscape;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class LinesPerInchCommand extends AbstractAttribute {
    public static final String code = "&lD";
    public static final String formattedCode = "&l#D";

    private int linesPerInch;

    public int getLinesPerInch() {
        return linesPerInch;
    }

    public void setLinesPerInch(int value) {
        linesPerInch = value;
    }

    @Override
    public String getCommand() {
        return code;
    }

    public LinesPerInchCommand() {
    }

    @Override
    public int applyCommand(String commandClip) {
        String data = StringHelper.substring(commandClip, 2, commandClip.length() - 1 - 2);
        // A value containing '.' is parsed as a float with parseFormat and converted through
        // TypeConverter.toInt32, so no fraction survives into the field or into toString. A plain
        // value such as "6" is parsed directly as an integer.
        if (StringHelper.indexOf(data, '.') > -1) {
            float fLinesPerInch = FloatFormatter.parse(data, parseFormat);
            linesPerInch = TypeConverter.toInt32(fLinesPerInch);
        } else {
            linesPerInch = IntFormatter.parse(data);
        }

        return 0;
    }

    @Override
    public void execute(RenderContext2 renderContext) {
        // There is no range check, so zero or negative values reach the layout as parsed.
        renderContext.getLayout().setLinesPerInch(linesPerInch);
    }

    @Override
    public String toString() {
        return StringHelper.concat(new String[]{newLine,StringHelper.replace(formattedCode, "#", IntFormatter.toString(linesPerInch))});
    }
}
