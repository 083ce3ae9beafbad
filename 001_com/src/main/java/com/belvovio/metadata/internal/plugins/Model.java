/*
 * Pairs an id, uid and display name with a FeatureSet; withFeature and merge forward to that set
 * and return this, so registrations chain.
 */
package com.belvovio.metadata.internal.plugins;

import com.belvovio.metadata.internal.c.a.i.internal.lA.K;

public class Model {
    public final String name;
    private final K uid;
    private final int id;
    private FeatureSet featureSet;

    /**
     * Delegates the identity fields to the private constructor, then creates the FeatureSet that
     * every other method reads.
     */
    public Model(final int id, final String uid, final String name, final int level) {
        this(id, uid, name);
        this.featureSet = new FeatureSet(level);
    }

    private Model(final int id, final String uid, final String name) {
        this.id = id;
        this.uid = new K(uid);
        this.name = name;
    }

    public final Model withFeature(final String method, final int level, final boolean required) {
        this.featureSet.addFeature(method, level, required);
        return this;
    }

    public final void addCondition(final Condition condition) {
        if (this.featureSet != null) {
            this.featureSet.addCondition(condition);
        }
    }

    /**
     * Only features of other that are missing here are added, so this model's own entries take
     * precedence.
     */
    public final Model merge(final Model other) {
        this.featureSet.merge(other.featureSet);
        return this;
    }

    public final FeatureSet getFeatureSet() {
        return this.featureSet;
    }
}
