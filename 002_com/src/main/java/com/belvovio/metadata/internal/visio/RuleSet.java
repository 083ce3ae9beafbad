package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.net.system.StringHelper;

/**
 * A set of rules for constraining shapes.
 */
public class RuleSet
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
    private String title = "";
    /**
     * Gets or sets the title of the rule set.
     */
    public String getTitle()
    {
        return title;
    }
    public void setTitle(String value)
    {
        this.title = value;
    }

    private String name = "";
    /**
     * Gets or sets the name of the object.
     */
    public String getName()
    {
        return name;
    }
    public void setName(String value)
    {
        this.name = value;
    }

    private String description = "";
    /**
     * Gets or sets the description of the rule set.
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
     * Mode and scope use 0 as their unset value.
     */
    private int mode = 0;
    /**
     * Gets or sets the rule set's mode of operation. 
     */
    public int getMode()
    {
        return mode;
    }
    public void setMode(int value)
    {
        this.mode = value;
    }

    private int scope = 0;
    /**
     * Gets or sets the context in which the rules run. 
     */
    public int getScope()
    {
        return scope;
    }
    public void setScope(int value)
    {
        this.scope = value;
    }

    private RuleCollection rules;
    /**
     * Gets the rules in the rule set.
     */
    public RuleCollection getRules()
    {
        return rules;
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
        return "RuleSet";
    }

    /**
     * Determines whether every field of the rule set has unset value.
     * 
     * @return true if all rule set fields are unset or empty; otherwise, false.
     */
    boolean isUnset()
    {
        // Unset also requires an empty rule collection. A null title, name or description counts
        // as set, because "".equals(null) is false.
        return id == Long.MIN_VALUE &&
                "".equals(title) &&
                "".equals(name) &&
                "".equals(description) &&
                mode == 0 &&
                scope == 0 &&
                rules.isEmpty();
    }

    /**
     * Initializes a new instance.
     * 
     * @param parentNode The parent node.
     */
    RuleSet(ShapeNode2 parentNode)
    {
        // The node keeps a reference back to this rule set, so its unset test follows later
        // changes to the fields and the rules.
        this.node = new RuleSetNode(this, parentNode);
        this.rules = new RuleCollection(getNode());
    }

    ///#endregion

    /**
     * Initializes a new instance.
     */
    public RuleSet()
    {
    	// A rule set made this way has a node with no parent.
    	this(null);
    }

    /**
     * Node wrapper that passes the unset test to its rule set and labels itself with the set's ID.
     */
    class RuleSetNode extends ShapeNode2
    {
        private RuleSet ruleSet;

        /**
         * Initializes a new instance.
         * 
         * @param ruleSet The rule set.
         * @param parentNode The parent node.
         */
        RuleSetNode(RuleSet ruleSet, ShapeNode2 parentNode)
        {
            super(ruleSet.getTypeName(), parentNode);
            this.ruleSet = ruleSet;
        }

        /**
         * Determines whether every field of the rule set has unset value.
         * 
         * @return true if all rule set fields are unset or empty; otherwise, false.
         */
        @Override
        boolean isUnset()
        {
            return ruleSet.isUnset();
        }

        /**
         * Gets a string representation of this instance.
         * 
         * @return A string representation of this instance.
         */
        @Override
        protected String getTypeName()
        {
            // Labels the node with the set ID; an ID of 4 gives "[4]", and an unset ID shows
            // Long.MIN_VALUE.
            return super.getTypeName() + StringHelper.format("[{0}]", new Object[] { ruleSet.getID() });
        }
    }
}
