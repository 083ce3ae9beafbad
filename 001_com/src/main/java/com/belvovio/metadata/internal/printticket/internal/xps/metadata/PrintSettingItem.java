package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * Marker interface for print setting items.
 */
public interface PrintSettingItem extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.PageElement
{
}
