package com.belvovio.metadata.legacy;

/**
 * The tracked revisions of a document.
 */
interface RevisionAdapter {
    Revision[] kay();

    void acceptAll();

    void rejectAll();
}
