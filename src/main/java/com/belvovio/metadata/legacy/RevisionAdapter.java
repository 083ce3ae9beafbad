package com.belvovio.metadata.legacy;

/**
 * The tracked revisions of a document.
 */
interface RevisionAdapter {
    Revision[] getRevisions();

    void acceptAll();

    void rejectAll();
}
