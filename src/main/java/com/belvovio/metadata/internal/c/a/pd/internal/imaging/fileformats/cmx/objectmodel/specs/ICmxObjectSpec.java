package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.specs;

/**
 * Specification for a single CMX object.
 */
public interface ICmxObjectSpec
{
}
