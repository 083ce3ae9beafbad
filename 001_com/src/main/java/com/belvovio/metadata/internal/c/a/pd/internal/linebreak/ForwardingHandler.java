/*
 * Wraps another TextHandler and passes each callback it overrides straight to that wrapped
 * handler. The wrapped handler therefore receives the same document, block, line, visit and leave
 * events, in the order the caller makes them. Nothing is buffered, reordered or dropped.
 * Subclasses override only the callbacks they want to change and call the inherited version to
 * keep forwarding, so handlers can be stacked into a chain. Queries for the render context, font
 * state and metrics are answered by the wrapped handler as well, so every handler in a chain
 * reports the same values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.linebreak;

import com.belvovio.metadata.internal.c.a.pd.internal.dom.Annotation;
import com.belvovio.metadata.internal.c.a.pd.internal.dom.Caption;
import com.belvovio.metadata.internal.c.a.pd.internal.dom.Cell;
import com.belvovio.metadata.internal.c.a.pd.internal.dom.Column;
import com.belvovio.metadata.internal.c.a.pd.internal.dom.ContentBox;
import com.belvovio.metadata.internal.c.a.pd.internal.dom.Endnote;
import com.belvovio.metadata.internal.c.a.pd.internal.dom.Footnote;
import com.belvovio.metadata.internal.c.a.pd.internal.dom.Frame;
import com.belvovio.metadata.internal.c.a.pd.internal.dom.Hyperlink;
import com.belvovio.metadata.internal.c.a.pd.internal.dom.HyphenNode;
import com.belvovio.metadata.internal.c.a.pd.internal.flow.InstreamForeignObject;
import com.belvovio.metadata.internal.c.a.pd.internal.dom.Marker;
import com.belvovio.metadata.internal.c.a.pd.internal.dom.Picture;
import com.belvovio.metadata.internal.c.a.pd.internal.dom.Row;
import com.belvovio.metadata.internal.c.a.pd.internal.dom.Rule;
import com.belvovio.metadata.internal.c.a.pd.internal.dom.Ruler;
import com.belvovio.metadata.internal.c.a.pd.internal.dom.Shape;
import com.belvovio.metadata.internal.c.a.pd.internal.dom.Table;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Bookmark;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Border;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Comment;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Field;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Shading;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Symbol;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Tab;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontState;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Gradient;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Path;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.Metrics;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.Resource;

/**
 * Declares no abstract methods of its own, so it is only used through a subclass that changes part
 * of the forwarding.
 */
public abstract class ForwardingHandler extends TextHandler {
    /**
     * Private and final: subclasses reach the wrapped handler only through the inherited
     * forwarding methods, and it cannot be replaced after construction.
     */
    private final TextHandler delegate;

    /**
     * The delegate must not be null, because its context is read in the superclass call before the
     * field is assigned, so a null delegate fails during construction.
     */
    public ForwardingHandler(TextHandler delegate) {
        // Hands the superclass the delegate's context as it stands now; later reads through
        // getContext go to the delegate itself and see whatever it reports at that time.
        super(delegate.getContext());
        this.delegate = delegate;
    }

    @Override
    public RenderContext2 getContext() {
        // Asked of the delegate on every call rather than taken from the value passed to the
        // superclass constructor.
        return delegate.getContext();
    }

    @Override
    public FontState getState() {
        // Returns whatever the delegate reports, so this handler and the wrapped one never
        // disagree about the font state.
        return delegate.getState();
    }

    @Override
    public void startDocument() {
        // Document, block and line boundaries pass through unchanged; a subclass that overrides
        // one of them and skips the inherited call hides that boundary from the wrapped handler.
        delegate.startDocument();
    }

    @Override
    public void startBlock() {
        delegate.startBlock();
    }

    @Override
    public void visit(Path path) {
        // Each visit and leave pair forwards the opening and closing of one node; if a subclass
        // stops forwarding visit but still forwards leave, the wrapped handler gets a leave
        // without its matching visit.
        delegate.visit(path);
    }

    @Override
    public void leave(Path path) {
        delegate.leave(path);
    }

    @Override
    public void visit(Image image) {
        delegate.visit(image);
    }

    @Override
    public void leave(Image image) {
        delegate.leave(image);
    }

    @Override
    public void visit(Hyperlink hyperlink) {
        delegate.visit(hyperlink);
    }

    @Override
    public void leave(Hyperlink hyperlink) {
        delegate.leave(hyperlink);
    }

    @Override
    public void visit(Shape shape) {
        delegate.visit(shape);
    }

    @Override
    public void leave(Shape shape) {
        delegate.leave(shape);
    }

    @Override
    public void visit(Frame frame) {
        delegate.visit(frame);
    }

    @Override
    public void leave(Frame frame) {
        delegate.leave(frame);
    }

    @Override
    public void visit(Brush brush) {
        delegate.visit(brush);
    }

    @Override
    public void leave(Brush brush) {
        delegate.leave(brush);
    }

