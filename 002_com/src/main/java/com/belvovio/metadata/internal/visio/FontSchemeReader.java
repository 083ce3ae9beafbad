/*
 * Holds a font scheme's name, index, scheme mode and major and minor font lists, and exposes them
 * through a FontSchemeNode named fontScheme. The node's isValid returns the owner's isEmpty
 * result, and its form name carries the scheme index in brackets.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.bundled.formats.visio.port.system.PageStyleMode;
import com.belvovio.metadata.internal.bundled.formats.visio.port.system.StringHelper;

class FontSchemeReader {
    private ShapeNode node;

    private String name;
    private int index;
    private PageStyleMode scheme;

    private FontList majorFonts;
    private FontSubList minorFonts;

    FontSchemeReader(ShapeNode parent) {
        // The node is created first because both font lists take getNode() as their parent; in the
        // other order they would receive null.
        node = new FontSchemeNode(this, parent);
        majorFonts = new FontList(getNode());
        minorFonts = new FontSubList(getNode());
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public FontListView getMajorFonts() {
        return majorFonts;
    }

    public FontListView getMinorFonts() {
        return minorFonts;
    }

    boolean isEmpty() {
        // Empty means no name, index 0, a scheme matching the default mode, and both font lists
        // without entries.
        return name == null && index == 0 && PageStyleMode.matches(scheme, PageStyleMode.DEFAULT_MODE) && majorFonts.getCount() == 0 && minorFonts.getCount() == 0;
    }

    ShapeNode getNode() {
        return node;
    }

    String getTypeName() {
        return "fontScheme";
    }

    class FontSchemeNode extends ShapeNode {
        private FontSchemeReader owner;

        FontSchemeNode(FontSchemeReader owner, ShapeNode parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isValid() {
            return owner.isEmpty();
        }

        // appends the scheme index to the node name
        @Override
        protected String getFormName() {
            // For index 2 this yields the base form name followed by [2].
            return super.getFormName() + StringHelper.format("[{0}]", new Object[]{Integer.valueOf(owner.getIndex())});
        }
    }
}
