/*
 * Splits a set of text lines into reading blocks for one page region. Callers first feed candidate
 * lines through extractMatching, which keeps the lines whose transformed bounds intersect the
 * region and returns the rest. Then splitIntoColumns runs three steps in order. detectRotation
 * picks a local orientation, clusterColumns groups fragments into horizontal bands by vertical
 * centre, and one of the two grouping passes walks the bands in order. Each grouping pass either
 * appends a band to the current TextBlock or closes that block into blocks and starts a new one,
 * based on punctuation, line-wrap width, font size and indentation.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.pdf.internal.regex.RegexMatch;
import com.belvovio.metadata.internal.pdf.internal.regex.RegexHelper;
import com.belvovio.metadata.internal.pdf.internal.text.TextBuilder;
import com.belvovio.metadata.internal.pdf.internal.util.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.SortedDoubleMap;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.CharUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Disposable;

final public class ColumnDetector {
    /**
     * Region tested against line bounds after they are mapped through transform; transformBounds
     * replaces it with a mapped copy.
     */
    private Rectangle2 bounds;
    /**
     * Lines claimed by extractMatching; it accumulates across calls and is the only input to
     * splitIntoColumns.
     */
    private final GenericList<TextLine> extractedLines = new GenericList<TextLine>();
    /**
     * Finished blocks: a block is added when a grouping pass starts a new one, and the last open
     * block is added when the pass ends.
     */
    private final GenericList<TextBlock> blocks = new GenericList<TextBlock>();
    private int columnIndex = 1;
    private Matrix transform = new Matrix();
    /**
     * Each inner list is one horizontal band of fragments whose vertical centres fell into the
     * same cluster, ordered by left edge, so despite the name each entry is a row of text.
     */
    private GenericList<GenericList<TextLine>> columns;
    /**
     * Identity or the quarter-turn chosen by detectRotation; applied to line bounds during
     * clustering and grouping, and handed to every TextBlock created here.
     */
    private Matrix localTransform;

    ColumnDetector(Rectangle2 rect, Matrix matrix) {
        bounds = rect;
        transform = matrix;
        localTransform = new Matrix();
        columns = new GenericList<GenericList<TextLine>>();
    }

    /// <summary>
    /// The region where this detector is applied.
    /// </summary>
    public Rectangle2 getBounds() {
        return bounds;
    }

    public java.util.List<TextBlock> getBlocks() {
        return GenericList.toJava(getBlockList());
    }

    GenericList<TextBlock> getBlockList() {
        return blocks;
    }

    final GenericList<GenericList<TextLine>> getColumns() {
        return columns;
    }

    int getColumnIndex() {
        return columnIndex;
    }

    Matrix getTransform() {
        return transform;
    }

    /**
     * Partitions lineList in one pass: a line whose bounds, mapped through transform, intersect
     * bounds is appended to extractedLines, and every other line goes into the returned list, so
     * the caller can offer the leftovers elsewhere.
     */
    GenericList<TextLine> extractMatching(
            final GenericList<TextLine> lineList) {
        GenericList<TextLine> remainingList = new GenericList<TextLine>();
        java.util.Iterator<TextLine> iterator = lineList.iterator();
        while (iterator.hasNext()) {
            TextLine x = iterator.next();
            if (bounds.intersects(transform.transformRect(x.getBounds())))
                extractedLines.addItem(x);
            else
                remainingList.addItem(x);
        }

        return remainingList;
    }

    /**
     * Must run after extractMatching, since orientation and clustering both read extractedLines.
     * Only a region that is right-aligned but not left-aligned uses the simpler grouping without
     * the gap and indent tests. Both grouping passes read the first row, so they expect at least
     * one row.
     */
    final void splitIntoColumns() {
        localTransform = detectRotation(extractedLines);
        columns = clusterColumns(localTransform);
        if (isLeftAligned())
            groupLines();
        else if (isRightAligned())
            groupLinesSimple();
        else
            groupLines();
    }

    /**
     * Counts rows whose first fragment starts within the left tenth of bounds, and requires more
     * than half the rows plus one. Example: with 6 rows the threshold is 4, so at least 5 rows
     * must start near the left edge. Three rows or fewer never qualify.
     */
    final boolean isLeftAligned() {
        if (getColumns().size() <= 2)
            return false;

        int minColumns = (getColumns().size() / 2) + 1;
        double x = bounds.getLeft() + (bounds.getWidth() / 10);
        int count = 0;
        java.util.Iterator<GenericList<TextLine>> iterator = getColumns()
                .iterator();
        try {
            while (iterator.hasNext()) {
                GenericList<TextLine> current = iterator.next();
                if (current.get_Item(0).getBounds().getLeft() < x)
                    count++;
            }
        } finally {
            if (CastHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return (count > minColumns);
    }

    /**
     * Mirror of isLeftAligned: it counts rows whose last fragment ends within the right tenth of
     * bounds, against the same threshold of size / 2 + 1.
     */
    final boolean isRightAligned() {
        if (getColumns().size() <= 2)
            return false;

        int firstPart = (getColumns().size() / 2) + 1;
        double x = bounds.getRight() - (bounds.getWidth() / 10);
        int count = 0;
        java.util.Iterator<GenericList<TextLine>> iterator = getColumns()
                .iterator();
        try {
            while (iterator.hasNext()) {
                GenericList<TextLine> current = iterator.next();
                if (current.get_Item(current.size() - 1).getBounds().getRight() > x)
                    count++;
            }
        } finally {
            if (CastHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return (count > firstPart);
    }

    /**
     * Builds blocks from the rows in order. Row 0 always opens the first block, and each later row
     * goes through a cascade of tests: continuation, wrap gap, font size change, indent, then
     * fallback. The first test that returns true decides whether the row joins the current block
     * or starts a new one. maxWidth holds the widest row span seen so far and feeds the gap test.
     */
    final void groupLines() {
        TextBlock block = new TextBlock(localTransform);
        GenericList<TextLine> lastList = getColumns().get_Item(0);
        double maxWidth = localTransform.transformRect(
                lastList.get_Item(lastList.size() - 1).getBounds()).getRight()
                - localTransform.transformRect(lastList.get_Item(0).getBounds()).getLeft();
        // Despite its name, this holds the horizontal span of the current row: the right edge of
        // its last fragment minus the left edge of its first, in local coordinates.
        double height = 0.0F;
        TextBlock[] blockRef = { block };
        boolean startedByFont = appendToBlock(lastList, blockRef);
        block = blockRef[0];
        for (int i = 1; i < getColumns().size(); i++) {
            GenericList<TextLine> currentList = getColumns().get_Item(i);

            height = localTransform
                    .transformRect(currentList.get_Item(currentList.size() - 1).getBounds())
                    .getRight()
                    - localTransform.transformRect(currentList.get_Item(0).getBounds())
                            .getLeft();

            blockRef[0] = block;
            // Appends the row unless it starts with a sentence-boundary character and the previous
            // row does not end with a joiner, so the later tests only run for rows that look like
            // a fresh start.
            startedByFont = fitsCurrentBlock(currentList, lastList, blockRef);
            block = blockRef[0];
            if (startedByFont) {
                lastList = currentList;
                maxWidth = MathUtils.max(maxWidth, height);
            } else {
                blockRef[0] = block;
                double[] maxWidthArray1 = { maxWidth };
                // If the previous row did not look wrapped, this closes the block and starts a new
                // one with this row. maxWidth travels in a one-element array so the callee could
                // update it.
                startedByFont = startBlockByGap(currentList, lastList, blockRef,
                        maxWidthArray1);
                block = blockRef[0];
                maxWidth = maxWidthArray1[0];

                if (startedByFont) {
                    lastList = currentList;
                    maxWidth = MathUtils.max(maxWidth, height);
                } else {
                    blockRef[0] = block;
                    // A font size change of more than 5% between the previous row's last fragment
                    // and this row's first fragment starts a new block.
                    startedByFont = startBlockByFontSize(currentList, lastList,
                            blockRef);
                    block = blockRef[0];
                    if (startedByFont) {
                        lastList = currentList;
                        maxWidth = MathUtils.max(maxWidth, height);
                    } else {
                        blockRef[0] = block;
                        // An indented row starts a new block unless the punctuation links it to
                        // the previous row.
                        startedByFont = startBlockByIndent(currentList,
                                lastList, blockRef);
                        block = blockRef[0];
                        if (startedByFont) {
                            lastList = currentList;
                            maxWidth = MathUtils.max(maxWidth, height);
                        } else {
                            blockRef[0] = block;
                            // No test separated the rows, so the row stays in the current block.
                            startedByFont = appendFallback(currentList,
                                    blockRef);
                            block = blockRef[0];
                            lastList = currentList;
                            maxWidth = MathUtils.max(maxWidth, height);
                        }
                    }
                }
            }
        }

        // The block still open when the loop ends is not yet in blocks, so it is added here.
        blocks.addItem(block);
    }

    /**
     * Same cascade as groupLines minus the gap and indent tests: a row that looks like a fresh
     * start opens a new block only on a font size change. maxWidth is tracked but never read in
     * this pass.
     */
    final void groupLinesSimple() {
        TextBlock block = new TextBlock(localTransform);
        GenericList<TextLine> lastList = getColumns().get_Item(0);
        double maxWidth = localTransform.transformRect(
                lastList.get_Item(lastList.size() - 1).getBounds()).getRight()
                - localTransform.transformRect(lastList.get_Item(0).getBounds()).getLeft();
        double height = 0.0F;
        TextBlock[] blockRef = { block };
        boolean startedByFont = appendToBlock(lastList, blockRef);
        block = blockRef[0];
        for (int i = 1; i < getColumns().size(); i++) {
            GenericList<TextLine> currentList = getColumns().get_Item(i);

            height = localTransform
                    .transformRect(currentList.get_Item(currentList.size() - 1).getBounds())
                    .getRight()
                    - localTransform.transformRect(currentList.get_Item(0).getBounds())
                            .getLeft();

            blockRef[0] = block;
            startedByFont = fitsCurrentBlock(currentList, lastList, blockRef);
            block = blockRef[0];
            if (startedByFont) {
                lastList = currentList;
                maxWidth = MathUtils.max(maxWidth, height);
            } else {
                blockRef[0] = block;
                startedByFont = startBlockByFontSize(currentList, lastList,
                        blockRef);
                block = blockRef[0];
                if (startedByFont) {
                    lastList = currentList;
                    maxWidth = MathUtils.max(maxWidth, height);
                } else {
                    blockRef[0] = block;
                    startedByFont = appendFallback(currentList, blockRef);
                    block = blockRef[0];
                    lastList = currentList;
                    maxWidth = MathUtils.max(maxWidth, height);
                }
            }
        }

        blocks.addItem(block);
    }

    /**
     * Maps the region through matrix; later extractMatching calls compare against the mapped
     * region.
     */
    void transformBounds(Matrix matrix) {
        bounds = matrix.transformRect(bounds);
    }

    /**
     * Blocks travel in a one-element array so a callee can swap in a new block. This one only
     * appends the row and reports success.
     */
    private boolean appendToBlock(GenericList<TextLine> currentList,
            TextBlock[] blockRef) {
        blockRef[0].getLines().addItem(currentList);
        return true;
    }

    /**
     * Returning false leaves the block untouched, so the caller can still decide to open a new
     * block for this row.
     */
    private boolean fitsCurrentBlock(GenericList<TextLine> currentList,
            GenericList<TextLine> lastList, TextBlock[] blockRef) {
        if (startsWithSentenceEnd(currentList) && !endsWithJoiner(lastList))
            return false;
        blockRef[0].getLines().addItem(currentList); // line fits in current
                                                     // column
        return true;
    }

    /**
     * Returns false, meaning no split, when the previous row appears to have wrapped. Otherwise it
     * closes the current block into blocks and replaces it with a new one holding this row.
     */
    private boolean startBlockByGap(GenericList<TextLine> currentList,
            GenericList<TextLine> lastList, TextBlock[] blockRef,
            double[] maxWidthRef) {
        if (fitsWithinWidth(currentList, lastList, maxWidthRef[0]))
            return false; // line fits in current column

        // line doesn't fit in current column (whitespace on the right is too
        // wide)
        blocks.addItem(blockRef[0]);
        blockRef[0] = new TextBlock(localTransform);
        blockRef[0].getLines().addItem(currentList);

        return true;
    }

    /**
     * Compares the ratio of font sizes against 5%. Example: 12 after 10 gives |1 - 1.2| = 0.2, so
     * a new block starts. 10.4 after 10 gives 0.04, so the row stays.
     */
    private boolean startBlockByFontSize(GenericList<TextLine> currentList,
            GenericList<TextLine> lastList, TextBlock[] blockRef) {
        boolean startedByFont = MathUtils
                .abs(1.0F
                        - (currentList
                                .get_Item(0)
                                .getStyle()
                                .getFontSize() / lastList.get_Item(
                                lastList.size() - 1).getStyle()
                                .getFontSize())) > 0.05;
        if (startedByFont) {
            blocks.addItem(blockRef[0]);
            blockRef[0] = new TextBlock(localTransform);
            blockRef[0].getLines().addItem(currentList);
            return true;
        }
        return false;
    }

    /**
     * isSameLine reports an indent here; its third argument has no effect on its result.
     */
    private boolean startBlockByIndent(GenericList<TextLine> currentList,
            GenericList<TextLine> lastList, TextBlock[] blockRef) {
        boolean indented = isSameLine(currentList, lastList,
                blockRef[0].getLines().size() == 1);
        if (indented && !isLinkedByPunctuation(currentList, lastList)) {
            blocks.addItem(blockRef[0]);
            blockRef[0] = new TextBlock(localTransform);

            blockRef[0].getLines().addItem(currentList);

            return true;
        }
        return false;
    }

    private boolean appendFallback(GenericList<TextLine> currentList,
            TextBlock[] blockRef) {
        blockRef[0].getLines().addItem(currentList); // we don't know what to do
                                                     // now, so we add the line
                                                     // fitting in the current
                                                     // column

        return true;
    }

    /**
     * Compares the summed widths and heights of lines with at least 3 characters. Taller-than-wide
     * text gets the quarter-turn matrix, offset by the right edge of the first line's frame
     * rectangle, and anything else gets identity. An empty list, or one where every line is
     * shorter than 3 characters, yields identity.
     */
    private static Matrix detectRotation(GenericList<TextLine> extractedLines) {
        if (extractedLines.size() == 0)
            return new Matrix();

        double width = 0.0F, height = 0.0F;
        java.util.Iterator<TextLine> iterator = extractedLines.iterator();
        while (iterator.hasNext()) {
            TextLine line = iterator.next();
            // Very short lines are skipped because their width versus height says little about
            // text direction.
            if (line.getText().length() < 3)
                continue;

            width += line.getBounds().getWidth();
            height += line.getBounds().getHeight();
        }

        if (MathUtils.abs(width) < MathUtils.abs(height))
            return new Matrix(0.0, -1.0, 1.0, 0.0, 0.0, extractedLines
                    .get_Item(0).getFrame().getRectangle().getRight());

        return new Matrix();
    }

    /**
     * Builds rows in two passes. The first pass assigns each line to a vertical cluster keyed by a
     * rounded centre Y, with a tolerance of about half the line's height. The second pass files
     * the lines of each cluster by left edge. Clusters are then emitted in reverse of the map's
     * key order, each as a row of fragments ordered by their map keys.
     */
    private GenericList<GenericList<TextLine>> clusterColumns(
            Matrix localTransform) {
        GenericList<GenericList<TextLine>> columns = new GenericList<GenericList<TextLine>>();
        SortedDoubleMap<Double> clusterTolerances = new SortedDoubleMap<Double>();
        SortedDoubleMap<SortedDoubleMap<TextLine>> columnsByVerticalCluster = new SortedDoubleMap<SortedDoubleMap<TextLine>>();
        FontNameMap<Double> lineAssignedToClusterValue = new FontNameMap<Double>();

        java.util.Iterator<TextLine> iterator = extractedLines.iterator();
        while (iterator.hasNext()) {
            TextLine textLine = iterator.next();
            Rectangle2 lineRect = localTransform.transformRect(textLine.getBounds());
            double lineCenterY = (lineRect.getBottom() + lineRect.getTop()) / 2.0F;

            // Distance from the bottom edge to the centre, i.e. half the line height; it becomes
            // the tolerance of a cluster this line creates.
            double bottomToLineCenterY = lineCenterY - lineRect.getBottom();
            boolean belongsToAClusterAlready = false;
            {
                java.util.Iterator<KeyValuePair<Double, Double>> iterator1 = clusterTolerances
                        .iterator();
                while (iterator1.hasNext()) {
                    KeyValuePair<Double, Double> entry = iterator1
                            .next();
                    // A line belongs to a cluster when its centre lies within key ± tolerance of
                    // that cluster.
                    if ((lineCenterY < (entry.getKey() - entry.getValue()))
                            || (lineCenterY > (entry.getKey() + entry.getValue())))
                        continue;
                    belongsToAClusterAlready = true;
                    // A centre can fall inside several clusters, but the line keeps only the first
                    // one met in iteration; later matches are ignored by the containsKey check.
                    if (!lineAssignedToClusterValue
                            .containsKey(textLine))
                        lineAssignedToClusterValue.addItem(textLine,
                                entry.getKey());
                }
            }

            if (belongsToAClusterAlready)
                continue;

            // New cluster example: a line with bottom 100 and top 112 has centre 106 and tolerance
            // round(6 + 0.05, 2) = 6.05. Later lines centred between 99.95 and 112.05 join it.
            lineCenterY = MathUtils.round(lineCenterY, 1);
            clusterTolerances.addItem(lineCenterY,
                    MathUtils.round(bottomToLineCenterY + 0.05, 2));
            lineAssignedToClusterValue.addItem(textLine, lineCenterY);
        }

        {
            java.util.Iterator<KeyValuePair<TextLine, Double>> iterator1 = lineAssignedToClusterValue
                    .iterator();
            while (iterator1.hasNext()) {
                KeyValuePair<TextLine, Double> entry = iterator1.next();
                if (!columnsByVerticalCluster.containsKey(entry.getValue()))
                    columnsByVerticalCluster.addItem(entry.getValue(),
                            new SortedDoubleMap<TextLine>());

                SortedDoubleMap<TextLine> linesInColumn = columnsByVerticalCluster
                        .get_Item(entry.getValue());
                double left = localTransform.transformRect(entry.getKey().getBounds()).getLeft();
                // Two fragments at the same left edge would collide as map keys, so the later one
                // is shifted right by 0.0001 until its key is free.
                while (linesInColumn.containsKey(left))
                    left += 0.0001;
                linesInColumn.addItem(left, entry.getKey());
            }
        }

        Double[] keys = new Double[columnsByVerticalCluster.getKeys().size()];
        columnsByVerticalCluster.getKeys().copyTo(keys, 0);
        // Walks the cluster keys from last to first, so row order is the reverse of the map's key
        // order.
        for (int i = keys.length - 1; i >= 0; i--) {
            SortedDoubleMap<TextLine> columnLines = columnsByVerticalCluster
                    .get_Item(keys[i]);
            GenericList<TextLine> column = new GenericList<TextLine>();

            java.util.Iterator<KeyValuePair<Double, TextLine>> iterator1 = columnLines
                    .iterator();
            while (iterator1.hasNext()) {
                KeyValuePair<Double, TextLine> columnLineEntry = iterator1
                        .next();
                column.addItem(columnLineEntry.getValue());
            }

            columns.addItem(column);
        }
        return columns;
    }

    /**
     * Looks only at the first word character of the row, possibly in a later fragment. A row
     * without any word character counts as not starting a sentence.
     */
    private boolean startsWithSentenceEnd(GenericList<TextLine> currentList) {
        java.util.Iterator<TextLine> iterator = currentList.iterator();
        while (iterator.hasNext()) {
            TextLine t = iterator.next();
            for (int j = 0; j < t.getText().length(); j++) {
                char ch = t.getText().charAt(j);
                if (CharUtils.isWordChar(ch)) {
                    return SentenceChars.isSentenceBoundary(ch);
                }
            }
        }

        return false;
    }

    /**
     * Decides whether the previous row was filled up to a line wrap, which means the current row
     * continues it. The previous row's width is measured from its first fragment's left edge to
     * the largest right edge among its fragments, using unmapped bounds.
     */
    private boolean fitsWithinWidth(GenericList<TextLine> currentList,
            GenericList<TextLine> lastList, double maxWidth) {
        // calculate original text block width (that fits the maxWidth)
        double textStartX = lastList.get_Item(0).getBounds().getLeft();
        double blockWidth = lastList.get_Item(0).getBounds().getRight();

        for (int i = 1; i < lastList.size(); i++)
            blockWidth = MathUtils.max(blockWidth, lastList.get_Item(i)
                    .getBounds().getRight());

        // Full-row example: with maxWidth 200, a previous row 192 wide gives |1 - 0.96| = 0.04 <
        // 0.05, so the row counts as wrapped.
        blockWidth -= textStartX;

        // a line that nearly fills the maximum width ends where it wrapped
        if ((MathUtils.abs(1.0f - blockWidth / maxWidth)) < 0.05)
            return true;

        // otherwise measure the first word of the next line
        int first = 0;
        // first and length index into the current fragment. Leading separators are skipped only in
        // the first fragment, and the scan stops at the first separator after a word.
        int length = 0;
        double nextLineSpace = 0.0F;
        boolean cantSplitInWords = false;
        GenericList<TextLine> words = currentList;
        for (int i = 0; i < words.size(); i++) {
            TextLine currentLine = words.get_Item(i);
            for (int k = 0; k < currentLine.getText().length(); k++) {
                if (!CharUtils.isWordChar(currentLine.getText().charAt(k))) {
                    if ((i == 0) && (length == first)) // skip leading separators
                    {
                        first++;
                        length++;
                        continue;
                    }

                    // Adds the width, in the fragment's style, of the characters from first up to
                    // the separator, i.e. the first word.
                    nextLineSpace += currentLine.getStyle().getStringWidth(
                            StringUtils.substring(currentLine.getText(), first, length
                                    - first));
                    cantSplitInWords = true;
                }

                if (cantSplitInWords)
                    break;

                length++;
            }

            if (cantSplitInWords)
                break;

            // A fragment with no separator after its word characters is counted at its full width,
            // and measuring continues into the next fragment.
            nextLineSpace += currentLine.getBounds().getWidth();
            first = 0;
            length = 0;
        }

        // the line wrapped if the first word of the next line would not have fit
        return ((blockWidth + nextLineSpace) > maxWidth);
    }

    /**
     * Last non-whitespace character of the row's joined text. A trailing hyphen, ampersand, comma
     * or slash lets a sentence-start row stay in the block.
     */
    private boolean endsWithJoiner(GenericList<TextLine> currentList) {
        char endCH = getEdgeChar(currentList, true); // symbol from last line
        return isJoinerChar(endCH);
    }

    private boolean isJoinerChar(char c) {
        switch (c) {
        case '-': // Hyphen-Minus
        case '&': // Ampersand
        case ',': // Comma
        case '/': // Slash
            return true;

        default:
            return false;
        }
    }

    /**
     * Used by isLinkedByPunctuation: a previous row ending with one of these characters marks the
     * indented row as a new start.
     */
    static boolean isTerminalPunctuation(char c) {
        switch (c) {
        case '.': // Full Stop
        case '?': // Question Mark
        case '!': // Exclamation Mark
            return true;

        default:
            return false;
        }
    }

    private boolean isLetterOrQuote(char c) {
        if (CharUtils.isLetter(c))
            return true;

        switch (c) {
        case '"': // Quotation Mark
        case '„': // Double Low-9 Quotation Mark
        case '”': // Right Double Quotation Mark
            return true;

        default:
            return false;
        }
    }

    /**
     * Compares leading edges with a threshold of half the current row's first fragment height.
     * Example: with height 10 the threshold is 5. A diff of 20 is an indent (true), while -20
     * (outdent) and 3 (aligned) both give false. allowHangingIndent is not read.
     */
    private boolean isSameLine(GenericList<TextLine> currentList,
            GenericList<TextLine> lastList, boolean allowHangingIndent) {
        double spaceWidth = currentList.get_Item(0).getBounds().getHeight() / 2;
        double currentListXStart = getLeadingEdge(currentList);
        double lastListXStart = getLeadingEdge(lastList);
        double diff = (currentListXStart - lastListXStart);

        if (diff < -1 * spaceWidth)
        {
            return false;
        } else if (MathUtils.abs(diff) > spaceWidth) // looks like an indent
        {
            return true;
        }

        return false; // no indent
    }

    /**
     * Returns true only if the previous row does not end with ., ? or ! and the current row's
     * first non-whitespace character is a letter or one of the listed quotation marks. An empty
     * row yields character 0, which counts as neither.
     */
    private boolean isLinkedByPunctuation(GenericList<TextLine> currentList,
            GenericList<TextLine> lastList) {
        char startCH = getEdgeChar(currentList, false); // first symbol
        char endCH = getEdgeChar(lastList, true); // symbol from last line

        if (isTerminalPunctuation(endCH))
            return false; // looks like a new start

        return isLetterOrQuote(startCH);
    }

    /**
     * Finds where the real text of a row starts, so that leading separators are not mistaken for
     * an indent. The first fragment with a word character or year match decides: its left edge
     * plus the styled width of the text before that point. The width is measured with the style of
     * the row's first fragment.
     */
    private double getLeadingEdge(GenericList<TextLine> list) {
        java.util.Iterator<TextLine> iterator = list.iterator();
        while (iterator.hasNext()) {
            TextLine line = iterator.next();
            double x1 = line.getBounds().getLeft();
            int beginningTextBlockLength = indexOfFirstLetter(line); // fill
                                                                     // this
                                                                     // to
                                                                     // determine
                                                                     // the
                                                                     // beginning
                                                                     // text
                                                                     // block
                                                                     // for
                                                                     // indent
                                                                     // calculation
            int yearLength = indexOfYearPrefix(line);
            // The earlier of the first word character and the year match wins. Because the year
            // pattern can start at leading whitespace, a fragment like "  1999 …" yields 0 and its
            // plain left edge.
            if (yearLength >= 0)
                beginningTextBlockLength = MathUtils.min(
                        beginningTextBlockLength, yearLength);

            if (beginningTextBlockLength > 0) {
                return x1
                        + list.get_Item(0)
                                .getStyle()
                                .getStringWidth(StringUtils.substring(line.getText(), 0,
                                        beginningTextBlockLength));
            } else if (beginningTextBlockLength == 0) {
                return x1;
            }
        }

        // Reached only when no fragment has a word character or a year match.
        return list.get_Item(0).getBounds().getLeft();
    }

    private int indexOfFirstLetter(TextLine source) {
        String input = source.getText();
        for (int i = 0; i < input.length(); i++) {
            if (CharUtils.isWordChar(input.charAt(i)))
                return i;
        }
        return -1;
    }

    /**
     * The top-level alternation splits the whole pattern. It matches either optional whitespace
     * followed by a four-digit number starting with 1, or a four-digit number starting with 20
     * followed by non-word characters. The result is the index of the match in the text, or -1 if
     * there is none.
     */
    private int indexOfYearPrefix(TextLine source) {
        String input = source.getText();
        RegexMatch matchYear1 = new RegexHelper("\\s*(1\\d{3})|(20\\d{2})\\W+")
                .match(input);
        if (matchYear1.isSuccess())
            return matchYear1.getIndex();

        return -1;
    }

    /**
     * Concatenates the fragment texts and returns the first or last non-whitespace character. It
     * returns character 0 for an empty list, empty text or all-whitespace text, which none of the
     * character tests here accept.
     */
    static char getEdgeChar(GenericList<TextLine> currentList, boolean isFromEnd) {
        if (currentList.size() == 0)
            return 0;

        TextBuilder sb = new TextBuilder();

        java.util.Iterator<TextLine> iterator = currentList.iterator();
        while (iterator.hasNext()) {
            TextLine line = iterator.next();
            sb.append(line.getText());
        }

        String text = sb.toString();

        if (StringUtils.isNullOrEmpty(text))
            return 0;

        int step = 1;
        int sMin = 0;
        int sMax = text.length() - 1;

        if (isFromEnd) {
            step = -1;
            sMin = text.length() - 1;
            sMax = 0;
        }

        // The loop runs from sMin to sMax inclusive in the chosen direction; stopping at sMax +
        // step covers both the forward and backward walks.
        for (int i = sMin; i != sMax + step; i += step) {
            char ch = text.charAt(i);
            if (!CharUtils.isWhiteSpace(ch)) {
                return ch;
            }
        }

        return 0;
    }
}
