/*
 * Defines the HTML tags the writer can emit as plain int constants, numbered 0 through 26 with no
 * gaps, and registers a name for each one with EnumUtils in a static initializer. Callers pass
 * these ints to HtmlTextWriter.beginTag and beginTagWithClass. The writer compares against
 * HtmlTag.HEAD to decide when to add the stylesheet link.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html3;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class HtmlTag extends EnumUtils {
    /**
     * The values are contiguous and each is registered exactly once below, so a new tag needs both
     * a constant and a matching addValue line.
     */
    public static final int ANCHOR = 0;
    public static final int BODY = 1;
    public static final int ITALIC = 2;
    public static final int FONT = 3;
    public static final int HEAD = 4;
    public static final int HTML = 5;
    public static final int PARAGRAPH = 6;
    public static final int BOLD = 7;
    public static final int BREAK = 8;
    public static final int LINK = 9;
    public static final int IMAGE = 10;
    public static final int SPAN = 11;
    public static final int SCRIPT = 12;
    public static final int STYLE = 13;
    public static final int TITLE = 14;
    public static final int TABLE = 15;
    public static final int SUBSCRIPT = 16;
    public static final int SUPERSCRIPT = 17;
    public static final int TABLE_DATA = 18;
    public static final int TABLE_ROW = 19;
    public static final int UNORDERED_LIST = 20;
    public static final int LIST_ITEM = 21;
    public static final int ORDERED_LIST = 22;
    public static final int DIV = 23;
    public static final int META = 24;
    public static final int EMBED = 25;
    public static final int OBJECT = 26;

    static {
        // The descriptor ties each registered mixed-case name, such as "Body" or "Td", to its int
        // value. This registration runs once, when the class is first initialized.
        register(new EnumDescriptor(HtmlTag.class, Integer.class) {
            {
                addValue("A", HtmlTag.ANCHOR);
                addValue("Body", HtmlTag.BODY);
                addValue("I", HtmlTag.ITALIC);
                addValue("Font", HtmlTag.FONT);
                addValue("Head", HtmlTag.HEAD);
                addValue("Html", HtmlTag.HTML);
                addValue("P", HtmlTag.PARAGRAPH);
                addValue("B", HtmlTag.BOLD);
                addValue("Br", HtmlTag.BREAK);
                addValue("Link", HtmlTag.LINK);
                addValue("Img", HtmlTag.IMAGE);
                addValue("Span", HtmlTag.SPAN);
                addValue("Script", HtmlTag.SCRIPT);
                addValue("Style", HtmlTag.STYLE);
                addValue("Title", HtmlTag.TITLE);
                addValue("Table", HtmlTag.TABLE);
                addValue("Sub", HtmlTag.SUBSCRIPT);
                addValue("Sup", HtmlTag.SUPERSCRIPT);
                addValue("Td", HtmlTag.TABLE_DATA);
                addValue("Tr", HtmlTag.TABLE_ROW);
                addValue("Ul", HtmlTag.UNORDERED_LIST);
                addValue("Li", HtmlTag.LIST_ITEM);
                addValue("Ol", HtmlTag.ORDERED_LIST);
                addValue("Div", HtmlTag.DIV);
                addValue("Meta", HtmlTag.META);
                addValue("Embed", HtmlTag.EMBED);
                addValue("Object", HtmlTag.OBJECT);
            }
        });
    }

    /**
     * The constructor is private, so the class only holds constants and is never instantiated.
     */
    private HtmlTag() {
    }
}
