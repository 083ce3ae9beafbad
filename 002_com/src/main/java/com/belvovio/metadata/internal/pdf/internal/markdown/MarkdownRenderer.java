/*
 * Walks a tree of document nodes as a visitor and writes each node as Markdown through a shared
 * MarkdownWriter. When the options select HTML mode, images and tables are written as HTML
 * instead. Block, heading and table-cell visits call accept with this renderer on each child, so
 * control recurses down until text, link, image and raw HTML leaves produce output. Text and link
 * content is escaped by nodeFactory and then passed to writeEmphasis, which wraps it in strike and
 * emphasis markers. The renderer closes the writer at most once, from dispose or from the
 * finalizer.
 */
package com.belvovio.metadata.internal.pdf.internal.markdown;

import com.belvovio.metadata.internal.pdf.internal.nodes.BlockNode;
import com.belvovio.metadata.internal.pdf.internal.nodes.EmphasisFormat;
import com.belvovio.metadata.internal.pdf.internal.nodes.EmphasisNode;
import com.belvovio.metadata.internal.pdf.internal.nodes.HeadingNode;
import com.belvovio.metadata.internal.pdf.internal.nodes.HtmlNode;
import com.belvovio.metadata.internal.pdf.internal.nodes.ImageNode;
import com.belvovio.metadata.internal.pdf.internal.nodes.LinkNode;
import com.belvovio.metadata.internal.pdf.internal.nodes.Node;
import com.belvovio.metadata.internal.pdf.internal.nodes.TableNode;
import com.belvovio.metadata.internal.pdf.internal.nodes.TextNode;
import com.belvovio.metadata.internal.pdf.internal.regex.RegexHelper;
import com.belvovio.metadata.internal.pdf.internal.regex.RegexMatch;
import com.belvovio.metadata.internal.pdf.internal.runtime.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.pdf.internal.ms.System.EnumHelper;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.pdf.internal.ms.System.GcHelper;
import com.belvovio.metadata.internal.pdf.internal.ms.System.InvalidArgumentException;
import com.belvovio.metadata.internal.pdf.markdownoptions.EmphasisStyle;
import com.belvovio.metadata.internal.pdf.markdownoptions.MarkdownOptions;

import java.util.Iterator;
import java.util.List;

public final class MarkdownRenderer implements NodeVisitor {
    private static final char strikeChar = '~';
    private static final char starChar = '*';
    private static final char underscoreChar = '_';
    private static final char equalsChar = '=';
    private static final char dashChar = '-';

    /**
     * Set once the writer has been closed, so a later dispose or finalize does not close it a
     * second time.
     */
    private boolean disposed;

    private final MarkdownOptions options;
    private final CssStyleBuilder nodeFactory;
    private final MarkdownWriter writer;
    /**
     * Fixed at construction: '*' for emphasis style 0, '_' for style 1.
     */
    private final char emphasisChar;
    /**
     * Matches optional leading whitespace, a dash and at least one whitespace character at the
     * start of the text. For example, "  - item" matches on "  - ".
     */
    private final RegexHelper bulletPattern;

    public MarkdownRenderer(MarkdownOptions options, CssStyleBuilder nodeFactory, MarkdownWriter writer) {
        this.options = options;
        this.nodeFactory = nodeFactory;
        this.writer = writer;
        // Any emphasis style other than 0 or 1 throws here, so an invalid option fails when the
        // renderer is built rather than midway through output.
        emphasisChar = chooseEmphasisChar();
        bulletPattern = new RegexHelper("^\\s*-\\s+", 0);
    }

    private char chooseEmphasisChar() {
        switch (options.getEmphasisStyle()) {
            case 0:
                return starChar;
            case 1:
                return underscoreChar;
            default:
                throw new InvalidArgumentException(
                        StringUtils.format(
                                "Unsupported value: {0}",
                                new Object[]{EnumHelper.getName(EmphasisStyle.class, options.getEmphasisStyle())}),
                        "_options.EmphasisStyle");
        }
    }

