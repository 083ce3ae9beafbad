/*
 * Turns one page's extracted layout into a ContentNode tree. Table fragments from the page's
 * geometry regions, free-standing layout items, text blocks and link regions are gathered first,
 * then merged in block order. build must run the four collect steps before assembleResult, because
 * assembly reads every list they fill. For each block, classifyFragments removes from the shared
 * pendingItems list the items it places around that block as header, footer, row or inline images,
 * and whatever stays pending is emitted as image rows at the end. Text in ordinary blocks is cut
 * into text and link runs by format and link URL, with appendJoiner deciding where rows end a
 * paragraph.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pagelayout;

import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PointF;
import com.belvovio.metadata.internal.pdf.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.BlockNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ContentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.EmphasisFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.EmphasisNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.HeadingNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ImageNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LinkNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.TableNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.TextNode;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.BlockSource;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.FragmentSource;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.Geometry;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.LineSource;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutMath;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.RegexHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericLinkedList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericLinkedNode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Instances keep per-page state in their lists, so one builder serves the page given to its
 * constructor.
 */
public class ParagraphBuilder {
    /**
     * Length in characters below which the last fragment text of a row is replaced by
     * LayoutHelper.tailText before the paragraph-break patterns are tested.
     */
    private static final int minTextLength = 25;
    /**
     * Length in characters below which the first fragment text of the next row is replaced by
     * LayoutHelper.headText before the paragraph-break patterns are tested.
     */
    private static final int minNextTextLength = 10;
    private Page page;
    private String text;
    /**
     * Layout items from fragmentSource not yet placed, kept in comparer order; classifyFragments
     * removes those it assigns to a block and appendPendingGroups drains the rest.
     */
    private GenericLinkedList<LayoutItem> pendingItems;
    /**
     * Blocks from blockSource that passed the isWithin check, in source order; TitleSlide blocks
     * become headings and all others become text blocks.
     */
    private GenericList<SlideMaster> blocks;
    /**
     * Link regions consulted by LayoutHelper.findLink when deciding whether a text cell opens a
     * LinkNode and whether two rows share one link.
     */
    private GenericList<LinkRegion> extraItems;
    /**
     * Orders layout items through LayoutItemComparer; it sorts pendingItems at collection time and
     * every list that groupIntoRows receives.
     */
    private LayoutComparer<LayoutItem> comparer;
    private FragmentSource fragmentSource;
    private LineSource lineSource;
    private BlockSource blockSource;
    /**
     * One Fragment per geometry region of the media box; each is emitted either ahead of the first
     * block whose midpoint check it passes or in the final pass.
     */
    private final GenericList<Fragment> fragments;
    private final Geometry geometry;
    /**
     * Identity-based, so two Fragment objects that compare equal stay distinct; appendFragment
     * adds to it and skips any fragment already present, so a fragment reached by both
     * appendFragmentsFor and appendFragments yields one table block.
     */
    private final Set<Fragment> emittedFragments = Collections.newSetFromMap(new IdentityHashMap<Fragment, Boolean>());

    public ParagraphBuilder(Page page, String text, FragmentSource fragmentSource, LineSource lineSource,
                            BlockSource blockSource, Geometry geometry) {
        this.page = page;
        this.text = text;
        pendingItems = new GenericLinkedList<LayoutItem>();
        blocks = new GenericList<SlideMaster>();
        extraItems = new GenericList<LinkRegion>();
        comparer = LayoutComparer.<LayoutItem>of(new LayoutItemComparer());
        fragments = new GenericList<Fragment>();
        this.fragmentSource = fragmentSource;
        this.lineSource = lineSource;
        this.blockSource = blockSource;
        this.geometry = geometry;
    }

    /**
     * The collect steps must precede assembleResult: classifyFragments consumes pendingItems,
     * findLink reads extraItems, and both fragment passes read fragments. Calling build again
     * appends to the lists already filled by the first call.
     */
    public final ContentNode build() {
        collectFragments();
        collectPendingItems();
        collectBlocks();
        collectExtraItems();
        ContentNode res = assembleResult();
        return res;
    }

    /**
     * Wraps each region returned by geometry.regionsOf for the media box in a Fragment carrying
     * the page rotation; the regions are also returned to the caller.
     */
    private GenericList<Geometry.Region> collectFragments() {
        GenericList<Geometry.Region> regions = geometry.regionsOf(page.getMediaBox());
        for (Geometry.Region region : regions) {
            fragments.addItem(new Fragment(region, page.getRotation()));
        }

        return regions;
    }

