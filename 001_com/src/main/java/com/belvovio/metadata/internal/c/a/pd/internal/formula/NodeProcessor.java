package com.belvovio.metadata.internal.c.a.pd.internal.formula;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.Preconditions;

/**
 * Processor of nodes that reacts at a given stage of composition.
 */
public abstract class NodeProcessor {

    private final ReactionType reactionType;
    /**
     * Set before processNode(null) in complete(), so subclasses can tell the final call apart.
     */
    protected boolean completed;
    private boolean reacting;

    /**
     * Constructor.
     *
     * @param reactionType reaction type of processor
     */
    public NodeProcessor(ReactionType reactionType) {
        Preconditions.checkNotNull(reactionType, "type");
        this.reactionType = reactionType;
    }

    /**
     * Process current node.
     *
     * @param node node which passed current processor in stage
     *             which is defined by reaction type of processor
     * @return processed node
     */
    public abstract Box processNode(Box node);

    /**
     * Process current node at defined index.
     *
     * @param node  node which passed current processor in stage
     *              which is defined by reaction type of processor
     * @param index index at which node is located in nodes set
     * @return processed node
     */
    public abstract Box processNodeAt(Box node, int index);

    /**
     * Set reacting
     *
     * @param value reacting
     */
    public void setReacting(boolean value) {
        this.reacting = value;
    }

    /**
     * Check current node processing state.
     *
     * @return whether the processor is reacting
     */
    public boolean isReacting() {
        return this.reacting;
    }

    /**
     * Get processor reaction type
     *
     * @return reaction type
     */
    public ReactionType getReactionType() {
        return this.reactionType;
    }

    /**
     * Get the index offset
     *
     * @return index offset
     */
    public int getIndexOffset() {
        // -1 by default; subclasses may override it.
        return -1;
    }

    /**
     * Complete processing
     */
    public final void complete() {
        // The flag is set before the call so the null node can be read as the end-of-processing
        // signal.
        this.completed = true;
        // Subclasses must accept a null node here.
        this.processNode(null);
    }

    /**
     * Reaction type of NodeProcessor
     */
    public enum ReactionType {

        ReactOnNodeAdding,

        ReactOnContextSwitchingFinish,

        ReactOnContextSwitchingStart;

        /**
         * Returns a copy of the array of values
         *
         * @return a copy of the values array
         */
        public static ReactionType[] getValues() {
            // A copy, so callers cannot change the shared values array.
            return (ReactionType[]) values().clone();
        }

        /**
         * Retrieves an enumeration constant by its name with the expectation that it exists.
         *
         * @param name The case-sensitive string name of the enumeration constant to retrieve.
         * @return The requested value.
         * @exception IllegalArgumentException The enumeration does not contain a constant with the specified name.
         */
        public static ReactionType parse(String name) {
            return Enum.valueOf(ReactionType.class, name);
        }
    }
}