    @Override
    public final void visitImage(ImageNode imageNode) {
        // An image without a source is written as a single space, so the text on either side does
        // not run together.
        if (StringUtils.isNullOrEmpty(imageNode.getSource()))
            writer.writeText(" ");
        else {
            if (options.isHtmlMode()) {
                // Alignment 1 gives align="left" and 2 gives align="right". Any other value writes
                // the tag without an align attribute.
                boolean is_Align = (imageNode.getAlignment() == 1)
                        | (imageNode.getAlignment() == 2);
                if (is_Align) {
                    writer.writeText(StringUtils.format(
                            "<img src=\"{0}\" align=\"{1}\"  width=\"{2}\" height=\"{3}\" style=\"margin-right: 5px;\"/>",
                            new Object[]{imageNode.getSource(),
                            (imageNode.getAlignment() == 1) ? "left" : "right",
                            Integer.valueOf(imageNode.getWidth()), Integer.valueOf(imageNode.getHeight())}));
                } else {
                    writer.writeText(StringUtils.format(
                            "<img src=\"{0}\" width=\"{1}\" height=\"{2}\" style=\"margin-right: 5px;\"/>",
                            new Object[]{imageNode.getSource(), Integer.valueOf(imageNode.getWidth()),
                            Integer.valueOf(imageNode.getHeight())}));
                }
            } else {
                // Markdown image syntax is padded with a space on each side to keep it apart from
                // adjacent text.
                writer.writeText(StringUtils.format(" ![]({0}) ", new Object[]{imageNode.getSource()}));
            }
        }
    }

    @Override
    public final void visitLink(LinkNode linkNode) {
        // A link with neither text nor URL is written as a single space.
        if (StringUtils.isNullOrEmpty(linkNode.getText()) && StringUtils.isNullOrEmpty(linkNode.getUrl())) {
            writer.writeText(" ");
        } else {
            String linkUrl = nodeFactory.escape(linkNode.getText());
            // If the preceding emphasis node does not end in a space, a space is inserted so that
            // node's closing markers do not touch the opening bracket. The check after the link
            // mirrors this for the following node.
            if (linkNode.getPrevious() != null && CastHelper.isInstanceOf(linkNode.getPrevious(), EmphasisNode.class) &&
                    !endsWithChar(CastHelper.as(linkNode.getPrevious(), EmphasisNode.class).getText(), ' ')) {
                writer.writeChar(' ');
            }
            writer.writeText("[");
            // The escaped, trimmed link text gets the link node's own emphasis inside the
            // brackets. The URL is written as given, without escaping.
            writeEmphasis(linkNode, StringUtils.trim(linkUrl));
            writer.writeText(StringUtils.format("]({0})", new Object[]{linkNode.getUrl()}));
            if (linkNode.getNext() != null && CastHelper.isInstanceOf(linkNode.getNext(), EmphasisNode.class) &&
                    !startsWithChar(CastHelper.as(linkNode.getNext(), EmphasisNode.class).getText(), ' ')) {
                writer.writeChar(' ');
            }
        }
    }

    private boolean endsWithChar(String text, char ch) {
        // For an empty string the offset is -1, which as an unsigned value is 4294967295 and not
        // below 0. The test therefore fails before charAt can be called with a negative index.
        int offset = text.length() - 1;
        return (((long) offset) & 0xffffffffL) < ((((long) text.length()) & 0xffffffffL))
                && text.charAt(offset) == ch;
    }

    private boolean startsWithChar(String text, char ch) {
        return text.length() != 0 && text.charAt(0) == ch;
    }

    @Override
    public final void visitText(TextNode textNode) {
        String text = textNode.getText();
        // A bullet prefix is split off only at the start of a line: when the node has no previous
        // sibling, or the previous text node ends in a newline. The prefix is written unescaped
        // and only the remainder is escaped. Mid-line, the whole text, dash included, is escaped
        // as ordinary text.
        if (isBulletItem(textNode.getText())) {
            String bullet = "";
            if (textNode.getPrevious() == null) {
                String unBulletText[] = new String[] { text };
                bullet = extractBulletText(textNode.getText(), unBulletText);
                text = unBulletText[0];
            } else if (CastHelper.isInstanceOf(textNode.getPrevious(), TextNode.class) &&
                    StringUtils.endsWith(((TextNode) textNode.getPrevious()).getText(), "\n")) {
                String unBulletText[] = new String[] { text };
                bullet = extractBulletText(textNode.getText(), unBulletText);
                text = unBulletText[0];
            }
            if (!"".equals(bullet)) {
                writer.writeText(bullet);
            }
        }
        writeEmphasis(textNode, nodeFactory.escape(text));
    }

    @Override
    public final void visitTable(TableNode table) {
        if (options.isHtmlMode()) {
            writeHtmlTable(table);
        } else {
            writeGridTable(table);
        }
    }

    @Override
    public final void visitHtml(HtmlNode html) {
        writer.writeText(html.getContent());
    }

