/*
 * Rebuilds a list of segments into a nested result in which each segment sits inside fresh clones
 * of its host and its container ancestors, so consecutive segments that share ancestors end up in
 * one shared clone. flatten hands each segment to processNode, which walks parents to find the
 * host and the non-host Scalable ancestors, then runs three steps in order: flush the pending
 * host, close open containers the segment does not share, and open the missing ones before adding
 * the segment. Two stacks of equal depth hold the open source ancestors and their clones. A closed
 * clone goes into the clone below it, or into the result when none is left. finish must run after
 * the last segment so that the pending host and every open clone reach the result.
 */
package com.belvovio.metadata.internal.bundled.vendor.library.internal.flattening;

import com.belvovio.metadata.internal.bundled.vendor.library.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.bundled.vendor.library.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.bundled.vendor.library.Collections.ScalingAwareElement;
import com.belvovio.metadata.internal.bundled.vendor.library.internal.boxes.OutputBox;
import com.belvovio.metadata.internal.bundled.vendor.library.internal.boxes.SpanLink;
import com.belvovio.metadata.internal.bundled.vendor.library.internal.enumeration.NodeEnumerator;
import com.belvovio.metadata.internal.bundled.vendor.library.internal.enumeration.NodeStream;
import com.belvovio.metadata.internal.bundled.vendor.library.internal.nodes.FixedHost;
import com.belvovio.metadata.internal.bundled.vendor.library.internal.nodes.Host;
import com.belvovio.metadata.internal.bundled.vendor.library.internal.nodes.RepeatedRuns;
import com.belvovio.metadata.internal.bundled.vendor.library.internal.nodes.Scalable;
import com.belvovio.metadata.internal.bundled.vendor.library.internal.nodes.Segment;
import com.belvovio.metadata.internal.bundled.vendor.library.internal.nodes.Span;
import com.belvovio.metadata.internal.bundled.vendor.library.internal.nodes.currentColor;
import com.belvovio.metadata.internal.bundled.vendor.library.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.bundled.vendor.library.ms.System.Disposable;

import java.util.Iterator;

/**
 * Regroups a list of segments, rebuilding copies of their hosts and
 * ancestor containers around them in the result.
 */
public class NodeFlattener {
    /**
     * May be null, in which case flatten skips the loop and returns whatever finish places in the
     * result.
     */
    private ItemList<Segment> sourceNodes;
    /**
     * Holds only top-level items; every other clone and node is reached by nesting.
     */
    private ItemList<Segment> resultNodes;
    /**
     * The value -1 means no segment has been attached yet, so needsFlush skips the level test for
     * the first segment.
     */
    private int lastLevel;
    /**
     * Host of the last attached segment; it is reset to null after a segment is dropped as
     * covered.
     */
    private Host previousHost;
    /**
     * Either a clone of the current host that gathers segments, or a FixedHost itself; it stays
     * open until a flush moves it into a container or the result.
     */
    private Host pendingHost;
    /**
     * Source ancestors in opening order; it always has the same depth as containerStack, because
     * both are pushed and popped together.
     */
    private ScalingAwareElement openAncestors;
    /**
     * Clones that match openAncestors entry by entry; the top is where new segments and flushed
     * hosts are placed.
     */
    private ScalingAwareElement containerStack;
    /**
     * Counts how many times each ancestor has been opened by pushAncestors; this count drives
     * classifyLevel.
     */
    private Dictionary2<Scalable, Integer> ancestorUsageCounts = new Dictionary2<>();

    public NodeFlattener(ItemList<Segment> sourceNodes) {
        this.sourceNodes = sourceNodes;
        this.resultNodes = new ItemList<>();
        this.lastLevel = -1;
        this.openAncestors = new ScalingAwareElement();
        this.containerStack = new ScalingAwareElement();
    }