    @Override
    public void visit(ContentBox box) {
        delegate.visit(box);
    }

    @Override
    public void leave(ContentBox box) {
        delegate.leave(box);
    }

    @Override
    public void visit(Rule rule) {
        delegate.visit(rule);
    }

    @Override
    public void leave(Rule rule) {
        delegate.leave(rule);
    }

    @Override
    public void visit(HyphenNode hyphen) {
        delegate.visit(hyphen);
    }

    @Override
    public void leave(HyphenNode hyphen) {
        delegate.leave(hyphen);
    }

    @Override
    public void visit(Border border) {
        delegate.visit(border);
    }

    @Override
    public void leave(Border border) {
        delegate.leave(border);
    }

    @Override
    public void visit(Shading shading) {
        delegate.visit(shading);
    }

    @Override
    public void leave(Shading shading) {
        delegate.leave(shading);
    }

    @Override
    public void visit(Tab tab) {
        delegate.visit(tab);
    }

    @Override
    public void leave(Tab tab) {
        delegate.leave(tab);
    }

    @Override
    public void visit(Bookmark bookmark) {
        delegate.visit(bookmark);
    }

    @Override
    public void leave(Bookmark bookmark) {
        delegate.leave(bookmark);
    }

    @Override
    public void visit(Symbol symbol) {
        delegate.visit(symbol);
    }

    @Override
    public void leave(Symbol symbol) {
        delegate.leave(symbol);
    }

    @Override
    public void visit(Comment comment) {
        delegate.visit(comment);
    }

    @Override
    public void leave(Comment comment) {
        delegate.leave(comment);
    }

    @Override
    public void visit(Field field) {
        delegate.visit(field);
    }

    @Override
    public void leave(Field field) {
        delegate.leave(field);
    }

    @Override
    public void visit(Table table) {
        delegate.visit(table);
    }

    @Override
    public void leave(Table table) {
        delegate.leave(table);
    }

    @Override
    public void visit(Cell cell) {
        delegate.visit(cell);
    }

    @Override
    public void leave(Cell cell) {
        delegate.leave(cell);
    }

    @Override
    public void visit(Row row) {
        delegate.visit(row);
    }

    @Override
    public void leave(Row row) {
        delegate.leave(row);
    }

    @Override
    public void visit(Column column) {
        delegate.visit(column);
    }


    @Override
    public void leave(Column column) {
        delegate.leave(column);
    }

    @Override
    public void visit(Gradient gradient) {
        delegate.visit(gradient);
    }

    @Override
    public void leave(Gradient gradient) {
        delegate.leave(gradient);
    }

    @Override
    public void endBlock() {
        delegate.endBlock();
    }

    @Override
    public void endLine() {
        // Line ends carry no node, so a subclass that needs to know which content ended the line
        // must remember it from earlier visit calls.
        delegate.endLine();
    }

    @Override
    public void visit(Picture picture) {
        delegate.visit(picture);
    }

    @Override
    public void leave(Picture picture) {
        delegate.leave(picture);
    }

    @Override
    public void visit(Annotation annotation) {
        // Annotation, Ruler and TextNode2 get only a visit override in this class, so any other
        // callback for them runs the inherited TextHandler code instead of reaching the delegate.
        delegate.visit(annotation);
    }

    @Override
    public void endDocument() {
        // Last call of a pass; this object keeps no state besides the delegate, so there is
        // nothing of its own to finish here.
        delegate.endDocument();
    }

    @Override
    public void visit(InstreamForeignObject obj) {
        delegate.visit(obj);
    }

    @Override
    public void leave(InstreamForeignObject obj) {
        delegate.leave(obj);
    }

    @Override
    public void visit(Caption caption) {
        delegate.visit(caption);
    }

    @Override
    public void leave(Caption caption) {
        delegate.leave(caption);
    }

    @Override
    public void visit(Footnote footnote) {
        delegate.visit(footnote);
    }

    @Override
    public void leave(Footnote footnote) {
        delegate.leave(footnote);
    }

    @Override
    public void visit(Endnote endnote) {
        delegate.visit(endnote);
    }

    @Override
    public void leave(Endnote endnote) {
        delegate.leave(endnote);
    }

    @Override
    public void visit(Marker marker) {
        delegate.visit(marker);
    }

    @Override
    public void leave(Marker marker) {
        delegate.leave(marker);
    }

    @Override
    public void visit(Ruler ruler) {
        delegate.visit(ruler);
    }

    @Override
    public void visit(TextNode2 node) {
        delegate.visit(node);
    }

    @Override
    public void visit(Resource resource) {
        delegate.visit(resource);
    }

    @Override
    public void leave(Resource resource) {
        delegate.leave(resource);
    }

    @Override
    public Metrics getMetrics() {
        // Metrics resolve at the first handler in a chain that does not forward them, not at the
        // outer wrapper.
        return delegate.getMetrics();
    }
}
