/*
 * Converts the four PaperSizeEnum values to and from the keywords "scrollbar", "panner", "move"
 * and "marquee". The table order and toKeyword's numbering agree, so value 0 and table position 0
 * both mean "scrollbar". Parsing lowercases the token before the lookup and stores the result in
 * the caller's one-element array.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.lib.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.constants.PaperSizeEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;

class MarqueeStyleConverter extends KeywordConverter<PaperSizeEnum> {
    /**
     * The indices that indexOf returns for these entries are the case labels parseKeyword switches
     * on, so the order here is fixed by that switch.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"scrollbar", "panner", "move", "marquee"});

    MarqueeStyleConverter() {
    }

    /**
     * Any value number outside 0 to 3 throws ArgumentException.
     */
    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public String toKeyword(PaperSizeEnum value) {
        switch (value.getValue()) {
            case 0:
                return "scrollbar";
            case 1:
                return "panner";
            case 2:
                return "move";
            case 3:
                return "marquee";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * For example, "Move" lowercases to "move" at position 2 and sets PaperSizeEnum.MOVE. Any
     * other lookup result throws rather than returning false.
     */
    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public boolean parseKeyword(String token, PaperSizeEnum[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCase(token))) {
            case 0:
                result[0] = PaperSizeEnum.SCROLLBAR;
                return true;
            case 1:
                result[0] = PaperSizeEnum.PANNER;
                return true;
            case 2:
                result[0] = PaperSizeEnum.MOVE;
                return true;
            case 3:
                result[0] = PaperSizeEnum.MARQUEE;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
