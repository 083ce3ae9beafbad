/*
 * Reads a line cap style from the ASCII form only. A keyword is mapped to a number from 0 to 3,
 * the same values as the Butt through Diamond constants of DwfWhipCapStyleID. Any other format or
 * keyword throws.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.service;

import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipAttribute;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.c.a.cd.internal.reading.Operation;
import com.belvovio.metadata.internal.c.a.cd.internal.reading.AbsFunction;

public class DwfWhipLineCapStyle extends DwfWhipAttribute {
    private int style;

    public int getStyle() {
        return style;
    }

    private void setStyle(int value) {
        style = value;
    }

    @Override
    public void load(Operation operation, AbsFunction context) {
        super.load(operation, context);
        // The binary form is never accepted here.
        if (operation.getFormat() != 1) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Operate is not valid for this object");
        }
        context.skipWhitespace();
        // Reads a single keyword of up to 65536 characters and converts it, so "round" finds index
        // 2 and style 2.
        setStyle(parseStyle(context.readAsciiString(65536, false)));
        // Discards whatever follows the keyword in the operation.
        operation.skipToEnd(context);
        setLoaded(true);
    }

    private final static KeywordTable styleNames = new KeywordTable("butt", "square", "round", "diamond");

    private int parseStyle(String name) {
        // The keyword's table index becomes the style unchanged. Any index outside 0 to 3 throws.
        switch (styleNames.indexOf(name)) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Corrupted File");
        }
    }
}
