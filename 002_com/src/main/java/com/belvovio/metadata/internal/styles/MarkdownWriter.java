package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.core.text.styles.internal.ProductKind;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.core.text.styles.internal.StringUtils;
import com.belvovio.metadata.internal.core.text.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.core.text.styles.internal.TextUtil;
import com.belvovio.metadata.internal.core.text.styles.internal.TypeCaster;
import java.util.ArrayList;
import java.util.Iterator;

// Renders the contents of a single paragraph:
//
// 1. Scan the paragraph to collect the list of its properties. Also
//    check if this paragraph can be joined with the previous one.
// 2. Collect the text of the paragraph into lines and write them out
//    together with the list, quote, heading and code block prefixes.
final class MarkdownWriter
{
    private ParagraphNode currentNode;
    private LineList lines = new LineList();
    private ListAwareConverter context;
    private MarkdownWriter parent;
    private LineWriter writer;
    // The location where a list prefix should be inserted into the rendered text.
    private int insertPos = -1;
    // The cached list prefix of this paragraph.
    private String listPrefix;
    private ParagraphProps headingNode;
    private ParagraphProps styleNode;
    private String styleName;
    private int listDepth = -1;
    // Whether this paragraph should be indented.
    private boolean indented;
    private boolean pendingHeading;
    private int prefixEnd;
    private FormField listInfo;
    private StringBuilder currentLine = new StringBuilder();
    // The start number of this paragraph's list level.
    private int numId;

    // The list prefixes collected from this paragraph's properties.
    private ArrayList<String> prefixes;
    private String[] prefixSlots;
    private int cachedLevel = -1;
    private PatternMatcher matcher;


    MarkdownWriter(ParagraphNode node, ListAwareConverter conv) throws Exception
    {
        this.currentNode = node;
        this.context = conv;
        this.parent = context.getRootBlock();
        this.writer = new LineWriter(lines, context, context.getDocument().getDefaults());

        // Scan this paragraph node to determine its properties.
        scanNodes();

        // Join this paragraph with the previous one where possible.
        if (this.shouldJoinPrevious())
        {
            this.appendText(TileGrid.JOIN_TEXT, true);
        }
    }

    // Flushes this paragraph to the output.
    final void flush() throws Exception
    {
        if (lines.getLineCount() == 0)
        {
            TypeCaster.appendText(lines.getCurrentLine(), "");
        }

        // Scan and apply properties to lines.
        prepareLines();

        if (hasStyle())
        {
            this.writeCodeOpen();
        }

        // Generate lines.
        writeLines();

        if (hasStyle())
        {
            this.writeCodeClose();
        }
        if (pendingHeading)
        {
            writeTrailer();
        }
    }

    // Adds a new text node to the end, escaping it if needed.
    //
    // <param name="node"></param>
    final void appendNode(TextRun node)
    {
        this.writeElement(node);

        if (node != null)
        {
            String text = NodeVisitor.getText(node);

            // Skip the explicit list item prefix of a new list.
            if (this.isNewList() && node.isListLabel() && StringUtils2.isSameText(text, context.getState().getListInfo().getText()))
            {
                return;
            }

            this.appendText(text, true);
        }
    }

    final void writeElement(Shape2 elem)
    {
        // Elements are not written when the paragraph has a style or indent defined.
        if (indented || hasStyle())
        {
            return;
        }
        writer.addElement(elem);
    }

