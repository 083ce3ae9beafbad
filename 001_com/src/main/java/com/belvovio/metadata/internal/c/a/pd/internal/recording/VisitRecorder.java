/*
 * Captures a traversal as a list of replayable steps and later plays those steps back onto any
 * other MappingVisitor. Each overridden visit or leave call wraps its argument in a small Acceptor
 * that remembers which callback was made, and appends it to the shared items list. Calling accept
 * walks that list and lets each Acceptor invoke the matching overload on the target visitor, so
 * the target receives the same sequence of callbacks with the same element references the recorder
 * saw. Recording and replay can interleave: nothing clears the list, so every replay sends the
 * full history gathered so far.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.recording;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.text3.MappingVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.text3.TextNode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.BlockQuoteElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.DocumentElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.FigureElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.HeadingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.LineBreakElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.LinkElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ListElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ListItemElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.PageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ParagraphElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.SectionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.SpanElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.TableCellElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.TableElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.TableRowElement;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.AnnotationNode;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.ArtifactNode;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.BookmarkNode;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.FieldNode;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.FormNode;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.GroupNode;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.OutlineNode;

import java.util.Iterator;

/**
 * Records every visit and leave call it receives and replays them, in the same order, on another visitor.
 */
public class VisitRecorder extends MappingVisitor {

    /**
     * Holds one Acceptor per recorded callback. It starts empty and only grows, since no member
     * removes or clears entries. With nothing recorded, accept makes no calls on its target.
     */
    private GenericList<Acceptor> items = new GenericList<Acceptor>();

