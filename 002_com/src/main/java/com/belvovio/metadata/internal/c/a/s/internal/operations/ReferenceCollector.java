/*
 * Walks a compiled script and gives a document its functions. A reference target builds a Function
 * that becomes the current frame. A following reference whose expression is a text run then binds
 * that text as a name to the current frame. A binding builds and binds a Function directly. Names
 * are collected, and after the walk each collected function's body is visited by a
 * CollectedNamesVisitor that shares the same list. On the Context side, only the factory and the
 * current frame are exposed; the parent and resolved frames are null and calls do nothing.
 */
package com.belvovio.metadata.internal.c.a.s.internal.operations;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Arguments;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Binding;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Block;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Break;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Cell;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Component;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Bitstream;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Context;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Decorator;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Document;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.ElementFactory;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Entry;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.FactoryAccess;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Field;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Formula;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Function;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Group;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Hyperlink;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.ImageData;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Layer;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.MarkerRegistry;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Marker;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.ModuleContext;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.NamedItem;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Node;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Note;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Paragraph;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.ParagraphFormat;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Part;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Range;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Reference;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.ReferenceTarget;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Report;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Resolution;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Row;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Section;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Segment;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Separator;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Spacer;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Style;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Attribute;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.TextRun;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Track;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Visitor;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.compositingMode;

import java.util.Iterator;

/// <summary>
/// Collects the functions a script defines or assigns and binds them in the document.
/// </summary>
public class ReferenceCollector implements Visitor, Context {
    /**
     * Receives every name bound during the walk.
     */
    private Document document;
    /**
     * Supplies the builder used for each new Function.
     */
    private ElementFactory factory;
    /**
     * Set by visitReferenceTarget and read by visitReference; nothing in this class resets it, so
     * it keeps the last function built.
     */
    private ScriptValue currentFrame;
    /**
     * Names whose functions get a second pass; a name bound twice appears twice, and its body is
     * then visited twice.
     */
    private ItemList<String> collectedNames = new ItemList<String>();

    public ReferenceCollector(Document document, ElementFactory factory) {
        this.document = document;
        this.factory = factory;
    }