    // Write the specified text to the second layer temporary buffer.
    //
    // <param name="text">The text to append.</param>
    // <param name="escape">true to escape the text; false otherwise.</param>
    final void appendText(String text, boolean escape)
    {
        if (!StringUtils.isNotEmpty(text))
        {
            return;
        }

        // Keep a space between two adjacent code spans.
        if (text.charAt(0) == '`' && writer.isAfterCodeSpan())
        {
            lines.getCurrentLine().append(' ');
        }
        for (int i = 0; i < text.length(); i++)
        {
            switch (text.charAt(i))
            {
                case 11: // <vertical tab>  VT
                    lines.newLine();
                    break;
                case '\u000c': // form feed  FF  Page break
                    if (context.getOptions().exportsPageBreaks())
                    {
                        TypeCaster.appendText(lines.getCurrentLine(), TileGrid.PAGE_BREAK_TEXT);
                    }
                    break;
                case '.':
                    // Escape the period if the line so far matches pattern kind 27 outside a list item.
                    if (escape && matchLength(lines.getCurrentLine().toString() + ".") == 27 && !currentNode.isListItem())
                    {
                        lines.getCurrentLine().append('\\');
                    }
                    writer.markText();
                    lines.getCurrentLine().append('.');

                    break;
                default:
                    if (!CollectionUtil.isControl(text.charAt(i)))
                    {
                        if (lines.getCurrentLine().length() > 0 && StringUtils.isBlank(lines.getCurrentLine()))
                        {
                            // With list info, a single character is not wrapped in backticks.
                            if (hasListInfo() && lines.getCurrentLine().length() > 1)
                            {
                                wrapInBackticks();
                            }
                            else if (!hasListInfo())
                            {
                                wrapInBackticks();
                            }
                        }
                        writer.markText();
                        if (escape)
                        {
                            // Text in code blocks, indented blocks and list items is not escaped.
                            boolean shouldEscape = !(needsEscape()
                                    || writer.isInsideListItem());

                            if (shouldEscape)
                            {
                                if (!context.suppressesEscaping())
                                {
                                    // Escape characters that have a Markdown meaning.
                                    if (RenderOptions.isEscapable(text.charAt(i)))
                                    {
                                        lines.getCurrentLine().append('\\');
                                    }
                                }
                            }
                        }
                    }
                    lines.getCurrentLine().append(TextUtil.normalize(text.charAt(i)));
                    break;
            }
        }
    }

    // Finds a matching node which should be rendered at the same time as the specified node.
    //
    // <param name="node">The initial node.</param>
    // <returns></returns>
    static ParagraphNode findMatchingNode(Node2 node)
    {
        // If the specified node is a list item paragraph, just return it instead of evaluating it with its sibling nodes.
        if (node.getNodeType() == 8)
        {
            ParagraphNode curPn = (ParagraphNode) node;
            if (curPn.isListItem())
            {
                return curPn;
            }
        }

        int initialNodeWidth = RenderOptions.getWidth(node);
        if (initialNodeWidth == -1)
        {
            return null;
        }
        Node2 siblingNode = node.getPreviousSibling();
        while (siblingNode != null)
        {
            int siblingNodeWidth = RenderOptions.getWidth(siblingNode);
            if (siblingNodeWidth == -1)
            {
                break;
            }

            // Check if the difference in size is great enough to not allow them to be
            // treated as matching.
            double diff = Math.abs(100.0 - (double) initialNodeWidth / (double) siblingNodeWidth * 100.0);

            if (diff > 10)
            {
                break;
            }

            if (siblingNode.getNodeType() == 8)
            {
                if (((ParagraphNode) siblingNode).isListItem())
                {
                    ParagraphNode curParaNode = (ParagraphNode) siblingNode;
                    return curParaNode;
                }
            }
            siblingNode = siblingNode.getPreviousSibling();
        }
        return null;
    }

    // Iterate through the chain of writers for the current conversion, and see if we can find
    // a writer for the specified node to return.
    //
    // <param name="node">The specified node to search for in the list of conversion objects.</param>
    // <returns></returns>
    final MarkdownWriter findOwner(ParagraphNode node)
    {
        if (node == null)
        {
            return null;
        }

        // If the node is this writer's own node, then return itself.
        if (currentNode == node)
        {
            return this;
        }

        MarkdownWriter curWriter = parent;
        while (curWriter != null)
        {
            if (curWriter.currentNode == node)
            {
                return curWriter;
            }
            curWriter = curWriter.parent;
        }
        return null;
    }

