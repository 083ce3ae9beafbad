/*
 * Builds plain text as a grid of characters addressed by row and column, then writes it out line
 * by line. setCharAt grows the list of lines and pads the target line with spaces before
 * appending. writeLines starts at startLine, removes the smallest indentation shared by the
 * content lines, and writes each line after passing it through TextContent. Maximum width is a
 * constant 600 and line height starts at 6.
 */
package com.belvovio.metadata.internal.vendor.lib.pdf.internal.text;

import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.TextContent;
import com.belvovio.metadata.internal.pdf.WriteOptions;
import com.belvovio.metadata.internal.vendor.lib.pdf.internal.lines.TextLine;
import com.belvovio.metadata.internal.vendor.lib.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.vendor.lib.pdf.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.vendor.lib.pdf.internal.ms.System.IO.TextWriter;
import com.belvovio.metadata.internal.vendor.lib.pdf.internal.ms.System.StringUtils;

public class TextBlock
{
    private double lineHeight;
    public double getMaxWidth()
    {
        return 600; // FIXM: hadrcode
    }

    public TextBlock()
    {
        this.setLineHeight(6d);// FIXM: hadrcode
    }

    public double getLineHeight()
    {
        return lineHeight;
    }

    public void setLineHeight(double value)
    {
        this.lineHeight = value;
    }

    /**
     * Index of the first line written by writeLines; lines before it are ignored both when
     * measuring indentation and when writing.
     */
    private int startLine;

    public int getStartLine()
    {
        return startLine;
    }

    public void setStartLine(int value)
    {
        this.startLine = value;
    }

    private GenericList<TextLine> lines = new GenericList<TextLine>();

    /**
     * The character lands at index column only if the line is no longer than column; a longer line
     * gets it at its end, e.g. setCharAt(0, 3, 'x') on "abcdefg" gives "abcdefgx".
     */
    public void setCharAt(int row, int column, char value) {
        this.padLine(row, column);
        lines.get_Item(row).append(value);
    }

    public void writeLines(Stream stream, WriteOptions writeOptions)
    {
        TextWriter writer = new TextWriter(stream, writeOptions.getEncoding());

        try
        {
            // Find the smallest indentation among the lines from the start line on
            int minSpaceCount = Integer.MAX_VALUE;
            for (int i = startLine; i < lines.size(); i++)
            {
                String line = lines.get_Item(i).toString();
                String trimmedLine = StringUtils.trimChars(line, new char[] { ' ' });
                // Blank lines and lines whose trimmed text starts with StringUtils.PREFIX do not
                // count toward the shared indentation.
                if (trimmedLine != null && trimmedLine.length() > 0 && !StringUtils.startsWith(trimmedLine, StringUtils.PREFIX))
                {
                    // The offset at which the trimmed text is found in the line is taken as its
                    // leading-space count.
                    int spaceCount = StringUtils.indexOfContent(line, trimmedLine);
                    if (spaceCount >= 0 && minSpaceCount > spaceCount)
                    {
                        minSpaceCount = spaceCount;
                    }
                }
            }

            // If no line qualifies, nothing is stripped.
            if (minSpaceCount == Integer.MAX_VALUE)
            {
                minSpaceCount = 0;
            }

            for (int i = startLine; i < lines.size(); i++)
            {
                TextLine textLine = lines.get_Item(i);
                
                String originalLineText = textLine.toString();
                // Lines no longer than the indentation are written unchanged, e.g. with "    foo"
                // and "  bar" the minimum is 2, giving "  foo" and "bar", while a line of two
                // spaces stays as it is.
                String lineText = (originalLineText.length() > minSpaceCount) ?
                    StringUtils.substring(textLine.toString(), minSpaceCount) :
                    originalLineText;

                TextContent textContent = new TextContent();
                textContent.setText(lineText);
                lineText = textContent.getText();

                // Write text
                if (i == lines.size() - 1)
                {
                    writer.writeLine(lineText);
                }
                else
                {
                    writer.writeLine(lineText);
                }
            }
        }
        finally
        {
            // The writer is closed even if a write throws.
            writer.close();
        }
    }

    private void padLine(int lineNumber, int pos)
    {
        // Missing rows up to lineNumber are added as empty lines, so writing to row 4 of an empty
        // block creates rows 0 to 4.
        if (lines.size() < lineNumber + 1)
        {
            for (int i = lines.size(); i < lineNumber + 1; i++)
            {
                lines.addItem(new TextLine());
            }
        }

        TextLine textLine = lines.get_Item(lineNumber);
        // Pads with pos minus length spaces so the line is exactly pos long, e.g. length 2 and pos
        // 5 adds 3 spaces; nothing is added when the length is already at least pos.
        if (textLine.length() - 1 < pos - 1)
        {
            textLine.append(' ', pos - 1 - (textLine.length() - 1));
        }
    }
}