    @Override
    public final void visitContainer(MarkerRegistry marker) {
        // First pass, over the script's top-level entries; each item must be a Node.
        Iterator enumerator = marker.getEntries().getEnumerator();
        try {
            while (enumerator.hasNext()) {
                Entry p = (Entry) enumerator.next();
                ((Node) p.getItem()).accept(this);
            }
        } finally {
            // The enumerator is disposed only when it implements Disposable, and this happens even
            // if a visit throws.
            if (TypeConverter.isIterator(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // Second pass: each collected name is looked up in the document and cast to Function, so a
        // name bound to any other kind of value throws here.
        if (collectedNames.size() != 0) {
            Iterator enumerator2 = collectedNames.getEnumerator();
            try {
                while (enumerator2.hasNext()) {
                    String name = (String) enumerator2.next();
                    Function f = (Function) document.getVariable(name);
                    // A fresh visitor is made for each function, and all of them share
                    // collectedNames.
                    CollectedNamesVisitor visitor = new CollectedNamesVisitor(collectedNames);
                    f.getBody().accept(visitor);
                }
            } finally {
                // Same disposal rule as in the first pass.
                if (TypeConverter.isIterator(enumerator2, Disposable.class)) {
                    ((Disposable) enumerator2).dispose();
                }
            }
        }
    }

    @Override
    public final void visitReference(Reference reference) {
        // Only kind 0 visits the target, which sets the current frame before the binding below;
        // other kinds bind to whatever frame is already set.
        switch (reference.getKind()) {
            case 0:
                reference.getTarget().accept(this);
                break;
        }

        if (this.getCurrentFrame() != null) {
            // An expression that is not already a ModuleContext is wrapped in one, so its value
            // can be read the same way.
            ModuleContext context = TypeConverter.castTo(reference.getExpression(), ModuleContext.class);
            if (context == null) {
                context = new ModuleContext(reference.getExpression(), null);
            }

            // Only a text run yields a name; references with other values bind nothing.
            if (TypeConverter.isInstanceOf(context.getValue(), TextRun.class)) {
                String name = ((TextRun) context.getValue()).getText();
                // The name is queued for the second pass only when the frame is ImageData.
                if (TypeConverter.isInstanceOf(this.getCurrentFrame(), ImageData.class)) {
                    collectedNames.addItem(name);
                }

                // The document variable is set whatever the frame's type.
                document.setVariable(name, this.getCurrentFrame());
            }
        }
    }

    /**
     * This visit and the other empty ones ignore their node, and nothing nested inside it is
     * walked.
     */
    @Override
    public final void visitSeparator(Separator separator) {
    }

    @Override
    public final void visitSpacer(Spacer spacer) {
    }

    @Override
    public final void visitAnchor(NamedItem anchor) {
    }

    @Override
    public final void visitFormula(Formula formula) {
    }

    @Override
    public final void visitBreak(Break b) {
    }

    @Override
    public final void visitGroup(Group group) {
        // A group's content is walked in turn, so bindings inside groups are found too.
        group.getContent().accept(this);
    }

    @Override
    public final void visitTable(Attribute table) {
    }

    @Override
    public final void visitImage(Report image) {
    }

    @Override
    public final void visitBinding(Binding binding) {
        // The binding must also be an ImageData, since it supplies the parameters, name and
        // statements; its name is bound and queued for the second pass.
        document.setVariable(binding.getName(), this.buildElement((ImageData) binding));
        collectedNames.addItem(binding.getName());
    }

    @Override
    public final void visitAttribute(Segment attribute) {
    }

    @Override
    public final void visitRange(Range range) {
    }

    @Override
    public final void visitField(Field field) {
    }

    @Override
    public final void visitTitle(Bitstream title) {
    }

    @Override
    public final void visitSection(Section section) {
    }

    @Override
    public final void visitDecorator(Decorator decorator) {
    }

    @Override
    public final void visitRow(Row row) {
    }

    @Override
    public final void visitCell(Cell cell) {
    }

    @Override
    public final void visitMarker(Marker marker) {
    }

    @Override
    public final void visitStyle(Style style) {
    }

    @Override
    public final void visitReferenceTarget(ReferenceTarget rt) {
        // Builds the function for the reference that follows; visitReference reads it as the
        // current frame.
        this.setCurrentFrame(this.buildElement((ImageData) rt));
    }

    @Override
    public final void visitSource(ModuleContext source) {
    }

    @Override
    public final void visitNote(Note note) {
    }

    @Override
    public final void visitBookmark(compositingMode bookmark) {
    }

    @Override
    public final void visitLayer(Layer layer) {
    }

    @Override
    public final void visitPart(Part part) {
    }

    @Override
    public final void visitTextRun(TextRun textRun) {
    }

    @Override
    public final void visitProperty(Resolution property) {
    }

    @Override
    public final void visitOption(ParagraphFormat option) {
    }

    @Override
    public final void visitParagraph(Paragraph paragraph) {
    }

    @Override
    public final void visitBlock(Block block) {
    }

    @Override
    public final void visitTrack(Track track) {
    }

    @Override
    public final void visitHyperlink(Hyperlink hyperlink) {
    }

    @Override
    public final void visitSymbol(Component symbol) {
    }

    @Override
    public final ScriptValue getCurrentFrame() {
        return this.currentFrame;
    }

    @Override
    public final void setCurrentFrame(ScriptValue value) {
        this.currentFrame = value;
    }

    @Override
    public final FactoryAccess getFactory() {
        // The factory passed to the constructor is returned as FactoryAccess.
        return this.factory;
    }

    @Override
    public final ScriptValue getParentFrame() {
        // No enclosing frame exists here, and resolveFrame and handleCall below likewise return
        // null or do nothing, so the walk never evaluates code.
        return null;
    }

    @Override
    public final ScriptValue resolveFrame(ScriptValue source) {
        return null;
    }

    @Override
    public final void handleCall(Function fn, Arguments arguments, ScriptValue[] returnValues) {
    }

    /**
     * Creates a new Function from the factory's builder and gives it the parameters, name and
     * statements of imageData.
     */
    private Function buildElement(ImageData imageData) {
        Function element = this.getFactory().getBuilder().createFunction();
        element.setParameters(imageData.getParameters());
        element.setName(imageData.getName());
        element.setStatements(imageData.getStatements());
        return element;
    }
}
