/*
 * Decides whether a cross-reference field may be updated against a bookmark and rebuilds its
 * result from the bookmarked range. It also turns list numbering into reference text, optionally
 * followed by a position word chosen from the field's locale id. The static helpers pass an
 * ElementRef (the field being updated) and a NamedRef (the bookmark) between them, and queue a
 * document update task on the field's queue when the result contains special fields. A separate
 * private instance, created only by fitColumns, runs one column-width fitting pass for a table.
 * The nested StyleSearch looks up styles by name across the document and its templates, and
 * NodeReplacer swaps marked runs inside a field result for replacement text.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.DataStream;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.ref.BooleanRef;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Static members serve field updates; an instance exists only inside fitColumns and holds the
 * state of one fitting pass, read once in the constructor and then used by run, layoutColumns and
 * canShrink.
 */
class FieldUpdater {
    /**
     * From context.allowsOverflow(); in canShrink it lets shrinking go ahead even when the
     * available width exceeds the calculator's max width.
     */
    private boolean allowWiderTable;
    private boolean isLegacyFormat;
    /**
     * True when the table's layout sits inside a parent cell; together with compatLevel <= 11 it
     * blocks shrinking.
     */
    private boolean hasOuterCell;
    private int compatLevel;
    private boolean fixedLayout;
    /**
     * Set by layoutColumns (the fixed total, or the shrunken total width) and handed to
     * calculator.apply in run, so layoutColumns must run first.
     */
    private int resultWidth;
    /**
     * Indexed by column position in raiseMinWidths, so it needs at least one entry per column.
     */
    private int[] minWidths;
    private ColumnWidthCalculator calculator;

    /**
     * Returns 0 or 2. Empty text, an unknown bookmark or an excluded bookmark start give 0 before
     * parentInvalid is looked at; parentInvalid then forces 2. Otherwise 2 results only when the
     * bookmark's nodes contain a node of type 22 and never reach this field's own start.
     */
    static int checkUpdateAllowed(ElementRef ref, String text, boolean parentInvalid) throws Exception {
        if (StringUtils.isNullOrEmpty(text))
            return 0;
        NamedRef fld = FieldCodeUtil.findBookmark(ref, text);

        if (fld == null)
            return 0;

        if (FieldCodeUtil.isExcluded(fld.getStart()))
            return 0;
        if (parentInvalid)
            return 2;

        // Only counts if the loop ends without meeting the field start, because meeting it returns
        // 0 at once.
        boolean containsFieldBeforeRef = false;

        for (DocNode n : fld.getNodes()) {
            // Tested before the type check, so a bookmark holding [type-22 node, this field start]
            // still gives 0, while [run, type-22 node, run] gives 2.
            if (n == ref.getFieldStart())
                return 0;

            if (n.getNodeType() == 22)
                containsFieldBeforeRef = true;
        }

        if (containsFieldBeforeRef)
            return 2;

        return 0;
    }

    /**
     * Refreshes the result range against the bookmark name, reports through wasDirty whether
     * anything changed, optionally queues a document update, and returns the paragraph that holds
     * or follows the bookmark start.
     */
    static Paragraph refreshField(ElementRef ref, NamedRef fld, boolean chkFld, BooleanRef wasDirty) throws Exception {
        // The range starts at the result start (excluded) and ends at the context node, which is
        // the end's section start when the result crosses sections.
        FieldRange speciaRange = new FieldRange(ref.getResultStart(), false, pickContextNode(ref), false);
        RangeRefresher refresh = new RangeRefresher(speciaRange, fld.getName());
        refresh.run();

        // wasDirty is an out-parameter; callers read the change flag from it after the call.
        wasDirty.set(refresh.hasChanged());
        queueChange(ref, chkFld);
        return getFieldFromNode(fld.getStart(), true);
    }

    /**
     * Gives the section start of the result end when the result spans sections, else the result
     * end itself.
     */
    private static DocNode pickContextNode(ElementRef ref) {
        return pickAlternateNode(ref) != null ? pickAlternateNode(ref) : ref.getResultEnd();
    }

    /**
     * Null when the end lies in no section or both ends share one; if only the start lies outside
     * any section, the end's section is still returned.
     */
    private static DocNode pickAlternateNode(ElementRef ref) {
        BreakNode endSect = findSectionOf(ref.getResultEnd());
        if (endSect == null)
            return null;

        // Both ends in the same section: no alternate node is needed.
        BreakNode startSect = findSectionOf(ref.getResultStart());
        if (startSect != null && startSect == endSect)
            return null;
        return endSect;
    }

    private static BreakNode findSectionOf(DocNode node) {
        // Looks for an ancestor of node type 35 and maps it to the start of its section; no such
        // ancestor gives null.
        BreakNode sectEnd = (BreakNode) node.getAncestor(35);
        return sectEnd != null ? sectEnd.getSectionStart() : null;
    }

