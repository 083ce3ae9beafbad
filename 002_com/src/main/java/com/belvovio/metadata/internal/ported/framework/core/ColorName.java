/*
 * Defines a fixed set of shared ColorName instances, each built once during class initialization
 * around its own Identity. Equality and hashing both go through that Identity, so two instances
 * match when Identity.sameAs says they do. A static dictionary maps most instances to a display
 * string, and the static block at the end fills it after every instance exists. toString reads
 * that dictionary and builds a fallback string for an instance that has no entry.
 */
package com.belvovio.metadata.internal.ported.framework.core;

import com.belvovio.metadata.internal.ported.framework.core.internal.common.Identity;
import com.belvovio.metadata.internal.ported.framework.core.internal.common.StringHelper;
import com.belvovio.metadata.internal.ported.framework.core.system.collections.generic.Dictionary2;

public final class ColorName {
    /**
     * Final and owned by each instance from construction. The constructor fills it from the
     * argument rather than replacing it, so equals and hashCode always work on the same object for
     * a given instance.
     */
    private final Identity value = new Identity();

    /**
     * Shared by all instances and declared above every constant, so it already exists when the
     * static block adds entries. If it were declared below that block, it would still be null
     * there and addItem would fail.
     */
    private static final Dictionary2<ColorName, String> names = new Dictionary2<ColorName, String>();

    /**
     * Private, so only code in this class can create instances. The passed Identity is applied to
     * this instance's final field through assignTo rather than stored as the field.
     */
    private ColorName(Identity value) {
        super();
        value.assignTo(this.value);
    }

    @Override
    public boolean equals(Object obj) {
        ColorName other =
                com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil.cast(obj, ColorName.class);
        // A null result from the cast helper means no identities are compared and the objects
        // count as unequal.
        if (other == null) {
            return false;
        }
        return com.belvovio.metadata.internal.ported.framework.core.internal.common.Identity.sameAs(this.value, other.value);
    }

    @Override
    public int hashCode() {
        // The names dictionary is keyed by ColorName, so lookups rely on this Identity-based hash
        // agreeing with the sameAs test in equals.
        return this.value.hashCode();
    }

    @Override
    public String toString() {
        // The one-element array acts as an out parameter: tryGetValue writes the found name into
        // slot 0 and returns whether the key was present.
        String[] retValC = {null};
        boolean resultC;
        resultC = names.tryGetValue(this, retValC);
        if (resultC) {
            return retValC[0];
        }
        // This fallback runs for instances with no dictionary entry, which here means VALUE_25 and
        // VALUE_26. It joins a decoded leading string, the Identity itself and a closing bracket.
        return StringHelper
                .concatObjects(new Object[]{StringDecoder.decode(new byte[]{}), this.value, "]"});
    }


    /**
     * DEFAULT is a static final constant, so every call returns the same object.
     */
    public static ColorName getDefault() {
        return DEFAULT;
    }

    /**
     * Constants are initialized in declaration order, and all of them, DEFAULT included, exist
     * before the static block runs, so every key passed to addItem is non-null.
     */
    private static final ColorName VALUE_1 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName VALUE_2 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName VALUE_3 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName VALUE_4 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName VALUE_5 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName VALUE_6 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName VALUE_7 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName VALUE_8 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName VALUE_9 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName VALUE_10 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName VALUE_11 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName VALUE_12 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName DEFAULT =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName VALUE_13 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName VALUE_14 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName VALUE_15 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName VALUE_16 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName VALUE_17 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName VALUE_18 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName VALUE_19 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName VALUE_20 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName VALUE_21 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName VALUE_22 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName VALUE_23 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName VALUE_24 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName VALUE_25 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    private static final ColorName VALUE_26 =
            new ColorName(new Identity(StringDecoder.decode(new byte[]{})));

    static {
        // Registers display names for 25 of the 27 constants. The order of these calls only
        // decides which text pairs with which instance, not lookup behaviour.
        names.addItem(ColorName.VALUE_2, StringDecoder.decode(new byte[]{}));
        names.addItem(ColorName.VALUE_22, StringDecoder.decode(new byte[]{}));
        names.addItem(ColorName.VALUE_21, StringDecoder.decode(new byte[]{}));
        names.addItem(ColorName.VALUE_20, StringDecoder.decode(new byte[]{}));
        names.addItem(ColorName.VALUE_19, "CC");
        names.addItem(ColorName.VALUE_18, StringDecoder.decode(new byte[]{}));
        names.addItem(ColorName.VALUE_16, StringDecoder.decode(new byte[]{}));
        names.addItem(ColorName.VALUE_17, StringDecoder.decode(new byte[]{}));
        names.addItem(ColorName.VALUE_15, StringDecoder.decode(new byte[]{}));
        names.addItem(ColorName.VALUE_13, StringDecoder.decode(new byte[]{}));
        names.addItem(ColorName.VALUE_14, StringDecoder.decode(new byte[]{}));
        names.addItem(ColorName.VALUE_1, StringDecoder.decode(new byte[]{}));
        names.addItem(ColorName.DEFAULT, StringDecoder.decode(new byte[]{}));
        names.addItem(ColorName.VALUE_12, StringDecoder.decode(new byte[]{}));
        names.addItem(ColorName.VALUE_11, StringDecoder.decode(new byte[]{}));
        names.addItem(ColorName.VALUE_10, StringDecoder.decode(new byte[]{}));
        names.addItem(ColorName.VALUE_4, StringDecoder.decode(new byte[]{}));
        names.addItem(ColorName.VALUE_7, StringDecoder.decode(new byte[]{}));
        names.addItem(ColorName.VALUE_9, StringDecoder.decode(new byte[]{}));
        names.addItem(ColorName.VALUE_8, StringDecoder.decode(new byte[]{}));
        names.addItem(ColorName.VALUE_6, StringDecoder.decode(new byte[]{}));
        names.addItem(ColorName.VALUE_5, "");
        names.addItem(ColorName.VALUE_3, StringDecoder.decode(new byte[]{}));
        names.addItem(ColorName.VALUE_23, StringDecoder.decode(new byte[]{}));
        names.addItem(ColorName.VALUE_24, StringDecoder.decode(new byte[]{}));
    }
}
