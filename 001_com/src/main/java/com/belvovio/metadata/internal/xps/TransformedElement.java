/*
 * Base for elements with an optional Transform, held as a ResourceRef in the context's resource
 * scope. Loading and storing pass the reference in a one-element array so the scope can replace
 * it; the result is read back afterwards. getTransform resolves the reference again on every call.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XamlElement;

public abstract class TransformedElement extends encodingName implements sourceStream {
    private ResourceRef<XpsTransform> transformHolder;

    TransformedElement(XpsContext context) {
        super(context);
    }

    @Override
    void readXml(XamlElement element) {
        // The one-element array acts as an out parameter; loadResource may put a different
        // reference in it.
        ResourceRef<XpsTransform>[] result = new ResourceRef[]{transformHolder};
        context.resourceScope.loadResource(this, element, result, "Transform");
        transformHolder = result[0];
        super.readXml(element);
    }

    @Override
    void acceptChildren(XpsVisitor visitor) {
        // The transform is visited before the base class's children, and skipped when none was
        // loaded or set.
        if (transformHolder != null) {
            transformHolder.accept(visitor);
        }
        super.acceptChildren(visitor);
    }

    @Override
    public XpsTransform getTransform() {
        return context.resourceScope.resolveResource(transformHolder);
    }

    @Override
    public void setTransform(XpsTransform value) {
        ResourceRef<XpsTransform>[] result = new ResourceRef[]{transformHolder};
        context.resourceScope.storeResource(this, result, "Transform", value);
        transformHolder = result[0];
    }

    @Override
    void copyTransform(XpsStyleValue source) {
        // Shallow copy: both elements end up with the same transform object.
        setTransform(((TransformedElement) source).getTransform());
    }

    @Override
    void copyTransformFrom(XpsStyleValue source) {
        TransformedElement element = (TransformedElement) source;
        // Deep copy clones the source transform; if the source has none, this element's transform
        // is left as it is.
        if (element.getTransform() != null) {
            setTransform(element.getTransform().clone());
        }
    }

    @Override
    void dispose() {
        // The transform reference is released before the base class is disposed.
        if (transformHolder != null) {
            transformHolder.release();
        }

        super.dispose();
    }
}
