/*
 * Holds the source and target reference lists for one scene node. Both lists are set once in the
 * constructor and never replaced, since their setters are private and used nowhere else.
 */
package com.belvovio.metadata.internal.core.engine.graphics.internal.nodes;

import com.belvovio.metadata.internal.core.engine.graphics.system.collections.Generic.List;

public class RefGroup {

    private List<NodeRef> sources;
    public final List<NodeRef> getSources() {
        return sources;
    }

    private void setSources(List<NodeRef> value) {
        sources = value;
    }

    private List<NodeRef> targets;
    public final List<NodeRef> getTargets() {
        return targets;
    }

    private void setTargets(List<NodeRef> value) {
        targets = value;
    }

    public RefGroup() {
        setSources(new List<NodeRef>(1));
        setTargets(new List<NodeRef>());
    }

}
