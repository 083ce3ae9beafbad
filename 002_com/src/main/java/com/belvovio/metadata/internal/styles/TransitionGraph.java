/*
 * Answers lookup and navigation queries over a DataModel's points and transitions by scanning the
 * model's lists, and keeps no state beyond the model. Points are keyed by NodeKey and typed by
 * small integers. Transitions link a source key to a target key and carry an id and an index, and
 * several searches consider index 0 only. depth and the resolve methods chain these lookups to
 * climb toward the type-1 document point or to step across a transition.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;

final class TransitionGraph {
    private DataModel model;

    public TransitionGraph(DataModel model) {
        this.model = model;
    }

    /**
     * Returns the first type-1 point; the model must contain one, otherwise this throws.
     */
    public final DataPoint findDocumentPoint() {
        for (DataPoint point : model.getPoints()) {
            if (point.getType() == 1) {
                return point;
            }
        }

        throw new IllegalStateException("No document point in data model.");
    }

    /**
     * Collects the index-0 transitions leaving from and orders them with TransitionOrder, and
     * nextSibling relies on this order for positions. An unknown key gives an empty list.
     */
    public final ArrayList<DataTransition> transitionsFrom(NodeKey from) {
        ArrayList<DataTransition> output = new ArrayList<DataTransition>();
        for (DataTransition transition : model.getTransitions()) {
            if (transition.getFrom().equals(from) && transition.getIndex() == 0) {
                CollectionUtil.add(output, transition);
            }
        }

        Collections.sort(output, new TransitionOrder());
        return output;
    }

    /**
     * Matches on the transition's target, not its source: returns the first index-0 transition
     * arriving at to, or null.
     */
    public final DataTransition findTransitionFrom(NodeKey to) {
        for (DataTransition transition : model.getTransitions()) {
            if (transition.getTo().equals(to) && transition.getIndex() == 0) {
                return transition;
            }
        }

        return null;
    }

    /**
     * Returns the first point with an equal key, or null; findTransitionById likewise returns null
     * for an unknown id.
     */
    public final DataPoint findPoint(NodeKey key) {
        for (DataPoint point : model.getPoints()) {
            if (point.getKey().equals(key)) {
                return point;
            }
        }

        return null;
    }

    public final DataTransition findTransitionById(NodeKey id) {
        for (DataTransition transition : model.getTransitions()) {
            if (transition.getId().equals(id)) {
                return transition;
            }
        }

        return null;
    }

    /**
     * Counts transition hops up to the type-1 point. A type-2 point finds its incoming index-0
     * transition by its own key, types 3 and 5 use their stored transition id, and each step
     * recurses on that transition's source. For example, a type-2 point whose incoming transition
     * starts at the document point gives 0 + 1 = 1. Every step must find both a transition and a
     * point, and any other type throws.
     */
    public final int depth(DataPoint point) {
        if (point.getType() == 1) {
            return 0;
        }

        DataTransition transition;
        switch (point.getType()) {
            case 2:
                transition = findTransitionFrom(point.getKey());
                break;
            case 3:
            case 5:
                transition = findTransitionById(point.getTransitionId());
                break;
            default:
                throw new IllegalStateException("Unexpected point type.");
        }

        return depth(findPoint(transition.getFrom())) + 1;
    }

    /**
     * Returns the first type-4 point whose link references owner's key and whose referenced name
     * matches name by StringUtils2.matches. Points without a link are skipped, and null comes back
     * when none fits.
     */
    public final DataPoint findNamedPoint(NodeKey owner, String name) {
        for (DataPoint point : model.getPoints()) {
            if (point.getType() == 4 && point.getLink() != null &&
                    owner.equals(point.getLink().getRef().getKey()) &&
                    StringUtils2.matches(name, point.getLink().getRef().getName())) {
                return point;
            }
        }

        return null;
    }

    /**
     * Follows the point's link to the referenced key; returns null when the point has no link or
     * when no point has that key.
     */
    public final DataPoint findOwner(DataPoint point) {
        if (point.getLink() == null) {
            return null;
        }

        return findPoint(point.getLink().getRef().getKey());
    }

    /**
     * Checks a fixed table of allowed type pairs. Source 0 accepts any target, while 5 and codes
     * outside 0 to 9 accept none. Each other source accepts exactly one target, so (7, 3) is true
     * and (7, 2) is false.
     */
    public static boolean isValidTransition(int from, int to) {
        switch (from) {
            case 0:
                return true;
            case 1:
                return to == 0;
            case 2:
                return to == 1;
            case 3:
                return to == 2;
            case 4:
                return to == 2;
            case 5:
                return false;
            case 6:
                return to == 2;
            case 7:
                return to == 3;
            case 8:
                return to == 4;
            case 9:
                return to == 5;
            default:
                return false;
        }
    }

    /**
     * A type-3 point leads to its transition's source point and a type-5 point to its transition's
     * target; other types throw.
     */
    public final DataPoint resolveForward(DataPoint point) {
        switch (point.getType()) {
            case 3:
                return resolveSourceOf(point);
            case 5:
                return resolveTarget(point);
            default:
                throw new IllegalStateException("Unexpected transition type.");
        }
    }

    /**
     * A type-3 point leads to its transition's target, and a type-5 point to the target of the
     * sibling after its own transition; other types throw.
     */
    public final DataPoint resolveBackward(DataPoint point) {
        switch (point.getType()) {
            case 3:
                return resolveTargetOf(point);
            case 5:
                return resolveCyclicTarget(point);
            default:
                throw new IllegalStateException("Unexpected transition type.");
        }
    }

    private DataPoint resolveSourceOf(DataPoint point) {
        DataTransition transition = findTransitionById(point.getTransitionId());
        if (transition.getIndex() == 0) {
            return findPoint(transition.getFrom());
        }

        return findPoint(transition.getFrom());
    }

    private DataPoint resolveTargetOf(DataPoint point) {
        DataTransition transition = findTransitionById(point.getTransitionId());
        if (transition.getIndex() == 0) {
            return findPoint(transition.getTo());
        }

        return findPoint(transition.getTo());
    }

    private DataPoint resolveTarget(DataPoint point) {
        DataTransition transition = findTransitionById(point.getTransitionId());
        if (transition.getIndex() == 0) {
            return findPoint(transition.getTo());
        }

        return findPoint(transition.getTo());
    }

    /**
     * Steps to the sibling that follows this point's transition in sorted order among transitions
     * sharing its source, and returns that sibling's target point.
     */
    private DataPoint resolveCyclicTarget(DataPoint point) {
        DataTransition transition = findTransitionById(point.getTransitionId());
        if (transition.getIndex() == 0) {
            return findPoint(nextSibling(transition).getTo());
        }

        return findPoint(nextSibling(transition).getTo());
    }

    // Next transition from the same source; wraps around to the first one.
    private DataTransition nextSibling(DataTransition transition) {
        // With sorted siblings [A, B, C], B gives C and C wraps to A. A transition missing from
        // the list, such as one with a nonzero index, gives A. The list must be non-empty, or
        // get(0) throws.
        ArrayList<DataTransition> siblings = transitionsFrom(transition.getFrom());
        if (siblings.contains(transition)) {
            int position = siblings.indexOf(transition);
            if (position != siblings.size() - 1) {
                return siblings.get(position + 1);
            }

            return siblings.get(0);
        }

        return siblings.get(0);
    }
}
