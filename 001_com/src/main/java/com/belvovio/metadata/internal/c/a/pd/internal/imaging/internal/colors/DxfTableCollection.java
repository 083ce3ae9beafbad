/*
 * Declares one accessor that returns an XfTriggerFunction, the base type of StyleRule.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

public interface DxfTableCollection {
    XfTriggerFunction getTrigger();
}
