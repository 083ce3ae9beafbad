/*
 * Represents an animation curve node that links animation curves to one property of a scene
 * object. The constructor walks the outgoing property connections and keeps the first destination
 * whose class is Model, NodeAttribute or Deformer, along with the property name on that edge. The
 * curves are not read at construction. getCurves builds them on its first call from incoming
 * property connections whose object class is AnimationCurve, then returns the cached map. Both
 * loops dispose their iterator in a finally block when it implements Disposable.
 */
package com.belvovio.metadata.internal.fbx.scene2;

import com.belvovio.metadata.internal.c.a.cd.internal.lang.KeywordTable;
import com.belvovio.metadata.internal.c.a.cd.internal.lang.Operators;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.EntityFilter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

class AnimationCurveNode extends SceneObject {
    static final String TYPE_NAME = "AnimationCurveNode";

    private Dictionary<String, AnimationCurve> curves;

    private BitOrFunction node;

    public final BitOrFunction getNode() {
        return node;
    }

    private void setNode(BitOrFunction value) {
        node = value;
    }

    private String propertyName;

    public final String getPropertyName() {
        return propertyName;
    }

    private void setPropertyName(String value) {
        propertyName = value;
    }

    /**
     * Class names that may own the animated property; the constructor's switch cases 0, 1 and 2
     * stand for these three entries in this order.
     */
    private final static KeywordTable LINKED_TYPES = new KeywordTable(new String[]{"Model", "NodeAttribute", "Deformer"});

    /**
     * The non-null check on curves is the cache guard, so connections added after the first call
     * are never picked up.
     */
    public final Dictionary<String, AnimationCurve> getCurves() {
        if (curves != null) {
            return curves;
        }

        // Only incoming edges whose object class is exactly AnimationCurve are kept.
        final List<ShapeFactory> entries = getPropertyConnections().getSources().findAll(
                new EntityFilter<ShapeFactory>() {
                    @Override
                    public boolean match(ShapeFactory entry) {
                        return "AnimationCurve".equals(entry.object.getClassName());
                    }
                });

        // Each matching edge's propertyName becomes the key and its object, cast to
        // AnimationCurve, becomes the value.
        curves = new Dictionary<String, AnimationCurve>(entries.size());
        Iterator iterator = entries.iterator();
        try {
            while (iterator.hasNext()) {
                ShapeFactory entry = (ShapeFactory) iterator.next();
                curves.addItem(entry.propertyName, (AnimationCurve) entry.object.getObject());
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return curves;
    }

    public AnimationCurveNode(BitOrFunction node, String name) {
        super(node, name);

        Iterator iterator = getPropertyConnections().getDestinations().iterator();
        try {
            while (iterator.hasNext()) {
                ShapeFactory edge = (ShapeFactory) iterator.next();

                // All three cases share one body. A destination of any other class matches no case
                // and leaves node untouched.
                switch (LINKED_TYPES.indexOf(edge.object.getClassName())) {
                    case 0:
                    case 1:
                    case 2:
                    {
                        setNode(edge.object);
                        setPropertyName(edge.propertyName);
                        break;
                    }
                }

                // The scan stops at the first linked destination, so any later Model,
                // NodeAttribute or Deformer edges are ignored. If none matches, node and
                // propertyName stay null.
                if (getNode() != null) {
                    break;
                }
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        setFullClassName("AnimationCurveNode.FbxAnimCurveNode");
    }
}
