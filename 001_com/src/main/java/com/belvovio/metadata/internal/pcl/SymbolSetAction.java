/*
 * Represents a symbol-set management command whose integer action selects one operation on the
 * render context's symbol sets. Parse reads the number from the token, apply dispatches on it
 * through the constants of the nested code class, and toString writes the number back into the
 * command text. An action that matches none of the constants, including the initial -1 that
 * remains when parse and the setter are never called, makes apply a no-op.
 */
package com.belvovio.metadata.internal.pcl;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shared.ported.printing.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.shared.ported.printing.system.Enum;

public class SymbolSetAction extends AbstractAttribute {
    public static final String Code = "*cS";
    public static final String CodeWithValue = "*c#S";

    /**
     * <summary>
     * Value Symbol Set Action
     * 0 Delete all symbol sets
     * 1 Delete all temporary symbol sets
     * 2 Delete current symbol set
     * 4 Make symbol set temporary
     * 5 Make symbol set permanent
     * </summary>
     */
    private int action = -1;

    @Override
    public String getCode() {
        return Code;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public int parse(String token) {
        // The value sits after the two-character prefix and before the final letter; an empty
        // value, as in "*cS", is read as 0, which apply treats as deleting all symbol sets.
        String actionToken = StringHelper.substring(token, 2, token.length() - 1 - 2);
        if (actionToken.length() == 0) {
            action = 0;
        } else {
            action = IntFormatter.parse(actionToken);
        }

        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        switch (action) {
            case SymbolSetActionCode.DeleteAllSymbolSets:
                context.getSymbolSets().deleteAllSymbolSets();
                break;

            case SymbolSetActionCode.DeleteAllTemporarySymbolSets:
                context.getSymbolSets().deleteSymbolSets(false);
                break;

            case SymbolSetActionCode.DeleteCurrentSymbolSet:
                context.getSymbolSets().deleteCurrentSymbolSet();
                break;

            case SymbolSetActionCode.MakeSymbolSetTemporary:
                // Actions 4 and 5 both go through setCurrentPermanent, differ only in the flag,
                // and affect only the current set.
                context.getSymbolSets().setCurrentPermanent(false);
                break;

            case SymbolSetActionCode.MakeSymbolSetPermanent:
                context.getSymbolSets().setCurrentPermanent(true);
                break;

            // Action 3 and any value outside the five listed codes land here and leave the symbol
            // sets untouched.
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return StringHelper.concat(new String[]{
                AbstractAttribute.name,
                StringHelper.replace(CodeWithValue, "#",
                        IntFormatter.format(action))
        });
    }

    /**
     * Holds the action codes as int constants, which are compile-time values usable as the switch
     * labels in apply. Its static block registers their names and values with Enum when the class
     * is initialised, and the private constructor keeps it from being instantiated.
     */
    static final class SymbolSetActionCode extends Enum {
        static {
            Enum.register(new ActionConstants());
        }

        public static final int DeleteAllSymbolSets = 0;
        public static final int DeleteAllTemporarySymbolSets = 1;
        public static final int DeleteCurrentSymbolSet = 2;
        public static final int MakeSymbolSetTemporary = 4;
        public static final int MakeSymbolSetPermanent = 5;

        private SymbolSetActionCode() {
        }

        private static final class ActionConstants extends SimpleEnum {
            ActionConstants() {
                super(SymbolSetActionCode.class, Integer.class);
                addConstant("DeleteAllSymbolSets", DeleteAllSymbolSets);
                addConstant("DeleteAllTemporarySymbolSets", DeleteAllTemporarySymbolSets);
                addConstant("DeleteCurrentSymbolSet", DeleteCurrentSymbolSet);
                addConstant("MakeSymbolSetTemporary", MakeSymbolSetTemporary);
                addConstant("MakeSymbolSetPermanent", MakeSymbolSetPermanent);
            }
        }
    }
}