    /**
     * For every block, in order: classify the pending items against it, emit the not-yet-emitted
     * fragments that pass isAboveMidline for it, then emit its rows and the block itself. Items
     * still pending after the last block, and then the remaining fragments, close the tree.
     * Classification must come first because appendParagraph and appendBlock both read the parts
     * it fills.
     */
    private ContentNode assembleResult() {
        ContentNode res = new ContentNode();
        {
            Iterable<SlideMaster> block_slot;
            block_slot = blocks;
            final Iterator<SlideMaster> block = block_slot.iterator();
            while (block.hasNext()) {
                SlideMaster slideMaster = block.next();
                // Removes the items it assigns from pendingItems, so later blocks only see what
                // earlier blocks left behind.
                BlockParts parts = classifyFragments(slideMaster);
                appendFragmentsFor(res, slideMaster);
                if (CastHelper.isInstance(slideMaster, TitleSlide.class)) {
                    appendParagraph(parts, res, slideMaster);
                } else {
                    appendBlock(parts, res, slideMaster);
                }
            }
        }

        appendPendingGroups(res);

        appendFragments(res);
        return res;
    }

    /**
     * Final pass that emits each fragment not reported as consumed; fragments already emitted for
     * an earlier block are skipped inside appendFragment. The finally block releases the iterator
     * when it implements Disposable, even if an append throws; the other loops in this class
     * follow the same pattern.
     */
    private void appendFragments(ContentNode res) {
        Iterable<Fragment> item_slot;
        item_slot = fragments;
        final Iterator<Fragment> item = item_slot.iterator();
        try {
            while (item.hasNext()) {
                Fragment itemValue = item.next();
                if (!itemValue.isConsumed()) {
                    appendFragment(itemValue, res);
                }
            }
        } finally {
            if (CastHelper.isInstance(item, Disposable.class)) {
                ((Disposable) item).dispose();
            }
        }
    }

    /**
     * Emits, ahead of the given block, each unconsumed fragment whose bottom lies past the block's
     * vertical midpoint.
     */
    private void appendFragmentsFor(ContentNode res, SlideMaster slideMaster) {
        Iterable<Fragment> item_slot;
        item_slot = fragments;
        final Iterator<Fragment> item = item_slot.iterator();
        try {
            while (item.hasNext()) {
                Fragment itemValue = item.next();
                if (!itemValue.isConsumed() && isAboveMidline(slideMaster, itemValue)) {
                    appendFragment(itemValue, res);
                }
            }
        } finally {
            if (CastHelper.isInstance(item, Disposable.class)) {
                ((Disposable) item).dispose();
            }
        }
    }

    /**
     * Wraps the fragment's table in its own BlockNode; a second call with the same instance
     * returns without adding anything.
     */
    private void appendFragment(Fragment fragment, ContentNode res) {
        if (!emittedFragments.add(fragment)) {
            return;
        }
        TableNode table = fragment.getTable();
        BlockNode blockNode = new BlockNode();
        blockNode.addChild(table);
        res.addChild(blockNode);
    }

    /**
     * Adds one ImageNode per item to the parent's item list, all tagged with the same index;
     * callers pass 1 for header items and 2 for footer items.
     */
    private void appendLineItems(GenericCollection<LayoutItem> lineItems, ContainerNode parent, int index) {
        Iterable<LayoutItem> item_slot;
        item_slot = lineItems;
        Iterator<LayoutItem> item = item_slot.iterator();
        try {
            while (item.hasNext()) {
                LayoutItem itemValue = item.next();
                ImageNode image = new ImageNode();
                image.setUrl(itemValue.getSource());
                image.setIndex(index);
                image.setLabel(itemValue.getLabel());
                image.setFlags(itemValue.getFlags());
                parent.getItems().addItem(image);
            }
        } finally {
            if (CastHelper.isInstance(item, Disposable.class)) {
                ((Disposable) item).dispose();
            }
        }
    }


    /**
     * Emits each row of grouped items as its own BlockNode in res, with images in row order; the
     * block is attached before it is filled. An empty rows list adds nothing.
     */
    private void appendGroups(ContentNode res, GenericList<GenericList<LayoutItem>> rows) {
        {
            Iterable<GenericList<LayoutItem>> list;
            list = rows;
            final Iterator<GenericList<LayoutItem>> l = list.iterator();
            try {
                while (l.hasNext()) {
                    GenericList<LayoutItem> all = l.next();
                    BlockNode listLine = new BlockNode();
                    res.addChild(listLine);
                    {
                        Iterable<LayoutItem> item_slot;
                        item_slot = all;
                        Iterator<LayoutItem> item = item_slot.iterator();
                        try {
                            while (item.hasNext()) {
                                LayoutItem itemValue = item.next();
                                ImageNode image = new ImageNode();
                                image.setUrl(itemValue.getSource());
                                image.setLabel(itemValue.getLabel());
                                image.setFlags(itemValue.getFlags());
                                listLine.addChild(image);
                            }
                        } finally {
                            if (CastHelper.isInstance(item, Disposable.class)) {
                                ((Disposable) item).dispose();
                            }
                        }
                    }

                }
            } finally {
                if (CastHelper.isInstance(l, Disposable.class)) {
                    ((Disposable) l).dispose();
                }
            }
        }

    }

