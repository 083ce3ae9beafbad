/*
 * Writes paragraphs that count as list items as nested List, ListItem and Paragraph elements
 * through the shared tag writer. A non-zero listId marks an open List element. beginListItem opens
 * a new List only when the list id or level differs from the open one, closing the previous List
 * first. endParagraph closes a ListItem only while a list is open, and finish closes any List left
 * open. writeListLabel writes the label text, then spaces or a tab that approximate the
 * paragraph's left indent.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.core.document.styles.internal.TextUtils;

final class ListItemHandler extends ParagraphHandlerBase
{
    private TagWriter writer;
    private TextRunWriter styleWriter;
    private int listId;
    private int listLevel;

    ListItemHandler(TagWriter tagwriter, TextRunWriter textrunwriter)
    {
        writer = tagwriter;
        styleWriter = textrunwriter;
    }

    @Override
    final void endParagraph()
    {
        // A listId of 0 means no List is open, so paragraphs outside a list end without writing a
        // ListItem end tag.
        if(listId != 0)
            writer.endElement("ListItem");
    }

    @Override
    final void finish()
    {
        closeList();
    }

    @Override
    protected final void beginListItem(Paragraph paragraph, PropertySet propertyset, int i)
        throws Exception
    {
        int j = paragraph.getListFormat().getListId();
        ListItemRef listitemref = ListFormatResolver.forParagraph(paragraph).getListItem();
        int k = listitemref.getLevel();
        // A new list starts whenever the list or its level changes
        boolean flag = listId == 0 || listId != j || listLevel != k;
        if(flag)
        {
            // Closing first keeps List elements flat: a change of level starts a sibling List, not
            // a nested one.
            closeList();
            listId = j;
            listLevel = k;
            writer.startElement("List");
            BorderSprmWriter.writeListAttributes(writer, paragraph);
        }
        writer.startElement("ListItem");
        BorderSprmWriter.writeListItemAttributes(writer, paragraph);
        writer.startElement("Paragraph");
        BorderSprmWriter.writeItemParagraphAttributes(writer, paragraph);
    }

    @Override
    protected final void writeListLabel(Paragraph paragraph, PropertySet propertyset, int i, boolean flag)
        throws Exception
    {
        writer.startElement("Paragraph");
        BorderSprmWriter.writeParagraphAttributes(writer, paragraph);
        styleWriter.writeText(paragraph.getListLabel().getFont(), paragraph.getListLabel().getText(), 3);
        writeIndent(paragraph);
    }

    @Override
    protected final boolean isListParagraph(Paragraph paragraph)
    {
        ListItemRef listitemref = paragraph.resolveListItem(false);
        String s = ListStyleHelper.numberFormatName(listitemref);
        // A paragraph qualifies only if its format name is non-empty, if it is at level 0 or its
        // format is not decimal, and if its number text is visible or its format is a bullet; for
        // example, a decimal item at level 1 is rejected.
        return !StringUtils.areEqual(s, "") && (listitemref.getLevel() == 0 || !ListStyleHelper.isDecimalFormat(s)) && (isVisibleText(listitemref.getNumberText()) || ListStyleHelper.isBulletFormat(s));
    }

    private static boolean isVisibleText(String s)
    {
        // The three exact strings are accepted whatever isBlank says of them.
        return !TextUtils.isBlank(s) || "\0".equals(s) || "\0.".equals(s) || "\0)".equals(s);
    }

    private void closeList()
    {
        if(listId != 0)
        {
            writer.endElement("List");
            // Resetting both fields makes the next beginListItem always open a fresh List.
            listId = 0;
            listLevel = 0;
        }
    }

    private void writeIndent(Paragraph paragraph)
    {
        ParagraphIndent indent = ParagraphIndent.of(paragraph);
        // The left indent is divided by the width of one space in the first run's font and
        // truncated; for example, an indent of 25 with a space 6 wide gives 4.
        int i = (int)(indent.getLeftIndent() / measureIndentWidth(paragraph));
        styleWriter.writeText(paragraph.getFirstRun().getFont(), indentString(i), 3);
    }

    private static double measureIndentWidth(Paragraph paragraph)
    {
        CachedState cachedstate = paragraph.getFirstRun().getFont();
        return paragraph.getDocument().getFontProvider().getMeasurer(cachedstate.getName(), (float)cachedstate.getSize(), cachedstate.getStyle()).measureText(" ");
    }

    private static String indentString(int i)
    {
        if(i <= 0)
            return "";
        // Eight or more space widths collapse to a single tab, and zero or negative counts write
        // nothing.
        if(i >= 8)
            return "\t";
        else
            return StringUtils.repeat(' ', i);
    }
}
