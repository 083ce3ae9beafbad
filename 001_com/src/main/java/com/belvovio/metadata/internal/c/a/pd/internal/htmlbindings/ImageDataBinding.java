/*
 * Exposes a canvas image data object to scripts under the type name ImageData, with width, height
 * and data properties that only have getters. Each getter registered in defineMembers forwards to
 * a private method that reads the target and converts the result with toJsValue. Width and height
 * are converted on every read. Data is converted once per target and then served from the target's
 * own current values dictionary.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.html.dom.canvas.CanvasImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsWrapperValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;

public class ImageDataBinding extends ElementBinding2<CanvasImageData> {

    public ImageDataBinding(DomContext value) {
        super(value);
    }

    @Override
    public String getTypeName() {
        return "ImageData";
    }


    @Override
    protected void defineMembers(PropertyRegistry registry) {
        // Every property here is registered with a null setter, so only reads are bound.
        registry.define("width", 1, new PropertyGetter<CanvasImageData, JsValue>() {
            @Override
            public JsValue get(CanvasImageData target) {
                return ImageDataBinding.this.getWidth(target);
            }
        }, null);
        registry.define("height", 1, new PropertyGetter<CanvasImageData, JsValue>() {
            @Override
            public JsValue get(CanvasImageData target) {
                return ImageDataBinding.this.getHeight(target);
            }
        }, null);
        registry.define("data", 1, new PropertyGetter<CanvasImageData, JsValue>() {
            @Override
            public JsValue get(CanvasImageData target) {
                return ImageDataBinding.this.getData(target);
            }
        }, null);
    }


    private JsValue getWidth(CanvasImageData target) {
        return this.toJsValue(ValueConverter.cloneIfCloneable(target.getWidth()));
    }

    private JsValue getHeight(CanvasImageData target) {
        return this.toJsValue(ValueConverter.cloneIfCloneable(target.getHeight()));
    }

    private JsValue getData(CanvasImageData target) {
        // The per-target cache is created lazily, on the first read of data.
        if (target.getCurrentValues() == null) {
            target.setCurrentValues(new Dictionary2<>());
        }
        // Once the value is cached, every read returns the same JsValue. Scripts therefore see one
        // stable object, and getData is not consulted again for this target.
        if (target.getCurrentValues().containsKey("data")) {
            return (JsValue) target.getCurrentValues().get_Item("data");
        }
        JsValue retVal = this.toJsValue(target.getData());
        ((JsWrapperValue) retVal).setValue(target.getData());
        target.getCurrentValues().addItem("data", retVal);
        return retVal;
    }
}