    /**
     * Validates the bookmarked range first and returns an error result without touching the
     * document if that fails. Otherwise it composes the range into the field result, or removes
     * the bookmark when del is set; both paths return FieldUpdatedResult.
     */
    static FieldUpdateResult buildFieldUpdate(ElementRef ref, NamedRef fld,
                                    FieldRange range, Paragraph sep, boolean del, boolean skipErrCheck) throws Exception {
        // skipErrCheck stays true only for documents whose format kind is 1, whatever the caller
        // asked for.
        if (skipErrCheck) {
            DocumentNode sect = ref.getResultEnd().getDocument();
            skipErrCheck = sect.getFormatKind() == 1;
        }

        // A non-null message means the range holds the field itself or, for a field inside a node
        // of type 5, a node of type 2.
        String errMsg = validateBookmarkRef(ref, range, skipErrCheck);

        if (errMsg != null)
            return new FieldErrorResult(ref, errMsg);

        // Queued before the range is rewritten, while the scanned range still holds the original
        // nodes.
        queueChange(ref, containsSpecialField(range));
        // When the bookmark starts directly inside a node of type 6 or 5 and the range has a node
        // of type 8, the range is restarted at that node's first child with the start included,
        // keeping the original end.
        DocNode pos = findNestedNode(fld, range);

        if (pos != null)
            range = new FieldRange(pos, true, range.getEndPosition().getNode(), range.isEndIncluded());
        // Handlers applied while composing: a ChartAxis2 for the field, then a NodeReplacer
        // bounded by the result start and end.
        NodeHandlerList remover = new NodeHandlerList();
        remover.add(new ChartAxis2(ref));
        remover.add(new NodeReplacer(ref.getResultStart(), ref.getResultEnd()));

        if (!del) {
            ComposeRewriter.compose(range,
                    pickContextNode(ref),
                    new FilterPair(new ErrorFilter(skipErrCheck),
                            new DefaultFilter()),
                    remover,
                    true,
                    13);

            // Copies the field start's run formatting onto the separator's break attributes only
            // when sep differs from the paragraph at or before the bookmark end.
            if (sep != getFieldFromNode(fld.getEnd(), false))
                ComposeRewriter.copyProperties(ref.getFieldStart().getRunFormatting(), sep.getBreakAttributes());
        } else {
            // With del set nothing is composed; only the bookmark node is removed.
            fld.remove();
        }

        return new FieldUpdatedResult(ref);
    }

    /**
     * Nodes whose owner type is 6 belong directly to a paragraph; any other node uses the next
     * paragraph for a start and the previous one for an end.
     */
    private static Paragraph getFieldFromNode(DocNode n, boolean begin) {
        if (n.getOwnerType() == 6)
            return (Paragraph) n.getOwner();
        else
            return begin ? BorderSprmWriter.nextParagraph(n) : BorderSprmWriter.previousParagraph(n);
    }

    /**
     * Walks the range and returns the first error text found, or null when the walk ends without
     * one.
     */
    private static String validateBookmarkRef(ElementRef ref, FieldRange range, boolean reportErrMsg) {
        boolean validate = true;
        // Table checks apply only when the field start lies inside an enclosing node of type 5.
        boolean checkTable = ref.getFieldStart().getEnclosingNode(5) != null;
        AreaSeriesBuilder e = new AreaSeriesBuilder(range);

        while (e.moveNext(validate, true)) {
            DocNode bnode = e.getCurrent();

            if (bnode == ref.getFieldStart())
                return "Error! Not a valid bookmark self-reference.";

            if (checkTable && bnode.getNodeType() == 2)
                return "Error! Not a valid result for table.";
            // Decides the flag given to the next moveNext call: it stays true when reportErrMsg is
            // set or the current node is not a DocumentNode.
            validate = reportErrMsg || !(bnode instanceof DocumentNode);
        }

        return null;
    }

    /**
     * True as soon as a node of type 22 in the range has a field type that FieldTypeUtil marks
     * special; such nodes are cast to FieldStart.
     */
    private static boolean containsSpecialField(FieldRange range) {
        for (DocNode node : range) {
            if (node.getNodeType() == 22 && FieldTypeUtil.isSpecialType(((FieldStart) node).getFieldType()))
                return true;
        }

        return false;
    }

    private static DocNode findNestedNode(NamedRef fld, FieldRange range) {
        CompositeNode parent = fld.getStart().getParentNode();
        // Only bookmarks starting directly under a node of type 6 or 5 are adjusted; any other
        // parent gives null at once.
        switch (parent.getNodeType()) {
            case 6:
            case 5:
                break;
            default:
                return null;
        }

        // The first node of type 8 in range order wins.
        for (DocNode node : range) {
            if (node.getNodeType() == 8)
                return ((CompositeNode) node).getFirstNode();
        }

        return null;
    }

    /**
     * Position words are suppressed for suppressed fields and for fields with an ancestor of node
     * type 20.
     */
    static boolean canShowResult(ElementRef ref) {
        return !ref.isSuppressed() && ref.getFieldStart().getAncestor(20) == null;
    }

    static String formatFieldResult(ElementRef ref, NamedRef fld) {
        return formatNodeResult(ref, fld.getStart());
    }

    /**
     * The word depends on whether node comes before the field start in the document, so a bookmark
     * earlier than the field gets the "before" word.
     */
    static String formatNodeResult(ElementRef ref, DocNode node) {
        if (!canShowResult(ref))
            return "";
        else
            return StyleSearch.directionWord(ref.getLocaleId(), DocNode.isBefore(node, ref.getFieldStart()));
    }

    /**
     * Same as formatNodeResult, but the caller supplies the before/after choice.
     */
    static String formatPositionWord(ElementRef ref, boolean beforeRef) {
        if (!canShowResult(ref))
            return "";
        else
            return StyleSearch.directionWord(ref.getLocaleId(), beforeRef);
    }

    /**
     * Nothing is queued when dirty is false; each true call enqueues a new task for the field's
     * owner document.
     */
    private static void queueChange(ElementRef ref, boolean dirty) throws Exception {
        if (dirty) {
            DocumentUpdateTask dta = new DocumentUpdateTask(ref.getFieldStart().getOwnerDocument());
            ref.getUpdateQueue().enqueue(dta);
        }
    }

    /**
     * Builds the number text for the bookmark's list and, when appendResult is set, adds a space
     * and a position word.
     */
    static String formatFieldText(ElementRef ref, NamedRef fld, Paragraph separator,
                                  boolean uprcNoDot, boolean appendResult) throws Exception {
        String result = buildFieldString(fld, separator, uprcNoDot);

        if (appendResult)
            return appendFieldResult(ref, fld, separator, result);

        return result;
    }

