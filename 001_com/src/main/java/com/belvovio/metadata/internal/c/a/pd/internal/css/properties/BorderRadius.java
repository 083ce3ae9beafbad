/*
 * Expands the border-radius shorthand into the four corner longhands. applyProperty splits the
 * terms at the separator into a horizontal list and a vertical list, and rejects a fifth term in
 * either list. It lets the inherited expandBox fill each non-empty list out to the four corners,
 * then writes one value list per corner through setValueList. Each corner gets a single horizontal
 * term, or a horizontal-vertical pair when any vertical term was given.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.ShorthandValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CssValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.StyleDeclaration;

import java.util.Iterator;

/**
 * Implementation of the `border-radius` property.
 */
public class BorderRadius extends ShorthandValueParser {
    @Override
    public String getName() {
        return "border-radius";
    }

    @Override
    public OperatorCode getVendorPrefix() {
        return OperatorCode.BORDER_RADIUS;
    }

    @Override
    public boolean isInheritable() {
        return false;
    }

    @Override
    public void applyProperty(CascadeResolver cssUtilities, StyleDeclaration style, CSSTerm items, boolean important) {
        // Terms are appended to whichever list currentItems points at; it starts on
        // horizontalItems and can move to verticalItems only once.
        IGenericList<CSSTerm> horizontalItems = new GenericList<CSSTerm>();
        IGenericList<CSSTerm> verticalItems = new GenericList<CSSTerm>();
        IGenericList<CSSTerm> currentItems = horizontalItems;
        Iterator iterator = CssValueParser.toTermList(items).iterator();
        try {
            while (iterator.hasNext()) {
                CSSTerm item = (CSSTerm) iterator.next();
                // A separator term switches from the horizontal to the vertical radii.
                if (item.getType() == 4) {
                    // A second separator is rejected, because by then currentItems already points
                    // at the vertical list.
                    if (currentItems == verticalItems)
                        throw invalidTermType(item.getType());
                    currentItems = verticalItems;
                } else {
                    currentItems.addItem(item);
                }
            }
        } finally {
            // The iterator is disposed in finally so it is released even when invalidTermType
            // aborts the loop.
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Up to four terms per list match the four corners; when there are more, the fifth term is
        // the one reported in the error.
        if (horizontalItems.size() > 4)
            throw invalidTerm(horizontalItems.get_Item(4));

        if (verticalItems.size() > 4)
            throw invalidTerm(verticalItems.get_Item(4));

        // The code below reads indices 0 to 3 of each expanded list, so it relies on expandBox
        // returning four entries.
        IGenericList<CSSTerm> x = expandBox(CSSTerm.class, horizontalItems);
        // The vertical list is expanded only when it is non-empty; an empty list keeps size 0 and
        // selects the horizontal-only branch below.
        if (verticalItems.size() != 0)
            verticalItems = expandBox(CSSTerm.class, verticalItems);

        // Index i of both expanded lists goes to the same corner, in the order top-left,
        // top-right, bottom-right, bottom-left, so each corner's pair is its horizontal radius
        // followed by its vertical radius.
        if (verticalItems.size() != 0) {
            setValueList(style,
                "border-top-left-radius",
                ManagedArray.asGenericList(new CSSTerm[]{x.get_Item(0), verticalItems.get_Item(0)}),
                important);

            setValueList(style,
                "border-top-right-radius",
                ManagedArray.asGenericList(new CSSTerm[]{x.get_Item(1), verticalItems.get_Item(1)}),
                important);

            setValueList(style,
                "border-bottom-right-radius",
                ManagedArray.asGenericList(new CSSTerm[]{x.get_Item(2), verticalItems.get_Item(2)}),
                important);

            setValueList(style,
                "border-bottom-left-radius",
                ManagedArray.asGenericList(new CSSTerm[]{x.get_Item(3), verticalItems.get_Item(3)}),
                important);
        } else {
            // Without vertical terms each corner receives a one-term list;
            // BorderTopRightRadius.resolveValue, for example, later copies a lone value into both
            // positions.
            setValueList(style,
                "border-top-left-radius",
                ManagedArray.asGenericList(new CSSTerm[]{x.get_Item(0)}),
                important);

            setValueList(style,
                "border-top-right-radius",
                ManagedArray.asGenericList(new CSSTerm[]{x.get_Item(1)}),
                important);

            setValueList(style,
                "border-bottom-right-radius",
                ManagedArray.asGenericList(new CSSTerm[]{x.get_Item(2)}),
                important);

            setValueList(style,
                "border-bottom-left-radius",
                ManagedArray.asGenericList(new CSSTerm[]{x.get_Item(3)}),
                important);
        }
    }
}
