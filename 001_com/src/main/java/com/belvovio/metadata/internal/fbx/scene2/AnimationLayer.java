/*
 * Represents an animation layer in the scene. On request it collects the AnimationCurveNode
 * objects connected to it as object sources, optionally keeping only those whose property name is
 * in a given set. Nothing is cached, so each call rescans the connections and returns a new list.
 */
package com.belvovio.metadata.internal.fbx.scene2;

import com.belvovio.metadata.internal.c.a.cd.internal.lang.Operators;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.EntityFilter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

class AnimationLayer extends SceneObject {
    static final String TYPE_NAME = "AnimationLayer";

    public AnimationLayer(BitOrFunction node, String name) {
        super(node, name);

        setFullClassName("AnimationLayer.FbxAnimLayer");
    }

    /**
     * A null or empty propertyNames array means no filter, and every connected curve node is
     * returned. Otherwise a node is kept only if its property name equals one of the given names
     * by ordinal comparison. For example, with {"A", "B"}, a node whose property name is "B" is
     * kept and one whose name is "b" is skipped.
     */
    public final List<AnimationCurveNode> getCurveNodes(final String[] propertyNames) {
        final List<BitOrFunction> nodes = getObjectConnections().getSources().findAll(
                new EntityFilter<BitOrFunction>() {
                    @Override
                    public boolean match(BitOrFunction node) {
                        return "AnimationCurveNode".equals(node.getClassName());
                    }
                });

        List<AnimationCurveNode> res = new List<AnimationCurveNode>(nodes.size());
        Iterator iterator = nodes.iterator();
        try {
            while (iterator.hasNext()) {
                // The cast requires each matched source's object to be an AnimationCurveNode,
                // which the class-name filter above is relied on to ensure.
                AnimationCurveNode curveNode = (AnimationCurveNode) ((BitOrFunction) iterator.next()).getObject();

                if (propertyNames != null && propertyNames.length > 0) {
                    boolean f = false;
                    for (String name : propertyNames) {
                        if (StringHelper.equalsOrdinal(name, curveNode.getPropertyName())) {
                            f = true;
                            break;
                        }
                    }

                    // f stays false when no name matched, so the node is skipped.
                    if (!f) continue;
                }

                res.addItem(curveNode);
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return res;
    }
}