    /**
     * Takes the number from the paragraph's own list label; a null bookmark makes the position
     * word use the paragraph's place.
     */
    static String formatFieldOf(ElementRef ref, Paragraph parent, boolean includeResult) {
        String fieldString = extractFieldText(parent);
        if (includeResult)
            return appendFieldResult(ref, null, parent, fieldString);

        return fieldString;
    }

    /**
     * The text comes from formatRange, which can shorten it to the levels that start and end lists
     * share.
     */
    static String formatFieldRange(ElementRef ref, NamedRef fld, Paragraph start, Paragraph end,
                                   boolean uprcNoDot, String separator, boolean appendResult) throws Exception {
        String result = formatRange(ref, fld, start, end, uprcNoDot, separator);

        if (appendResult) {
            result = appendFieldResult(ref, fld, start, result);
        }

        return result;
    }

    /**
     * Like formatFieldText, but formatStr is passed through to NumberingFormatter.
     */
    static String formatFieldWith(ElementRef ref,
                                  NamedRef fld, Paragraph separator, boolean uprcNoDot,
                                  String formatStr, boolean appendResult) throws Exception {
        String result = formatWithSeparator(fld, separator, uprcNoDot, formatStr);

        if (appendResult) {
            result = appendFieldResult(ref, fld, separator, result);
        }

        return result;
    }

    /**
     * Without numbering the text is null, which normalizeResult turns into "0". The count argument
     * here is 0, whereas formatRange passes the number of matching leading levels.
     */
    private static String formatWithSeparator(NamedRef fld,
                                      Paragraph separator, boolean uprcNoDot, String formatStr) throws Exception {
        ListNumbering info = resolveNumbering(fld, separator);
        String result = info != null ?
                NumberingFormatter.format(info, 0, getSeparatorFilter(uprcNoDot), formatStr)
                : null;
        return normalizeResult(result);
    }

    private static String buildFieldString(NamedRef fld, Paragraph separator, boolean uprcNoDot) throws Exception {
        String fldString = formatWithNumbering(fld, separator, uprcNoDot);
        return normalizeResult(fldString);
    }

    // Takes the list label and strips the text before the first and after the last level placeholder.
    private static String extractFieldText(Paragraph p) {
        // Paragraphs that are not list items get "0" through normalizeResult of an empty string.
        if (!p.isListItem())
            return normalizeResult("");

        ListFormat listFormat = p.getListFormat();
        String numberFormat = listFormat.getLevel().getNumberFormat();
        // leading keeps the index of the first placeholder; trailing counts the characters after
        // the last one, since it is overwritten on every match.
        int leading = -1;
        int trailing = -1;

        for (int i = 0; i < numberFormat.length(); i++) {
            if (NumberStyle.isLevelPlaceholder(numberFormat.charAt(i))) {
                leading = leading != -1 ? leading : i;
                // For a 5-character format with placeholders at indexes 1 and 3, leading ends as 1
                // and trailing as 5 - 3 - 1 = 1.
                trailing = numberFormat.length() - i - 1;
            }
        }

        // The counts measured on the format string are then cut from the label text, so the label
        // must keep the format's prefix and suffix lengths.
        String label = listFormat.getLabelText();
        if (leading > 0)
            label = StringUtils2.remove(label, 0, leading);
        if (trailing > 0)
            label = StringUtils2.truncate(label, label.length() - trailing);

        return normalizeResult(label);
    }

    /**
     * Returns null when resolveNumbering finds no list, leaving the "0" fallback to the caller's
     * normalizeResult.
     */
    private static String formatWithNumbering(NamedRef fld, Paragraph separator, boolean uprcNoDot) throws Exception {
        ListNumbering info = resolveNumbering(fld, separator);
        return info == null ? null : NumberingFormatter.format(info, getSeparatorFilter(uprcNoDot));
    }

    /**
     * For a range reference, keeps only the leading levels whose format and start value are the
     * same in the start list and in the list found for the end paragraph.
     */
    private static String formatRange(ElementRef ref, NamedRef fld,
                              Paragraph start, Paragraph end,
                              boolean uprcNoDot, String formatStr) throws Exception {
        // When no position word may be shown, the end paragraph is ignored and the start
        // paragraph's number is formatted alone.
        if (!canShowResult(ref))
            return formatWithSeparator(fld, start, uprcNoDot, formatStr);

        ListNumbering startInfo = resolveNumbering(fld, start);
        if (startInfo == null)
            return normalizeResult(null);
        // The list found for the end paragraph is the last one, up to and including it, whose
        // level-0 style matches the start's.
        ListNumbering endInfo = findMatchingList(startInfo, end);
        // Stays 0 when no end list is found.
        int cmpLen = 0;

        if (endInfo != null) {
            for (int i = 0; i < startInfo.getLevelCount(); i++) {
                NumberStyle fmt1 = endInfo.getStyle(i), fmt2 = startInfo.getStyle(i);
                int start1 = endInfo.getStartAt(i), start2 = startInfo.getStartAt(i);

                // Stops at the first level that differs: if levels 0 and 1 match and level 2
                // differs, cmpLen is 2.
                if (fmt1 != fmt2 || start1 != start2)
                    break;
                cmpLen++;
            }
        }

        String result = NumberingFormatter.format(startInfo, cmpLen, getSeparatorFilter(uprcNoDot), formatStr);
        return normalizeResult(result);
    }

