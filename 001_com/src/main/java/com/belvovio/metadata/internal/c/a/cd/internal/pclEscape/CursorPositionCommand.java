/*
 * Parses a '&a…P' clip into one or two integers and, on execute, passes them to the render context
 * as print directions. The constructor flag picks the parsing mode. Paired clips are matched
 * against the regex, whose two groups each take up to three digits. Other clips are read as one
 * number between the prefix and the final letter. toString rebuilds the clip from the stored
 * values, so it shows the input only after applyCommand has run.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclEscape;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.regex.PatternMatch;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.regex.PatternMatcher;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class CursorPositionCommand extends AbstractAttribute {
    public static final PatternMatcher pattern = new PatternMatcher("&a([0-9]?[0-9]?[0-9]?)p([0-9]?[0-9]?[0-9]?)P");
    public static final String code = "&aP";
    public static final String formattedCode = "&a#P";

    private int primaryValue;
    /**
     * -1 marks that no second number was parsed, and execute then skips it.
     */
    private int secondaryValue = -1;
    /**
     * Set only by the constructor. It selects regex parsing in applyCommand, the second
     * setPrintDirection call in execute, and the two-number form of toString.
     */
    private boolean paired;

    public int getPrimaryValue() {
        return primaryValue;
    }

    public void setPrimaryValue(int value) {
        primaryValue = value;
    }

    @Override
    public String getCommand() {
        return code;
    }

    public CursorPositionCommand() {
    }

    public CursorPositionCommand(boolean usePair) {
        paired = usePair;
    }

    /**
     * When a paired match fails, this returns 0 and leaves both values unchanged. The non-paired
     * path passes 2 and length minus 3, for example 2 and 2 for the 5-character clip "&a90P".
     */
    @Override
    public int applyCommand(String commandClip) {
        if (paired) {
            PatternMatch m = pattern.match(commandClip);
            if (!m.isSuccess())
                return 0;
            primaryValue = parseValue(m.getGroups().get(1).getValue());
            if (m.getGroups().getCount() > 2)
                secondaryValue = parseValue(m.getGroups().get(2).getValue());
        } else {
            primaryValue = parseValue(StringHelper.substring(commandClip, 2, commandClip.length() - 1 - 2));
        }
        return 0;
    }

    // An empty value counts as 0
    private int parseValue(String data) {
        if (data.length() == 0)
            return 0;
        else
            return IntFormatter.parse(data);
    }

    @Override
    public void execute(RenderContext2 renderContext) {
        // Only multiples of 90 are passed on
        if (primaryValue % 90 == 0)
            renderContext.setPrintDirection(primaryValue);

        // This runs after the primary call, so a parsed second value overrides the first and is
        // not checked for being a multiple of 90.
        if (paired && secondaryValue != -1) {
            renderContext.setPrintDirection(secondaryValue);
        }
    }

    @Override
    public String toString() {
        if (paired) {
            return StringHelper.concat(new String[]{newLine,StringHelper.replace(formattedCode, "#", StringHelper.concat(new String[]{IntFormatter.toString(primaryValue), "p", IntFormatter.toString(secondaryValue)}))});
        }
        return StringHelper.concat(new String[]{newLine,StringHelper.replace(formattedCode, "#", IntFormatter.toString(primaryValue))});
    }
}
