/*
 * Selects a symbol set by id and copies that set's font metrics into the font settings. Parse
 * checks the opening character, which also decides the enabled state, and then reads the id; apply
 * looks the set up in the context's symbol sets.
 */
package com.belvovio.metadata.internal.pcl;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shared.ported.printing.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.font.FontMetrics2;
import com.belvovio.metadata.internal.shared.ported.printing.internal.parsing.UnexpectedTokenException;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class SymbolSetSelect extends PclCommand {
    public static final int MinValue = 0;
    public static final int MaxValue = 32767;

    public static final String Code = "(X";
    public static final String CodeWithValue = "(#X";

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
        // The token must open with '(' or ')', otherwise UnexpectedTokenException is thrown; a ')'
        // opening clears enabled, which is then passed along with the metrics.
        if (!StringHelper.startsWith(token, "(") && !StringHelper.startsWith(token, ")")) {
            throw new UnexpectedTokenException(StringHelper.substring(token, 0, 0));
        }

        if (token.charAt(0) == ')') {
            enabled = false;
        }
        // Unlike the commands with a two-character prefix, the id starts at index 1: "(8X" yields
        // 8, by dropping the leading bracket and the final letter.
        symbolSetId = IntFormatter.parse(StringHelper.substring(token, 1, token.length() - 1 - 1));
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // Ids outside 0..32767, including the initial -1, return before any lookup, so
        // getSymbolSet is only reached with an in-range id.
        if (symbolSetId < 0 || symbolSetId > MaxValue) {
            return;
        }

        //get metrics
        FontMetrics2 metrics = context.getSymbolSets().getSymbolSet(symbolSetId).getFontMetrics();
        context.getFontSettings().setFontMetrics(metrics, enabled);
    }

    @Override
    public String toString() {
        return wrapValue(StringHelper.concat(new String[]{
                AbstractAttribute.name,
                StringHelper.replace(CodeWithValue, "#",
                        IntFormatter.format(symbolSetId))
        }));
    }
}
