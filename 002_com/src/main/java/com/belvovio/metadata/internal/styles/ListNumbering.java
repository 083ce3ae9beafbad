/*
 * Holds a kind code and a start and end ColorValue built from a GradientSource. The source's color
 * index is mapped to the kind through a fixed table, and the foreground and background colors fill
 * the two ends. equals and hashCode compare all three fields. EMPTY (kind 0) stands for the case
 * where nothing applies, and DEFAULT uses kind 17.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.ColorValue;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

class ListNumbering extends ListNumberingBase
{

    final int getKind()
    {
        return kind;
    }

    final ColorValue getStart()
    {
        return start;
    }

    final ColorValue getEnd()
    {
        return end;
    }

    private ListNumbering(int i, ColorValue colorvalue, ColorValue colorvalue1)
    {
        kind = i;
        start = colorvalue;
        end = colorvalue1;
    }

    static ListNumbering from(GradientSource gradientsource)
    {
        ColorValue colorvalue = gradientsource.getBackgroundColor();
        if(colorvalue == null)
            colorvalue = ColorValue.EMPTY;
        // mapKind returns 0 only for 65535, so this first check catches only that index; every
        // unlisted index maps to 1.
        int i = mapKind(gradientsource.getColorIndex());
        if(i == 0)
            return EMPTY;
        // Index 0 falls to the default kind 1, but with no background color it is demoted to
        // EMPTY.
        if(gradientsource.getColorIndex() == 0 && ColorValue.areEqual(colorvalue, ColorValue.EMPTY))
            i = 0;
        if(i == 0)
            return EMPTY;
        // Index 0 with a background gives kind 1, with the background as start and an empty end.
        // Any other index puts the foreground at start and the background at end; for example,
        // index 14 gives kind 5.
        if(gradientsource.getColorIndex() == 0)
            return new ListNumbering(1, colorvalue, ColorValue.EMPTY);
        else
            return new ListNumbering(i, gradientsource.getForegroundColor(), colorvalue);
    }

    @Override
    public boolean equals(Object obj)
    {
        if(TypeCaster.referenceEquals(null, obj))
            return false;
        if(TypeCaster.referenceEquals(this, obj))
        {
            return true;
        } else
        {
            // The exact class test means no subclass instance ever equals a ListNumbering.
            if(obj.getClass() != ListNumbering.class)
                return false;
            else
                return ((ListNumbering)obj).kind == kind && TypeCaster.objectEquals(((ListNumbering)obj).start, start) && TypeCaster.objectEquals(((ListNumbering)obj).end, end);
        }
    }

    @Override
    public int hashCode()
    {
        int hashCode = kind;
        // Each field is folded in by multiplying the running value by 397 and XOR-ing in its hash,
        // and null colors contribute 0.
        hashCode = (hashCode * 397 ^ (start == null ? 0 : start.hashCode())) * 397 ^ (end == null ? 0 : end.hashCode());
        return hashCode;
    }

    private static int mapKind(int i)
    {
        switch(i)
        {
        // Unlisted indices get the same kind, 1, as the 13, 59, 60 and 61 group.
        default:
            return 1;

        case 13: // '\r'
        case 59: // ';'
        case 60: // '<'
        case 61: // '='
            return 1;

        case 14: // '\016'
            return 5;

        case 15: // '\017'
            return 6;

        case 16: // '\020'
            return 7;

        case 17: // '\021'
            return 8;

        case 18: // '\022'
            return 9;

        case 19: // '\023'
            return 10;

        case 20: // '\024'
            return 11;

        case 21: // '\025'
            return 12;

        case 22: // '\026'
            return 13;

        case 23: // '\027'
            return 14;

        case 24: // '\030'
            return 15;

        case 25: // '\031'
            return 16;

        case 2: // '\002'
        case 3: // '\003'
        case 37: // '%'
        case 38: // '&'
        case 39: // '\''
            return 17;

        case 7: // '\007'
        case 8: // '\b'
        case 9: // '\t'
        case 44: // ','
        case 45: // '-'
        case 46: // '.'
        case 47: // '/'
        case 48: // '0'
        case 49: // '1'
        case 50: // '2'
            return 2;

        case 10: // '\n'
        case 11: // '\013'
        case 12: // '\f'
        case 36: // '$'
        case 51: // '3'
        case 52: // '4'
        case 53: // '5'
        case 54: // '6'
        case 55: // '7'
        case 56: // '8'
        case 57: // '9'
        case 58: // ':'
            return 3;

        case 5: // '\005'
        case 6: // '\006'
        case 4: // '\004'
        case 35: // '#'
        case 40: // '('
        case 41: // ')'
        case 42: // '*'
        case 43: // '+'
            return 4;

        // This is the only index that yields kind 0, which makes from return EMPTY.
        case 65535:
            return 0;
        }
    }

    private int kind;
    private ColorValue start;
    private ColorValue end;
    /**
     * This is the shared instance that from returns whenever the kind resolves to 0.
     */
    static ListNumbering EMPTY = new ListNumbering(0, ColorValue.EMPTY, ColorValue.EMPTY);
    static ListNumberingBase DEFAULT;

    static 
    {
        // Kind 17 is the kind mapKind assigns to indices 2, 3, 37, 38 and 39.
        DEFAULT = new ListNumbering(17, ColorValue.EMPTY, ColorValue.EMPTY);
    }
}
