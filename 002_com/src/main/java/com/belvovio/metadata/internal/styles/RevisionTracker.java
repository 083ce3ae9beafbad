/*
 * Keeps per-element stacks of three language ids and of the enclosing ins and del revisions while
 * an element tree is walked. applyElement pushes one entry onto each of the five stacks,
 * inheriting the parent's top when the element sets nothing. reset pops one entry from each, so
 * the two calls must be paired per element. The getters read the current top and return 1024 when
 * a stack is empty.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.layout.styles.internal.IntStack;
import com.belvovio.metadata.internal.core.layout.styles.internal.LicenseDate;
import com.belvovio.metadata.internal.core.layout.styles.internal.Stack2;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.core.layout.styles.internal.StringUtils;
import com.belvovio.metadata.internal.core.layout.styles.internal.TypeCaster;

/**
 * Tracks inherited language ids and pending content revisions.
 */
final class RevisionTracker {

    private IntStack colWidths = new IntStack();
    private IntStack rowWidths = new IntStack();
    private IntStack cellWidths = new IntStack();
    private Stack2<IndexedTextRun> insStack = new Stack2<>();
    private Stack2<IndexedTextRun> delStack = new Stack2<>();

    final void applyElement(HtmlElement element, ComputedStyle style) {
        applyLanguage(element, style);
        pushRevisions(element);
    }

    final void reset() {
        insStack.pop();
        delStack.pop();
        colWidths.pop();
        rowWidths.pop();
        cellWidths.pop();
    }

    private void pushRevisions(HtmlElement element) {
        // An ins element starts a new revision of kind 0. Any other element repeats the enclosing
        // one, or null at the root, so this stack's depth stays in step with delStack and the id
        // stacks.
        IndexedTextRun insRevision = "ins".equals(element.getTagName())
                ? RevisionTracker.readRevision(element, 0)
                : TypeCaster.peekOrNull(insStack);
        insStack.push(insRevision);
        IndexedTextRun delRevision = "del".equals(element.getTagName())
                ? RevisionTracker.readRevision(element, 1)
                : TypeCaster.peekOrNull(delStack);
        delStack.push(delRevision);
    }

    private static IndexedTextRun readRevision(HtmlElement element, int kind) {
        // Missing cite or datetime attributes are read as empty strings before parsing.
        String cite = element.getAttributeValue("cite", "");
        LicenseDate date = StringConverter.parseDateTime(element.getAttributeValue("datetime",
                ""));
        return new IndexedTextRun(kind, cite, date);
    }

    private void applyLanguage(HtmlElement element, ComputedStyle style) {
        // Starts from the inherited values, so an element without a usable lang attribute pushes
        // copies of its parent's ids.
        int colWidth = getColWidth();
        int rowWidth = getRowWidth();
        int cellWidth = getCellWidth();
        String lang = element.lookupAttribute("lang");
        if (StringUtils.hasText(lang)) {
            int langId = LanguageIds.fromTag(lang);
            // 127 marks a language tag that could not be resolved
            if (langId != 127) {
                // Kind 2 updates only the row id. Any other kind sets the column and cell ids
                // together and leaves the row id inherited.
                if (LengthConverter.getKind(style) == 2) {
                    rowWidth = langId;
                } else {
                    colWidth = langId;
                    cellWidth = langId;
                }
            }
        }
        colWidths.push(colWidth);
        rowWidths.push(rowWidth);
        cellWidths.push(cellWidth);
    }

    final int getColWidth() {
        if (colWidths.getCount() != 0) {
            return colWidths.peek();
        }
        return 1024;
    }

    final int getRowWidth() {
        if (rowWidths.getCount() != 0) {
            return rowWidths.peek();
        }
        return 1024;
    }

    final int getCellWidth() {
        if (cellWidths.getCount() != 0) {
            return cellWidths.peek();
        }
        return 1024;
    }

    final IndexedTextRun takeInsRevision() {
        // Peeks without popping, so repeated calls return the same revision until reset.
        return TypeCaster.peekOrNull(insStack);
    }

    final IndexedTextRun takeDelRevision() {
        return TypeCaster.peekOrNull(delStack);
    }
}