    /**
     * Builds one BlockNode for a text block: grouped rows go to parent first, then header images,
     * then the block's cells in row and column order, then footer images. Consecutive cells share
     * one TextNode or LinkNode while their format stays the same and they are both plain or both
     * in links with the same URL; otherwise the open run receives its text and a new node starts.
     * An image attached to a cell is placed before that cell's text and closes the open run.
     */
    private void appendBlock(BlockParts parts, ContentNode parent, SlideMaster block) {
        // The copy goes into a linked list so takePendingMatch can remove each matched item, which
        // places every attached image at most once.
        GenericLinkedList<LayoutItem> items = new GenericLinkedList<LayoutItem>();
        {
            Iterable<LayoutItem> item_slot;
            item_slot = parts.items;
            final Iterator<LayoutItem> item = item_slot.iterator();
            try {
                while (item.hasNext()) {
                    LayoutItem itemValue = item.next();
                    items.addLast(itemValue);
                }
            } finally {
                if (CastHelper.isInstance(item, Disposable.class)) {
                    ((Disposable) item).dispose();
                }
            }
        }


        BlockNode res = new BlockNode();
        appendGroups(parent, parts.rows);
        appendLineItems(parts.header, res, 1);

        // line accumulates the text of the open run; node and prevFormat are null whenever no run
        // is open.
        TextLine line = new TextLine();
        EmphasisFormat prevFormat = null;
        EmphasisNode node = null;
        for (int r = 0; r < block.getRows().size(); r++) {
            GenericList<TextFragment> cells = block.getRows().get_Item(r);
            for (int c = 0; c < cells.size(); c++) {
                TextFragment cell = cells.get_Item(c);

                LayoutItem image;
                final LayoutItem[] image_out = new LayoutItem[]{null};
                // Looks for an item that classifyFragments attached to this exact cell instance.
                boolean tempVar = takePendingMatch(items, cell, image_out);
                image = image_out[0];
                if (tempVar) {
                    ImageNode item = new ImageNode();
                    item.setUrl(image.getSource());
                    item.setLabel(image.getLabel());
                    item.setFlags(image.getFlags());
                    res.addChild(item);

                    // Closing the run here makes the text after the image start a new node, so the
                    // image sits between the two runs.
                    if (!ObjectUtils.referenceEquals(null, node)) {
                        node.setText(line.toString());
                        line = new TextLine();
                        node = null;
                        prevFormat = null;
                    }
                }

                boolean hasLinks = false;

                LinkRegion extra;
                final LinkRegion[] extra_out = new LinkRegion[]{null};
                // extra is only read when a link was found, which hasLinks records.
                boolean tempVar2 = LayoutHelper.findLink(cell, extraItems, extra_out);
                extra = extra_out[0];
                if (tempVar2) {
                    hasLinks = true;
                }

                // With no open run, one of the matching kind starts with this cell's format.
                if (ObjectUtils.referenceEquals(null, node)) {
                    if (hasLinks) {
                        node = new LinkNode(extra.getUrl());
                    } else {
                        node = new TextNode();
                    }
                    res.addChild(node);
                    // prevFormat is what later cells are compared with through
                    // LayoutHelper.sameFormat.
                    prevFormat = EmphasisFormat.fromFormat(cell.getFormat());
                    node.setFormat(prevFormat);
                    line.append(cell.getText());
                    LayoutHelper.recordCell(cells, c, line);
                } else {
                    LinkNode linkNode = CastHelper.cast(node, LinkNode.class);
                    // The URL comparison runs only when node is a LinkNode and a link was found,
                    // because the && short-circuits before linkNode or extra is read otherwise.
                    // Example: two bold cells inside the same link URL continue one LinkNode,
                    // while a bold cell followed by a plain cell starts a new TextNode.
                    if (LayoutHelper.sameFormat(prevFormat, cell.getFormat()) && ((CastHelper.isInstance(node, TextNode.class) && !hasLinks) || (CastHelper.isInstance(node, LinkNode.class) && hasLinks && StringUtils.equals(linkNode.getUrl(), extra.getUrl())))) {
                        line.append(cell.getText());
                        LayoutHelper.recordCell(cells, c, line);
                    } else {
                        node.setText(line.toString());
                        line = new TextLine();
                        line.append(cell.getText());
                        LayoutHelper.recordCell(cells, c, line);

                        if (hasLinks) {
                            node = new LinkNode(extra.getUrl());
                        } else {
                            node = new TextNode();
                        }
                        res.addChild(node);
                        prevFormat = EmphasisFormat.fromFormat(cell.getFormat());
                        node.setFormat(prevFormat);
                    }
                }
            }

            // After every row but the last, appendJoiner adds the separator and reports a
            // paragraph break; a break closes the run so the next row opens a new node.
            if (appendJoiner(block.getRows(), r, line)) {
                if (!ObjectUtils.referenceEquals(null, node)) {
                    node.setText(line.toString());
                    line = new TextLine();
                    node = null;
                    prevFormat = null;
                }
            }
        }

        // Flushes the run still open after the last row.
        if (!ObjectUtils.referenceEquals(null, node)) {
            node.setText(line.toString());
        }

        appendLineItems(parts.footer, res, 2);
        parent.addChild(res);
    }

