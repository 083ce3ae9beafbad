package com.belvovio.metadata.legacy;

/**
 * The tracked revisions of a document.
 */
interface eq {
    Revision[] kay();

    void acceptAll();

    void rejectAll();
}
