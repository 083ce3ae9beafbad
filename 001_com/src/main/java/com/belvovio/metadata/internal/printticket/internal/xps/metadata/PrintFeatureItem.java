package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * The interface is implemented by objects which can be added to features.
 */
public interface PrintFeatureItem extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.PageElement
{
}
