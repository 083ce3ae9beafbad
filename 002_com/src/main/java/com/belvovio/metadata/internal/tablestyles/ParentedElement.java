/*
 * Base for elements that must know their parent, plus static helpers that merge placeholder shapes
 * from a diagram document part into a document part and remove them again. mergeNode finds or
 * creates the document shape for one diagram node's placeholder and copies text across.
 * mergeNodesOfType applies mergeNode to every node of one placeholder type, and removeNodesOfType
 * deletes shapes of a type. Each helper that changes the shape list ends by rebuilding the
 * document's shapeIndex through refresh, and every iterator is disposed in a finally block when it
 * is Disposable.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import java.util.Iterator;

public abstract class ParentedElement implements ParentAware {
    private final ParentAware parentImmediate;

    @Override
    public final ParentAware getParentImmediate() {
        return parentImmediate;
    }

    /**
     * A parent is required; null is rejected here, so getParentImmediate never returns null.
     */
    ParentedElement(ParentAware parentImmediate) {
        if (parentImmediate == null)
            throw new ArgumentNullException("parentImmediate");
        this.parentImmediate = parentImmediate;
    }

    /**
     * Rebuilds the index from the document's current shapes; each helper calls it after changing
     * the list so lookups match.
     */
    static void refresh(DocumentPart document) {
        document.shapeIndex.rebuild(document);
    }

    /**
     * A null document or node does nothing. The node must have a placeholder, whose type and index
     * drive the match.
     */
    static void mergeNode(DocumentPart document, EffectTarget diagramNode) {
        if (document == null || diagramNode == null)
            return;

        QrSymbol owshape = null;
        boolean found = false;
        byte type = diagramNode.getPlaceholder().getType();
        // The first shape in list order that either matches type and index exactly or has the same
        // type with index 4294967295 is used, and the loop stops there.
        Iterator iterator = document.getShapes().iterator();
        try {
            while (iterator.hasNext()) {
                EffectTarget shape = (EffectTarget) iterator.next();
                if (shape.getPlaceholder() != null) {
                    if (shape.getPlaceholder().getType() == type && shape.getPlaceholder().getIndex() == diagramNode.getPlaceholder().getIndex()) {
                        // A matched shape that is not a QrSymbol leaves owshape null, so no text
                        // is copied into it later.
                        owshape = (QrSymbol) (shape instanceof QrSymbol ? shape : null);
                        found = true;
                        break;
                    }
                    // a shape of the same type without an assigned index takes over the node's placeholder
                    if (shape.getPlaceholder().getType() == type && shape.getPlaceholder().getIndex() == 4294967295L) {
                        // The shape leaves the index before its placeholder changes; the refresh
                        // at the end rebuilds the index with the new placeholder.
                        document.shapeIndex.unregister(shape);
                        shape.setPlaceholder(diagramNode.getPlaceholder());
                        owshape = (QrSymbol) (shape instanceof QrSymbol ? shape : null);
                        found = true;
                        break;
                    }
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // No shape took the node, so a new one is added carrying the node's name and placeholder.
        if (!found) {
            EffectTarget newShape = ((ShapeList) document.getShapes()).addNew();
            newShape.initialize();
            newShape.setName(diagramNode.getName());
            newShape.setPlaceholder(diagramNode.getPlaceholder());
            if (newShape instanceof QrSymbol) {
                owshape = (QrSymbol) newShape;
            }

            // For type 0 the new shape's text is emptied. If the node is a QrSymbol with at least
            // one paragraph, the runs of its first paragraph are copied as new runs with copied
            // formats. The target's first-paragraph runs are cleared only when the source has
            // runs.
            if (type == 0) {
                ((QrSymbol) newShape).setText("");

                QrSymbol smart = diagramNode instanceof QrSymbol ? (QrSymbol) diagramNode : null;
                if (owshape != null && smart != null && smart.getTextFrame() != null && smart.getTextFrame().getParagraphs().getCount() > 0) {
                    ParagraphCollection paragraphs = smart.getTextFrame().getParagraphs();
                    if (paragraphs.getParagraph(0).getRuns().getCount() > 0) {
                        owshape.getTextFrame().getParagraphs().getParagraph(0).getRuns().clear();
                    }

                    Iterator runIterator = paragraphs.getParagraph(0).getRuns().iterator();
                    try {
                        while (runIterator.hasNext()) {
                            TextRun run = (TextRun) runIterator.next();
                            TextRun r1 = new TextRun(run.getText());
                            r1.copyFrom(run);
                            if (run.hasFormat()) {
                                r1.setFormat(run.getFormat().copy());
                            }

                            // The paragraph format is copied again for each run; with no source
                            // runs it is not copied at all.
                            owshape.getTextFrame().getParagraphs().getParagraph(0).getRuns().add(r1);
                            ((FillStyle3) owshape.getTextFrame().getParagraphs().getParagraph(0).getParagraphFormat()).copyFrom((FillStyle3) paragraphs.getParagraph(0).getParagraphFormat());
                        }
                    } finally {
                        if (TypeConverter.isIterator(runIterator, Disposable.class)) {
                            ((Disposable) runIterator).dispose();
                        }
                    }
                }
            } else if (type < 9) {
                owshape.setText("");
            }
        }

        // For types 4, 5 and 6 the node's paragraphs and text frame format replace the shape's,
        // whether the shape was found or created.
        if (owshape != null && (type == 4 || type == 6 || type == 5)) {
            QrSymbol smart2 = diagramNode instanceof QrSymbol ? (QrSymbol) diagramNode : null;
            copyChildren(smart2, owshape);
        }

        refresh(document);
    }

    /**
     * Merges each shape of diagramDoc whose placeholder has the given type; shapes without a
     * placeholder are skipped. Each mergeNode call refreshes, so the index is rebuilt once per
     * merged node.
     */
    static void mergeNodesOfType(DocumentPart document, DocumentPart diagramDoc, byte nodeType) {
        if (document == null || diagramDoc == null)
            return;

        Iterator iterator = diagramDoc.getShapes().iterator();
        try {
            while (iterator.hasNext()) {
                EffectTarget node = (EffectTarget) iterator.next();
                if (node.getPlaceholder() != null && node.getPlaceholder().getType() == nodeType)
                    mergeNode(document, node);
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    static void removeNodesOfType(DocumentPart document, byte nodeType) {
        if (document == null)
            return;

        // Walks from the end so removeAt does not shift the positions of shapes still to be
        // checked.
        for (int i = document.getShapes().size() - 1; i >= 0; --i) {
            SlideShape node = document.getShapes().getShape(i);
            if (node.getPlaceholder() != null && node.getPlaceholder().getType() == nodeType) {
                document.getShapes().removeAt(i);
                // The shape is also dropped from the index, and the refresh below rebuilds the
                // index from the shortened list.
                document.shapeIndex.unregister(node);
            }
        }

        refresh(document);
    }

    /**
     * Does nothing if either side is null, which is what happens in mergeNode when the node is not
     * a QrSymbol.
     */
    private static void copyChildren(QrSymbol src, QrSymbol dest) {
        if (src == null || dest == null) {
            return;
        }

        // Clearing first means dest ends with only copies of src's paragraphs, in order, each made
        // by the TextParagraph copy constructor; the text frame format is copied last.
        ParagraphCollection destParagraphs = dest.getTextFrame().getParagraphs();
        destParagraphs.clear();
        Iterator iterator = src.getTextFrame().getParagraphs().iterator();
        try {
            while (iterator.hasNext()) {
                Paragraph paragraph = (Paragraph) iterator.next();
                destParagraphs.add(new TextParagraph((TextParagraph) paragraph));
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        ((ShapeTextProperties)dest.getTextFrame().getTextFrameFormat()).copyFrom((ShapeTextProperties)src.getTextFrame().getTextFrameFormat());
    }
}
