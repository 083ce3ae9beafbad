/*
 * Records a symbol set id from the token and, when applied, makes that id the current symbol set
 * in the render context. toString renders the id into the command text and appends any attached
 * data bytes.
 */
package com.belvovio.metadata.internal.pcl;

import java.nio.charset.StandardCharsets;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shared.ported.printing.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class SymbolSetIdentifier extends AbstractAttribute {
    public static final String Code = "*cR";
    public static final String CodeWithValue = "*c#R";

    public static final int MinValue = -1;
    public static final int MaxValue = 32768;

    /**
     * Starts at -1, which apply rejects, so an unparsed instance changes nothing.
     */
    private int symbolSetId = -1;

    @Override
    public String getCode() {
        return Code;
    }

    public int getSymbolSetId() {
        return symbolSetId;
    }

    public void setSymbolSetId(int symbolSetId) {
        this.symbolSetId = symbolSetId;
    }

    /**
     * Parse specified token and returns count of tokens consumed while parsing
     *
     * @return Count of parsed tokens
     */
    @Override
    public int parse(String token) {
        String symbolSetIdStr = StringHelper.substring(token, 2, token.length() - 1 - 2);
        // An empty value, as in "*cR", gives id 0; "*c14R" gives 14.
        if (symbolSetIdStr.length() == 0) {
            symbolSetId = 0;
        } else {
            symbolSetId = IntFormatter.parse(symbolSetIdStr);
        }

        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // Both bounds are exclusive, so only ids 0 through 32767 reach the context; -1 and 32768
        // are ignored.
        if (symbolSetId <= MinValue || symbolSetId >= MaxValue) {
            return;
        }

        context.getSymbolSets().setCurrentSymbolSet(symbolSetId);
    }

    @Override
    public String toString() {
        String strValue = StringHelper.concat(new String[]{
                AbstractAttribute.name,
                StringHelper.replace(CodeWithValue, "#",
                        IntFormatter.format(symbolSetId))
        });

        if (this.getData() != null) {
            // ISO-8859-1 maps each byte to exactly one character, so the data appears byte for
            // byte in the text.
            strValue = StringHelper.concat(strValue, new String(this.getData(), StandardCharsets.ISO_8859_1));
        }

        return strValue;
    }
}
