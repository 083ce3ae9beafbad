/*
 * Models a line style section. The model owns a StyleNode named "lineStyle" under a given parent
 * node, plus a LineStyleProperties built on that node. The node must therefore exist before the
 * properties are created. The node asks the model whether it may be written and uses the model's
 * index to label itself.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.core.shared.diagram.runtime.system.MessageFormatter;

/**
 * Entry node for style model.
 */
class LineStyleModel {
    /**
     * Set once in the constructor and never replaced.
     */
    private SectionContext rootNode;
    private LineStyleProperties styleSet;
    private int index;

    public LineStyleModel(SectionContext Node) {
        this.rootNode = new StyleNode(this, Node);
        this.styleSet = new LineStyleProperties(getRootNode());
    }

    public LineStyleProperties getStyleSet() {
        return styleSet;
    }

    /**
     * Gets a value indicating the index related with the style.
     *
     * @return the style index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Sets a value indicating the index related with the style
     *
     * @param value the style index
     */
    public void setIndex(int value) {
        this.index = value;
    }

    /**
     * Provides default line style properties.
     *
     * @return The default line style properties.
     */
    public static LineStyleModel createDefault() {
        // Builds the model with no parent section, then overwrites the property defaults.
        LineStyleModel ln = new LineStyleModel(null);
        LineStyleProperties lk = ln.getStyleSet();
        lk.setColorIndex(0);
        lk.setPattern(0);
        lk.setBeginArrowSize(2);
        lk.setLineCap(0);
        lk.setEndArrowSize(2);
        lk.setWeight(1);
        return ln;
    }

    /**
     * Test condition to determine whether described section may be written.
     *
     * @return <code>true</code> if section should be written; otherwise <code>false</code>
     */
    boolean checkEnabled() {
        // Always false, so StyleNode.isEnabled reports the section as one not to be written.
        return false;
    }

    SectionContext getRootNode() {
        return rootNode;
    }

    /**
     * The line style section name.
     *
     * @return "lineStyle"
     */
    String getStyleName() {
        return "lineStyle";
    }

    /**
     * Section node that defers its enabled test and its description suffix to the owning model.
     */
    class StyleNode extends SectionContext {
        private LineStyleModel owner;

        StyleNode(LineStyleModel Owner, SectionContext Parent) {
            super(Owner.getStyleName(), Parent);
            this.owner = Owner;
        }

        /**
         * Test condition to determine whether described section may be written.
         *
         * @return <code>true</code> if section should be written; otherwise <code>false</code>
         */
        @Override
        boolean isEnabled() {
            return owner.checkEnabled();
        }

        /**
         * Attaches node's index at the end of node name
         *
         * @return Node description followed by the index in brackets
         */
        @Override
        protected String describe() {
            // With index 3, the result is the base description followed by "[3]".
            return super.describe() + MessageFormatter.format("[{0}]", new Object[]{
                    owner.getIndex()
            });
        }
    }
}
