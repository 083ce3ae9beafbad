/*
 * Holds a header byte array, a body byte array and part entries for subclasses.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.render.engine.core.PartEntry;

public abstract class PartBuffers {
    protected byte[] header;
    protected byte[] body;
    protected PartEntry[] entries;
}
