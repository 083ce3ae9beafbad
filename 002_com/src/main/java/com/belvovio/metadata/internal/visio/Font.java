/*
 * Holds one font entry made of an index, a name, family, style and variant text, and flags, each
 * with its own unset value. A FontScope named from getTypeName links the entry into a NamedScope
 * tree and answers isDefault and its indexed name by asking this object.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.text.support.StringHelper;

public class Font {
    private int index = Integer.MIN_VALUE;
    /**
     * name counts as unset when null, while family, style and variant count as unset when "", so
     * setName("") or setFamily(null) makes the font non-default.
     */
    private String name = null;
    private String family = "";
    private String style = "";
    private String variant = "";
    /**
     * Unlike most flags fields nearby, this one starts at Integer.MIN_VALUE, so setFlags(0) makes
     * the font non-default.
     */
    private int flags = Integer.MIN_VALUE;
    private NamedScope scope;

    public Font() {
        this(null);
    }

    Font(NamedScope parent) {
        scope = new Font.FontScope(this, parent);
    }

    NamedScope getNode() {
        return scope;
    }

    String getTypeName() {
        // The node is named "FaceName", not "Font"; with an index of 0 the scope name ends in
        // "[0]".
        return "FaceName";
    }

    boolean isDefault() {
        return index == Integer.MIN_VALUE &&
                name == null &&
                "".equals(family) &&
                "".equals(style) &&
                "".equals(variant) &&
                flags == Integer.MIN_VALUE;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name=value;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String value) {
        family = value;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String value) {
        style = value;
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String value) {
        variant = value;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    class FontScope extends NamedScope {
        private Font owner;

        FontScope(Font owner, NamedScope parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return owner.isDefault();
        }

        @Override
        protected String getTypeName() {
            return super.getTypeName() + StringHelper.format("[{0}]", new Object[]{owner.getIndex()});
        }
    }
}
