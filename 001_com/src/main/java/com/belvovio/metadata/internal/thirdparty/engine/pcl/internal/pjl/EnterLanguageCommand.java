/*
 * Holds the language name from a PJL ENTER LANGUAGE line so the command can be written back out.
 * parse keeps the text after the '=' and toString puts it back into FORMAT, while apply leaves the
 * render context untouched.
 */
package com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.pjl;

import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.commands.AbstractAttribute;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * This is PJL ENTER LANGUAGE command processor.
 */
public class EnterLanguageCommand extends AbstractAttribute
{
    public static final String KEYWORD = "ENTER LANGUAGE";
    public static final String FORMAT  = "@PJL ENTER LANGUAGE=#";

    /**
     * Null until parse, setLanguage or setLanguageValue assigns it; both setters write this same
     * field.
     */
    private String language;

    //#region Overridden Members
    @Override
    @SuppressWarnings("unused")
    public int parse(String value)
    {
        // Keeps the trimmed text after the first '=', so "@PJL ENTER LANGUAGE = PCL" stores "PCL";
        // the method returns 0 here whatever the input.
        language = StringHelper.trim(StringHelper.substringFrom(value, StringHelper.indexOf(value, '=') + 1));
        return 0;
    }

    @SuppressWarnings("unused")
    @Override
    public void apply(RenderContext context)
    {
        // do nothing
    }

    @Override
    public String toString()
    {
        // Puts the stored language in place of the '#' placeholder, giving "@PJL ENTER
        // LANGUAGE=PCL" for the example above.
        return StringHelper.replace(FORMAT, "#", language);
    }
    //#endregion

    //#region Properties
    @Override
    public String getKeyword()
    {
        return KEYWORD;
    }

    public String getLanguage()
    {
        return this.language;
    }

    public void setLanguage(String value)
    {
        this.language = value;
    }

    public final void setLanguageValue(String value)
    {
        language = value;
    }
    //#endregion
}