    /**
     * Scans every node of type 8 in document order and returns the last whose level-0 style is
     * identical to info's, stopping after endP. If endP is never met, the last match in the whole
     * document is returned.
     */
    private static ListNumbering findMatchingList(ListNumbering info, Paragraph endP) {
        NumberStyle fmt1 = info.getStyle(0);
        ListNumbering foundInfo = null;

        Iterator iterator = endP.getOwnerDocument().getNodesOfType(8, true).iterator();
        while (iterator.hasNext()) {
            Paragraph p = (Paragraph) iterator.next();
            ListNumbering curInfo = getFieldNumbering(p);
            // Styles are compared by reference with ==, and paragraphs without numbering never
            // match.
            boolean fmt2 = curInfo != null ? curInfo.getStyle(0) == fmt1 : false;

            if (fmt2)
                foundInfo = curInfo;
            if (p == endP)
                break;
        }

        return foundInfo;
    }

    /**
     * Returns fldString unchanged when the position word is null or empty; otherwise joins them
     * with a space, so "3.1" and "above" give "3.1 above".
     */
    private static String appendFieldResult(ElementRef ref, NamedRef fld, Paragraph parent, String fldString) {
        String result = resolveFormatSource(ref, fld, parent);
        if (StringUtils2.isNullOrEmpty(result))
            return fldString;

        // Capacity is the two lengths plus one for the space.
        StringBuilder sbCombined = new StringBuilder(fldString.length() + result.length() + 1);
        TypeCaster.append(sbCombined, fldString);
        sbCombined.append(' ');
        TypeCaster.append(sbCombined, result);
        return sbCombined.toString();
    }

    /**
     * With a bookmark the position is measured from its start, otherwise from the paragraph.
     */
    private static String resolveFormatSource(ElementRef ref, NamedRef fld, Paragraph parent) {
        return fld != null ?
                formatFieldResult(ref, fld)
                : formatNodeResult(ref, parent);
    }

    /**
     * Text without content becomes "0" and one trailing dot is dropped, so "2.1." gives "2.1" but
     * "2.." gives "2.".
     */
    private static String normalizeResult(String val) {
        if (!StringUtils.hasText(val))
            return "0";
        if (val.charAt(val.length() - 1) == '.')
            return StringUtils2.remove(val, val.length() - 1, 1);

        return val;
    }

    //////////////////////////
    // Field numbering utilities
    //////////////////////////

    private static ListNumbering getFieldNumbering(Paragraph p) {
        // Numbering from the paragraph's first collected field is preferred over the paragraph's
        // own list format.
        ListNumbering autoInfo = findNumberingOf(p);
        return autoInfo != null ? autoInfo : p.getListFormat().getNumbering();
    }

    // Tries the field inside the bookmark, then the paragraph's own list, then a field
    // referenced from the bookmark, and finally the first field of the paragraph.
    private static ListNumbering resolveNumbering(NamedRef fld, Paragraph p) throws Exception {
        // The paragraph's fields are collected once and reused by all three field-based lookups;
        // the first lookup giving non-null numbering wins.
        ArrayList<ElementRef> nodes = collectNodes(p);
        ListNumbering info = toNumbering(findByField(fld, nodes));
        if (info == null)
            info = p.getListFormat().getNumbering();
        if (info == null)
            info = toNumbering(findByRef(fld, nodes));
        if (info == null)
            info = toNumbering(firstOrNull(nodes));
        return info;
    }

    /**
     * Maps a missing field to null so the fallback chain can continue.
     */
    private static ListNumbering toNumbering(ElementRef ref) {
        if (ref == null)
            return null;
        return FieldTypeUtil.getListNumbering(ref);
    }

    private static ListNumbering findNumberingOf(Paragraph p) {
        ElementRef fRef = findFirstFieldNode(p);
        return toNumbering(fRef);
    }

    /**
     * Uses the same collection as resolveNumbering, so "first" means first in that collection's
     * order.
     */
    private static ElementRef findFirstFieldNode(Paragraph p) {
        ArrayList<ElementRef> nodes = collectNodes(p);
        return firstOrNull(nodes);
    }

    /**
     * Gives null for an empty list instead of failing on get(0).
     */
    private static ElementRef firstOrNull(ArrayList<ElementRef> nodes) {
        return nodes.size() == 0 ? null : nodes.get(0);
    }

    /**
     * Returns the first paragraph field whose result nodes of type 9 include the bookmark's start
     * node; empty input or a null bookmark gives null.
     */
    private static ElementRef findByField(NamedRef fld, ArrayList<ElementRef> nodes) {
        if (nodes.size() == 0)
            return null;
        if (fld == null)
            return null;

        for (ElementRef node : nodes) {
            ArrayList<DocNode> path = NodeCollector.collectByType(node.getResultNodes(), 9);

            if (path.contains(fld.getStart()))
                return node;
        }

        return null;
    }

    /**
     * The reverse of findByField: collects type-22 nodes inside the bookmark and returns the first
     * paragraph field whose start is among them.
     */
    private static ElementRef findByRef(NamedRef fld, ArrayList<ElementRef> nodes) throws Exception {
        if (nodes.size() == 0)
            return null;
        if (fld == null)
            return null;

        ArrayList<DocNode> path = NodeCollector.collectByType(fld.getNodes(), 22);

        for (ElementRef node : nodes) {
            if (path.contains(node.getFieldStart()))
                return node;
        }

        return null;
    }

    /**
     * Every field lookup in this file uses this single call with the same arguments, so they all
     * see the same set and order of fields.
     */
    private static ArrayList<ElementRef> collectNodes(Paragraph p) {
        return NodeMapFactory.collect(p, false, 90);
    }

    /**
     * A null filter is passed when uprcNoDot is false; otherwise the shared SeparatorFilter is
     * used.
     */
    private static CharFilter getSeparatorFilter(boolean uprcNoDot) {
        return uprcNoDot ? SeparatorFilter.INSTANCE : null;
    }

