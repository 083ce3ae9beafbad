/*
 * Represents a macro call that carries an integer macro id. Parse reads the id out of the token,
 * apply hands the attribute's data bytes to the render context, and toString rebuilds the command
 * text from the id.
 */
package com.belvovio.metadata.internal.pcl;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shared.ported.printing.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class MacroCall extends AbstractAttribute {
    public static final String Code = "&pX";
    public static final String CodeWithValue = "&p#X";

    private int macroId;

    @Override
    public String getCode() {
        return Code;
    }

    public int getMacroId() {
        return macroId;
    }

    public void setMacroId(int macroId) {
        this.macroId = macroId;
    }

    /**
     * Parse specified token and returns count of tokens consumed while parsing
     *
     * @return Count of parsed tokens
     */
    @Override
    public int parse(String token) {
        // The id is the text after the two-character prefix, without the final letter, so "&p12X"
        // gives 12; that value is stored and is also what the method returns.
        macroId = IntFormatter.parse(StringHelper.substring(token, 2, token.length() - 1 - 2));
        return macroId;
    }

    @Override
    public void apply(RenderContext2 context) {
        context.processData(this.getData());
    }

    @Override
    public String toString() {
        return StringHelper.concat(new String[]{
                AbstractAttribute.name,
                StringHelper.replace(CodeWithValue, "#",
                        IntFormatter.format(macroId))
        });
    }
}