    // Scans the node for specific properties (regarding the list and style).
    private void scanNodes() throws Exception
    {
        ParagraphNode paraNode = currentNode;

        ParagraphProps paraInfo = paraNode.getFormatting(0);
        while (paraInfo != null)
        {
            switch (RenderOptions.getKind(paraInfo))
            {
                // Found paragraph with a heading style.
                case 16:
                    if (headingNode == null)
                    {
                        headingNode = paraInfo;
                    }
                    break;

                case 17:
                    pendingHeading = true;
                    break;

                // Found a paragraph that is inside a quote block.
                case 18:
                    currentLine.append('>');
                    byte nextType = RenderOptions.getKind(paraInfo.getNext());
                    if (nextType != 18)
                    {
                        currentLine.append(' ');
                    }
                    listDepth++;
                    break;

                // Found a paragraph that has an indent state.
                case 24:
                    indented = true;
                    break;

                // Found a paragraph with a style applied in some way.
                case 25:
                    styleNode = paraInfo;
                    break;

                // Found an automatic list.
                case 26:
                case 27:
                    // Skip numbered list entries in list mode 1.
                    if (context.getOptions().getListMode() != 1)
                    {
                        if (getPrefixes().size() == 0)
                        {
                            insertPos = currentLine.length();
                        }

                        String listPrefix = listMarker(paraInfo.getListFormat());

                        StringBuilder currentLine = this.currentLine;
                        String value = listPrefix;

                        TypeCaster.appendText(currentLine, value);

                        if (listPrefix.length() > 0)
                        {
                            CollectionUtil.add(getPrefixes(), listPrefix);
                        }

                        if (numId == 0)
                        {
                            ResourceTable list;
                            if ((list = paraInfo.getList()) != null)
                            {
                                int level = (int) paraInfo.getAttribute(1110);
                                numId = list.getLevels().getLevel(level).getStartAt();
                            }
                        }
                    }
                    break;
            }

            paraInfo = paraInfo.getNext();
        }
        if (currentNode.getQuoteLevel() > 0)
        {
            listDepth = currentNode.getQuoteLevel() - 1;
            StringBuilder prefix = new StringBuilder(StringUtils2.repeat('>', currentNode.getQuoteLevel()));
            prefix.append(' ');
            currentLine.insert(0, prefix.toString());
        }

        // Gather list info from this paragraph's properties in list mode 0.
        if (context.getOptions().getListMode() == 0)
        {
            if (numId == 0)
            {
                ColumnSet level;

                if ((level = currentNode.getListLevel(false)) != null)
                {
                    numId = level.getStartAt();
                }
            }
            fillPrefixes();
        }
        listInfo = context.getState().getListInfo();
    }

    // Writes the paragraph to the output.
    private void writeLines() throws Exception
    {
        for (int i = 0; i < lines.getLineCount(); i++)
        {
            StringBuilder line = lines.getLine(i);

            writeLine(line);

            if (shouldEscapeLine(line, i))
            {
                if (hasListInfo())
                {
                    TypeCaster.appendText(context.getOutput(), getNewline());
                }

                // Indent the continuation line by 4 spaces.
                TypeCaster.appendRepeated(context.getOutput(), ' ', 4);
            }

            // There is text that was written before this line with no line separation,
            // escape this line if it would've become a block-level element.
            if (currentLine.length() == 0 && line.length() > 0)
            {
                escapeLeading(line);
            }

            // Write the line to the output.
            TypeCaster.appendBuilder(context.getOutput(), line);

            if (isHeading())
            {
                if (currentNode.isHtmlMode())
                {
                    writeHeadingTag(false);
                }
                else if (!pendingHeading)
                {
                    writeHeadingPrefix();
                }
            }

            if (i < lines.getLineCount() - 1)
            {
                TypeCaster.appendText(context.getOutput(), currentNode.isHtmlMode() ? "<br>" : getNewline());
            }

            // Replace the list prefix with spaces after the last line, if it has trailing text.
            if (hasTrailingText() && i == lastLineIndex())
            {
                for (int j = 0; j < getListPrefix().length() - 1; j++)
                {
                    currentLine.setCharAt(prefixEnd + j, ' ');
                }
            }
        }
    }