    //////////////////////////
    // Column width fitting
    //////////////////////////

    private FieldUpdater(TableLayoutContext context, ColumnList columns, int[] minWidths) throws Exception {
        // All flags are read here once and then used by canShrink; left and right indents are
        // divided by 50, while table width is passed as is.
        allowWiderTable = context.allowsOverflow();
        isLegacyFormat = context.getDocument().getFormatKind() == 5;
        hasOuterCell = ((TableLayout) ((TableNode) context.getTable()).getLayout()).getParentCell() != null;
        fixedLayout = context.getOptions().isFixedLayout();
        columns.getCount();
        this.minWidths = minWidths;
        compatLevel = context.getOptions().getCompatibilityLevel();
        int parentWidth = computeParentWidth(context);
        boolean autoFit = context.getOptions().isAutoFit();
        calculator = new ColumnWidthCalculator(columns, autoFit, parentWidth, 0,
                context.getMetrics().getTableWidth(),
                context.getMetrics().getLeftIndent() / 50,
                context.getMetrics().getRightIndent() / 50);
    }

    /**
     * Each call builds a fresh instance, so no state carries over between tables.
     */
    static boolean fitColumns(TableLayoutContext context, ColumnList columns, int[] minWidths) throws Exception {
        return new FieldUpdater(context, columns, minWidths).run();
    }

    /**
     * Computes the new table width, overrides it with the border spacing when the calculator
     * reports a fixed width, and applies it with resultWidth.
     */
    private boolean run() {
        int width = layoutColumns(calculator.getBaseWidth());
        if (calculator.hasFixedWidth())
            width = calculator.getBorderSpacing();
        calculator.apply(width, resultWidth);
        return calculator.isChanged();
    }

    /**
     * Chooses the width of the box holding the table by its kind, then adds the cell spacing in
     * every case; a kind-16 box 5000 wide gives 100 plus the spacing.
     */
    private static int computeParentWidth(TableLayoutContext context) throws Exception {
        LayoutBox box = (LayoutBox) ((TableLayout) ((TableNode) context.getTable()).getLayout()).getParent();
        int width;

        switch (box.getKind()) {
            case 16:
                width = box.getWidth() / 50;
                break;
            case 1024: {
                // A cell-kind box uses its owning row's content width, falling back to the default
                // width when no row is found.
                LayoutContainer row = findOwningRow((CellBox) box);
                if (row != null) {
                    width = row.getContentWidth() / 50;
                    break;
                }
                width = context.getMetrics().getDefaultWidth();
                break;
            }
            case 2048:
                width = box.getContentWidth() / 50;
                break;
            default:
                width = context.getMetrics().getDefaultWidth();
                break;
        }

        return width + context.getMetrics().getCellSpacing();
    }

    /**
     * Finds the first item in the cell's parent container that has an anchor at the cell's column
     * index, then looks among the items up to and including it for a container that starts with
     * that item at the same index. Returns null when either search fails.
     */
    private static LayoutContainer findOwningRow(CellBox cell) throws Exception {
        boolean vertical = cell.isVertical();
        LayoutContainer container = (LayoutContainer) cell.getParent();
        if (container == null)
            return null;

        // The index is computed for the parent container and compared with each candidate's index
        // below.
        int index = LayoutUtil.getColumnIndex(container, vertical);
        LayoutItem item;

        // Stops at the first item whose owner has anchors and whose anchor search at the index
        // finds something.
        for (item = (LayoutItem) container.getFirstChild(); item != null; item = (LayoutItem) item.getNext()) {
            if (item.getOwner().getAnchors() != null
                    && item.getOwner().getAnchors().find((AnchorFilter) null, index, false) != null)
                break;
        }

        if (item == null)
            return null;

        LayoutContainer found = null;
        // The walk below stops after the found item, so later items are never examined.
        LayoutItem stop = (LayoutItem) item.getNext();

        for (LayoutItem current = (LayoutItem) container.getFirstChild(); current != stop;
             current = (LayoutItem) current.getNext()) {
            // When several items match, found is overwritten, so the last match in the walk is
            // returned.
            LayoutContainer candidate = current.getContainer();

            // Look up to three levels out for a container starting with this item.
            for (int i = 0; i < 3; i++) {
                // Checks the item's own container and at most two outer ones, stopping early when
                // there is no outer container.
                if ((LayoutItem) candidate.getFirstChild() == current
                        && index == LayoutUtil.getColumnIndex(candidate, vertical)) {
                    found = candidate;
                    break;
                }
                if ((candidate = (LayoutContainer) candidate.getOuter()) == null)
                    break;
            }
        }

        return found;
    }

