package com.belvovio.metadata.internal.c.a.s.internal.pipeline;

import java.util.Iterator;

/// <summary>
/// Represents single counter scope and has parent link to outer scope and stores all scope counters.
/// </summary>
public class CounterScope implements CounterSink {
    /// <summary>
    /// Counter implementation that inherits and stores all increments parallel in different scopes.
    /// </summary>
    private static class Counter {
        /// <summary>
        /// Gets the scope of this counter (can be opening scope originally, but has ability to switch it).
        /// </summary>
        private CounterScope scope;
        /// <summary>
        /// Gets the name of this counter.
        /// </summary>
        private String name;
        /// <summary>
        /// Gets current value of counter (value is shared between own and predecessors scopes).
        /// </summary>
        private int value;
        /// <summary>
        /// Gets value that was for counter before processing current element.
        /// </summary>
        private int beforeValue;
        /// <summary>
        /// Gets value that was for counter after processing current element.
        /// </summary>
        private int afterValue;

        /**
         * When set, reads of the current value go to this counter from the enclosing scope, so
         * increments here show up there too; cleared by a set.
         */
        private Counter prior;
        /**
         * The scope this counter was created in; a set operation restores it as the counter's
         * scope.
         */
        private CounterScope baseScope;

        /// <summary>
        /// Create baseline counter in provided scope.
        /// </summary>
        /// <param name="name">Name on counter.</param>
        /// <param name="value">Current value of counter.</param>
        /// <param name="owner">Owner scope of counters.</param>
        public Counter(String name, int value, CounterScope owner) {
            this.name = name;
            // A new counter starts with current, before and after values all equal to the given
            // value.
            afterValue = beforeValue = this.value = value;
            scope = baseScope = owner;
        }

        /**
         * Gets the scope of this counter (can be opening scope originally, but has ability to switch it).
         */
        public final CounterScope getScope() {
            return scope;
        }

        /**
         * Gets the name of this counter.
         */
        public final String getName() {
            return name;
        }

        /**
         * Gets current value of counter (value is shared between own and predecessors scopes).
         */
        public final int getValue() {
            // Follows the prior chain to the first counter that has no prior counter.
            return (prior != null) ? prior.getValue() : value;
        }

        /**
         * Gets value that was for counter before processing current element.
         */
        public final int getBeforeValue() {
            return beforeValue;
        }

        public final int getAfterValue() {
            return afterValue;
        }

        /// <summary>
        /// Adds two values, saturating the result at the int range bounds.
        /// </summary>
        private int addClamped(int op1, int op2) {
            // Adds in long so that an int overflow saturates instead of wrapping, e.g. MAX_VALUE +
            // 1 stays at MAX_VALUE.
            long res = ((long) op1) + op2;
            if (res < Integer.MIN_VALUE) {
                res = Integer.MIN_VALUE;
            } else if (res > Integer.MAX_VALUE) {
                res = Integer.MAX_VALUE;
            }
            return (int) res;
        }

        /// <summary>
        /// Apply increment operation.
        /// </summary>
        /// <param name="value">Increment value and direction (can be negative).</param>
        /// <param name="mode">Flag that defines does operation applies before or after current element (NULL - both).</param>
        public final void applyIncrement(int value, String mode) {
            // Every counter along the prior chain is updated too, so an increment in an inner
            // scope is visible in the outer scopes it came from.
            for (Counter p = prior; p != null; p = p.prior) {
                p.value = addClamped(value, p.value);
            }

            this.value = addClamped(value, this.value);
            // A null or "before" mode moves both the before and after values; "after" moves only
            // the after value; any other mode changes only the current value.
            if (mode == null || ("before".equals(mode))) {
                this.beforeValue = addClamped(value, this.beforeValue);
                this.afterValue = addClamped(value, this.afterValue);
            } else if ("after".equals(mode)) {
                this.afterValue = addClamped(value, this.afterValue);
            }
        }

        /// <summary>
        /// Apply set operation (increments will works after it without any limitations).
        /// </summary>
        /// <param name="value">Absolute value that will be set.</param>
        /// <param name="mode">Flag that defines does operation applies before or after current element (NULL - both,).</param>
        public final void applySet(int value, String mode) {
            // A set detaches the counter from the outer scope, so later increments stay local to
            // this scope.
            prior = null;
            scope = baseScope;
            if (mode == null || ("before".equals(mode))) {
                this.value = value;
                this.beforeValue = value;
                this.afterValue = value;
            } else if ("after".equals(mode)) {
                this.afterValue = value;
            }
        }

