package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel;

/**
 * Represents CMX document element. Objects that can be contained in a document must implement this interface.
 */
public interface ICmxDocElement {
}
