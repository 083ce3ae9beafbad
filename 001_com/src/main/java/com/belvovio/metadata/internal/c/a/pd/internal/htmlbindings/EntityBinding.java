/*
 * Publishes a DOM Entity to scripts under the name "Entity", chained to "Node" as its base.
 * bindProperties gives the registry one getter per exposed attribute. Each getter is an anonymous
 * delegate that calls back into a private helper on this binding. No setter is supplied for any
 * entry. Each helper reads the matching Entity accessor and passes the result through the
 * inherited wrap to produce the JsValue the script receives.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Entity;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;

/**
 * Script binding exposing the read-only properties of a DOM {@link Entity}.
 */
public class EntityBinding extends ElementBinding2<Entity> {
    public EntityBinding(DomContext domContext) {
        super(domContext);
    }

    @Override
    public String getName() {
        return "Entity";
    }

    @Override
    public String getBaseName() {
        return "Node";
    }

    @Override
    protected void bindProperties(PropertyRegistry registry) {
        // Every entry here passes the flag value 1 and a null setter, so the registry holds only a
        // getter for it. Compare the writable canvas properties, which pass 3 together with a
        // setter.
        registry.define("publicId", 1, new PropertyGetter<Entity, JsValue>() {
            @Override
            public JsValue get(Entity target) {
                return EntityBinding.this.getPublicId(target);
            }
        }, null);
        registry.define("systemId", 1, new PropertyGetter<Entity, JsValue>() {
            @Override
            public JsValue get(Entity target) {
                return EntityBinding.this.getSystemId(target);
            }
        }, null);
        registry.define("notationName", 1, new PropertyGetter<Entity, JsValue>() {
            @Override
            public JsValue get(Entity target) {
                return EntityBinding.this.getNotationName(target);
            }
        }, null);
        registry.define("inputEncoding", 1, new PropertyGetter<Entity, JsValue>() {
            @Override
            public JsValue get(Entity target) {
                return EntityBinding.this.getInputEncoding(target);
            }
        }, null);
        registry.define("xmlEncoding", 1, new PropertyGetter<Entity, JsValue>() {
            @Override
            public JsValue get(Entity target) {
                return EntityBinding.this.getXmlEncoding(target);
            }
        }, null);
        registry.define("xmlVersion", 1, new PropertyGetter<Entity, JsValue>() {
            @Override
            public JsValue get(Entity target) {
                return EntityBinding.this.getXmlVersion(target);
            }
        }, null);
        registry.define("Entity", 1, new PropertyGetter<Entity, JsValue>() {
            @Override
            public JsValue get(Entity target) {
                return EntityBinding.this.getNodeName(target);
            }
        }, null);
        registry.define("nodeType", 1, new PropertyGetter<Entity, JsValue>() {
            @Override
            public JsValue get(Entity target) {
                return EntityBinding.this.getNodeType(target);
            }
        }, null);
    }

    /**
     * The cast to Object fixes which wrap overload is chosen. A null id from the entity goes
     * straight to wrap and is not filtered here.
     */
    private JsValue getPublicId(Entity entity) {
        return wrap((Object) entity.getPublicId());
    }

    private JsValue getSystemId(Entity entity) {
        return wrap((Object) entity.getSystemId());
    }

    private JsValue getNotationName(Entity entity) {
        return wrap((Object) entity.getNotationName());
    }

    private JsValue getInputEncoding(Entity entity) {
        return wrap((Object) entity.getInputEncoding());
    }

    private JsValue getXmlEncoding(Entity entity) {
        return wrap((Object) entity.getXmlEncoding());
    }

    private JsValue getXmlVersion(Entity entity) {
        return wrap((Object) entity.getXmlVersion());
    }

    private JsValue getNodeName(Entity entity) {
        return wrap((Object) entity.getNodeName());
    }

    /**
     * nodeType is the only numeric value in this binding. The int is boxed to Integer and run
     * through cloneIfCloneable before wrap, the same path the other bindings use for primitive
     * results.
     */
    private JsValue getNodeType(Entity entity) {
        return wrap(ValueConverter.cloneIfCloneable(Integer.valueOf(entity.getNodeType())));
    }
}
