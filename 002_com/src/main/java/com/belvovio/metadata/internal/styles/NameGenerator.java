/*
 * Issues sequential style names such as page, table, run, field, date and cell names. While the
 * writer context reports being inside a revision, page, table and run names switch to their own
 * counters and an R-marked prefix. Table and run names embed the current page number of the
 * matching kind, so a page name has to be issued before them for the number to refer to that page.
 * Section names come from the current section's position in the document model, not from a
 * counter. The counters persist between calls until reset or one of the narrower reset methods
 * clears them.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.StringUtils2;

final class NameGenerator {
    private OdfWriterContext source;
    private int pageCounter;
    private int prCounter;
    private int trCounter;
    private int tCounter;
    private int ruRCounter;
    private int ruCounter;
    private int frCounter;
    private int dtCounter;
    private int cellCounter;

    NameGenerator(OdfWriterContext odtWriterContext) {
        this.source = odtWriterContext;
    }

    final String nextPageName() {
        if (this.source.isInRevision()) {
            ++this.prCounter;
            // Counters are incremented before formatting, so the first name is PR1, or P1 in the
            // other branch.
            return StringUtils2.format("PR{0}", this.prCounter);
        } else {
            ++this.pageCounter;
            return StringUtils2.format("P{0}", this.pageCounter);
        }
    }

    final String nextTableName() {
        if (this.source.isInRevision()) {
            ++this.trCounter;
            // Pairs the latest revision page number with the revision table count. For example,
            // after two revision pages and one revision table, the name is TR2_1.
            return StringUtils2.format("TR{0}_{1}", this.prCounter, this.trCounter);
        } else {
            ++this.tCounter;
            // The table count does not restart when a new page name is issued. Only
            // resetTableCounter or reset sets it back to zero.
            return StringUtils2.format("T{0}_{1}", this.pageCounter, this.tCounter);
        }
    }

    final String nextRunName() {
        if (this.source.isInRevision()) {
            ++this.ruRCounter;
            return StringUtils2.format("RuR{0}_{1}", this.prCounter, this.ruRCounter);
        } else {
            ++this.ruCounter;
            return StringUtils2.format("Ru{0}_{1}", this.pageCounter, this.ruCounter);
        }
    }

    final String nextFieldName() {
        ++this.frCounter;
        return StringUtils2.format("FR{0}", this.frCounter);
    }

    final String nextSectionName() {
        // Uses the 1-based position of the current section, so the second section in the list
        // gives S2.
        return StringUtils2.format("S{0}", this.source.getDocumentModel().getSections().indexOf(this.source.getCurrentSection()) + 1);
    }

    final String nextDateName() {
        ++this.dtCounter;
        return StringUtils2.format("DT{0}", this.dtCounter);
    }

    final String nextCellName() {
        ++this.cellCounter;
        return StringUtils2.format("Cell{0}", this.cellCounter);
    }

    final void reset() {
        this.pageCounter = 0;
        this.prCounter = 0;
        this.trCounter = 0;
        this.tCounter = 0;
        this.ruCounter = 0;
        this.frCounter = 0;
        this.dtCounter = 0;
        this.cellCounter = 0;
    }

    /**
     * Clears the counter used by revision table names, so the next TR name ends in _1.
     */
    final void resetRowCounter() {
        this.trCounter = 0;
    }

    final void resetTableCounter() {
        this.tCounter = 0;
    }

    /**
     * Returns the number of non-revision page names issued since the last reset.
     */
    final int getPageCount() {
        return this.pageCounter;
    }
}