    // Finds the writer of the block that this paragraph is rendered together with.
    // <returns>The writer of that block, if found. Otherwise, null.</returns>
    private MarkdownWriter findPrecedingBlock()
    {
        Node2 siblingNode = currentNode.getPreviousSibling();
        if ((siblingNode == null))
        {
            return null;
        }
        ParagraphNode matchingNode = findMatchingNode(siblingNode);
        return findOwner(matchingNode);
    }

    private void prepareLines() throws Exception
    {
        if (hasListContext() && context.getOptions().getListMode() == 0)
        {
            // Fill in the remaining prefix slots if we are joining this
            // paragraph with the previous one.
            fillPrefixes();

            MarkdownWriter prevWriter;
            if ((prevWriter = findPrecedingBlock()) != null)
            {
                insertPrefixes(prevWriter.insertPos);
            }

            appendListPrefix();
        }

        prepareHeadingOrIndent();
    }

    // 1. For each list level up to the missing prefix count, take the matching prefix
    //    slot of the preceding block and replace it with spaces.
    // 2. Fill the remaining slots with this paragraph's own prefixes.
    private void fillPrefixes() throws Exception
    {
        int prefixCount = countMissingPrefixes();

        MarkdownWriter prevWriter;
        if ((prevWriter = findPrecedingBlock()) != null)
        {
            // If any slot of the previous writer is null, an empty string is used instead.
            for (int i = 0; i < prefixCount; i++)
            {
                getPrefixSlots()[i] = prevWriter.getPrefixSlots()[i] == null ? "" : StringUtils2.repeat(' ', prevWriter.getPrefixSlots()[i].length());
            }
        }
        for (int i = 0; i < getPrefixes().size(); i++)
        {
            getPrefixSlots()[prefixCount + i] = getPrefixes().get(i);
        }

        if (hasTrailingText())
        {
            // Set this paragraph's own entry in the slot list.
            getPrefixSlots()[getLevel()] = getListPrefix();
        }
    }

    // Writes the line prefix into the output.
    //
    // <param name="line">The line to write.</param>
    private void writeLine(StringBuilder line) throws Exception
    {
        // For a blank line, write the prefix without the list prefix
        // and without trailing spaces.
        if (StringUtils.isBlank(line))
        {
            String lineStr;
            if (getPrefixes().size() > 0)
            {
                lineStr = currentLine.substring(0, 0 + insertPos);
            }
            else if (hasTrailingText())
            {
                lineStr = currentLine.substring(0, 0 + (currentLine.length() - getListPrefix().length()));
            }
            else
            {
                lineStr = currentLine.toString();
            }

            TypeCaster.appendText(context.getOutput(), StringUtils2.trimEnd(lineStr));
            return;
        }

        TypeCaster.appendBuilder(context.getOutput(), currentLine);
    }

    // Adds code format to the beginning of the output.
    private void writeCodeOpen()
    {
        if (currentNode.isHtmlMode())
        {
            return;
        }

        TypeCaster.appendBuilder(context.getOutput(), currentLine);
        // Append the style name after the fence.
        TypeCaster.appendText(context.getOutput(), "~~~");
        if (getStyleName().length() > 0)
        {
            context.getOutput().append(' ');
        }
        TypeCaster.appendText(context.getOutput(), getStyleName());
        TypeCaster.appendText(context.getOutput(), getNewline());
    }

    // Adds code format to the end of the output.
    private void writeCodeClose()
    {
        if (currentNode.isHtmlMode())
        {
            return;
        }

        TypeCaster.appendText(context.getOutput(), getNewline());
        TypeCaster.appendBuilder(context.getOutput(), currentLine);
        TypeCaster.appendText(context.getOutput(), "~~~");
    }

