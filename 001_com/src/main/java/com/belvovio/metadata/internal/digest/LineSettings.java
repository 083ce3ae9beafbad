/*
 * Holds a line's indent, width, offset, length, count and format, and hangs them in a
 * SectionContext tree through an inner LineNode built in the constructor. The node takes its label
 * from getLabel and reports itself default through isWrapped. It appends the current count in
 * brackets to its parent's path, so the path reflects the count at the moment it is read.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.runtime.system.StringHelper;

class LineSettings {
    private SectionContext tree;
    private int width;
    private int offset;
    private int length;
    private int indent;
    private LineFormat format;
    private int count;

    public LineSettings(SectionContext parent) {
        // The node must exist first because the LineFormat is built from getTree().
        this.tree = new LineNode(this, parent);
        this.format = new LineFormat(getTree());
    }

    public int getIndent() {
        return this.indent;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public LineFormat getFormat() {
        return this.format;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Count is never set here, so it stays 0 and the node path ends in [0].
     */
    public static LineSettings createDefault() {
        LineSettings lineSettings = new LineSettings(null);
        lineSettings.setIndent(10000);
        lineSettings.setWidth(0);
        lineSettings.setLength(0);
        lineSettings.getFormat().setColor(Color2.getDefault());
        lineSettings.setOffset(1);
        return lineSettings;
    }

    /**
     * Always false, so a line node never reports itself as default.
     */
    boolean isWrapped() {
        return false;
    }

    SectionContext getTree() {
        return this.tree;
    }

    String getLabel() {
        return "ln";
    }

    class LineNode extends SectionContext {
        private LineSettings owner;

        LineNode(LineSettings owner, SectionContext parent) {
            super(owner.getLabel(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return this.owner.isWrapped();
        }

        @Override
        protected String getPath() {
            // For example, with a count of 3 this appends [3] to the base path.
            return super.getPath() + StringHelper.format("[{0}]", new Object[]{this.owner.getCount()});
        }
    }
}
