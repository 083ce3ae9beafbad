package com.belvovio.metadata.internal.pd.internal.tagstyle;

import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;
import com.belvovio.metadata.internal.pdf.tagged.LogicalStructureFactory;
import com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.BoundedElement;
import com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.StructureBase;
import com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.StructureElement;
import com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.StructureParent;

public class ElementFinder {
    /**
     * Finds the last bounded child of the given container that has bounds; if none is found, creates a new one.
     * The tag of a found element is replaced by the given tag.
     */
    public static BoundedElement findOrCreateElement(StructureParent container, String elementTag) {
        BoundedElement resultElement = null;
        // Every qualifying child overwrites the previous pick, so the last bounded child with
        // non-null bounds wins; children without bounds are skipped.
        for (StructureBase child : container.getChildren()) {
            if (CastHelper.isInstanceOf(child, BoundedElement.class) && CastHelper.castTo(child, BoundedElement.class).getBounds() != null) {
                resultElement = CastHelper.castTo(child, BoundedElement.class);
            }
        }

        // An existing element keeps its place and children and only has its tag replaced; a new
        // one is appended as the container's last child.
        if (resultElement == null) {
            StructureBase child = container.addChild(LogicalStructureFactory.createElement(container.getContext().getDocument(), elementTag));
            resultElement = CastHelper.castTo(child, BoundedElement.class);
        } else {
            resultElement.setTag(elementTag);
        }
        return resultElement;
    }

    /**
     * Finds or creates a bounded child like {@link #findOrCreateElement}, then sets its bounds, padding and border.
     */
    public static BoundedElement findOrCreateElementWithBounds(StructureParent container, String elementTag, Double[] boundsArr, Double[] paddingArr, Double[] borderArr) {
        BoundedElement resultElement = null;
        // Same selection rule as findOrCreateElement: the last bounded child whose bounds are
        // non-null.
        for (StructureBase child : container.getChildren()) {
            if (CastHelper.isInstanceOf(child, BoundedElement.class) && CastHelper.castTo(child, BoundedElement.class).getBounds() != null) {
                resultElement = CastHelper.castTo(child, BoundedElement.class);
            }
        }

        if (resultElement == null) {
            StructureBase child = container.addChild(LogicalStructureFactory.createBoundedElement(container.getContext().getDocument(), elementTag));
            resultElement = CastHelper.castTo(child, BoundedElement.class);
        } else {
            resultElement.setTagName(elementTag);
        }

        // Bounds, padding and border are applied to found and newly created elements alike, so any
        // values already on a found element are overwritten.
        resultElement.setBounds(boundsArr);
        resultElement.setPadding(paddingArr);
        resultElement.setBorder(borderArr);
        return resultElement;
    }

    /**
     * Finds the nearest ancestor of the given element that is of the given type.
     *
     * @param classType class of the ancestor to look for
     */
    public static <T extends StructureParent> T findAncestor(Class<T> classType, StructureBase element) {
        // The search starts at the direct parent, so the element itself never counts as its own
        // ancestor.
        StructureBase parent = element.getParent();
        T ancestor = CastHelper.castTo(parent, classType);
        while (ancestor == null) {
            parent = parent.getParent();
            ancestor = CastHelper.castTo(parent, classType);
            // Stops once the chain of parents has run out without a match.
            if (parent == null) {
                break;
            }
        }
        return CastHelper.castTo(ancestor, classType);
    }

    /**
     * Finds the nearest ancestor of the given element that is a structure element.
     */
    public static StructureElement findAncestorElement(StructureBase element) {
        StructureBase parent = element.getParent();
        StructureElement ancestor = CastHelper.castTo(parent, StructureElement.class);
        while (ancestor == null) {
            parent = parent.getParent();
            ancestor = CastHelper.castTo(parent, StructureElement.class);
            if (parent == null) {
                break;
            }
        }
        return ancestor;
    }
}