    /**
     * Picks one of three cases: maximum content fits, the fixed total fits, or neither fits and
     * columns may be shrunk. It returns the new table width and leaves resultWidth set for run.
     */
    private int layoutColumns(int width) {
        int result = width;
        int fixedTotal = calculator.getFixedWidth() + calculator.getPadding();
        // Defaults to the fixed total; only the shrink branch replaces it.
        resultWidth = fixedTotal;
        int contentTotal = calculator.getMaxContentWidth() + calculator.getFixedColumnsWidth();
        // With an available width of 1000 and border spacing of 20, available is 980, so max
        // content 500 plus fixed columns 200 = 700 takes the first branch.
        int available = calculator.getAvailableWidth() - calculator.getBorderSpacing();
        int newWidth;

        if (contentTotal < available) {
            boolean hasContent = calculator.getMaxContentWidth() > 0;
            int space;
            int share;

            // In that example space is 980 - 200 = 780, shared by the max content width 500, and
            // the fixed-column width 200 is added to result first.
            if (hasContent) {
                space = available - calculator.getFixedColumnsWidth();
                share = calculator.getMaxContentWidth();
                result += calculator.getFixedColumnsWidth();
            } else {
                space = available;
                share = calculator.getFixedColumnsWidth();
            }

            newWidth = result + calculator.distribute(space, share, hasContent);
        } else if (fixedTotal < calculator.getAvailableWidth()) {
            int target;
            int range;

            // If the minimum content plus fixed columns fits, non-fixed, non-auto columns take
            // their preferred widths; otherwise auto columns are expanded to their maximums.
            if (calculator.getMinContentWidth() + calculator.getFixedColumnsWidth() < available) {
                applyPreferredWidths();
                target = calculator.getMinContentWidth() + calculator.getFixedColumnsWidth()
                        + calculator.getBorderSpacing();
                range = calculator.getMaxContentWidth() - calculator.getMinContentWidth();
            } else {
                expandAutoColumns();
                target = calculator.getMinContentWidth() + calculator.getMinFixedColumnsWidth()
                        + calculator.getBorderSpacing();
                range = calculator.getFixedColumnsWidth() - calculator.getMinFixedColumnsWidth();
            }

            // In both sub-cases the spread between the two widths is scaled toward the full
            // available width, not the one reduced by border spacing.
            newWidth = result + calculator.scale(range, target, calculator.getAvailableWidth(), false);
        } else {
            // Every column starts at its maximum before any shrinking.
            applyMaxWidths();
            newWidth = fixedTotal;

            // Without shrinking, the table keeps the fixed total as its width.
            if (canShrink(fixedTotal)) {
                // The current max width is saved so it can be restored after scaling.
                int maxWidth = calculator.getMaxWidth();
                // Raising minimums first makes the temporary max width the sum of the raised
                // minimums.
                calculator.setMaxWidth(raiseMinWidths());
                // The amount by which the fixed total exceeds the calculator's current total
                // width.
                int excess = fixedTotal - calculator.getTotalWidth();
                newWidth = calculator.scale(excess, calculator.getTotalWidth(), maxWidth, true);
                // Done after scaling, so widths set by scale are replaced by each column's
                // minimum.
                resetWidthsToMin();
                // Must follow scale, since scale ran with the temporary max width set above.
                calculator.restoreMaxWidth(maxWidth);
                resultWidth = calculator.getTotalWidth();
            }
        }

        return newWidth;
    }

    /**
     * Fixed and auto columns keep their widths; all others take their preferred width.
     */
    private void applyPreferredWidths() {
        for (int i = 0; i < calculator.getColumns().getCount(); i++) {
            ColumnInfo col = calculator.getColumns().get(i);
            if (!col.isFixed() && !col.isAuto())
                col.getWidths().setWidth(col.getPreferredWidth());
        }
    }

    /**
     * Raises each column's minimum to minWidths[i] when lower and returns the sum of the resulting
     * minimums. Minimums [30, 50] with minWidths [40, 20] become [40, 50], total 90.
     */
    private int raiseMinWidths() {
        int total = 0;

        for (int i = 0; i < calculator.getColumns().getCount(); i++) {
            ColumnInfo col = calculator.getColumns().get(i);
            int minWidth = minWidths[i];
            if (col.getWidths().getMinWidth() < minWidth)
                col.getWidths().setMinWidth(minWidth);
            total += col.getWidths().getMinWidth();
        }

        calculator.getTotalWidth();
        return total;
    }

    /**
     * Auto columns get both width and minimum set to their maximum; other columns are left alone.
     */
    private void expandAutoColumns() {
        for (int i = 0; i < calculator.getColumns().getCount(); i++) {
            ColumnInfo col = calculator.getColumns().get(i);
            if (col.isAuto()) {
                col.setWidth(col.getWidths().getMaxWidth());
                col.getWidths().setMinWidth(col.getWidths().getMaxWidth());
            }
        }
    }

    /**
     * Every column, fixed or not, is set to its maximum width.
     */
    private void applyMaxWidths() {
        for (int i = 0; i < calculator.getColumns().getCount(); i++) {
            ColumnInfo col = calculator.getColumns().get(i);
            col.setWidth(col.getWidths().getMaxWidth());
        }
    }

    /**
     * Sets each column's width to its current minimum, which raiseMinWidths may have raised.
     */
    private void resetWidthsToMin() {
        for (int i = 0; i < calculator.getColumns().getCount(); i++) {
            ColumnInfo col = calculator.getColumns().get(i);
            col.getWidths().setWidth(col.getWidths().getMinWidth());
        }
    }

    /**
     * Shrinking is refused for fixed layout, legacy-format documents and nested tables at
     * compatibility level 11 or below. Otherwise it needs width above the max width and, unless
     * wider tables are allowed, an available width no larger than the max width.
     */
    private boolean canShrink(int width) {
        if (fixedLayout)
            return false;
        if (isLegacyFormat)
            return false;
        // A table in a cell at compatibility level 12 or above passes this check.
        if (hasOuterCell && compatLevel <= 11)
            return false;

        if (calculator.getMaxWidth() < width) {
            // With max 800, width 900, available 1000 and no overflow allowed, the result is
            // false.
            if (!allowWiderTable && calculator.getAvailableWidth() > calculator.getMaxWidth())
                return false;
            return true;
        }

        return false;
    }

    /**
     * Stateless shared filter given to NumberingFormatter when uprcNoDot is set: reset does
     * nothing and both index mappings return the index unchanged.
     */
    static final class SeparatorFilter implements CharFilter {
        static CharFilter INSTANCE = new SeparatorFilter();

        private SeparatorFilter() {
        }

        @Override
        public final void reset(int hint) {
        }