    /**
     * State is not reset between calls, so a second call appends to the same result.
     */
    public final ItemList<Segment> flatten() {
        if (sourceNodes != null) {
            Iterator iterator = sourceNodes.itemIterator();
            try {
                while (iterator.hasNext()) {
                    processNode((Segment) iterator.next());
                }
            } finally {
                // The iterator is disposed even when processing a segment throws.
                if (TypeConverter.canCast(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // Runs even when sourceNodes is null.
        finish();
        return resultNodes;
    }

    private void processNode(Segment node) {
        // Ancestors are collected from the parent upward, but the host search starts at the
        // segment itself, so a Host segment is its own host.
        placeNode(collectAncestors(node), findHost(node), node);
    }

    private void placeNode(ItemList<Scalable> ancestors, Host host,
                           Segment node) {
        // An ordinary host is pending only as a clone, which never equals the source host. The
        // skip therefore applies only to a FixedHost that is already pending, and it drops later
        // segments of that host.
        if (pendingHost == null || host != pendingHost) {
            // Flushing comes before closing stale containers so that the pending host lands in the
            // clone that was current for the segments it holds.
            flushIfNeeded(host, node);
            updateStack(ancestors, host);
            attach(ancestors, host, node);
        }
    }

    private boolean needsFlush(Host host, Segment node) {
        // A change of host or a change of level ends the current pending host.
        if (previousHost != null && host != previousHost) {
            return true;
        }
        if (lastLevel != -1 && node.getLevel() != lastLevel) {
            return true;
        }
        return false;
    }

    private void flushPending() {
        flushHost(null);
    }

    private void flushHost(Host nextHost) {
        if (pendingHost != null) {
            // The offset is adjusted once, after all of the host's segments have been added.
            adjustOffset(pendingHost);
            if (containerStack.size() != 0) {
                ((Scalable) containerStack.peek()).add(pendingHost);
            } else {
                resultNodes.addItem(pendingHost);
            }
        }
        // Cleared in every case, so the next segment with a host starts a new clone.
        pendingHost = null;
    }

    private void flushIfNeeded(Host host, Segment node) {
        if (needsFlush(host, node)) {
            flushHost(host);
        }
    }

    private boolean shouldOpen(ItemList<Scalable> ancestors, Host host) {
        // If the segment has no container ancestor, any open container is stale. The method
        // returns true to request closing.
        if (ancestors == null || ancestors.size() == 0) {
            return openAncestors.size() != 0;
        }
        if (openAncestors.size() != 0) {
            Scalable newTop = ancestors.get_Item (0);
            Scalable currentTop = (Scalable) openAncestors.peek();
            // For example, with C and then B open and ancestors [A, B, C], where A's parent is B,
            // A differs from B but is a child of B. The method returns false and the stack is
            // kept, and pushAncestors then opens A.
            return (newTop != currentTop) && !isChildOf(newTop, currentTop);
        }
        return false;
    }

    private void closeAll() {
        closeStale(null, null);
    }

    /**
     * Closing walks the hint from innermost outward and pops open containers until the top is one
     * of the node's ancestors. Each popped clone goes into the clone beneath it, or into the
     * result once the stack is empty. An empty or null hint, or one with no open ancestor, closes
     * everything.
     */
    private void closeStale(ItemList<Scalable> ancestorsHint, Host hostHint) {
        if (ancestorsHint != null && ancestorsHint.size() != 0) {
            NodeStream nodeStream =
                new NodeEnumerator <Scalable> (ancestorsHint);
            while (nodeStream.moveNext()) {
                Scalable ancestor = (Scalable) nodeStream.getCurrent();
                // Ancestors that are not open are skipped, so the innermost one that is open
                // becomes the stopping point.
                if (!openAncestors.contains(ancestor)) continue;
                while (openAncestors.peek() != ancestor) {
                    openAncestors.pop();
                    Scalable popped = (Scalable) containerStack.pop();
                    if (containerStack.size() == 0) {
                        resultNodes.addItem (popped);
                    } else {
                        ((Scalable) containerStack.peek()).add (popped);
                    }
                }
                // Only the first open ancestor matters, because everything outside it is still
                // shared.
                return;
            }
        }
        // Reached when no open ancestor matches, or when the hint is null or empty.
        while (containerStack.size() != 0) {
            openAncestors.pop();
            Scalable ancestor = (Scalable) containerStack.pop();
            if (containerStack.size() == 0) {
                resultNodes.addItem (ancestor);
            } else {
                ((Scalable) containerStack.peek()).add (ancestor);
            }
        }
    }

    private void updateStack(ItemList<Scalable> ancestors, Host host) {
        if (shouldOpen(ancestors, host)) {
            closeStale(ancestors, host);
        }
    }

    private void finish() {
        // The pending host is flushed first so that it enters the innermost open clone before
        // closeAll moves the clones outward.
        flushPending();
        closeAll();
    }

    private void attach(ItemList<Scalable> ancestors, Host host,
                        Segment node) {
        // A segment that covers something already in the result is dropped. previousHost is reset
        // so the next segment is not flushed for a change of host, while lastLevel keeps its
        // earlier value.
        if (isCoveredByResult(node)) {
            if (pendingHost != null) {
                flushPending();
                previousHost = null;
                return;
            }
            previousHost = null;
            return;
        }
        // Missing ancestors are opened before adding, so the segment or its host clone lands in
        // the innermost clone.
        if (ancestors != null && ancestors.size() != 0) {
            pushAncestors(ancestors);
        }
        if (host != null) {
            addChild(host, node);
        } else {
            appendToCurrent(node);
        }
        lastLevel = node.getLevel();
        previousHost = host;
    }

    /**
     * Only top-level result items are checked, not nodes nested in clones or in the pending host.
     */
    private boolean isCoveredByResult(Segment node) {
        Iterator iterator = resultNodes.itemIterator();
        try {
            while (iterator.hasNext()) {
                Segment stored = (Segment) iterator.next();
                if (node.covers(stored)) {
                    return true;
                }
            }
            return false;
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void pushAncestors(ItemList<Scalable> ancestors) {
        ItemList <Scalable> pushed =
                    new  ItemList <Scalable> ();
        Iterator iterator = ancestors.itemIterator();
        try {
            while (iterator.hasNext()) {
                Scalable ancestor = (Scalable) iterator.next();
                // The open stack is a nested chain, so once one ancestor is open, every ancestor
                // outside it is open too.
                if (openAncestors.contains(ancestor)) {
                    break;
                }
                // Inserting at index 0 gives an outermost-first order. For ancestors [A, B, C]
                // with C open, pushed becomes [B, A], so B is opened before A.
                pushed.insertItem (0,
                        ancestor);
                // The count grows once per opening, including this one, before classifyLevel reads
                // it.
                if (ancestorUsageCounts.containsKey(ancestor)) {
                    ancestorUsageCounts.set_Item (ancestor, ancestorUsageCounts.get_Item(ancestor) + 1);
                } else {
                    ancestorUsageCounts.addItem (ancestor, 1);
                }
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        Iterator pushedIterator = pushed.itemIterator();
        try {
            while (pushedIterator.hasNext()) {
                Scalable ancestor = (Scalable) pushedIterator.next();
                openAncestors.push(ancestor);
                // Each clone is pushed in step with its source, which keeps the two stacks
                // aligned.
                containerStack.push(cloneAncestor(ancestor, classifyLevel(ancestor)));
            }
        } finally {
            if (TypeConverter.canCast(pushedIterator, Disposable.class)) {
                ((Disposable) pushedIterator).dispose();
            }
        }
    }

    // 3: only child, 0: one child used, 1: all children used, 2: some children used.
    private int classifyLevel(Scalable ancestor) {
        // Example: an ancestor with 4 children that is opened for the first time gets 0, on its
        // second or third opening gets 2, and on its fourth gets 1.
        if (ancestor.children.size() == 1) {
            return 3;
        }
        // Every ancestor reaching this line was counted in pushAncestors, so the key is present.
        int usage = ancestorUsageCounts.get_Item(ancestor);
        if (usage == 1) {
            return 0;
        }
        if (usage == ancestor.children.size()) {
            return 1;
        }
        return 2;
    }

    private void addChild(Host host, Segment node) {
        // A FixedHost is placed whole, with no clone, and the segment is not added to it.
        if (TypeConverter.isInstanceOf(host, FixedHost.class)) {
            pendingHost = host;
            return;
        }
        if (pendingHost == null) {
            // One clone is made per pending run; later segments of the same host append to it.
            pendingHost = cloneHost(host);
        }
        pendingHost.add(node);
    }

    private void appendToCurrent(Segment node) {
        // With no open container, the segment goes straight to the top level of the result.
        if (containerStack.size() == 0) {
            resultNodes.addItem(node);
        } else {
            ((Scalable) containerStack.peek()).add(node);
        }
    }

    private static Scalable cloneAncestor(Scalable node, int level) {
        // Span and RepeatedRuns copy extra state; any other ancestor becomes a plain Scalable.
        if (TypeConverter.isInstanceOf(node, Span.class)) {
            return cloneSpan((Span) node, level);
        }
        if (TypeConverter.isInstanceOf(node, RepeatedRuns.class)) {
            return cloneBreak((RepeatedRuns) node, level);
        }
        return cloneContainer(node, level);
    }

    private static Scalable cloneSpan(Span source, int level) {
        Span copy = new Span();
        if (source != null) {
            copyContainerState(copy, source, level);
            copySpanLinks(copy, source);
        }
        return copy;
    }

    private static void copySpanLinks(Span copy, Span source) {
        SpanLink srcLink = source.getLink();
        if (srcLink != null) {
            String[] names = srcLink.getNames();
            // Only the first name is carried over. The new link points at the copy, and the
            // source's link is then set to that new link.
            if (names.length > 0) {
                String name = names[0];
                SpanLink newLink = new SpanLink(name, copy);
                copy.setLink(newLink);
                srcLink.setLink(newLink);
            }
        }
    }

    private static Scalable cloneBreak(RepeatedRuns source,
            int level) {
        RepeatedRuns copy = new RepeatedRuns();
        if (source != null) {
            copyContainerState(copy, source, level);
            copyBreakFlags(copy, source);
        }
        return copy;
    }

    private static void copyBreakFlags(RepeatedRuns copy,
                                       RepeatedRuns source) {
        // RepeatedRuns copies also take the source's offset and spacing on top of the common
        // container state.
        copy.setOffset(source.getOffset());
        copy.setSpacing(source.getSpacing());
    }

    private static Scalable cloneContainer(Scalable source, int level) {
        Scalable copy = new Scalable();
        if (source != null) {
            copyContainerState(copy, source, level);
        }
        return copy;
    }

    private static void copyContainerState(Scalable copy,
            Scalable source, int level) {
        copy.setExtent(source.getExtent());
        // Level 3, and any value not listed, clears nothing. Level 2 clears all six properties
        // that levels 0 and 1 clear between them.
        switch (level) {
            case 0:
             {
                copy.setProperty(16,
                    null);
                copy.setProperty(20,
                    null);
                copy.setProperty(28,
                    null);
                break;
            }
            case 1:
             {
                copy.setProperty(15,
                    null);
                copy.setProperty(19,
                    null);
                copy.setProperty(27,
                    null);
                break;
            }
            case 2:
             {
                copy.setProperty(20,
                    null);
                copy.setProperty(19,
                    null);
                copy.setProperty(16,
                    null);
                copy.setProperty(15,
                    null);
                copy.setProperty(28,
                    null);
                copy.setProperty(27,
                    null);
                break;
            }
        }
        // Line width and flags are copied at every level.
        copy.setMaxLineWidth(source.getMaxLineWidth());
        copy.setFlags(source.getFlags());
    }

    private static Host cloneHost(Host source) {
        // Only settings are copied; segments are added afterwards through add.
        Host copy = new Host();
        if (source != null) {
            copy.setExtent(source.getExtent());
            copy.setMaxLineWidth(source.getMaxLineWidth());
            copy.setFlags(source.getFlags());
            copy.setGap(source.getGap());
            copy.setStep(source.getStep());
            copy.setMargin(source.getMargin());
            copy.setOffset(source.getOffset());
        }
        return copy;
    }

    private static void adjustOffset(Host host) {
        // For a FixedHost this adjusts the source host itself, since no clone was made for it.
        int activeCount = 0;
        Iterator iterator = host.getRuns().itemIterator();
        try {
            while (iterator.hasNext()) {
                Segment child = (Segment) iterator.next();
                if (TypeConverter.isInstanceOf(child, currentColor.class) 
 && ((currentColor) child).isActive()) {
                    activeCount++;
                }
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (activeCount > 0) {
            // Example: offset 10, step 4 and two active currentColor runs give 10 + 2 * 4 = 18.
            host.setOffset(host.getOffset() + activeCount * host.getStep());
        }
    }
    private static Host findHost(Segment node) {
        Host found = null;
        // Climbs through Segment parents; a parent that is not a Segment ends the search with
        // null.
        while (found == null) {
            if (TypeConverter.isInstanceOf(node, Host.class)) {
                found = (Host) node;
                // Setting found ends the loop at its condition.
                continue;
            }
            OutputBox parent = node.getParent();
            if (!TypeConverter.isInstanceOf(parent, Segment.class)) {
                break;
            }
            node = (Segment) parent;
        }
        return found;
    }

    private static ItemList <Scalable> collectAncestors(
                 Segment node) {
        ItemList <Scalable> ancestors =
                    new  ItemList <Scalable> ();
        // Starting from the parent means the segment itself is never listed.
        OutputBox current = node.getParent();
        while (current != null) {
            if (TypeConverter.isInstanceOf(current, Segment.class)) {
                if (TypeConverter.isInstanceOf(current, Scalable.class) 
 && !TypeConverter.isInstanceOf(current, Host.class)) {
                    // Ancestors are listed innermost first. Hosts are left out, since findHost
                    // handles them.
                    ancestors.addItem((Scalable) current);
                }
                current = ((Segment) current).getParent();
                continue;
            }
            // The walk stops at the first parent that is not a Segment.
            current = null;
        }
        return ancestors;
    }

    private static boolean isChildOf(Scalable child, Scalable candidate) {
        // Only a direct parent counts; a deeper descendant does not.
        return child.getParent() == candidate;
    }

}
