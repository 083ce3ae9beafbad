/*
 * Matches input against a list of pattern steps, walking the steps from a higher index toward
 * index 0 while the input moves forward through next() or skip(). The constructor splits the steps
 * at ArrayIteratorFactory steps, and two stacks carry the step index and a run index from one
 * advance call to the next; reset restores the constructor's starting state.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.IntStack;

final class CombinatorMatcher extends BaseMatcher {
    private IntStack leftStack = new IntStack();
    private IntStack rightStack = new IntStack();
    /**
     * For each step, the step index advance moves to after that step matches, or -1; the last
     * entry points to itself.
     */
    private int[] skipTargets;
    private MatchStep[] steps;
    private int initialStep;

    CombinatorMatcher(PatternSource pattern, int flags) {
        super(pattern, flags);
        this.steps = pattern.getSteps();
        this.skipTargets = new int[this.steps.length];
        int skip;
        // Example with four steps where only steps[2] is an ArrayIteratorFactory: the table ends
        // as [-1, 3, -1, 3] and initialStep is 1.
        this.skipTargets[(skip = this.skipTargets.length - 1)] = skip;
        // Steps just before an ArrayIteratorFactory step point to the previous segment end; all others get -1.
        for (int i = this.skipTargets.length - 1; i > 0; i--) {
            if (this.steps[i] instanceof ArrayIteratorFactory) {
                this.skipTargets[i - 1] = skip;
                skip = i - 1;
            } else {
                this.skipTargets[i - 1] = -1;
            }
        }
        this.initialStep = skip;
        this.leftStack.push(skip);
        this.rightStack.push(0);
    }

    @Override
    final boolean advance(MatchInput input) {
        int stepIndex = this.leftStack.peek();
        int runIndex = this.rightStack.peek();
        this.rightStack.pop();
        // A match is tried only when the input is not at its end; the value popped from leftStack
        // is passed as the anchor offset that sibling steps count down toward runIndex.
        boolean matched = (!input.isEnd() && matchAt(input, stepIndex, this.leftStack.pop(), runIndex));
        int nextStep = stepIndex;
        if (matched) {
            nextStep = this.skipTargets[stepIndex];
        }
        this.leftStack.push(nextStep);
        if (nextStep != stepIndex) {
            runIndex = this.leftStack.pop();
        }
        this.rightStack.push(runIndex);
        // Success is reported only when the step that matched is the last one.
        return (matched && stepIndex == this.steps.length - 1);
    }

    @Override
    final void reset() {
        this.leftStack.pop();
        this.rightStack.pop();
        this.leftStack.clear();
        this.rightStack.clear();
        // Both stacks are seeded exactly as the constructor seeds them, so matching restarts from
        // initialStep with a run index of 0.
        this.leftStack.push(this.initialStep);
        this.rightStack.push(0);
    }

    private boolean matchAt(MatchInput input, int stepIndex, int anchorOffset, int anchor) {
        while (input != null) {
            if (!this.steps[stepIndex].getMatcher().matches(input, getContext()))
                return false;
            MatchStep step;
            // An ArrayIteratorFactory step ends the walk with success once its own matcher has
            // accepted the input.
            if ((step = this.steps[stepIndex]) instanceof ArrayIteratorFactory)
                return true;
            if (step instanceof DescendantCombinator) {
                MatchInput walker;
                for (walker = input.next(); walker != null; walker = walker.next()) {
                    if (matchAt(walker, stepIndex - 1, anchorOffset, anchor))
                        return true;
                }
                return false;
            }
            if (step instanceof ChildCombinator) {
                input = input.next();
                stepIndex--;
                continue;
            }
            if (step instanceof SiblingCombinator) {
                // Each sibling step uses up one unit of anchorOffset, and the match fails once it
                // reaches anchor.
                if (anchorOffset <= anchor)
                    return false;
                return matchAt(input.skip(), stepIndex - 1, anchorOffset - 1, anchor);
            }
            throw new IllegalStateException("Unknown combinator type.");
        }
        return false;
    }
}
