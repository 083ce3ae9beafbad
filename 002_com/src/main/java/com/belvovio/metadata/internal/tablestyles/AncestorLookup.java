/*
 * Walks the owner chain upward from a node through getOwnerPart, starting with the node itself,
 * and finds the nearest ancestors that TypeConverter.castTo can convert to the requested types.
 * Results come back through one-element arrays that are set to null first, so a miss leaves null.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;

class AncestorLookup {
    static <T> boolean findAncestor(Class<T> type, LabelOwner node, T[] result) {
        LabelOwner ancestor;
        ancestor = node;

        for (result[0] = null; ancestor != null && result[0] == null; ancestor = ancestor.getOwnerPart()) {
            result[0] = TypeConverter.castTo(ancestor, type);
        }

        return result[0] != null;
    }

    static void findAncestorPair(LabelOwner node, IParagraphRunProperties[] rpr, ColorResolver[] style) {
        LabelOwner ancestor;
        ancestor = node;

        for (rpr[0] = null; ancestor != null && rpr[0] == null; ancestor = ancestor.getOwnerPart()) {
            rpr[0] = TypeConverter.castTo(ancestor, IParagraphRunProperties.class);
        }

        // With no run-properties ancestor, the first loop only stops at the root, so ancestor is
        // null here and the style search below is skipped.
        if (rpr[0] != null) {
            // The loop has already stepped past the match, so the style search restarts at the
            // run-properties node itself.
            ancestor = (LabelOwner) rpr[0];
        }

        style[0] = null;

        for (; ancestor != null && style[0] == null; ancestor = ancestor.getOwnerPart()) {
            style[0] = TypeConverter.castTo(ancestor, ColorResolver.class);
        }
    }

    static void findAncestorTriple(LabelOwner node, ColorResolver[] style, ShapeStyle[] effect) {
        LabelOwner ancestor;
        ancestor = node;
        style[0] = null;
        effect[0] = null;

        while (ancestor != null && (style[0] == null || effect[0] == null)) {
            if (style[0] == null) {
                style[0] = TypeConverter.castTo(ancestor, ColorResolver.class);
            }

            if (effect[0] == null) {
                effect[0] = TypeConverter.castTo(ancestor, ShapeStyle.class);
            }

            ancestor = ancestor.getOwnerPart();
        }

    }
}
