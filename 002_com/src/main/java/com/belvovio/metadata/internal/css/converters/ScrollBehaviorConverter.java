/*
 * Converts ScrollBehavior values to and from the keywords scrollbar, panner, move and marquee.
 * toKeyword switches on the value's number. parseKeyword lower-cases the source, finds its
 * position in a four-entry table and stores the matching constant in value[0], but only when there
 * is a match. tryParse is the untyped entry point for the EnumConverter base.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.core.markup.css.internal.values.ScrollBehavior;

class ScrollBehaviorConverter extends com.belvovio.metadata.internal.core.markup.css.internal.converters.EnumConverter<ScrollBehavior> {
    private final static com.belvovio.metadata.internal.core.markup.css.internal.collections.StringIndexMap scrollBehaviorNames = new com.belvovio.metadata.internal.core.markup.css.internal.collections.StringIndexMap("scrollbar", "panner", "move", "marquee");

    @Override
    public String toKeyword(ScrollBehavior value) {
        switch (value.getValue()) {
            case 0:
                return "scrollbar";
            case 1:
                return "panner";
            case 2:
                return "move";
            case 3:
                return "marquee";
        }
        // Numbers other than 0 to 3 end here.
        throw new com.belvovio.metadata.internal.core.markup.css.internal.Exceptions.ArgumentException("value");

    }

    public boolean parseKeyword(String source, ScrollBehavior[] value) {
        // For example, "Marquee" lowers to "marquee" at position 3 and yields MARQUEE with true.
        // Text that matches nothing returns false and writes nothing.
        switch (scrollBehaviorNames.indexOf(com.belvovio.metadata.internal.core.markup.css.internal.text.StringHelper.toLower(source))) {
            case 0:
                value[0] = ScrollBehavior.SCROLLBAR;
                return true;
            case 1:
                value[0] = ScrollBehavior.PANNER;
                return true;
            case 2:
                value[0] = ScrollBehavior.MOVE;
                return true;
            case 3:
                value[0] = ScrollBehavior.MARQUEE;
                return true;
        }
        return false;
    }

    @Override
    public boolean tryParse(String source, Object[] value) {
        // The cast requires a ScrollBehavior[]; any other array type throws ClassCastException.
        return parseKeyword(source, (ScrollBehavior[]) value);
    }
}
