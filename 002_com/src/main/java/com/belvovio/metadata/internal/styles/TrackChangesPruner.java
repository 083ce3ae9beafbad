/*
 * The constructor walks the tree under the context root once and records each trackable marker,
 * except "_GoBack", as a candidate in state 0. As the walk meets non-structural nodes, pending
 * candidates are stamped: those gathered before the first such node get 1, those followed by a
 * later one get 2, and the rest get 3 when the walk ends. Same-named state-2 candidates are then
 * dropped in pairs. applyRemovals must be called afterwards: it removes state 2 and 3 candidates,
 * then detaches state 1 ones, skipping names that occur more than once.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.StringSet;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import java.util.ArrayList;
import java.util.Iterator;

// Collects named marker nodes by position and removes them unless their names are duplicated
final class TrackChangesPruner {
    private ArrayList<Candidate> candidates = new ArrayList<>();
    /**
     * Stays true until the first non-structural node is seen, and the switch to 1 happens only
     * once.
     */
    private boolean atStart = true;
    private ElementRef context;

    TrackChangesPruner(ElementRef context) {
        this.context = context;
        collectNodes();
    }

    private void collectNodes() {
        if (!context.hasRoot()) {
            return;
        }

        FieldRange root = context.getRoot();

        AreaSeriesBuilder walker = new AreaSeriesBuilder(root);
        // markStart and markEnd run before collectNode, so a candidate is stamped only by
        // non-structural nodes that come after it.
        while (walker.tryAdvance(true, true)) {
        markStart(walker.current());
        markEnd(walker.current());
        collectNode(walker.current());
        }

        // Candidates still in state 0 have no non-structural node after them.
        setPendingState(3 /*boundary*/);
        removePairs();
    }

    final void applyRemovals() {
        StringSet<String> duplicates = findDuplicateNames();

        // Removal runs in forward order; detaching state-1 candidates below runs in reverse order.
        for (int i = 0; i < candidates.size(); i++) {
            Candidate ac = candidates.get(i);
            if (!duplicates.contains(ac.getName()) && (ac.getState() == 2 || ac.getState() == 3)) {
        context.getRemover().remove(ac.getNode());
            }
        }

        for (int i = candidates.size() - 1; i >= 0; i--) {
            Candidate ac = candidates.get(i);
            if (!duplicates.contains(ac.getName()) && ac.getState() == 1) {
        context.getDetacher().detach(ac.getNode());
            }
        }
    }

    private void collectNode(Node2 node) {
        if (!PropertyHelper.isTrackable(node)) {
            return;
        }

        // Casting assumes every trackable node is a Marker.
        if ("_GoBack".equals(((Marker)node).getName())) {
            return;
        }

        candidates.add(new Candidate(node));
    }

    private void markStart(Node2 node) {
        if (!atStart) {
            return;
        }

        if (PropertyHelper.isStructural(node.getNodeType())) {
            return;
        }

        atStart = false;
        setPendingState(1 /*start*/);
    }

    private void markEnd(Node2 node) {
        if (atStart) {
            return;
        }

        if (PropertyHelper.isStructural(node.getNodeType())) {
            return;
        }

        // Stamps every candidate still pending with 2; those already set to 1 keep their state.
        setPendingState(2 /*end*/);
    }

    private void setPendingState(int state) {
        Candidate ac;
        Iterator<Candidate> iterator = candidates.iterator();
        while (iterator.hasNext()) {
            ac = iterator.next();

        if (ac.getState() == 0 /*none*/) {
                ac.setState(state);
            }
        }
    }

    private void removePairs() {
        ArrayList<Candidate> openStarts = new ArrayList<Candidate>();

        // Scanning backwards removes pairs from the end. With three same-named state-2 candidates,
        // the last two cancel each other and the first stays.
        for (int i = candidates.size() - 1; i >= 0; i--) {
            Candidate ac = candidates.get(i);

        if (ac.getState() == 2 /*end*/) {
                Candidate found = findByName(ac.getName(), openStarts);
                if (found == null) {
                    CollectionUtil.addAndGetIndex(openStarts, ac);
                } else {
                    openStarts.remove(found);
                    // Both matched entries sit at or above index i, so removing them does not
                    // shift the positions still to be visited.
                    candidates.remove(found);
                    candidates.remove(ac);
                }
            }
        }
    }

    private StringSet<String> findDuplicateNames() {
        // Gathers markers of node types 9 and 10 across the whole root, not just the candidates.
        ArrayList<Node2> markers = NodeCollector.collect(context.getRoot(), 9, 10);
        StringSet<String> unique = new StringSet<String>();
        StringSet<String> duplicates = new StringSet<String>();

        Iterator<Node2> iterator = markers.iterator();
        while (iterator.hasNext()) {
            Node2 node = iterator.next();

        String name = ((Marker)node).getName();
            String key = StringUtils2.normalize(name);
            // A repeat removes the key, so occurrences alternate. For A, A, A the second puts A
            // into duplicates and the third adds it back to unique, yet A stays a duplicate.
            if (unique.contains(key)) {
                unique.removeKey(key);
                duplicates.add(name);
            } else {
                unique.add(key);
            }
        }

        return duplicates;
    }

    private static Candidate findByName(String name, Iterable<Candidate> candidates) {
        for (Candidate candidate : candidates) {
            if (StringUtils2.equalsNormalized(candidate.getName(), name)) {
                return candidate;
            }
        }

        return null;
    }

    static final class Candidate {
        private Node2 node;
        private String name;
        private int state;

        Candidate(Node2 node) {
            this.node = node;
            state = 0 /*none*/;
            name = ((Marker)node).getName();
        }

        final Node2 getNode() {
            return this.node;
        }

        final String getName() {
            return this.name;
        }

        final int getState() {
            return this.state;
        }

        final void setState(int state) {
            this.state = state;
        }
    }
}
