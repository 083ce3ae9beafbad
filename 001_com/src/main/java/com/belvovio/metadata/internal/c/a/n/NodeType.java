package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.arrays2.EnumUtils;

/// <summary>
/// Specifies type of <see cref="Node" /> element.
/// </summary>
public final class NodeType extends EnumUtils {
    /// <summary>
    /// Document.
    /// </summary>
    public static final int Document = 0;
    /// <summary>
    /// Section.
    /// </summary>
    public static final int Section = 1;
    /// <summary>
    /// Page.
    /// </summary>
    public static final int Page = 2;
    /// <summary>
    /// Pages series.
    /// </summary>
    public static final int PageSeries = 3;
    /// <summary>
    /// Title.
    /// </summary>
    public static final int Title = 4;
    /// <summary>
    /// Outline.
    /// </summary>
    public static final int Outline = 5;
    /// <summary>
    /// Outline element.
    /// </summary>
    public static final int OutlineElement = 6;
    /// <summary>
    /// Image.
    /// </summary>
    public static final int Image = 7;
    /// <summary>
    /// Rich text.
    /// </summary>
    public static final int RichText = 8;
    /// <summary>
    /// Outline group.
    /// </summary>
    public static final int OutlineGroup = 9;
    /// <summary>
    /// Attached file.
    /// </summary>
    public static final int AttachedFile = 10;
    /// <summary>
    /// Table.
    /// </summary>
    public static final int Table = 11;
    /// <summary>
    /// Table row.
    /// </summary>
    public static final int TableRow = 12;
    /// <summary>
    /// Table cell.
    /// </summary>
    public static final int TableCell = 13;
    /// <summary>
    /// Ink drawing.
    /// </summary>
    public static final int InkDrawing = 14;
    /// <summary>
    /// Ink paragraph.
    /// </summary>
    public static final int InkParagraph = 15;
    /// <summary>
    /// Ink word.
    /// </summary>
    public static final int InkWord = 16;

    /**
     * The type only holds int constants and is never instantiated.
     */
    private NodeType() {
    }

    static {
        // Registers each name with its value for EnumUtils lookups. Every constant above must
        // appear here with the same number, or name and value conversions disagree with the
        // fields.
        register(new PlainEnumInfo(NodeType.class, Integer.class) {
            {
                // Values are given as long literals and must equal the int fields they name.
                addConstant("Document", 0L);
                addConstant("Section", 1L);
                addConstant("Page", 2L);
                addConstant("PageSeries", 3L);
                addConstant("Title", 4L);
                addConstant("Outline", 5L);
                addConstant("OutlineElement", 6L);
                addConstant("Image", 7L);
                addConstant("RichText", 8L);
                addConstant("OutlineGroup", 9L);
                addConstant("AttachedFile", 10L);
                addConstant("Table", 11L);
                addConstant("TableRow", 12L);
                addConstant("TableCell", 13L);
                addConstant("InkDrawing", 14L);
                addConstant("InkParagraph", 15L);
                addConstant("InkWord", 16L);
            }
        });
    }
}
