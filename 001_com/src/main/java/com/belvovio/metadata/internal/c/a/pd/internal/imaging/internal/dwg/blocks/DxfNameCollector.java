/*
 * Visitor that fills a caller-supplied string list with text found in the drawing: MText lines,
 * non-empty object names, multileader owner names and leader text, and the text of table cells
 * that pass a type filter. Every override returns early on a null argument and adds a value only
 * after containsItem reports it absent, so the collector never adds an entry twice. Multiline
 * values are split on the NewLines.getNewLine() string before adding. visitMultiLeader forwards
 * its context data to visitLeaderContext, so both paths write to the same list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NewLines;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DimensionHandles;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.MLeaderContextData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.MTextEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.MultiLeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.NamedObject;
import com.belvovio.metadata.internal.imaging.internal.dwg.table.DwgTable;
import com.belvovio.metadata.internal.imaging.internal.dwg.table.DwgTableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rtf.RtfTextExtractor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

// Collects the distinct names and text lines of the visited entities
public class DxfNameCollector extends DxfEntityVisitor {
    /**
     * Stores the caller's list reference: entries are added to that list in place, and the caller
     * reads the result from it after visiting.
     */
    private ObjectList<String> names;

    public DxfNameCollector(ObjectList<String> names) {
        this.names = names;
    }

    @Override
    public void visitText(MTextEntity entity) {
        if (entity == null)
            return;

        String[] splitter = {NewLines.getNewLine()};
        // Each line is added only if the list does not already contain it, so text repeated across
        // entities appears once.
        for (String val : StringHelper.splitByStringsLimit(entity.getPlainText(), splitter, 1)) {
            if (!names.containsItem(val))
                names.addItem(val);
        }
    }

    @Override
    public void visitNamedObject(NamedObject entity) {
        if (entity == null)
            return;
        // Empty or null names are skipped, so no blank entry comes from this path.
        if (StringHelper.isNullOrEmpty(entity.getName()))
            return;

        if (!names.containsItem(entity.getName()))
            names.addItem(entity.getName());
    }

    @Override
    public void visitMultiLeader(MultiLeader entity) {
        if (entity == null)
            return;

        // The raw Iterator's elements are cast to DimensionHandles. An element of any other type
        // throws ClassCastException.
        Iterator iterator = entity.getLeaderLines().iterator();
        try {
            while (iterator.hasNext()) {
                DimensionHandles line = (DimensionHandles) iterator.next();
                // Lines without an owner name are skipped before splitting.
                if (StringHelper.isNullOrEmpty(line.getOwnerName()))
                    continue;

                String[] splitter = {NewLines.getNewLine()};
                for (String val : StringHelper.splitByStringsLimit(line.getOwnerName(), splitter, 1)) {
                    if (!names.containsItem(val))
                        names.addItem(val);
                }
            }
        } finally {
            // Disposal runs in finally, so the iterator is released even if a cast or an add
            // throws.
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The context is handled after the lines, through the overridable visitLeaderContext,
        // which repeats its own null and empty checks.
        if (entity.getExtendedData3() != null)
            visitLeaderContext(entity.getExtendedData3());
    }

    @Override
    public void visitLeaderContext(MLeaderContextData context) {
        if (context == null)
            return;

        // isPresent is checked before getText, so an absent root adds nothing instead of reading
        // its text.
        if (!context.getLeaderRoot().isPresent() || StringHelper.isNullOrEmpty(context.getLeaderRoot().getText()))
            return;

        String[] lines;
        String[] splitter = {NewLines.getNewLine()};
        lines = StringHelper.splitByStringsLimit(context.getLeaderRoot().getText(), splitter, 1);
        for (String line : lines) {
            // Each raw line goes through RtfTextExtractor.toPlainText, and the plain result is
            // split again so any line break it contains also separates entries.
            for (String val : StringHelper.splitByStringsLimit(RtfTextExtractor.toPlainText(line), splitter, 1)) {
                if (!names.containsItem(val))
                    names.addItem(val);
            }
        }
    }

    @Override
    public void visitDictionary(DwgTable dict) {
        if (dict == null)
            return;

        Iterator iterator = dict.getCells().iterator();
        try {
            while (iterator.hasNext()) {
                DwgTableCell c = (DwgTableCell) iterator.next();
                // A cell is used only when its properties are assigned, its property type has
                // short value 1, and its content text is non-empty. The checks run in that order,
                // and each rejection skips to the next cell.
                if (!c.getProperties().isAssigned()) continue;
                if (c.getProperties().getType().shortValue() != 1) continue;
                if (StringHelper.isNullOrEmpty(c.getContent().getText())) continue;
                if (names.containsItem(c.getContent().getText())) continue;
                names.addItem(c.getContent().getText());
            }
        } finally {
            // Disposal runs in finally, as in visitMultiLeader, so a failing cell cast still
            // releases the iterator.
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
