/*
 * A brush whose content is an XpsVisual, held as a ResourceRef to a VisualEntry in the context's
 * resource scope. The value constructor and setVisual reject a null visual. The first assignment
 * stores a new entry; later ones change the visual inside the existing entry. accept wraps the
 * visual and then the transform between beginVisualBrush and endVisualBrush. A recursive copy
 * clones the visual into the target context.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.core.api.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XamlElement;

import java.awt.geom.Rectangle2D;

public final class VisualBrush extends ViewportBrush {
    private ResourceRef<VisualEntry> visualRef;

    VisualBrush(XpsContext context, XpsVisual visual, Rectangle2D viewbox, Rectangle2D viewport) {
        super(context, viewbox, viewport);
        // Checked before assignVisual so a null visual fails before any entry is stored.
        requireVisual(visual);
        assignVisual(visual);
    }

    VisualBrush(XpsContext context) {
        super(context);
    }

    VisualBrush(XamlElement element, XpsContext context) {
        super(context);
        readXml(element);
        // After reading, finish requires that a visual was loaded.
        finish();
    }

    @Override
    void readXml(XamlElement element) {
        // Same out-parameter pattern as the transform: the scope may replace the reference in the
        // array.
        ResourceRef<VisualEntry>[] result = new ResourceRef[]{visualRef};
        context.resourceScope.loadResource(this, element, result, "Visual");
        visualRef = result[0];
        super.readXml(element);
    }

    @Override
    void accept(XpsVisitor visitor) {
        visitor.beginVisualBrush(this);
        acceptChildren(visitor);
        visitor.endVisualBrush(this);
    }

    @Override
    void acceptChildren(XpsVisitor visitor) {
        // The visual is visited before the transform and other children handled by the base class.
        visualRef.accept(visitor);
        super.acceptChildren(visitor);
    }

    private VisualEntry getVisualValue() {
        return context.resourceScope.resolveResource(visualRef);
    }

    public XpsVisual getVisual() {
        // Returns null when the reference resolves to no entry.
        return getVisualValue() != null ? getVisualValue().getVisual() : null;
    }

    private void assignVisual(XpsVisual value) {
        requireVisual(value);
        // The first assignment creates and stores an entry. Later ones change the visual inside
        // the existing entry, so the stored reference is kept.
        if (getVisualValue() == null) {
            storeVisual(new VisualEntry(value, context));
        } else {
            getVisualValue().setVisual(value);
        }
    }

    public void setVisual(XpsVisual value) {
        assignVisual(value);
    }

    @Override
    void finish() {
        // Throws the same "Property Visual undefined" error when the resolved entry holds no
        // visual.
        requireVisual(getVisualValue().getVisual());
        super.finish();
    }

    private void requireVisual(XpsVisual value) {
        if (value == null) {
            throw new IllegalArgumentException(
                    StringHelper.format("Property {0} undefined: {1}", new Object[]{"Visual", "VisualBrush"}));
        }
    }

    private void storeVisual(VisualEntry visual) {
        requireVisual(visual.getVisual());
        ResourceRef<VisualEntry>[] result = new ResourceRef[]{visualRef};
        context.resourceScope.storeResource(this, result, "Visual", visual);
        visualRef = result[0];
    }

    @Override
    void setEnabled(boolean value) {
        // Only the entry's enabled state is changed; without an entry the call does nothing.
        if (getVisualValue() != null) {
            getVisualValue().setEnabled(value);
        }
    }

    @Override
    void addChild(XpsChild child) {
        XpsOpacityNode opacity = ValueConverter.castTo(child, XpsOpacityNode.class);
        if (opacity != null) {
            // An XpsOpacityNode child gets flags set to 4 before it is added.
            opacity.setFlags(4);
        }
        super.addChild(opacity);
    }

    public VisualBrush copy() {
        return (VisualBrush) cloneWith(true, context);
    }

    @Override
    XpsStyleValue cloneWith(boolean recursive, XpsContext context) {
        aborted();
        VisualBrush brush = new VisualBrush(context);
        // With recursive true, the visual is deep-cloned; with false, copyTransform assigns the
        // same visual. copyFrom then copies the viewport and tile state.
        if (recursive) {
            brush.copyTransformFrom(this);
        } else {
            brush.copyTransform(this);
        }
        brush.copyFrom(this);
        return brush;
    }

    @Override
    void copyTransform(XpsStyleValue source) {
        // The visual is assigned first, then the base class copies the transform shallowly.
        assignVisual(((VisualBrush) source).getVisual());
        super.copyTransform(source);
    }

    @Override
    void copyTransformFrom(XpsStyleValue source) {
        VisualBrush brush = (VisualBrush) source;
        if (brush.getVisual() != null) {
            // The visual is cloned into this brush's context before assignment; without a source
            // visual, only the transform is copied.
            assignVisual((XpsVisual) brush.getVisual().cloneWith(true, context, null, -1));
        }
        super.copyTransformFrom(brush);
    }

    @Override
    void dispose() {
        // The visual reference is released before the transform and base state are disposed.
        visualRef.release();
        super.dispose();
    }
}
