/*
 * Parses an archive entry name into the part it belongs to and, for split entries, the piece
 * index. A name that does not match the piece pattern keeps base name equal to the full name,
 * index 0 and last true; the same early return applies when the matched digits fail to parse.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.opc;

import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class PieceName {
    // Matches piece names such as "/name/[0].piece" or "/name/[3].last.piece".
    private static String pieceRegex = ".*/\\[(\\d+)\\](\\.last)?\\.piece";
    private final String partName;
    private String baseName;
    private int index;
    private boolean last = true;

    public PieceName(String partName) {
        AlignmentHelper.requireNonNull(partName, "partName");
        this.partName = partName;
        this.baseName = this.partName;
        this.index = 0;
        com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandResult m = com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandParser.match(this.partName, pieceRegex, 66);
        int[] parsedIndex = {this.index};
        boolean success = m.isSuccess() && IntFormatter.tryParse(m.getGroups().getGroup(1).getValue(), parsedIndex);
        this.index = parsedIndex[0];
        if (!success) {
            return;
        }
        // Cuts the name just before the "/" that precedes the bracketed index: for
        // "/Documents/a.fdoc/[3].piece", lastIndexOf4 finds "[3]" and one more character is
        // dropped, giving "/Documents/a.fdoc".
        this.baseName = this.partName.substring(0, StringHelper.lastIndexOf4(this.partName, "[" + this.index + "]", (short) 2) - 1);
        this.last = StringHelper.startsWith(StringHelper.concatCulture(this.partName), ".last.");
    }

    public String getBaseName() {
        return baseName;
    }

    public int getIndex() {
        return index;
    }

    public String getPartName() {
        return partName;
    }

    public boolean isLast() {
        return last;
    }
}