    private void writeGridTable(TableNode table) {
        // The leading newline is written even for a table with no rows.
        writer.newLine();
        if (table.getRows().size() == 0) {
            return;
        }
        // The first row becomes the header row, and each cell is written as "| " plus its content
        // plus " ".
        java.util.Iterator<TableNode.Cell> iterator = ((TableNode.Row) table.getRows().get_Item(0)).getCells().iterator();
        try {
            while (iterator.hasNext()) {
                TableNode.Cell cell = iterator.next();
                writer.writeChar('|');
                writer.writeChar(' ');
                cell.accept(this);
                writer.writeChar(' ');
            }
        } finally {
            if (CastHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.writeChar('|');
        writer.newLine();

        // The separator row uses the column widths for as many columns as the first row has cells,
        // so the width list needs at least that many entries. Widths [3, 5] give "| --- | -----
        // |".
        List<Integer> coloumns = table.getColumnWidths();
        int colNum = ((TableNode.Row) table.getRows().get_Item(0)).getCells().size();
        for (int i = 0; i < colNum; i++) {
            writer.writeChar('|');
            writer.writeChar(' ');
            for (int j = 0; j < coloumns.get(i); j++) {
                writer.writeChar(dashChar);
            }
            writer.writeChar(' ');
        }
        writer.writeChar('|');
        writer.newLine();

        // Body rows start at index 1, since row 0 was already written as the header.
        for (int rowIdx = 1; rowIdx < table.getRows().size(); rowIdx++) {
            java.util.Iterator<TableNode.Cell> iterator2 = ((TableNode.Row) table.getRows().get_Item(rowIdx)).getCells().iterator();
            try {
                while (iterator2.hasNext()) {
                    TableNode.Cell cell = iterator2.next();
                    writer.writeChar('|');
                    writer.writeChar(' ');
                    cell.accept(this);
                    writer.writeChar(' ');
                }
            } finally {
                if (CastHelper.isInstanceOf(iterator2, Disposable.class)) {
                    ((Disposable) iterator2).dispose();
                }
            }
            writer.writeChar('|');
            writer.newLine();
        }
        writer.newLine();
    }

    private void writeHtmlTable(TableNode table) {
        writer.newLine();
        if (table.getRows().size() == 0) {
            return;
        }
        // Tags go through writeRaw, while cell content is written by the visitor. The first row's
        // cells become th elements and later rows' cells become td elements.
        writer.writeRaw("<table>");
        writer.writeRaw("<tr>");

        java.util.Iterator<TableNode.Cell> iterator = ((TableNode.Row) table.getRows().get_Item(0)).getCells().iterator();
        try {
            while (iterator.hasNext()) {
                TableNode.Cell cell = iterator.next();
                writer.writeRaw("<th>");
                cell.accept(this);
                writer.writeRaw("</th>");
            }
        } finally {
            if (CastHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.writeRaw("</tr>");
        for (int i = 1; i < table.getRows().size(); i++) {
            TableNode.Row row = (TableNode.Row) table.getRows().get_Item(i);
            writer.writeRaw("<tr>");

            java.util.Iterator<TableNode.Cell> iterator2 = row.getCells().iterator();
            try {
                while (iterator2.hasNext()) {
                    TableNode.Cell cell = iterator2.next();
                    writer.writeRaw("<td>");
                    cell.accept(this);
                    writer.writeRaw("</td>");
                }
            } finally {
                if (CastHelper.isInstanceOf(iterator2, Disposable.class)) {
                    ((Disposable) iterator2).dispose();
                }
            }
            writer.writeRaw("</tr>");
        }
        writer.newLine();
    }

    @Override
    public final void visitTableCell(TableNode.Cell cell) {
        // Children are visited in order, so a cell's output is the concatenation of its nodes'
        // output.
        java.util.Iterator<Node> iterator = cell.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                Node node = iterator.next();
                node.accept(this);
            }
        } finally {
            if (CastHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final void visitHeading(HeadingNode heading) {
        // Clamps the level into 1 to 6, so 0 becomes 1 and 9 becomes 6.
        int level = 1;
        if (heading.getLevel() < 1) {
            level = 1;
        } else if (heading.getLevel() > 6) {
            level = 6;
        } else {
            level = heading.getLevel();
        }

        writer.newLine();
        // Heading style 0, or any level above 2, writes level '#' marks and a space before the
        // content. Otherwise levels 1 and 2 are underlined. This test and the choice of underline
        // character use the unclamped level, so a level of 0 with a nonzero heading style is
        // underlined with dashes.
        if (options.getHeadingStyle() == 0 || heading.getLevel() > 2) {
            for (int i = 0; i < level; i++) {
                writer.writeText("#");
            }
            writer.writeText(" ");

            java.util.Iterator<Node> iterator = heading.getChildren().iterator();
            try {
                while (iterator.hasNext()) {
                    Node node = iterator.next();
                    node.accept(this);
                }
            } finally {
                if (CastHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } else {
            char underlineChar = (heading.getLevel() == 1) ? equalsChar : dashChar;

            // Measurement starts before the children are written, so the underline length equals
            // the visible heading length. For example, "Intro" gets "=====".
            writer.beginMeasure();
            java.util.Iterator<Node> iterator = heading.getChildren().iterator();
            try {
                while (iterator.hasNext()) {
                    Node node = iterator.next();
                    node.accept(this);
                }
            } finally {
                if (CastHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            String underline = StringUtils.repeat(underlineChar, writer.getMeasuredLength());
            writer.newLine();
            writer.writeRaw(underline);
        }
        writer.newLine();
    }

    @Override
    public final void visitBlock(BlockNode block) {
        // A newline on each side keeps a block apart from the content around it.
        writer.newLine();
        java.util.Iterator<Node> iterator = block.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                Node node = iterator.next();
                node.accept(this);
            }
        } finally {
            if (CastHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.newLine();
    }

    @Override
    public final void dispose() {
        // The true argument is ignored by releaseWriter, which behaves the same for dispose and
        // finalize.
        releaseWriter(true);
        GcHelper.suppressFinalize(this);
    }

    private void releaseWriter(boolean disposing) {
        if (!disposed) {
            writer.close();
            disposed = true;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            releaseWriter(false);
        } finally {
            super.finalize();
        }
    }

    /**
     * Maps format style 2 to one marker, style 1 to two and style 3 to three, with no markers for
     * any other value. Leading and trailing spaces are moved outside the markers and the content
     * inside is trimmed, because the markers must touch the text. With '*', style 1 and " bold ",
     * the output is " **bold** ". Plain text with no strike and no markers is written untrimmed.
     */
    private void writeEmphasis(EmphasisNode text, String content) {
        // In Markdown: ***bolded-italic*** (-> or ___bolded-italic___)
        EmphasisFormat style = text.getFormat();
        int format = 0;
        if (style.getStyle() == 2) {
            format = 1;
        } else if (style.getStyle() == 1) {
            format = 2;
        } else if (style.getStyle() == 3) {
            format = 3;
        }
        if ((style.isStrikethrough() || format != 0)
                && StringUtils.startsWith(content, " ")) {
            // Counts all leading whitespace characters but writes each one back as a plain space.
            int spaceCount = countLeadingSpaces(content);
            for (int i = 0; i < spaceCount; i++)
                writer.writeChar(' ');
        }
        if (style.isStrikethrough()) {
            // ~~
            writer.writeChar(strikeChar);
            writer.writeChar(strikeChar);
        }
        for (int i = 0; i < format; i++) {
            writer.writeChar(emphasisChar);
        }
        if (!style.isStrikethrough() && format == 0) {
            writer.writeText(content);

        } else {
            writer.writeText(StringUtils.trim(content));
        }
        for (int i = 0; i < format; i++) {
            writer.writeChar(emphasisChar);
        }
        if (style.isStrikethrough()) {
            // ~~
            writer.writeChar(strikeChar);
            writer.writeChar(strikeChar);
        }
        if ((style.isStrikethrough() || format != 0)
                && StringUtils.endsWith(content, " ")) {
            // Trailing whitespace is re-emitted as spaces after the closing markers, mirroring the
            // leading side.
            int spaceCount = countTrailingSpaces(content);
            for (int i = 0; i < spaceCount; i++)
                writer.writeChar(' ');
        }
        // result: ~~***bolded-italic*** text~~
    }

    private int countLeadingSpaces(String text) {
        int count = 0;
        // Stops at the first non-whitespace character. An empty string gives 0.
        for (int i = 0; i < text.length() && CharHelper.isWhiteSpace(text.charAt(i)); i++) {
            count++;
        }
        return count;
    }

    private int countTrailingSpaces(String text) {
        int count = 0;
        // Scans backwards from the last character until it reaches a non-whitespace character or
        // the start of the string.
        for (int i = text.length() - 1; i >= 0 && CharHelper.isWhiteSpace(text.charAt(i)); i--) {
            count++;
        }
        return count;
    }

    private boolean isBulletItem(String text) {
        return bulletPattern.isMatch(text);
    }

    /**
     * On a match, returns the matched prefix and stores the text after it in unBulletText. Without
     * a match, both come back empty, which visitText avoids by calling this only after
     * isBulletItem succeeds.
     */
    private String extractBulletText(String text, String unBulletText[]) {
        String bulletText = "";
        unBulletText[0] = "";
        RegexMatch match = bulletPattern.match(text);
        if (match.isSuccess()) {
            unBulletText[0] = StringUtils.substring(text, match.getLength());
            bulletText = match.getValue();
        }
        return bulletText;
    }
}