    /**
     * Appends the text placed between two rows and returns true when the next row starts a new
     * paragraph; for the last row it adds nothing and returns false. Each row must hold at least
     * one fragment, since the last cell of this row and the first cell of the next are read
     * directly.
     */
    private boolean appendJoiner(GenericList<GenericList<TextFragment>> rows, int row, TextLine line) {
        if (row >= rows.size() - 1) {
            return false;
        }

        GenericList<TextFragment> curr = rows.get_Item(row);
        GenericList<TextFragment> next = rows.get_Item(row + 1);
        String currText = curr.get_Item(curr.size() - 1).getText();
        String nextText = next.get_Item(0).getText();

        // A single space joins the rows unless either side already has one or the row ends with a
        // hyphen, so "exam-" followed by "ple" becomes "exam-ple" while "end" followed by "next"
        // becomes "end next".
        if (!StringUtils.startsWith(next.get_Item(0).getText(), " ") && !StringUtils.endsWith(currText, " ") && !StringUtils.endsWith(currText, "-")) {
            line.append(" ");
        }

        LinkRegion currLink;
        final LinkRegion[] currLink_out = new LinkRegion[]{null};
        // When the last cell of this row and the first of the next lie in links with equal URLs,
        // the rows are never split, so the link text stays in one LinkNode.
        boolean tempVar2 = LayoutHelper.findLink(curr.get_Item(curr.size() - 1), extraItems, currLink_out);
        currLink = currLink_out[0];
        if (tempVar2) {
            LinkRegion nextLink;
            final LinkRegion[] nextLink_out = new LinkRegion[]{null};
            boolean tempVar = LayoutHelper.findLink(next.get_Item(0), extraItems, nextLink_out);
            nextLink = nextLink_out[0];
            if (tempVar && StringUtils.equals(currLink.getUrl(), nextLink.getUrl())) {
                return false;
            }
        }

        // Short fragment texts are replaced by text the LayoutHelper helpers take from the whole
        // row before the patterns are tested; for example, a last fragment of 8 characters
        // triggers tailText(curr, 25).
        if (currText.length() < minTextLength) {
            currText = LayoutHelper.tailText(curr, minTextLength);
        }

        if (nextText.length() < minNextTextLength) {
            nextText = LayoutHelper.headText(next, minNextTextLength);
        }

        // On a break, two spaces and a newline follow the joiner, and the caller then closes the
        // current node.
        if (isParagraphBreak(currText, nextText)) {
            line.append(' ').append(' ');
            line.append('\n');
            return true;
        }

        return false;
    }

    /**
     * Tests four row-boundary patterns, anchored at the end of the first text and the start of the
     * next. Examples that return true: "was done." then "The next"; "as follows:" then "- item" or
     * "2 item"; anything followed by "3.1 Scope" or "4. Results"; "Introduction . . . 12" then
     * "Methods" (three or more dots, each followed by up to four spaces, then a number). The third
     * pattern ignores the first text, so a next row starting "1999 saw" also breaks.
     */
    private static boolean isParagraphBreak(String firstText, String nextText) {
        if (RegexHelper.isMatch(firstText, "\\s*\\.\\s*$", 0) && RegexHelper.isMatch(nextText, "^\\s*\\p{Lu}+", 0)) {
            return true;
        }

        if (RegexHelper.isMatch(firstText, "\\s*[:;]\\s*$", 0) && RegexHelper.isMatch(nextText, "^\\s*[-*0-9]+\\s*", 0)) {
            return true;
        }

        if (RegexHelper.isMatch(nextText, "^\\s*[0-9]+(?:\\.\\d+)*\\.?\\s+", 0)) {
            return true;
        }

        if (RegexHelper.isMatch(firstText, "(?:\\.\\s{0,4}){3,}\\s*\\d+\\s*$", 0)
                && (RegexHelper.isMatch(nextText, "^\\s*\\p{Lu}+", 0)
                || RegexHelper.isMatch(nextText, "^\\s*[0-9]+(?:\\.\\d+)*\\.?\\s+", 0))) {
            return true;
        }

        return false;
    }

