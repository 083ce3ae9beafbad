package com.belvovio.metadata.internal.styles;

/**
 * Represents a node of display equation/block.
 */
public class DisplayNode extends CharNode {
    private boolean displayStyle;

    DisplayNode(ChartType position, AttributeSink attr, int temp, boolean display) {
        // The node always stands for character 0x15; the kind of display is given only by the
        // display style flag.
        super(position, (char)0x15, attr, temp);
        this.displayStyle = display;
    }

    /**
     * Gets the type of node.
     */
    @Override
    public int getNodeType() {
        // Callers tell node kinds apart by this number, so it must stay unique among node types.
        return 24;
    }

    /**
     * Gets whether the display style is set.
     */
    public boolean getDisplayStyle() {
        return this.displayStyle;
    }

    final void setDisplayStyle(boolean value) {
        this.displayStyle = value;
    }

    /**
     * Accepts a visitor.
     *
     * @param visitor The node visitor.
     * @return The result of the visit.
     */
    @Override
    public boolean accept(NodeVisitor2 visitor) throws Exception {
        return processVisitResult(visitor.visitDisplayNode(this));
    }
}
