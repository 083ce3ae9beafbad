/*
 * Declares a named node with an enabled flag, source and target strings, a DocumentNode, a text
 * buffer and a parent of the same type. StyleRule extends it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DocumentNode;

public interface XfTriggerFunction {
    String getName();

    boolean isEnabled();

    void setEnabled(boolean value);

    DocumentNode getNode();

    XfTriggerFunction getParent();

    String getSource();

    String getTarget();

    CssTextBuffer getBuffer();
}
