package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles;

/**
 * Binary tree node carrying a value and a level. Either child may be null, and the no-argument
 * constructor leaves every field zero or null.
 */
class TreeNode {
    /**
     * The tree node value.
     */
    private long value;

    /**
     * The tree node level.
     */
    private long level;

    /**
     * Gets tree node value
     *
     * @return The tree node value
     */
    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    /**
     * Gets tree node level
     *
     * @return The tree node level
     */
    public long getLevel() {
        return level;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    /**
     * The left TreeNode node.
     */
    private TreeNode left;

    /**
     * Gets the left TreeNode node.
     *
     * @return The left TreeNode node.
     */
    public TreeNode getLeft() {
        return left;
    }

    public void setLeft(TreeNode value) {
        this.left = value;
    }

    /**
     * The right node.
     */
    private TreeNode right;

    /**
     * Gets the right node.
     *
     * @return The right node.
     */
    public TreeNode getRight() {
        return right;
    }

    public void setRight(TreeNode value) {
        this.right = value;
    }

    /**
     * Initializes a new instance of the TreeNode class.
     */
    public TreeNode() {

    }

    /**
     * Initializes a new instance of the TreeNode class.
     *
     * @param value The value.
     * @param level The level.
     */
    public TreeNode(long value, long level) {
        this.value = value;
        this.level = level;

    }

    /**
     * Initializes a new instance of the TreeNode class.
     *
     * @param value The value.
     * @param level The level.
     * @param left  The left node.
     * @param right The right node.
     */
    public TreeNode(long value, long level, TreeNode left, TreeNode right) {
        // Chains to the two-argument constructor so value and level are set before the children.
        this(value, level);
        this.left = left;
        this.right = right;
    }

}
