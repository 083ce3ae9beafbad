package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.net.system.StringHelper;

/**
 * A rule for constraining shapes.
 */
public class Rule
{

    ///#region Content props

    private long id = Long.MIN_VALUE;
    /**
     * Gets or sets this object's identifier.
     */
    public long getID()
    {
        return id;
    }
    public void setID(long value)
    {
        this.id = value;
    }

    /**
     * Strings start empty rather than null because isUnset compares them with "".equals.
     */
    private String name = "";
    /**
     * Gets or sets the name of this object.
     */
    public String getName()
    {
        return name;
    }
    public void setName(String value)
    {
        this.name = value;
    }

    private String category = "";
    /**
     * Gets or sets the category of this object.
     */
    public String getCategory()
    {
        return category;
    }
    public void setCategory(String value)
    {
        this.category = value;
    }

    private String description = "";
    /**
     * Gets or sets the description of this rule.
     */
    public String getDescription()
    {
        return description;
    }
    public void setDescription(String value)
    {
        this.description = value;
    }

    /**
     * Integer.MIN_VALUE marks the priority as unset. The flags use 0 for the same purpose.
     */
    private int priority = Integer.MIN_VALUE;
    /**
     * Gets or sets the priority against other rules.
     */
    public int getPriority()
    {
        return priority;
    }
    public void setPriority(int value)
    {
        this.priority = value;
    }

    private int flags = 0;
    /**
     * Gets or sets a value that specifies the context in which the rule is active.
     */
    public int getFlags()
    {
        return flags;
    }
    public void setFlags(int value)
    {
        this.flags = value;
    }

    private BoundValue leftBound = new BoundValue("", "");
    /**
     * Gets the bound on the value of the target on the left-hand side of the rule.
     */
    public BoundValue getLeftBound()
    {
        return leftBound;
    }

    private BoundValue rightBound = new BoundValue("", "");
    /**
     * Gets the bound on the value of the base (right side) of the rule.
     */
    public BoundValue getRightBound()
    {
        return rightBound;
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
        return "Rule";
    }

    /**
     * Determines whether every field of the rule has unset value.
     * 
     * @return true if all rule fields are unset or empty strings; otherwise, false.
     */
    boolean isUnset()
    {
        // A null name, category or description makes this false, because "".equals(null) is false.
        // The two bounds are not part of this test.
        return id == Long.MIN_VALUE &&
                "".equals(name) &&
                "".equals(category) &&
                "".equals(description) &&
                priority == Integer.MIN_VALUE &&
                flags == 0;
    }

    /**
     * Initializes a new instance.
     * 
     * @param parentNode The parent node.
     */
    Rule(ShapeNode2 parentNode)
    {
        // The node is created after all field initializers have run and keeps a reference back to
        // this rule.
        this.node = new RuleNode(this, parentNode);
    }

    ///#endregion

    /**
     * Initializes a new instance.
     */
    public Rule()
    {
    	// A rule made this way has a node with no parent.
    	this(null);
    }

    /**
     * Node wrapper that passes the unset test to its rule and labels itself with the rule ID.
     */
    class RuleNode extends ShapeNode2
    {
        private Rule rule;

        /**
         * Initializes a new instance.
         * 
         * @param rule The rule.
         * @param parentNode The parent node.
         */
        RuleNode(Rule rule, ShapeNode2 parentNode)
        {
            super(rule.getTypeName(), parentNode);
            this.rule = rule;
        }

        /**
         * Determines whether every field of the rule has unset value.
         * 
         * @return true if all rule fields are unset or empty strings; otherwise, false.
         */
        @Override
        boolean isUnset()
        {
            return rule.isUnset();
        }

        /**
         * Gets a string representation of this instance.
         * 
         * @return A string representation of this instance.
         */
        @Override
        protected String getTypeName()
        {
            // Labels the node with the rule ID; an ID of 12 gives "[12]", and an unset ID shows
            // Long.MIN_VALUE.
            return super.getTypeName() + StringHelper.format("[{0}]", new Object[] { rule.getID() });
        }
    }
}
