/*
 * Replaces date values equal to DateTime.MIN_VALUE with the same month, day and time in year 2000,
 * across a whole document. The caller first supplies the document through attach or setDocument,
 * then calls normalizeDocument. That pass handles the document's own date attributes, then the
 * task tree under the default item, then every section and every table. Sections, annotations,
 * rows and tables also pass through normalizeBox, which rewrites the dated items of any section or
 * table collection they hold. Each date field passes through normalizeDate, which returns
 * non-minimum dates as they are, so applying the pass twice changes nothing more.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.runtime.TypeChecks;
import com.aspose.tasks.private_.system.DateTime;
import com.aspose.tasks.private_.system.Disposable;
import com.aspose.tasks.private_.system.Nullable;
import java.util.Date;
import java.util.Iterator;

class DateNormalizer implements Calculation {
    /**
     * Set by attach or setDocument; normalizeDocument and every helper read it, so it must be
     * assigned before the pass runs.
     */
    private AttributeWriter document;

    @Override
    public final void normalizeDocument() {
        // try-with-resources closes the scope even when a step throws; the steps inside run in a
        // fixed order: document defaults, task tree, sections, tables.
        try (DocumentScope scope = new DocumentScope(document)) {
            this.normalizeDefaults();
            // The default item is the root of the task tree; normalizeFragment recurses from it
            // into every child task.
            this.normalizeFragment(document.getDefaultItem());
            for (Section section : document.getSections()) {
                normalizeSection(section);
            }
            for (RecordSource table : document.getTables()) {
                normalizeTable(table);
            }
        }
    }

    // Keeps the date unless it equals DateTime.MIN_VALUE; then the same month, day and time in the year 2000 is used.
    private DateTime normalizeDate(DateTime value) {
        // Only exact equality with MIN_VALUE triggers the rewrite; a date even slightly later is
        // returned unchanged.
        return DateTime.areNotEqual(value, DateTime.MIN_VALUE) ? value : new DateTime(2000, value.getMonth(), value.getDay(), value.getHour(), value.getMinute(), value.getSecond(), value.getMillisecond());
    }

    public final void setDocument(AttributeWriter document) {
        this.document = document;
    }

    private void normalizeSection(Section section) {
        normalizeDateProperty(section, SectionField.startDate.key());
        normalizeDateProperty(section, SectionField.finishDate.key());
        normalizeDateProperty(section, SectionField.availableFrom.key());
        normalizeDateProperty(section, SectionField.availableTo.key());
        normalizeDateProperty(section, SectionField.creationDate.key());
        normalizeDateProperty(section, SectionField.modifiedDate.key());
        normalizeDateProperty(section, SectionField.reviewDate.key());
        // Annotations hold nullable start and end values, so each is checked before it is
        // rewritten.
        Iterator iterator = section.getAnnotations().iterator();
        try {
            while (iterator.hasNext()) {
                Annotation2 annotation = (Annotation2) iterator.next();
                // An absent value stays absent; only a present value is rebuilt through
                // normalizeDate and wrapped in a new Nullable.
                if (annotation.getStartValue().hasValue()) {
                    annotation.setStartValue(new Nullable<DateTime>(this.normalizeDate(((DateTime) annotation.getStartValue().getValue()).copy()).copy()));
                }
                if (annotation.getEndValue().hasValue()) {
                    annotation.setEndValue(new Nullable<DateTime>(this.normalizeDate(((DateTime) annotation.getEndValue().getValue()).copy()).copy()));
                }
                // An annotation is also a Box, so any section or table collection attached to it
                // is normalized as well.
                this.normalizeBox(annotation);
            }
        } finally {
            // The iterator is disposed only if it implements Disposable, and the finally block
            // releases it even when normalization throws.
            if (TypeChecks.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * A box may hold a section collection, a table collection, both or neither; each one present
     * is normalized.
     */
    private void normalizeBox(Box box) {
        if (box.getSection() != null) {
            this.normalizeCollection(box.getSection());
        }
        if (box.getTable() != null) {
            this.normalizeCollection(box.getTable());
        }
    }

    /**
     * Normalizes the document-level date attributes through the same check-then-rewrite path used
     * for sections and tasks.
     */
    private void normalizeDefaults() {
        this.normalizeDateProperty(document, AttributeKeys.startDate.key());
        this.normalizeDateProperty(document, AttributeKeys.finishDate.key());
        this.normalizeDateProperty(document, AttributeKeys.currentDate.key());
        this.normalizeDateProperty(document, AttributeKeys.statusDate.key());
        this.normalizeDateProperty(document, AttributeKeys.creationDate.key());
    }

    private void normalizeTable(RecordSource table) {
        this.normalizeDateProperty(table, SummaryField.startDate.key());
        this.normalizeDateProperty(table, SummaryField.finishDate.key());
        this.normalizeDateProperty(table, SummaryField.baselineStartDate.key());
        this.normalizeDateProperty(table, SummaryField.baselineFinishDate.key());
        this.normalizeDateProperty(table, SummaryField.stopDate.key());
        // After its own date fields, every box in the table has its nested collections normalized.
        Iterator iterator = table.getBoxes().iterator();
        try {
            while (iterator.hasNext()) {
                this.normalizeBox((Box) iterator.next());
            }
        } finally {
            if (TypeChecks.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void normalizeRow(NamedItem row) {
        // Row start and finish are always passed through normalizeDate and written back; a
        // non-minimum date is written back as it was.
        row.setStart(this.normalizeDate(row.getStart().copy()).copy());
        row.setFinish(this.normalizeDate(row.getFinish().copy()).copy());
        this.normalizeBox(row);
    }

    /**
     * Normalizes one task's date attributes and value-list rows, then recurses into each child
     * task, so the call depth grows with the tree depth.
     */
    private void normalizeFragment(ProjectTask task) {
        this.normalizeDateProperty(task, DateFieldId.startDate.key());
        this.normalizeDateProperty(task, DateFieldId.finishDate.key());
        this.normalizeDateProperty(task, DateFieldId.plannedStartDate.key());
        this.normalizeDateProperty(task, DateFieldId.plannedFinishDate.key());
        this.normalizeDateProperty(task, DateFieldId.constraintDate.key());
        this.normalizeDateProperty(task, DateFieldId.deadlineDate.key());
        this.normalizeDateProperty(task, DateFieldId.createdDate.key());
        this.normalizeDateProperty(task, DateFieldId.earlyStartDate.key());
        this.normalizeDateProperty(task, DateFieldId.earlyFinishDate.key());
        this.normalizeDateProperty(task, DateFieldId.lateStartDate.key());
        this.normalizeDateProperty(task, DateFieldId.lateFinishDate.key());
        this.normalizeDateProperty(task, DateFieldId.actualStartDate.key());
        this.normalizeDateProperty(task, DateFieldId.actualFinishDate.key());
        this.normalizeDateProperty(task, DateFieldId.resumeDate.key());
        this.normalizeDateProperty(task, DateFieldId.stopDate.key());
        this.normalizeDateProperty(task, DateFieldId.previewStartDate.key());
        this.normalizeDateProperty(task, DateFieldId.previewFinishDate.key());
        this.normalizeDateProperty(task, DateFieldId.scheduledStartDate.key());
        this.normalizeDateProperty(task, DateFieldId.scheduledFinishDate.key());
        Iterator iterator = task.getValueList().iterator();
        try {
            while (iterator.hasNext()) {
                this.normalizeRow((NamedItem) iterator.next());
            }
        } finally {
            if (TypeChecks.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        Iterator childIterator = task.getChildren().iterator();
        try {
            while (childIterator.hasNext()) {
                this.normalizeFragment((ProjectTask) childIterator.next());
            }
        } finally {
            if (TypeChecks.isInstance(childIterator, Disposable.class)) {
                ((Disposable) childIterator).dispose();
            }
        }
    }

    private <E extends DatedItem> void normalizeCollection(ItemSet<E> collection) {
        // The first item is normalized on its own, then each item at indexes 0 to count-1 of
        // getItems is normalized in turn.
        collection.getFirst().setDate(this.normalizeDate(collection.getFirst().getDate().copy()).copy());
        for (int i = 0; i < collection.count(); ++i) {
            DatedItem value = (DatedItem) collection.getItems().get(i);
            value.setDate(this.normalizeDate(value.getDate().copy()).copy());
        }
    }

    /**
     * Reads the attribute named by the key and writes a year-2000 replacement only when the value
     * equals MIN_VALUE, so other attributes are never written.
     */
    private <K, C extends AttributeHolder<K>> void normalizeDateProperty(C accessor, AttributeKey<Date, K> key) {
        AttributeName attrKey = key.getName();
        // The stored value is cast to DateTime, so an attribute holding any other type makes this
        // throw ClassCastException.
        DateTime value = ((DateTime) accessor.getAttributeValue(attrKey)).copy();
        if (DateTime.areEqual(value, DateTime.MIN_VALUE)) {
            accessor.setAttributeValue(attrKey, normalizeDate(value));
        }
    }

    @Override
    public void attach(Object document) {
        // Any object that is not an AttributeWriter makes this cast throw ClassCastException.
        this.setDocument((AttributeWriter)document);
    }
}
