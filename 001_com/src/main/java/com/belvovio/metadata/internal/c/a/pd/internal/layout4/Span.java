package com.belvovio.metadata.internal.c.a.pd.internal.layout4;

import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.LineElement;
import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.TextNode2;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.keepSpacing;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.mathQuoteMap;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;

/**
 * This class is responsible to map fragments by
 * both elements and offset ranges.
 */
class Span {
    private final LineElement target;
    private int origin;
    private int start;
    private int end;
    private int value;

    /**
     * Starts a span with origin equal to start, so offsets written back are relative to the span's
     * own start, and a value of -1 until setValue is called.
     */
    public Span(LineElement target, int start, int end) {
        this(target, start, start, end, -1);
    }

    public Span(LineElement target, int origin, int start, int end, int value) {
        this.target = target;
        this.origin = origin;
        this.start = start;
        this.end = end;
        this.value = value;
    }

    /**
     * Gets the target element of the span.
     *
     * @return the target
     */
    public LineElement getTarget() {
        return target;
    }

    /**
     * Gets the original offset of the span.
     *
     * @return the origin
     */
    private int getOrigin() {
        return origin;
    }

    /**
     * Gets the start offset of the span.
     *
     * @return The start.
     */
    public int getStart() {
        return start;
    }

    /**
     * Gets the end offset of the span.
     *
     * @return the end
     */
    public int getEnd() {
        return end;
    }

    /**
     * Gets the value associated with the span.
     *
     * @return the value
     */
    private int getValue() {
        return value;
    }

    /**
     * Sets the value associated with the span.
     *
     * @param value Value to set.
     */
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Gets the length of the span.
     *
     * @return The length.
     */
    public int getLength() {
        // Not checked for end < start, so a reversed span gives a negative length.
        return end - start;
    }

    /**
     * Gets the text of the span.
     *
     * @return The text.
     */
    public String getText() {
        // Text for a TextNode2 comes from its whole snapshot, not just the start..end range.
        if (target instanceof TextNode2) {
            return ((TextNode2) target).snapshot().toString();
        }

        // A mathQuoteMap contributes its language as a single character.
        if (target instanceof mathQuoteMap) {
            return StringHelper.fromChars(new char[]{((mathQuoteMap) target).getLanguage()});
        }

        // Any other target type has no text and callers get null.
        return null;
    }

    /**
     * Transfers the customized value into the element back.
     */
    public void writeBack() {
        // For TextNode2, offsets are made relative to origin before filling. For example, origin
        // 10, start 12 and end 15 fill 2..5. Targets of any type not listed here are left
        // unchanged.
        if (target instanceof TextNode2) {
            ((TextNode2) target).fillOffsets(value, start - origin, end - origin);
        } else if (target instanceof mathQuoteMap) {
            ((mathQuoteMap) target).applyValue(value);
        } else if (target instanceof LineLinker) {
            ((LineLinker) target).applyValue(value);
        } else if (target instanceof ItemDictionary) {
            ((ItemDictionary) target).applyValue(value);
        } else if (target instanceof keepSpacing) {
            ((keepSpacing) target).applyValue(value);
        }
    }

    /**
     * Two spans are equal when they have the same target instance and the same start and end.
     * Origin and value are ignored, so spans that differ only in those count as the same key.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Span) {
            Span other = (Span) obj;
            if (other.getTarget() != target) {
                return false;
            }

            if (other.getStart() != start) {
                return false;
            }

            if (other.getEnd() != end) {
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // A null target adds 0, so hashing never throws. Only target, start and end are mixed in,
        // which keeps the hash consistent with equals. Integer overflow in the shifts simply
        // wraps.
        int theTarget = 0;
        if (target != null) {
            theTarget = target.hashCode();
        }

        int hash = (theTarget ^ start) + (theTarget << 19);
        return (hash ^ end) + (hash << 11);
    }

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder();
        // The leading character depends on the target type, with a default when no type matches.
        // Disposable is tested before LineLinker, ItemDictionary and keepSpacing, so a target that
        // is also Disposable takes Disposable's character.
        int i = 63;
        if (target instanceof TextNode2) {
            i = 84;
        } else if (target instanceof mathQuoteMap) {
            i = 67;
        } else if (target instanceof Disposable) {
            i = 66;
        } else if (target instanceof LineLinker) {
            i = 35;
        } else if (target instanceof ItemDictionary) {
            i = 71;
        } else if (target instanceof keepSpacing) {
            i = 76;
        }

        sb.append((char) i);
        sb.append(StringHelper.concat(new String[]{"[", IntFormatter.format(start), ",", IntFormatter.format(end), "][",
                IntFormatter.format(origin), "](", IntFormatter.format(value), ")"}));
        return sb.toString();
    }

}
