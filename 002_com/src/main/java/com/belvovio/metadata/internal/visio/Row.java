package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.net.system.StringHelper;

/**
 * Row in a Shape section.
 */
public class Row
{
    /**
     * Node wrapper that reports this row's unset state and labels itself with the row's first
     * value.
     */
    class RowNode extends ShapeNode2
    {
        private Row row;

        /**
         * Initializes a new instance.
         * 
         * @param row The shapesheet row.
         * @param parentNode The parent node.
         */
        RowNode(Row row, ShapeNode2 parentNode)
        {
            super(row.getTypeName(), parentNode);
            this.row = row;
        }

        /**
         * Determines whether every field of the row has unset value.
         * 
         * @return true if all row fields are unset; otherwise, false.
         */
        @Override
        boolean isUnset()
        {
            return row.isUnset();
        }

        /**
         * Gets a string representation of this instance.
         * 
         * @return A string representation of this instance.
         */
        @Override
        protected String getTypeName()
        {
            // Appends the first value in brackets, so a first value of 7 adds "[7]". An unset row
            // shows Long.MIN_VALUE there.
            return super.getTypeName() + StringHelper.format("[{0}]", new Object[] { row.getFirstValue() });
        }
    }

    ///#region Dynamic props

    private long firstValue = Long.MIN_VALUE;
    /**
     * Gets or sets the first row value.
     */
    public long getFirstValue()
    {
        return firstValue;
    }
    public void setFirstValue(long value)
    {
        this.firstValue = value;
    }

    private long secondValue = Long.MIN_VALUE;
    /**
     * Gets or sets the second row value.
     */
    public long getSecondValue()
    {
        return secondValue;
    }
    public void setSecondValue(long value)
    {
        this.secondValue = value;
    }

    private long thirdValue = Long.MIN_VALUE;
    /**
     * Gets or sets the third row value.
     */
    public long getThirdValue()
    {
        return thirdValue;
    }
    public void setThirdValue(long value)
    {
        this.thirdValue = value;
    }

    ///#endregion

    ///#region Internals

    private ShapeNode2 node;

    /**
     * Gets the shape sheet node.
     */
    ShapeNode2 getNode()
    {
        return node;
    }

    /**
     * Gets name of the node type.
     */
    String getTypeName()
    {
        return "RefreshConflict";
    }

    /**
     * Determines whether every field of the row has unset value.
     * 
     * @return true if all row fields are unset; otherwise, false.
     */
    boolean isUnset()
    {
        // Long.MIN_VALUE marks each value as unset. A value explicitly set to Long.MIN_VALUE
        // therefore still reads as unset.
        return firstValue == Long.MIN_VALUE && secondValue == Long.MIN_VALUE && thirdValue == Long.MIN_VALUE;
    }

    /**
     * Initializes a new instance.
     * 
     * @param parentNode The parent node.
     */
    Row(ShapeNode2 parentNode)
    {
        // The node keeps a reference back to this row, so isUnset and the label reflect later
        // value changes rather than a snapshot.
        this.node = new RowNode(this, parentNode);
    }

    ///#endregion

    /**
     * Initializes a new instance.
     */
    public Row()
    {
    	// A row made this way has a node with no parent.
    	this(null);
    }
}
