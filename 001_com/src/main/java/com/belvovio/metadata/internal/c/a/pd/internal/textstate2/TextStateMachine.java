/*
 * Classifies characters one at a time and returns a small code for each. Between calls it keeps
 * the class of the last stored character in lastKind, plus a pending flag. Each call first folds
 * the raw class from DxfHeaderKey.getCharClass into fewer classes. A few previous classes then
 * force code 5; otherwise the code comes from DxfHeaderKey.getPairAction for the (previous,
 * current) pair. Call reset before feeding unrelated text, because both fields carry over from the
 * previous call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textstate2;

import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;

// Classifies each character against the previously seen one and returns one of the KIND_* codes.
public class TextStateMachine {
    public static final byte KIND_NONE = 0;
    public static final byte KIND_ONE = 1;
    public static final byte KIND_TWO = 2;
    public static final byte KIND_THREE = 3;
    public static final byte KIND_FOUR = 4;
    public static final byte KIND_FIVE = 5;
    /**
     * -1 means no character has been seen since the last reset; otherwise it holds a folded
     * character class, not one of the KIND_* codes.
     */
    private byte lastKind;
    /**
     * Set by a class 33 character and consumed by the next pair lookup, which uses it to choose
     * between the table's code and 4.
     */
    private boolean pending;

    public TextStateMachine() {
        reset();
    }

    public void reset() {
        lastKind = -1;
        pending = false;
    }

    public byte classify(char ch) {
        // Classes 0, 1, 32 and 36 fold into 2; class 31 becomes 9 for Unicode categories 5 and 6,
        // and 2 otherwise.
        byte kind = DxfHeaderKey.getCharClass(ch);
        switch (kind) {
            case 0:
            case 1:
            case 32:
            case 36:
                kind = 2;
                break;
            case 31:
                switch (CharHelper.getUnicodeCategory(ch)) {
                    case 6:
                    case 5:
                        kind = 9;
                        break;
                    default:
                        kind = 2;
                        break;
                }
                break;
        }
        switch (lastKind) {
            // For the first character after reset, the class is stored (a folded 9 is stored as 2)
            // and 4 is returned without a table lookup.
            case -1:
                lastKind = kind;
                if (ValueConverter.toIntClamped(Byte.valueOf(lastKind), 6) == ValueConverter.toIntClamped(Byte.valueOf((byte) 9), 6)) {
                    lastKind = 2;
                }
                return 4;
            // After a 6, 23 or 24, the next character always starts over: reset clears pending,
            // the new class is stored and 5 is returned.
            case 6:
            case 23:
            case 24:
                reset();
                lastKind = kind;
                return 5;
            // After an 11, only a following 23 avoids the restart and goes on to the checks below.
            case 11:
                if (ValueConverter.toIntClamped(Byte.valueOf(kind), 6) != ValueConverter.toIntClamped(Byte.valueOf((byte) 23), 6)) {
                    reset();
                    lastKind = kind;
                    return 5;
                }
                break;
        }
        switch (kind) {
            case 6:
            case 11:
            case 23:
            case 24:
                lastKind = kind;
                return 4;
            // Class 33 leaves lastKind untouched, so the next lookup still pairs with the class
            // seen before it.
            case 33:
                pending = true;
                return 4;
            default:
                // pending is cleared here whatever the table returns.
                boolean checkSpace = pending;
                pending = false;
                byte result = DxfHeaderKey.getPairAction(ValueConverter.toIntClamped(Byte.valueOf(lastKind), 6), ValueConverter.toIntClamped(Byte.valueOf(kind), 6));
                // Result 2 stores the new class and returns 2 only when pending was set; otherwise
                // it returns 4 and keeps the old class. Result 3 is always returned but is stored
                // only with pending. Result 1 always stores, but returns 1 only with pending, else
                // 4.
                switch (result) {
                    case 2:
                        if (checkSpace) {
                            lastKind = kind;
                            return 2;
                        }
                        return 4;
                    case 0:
                    case 4:
                        lastKind = kind;
                        return result;
                    case 3:
                        if (checkSpace) {
                            lastKind = kind;
                        }
                        return 3;
                    case 1:
                        lastKind = kind;
                        if (checkSpace) {
                            return 1;
                        }
                        return 4;
                    // Any other table result is passed through unchanged, and lastKind keeps the
                    // older class.
                    default:
                        return result;
                }
        }
    }
}
