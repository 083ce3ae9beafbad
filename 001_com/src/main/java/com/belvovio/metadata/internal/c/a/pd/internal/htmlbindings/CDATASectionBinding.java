/*
 * Binds CDATASection objects to script under the type name CDATASection, names Text as the parent
 * type, and adds two properties, nodeName and nodeType. Each getter registered in registerMembers
 * calls a private helper of this binding, which reads the node and converts the result with
 * toJsValue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

public class CDATASectionBinding extends ElementBinding2<com.belvovio.metadata.internal.c.a.pd.internal.html.dom.CDATASection> {
    public CDATASectionBinding(final com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "CDATASection";
    }

    /**
     * Returning Text names the parent type; this class registers only nodeName and nodeType.
     */
    @Override
    public String getParentTypeName() {
        return "Text";
    }

    @Override
    protected void registerMembers(final com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry propertyRegistry) {
        // Both getters are registered with a null setter, so this binding gives script no way to
        // assign these names.
        propertyRegistry.addProperty("nodeName", 1, new com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter<com.belvovio.metadata.internal.c.a.pd.internal.html.dom.CDATASection, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() {
            @Override
            public com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue get(final com.belvovio.metadata.internal.c.a.pd.internal.html.dom.CDATASection target) {
                return CDATASectionBinding.this.nodeNameValue(target);
            }
        }, null);
        propertyRegistry.addProperty("nodeType", 1, new com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter<com.belvovio.metadata.internal.c.a.pd.internal.html.dom.CDATASection, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() {
            @Override
            public com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue get(final com.belvovio.metadata.internal.c.a.pd.internal.html.dom.CDATASection target) {
                return CDATASectionBinding.this.nodeTypeValue(target);
            }
        }, null);
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue nodeNameValue(final com.belvovio.metadata.internal.c.a.pd.internal.html.dom.CDATASection cdataSection) {
        // The node name is handed straight to toJsValue without wrapping.
        return this.toJsValue((Object) cdataSection.getNodeName());
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue nodeTypeValue(final com.belvovio.metadata.internal.c.a.pd.internal.html.dom.CDATASection cdataSection) {
        // nodeType goes through cloneIfCloneable before toJsValue, while the string nodeName goes
        // to toJsValue directly.
        return this.toJsValue(com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.cloneIfCloneable(cdataSection.getNodeType()));
    }
}