        /// <summary>
        /// Create cloned counter instance and mark it as belonging to different scopes.
        /// </summary>
        /// <param name="scope">New scope of cloned counter.</param>
        /// <returns>Cloned counter in provided scope.</returns>
        public final Counter copyFor(CounterScope scope) {
            // The copy starts at this counter's stored value but keeps this counter as prior and
            // keeps its scope, so it still reports the outer scope as the counter's owner.
            Counter result = new Counter(name, value, scope);
            result.prior = this;
            result.scope = this.scope;
            return result;
        }
    }

    /// <summary>
    /// Gets parent counter scope.
    /// </summary>
    private CounterScope parent;

    /// <summary>
    /// Gets counters defined in current scope (and propagated from parent scope).
    /// </summary>
    private com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2<String, Counter> counters;

    private com.belvovio.metadata.internal.c.a.s.internal.nodes.CssNode node;

    /// <summary>
    /// Gets statement that defines current scope of counters.
    /// </summary>
    public final com.belvovio.metadata.internal.c.a.s.internal.nodes.CssNode getNode() {
        return node;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="CounterScope"/> class and fills its list of counters
    /// with parent values, marked as local self Counters.
    /// </summary>
    /// <param name="node">Owner node of counters scope.</param>
    public CounterScope(com.belvovio.metadata.internal.c.a.s.internal.nodes.CssNode node) {
        this.node = node;
        // The parent has to be found before inheritCounters runs, because that method copies the
        // parent's counters.
        this.parent = findParentScope(node);
        inheritCounters();
    }

    /// <summary>
    /// Looks for an enclosing counter scope along the sibling chain of the node, then through its parent
    /// node while that parent has node type 1.
    /// </summary>
    private static CounterScope findParentScope(com.belvovio.metadata.internal.c.a.s.internal.nodes.CssNode node) {
        // Sibling entries are searched before the parent node; the first CssExpression found
        // supplies the enclosing scope.
        for (com.belvovio.metadata.internal.c.a.s.internal.nodes.CssSibling sibling = node.getSibling(); sibling != null; sibling = sibling.getNext()) {
            com.belvovio.metadata.internal.c.a.s.internal.cssom.CssExpression parentCounters = com.belvovio.metadata.internal.c.a.s.internal.casting.TypeCaster.tryCastTo(sibling, com.belvovio.metadata.internal.c.a.s.internal.cssom.CssExpression.class);
            if (parentCounters != null) {
                return (CounterScope) parentCounters.getCounterScope();
            }
        }

        // The climb only continues through parents of node type 1; otherwise there is no enclosing
        // scope and null is returned.
        if (node.getParent() != null && node.getParent().getNodeType() == 1) {
            com.belvovio.metadata.internal.c.a.s.internal.nodes.CssNode parent = com.belvovio.metadata.internal.c.a.s.internal.casting.TypeCaster.tryCastTo(node.getParent(), com.belvovio.metadata.internal.c.a.s.internal.nodes.CssNode.class);
            com.belvovio.metadata.internal.c.a.s.internal.cssom.CssExpression parentCounters = com.belvovio.metadata.internal.c.a.s.internal.casting.TypeCaster.tryCastTo(parent, com.belvovio.metadata.internal.c.a.s.internal.cssom.CssExpression.class);
            if (parentCounters != null) {
                return (CounterScope) parentCounters.getCounterScope();
            }
            // A parent that is not a CssExpression is searched in turn through its own siblings
            // and ancestors.
            return findParentScope(parent);
        }
        return null;
    }

    /// <summary>
    /// Load counters collection with values from parent scope (if it exists).
    /// </summary>
    private void inheritCounters() {
        counters = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2<String, Counter>();

        if (parent == null) {
            return;
        }

        // Every parent counter becomes a linked copy here, so changes made here reach the parent's
        // values.
        Iterator<Counter> receiver = parent.counters.getValues().iterator();
        try {
            while (receiver.hasNext()) {
                Counter c = receiver.next();
                counters.addItem(c.getName(), c.copyFor(this));
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.s.internal.casting.TypeCaster.isInstance(receiver,
                    com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable.class)) {
                ((com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable) receiver)
                        .dispose();
            }
        }
    }


    /// <summary>
    /// Helper method that get counter value if it exists or zero instead of
    /// </summary>
    /// <param name="name">Name of counter to get.</param>
    /// <param name="value">Reference where value of counter should be palced.</param>
    /// <returns>Flag, equal to TRUE if counter exists, and FALSE otherwise.</returns>
    public final boolean tryGetValue(String name, int[] value) {
        if (counters.containsKey(name)) {
            // Looks the name up as given, without normalizing it, unlike the increment and set
            // methods.
            value[0] = counters.get_Item(name).getValue();
            return true;
        } else {
            // A missing counter yields 0 together with false.
            value[0] = 0;
            return false;
        }
    }

    /// <inheritdoc/>
    @Override
    public final int getCounterOffset(String name, String mode) {
        String key = com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.normalize(name);
        // Only "before" and "after" select a value; any other mode, including null, gives 0.
        if ("before".equals(mode)) {
            return (counters.containsKey(key)) ? counters.get_Item(key).getBeforeValue() : 0;
        } else if ("after".equals(mode)) {
            return (counters.containsKey(key)) ? counters.get_Item(key).getAfterValue() : 0;
        }
        return 0;
    }

    /// <summary>
    /// If counter exists (inherited or opening in current scope) increments it's value on one.
    /// Opens new local counter in current scope with baseline zero value otherwise.
    /// </summary>
    /// <param name="name">Name of counter to increment.</param>
    /// <param name="mode">Flag that defines does operation applies before or after current element (NULL - both).</param>
    @Override
    public final void increment(String name, String mode) {
        incrementBy(name, 1, mode);
    }

    /// <summary>
    /// If counter exists (inherited or opening in current scope) increments it's value on requested <paramref name="value"/>.
    /// Opens new local counter in current scope with baseline zero + value otherwise.
    /// </summary>
    /// <param name="name">Name of counter to increment.</param>
    /// <param name="value">Increment value and direction (can be negative).</param>
    /// <param name="mode">Flag that defines does operation applies before or after current element (NULL - both).</param>
    @Override
    public final void incrementBy(String name, int value, String mode) {
        String key = com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.normalize(name);
        if (counters.containsKey(key)) {
            counters.get_Item(key).applyIncrement(value, mode);
        } else {
            // An unknown counter is created with the increment as its start value, e.g.
            // incrementBy("x", 3) on a missing counter gives 3.
            counters.addItem(key, new Counter(key, value, this));
        }
    }

    /// <summary>
    /// If counter exists (inherited or opening in current scope) resets it's value to zero.
    /// Opens new local counter in current scope with baseline zero value otherwise.
    /// </summary>
    /// <param name="name">Name of counter to reset.</param>
    /// <param name="mode">Flag that defines does operation applies before or after current element (NULL - both).</param>
    @Override
    public final void reset(String name, String mode) {
        setCounter(name, 0, mode);
    }

    /// <summary>
    /// If counter exists (inherited or opening in current scope) sets it's value to requested <paramref name="value"/>.
    /// Opens new local counter in current scope with baseline <paramref name="value"/> otherwise.
    /// </summary>
    /// <param name="name">Name of counter to set.</param>
    /// <param name="value">New absolute value of counter.</param>
    /// <param name="mode">Flag that defines does operation applies before or after current element (NULL - both).</param>
    @Override
    public final void setCounter(String name, int value, String mode) {
        String key = com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.normalize(name);
        if (counters.containsKey(key)) {
            counters.get_Item(key).applySet(value, mode);
        } else {
            // An unknown counter is created locally with the requested value, whatever the mode.
            counters.addItem(key, new Counter(key, value, this));
        }
    }

    /// <summary>
    /// Helper method that finds scope of requested counter (current if it own counter or outer one otherwise).
    /// </summary>
    /// <param name="name">Name of counter to find scope for it.</param>
    /// <returns>Scope of requested <paramref name="name"/> counter.</returns>
    public final CounterScope findScope(String name) {
        // Looks the name up as given, without normalizing it; an unknown name resolves to this
        // scope.
        if (counters.containsKey(name)) {
            return counters.get_Item(name).getScope();
        } else {
            return this;
        }
    }
}
