/*
 * Exposes EntityReference objects to script, naming Node as the parent interface. Two getter-only
 * properties, nodeName and nodeType, read the native object on each access and convert the result
 * through the inherited toJsValue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.EntityReference;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.values.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

public class EntityReferenceBinding extends Binding<EntityReference> {
    public EntityReferenceBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getInterfaceName() {
        return "EntityReference";
    }

    @Override
    public String getParentName() {
        return "Node";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        // Only a getter delegate is supplied here; the last argument is null for both properties.
        registry.defineProperty("nodeName", 1, new PropertyGetter<EntityReference, JsValue>() {
            @Override
            public JsValue get(EntityReference target) {
                return getNodeName(target);
            }}, null);
        registry.defineProperty("nodeType", 1, new PropertyGetter<EntityReference, JsValue>() {
            @Override
            public JsValue get(EntityReference target) {
                return getNodeType(target);
            }}, null);
    }

    private JsValue getNodeName(EntityReference target) {
        return toJsValue((Object) target.getNodeName());
    }

    private JsValue getNodeType(EntityReference target) {
        // nodeName is converted as is, while nodeType first goes through
        // ValueConverter.cloneIfCloneable, as the other value-typed results in these bindings do.
        return toJsValue(ValueConverter.cloneIfCloneable(target.getNodeType()));
    }
}