    // Writes a trailer after this paragraph's text.
    private void writeTrailer() throws Exception
    {
        if (currentNode.isHtmlMode())
        {
            return;
        }

        TypeCaster.appendText(context.getOutput(), getNewline());

        // The line prefix needs to be space padded as well before writing the 'underline'.
        if (hasTrailingText())
        {
            for (int i = 0; i < getListPrefix().length() - 1; i++)
            {
                currentLine.setCharAt(prefixEnd + i, ' ');
            }
        }
        TypeCaster.appendBuilder(context.getOutput(), currentLine);

        TypeCaster.appendRepeated(context.getOutput(), RenderOptions.getUnderlineChar(getHeadingWeight()), lines.getMaxLineLength());
    }

    private void writeHeadingTag(boolean sPrepareHeadingOrIndent)
    {
        isHeading();

        TypeCaster.appendText(context.getOutput(), StringUtils2.format(sPrepareHeadingOrIndent ? "<h{0}>" : "</h{0}>", getHeadingLevel()));
    }

    private void appendHeadingMarker()
    {
        TypeCaster.appendRepeated(currentLine, '#', getHeadingLevel());
        currentLine.append(' ');
    }

    private void appendIndent()
    {
        TypeCaster.appendRepeated(currentLine, ' ', 4);
    }

    // Evaluates whether this paragraph has to prepend a heading prefix to the output or
    // whether it needs indentation to be applied to the output.
    private void prepareHeadingOrIndent()
    {
        if (indented)
        {
            appendIndent();
            return;
        }

        if (isHeading())
        {
            if (currentNode.isHtmlMode())
            {
                writeHeadingTag(true);
                return;
            }

            // A heading over multiple lines is written with a trailer instead.
            if (this.hasMultipleLines())
            {
                pendingHeading = true;
            }

            if (!pendingHeading)
            {
                appendHeadingMarker();
            }
        }
    }

    // Obtains the list prefix of this list paragraph (according to its properties).
    //
    // <param name="pf">The list format of this paragraph.</param>
    // <returns>A string list prefix that can be prepended to the paragraph's content.</returns>
    private String listMarker(ListFormat pf) throws Exception
    {
        int numId = pf.getListId();
        int listLevel = pf.getLevel();
        return buildListMarker(numId, listLevel);
    }

    private String buildListMarker(int numId, int listLevel) throws Exception
    {
        // Manipulate list item numbering or bullets.
        if (numId == 0 || context.getOptions().getListMode() == 1)
        {
            return "";
        }
        ResourceTable list;
        boolean bullet = (list = context.getDocument().getLists().getList(numId)).getDefinition().getLevels().getLevel(0).getNumberStyle() == 23;
        if (currentNode.isHtmlMode() && !bullet)
        {
            context.incrementNumbering();
            return StringUtils2.format("{0} ", currentNode.getListLabel().getLabelText());
        }
        ColumnSet level;

        level = bullet ? list.getDefinition().getLevels().getLevel(0) : list.getDefinition().getLevels().getLevel(listLevel);
        if (level.getNumberFormat().length() <= 0)
        {
            return "";
        }
        char numFmt = level.getNumberFormat().charAt(level.getNumberFormat().length() - 1);
        int listType = bullet ? RenderOptions.getBulletType(numFmt) : RenderOptions.getNumberType(numFmt);
        String baseNumber = bullet ? "" : StringConverter.formatNumber(level.getStartAt());

        String marker = RenderOptions.getMarker(listType);
        return StringUtils2.format("{0}{1} ", baseNumber, marker);
    }