        @Override
        public final boolean isSeparator(char c) {
            return isPunctuation(c);
        }

        @Override
        public final int mapStart(int idx) {
            return idx;
        }

        @Override
        public final int mapEnd(int idx) {
            return idx;
        }

        /**
         * Exactly fourteen characters count as separators: comma, hyphen, period, slash, colon,
         * semicolon, backslash and the three pairs of braces, parentheses and brackets; letters,
         * digits and spaces do not.
         */
        private static boolean isPunctuation(char c) {
            switch (c) {
                case ',':
                case '-':
                case '.':
                case '/':
                case ':':
                case ';':
                case '\\':
                case '{':
                case '|':
                case '}':
                case '(':
                case '[':
                case ')':
                case ']':
                    return true;
            }

            return false;
        }
    }

    //////////////////////////
    // Style style select
    //////////////////////////

    static class StyleSearch {
        /**
         * The document whose styles are searched first and whose settings list the further
         * template paths.
         */
        private DocumentContext source;
        /**
         * Null until the first findByName call, then reused by every later call.
         */
        private ArrayList<StructuredNode> searchList;

        StyleSearch(DocumentContext doc) {
            this.source = doc;
        }

        /**
         * Searches the sources in load order, so a style defined in the document itself hides a
         * template style of the same name.
         */
        StyleEntry findByName(String name) throws Exception {
            loadSearchList();

            for (StructuredNode search : searchList) {
                StyleEntry ans = findInList(search, name);
                if (ans != null)
                    return ans;
            }

            return null;
        }

        /**
         * Matching ignores case and skips entries of kind 24; the first match in iteration order
         * wins.
         */
        private static StyleEntry findInList(StructuredNode search, String name) {
            Iterator iterator = search.getEntries().iterator();
            while (iterator.hasNext()) {
                StyleEntry ans = (StyleEntry) iterator.next();
                if (ans.getKind() != 24 && StringUtils.equalsIgnoreCase(ans.getName(), name))
                    return ans;
            }

            return null;
        }

        /**
         * Order of sources: the document itself, its own template path, then each path from the
         * settings.
         */
        private void loadSearchList() throws Exception {
            if (searchList != null)
                return;
            // Capacity is the number of template paths plus two, for the document and its own
            // template.
            searchList = new ArrayList<StructuredNode>(source.getSettings().getTemplatePaths().length + 2);

            addSource(source);
            loadSearchEntry(source.getTemplatePath());

            for (String extName : source.getSettings().getTemplatePaths())
                loadSearchEntry(extName);
        }

        /**
         * Paths without text are skipped; each other path is opened, loaded as a document and its
         * styles added.
         */
        private void loadSearchEntry(String extName) throws Exception {
            if (!StringUtils.hasText(extName))
                return;
            try {
                // The stream is closed by try-with-resources once the DocumentContext constructor
                // returns.
                try (DataStream extStream = DocumentContext.openStream(extName,
                        source.getLoadOptions())) {
                    addSource(new DocumentContext(extStream, null, false));
                }
            } catch (Exception ex) {
                // A source that cannot be opened is skipped.
            }
        }

        /**
         * Sources without a style collection add nothing to the search list.
         */
        private void addSource(DocumentContext src) {
            if (src.getStyles() != null)
                CollectionUtil.add(searchList, src.getStyles());
        }

        // The low byte of the locale id selects the language; some languages differ by the full id.
        static String directionWord(int direction, boolean before) {
            // For 1031 the low byte is 7, which gives "oben" or "unten"; 2052 has low byte 4 and
            // 2092 low byte 44, which pick their own pairs inside those cases. Any low byte not
            // listed gives "above" or "below".
            switch (direction & 0xff) {
                case 2:
                    return before ? "\u043e\u0442\u0433\u043e\u0440\u0435" : "\u043e\u0442\u0434\u043e\u043b\u0443";
                case 3:
                    return before ? "a dalt" : "m\u00e9s avail";
                case 4:
                    if (direction == 2052)
                        return before ? "\u89c1\u4e0a\u65b9" : "\u89c1\u4e0b\u65b9";
                    return before ? "\u5982\u4e0a" : "\u5982\u4e0b";
                case 5:
                    return before ? "naho\u0159e" : "dole";
                case 6:
                    return before ? "ovenfor" : "nedenfor";
                case 7:
                    return before ? "oben" : "unten";
                case 8:
                    return before ? "\u03c0\u03b1\u03c1\u03b1\u03c0\u03ac\u03bd\u03c9" : "\u03c0\u03b1\u03c1\u03b1\u03ba\u03ac\u03c4\u03c9";
                case 10:
                    return before ? "m\u00e1s atr\u00e1s" : "m\u00e1s adelante";
                case 11:
                    return before ? "yll\u00e4" : "alla";
                case 12:
                    return before ? "ci-dessus" : "ci-dessous";
                case 14:
                    return before ? "el\u0151bb" : "al\u00e1bb";
                case 16:
                    return before ? "pi\u00f9 sopra" : "pi\u00f9 sotto";
                case 17:
                    return before ? "\u4e0a\u306e" : "\u4e0b\u306e";
                case 18:
                    return before ? "\uc704\ucc38\uc870" : "\uc544\ub798\ucc38\uc870";
                case 19:
                    return before ? "hierboven" : "hieronder";
                case 20:
                    return before ? "ovenfor" : "nedenfor";
                case 21:
                    return before ? "wy\u017cej" : "ni\u017cej";
                case 22:
                    return before ? "acima" : "abaixo";
                case 24:
                    return before ? "deasupra" : "dedesubt";
                case 25:
                    return before ? "\u0432\u044b\u0448\u0435" : "\u043d\u0438\u0436\u0435";
                case 26:
                    return before ? "gore" : "dolje";
                case 27:
                    return before ? "vy\u0161\u0161ie" : "ni\u017e\u0161ie";
                case 29:
                    return before ? "ovan" : "nedan";
                case 31:
                    return before ? "\u00fcst" : "alt";
                case 34:
                    return before ? "\u0432\u0438\u0449\u0435" : "\u043d\u0438\u0436\u0447\u0435";
                case 35:
                    return before ? "\u0432\u044b\u0448\u044d\u0439" : "\u043d\u0456\u0436\u044d\u0439";
                case 36:
                    return before ? "zgoraj" : "spodaj";
                case 37:
                    return before ? "\u00fclalpool" : "allpool";
                case 38:
                    return before ? "virs" : "zem";
                case 39:
                    return before ? "auk\u0161\u010diau" : "\u017eemiau";
                case 43:
                    return before ? "\u057e\u0565\u057c\u056a\u0578\u0582\u0574" : "\u0576\u0565\u057c\u0584\u056a\u0578\u0582\u0574";
                case 44:
                    if (direction == 2092)
                        return before ? "\u0458\u0443\u0445\u0430\u0440\u044b" : "\u0430\u0448\u0430\u0493\u044b";
                    return before ? "yuxar\u0131" : "a\u015fa\u011f\u0131";
                case 45:
                    return before ? "goian" : "behean";
                case 54:
                    return before ? "hierbo" : "hieronder";
                case 55:
                    return before ? "\u10d6\u10d4\u10db\u10dd\u10d7" : "\u10e5\u10d5\u10d4\u10db\u10dd\u10d7";
                case 62:
                    return before ? "Atas" : "Bawah";
                case 63:
                    return before ? "\u0436\u043e\u0493\u0430\u0440\u0493\u044b" : "\u0442\u04e9\u043c\u0435\u043d\u0433\u0456";
                case 65:
                    return before ? "juu ya" : "chini ya";
                case 68:
                    return before ? "\u04e9\u0441\u043a" : "\u0430\u0441\u043a\u0430";
                default:
                    return before ? "above" : "below";
            }
        }
    }

