package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * Marker interface for items of print options.
 */
public interface PrintOptionItem extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.PageElement
{
}