    private boolean shouldEscapeLine(StringBuilder line, int i)
    {
        if (hasListInfo())
        {
            if (!(i == 0 && isNewList()))
            {
                return true;
            }
        }

        // Don't forget to return if this is not the last line for this paragraph.
        if (i <= lastLineIndex())
        {
            return false;
        }

        if (!currentNode.isListItem())
        {
            return false;
        }

        // Only a numbered line starting with '1' followed by a delimiter, or a bulleted line, is escaped.
        if (RenderOptions.looksNumbered(line))
        {
            if (line.charAt(0) != '1' || !RenderOptions.isNumberDelimiter(line.charAt(1)))
            {
                return false;
            }
        }
        else if (!RenderOptions.looksBulleted(line))
        {
            return false;
        }

        return true;
    }

    // Appends this paragraph's list prefix to the line prefix.
    private void appendListPrefix() throws Exception
    {
        prefixEnd = currentLine.length();
        TypeCaster.appendText(currentLine, getListPrefix());
        // Ensure the insertPos is defined.
        if (insertPos == -1)
        {
            insertPos = prefixEnd;
        }
    }

    // <param name="insertPos">The position to insert the prefixes at.</param>
    private void insertPrefixes(int insertPos) throws Exception
    {
        hasListContext();

        // Consider this paragraph's set of list levels as before.
        int insertCount = countMissingPrefixes();

        if (insertCount <= 0)
        {
            return;
        }

        this.insertPos = insertPos;
        // We need to write a certain amount of spaces in order for the parts to align.
        for (int i = 0; i < insertCount; i++)
        {
            if (getPrefixSlots()[i] != null)
            {
                StringUtils.isNullOrWhiteSpace(getPrefixSlots()[i]);
            }
            String prefix = currentNode.isHtmlMode() ? "&emsp;" : getPrefixSlots()[i];
            currentLine.insert(this.insertPos, prefix);
            prefixEnd += prefix.length();
        }
    }

    private int countMissingPrefixes() throws Exception
    {
        int prefixCount = getPrefixes().size();
        if (hasTrailingText())
        {
            prefixCount++;
        }
        return Math.max(0, getLevel() + 1 - prefixCount);
    }

    private void writeHeadingPrefix()
    {
        isHeading();

        String headingPrefix = StringUtils2.format(" {0}", StringUtils2.repeat('#', getHeadingLevel()));
        if (!StringUtils.endsWith(lines.getLine(lastLineIndex()), headingPrefix))
        {
            return;
        }

        TypeCaster.appendText(context.getOutput(), headingPrefix);
    }

    // Escapes a leading sequence of characters in a StringBuilder to prevent
    // them being taken as Markdown formatting.
    //
    // <param name="str">The StringBuilder to escape.</param>
    private void escapeLeading(StringBuilder str)
    {
        if (str != null)
        {
            str.length();
        }

        // No escape if we are in a code block or inside a table.
        if (hasStyle() || isInsideTable())
        {
            return;
        }

        // Do not escape in HTML mode.
        if (currentNode.isHtmlMode())
        {
            return;
        }

        // Remove any leading spaces.
        StringUtils.trimStart(str);

        // Don't attempt formatting if there is nothing to take.
        if (str.length() == 0)
        {
            return;
        }

        // Escape anything that does not match pattern kind 14.
        if (matchLength(str.toString()) != 14)
        {
            context.getOutput().append('\\');
        }
    }

    // Wraps the current line in code span backticks.
    private void wrapInBackticks()
    {
        // Don't wrap in code formatting inside a code block or indented block.
        if (hasStyle() || indented)
        {
            return;
        }
        lines.getCurrentLine().insert(0, '`');
        lines.getCurrentLine().append('`');
    }

    private byte matchLength(String lineWithFormatting)
    {
        return getMatcher().match(lineWithFormatting, 0).getKind();
    }

    // If the text in this paragraph has subtle, italic, or bold formatting.
    // <returns></returns>
    final boolean hasFormattedRuns()
    {
        Iterator iterator = currentNode.getRuns().iterator();
        while (iterator.hasNext())
        {
            TextRun text = (TextRun) iterator.next();
            if ((text.getFont().getFormatCount() != 0))
            {
                if (text.getFont().getBold().isSet() || text.getFont().getItalic().isSet()
                        || text.getFont().getSubtle().isSet())
                {
                    return true;
                }
            }
        }
        return false;
    }


