/*
 * Exposes a processing instruction to script as a "ProcessingInstruction" object whose parent type
 * is named "Node". Four properties are registered: target, nodeName and nodeType are read-only,
 * while data has both a getter and a setter. Each delegate forwards to a private helper that reads
 * or writes the element. Reads go through toJsValue, and the one write converts the script value
 * to String first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.ProcessingInstruction;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class ProcessingInstructionBinding extends DomObjectBinding<ProcessingInstruction> {
    public ProcessingInstructionBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "ProcessingInstruction";
    }

    @Override
    public String getParentTypeName() {
        return "Node";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // target is registered with a getter and a null setter, which makes it read-only.
        registry.register("target", 1, new PropertyGetter<ProcessingInstruction, JsValue>() {
            @Override
            public JsValue get(ProcessingInstruction target) {
                return getTarget(target);
            }
        }, null);
        // data is the only property here that has a setter, so it is the only one script can
        // assign.
        registry.register("data", 3, new PropertyGetter<ProcessingInstruction, JsValue>() {
            @Override
            public JsValue get(ProcessingInstruction target) {
                return getData(target);
            }
        }, new PropertySetter<ProcessingInstruction, JsValue>() {
            @Override
            public void set(ProcessingInstruction target, JsValue arg) {
                setData(target, arg);
            }
        });
        registry.register("nodeName", 1, new PropertyGetter<ProcessingInstruction, JsValue>() {
            @Override
            public JsValue get(ProcessingInstruction target) {
                return getNodeName(target);
            }
        }, null);
        registry.register("nodeType", 1, new PropertyGetter<ProcessingInstruction, JsValue>() {
            @Override
            public JsValue get(ProcessingInstruction target) {
                return getNodeType(target);
            }
        }, null);
    }

    private JsValue getTarget(ProcessingInstruction element) {
        return toJsValue((Object) element.getTarget());
    }

    private JsValue getData(ProcessingInstruction element) {
        return toJsValue((Object) element.getData());
    }

    /**
     * The native value is converted to String through ObjectConverter with no null check, so a
     * null conversion result reaches setData as null.
     */
    private void setData(ProcessingInstruction element, JsValue value) {
        element.setData((String) ObjectConverter.convert(value.getNative(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getNodeName(ProcessingInstruction element) {
        return toJsValue((Object) element.getNodeName());
    }

    /**
     * The int node type is boxed and routed through cloneIfCloneable before toJsValue. Every
     * numeric getter in these bindings uses this same path.
     */
    private JsValue getNodeType(ProcessingInstruction element) {
        return toJsValue(ValueConverter.cloneIfCloneable(Integer.valueOf(element.getNodeType())));
    }
}