    /**
     * Replays the recording by calling each stored Acceptor as the iterator yields it. For a walk
     * of visit(document), visit(paragraph), visit(text), leave(paragraph), leave(document), the
     * list holds five Acceptors and the target receives exactly those five calls. The method can
     * be called again, even with a different target, and each call replays the whole list.
     */
    public void accept(MappingVisitor visitor) {
        // The iterator is raw, so each element needs the cast to Acceptor below; every entry is
        // added through addItem with an Acceptor instance, so the cast holds.
        Iterator iterator = items.iterator();
        // The try/finally makes the cleanup below run even when a replayed callback on the target
        // throws and stops the replay partway.
        try {
            while (iterator.hasNext()) {
                ((Acceptor) iterator.next()).accept(visitor);
            }
        } finally {
            // The iterator is disposed only when ValueConverter.isInstanceOf reports it as
            // Disposable; otherwise this step does nothing.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Recording stores the element reference, not a copy, so any change made to the element
     * between recording and replay is what the target sees.
     */
    @Override
    public void visit(DocumentElement item) {
        items.addItem(new VisitDocumentElement(item));
    }

    /**
     * Each leave becomes its own entry, so the nesting of visit and leave calls survives only
     * through their relative positions in items.
     */
    @Override
    public void leave(DocumentElement item) {
        items.addItem(new LeaveDocumentElement(item));
    }

    /**
     * None of these overrides calls the superclass method, so whatever MappingVisitor does by
     * default for a callback is replaced here by recording alone.
     */
    @Override
    public void visit(PageElement item) {
        items.addItem(new VisitPageElement(item));
    }

    @Override
    public void leave(PageElement item) {
        items.addItem(new LeavePageElement(item));
    }

    /**
     * The Acceptor class chosen for each entry fixes which overload replay will call, so a visit
     * recorded here can only come back as visit(SectionElement).
     */
    @Override
    public void visit(SectionElement item) {
        items.addItem(new VisitSectionElement(item));
    }

    @Override
    public void leave(SectionElement item) {
        items.addItem(new LeaveSectionElement(item));
    }

    /**
     * A null paragraph is stored as is and handed unchanged to the target on replay.
     */
    @Override
    public void visit(ParagraphElement item) {
        items.addItem(new VisitParagraphElement(item));
    }

    @Override
    public void leave(ParagraphElement item) {
        items.addItem(new LeaveParagraphElement(item));
    }

    /**
     * Table, row and cell callbacks are recorded one by one, so replay reproduces rows and cells
     * in the order the original walk reported them.
     */
    @Override
    public void visit(TableElement item) {
        items.addItem(new VisitTableElement(item));
    }

    @Override
    public void leave(TableElement item) {
        items.addItem(new LeaveTableElement(item));
    }

    @Override
    public void visit(TableRowElement item) {
        items.addItem(new VisitTableRowElement(item));
    }

    @Override
    public void leave(TableRowElement item) {
        items.addItem(new LeaveTableRowElement(item));
    }

    /**
     * The structure-package nodes from here on are recorded through the same visit and leave
     * pattern as the element types above.
     */
    @Override
    public void visit(ArtifactNode item) {
        items.addItem(new VisitArtifactNode(item));
    }

    @Override
    public void leave(ArtifactNode item) {
        items.addItem(new LeaveArtifactNode(item));
    }

    @Override
    public void visit(GroupNode item) {
        items.addItem(new VisitGroupNode(item));
    }

    @Override
    public void leave(GroupNode item) {
        items.addItem(new LeaveGroupNode(item));
    }

    @Override
    public void visit(FormNode item) {
        items.addItem(new VisitFormNode(item));
    }

    @Override
    public void leave(FormNode item) {
        items.addItem(new LeaveFormNode(item));
    }

    /**
     * The recorder does not check that a leave matches an earlier visit; an unbalanced sequence of
     * calls is stored and replayed unbalanced.
     */
    @Override
    public void visit(FieldNode item) {
        items.addItem(new VisitFieldNode(item));
    }

    @Override
    public void leave(FieldNode item) {
        items.addItem(new LeaveFieldNode(item));
    }

    @Override
    public void visit(AnnotationNode item) {
        items.addItem(new VisitAnnotationNode(item));
    }

    @Override
    public void leave(AnnotationNode item) {
        items.addItem(new LeaveAnnotationNode(item));
    }

    @Override
    public void visit(BookmarkNode item) {
        items.addItem(new VisitBookmarkNode(item));
    }

    @Override
    public void leave(BookmarkNode item) {
        items.addItem(new LeaveBookmarkNode(item));
    }

    @Override
    public void visit(OutlineNode item) {
        items.addItem(new VisitOutlineNode(item));
    }

    @Override
    public void leave(OutlineNode item) {
        items.addItem(new LeaveOutlineNode(item));
    }

    @Override
    public void visit(TableCellElement item) {
        items.addItem(new VisitTableCellElement(item));
    }

    @Override
    public void leave(TableCellElement item) {
        items.addItem(new LeaveTableCellElement(item));
    }

    @Override
    public void visit(ListElement item) {
        items.addItem(new VisitListElement(item));
    }

    @Override
    public void leave(ListElement item) {
        items.addItem(new LeaveListElement(item));
    }

    @Override
    public void visit(ListItemElement item) {
        items.addItem(new VisitListItemElement(item));
    }

    @Override
    public void leave(ListItemElement item) {
        items.addItem(new LeaveListItemElement(item));
    }

    /**
     * Only a visit is recorded for images; this class has no leave override for ImageElement, so
     * replay never sends an image leave from here.
     */
    @Override
    public void visit(ImageElement item) {
        items.addItem(new VisitImageElement(item));
    }

    @Override
    public void visit(LinkElement item) {
        items.addItem(new VisitLinkElement(item));
    }

    @Override
    public void leave(LinkElement item) {
        items.addItem(new LeaveLinkElement(item));
    }

    @Override
    public void visit(SpanElement item) {
        items.addItem(new VisitSpanElement(item));
    }

    @Override
    public void leave(SpanElement item) {
        items.addItem(new LeaveSpanElement(item));
    }

    @Override
    public void visit(HeadingElement item) {
        items.addItem(new VisitHeadingElement(item));
    }

    @Override
    public void leave(HeadingElement item) {
        items.addItem(new LeaveHeadingElement(item));
    }

    @Override
    public void visit(BlockQuoteElement item) {
        items.addItem(new VisitBlockQuoteElement(item));
    }

    @Override
    public void leave(BlockQuoteElement item) {
        items.addItem(new LeaveBlockQuoteElement(item));
    }

    @Override
    public void visit(FigureElement item) {
        items.addItem(new VisitFigureElement(item));
    }

    @Override
    public void leave(FigureElement item) {
        items.addItem(new LeaveFigureElement(item));
    }

    /**
     * Line breaks, like images and text nodes, become single visit entries with no paired leave
     * entry.
     */
    @Override
    public void visit(LineBreakElement item) {
        items.addItem(new VisitLineBreakElement(item));
    }

    /**
     * Every text visit adds one entry, so a document with many text nodes keeps one Acceptor, and
     * a reference to each node, for as long as the recorder lives.
     */
    @Override
    public void visit(TextNode item) {
        items.addItem(new VisitTextNode(item));
    }

    /**
     * A single replayable step that repeats one recorded callback on whatever visitor it is given.
     * All implementations are static nested classes, so they carry no reference back to the
     * recorder.
     */
    private interface Acceptor {
        void accept(MappingVisitor visitor);
    }

    /**
     * The declared field type makes the compiler bind replay to visit(TextNode), even if the
     * stored node is a runtime subclass with its own overload on the target.
     */
    private static class VisitTextNode implements Acceptor {

        private TextNode item;

        public VisitTextNode(TextNode item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            // Dispatch still goes through the target's override of visit(TextNode), so a
            // MappingVisitor subclass receives the call in its own method.
            visitor.visit(item);
        }
    }

    /**
     * Replays only visit for a line break, matching the recorder, which records nothing when a
     * line break is left.
     */
    private static class VisitLineBreakElement implements Acceptor {

        private LineBreakElement item;

        public VisitLineBreakElement(LineBreakElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.visit(item);
        }
    }

    /**
     * Closing half of the figure pair; where it sits relative to VisitFigureElement in items
     * depends only on when the original leave call arrived.
     */
    private static class LeaveFigureElement implements Acceptor {

        private FigureElement item;

        public LeaveFigureElement(FigureElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            // This calls leave rather than visit; swapping the two would have the target open a
            // figure where the walk closed one.
            visitor.leave(item);
        }
    }

    /**
     * Opening half of the figure pair, replayed through visit(FigureElement) with the reference
     * captured at record time.
     */
    private static class VisitFigureElement implements Acceptor {

        private FigureElement item;

        public VisitFigureElement(FigureElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.visit(item);
        }
    }

    /**
     * Closing step for a block quote; its field keeps the quote reachable for as long as the
     * recorder holds this entry.
     */
    private static class LeaveBlockQuoteElement implements Acceptor {

        private BlockQuoteElement item;

        public LeaveBlockQuoteElement(BlockQuoteElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.leave(item);
        }
    }

    /**
     * Opening step for a block quote, bound at compile time to visit(BlockQuoteElement).
     */
    private static class VisitBlockQuoteElement implements Acceptor {

        private BlockQuoteElement item;

        public VisitBlockQuoteElement(BlockQuoteElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.visit(item);
        }
    }

    /**
     * As in every step class, the field is assigned once in the constructor and never changed
     * afterward.
     */
    private static class LeaveHeadingElement implements Acceptor {

        private HeadingElement item;

        public LeaveHeadingElement(HeadingElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.leave(item);
        }
    }

    /**
     * Replays the heading visit, so a target that tracks heading depth sees the same opens as the
     * original walk.
     */
    private static class VisitHeadingElement implements Acceptor {

        private HeadingElement item;

        public VisitHeadingElement(HeadingElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.visit(item);
        }
    }

    /**
     * Closing step for a span; paired spans replay with their visits and leaves interleaved
     * exactly as items stores them.
     */
    private static class LeaveSpanElement implements Acceptor {

        private SpanElement item;

        public LeaveSpanElement(SpanElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.leave(item);
        }
    }

    /**
     * Opening step for a span, bound to visit(SpanElement).
     */
    private static class VisitSpanElement implements Acceptor {

        private SpanElement item;

        public VisitSpanElement(SpanElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.visit(item);
        }
    }

    /**
     * Unlike images, links have both a visit and a leave recorded, so this step closes what
     * VisitLinkElement opened.
     */
    private static class LeaveLinkElement implements Acceptor {

        private LinkElement item;

        public LeaveLinkElement(LinkElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.leave(item);
        }
    }

    /**
     * Opening step for a link, bound to visit(LinkElement).
     */
    private static class VisitLinkElement implements Acceptor {

        private LinkElement item;

        public VisitLinkElement(LinkElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.visit(item);
        }
    }

    /**
     * The only kind of image entry that can appear in items, since image leaves are not recorded.
     */
    private static class VisitImageElement implements Acceptor {

        private ImageElement item;

        public VisitImageElement(ImageElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.visit(item);
        }
    }

    /**
     * Closing step for a list item; when items nest, replay closes inner items before outer ones
     * only if the original walk did.
     */
    private static class LeaveListItemElement implements Acceptor {

        private ListItemElement item;

        public LeaveListItemElement(ListItemElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.leave(item);
        }
    }

    /**
     * Opening step for a list item, bound to visit(ListItemElement).
     */
    private static class VisitListItemElement implements Acceptor {

        private ListItemElement item;

        public VisitListItemElement(ListItemElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.visit(item);
        }
    }

    /**
     * Closing step for a whole list, normally stored after the leaves of its items if the walk
     * ordered them that way.
     */
    private static class LeaveListElement implements Acceptor {

        private ListElement item;

        public LeaveListElement(ListElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.leave(item);
        }
    }

    /**
     * Opening step for a list, bound to visit(ListElement).
     */
    private static class VisitListElement implements Acceptor {

        private ListElement item;

        public VisitListElement(ListElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.visit(item);
        }
    }

    /**
     * Closing step for a table cell, bound to leave(TableCellElement).
     */
    private static class LeaveTableCellElement implements Acceptor {

        private TableCellElement item;

        public LeaveTableCellElement(TableCellElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.leave(item);
        }
    }

    /**
     * Opening step for a table cell; a cell recorded with no enclosing row is still replayed as
     * recorded.
     */
    private static class VisitTableCellElement implements Acceptor {

        private TableCellElement item;

        public VisitTableCellElement(TableCellElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.visit(item);
        }
    }

    /**
     * Closing step for an outline node from the structure package, bound to leave(OutlineNode).
     */
    private static class LeaveOutlineNode implements Acceptor {

        private OutlineNode item;

        public LeaveOutlineNode(OutlineNode item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.leave(item);
        }
    }

    /**
     * Opening step for an outline node, bound to visit(OutlineNode).
     */
    private static class VisitOutlineNode implements Acceptor {

        private OutlineNode item;

        public VisitOutlineNode(OutlineNode item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.visit(item);
        }
    }

    /**
     * Closing step for a bookmark, bound to leave(BookmarkNode).
     */
    private static class LeaveBookmarkNode implements Acceptor {

        private BookmarkNode item;

        public LeaveBookmarkNode(BookmarkNode item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.leave(item);
        }
    }

    /**
     * Opening step for a bookmark, bound to visit(BookmarkNode).
     */
    private static class VisitBookmarkNode implements Acceptor {

        private BookmarkNode item;

        public VisitBookmarkNode(BookmarkNode item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.visit(item);
        }
    }

    /**
     * Closing step for an annotation, bound to leave(AnnotationNode).
     */
    private static class LeaveAnnotationNode implements Acceptor {

        private AnnotationNode item;

        public LeaveAnnotationNode(AnnotationNode item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.leave(item);
        }
    }

    /**
     * Opening step for an annotation, bound to visit(AnnotationNode).
     */
    private static class VisitAnnotationNode implements Acceptor {

        private AnnotationNode item;

        public VisitAnnotationNode(AnnotationNode item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.visit(item);
        }
    }

    /**
     * Closing step for a form field; it is stored independently of the enclosing form's entries.
     */
    private static class LeaveFieldNode implements Acceptor {

        private FieldNode item;

        public LeaveFieldNode(FieldNode item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.leave(item);
        }
    }

    /**
     * Opening step for a form field, bound to visit(FieldNode).
     */
    private static class VisitFieldNode implements Acceptor {

        private FieldNode item;

        public VisitFieldNode(FieldNode item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.visit(item);
        }
    }

    /**
     * Closing step for a form, bound to leave(FormNode).
     */
    private static class LeaveFormNode implements Acceptor {

        private FormNode item;

        public LeaveFormNode(FormNode item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.leave(item);
        }
    }

    /**
     * Opening step for a form, bound to visit(FormNode).
     */
    private static class VisitFormNode implements Acceptor {

        private FormNode item;

        public VisitFormNode(FormNode item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.visit(item);
        }
    }

    /**
     * Closing step for a group, bound to leave(GroupNode).
     */
    private static class LeaveGroupNode implements Acceptor {

        private GroupNode item;

        public LeaveGroupNode(GroupNode item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.leave(item);
        }
    }

    /**
     * Opening step for a group, bound to visit(GroupNode).
     */
    private static class VisitGroupNode implements Acceptor {

        private GroupNode item;

        public VisitGroupNode(GroupNode item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.visit(item);
        }
    }

    /**
     * Closing step for an artifact, bound to leave(ArtifactNode).
     */
    private static class LeaveArtifactNode implements Acceptor {

        private ArtifactNode item;

        public LeaveArtifactNode(ArtifactNode item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.leave(item);
        }
    }

    /**
     * Opening step for an artifact, bound to visit(ArtifactNode).
     */
    private static class VisitArtifactNode implements Acceptor {

        private ArtifactNode item;

        public VisitArtifactNode(ArtifactNode item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.visit(item);
        }
    }

    /**
     * Closing step for a table row, normally stored after the leaves of that row's cells.
     */
    private static class LeaveTableRowElement implements Acceptor {

        private TableRowElement item;

        public LeaveTableRowElement(TableRowElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.leave(item);
        }
    }

    /**
     * Opening step for a table row, bound to visit(TableRowElement).
     */
    private static class VisitTableRowElement implements Acceptor {

        private TableRowElement item;

        public VisitTableRowElement(TableRowElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.visit(item);
        }
    }

    /**
     * Closing step for a table, bound to leave(TableElement).
     */
    private static class LeaveTableElement implements Acceptor {

        private TableElement item;

        public LeaveTableElement(TableElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.leave(item);
        }
    }

    /**
     * Opening step for a table, bound to visit(TableElement).
     */
    private static class VisitTableElement implements Acceptor {

        private TableElement item;

        public VisitTableElement(TableElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.visit(item);
        }
    }

    /**
     * Closing step for a paragraph; in the five-call example it is the fourth entry replayed.
     */
    private static class LeaveParagraphElement implements Acceptor {

        private ParagraphElement item;

        public LeaveParagraphElement(ParagraphElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.leave(item);
        }
    }

    /**
     * Opening step for a paragraph; in the five-call example it is the second entry replayed.
     */
    private static class VisitParagraphElement implements Acceptor {

        private ParagraphElement item;

        public VisitParagraphElement(ParagraphElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.visit(item);
        }
    }

    /**
     * Closing step for a section, bound to leave(SectionElement).
     */
    private static class LeaveSectionElement implements Acceptor {

        private SectionElement item;

        public LeaveSectionElement(SectionElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.leave(item);
        }
    }

    /**
     * Opening step for a section, bound to visit(SectionElement).
     */
    private static class VisitSectionElement implements Acceptor {

        private SectionElement item;

        public VisitSectionElement(SectionElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.visit(item);
        }
    }

    /**
     * Closing step for a page, bound to leave(PageElement).
     */
    private static class LeavePageElement implements Acceptor {

        private PageElement item;

        public LeavePageElement(PageElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.leave(item);
        }
    }

    /**
     * Opening step for a page, bound to visit(PageElement).
     */
    private static class VisitPageElement implements Acceptor {

        private PageElement item;

        public VisitPageElement(PageElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.visit(item);
        }
    }

    /**
     * In a walk that starts and ends with the document, this is the last entry replayed.
     */
    private static class LeaveDocumentElement implements Acceptor {

        private DocumentElement item;

        public LeaveDocumentElement(DocumentElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.leave(item);
        }
    }

    /**
     * For such a walk this is the first entry in items, so replay opens the document before any
     * page or section.
     */
    private static class VisitDocumentElement implements Acceptor {

        private DocumentElement item;

        public VisitDocumentElement(DocumentElement item) {
            this.item = item;
        }

        @Override
        public void accept(MappingVisitor visitor) {
            visitor.visit(item);
        }
    }

}