    final String[] getPrefixSlots()
    {
        if (prefixSlots == null)
        {
            // One slot per list level.
            prefixSlots = new String[9];
        }
        return prefixSlots;
    }

    // Return the line separator of the conversion options.
    // <returns></returns>
    private String getNewline()
    {
        return context.getOptions().getLineSeparator();
    }

    // Is this paragraph inside a table?
    // <returns>True if inside a table; false otherwise.</returns>
    private boolean isInsideTable()
    {
        if (currentNode == null)
        {
            return false;
        }

        if (currentNode.getEndNode() != null && currentNode.getEndNode().getNodeType() == 18)
        {
            StyleInfo style;
            ParagraphMark pm = (ParagraphMark) currentNode.getEndNode();

            if ((style = pm.getRenderingState().getStyleInfo()) == null)
            {
                return false;
            }

            return style.isInTable();
        }
        return false;
    }

    private boolean hasListContext()
    {
        return currentNode.isListItem() || this.hasSiblingBlock();
    }

    // Whether the first level of this paragraph's list has number style 0.
    // <returns></returns>
    private boolean isPlainListItem()
    {
        hasListContext();
        int numId = currentNode.getListFormat().getListId();
        ResourceTable list;
        int listType = (list = context.getDocument().getLists().getList(numId)).getDefinition().getLevels().getLevel(0).getNumberStyle();
        if (listType == 0)
        {
            return true;
        }
        return false;
    }

    private boolean hasTrailingText() throws Exception
    {
        return getListPrefix().length() > 0 && !StringUtils.isNullOrWhiteSpace(getListPrefix());
    }

    private boolean isHeading()
    {
        return getHeadingLevel() > 0;
    }

    private boolean hasStyle()
    {
        return styleNode != null;
    }

    private boolean needsEscape()
    {
        if (hasStyle())
        {
            return true;
        }

        if (indented)
        {
            return true;
        }

        return false;
    }

    private boolean hasListInfo()
    {
        return listInfo != null;
    }

    // Whether or not we are writing a new numbered list.
    // <returns></returns>
    private boolean isNewList()
    {
        if (hasListInfo())
        {
            if (parent != null && listInfo == parent.listInfo)
            {
                return false;
            }

            return true;
        }
        return false;
    }

    private int firstEmptyPrefix()
    {
        for (int i = 0; i < getPrefixSlots().length; i++)
        {
            if (!StringUtils.isNullOrWhiteSpace(getPrefixSlots()[i]))
            {
                return i;
            }
        }

        return -1;
    }

    private String getStyleName()
    {
        if (!hasStyle())
        {
            return "";
        }

        if (styleName == null)
        {
            String name = styleNode.getName();

            int RemoveTextLength = 10;
            // Skip the first 10 characters, and a '.' following them.
            int RemoveTextType = RemoveTextLength;
            if (RemoveTextType < name.length())
            {
                if (name.charAt(RemoveTextType) == '.')
                {
                    RemoveTextLength = RemoveTextType + 1;
                }
            }

            int RemoveTextStart = RemoveTextLength;
            int RemoveTextCount = name.length() - RemoveTextLength;
            styleName = name.substring(RemoveTextStart, RemoveTextStart + RemoveTextCount);
        }
        return styleName;
    }

