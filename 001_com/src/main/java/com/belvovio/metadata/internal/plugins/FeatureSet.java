/*
 * Holds a level, a name-to-FeatureFlag map and an optional list of Condition objects that decide
 * whether the set applies to a Context. Sets are built by chaining addFeature and layered with
 * merge, which Model and the registry use; copy is merge applied to an empty set.
 */
package com.belvovio.metadata.internal.plugins;

import com.belvovio.metadata.internal.c.a.i.internal.lA.W;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.i;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeatureSet {
    private int level;
    private final HashMap<String, FeatureFlag> features = new HashMap<String, FeatureFlag>();
    /**
     * Stays null until addCondition or a merge with conditions creates it; matches treats null and
     * empty alike.
     */
    private i<Condition> conditions;

    public FeatureSet(final int level) {
        this.level = level;
    }

    private FeatureSet() {
    }

    public final FeatureSet addFeature(final String name, final int value, final boolean required) {
        this.features.put(name, new FeatureFlag(value, required));
        return this;
    }

    /**
     * Keys already present win, so an entry added before the merge keeps its own flag; other's
     * FeatureFlag instances are shared rather than copied, and its conditions are appended after
     * any already held.
     */
    public final FeatureSet merge(final FeatureSet other) {
        this.level = W.d(other.level, this.level);
        for (final Map.Entry<String, FeatureFlag> entry : other.features.entrySet()) {
            if (!this.features.containsKey(entry.getKey())) {
                this.features.put(entry.getKey(), entry.getValue());
            }
        }
        if (other.conditions != null) {
            if (this.conditions == null) {
                this.conditions = new i<Condition>();
            }
            this.conditions.addAll(other.conditions);
        }
        return this;
    }

    public final boolean tryGetFeature(final String name, final FeatureFlag[] flag) {
        flag[0] = this.features.get(name);
        return flag[0] != null;
    }

    /**
     * Flags that are not required always pass; a required one passes only when currentLevel is at
     * least the set's level, so level 2 with currentLevel 1 fails.
     */
    public final boolean isEnabled(final int currentLevel, final FeatureFlag flag) {
        return !flag.required || this.level <= currentLevel;
    }

    public final boolean matches(final Context context) {
        if (this.conditions == null || this.conditions.isEmpty() || context == null) {
            return true;
        }
        final Iterator iterator = this.conditions.hDW();
        while (iterator.hasNext()) {
            if (((Condition) iterator.next()).matches(context)) {
                return true;
            }
        }
        return false;
    }

    public final void addCondition(final Condition condition) {
        if (this.conditions == null) {
            this.conditions = new i<Condition>();
        }
        this.conditions.addItem(condition);
    }

    public final FeatureSet copy() {
        return new FeatureSet().merge(this);
    }
}
