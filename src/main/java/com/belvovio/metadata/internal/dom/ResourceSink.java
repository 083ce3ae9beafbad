/*
 * A parse handler that also accepts resource bytes keyed by a numeric id.
 */
package com.belvovio.metadata.internal.dom;

interface ResourceSink extends ParseHandler {
    void addResource(int id, byte[] data);
}
