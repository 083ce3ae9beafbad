/*
 * Keeps one ShapeReference per name so that lists of shape references share instances.
 * resolveShapes walks a document's or style state's list and, for each newly seen reference,
 * either swaps in the one already stored under its name or stores it. getOrCreate hands out stored
 * references by trimmed name, and collectMatching orders the stored references for a ShapeId
 * lookup.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringExtensions;

import java.util.Iterator;

class ShapeNameRegistry {
    private Dictionary<String, ShapeReference> shapesByName = null;

    ShapeNameRegistry() {
        shapesByName = new Dictionary<String, ShapeReference>();
    }

    final void resolveShapes(DocumentModel document) {
        deduplicate(document.getShapeReferences());
    }

    final void resolveShapes(StyleState model) {
        deduplicate(model.getShapeReferences());
    }

    private void deduplicate(ItemList<ShapeReference> shapes) {
        int count = shapes.size();
        for (int i = 0; i < count; i++) {
            ShapeReference shape = shapes.get_Item(i);

            // Each reference is handled once. The registered flag is set before the lookup, so a
            // reference replaced here is also skipped on later passes.
            if (!shape.isRegistered()) {
                shape.setRegistered(true);

                ShapeReference[] other = {null};
                if (shapesByName.tryGetValue((shape.getName()), other)) {
                    // The list slot now points at the stored instance, so equal names across lists
                    // share one object.
                    shapes.set_Item(i, other[0]);
                } else {
                    register(shape);
                }

            }

        }

    }

    private void register(ShapeReference shape) {
        shapesByName.addItem((shape.getName()), shape);
    }

    final ShapeReference getOrCreate(String name) {
        // Surrounding whitespace is dropped before lookup, so " A " and "A" map to the same entry;
        // an empty result gives null.
        name = StringExtensions.trimWhitespace(name);

        if (StringExtensions.isNullOrEmpty(name)) {
            return null;
        }

        ShapeReference[] existing = {null};
        if (shapesByName.tryGetValue(name, existing)) {
            return existing[0];
        }

        ShapeReference shape = new ShapeReference(StringExtensions.trimWhitespace(name));

        shapesByName.addItem(name, shape);

        return shape;
    }

    final ItemList<ShapeReference> collectMatching(ShapeId shapeId, String shapeName) {
        ItemList<ShapeReference> matches = new ItemList<ShapeReference>();
        int priority = 0;

        Iterator iterator = shapesByName.iterator();
        try {
            while (iterator.hasNext()) {

                // Example: an iteration order of E1 (no id), M1, E2, M2 (both matching) gives [M1,
                // M2, E1, E2]. Entries with a non-matching id are left out.
                ShapeReference shape = (ShapeReference) ((KeyValuePair) iterator.next()).getValue();
                if (shape.getShapeId().isEmpty()) {
                    // Entries without a shape id go to the end
                    matches.addItem(shape);
                    continue;
                }

                if (shapeId.matches(shape.getShapeId())) {
                    // Entries matching the shape id go to the front, in the order they are found
                    matches.insertItem(priority++, shape);
                }
            }

        } finally {
            // The iterator is disposed even if matching throws.
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return matches;
    }
}