    // If this paragraph is a list item, this gets the list prefix (hyphen or numbers) to render
    // before the contents, and caches it.
    private String getListPrefix() throws Exception
    {
        if (listPrefix == null)
        {
            // Without own list properties, take the numId from the formatting chain.
            if (!currentNode.getListFormat().hasAttribute(1120))
            {
                int numId = 0;
                for (ParagraphProps paraInfo = currentNode.getFormatting(0); paraInfo != null; paraInfo = paraInfo.getNext())
                {
                    if (paraInfo.getListFormat().hasAttribute(1120))
                    {
                        int id = paraInfo.getListFormat().getListId();
                        if (numId == 0)
                        {
                            numId = id;
                        }
                        if (id == 0 || StringUtils2.startsWith(paraInfo.getName(), "List", ProductKind.ORDINAL))
                        {
                            listPrefix = "";
                            break;
                        }
                    }
                }
                if (listPrefix == null)
                {
                    listPrefix = buildListMarker(numId, getLevel());
                }
            }
            else
            {
                listPrefix = listMarker(currentNode.getListFormat());
            }
            if (listPrefix.length() > 0 && StringUtils.isNullOrWhiteSpace(listPrefix))
            {
                listPrefix = "";
            }
        }
        return listPrefix;
    }

    private int getHeadingLevel()
    {
        if (headingNode != null)
        {
            return headingNode.getOutlineLevel();
        }

        return 0;
    }

    private int getHeadingWeight()
    {
        if (pendingHeading)
        {
            return Math.min(Math.max(getHeadingLevel(), 1), 2);
        }

        return 0;
    }

    private PatternMatcher getMatcher()
    {
        if (matcher == null)
        {
            matcher = new PatternMatcher();
        }
        return matcher;
    }

    private ArrayList<String> getPrefixes()
    {
        if (prefixes == null)
        {
            prefixes = new ArrayList<String>();
        }
        return prefixes;
    }

    // Get the level of list nesting.
    // <returns></returns>
    private int getLevel()
    {
        ParagraphNode node;
        if (cachedLevel == -1)
        {
            if ((node = findMatchingNode(currentNode)) != null)
            {
                cachedLevel = (int) node.getAttribute(1110, 0);
            }
        }
        return cachedLevel;
    }

    // The index of the last line of this paragraph.
    private int lastLineIndex()
    {
        if (lines.getLineCount() <= 1)
        {
            return lines.getLineCount() - 1;
        }

        // We have to account for an empty line appearing first.
        if (StringUtils.isBlank(lines.getLine(0)))
        {
            return 1;
        }

        return 0;
    }

    // Whether or not this paragraph writer writes more than one non-whitespace line.
    private boolean hasMultipleLines()
    {
        if (lines.getLineCount() > 2 || lines.getLineCount() == 2 && !StringUtils.isBlank(lines.getLine(0)))
        {
            return true;
        }

        return false;
    }

    private boolean shouldJoinPrevious() throws Exception
    {
        if (parent == null)
        {
            return false;
        }

        if (hasListInfo())
        {
            return false;
        }

        if (currentNode.isHtmlMode())
        {
            return false;
        }

        if (currentNode.isDetached())
        {
            return false;
        }

        if (parent.currentNode.isDetached())
        {
            return false;
        }

        if (isHeading() || parent.isHeading())
        {
            return false;
        }

        if (listDepth > parent.listDepth)
        {
            return false;
        }

        if (parent.isInsideTable())
        {
            return false;
        }

        if (hasStyle())
        {
            return false;
        }

        if (parent.indented)
        {
            return false;
        }

        if (parent.currentNode.isListItem())
        {
            if (this.isInsideTable())
            {
                return false;
            }

            if (currentNode.isListItem())
            {
                boolean tentativeResult = isPlainListItem() && parent.isPlainListItem();

                if (tentativeResult)
                {

                    if (firstEmptyPrefix() > parent.firstEmptyPrefix())
                    {
                        if (numId != 1)
                        {
                            return true;
                        }
                    }
                }

                int missingPrefixCount = countMissingPrefixes();
                if (hasTrailingText() || missingPrefixCount == 0)
                {
                    return false;
                }
            }

            return true;
        }

        return true;
    }

    // Whether or not this paragraph node has a sibling that should be rendered together with it.
    private boolean hasSiblingBlock()
    {
        return currentNode.getPreviousSibling() != null && findMatchingNode(currentNode.getPreviousSibling()) != null;
    }
}
