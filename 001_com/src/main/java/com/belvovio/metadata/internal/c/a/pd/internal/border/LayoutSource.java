/*
 * Declares what a layout source supplies: measurement units, a node factory, frames, metrics,
 * settings and the index of the page being laid out.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.border;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public interface LayoutSource {
    com.belvovio.metadata.internal.c.a.pd.internal.measure.LayoutUnits getUnits();

    com.belvovio.metadata.internal.c.a.pd.internal.nodes.NodeFactory getNodeFactory();

    GenericList<LayoutFrame> getFrames();

    com.belvovio.metadata.internal.c.a.pd.internal.measure.LayoutMetrics getMetrics();

    com.belvovio.metadata.internal.c.a.pd.internal.measure.LayoutSettings getSettings();

    int getPageIndex();
}