    /**
     * Emits a TitleSlide block as a HeadingNode with its level and style, with grouped rows going
     * to parent before the heading. Inside the heading the order becomes: attached images nearer
     * the right edge, header images, the title text, attached images nearer the left edge, then
     * footer images. Several right-edge images end up in reverse order, because each is inserted
     * at the front.
     */
    private void appendParagraph(BlockParts blockParts, ContentNode parent, SlideMaster block) {
        appendGroups(parent, blockParts.rows);

        TitleSlide titleBlock = (TitleSlide) block;

        HeadingNode title = new HeadingNode(titleBlock.getLevel(), titleBlock.getStyle());

        TextNode item = new TextNode();
        item.setText(titleBlock.getText());
        item.setFormat(EmphasisFormat.fromFlags(titleBlock.getFlags()));
        // clear the lowest flag bit of the heading text
        item.getFormat().setFlags(item.getFormat().getFlags() & ~1);

        appendLineItems(blockParts.header, title, 1);

        title.addChild(item);

        Iterable<LayoutItem> itemImage_slot;
        itemImage_slot = blockParts.items;
        final Iterator<LayoutItem> itemImage = itemImage_slot.iterator();
        try {
            while (itemImage.hasNext()) {
                LayoutItem itemImageValue = itemImage.next();
                // classifyFragments gives every item in parts.items kind 4, so the result here is
                // 2 or 3; the switch has no default, so any other value adds nothing.
                int position = classifyPosition((TitleSlide) block, itemImageValue);

                ImageNode image = new ImageNode();
                image.setUrl(itemImageValue.getSource());
                image.setLabel(itemImageValue.getLabel());
                image.setFlags(itemImageValue.getFlags());

                switch (position) {
                    case 2: {
                        title.getItems().insertItem(0, image);
                        break;
                    }

                    case 3: {
                        title.getItems().addItem(image);
                        break;
                    }
                }
            }
        } finally {
            if (CastHelper.isInstance(itemImage, Disposable.class)) {
                ((Disposable) itemImage).dispose();
            }
        }

        appendLineItems(blockParts.footer, title, 2);

        parent.addChild(title);
    }

    /**
     * Emits the items no block claimed, grouped into rows with one BlockNode per row, then clears
     * pendingItems so a repeated call emits nothing. Grouping works on a copy because
     * groupIntoRows sorts its argument in place.
     */
    private void appendPendingGroups(ContentNode res) {
        if (pendingItems.size() > 0) {
            GenericList<GenericList<LayoutItem>> rows = new GenericList<GenericList<LayoutItem>>();
            groupIntoRows(new GenericList<LayoutItem>(pendingItems), rows);

            Iterable<GenericList<LayoutItem>> list_slot;
            list_slot = rows;
            final Iterator<GenericList<LayoutItem>> list = list_slot.iterator();
            try {
                while (list.hasNext()) {
                    GenericList<LayoutItem> listValue = list.next();
                    BlockNode listLine = new BlockNode();

                    Iterable<LayoutItem> item_slot;
                    item_slot = listValue;
                    final Iterator<LayoutItem> item = item_slot.iterator();
                    try {
                        while (item.hasNext()) {
                            LayoutItem itemValue = item.next();
                            ImageNode image = new ImageNode();
                            image.setUrl(itemValue.getSource());
                            image.setLabel(itemValue.getLabel());
                            image.setFlags(itemValue.getFlags());
                            listLine.getItems().addItem(image);
                        }
                    } finally {
                        if (CastHelper.isInstance(item, Disposable.class)) {
                            ((Disposable) item).dispose();
                        }
                    }

                    res.addChild(listLine);
                }
            } finally {
                if (CastHelper.isInstance(list, Disposable.class)) {
                    ((Disposable) list).dispose();
                }
            }

            pendingItems.clear();
        }
    }

    /**
     * Keeps each link region from lineSource for which geometry.isWithin returns false against the
     * media box; findLink reads the result during assembly.
     */
    private void collectExtraItems() {
        {
            Iterable<LinkRegion> link_slot;
            link_slot = lineSource.extract(page);
            final Iterator<LinkRegion> link = link_slot.iterator();
            try {
                while (link.hasNext()) {
                    LinkRegion linkValue = link.next();
                    if (!geometry.isWithin(linkValue.getBounds(), page.getMediaBox())) {
                        extraItems.addItem(linkValue);
                    }
                }
            } finally {
                if (CastHelper.isInstance(link, Disposable.class)) {
                    ((Disposable) link).dispose();
                }
            }
        }
    }

    /**
     * Sorting happens before filtering, so pendingItems keeps comparer order, and
     * classifyFragments and takePendingMatch walk it front to back in that order.
     */
    private void collectPendingItems() {
        GenericList<LayoutItem> res = fragmentSource.extract(page);
        res.sort(comparer);
        Iterable<LayoutItem> item_slot;
        item_slot = res;
        Iterator<LayoutItem> item = item_slot.iterator();
        try {
            while (item.hasNext()) {
                LayoutItem itemValue = item.next();
                if (!geometry.isWithin(itemValue.getBounds(), page.getMediaBox())) {
                    pendingItems.addLast(itemValue);
                }
            }
        } finally {
            if (CastHelper.isInstance(item, Disposable.class)) {
                ((Disposable) item).dispose();
            }
        }
    }

    /**
     * Uses the same filter as the other collectors, with an extra 0.005 argument passed to
     * isWithin; kept blocks stay in source order, which fixes the order of the output.
     */
    private void collectBlocks() {
        {
            Iterable<SlideMaster> block_slot;
            block_slot = blockSource.extract(page);
            final Iterator<SlideMaster> block = block_slot.iterator();
            try {
                while (block.hasNext()) {
                    SlideMaster slideMaster = block.next();
                    if (!geometry.isWithin(slideMaster.getBounds(), page.getMediaBox(), 0.005)) {
                        blocks.addItem(slideMaster);
                    }
                }
            } finally {
                if (CastHelper.isInstance(block, Disposable.class)) {
                    ((Disposable) block).dispose();
                }
            }
        }

    }

