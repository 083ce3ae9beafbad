/*
 * Turns a numbered action token into calls on a render control and its registry. parse reads the
 * number from the token text, apply dispatches on it, and toString writes it back in the same
 * shape. Cases 4, 8, 9 and 10 act on the registry's current id, which LevelToken.apply stores, so
 * a LevelToken has to be applied first for those actions to reach the intended entry.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclActions;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.pclCore.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.IPclRenderControl;

public class ActionToken extends AbstractAttribute {
    public static final String TOKEN_NAME = "&fX";
    public static final String TOKEN_PREFIX = "&f#X";

    private int value;

    @Override
    public String getName() {
        return TOKEN_NAME;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int parse(String str) {
        // The number is cut from the token text starting at index 2; an empty number becomes 0,
        // which apply treats as starting a definition.
        String number = StringHelper.substring(str, 2, str.length() - 1 - 2);
        if (number.length() > 0) {
            value = IntFormatter.parse(number);
        } else {
            value = 0;
        }
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // A context that does not implement IPclRenderControl is skipped silently.
        if (!TypeConverter.isInstanceOf(context, IPclRenderControl.class)) {
            return;
        }
        IPclRenderControl rc = (IPclRenderControl) context;
        // 0 and 1 bracket a definition, 2 and 3 run it with the flag true or false, and 4 to 10
        // change registry entries.
        switch (value) {
            case 0:
                rc.startDefinition();
                break;
            case 1:
                rc.stopDefinition();
                break;
            case 2:
                rc.execute(true);
                break;
            case 3:
                rc.execute(false);
                break;
            case 4:
                // Like cases 8, 9 and 10, this uses the current id set by an earlier LevelToken.
                rc.getRegistry().enable(rc.getRegistry().getCurrentId());
                break;
            case 5:
                rc.getRegistry().disable();
                break;
            case 6:
                rc.getRegistry().deleteAll();
                break;
            case 7:
                rc.getRegistry().deleteTemporary();
                break;
            case 8:
                rc.getRegistry().delete(rc.getRegistry().getCurrentId());
                break;
            case 9:
                rc.getRegistry().setTemporary(rc.getRegistry().getCurrentId(), true);
                break;
            case 10:
                rc.getRegistry().setTemporary(rc.getRegistry().getCurrentId(), false);
                break;
            default:
                // Any number outside 0 to 10, negatives included, ends apply with
                // NotImplementedException.
                throw new NotImplementedException();
        }
    }

    @Override
    public String toString() {
        String number = IntFormatter.format(value);
        // For value 3 this gives PREFIX followed by "&f3X".
        return StringHelper.concat(new String[]{PREFIX, StringHelper.replace(TOKEN_PREFIX, "#", number)});
    }
}
