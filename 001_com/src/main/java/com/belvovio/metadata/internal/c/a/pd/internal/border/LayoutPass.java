/*
 * Declares a layout pass with a start hook, a run over a layout stream, and a complete hook.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.border;

import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LayoutStream;

public interface LayoutPass {

    void start();

    void run(LayoutStream layoutStream);

    void complete();
}
