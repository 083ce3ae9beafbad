/*
 * Holds a LineBreaker inside a TreeNodeLink that is built from the environment with a null second
 * argument, and returns it through a getter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.border;

public class BreakerLink extends TreeNodeLink
{
    private LineBreaker breaker;

    public BreakerLink(LayoutEnvironment environment, LineBreaker breaker) {
        super(environment, null);
        this.breaker = breaker;
    }

    public LineBreaker getBreaker() {
        return breaker;
    }
}