    /**
     * Walks pendingItems front to back and sorts each item into the block's parts by its
     * LayoutMath.compareRects code against the block bounds; assigned items receive a kind and
     * leave pendingItems, while all others stay for later blocks. The walk stops at the first item
     * with code 4, leaving it and every item after it pending. Codes without a case leave the item
     * untouched, and items gathered for rows are grouped with groupIntoRows at the end.
     */
    private BlockParts classifyFragments(SlideMaster slideMaster) {
        // Fraction of one average row height allowed between an item's top and the block's start
        // edge in the header and footer cases.
        final double cellGap = 0.1;

        BlockParts res = new BlockParts();

        GenericList<LayoutItem> currRow = null;

        GenericLinkedNode<LayoutItem> item = pendingItems.getFirst();
        while (item != null) {
            // next is read before any removal, so unlinking the current node does not break the
            // walk.
            GenericLinkedNode<LayoutItem> next = item.getNext();
            int position = LayoutMath.compareRects(item.getValue().getBounds(), slideMaster.getBounds());
            if (position == 4) {
                break;
            }

            TextFragment nearest = null;
            switch (position) {
                // Codes 0 and 1: an item for which findNearestFragment finds a fragment is
                // attached to it as kind 4; failing that, the item joins the row group only when
                // its center lies past the block's midpoint, and otherwise it stays pending.
                case 0:
                case 1:
                {
                    final TextFragment[] nearest_out = new TextFragment[]{nearest};
                    boolean tempVar = findNearestFragment(slideMaster, item.getValue(), nearest_out);
                    nearest = nearest_out[0];
                    if (tempVar) {
                        item.getValue().setKind(4);
                        item.getValue().setFragment(nearest);
                        res.items.addItem(item.getValue());

                        pendingItems.remove(item);
                    } else {
                        if (isCenterBelowMidline(slideMaster, item.getValue())) {
                            item.getValue().setKind(1);
                            if (null == currRow) {
                                currRow = new GenericList<LayoutItem>();
                            }

                            currRow.addItem(item.getValue());
                            pendingItems.remove(item);
                        }
                    }

                    break;
                }

                // Code 3 always joins the row group.
                case 3: {
                    item.getValue().setKind(1);
                    if (null == currRow) {
                        currRow = new GenericList<LayoutItem>();
                    }

                    currRow.addItem(item.getValue());
                    pendingItems.remove(item);
                    break;
                }

                // Codes 7 and 9 accept an item only when its top lies strictly within gap of the
                // block's start edge. Example: edges at y 100 and 200 with 5 rows give gap 0.1 ×
                // 100 / 5 = 2, so tops between 98 and 102 qualify; code 9 then files the item as
                // footer and code 7 as header.
                case 7:
                case 9:
                {
                    PointF start = null;
                    PointF end = null;
                    final PointF[] start_out = new PointF[]{start};
                    final PointF[] end_out = new PointF[]{end};
                    LayoutMath.getVerticalEdges(slideMaster.getBounds(), start_out, end_out);
                    start = start_out[0];
                    end = end_out[0];

                    double gap = cellGap * (end.getY() - start.getY()) / slideMaster.getRows().size();
                    if (item.getValue().getBounds().getTop() < start.getY() + gap && item.getValue().getBounds().getTop() > start.getY() - gap) {
                        item.getValue().setKind(position == 9 ? 3 /* Footer */ : 2 /* Header */);
                        if (item.getValue().getKind() == 3 /* Footer */) {
                            res.footer.addItem(item.getValue());
                        } else {
                            res.header.addItem(item.getValue());

                        }

                        pendingItems.remove(item);
                    }

                    break;
                }

                // Code 6: an item taller than the block joins the row group if its center is past
                // the midpoint, and otherwise stays pending; any item no taller than the block
                // becomes footer.
                case 6:
                {
                    if (isWiderThanRow(slideMaster, item.getValue())) {
                        if (isCenterBelowMidline(slideMaster, item.getValue())) {
                            item.getValue().setKind(1);
                            if (null == currRow) {
                                currRow = new GenericList<LayoutItem>();
                            }

                            currRow.addItem(item.getValue());
                            pendingItems.remove(item);
                        }
                    } else {
                        res.footer.addItem(item.getValue());
                        item.getValue().setKind(3 /* Footer */);
                        pendingItems.remove(item);
                    }

                    break;
                }

                // Code 5 mirrors code 6 but files items no taller than the block as header.
                case 5: {
                    if (isWiderThanRow(slideMaster, item.getValue())) {
                        if (isCenterBelowMidline(slideMaster, item.getValue())) {
                            item.getValue().setKind(1);
                            if (null == currRow) {
                                currRow = new GenericList<LayoutItem>();
                            }

                            currRow.addItem(item.getValue());
                            pendingItems.remove(item);
                        }
                    } else {
                        item.getValue().setKind(2 /* Header */);
                        res.header.addItem(item.getValue());
                        pendingItems.remove(item);
                    }

                    break;
                }
            }

            item = next;
        }

        // Row items are grouped only if at least one was found; otherwise res.rows stays empty.
        if (null != currRow) {
            groupIntoRows(currRow, res.rows);
        }

        return res;
    }

