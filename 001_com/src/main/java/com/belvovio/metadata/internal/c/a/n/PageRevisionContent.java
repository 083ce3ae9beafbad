/*
 * Supplies a page's latest revision data as a PropertyRecord keyed by the given Guid. The record
 * holds the most recent author, tagged with an id from the revision context's id provider, and the
 * last modified time as a timestamp. getContent builds a new record on every call.
 */
package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.PropertyRecord;
import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.StringProperty;
import com.belvovio.metadata.internal.formats.notes.model.internal.identity.Guid;

class PageRevisionContent implements ContentProvider {
    private final Page page;
    private final Guid context;
    private final RevisionContext revisionSource;

    public PageRevisionContent(Page page, Guid context, RevisionContext revisionSource) {
        this.page = page;
        this.context = context;
        this.revisionSource = revisionSource;
    }

    /**
     Builds revision content.
     */
    public PropertyRecord buildRevisionContent() {
        PropertyRecord result = new PropertyRecord(this.context);
        String revisionAuthor = this.page.getPageContentRevisionSummary().getAuthorMostRecent();
        // The author string is used twice: once to obtain its id and once as the stored value.
        result.setStringValue(new StringProperty(this.revisionSource.getIdProvider().getId(this.page.getNodeId(), 0, revisionAuthor), revisionAuthor));
        result.setValue(this.page.getPageContentRevisionSummary().getLastModifiedTimeInternal().toTimestamp());
        return result;
    }

    @Override
    public Object getContent() {
        return buildRevisionContent();
    }
}