    /**
     * Walks nodes of types 23 and 24 and, for each pair, replaces the marked runs between them
     * with replacement text. A closing marker without an opening one uses the result start, and an
     * opening marker still open at the end uses the result end.
     */
    static final class NodeReplacer extends NodeWalker {
        private ElementNode2 currentStart;
        private ElementNode2 fallbackStart;
        private DisplayNode fallbackEnd;

        NodeReplacer(ElementNode2 start, DisplayNode end) {
            // The two node types handed to the walker are the ones onMarker switches on.
            super(23, 24);

            fallbackStart = start;
            fallbackEnd = end;
        }

        @Override
        protected final void onClone(DocNode original, DocNode clone) {
            MarkerNode varStart = (MarkerNode) original;
            if (varStart.getFieldType() != 70)
                return;
            super.onClone(original, clone);

        }

        @Override
        protected final void onMarker(DocNode node) {
            MarkerNode varMark = (MarkerNode) node;
            varMark.getFieldType();
            // Type 23 records the current start; type 24 closes the pair and clears it.
            switch (varMark.getNodeType()) {
                case 23: {
                    currentStart = (ElementNode2) varMark;
                    break;
                }
                case 24: {
                    // A closing marker without a recorded start falls back to the start given to
                    // the constructor.
                    if (currentStart == null)
                        currentStart = fallbackStart;
                    replaceMarkedRuns(currentStart, varMark);
                    currentStart = null;
                    break;
                }
            }
        }

        @Override
        protected final void finish() throws Exception {
            super.finish();

            // After the base walk finishes, a start never closed is paired with the fallback end.
            if (currentStart != null) {
                replaceMarkedRuns(currentStart, fallbackEnd);
            }
        }

        /**
         * Collects first and replaces afterwards, so the range walk never sees nodes it is
         * changing.
         */
        private static void replaceMarkedRuns(DocNode varStart, DocNode varEnd) {
            ArrayList<MarkedRun> marks = collectMarkedRuns(varStart, varEnd);
            if (marks == null)
                return;

            for (MarkedRun mark : marks) {
                CompositeNode parent = mark.getParentNode();
                // The replacement takes the marked run's context and a deep clone of its
                // attributes, so it keeps the run's formatting without sharing it.
                TextRun run = new TextRun(mark.getContext(), BreakType.REPLACEMENT_TEXT,
                        (AttributeSink) mark.getRunAttributes().deepClone());
                // Inserting before and then removing keeps the new run at the marked run's place.
                parent.insertBefore(run, mark);
                mark.remove();
            }
        }

        /**
         * Returns the type-26 runs whose text equals the marker text, or null when there are none,
         * which replaceMarkedRuns treats as nothing to do.
         */
        private static ArrayList<MarkedRun> collectMarkedRuns(DocNode varStart, DocNode varEnd) {
            ArrayList<MarkedRun> collectList = null;
            // Both ends are excluded, so the marker nodes themselves are never collected.
            FieldRange range = new FieldRange(varStart, false, varEnd, false);
            AreaSeriesBuilder e = new AreaSeriesBuilder(range);

            while (e.moveNext(true, true)) {
                MarkedRun enteredBookmark;
                if (e.getCurrent().getNodeType() == 26 &&
                        StringUtils2.textEquals((enteredBookmark = (MarkedRun) (e.getCurrent())).getText(), BreakType.MARKER_TEXT)) {
                    if (collectList == null)
                        collectList = new ArrayList<MarkedRun>();
                    CollectionUtil.add(collectList, enteredBookmark);
                }
            }

            return collectList;
        }
    }
}