    /**
     * True when the fragment's bottom exceeds the block's vertical midpoint. Example: block edges
     * at y 100 and 200 give 150, so a fragment with bottom 160 passes and one with bottom 140 does
     * not.
     */
    private boolean isAboveMidline(SlideMaster master, Fragment fragment) {
        final double midRatio = 0.5;
        double fragmentPos = fragment.getRect().getBottom();

        PointF imageTop = null;
        PointF imageBottom = null;
        final PointF[] imageTop_out = new PointF[]{imageTop};
        final PointF[] imageBottom_out = new PointF[]{imageBottom};
        LayoutMath.getVerticalEdges(master.getBounds(), imageTop_out, imageBottom_out);
        imageTop = imageTop_out[0];
        imageBottom = imageBottom_out[0];
        double cellPos = imageTop.getY() + (imageBottom.getY() - imageTop.getY()) * midRatio;

        return fragmentPos > cellPos;
    }

    /**
     * Compares the item's vertical center with the block's vertical midpoint. Example: block edges
     * at 100 and 200 give 150; an item from top 140 to bottom 170 has center 155 and returns true.
     */
    private boolean isCenterBelowMidline(SlideMaster master, LayoutItem item) {
        final double midRatio = 0.5;

        PointF imageTop = null;
        PointF imageBottom = null;
        final PointF[] imageTop_out = new PointF[]{imageTop};
        final PointF[] imageBottom_out = new PointF[]{imageBottom};
        LayoutMath.getVerticalEdges(master.getBounds(), imageTop_out, imageBottom_out);
        imageTop = imageTop_out[0];
        imageBottom = imageBottom_out[0];
        double cellBottom = imageTop.getY() + (imageBottom.getY() - imageTop.getY()) * midRatio;

        double itemBottom = item.getBounds().getTop() + (item.getBounds().getBottom() - item.getBounds().getTop()) * midRatio;
        return itemBottom > cellBottom;
    }

    /**
     * Compares heights: true when the item's bottom minus top exceeds the block's vertical extent.
     * Example: an item spanning 10 to 70 (height 60) against a block spanning 100 to 150 (height
     * 50) returns true.
     */
    private boolean isWiderThanRow(SlideMaster master, LayoutItem item) {
        PointF imageTop = null;
        PointF imageBottom = null;
        final PointF[] imageTop_out = new PointF[]{imageTop};
        final PointF[] imageBottom_out = new PointF[]{imageBottom};
        LayoutMath.getVerticalEdges(master.getBounds(), imageTop_out, imageBottom_out);
        imageTop = imageTop_out[0];
        imageBottom = imageBottom_out[0];
        return (item.getBounds().getBottom() - item.getBounds().getTop() > imageBottom.getY() - imageTop.getY());
    }

    /**
     * Sorts images in place with comparer, then places each item relative to the anchor of the
     * item just before it in sorted order. Codes 6 and 10 from comparePosition append it to the
     * current row, 5 and 8 put it at the row's front, and any other code opens a new row. The
     * first item always opens a row, an empty list adds none, and new rows go after any rows
     * listRows already holds.
     */
    private void groupIntoRows(GenericList<LayoutItem> images, GenericList<GenericList<LayoutItem>> listRows) {
        images.sort(comparer);
        GenericList<LayoutItem> currRow = null;
        LayoutItem prevItem = null;
        Iterable<LayoutItem> item_slot;
        item_slot = images;
        Iterator<LayoutItem> item = item_slot.iterator();
        try {
            while (item.hasNext()) {
                LayoutItem itemValue = item.next();
                if ((null == prevItem)) {
                    currRow = new GenericList<LayoutItem>();
                    currRow.addItem(itemValue);
                    prevItem = itemValue;

                    listRows.addItem(currRow);
                    continue;
                }

                int position = LayoutMath.comparePosition(itemValue.getBounds(), prevItem.getBounds().getAnchor());

                switch (position) {
                    case 6:
                    case 10:
                        currRow.addItem(itemValue);
                        break;

                    case 5:
                    case 8:
                        currRow.insertItem(0, itemValue);
                        break;

                    default:
                        currRow = new GenericList<LayoutItem>();
                        currRow.addItem(itemValue);
                        listRows.addItem(currRow);
                        break;
                }

                prevItem = itemValue;
            }
        } finally {
            if (CastHelper.isInstance(item, Disposable.class)) {
                ((Disposable) item).dispose();
            }
        }

    }

    /**
     * Scans items front to back for the first one whose attached fragment is this very
     * TextFragment instance, removes it and returns it through itemToken[0]; otherwise
     * itemToken[0] stays null and false is returned, at once when the list is empty.
     */
    private boolean takePendingMatch(GenericLinkedList<LayoutItem> items, TextFragment text, LayoutItem[] itemToken) {
        itemToken[0] = null;
        if (items.size() == 0) {
            return false;
        }

        GenericLinkedNode<LayoutItem> item = items.getFirst();
        while (item != null) {
            GenericLinkedNode<LayoutItem> next = item.getNext();
            if (ObjectUtils.referenceEquals(item.getValue().getFragment(), text)) {
                itemToken[0] = item.getValue();
                items.remove(item);
                return true;
            }

            item = next;
        }

        return false;
    }

