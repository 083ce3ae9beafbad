/*
 * Selects which registry entry later actions work on: parse reads an integer from the token text,
 * and apply stores it as the registry's current id, which ActionToken cases 4, 8, 9 and 10 then
 * use.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclActions;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.pclCore.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.IPclRenderControl;

public class LevelToken extends AbstractAttribute {
    public static final String TOKEN_NAME = "&fY";
    public static final String TOKEN_PREFIX = "&f#Y";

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
        String number = StringHelper.substring(str, 2, str.length() - 1 - 2);
        // Unlike ActionToken, empty number text is not mapped to 0 here; it goes straight to
        // IntFormatter.parse.
        value = IntFormatter.parse(number);
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // As in ActionToken, a context without IPclRenderControl is left unchanged.
        if (!TypeConverter.isInstanceOf(context, IPclRenderControl.class)) {
            return;
        }
        IPclRenderControl rc = (IPclRenderControl) context;
        // No range check: any parsed integer, negative included, becomes the current id.
        rc.getRegistry().setCurrentId(value);
    }

    @Override
    public String toString() {
        String number = IntFormatter.format(value);
        return StringHelper.concat(new String[]{PREFIX, StringHelper.replace(TOKEN_PREFIX, "#", number)});
    }
}
