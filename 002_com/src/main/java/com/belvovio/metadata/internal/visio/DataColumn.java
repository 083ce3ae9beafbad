/*
 * Describes one data column: names, label, format, expression and numeric properties such as
 * offset, width, type, precision, degree and value range. Each field starts at a sentinel, and the
 * sentinels differ by field, so isEmpty compares each field against its own default. An inner Node
 * places the column in a ShapeNode2 tree and names it by display name rather than by a numeric id.
 * DataColumnCollection reparents this Node when a column is added there.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.lib.formats.visio.system.core.StringHelper;

public class DataColumn {
    private String displayName = "";
    private String name = "";
    private String label = "";
    private String format = "";
    /**
     * Long.MIN_VALUE is the unset marker for offset, degree, minValue and maxValue alike.
     */
    private long offset = Long.MIN_VALUE;
    /**
     * width, dataType and precision use Integer.MAX_VALUE as their unset marker instead, while
     * flags and index use 0, so a flags value of 0 or an index of 0 reads as unset.
     */
    private int width = Integer.MAX_VALUE;
    private int dataType = Integer.MAX_VALUE;
    private String expression = "";
    private int precision = Integer.MAX_VALUE;
    private long degree = Long.MIN_VALUE;
    private long minValue = Long.MIN_VALUE;
    private long maxValue = Long.MIN_VALUE;
    private int flags = 0;
    private int index = 0;
    private ShapeNode2 node;

    ShapeNode2 getNode() {
        return node;
    }

    String describe() {
        return "DataColumn";
    }

    /**
     * Field-by-field check against the initial values. For example, a column on which only
     * setWidth(10) was called is not empty, whereas after setWidth(Integer.MAX_VALUE) it still is.
     * A null string field makes the result false, not an exception.
     */
    boolean isEmpty() {
        return "".equals(displayName)
                && "".equals(name)
                && "".equals(label)
                && "".equals(format)
                && offset == Long.MIN_VALUE
                && width == Integer.MAX_VALUE
                && dataType == Integer.MAX_VALUE
                && "".equals(expression)
                && precision == Integer.MAX_VALUE
                && degree == Long.MIN_VALUE
                && minValue == Long.MIN_VALUE
                && maxValue == Long.MIN_VALUE
                && flags == 0
                && index == 0;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public long getDegree() {
        return degree;
    }

    public void setDegree(long degree) {
        this.degree = degree;
    }

    public long getMinValue() {
        return minValue;
    }

    public void setMinValue(long minValue) {
        this.minValue = minValue;
    }

    public long getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Creates a column outside any tree; DataColumnCollection.indexOf can later set its Node's
     * parent.
     */
    public DataColumn() {
        this(null);
    }

    /**
     * Package-private route used when the parent node is already known.
     */
    DataColumn(ShapeNode2 parent) {
        node = new Node(this, parent);
    }

    class Node extends ShapeNode2 {
        private DataColumn owner;

        Node(DataColumn owner, ShapeNode2 parent) {
            super(owner.describe(), parent);
            this.owner = owner;
        }

        @Override
        boolean isEmpty() {
            return owner.isEmpty();
        }

        /**
         * Uses the display name, not name, as the suffix, formatted through the "[{0}]" pattern
         * after the inherited qualified name.
         */
        @Override
        protected String getQualifiedName() {
            return super.getQualifiedName()
                    + StringHelper.format("[{0}]", new Object[] { owner.getDisplayName() });
        }
    }

}
