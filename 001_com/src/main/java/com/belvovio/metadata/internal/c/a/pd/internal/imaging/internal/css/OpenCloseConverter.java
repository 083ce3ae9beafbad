/*
 * Maps OpenCloseState values to "open" or "closed" and back. format switches on the numeric value,
 * and tryParse switches on the keyword's index in the static table, whose order matches format's
 * cases.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OpenCloseState;

class OpenCloseConverter extends EnumConverter<OpenCloseState>
{
    /**
     * tryParse relies on this order: index 0 gives OPEN and index 1 gives CLOSED.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"open", "closed"});

    @Override
    public String format(OpenCloseState value)
    {
        switch (value.getValue())
        {
        case 0:
            return "open";
        case 1:
            return "closed";
        }
        // Values other than 0 and 1 raise ArgumentException.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, OpenCloseState[] result)
    {
        // The lookup uses the text after StringHelper.toLowerCurrent.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(text)))
        {
        case 0:
            result[0] = OpenCloseState.OPEN;
            return true;
        case 1:
            result[0] = OpenCloseState.CLOSED;
            return true;
        }
        // Any other index returns false without touching result[0].
        return false;
    }
}