    /**
     * For kind 4 items, measures the distance from the item's left edge to the block's left and
     * right horizontal edges, returning 2 when the right edge is nearer and 3 otherwise, ties
     * included. Example: edges at x 100 and 300 with the item's left at 250 give 150 against 50,
     * so the result is 2. Items of any other kind are returned unchanged.
     */
    private int classifyPosition(TitleSlide slideMaster, LayoutItem itemImage) {
        if (itemImage.getKind() == 4) {
            PointF imageLeft = null;
            PointF imageRight = null;
            final PointF[] imageLeft_out = new PointF[]{imageLeft};
            final PointF[] imageRight_out = new PointF[]{imageRight};
            LayoutMath.getHorizontalEdges(slideMaster.getBounds(), imageLeft_out, imageRight_out);
            imageLeft = imageLeft_out[0];
            imageRight = imageRight_out[0];

            double distLeft = MathUtils.abs(itemImage.getBounds().getLeft() - imageLeft.getX());
            double distRight = MathUtils.abs(itemImage.getBounds().getLeft() - imageRight.getX());
            return (distLeft > distRight) ? 2 /* Header */ : 3;/* Footer */
        }

        return itemImage.getKind();
    }


    /**
     * Finds the block's text fragment whose left-edge midpoint is closest, by straight-line
     * distance, to the midpoint of the item's right edge. Items taller than 1.3 average row
     * heights are rejected first: a block 60 tall with 3 rows gives a row height of 20 and a limit
     * of 26, so an item 30 tall returns false. A block without positive height, or one without
     * fragments, also returns false.
     */
    private boolean findNearestFragment(SlideMaster slideMaster, LayoutItem item, TextFragment[] nearestToken) {
        // Multiple of the average row height that an item may reach and still be attached to a
        // text fragment.
        final double cellHeight = 1.3;
        nearestToken[0] = null;

        double verticalLength = LayoutMath.getTotalHeight(slideMaster.getBounds());
        if (verticalLength <= 0) {
            return false;
        }

        double gap = verticalLength / slideMaster.getRows().size();
        if (item.getBounds().getHeight() > cellHeight * gap) {
            return false;
        }

        // Pairing the item's right-edge midpoint with each fragment's left-edge midpoint gives
        // zero distance to a fragment starting exactly where the item ends.
        PointF center = new PointF(item.getBounds().getRight(), item.getBounds().getTop() + (item.getBounds().getBottom() - item.getBounds().getTop()) / 2);
        PointF other = new PointF(0, 0);
        double minDist = Double.MAX_VALUE;
        TextFragment nearest = null;
        Iterable<GenericList<TextFragment>> block_slot;
        block_slot = slideMaster.getRows();
        Iterator<GenericList<TextFragment>> block = block_slot.iterator();
        try {
            while (block.hasNext()) {
                GenericList<TextFragment> blockValue = block.next();

                Iterable<TextFragment> cell_slot;
                cell_slot = blockValue;
                Iterator<TextFragment> cell = cell_slot.iterator();
                try {
                    while (cell.hasNext()) {
                        TextFragment cellValue = cell.next();
                        other.setX(cellValue.getBounds().getLeft());
                        other.setY(cellValue.getBounds().getTop() + (cellValue.getBounds().getBottom() - cellValue.getBounds().getTop()) / 2);

                        double dist = PointF.distance(center, other);
                        // The strict comparison keeps the earliest fragment when two are equally
                        // close.
                        if (dist < minDist) {
                            nearest = cellValue;
                            minDist = dist;
                        }
                    }
                } finally {
                    if (CastHelper.isInstance(cell, Disposable.class)) {
                        ((Disposable) cell).dispose();
                    }
                }
            }
        } finally {
            if (CastHelper.isInstance(block, Disposable.class)) {
                ((Disposable) block).dispose();
            }
        }

        if (ObjectUtils.referenceEquals(null, nearest)) {
            return false;
        }

        nearestToken[0] = nearest;
        return true;
    }

    /**
     * Holds what classifyFragments found for one block: rows holds grouped row items of kind 1,
     * header and footer hold items of kinds 2 and 3, and items holds kind 4 items attached to a
     * text fragment. All four lists start empty.
     */
    private static class BlockParts {
        public GenericList<GenericList<LayoutItem>> rows;
        public GenericList<LayoutItem> header;
        public GenericList<LayoutItem> footer;
        public GenericList<LayoutItem> items;

        public BlockParts() {
            rows = new GenericList<GenericList<LayoutItem>>();
            header = new GenericList<LayoutItem>();
            footer = new GenericList<LayoutItem>();
            items = new GenericList<LayoutItem>();
        }
    }

}
