/*
 * Regroups a flat sequence of layout elements into a new tree. In that tree, each element's
 * enclosing non-run containers are replaced by per-fragment clones, and consecutive elements of
 * one text run are gathered into a cloned run. build passes every source element through
 * addElement, which finds the element's ancestor containers and enclosing run, closes the run or
 * containers that no longer apply, then opens missing containers and appends the element. Two
 * parallel stacks track the open originals and their clones. A closed clone is attached to the
 * clone below it or, at the bottom, to the result list. finish runs last so the final run and any
 * open clones reach the result.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout4;

import com.belvovio.metadata.internal.c.a.pd.internal.enumerators.ListEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.enumerators.ListCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.Group;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.NamedLink;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.LayoutProperty;
import com.belvovio.metadata.internal.render.pdf.drawing.BaseElement;
import com.belvovio.metadata.internal.render.pdf.drawing.BoundaryMarker;
import com.belvovio.metadata.internal.render.pdf.drawing.TabElement;
import com.belvovio.metadata.internal.render.pdf.drawing.TextRun;
import com.belvovio.metadata.internal.render.pdf.drawing.WrapperContainer;
import com.belvovio.metadata.internal.render.pdf.drawing.BranchContainer;
import com.belvovio.metadata.internal.render.pdf.drawing.LayoutContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.NodeStack;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

class InlineGroupBuilder {
    /**
     * Input in document order; may be null, in which case build yields only what finish flushes.
     */
    private GenericList<BaseElement> sourceElements;
    /**
     * Top-level output: closed outermost clones, cloned runs and leaves that had no open
     * container.
     */
    private GenericList<BaseElement> resultLines;
    /**
     * Level of the last appended element, or -1 before any, which disables the level comparison in
     * differsFromRun.
     */
    private int lastLevel;
    /**
     * Source run of the last appended element, or null after a covered element; compared by
     * identity to decide whether to close the current run.
     */
    private TextRun lastContainer;
    /**
     * Run being filled: a fresh clone of the source run, or the source BoundaryMarker itself.
     */
    private TextRun currentRun;
    /**
     * Original containers currently open, innermost on top; always the same depth as pendingNodes,
     * since both are pushed and popped together.
     */
    private NodeStack openNodes;
    /**
     * Clone of each container in openNodes, in the same positions; new children go to the clone on
     * top.
     */
    private NodeStack pendingNodes;
    /**
     * How many times each original container has been opened so far, read by placementOf to tell
     * first, inside and last fragments apart.
     */
    private Dictionary2<LayoutContainer, Integer> usageCounts = new Dictionary2<LayoutContainer, Integer>();

    public InlineGroupBuilder(GenericList<BaseElement> sourceElements) {
        this.sourceElements = sourceElements;
        this.resultLines = new GenericList<BaseElement>();
        this.lastLevel = -1;
        this.openNodes = new NodeStack();
        this.pendingNodes = new NodeStack();
    }

    public GenericList<BaseElement> build() {
        if (this.sourceElements != null) {
            for (BaseElement element : this.sourceElements) {
                this.addElement(element);
            }
        }
        this.finish();
        return this.resultLines;
    }

    private void addElement(BaseElement element) {
        GenericList<LayoutContainer> ancestors = collectAncestors(element);
        TextRun run = findRun(element);
        this.processElement(ancestors, run, element);
    }

    // Elements belonging to the run that is currently being filled are skipped.
    private void processElement(GenericList<LayoutContainer> containers, TextRun run, BaseElement element) {
        // Non-marker runs are stored as clones, so this identity test matches only when currentRun
        // was set directly to a BoundaryMarker.
        if (this.currentRun == null || run != this.currentRun) {
            // Order matters: the run is closed into the still-open clone on top before any
            // container is popped, so it lands inside the container it belongs to.
            this.closeRunIfChanged(run, element);
            this.switchContainers(containers, run);
            this.processBoundary(containers, run, element);
        }
    }

    /**
     * Returns true when the element belongs to a different source run than the last one, or sits
     * at a different level. With lastLevel 2 and an element at level 3, the run is closed even
     * when the source run is the same.
     */
    private boolean differsFromRun(TextRun run, BaseElement element) {
        if (this.lastContainer != null && run != this.lastContainer) {
            return true;
        }
        return this.lastLevel != -1 && element.getLevel() != this.lastLevel;
    }

    private void flushPending() {
        this.closeRun(null);
    }

    /**
     * Finalizes the run, widening its offset for leader tabs, and hands it to the innermost open
     * clone, or to the top-level result when no clone is open.
     */
    private void closeRun(TextRun run) {
        if (this.currentRun != null) {
            expandRunWidth(this.currentRun);
            if (this.pendingNodes.size() != 0) {
                ((LayoutContainer) this.pendingNodes.peek()).addChild(this.currentRun);
            } else {
                this.resultLines.addItem(this.currentRun);
            }
        }
        this.currentRun = null;
    }

    private void closeRunIfChanged(TextRun run, BaseElement element) {
        if (this.differsFromRun(run, element)) {
            this.closeRun(run);
        }
    }

    /**
     * With no ancestors, any open container must close. Otherwise a change is needed unless the
     * element's nearest ancestor is the open top itself or a direct child of it; deeper
     * descendants still trigger closing.
     */
    private boolean needsContainerChange(GenericList<LayoutContainer> containers, TextRun run) {
        if (containers == null || containers.size() == 0) {
            return this.openNodes.size() != 0;
        }
        if (this.openNodes.size() != 0) {
            LayoutContainer first = containers.get_Item(0);
            LayoutContainer top = (LayoutContainer) this.openNodes.peek();
            return first != top && !isChildOf(first, top);
        }
        return false;
    }

    private void closeContainers() {
        this.closeContainersTo(null, null);
    }

    private void closeContainersTo(GenericList<LayoutContainer> containers, TextRun run) {
        // No ancestors: unwind every open container, attaching each clone to the one beneath it
        // until the outermost goes to the result list.
        if (containers == null || containers.size() == 0) {
            while (this.pendingNodes.size() != 0) {
                this.openNodes.pop();
                LayoutContainer container = (LayoutContainer) this.pendingNodes.pop();
                if (this.pendingNodes.size() == 0) {
                    this.resultLines.addItem(container);
                    continue;
                }
                ((LayoutContainer) this.pendingNodes.peek()).addChild(container);
            }
            return;
        }
        // Pops from the top until the top original is one of the element's ancestors, so shared
        // outer containers stay open and keep receiving children.
        while (this.openNodes.size() != 0) {
            LayoutContainer top = (LayoutContainer) this.openNodes.peek();
            ListEnumerator enumerator = new ListCursor<LayoutContainer>(containers);
            while (enumerator.hasNext()) {
                LayoutContainer container = (LayoutContainer) enumerator.next();
                if (container == top) {
                    return;
                }
            }
            this.openNodes.pop();
            LayoutContainer pending = (LayoutContainer) this.pendingNodes.pop();
            if (this.pendingNodes.size() == 0) {
                this.resultLines.addItem(pending);
            } else {
                ((LayoutContainer) this.pendingNodes.peek()).addChild(pending);
            }
        }
    }

    private void switchContainers(GenericList<LayoutContainer> containers, TextRun run) {
        if (this.needsContainerChange(containers, run)) {
            // Must run before processBoundary opens containers, or enterContainers would see stale
            // entries as already open.
            this.closeContainersTo(containers, run);
        }
    }

    private void finish() {
        // The open run is closed first so it attaches to the innermost clone before the clones
        // themselves are unwound.
        this.flushPending();
        this.closeContainers();
    }

    private void processBoundary(GenericList<LayoutContainer> containers, TextRun run, BaseElement element) {
        // An element covered by something already in the top-level result is not appended. Instead
        // the pending run is closed and lastContainer reset, so the next element starts a fresh
        // run.
        if (!this.isCovered(element)) {
            if (containers != null && containers.size() != 0) {
                this.enterContainers(containers);
            }
            if (run != null) {
                this.attachRun(run, element);
            } else {
                this.addLeaf(element);
            }
            this.lastLevel = element.getLevel();
            this.lastContainer = run;
        } else if (this.currentRun != null) {
            this.flushPending();
            this.lastContainer = null;
        } else {
            this.lastContainer = null;
        }
    }

    /**
     * Scans only top-level result entries, not children nested inside clones.
     */
    private boolean isCovered(BaseElement element) {
        for (BaseElement result : this.resultLines) {
            if (element.covers(result)) {
                return true;
            }
        }
        return false;
    }

    // Opens clones of the containers not yet open, outermost first, counting how often each was entered.
    private void enterContainers(GenericList<LayoutContainer> containers) {
        // ancestors arrive innermost first; inserting each at index 0 leaves this list outermost
        // first, so outer clones are pushed before inner ones.
        GenericList<LayoutContainer> reversed = new GenericList<LayoutContainer>();
        for (LayoutContainer container : containers) {
            // Stops at the first ancestor already open, because everything outside it is open too.
            if (this.openNodes.contains(container)) break;
            reversed.insertItem(0, container);
            if (this.usageCounts.containsKey(container)) {
                // The count is raised before placementOf reads it, so the first opening sees 1.
                this.usageCounts.set_Item(container, this.usageCounts.get_Item(container) + 1);
                continue;
            }
            this.usageCounts.addItem(container, 1);
        }
        for (LayoutContainer container : reversed) {
            this.openNodes.push(container);
            LayoutContainer clone = cloneWithPlacement(container, this.placementOf(container));
            this.pendingNodes.push(clone);
        }
    }

    // 0 = first fragment, 1 = last fragment, 2 = inside fragment, 3 = single child.
    private int placementOf(LayoutContainer container) {
        if (container.children.size() == 1) {
            return 3;
        }
        int count = this.usageCounts.get_Item(container);
        if (count == 1) {
            return 0;
        }
        if (count == container.children.size()) {
            return 1;
        }
        return 2;
    }

    private void attachRun(TextRun run, BaseElement element) {
        if (run instanceof BoundaryMarker) {
            this.currentRun = run;
        } else {
            if (this.currentRun == null) {
                this.currentRun = cloneRun(run);
            }
            this.currentRun.addChild(element);
        }
    }

    private void addLeaf(BaseElement element) {
        if (this.pendingNodes.size() == 0) {
            this.resultLines.addItem(element);
        } else {
            ((LayoutContainer) this.pendingNodes.peek()).addChild(element);
        }
    }

    /**
     * Dispatches on the runtime subtype so the clone keeps the subtype and its extra state; any
     * other container becomes a plain LayoutContainer.
     */
    private static LayoutContainer cloneWithPlacement(LayoutContainer container, int placement) {
        if (container instanceof BranchContainer) {
            return cloneBranch((BranchContainer) container, placement);
        }
        if (container instanceof WrapperContainer) {
            return cloneWrapper((WrapperContainer) container, placement);
        }
        return cloneContainer(container, placement);
    }

    private static LayoutContainer cloneBranch(BranchContainer branch, int placement) {
        BranchContainer copy = new BranchContainer();
        if (branch != null) {
            copyContainerState(copy, branch, placement);
            relinkSiblings(copy, branch);
        }
        return copy;
    }

    /**
     * When the original has a link with at least one name, the copy gets a new link under the
     * first name. That link is registered as a peer of the original's, so the fragments stay
     * connected. Extra names are not carried over.
     */
    private static void relinkSiblings(BranchContainer copy, BranchContainer original) {
        NamedLink link = original.getLink();
        if (link != null) {
            String[] names = link.getNames();
            if (names.length > 0) {
                String name = names[0];
                NamedLink copyLink = new NamedLink(name, copy);
                copy.addLink(copyLink);
                link.addPeer(copyLink);
            }
        }
    }

    private static LayoutContainer cloneWrapper(WrapperContainer wrapper, int placement) {
        WrapperContainer copy = new WrapperContainer();
        if (wrapper != null) {
            copyContainerState(copy, wrapper, placement);
            copyWrapperState(copy, wrapper);
        }
        return copy;
    }

    private static void copyWrapperState(WrapperContainer copy, WrapperContainer original) {
        copy.setBounds(original.getBounds());
        copy.setExtra(original.getExtra());
    }

    private static LayoutContainer cloneContainer(LayoutContainer container, int placement) {
        LayoutContainer copy = new LayoutContainer();
        if (container != null) {
            copyContainerState(copy, container, placement);
        }
        return copy;
    }

    // Clears the edge properties that do not apply to a fragment at the given placement.
    private static void copyContainerState(LayoutContainer copy, LayoutContainer original, int placement) {
        copy.setSpacing(original.getSpacing());
        switch (placement) {
            case 0:
                copy.setProperty(LayoutProperty.END_MARGIN, null);
                copy.setProperty(LayoutProperty.END_PADDING, null);
                copy.setProperty(LayoutProperty.END_BORDER, null);
                break;
            case 1:
                copy.setProperty(LayoutProperty.START_MARGIN, null);
                copy.setProperty(LayoutProperty.START_PADDING, null);
                copy.setProperty(LayoutProperty.START_BORDER, null);
                break;
            case 2:
                copy.setProperty(LayoutProperty.END_PADDING, null);
                copy.setProperty(LayoutProperty.START_PADDING, null);
                copy.setProperty(LayoutProperty.END_MARGIN, null);
                copy.setProperty(LayoutProperty.START_MARGIN, null);
                copy.setProperty(LayoutProperty.END_BORDER, null);
                copy.setProperty(LayoutProperty.START_BORDER, null);
        }
        copy.setMargin(original.getMargin());
        copy.setPadding(original.getPadding());
    }

    /**
     * Copies styling only; the clone starts with no children and keeps its own default offset, and
     * elements are added to it one at a time by attachRun.
     */
    private static TextRun cloneRun(TextRun run) {
        TextRun copy = new TextRun();
        if (run != null) {
            copy.setStyle(run.getStyle());
            copy.setSize(run.getSize());
            copy.setColor(run.getColor());
            copy.setWeight(run.getWeight());
            copy.setWidth(run.getWidth());
            copy.setEffects(run.getEffects());
        }
        return copy;
    }

    // Advances the run's offset by its width once for every leader tab it contains.
    private static void expandRunWidth(TextRun run) {
        int count = 0;
        for (BaseElement element : run.getElements()) {
            if (!(element instanceof TabElement) || !((TabElement) element).isLeader()) continue;
            ++count;
        }
        if (count > 0) {
            run.setOffset(run.getOffset() + count * run.getWidth());
        }
    }

    /**
     * Checks the element itself first, then walks up the parents. Returns null when no TextRun is
     * reached before a parent that is not a BaseElement.
     */
    private static TextRun findRun(BaseElement element) {
        TextRun run = null;
        while (run == null) {
            if (element instanceof TextRun) {
                run = (TextRun)element;
                continue;
            }
            Group parent = element.getParent();
            if (!(parent instanceof BaseElement)) break;
            element = (BaseElement)parent;
        }
        return run;
    }

    /**
     * Starts at the parent, so the element itself is never included. Lists containers innermost
     * first, skips runs, and stops at the first parent that is not a BaseElement.
     */
    private static GenericList<LayoutContainer> collectAncestors(BaseElement element) {
        GenericList<LayoutContainer> ancestors = new GenericList<LayoutContainer>();
        Group parent = element.getParent();
        while (parent != null) {
            if (parent instanceof BaseElement) {
                if (parent instanceof LayoutContainer && !(parent instanceof TextRun)) {
                    ancestors.addItem((LayoutContainer) parent);
                }
                parent = parent.getParent();
                continue;
            }
            parent = null;
        }
        return ancestors;
    }

    private static boolean isChildOf(LayoutContainer child, LayoutContainer parent) {
        // Direct parent only; a grandchild returns false.
        return child.getParent() == parent;
    }

    /**
     * Names the placement codes 0 to 3 used by placementOf and copyContainerState, and registers
     * them with EnumUtils under these member names.
     */
    private static final class Placement extends EnumUtils {
        public static final int FIRST = 0;
        public static final int LAST = 1;
        public static final int INSIDE = 2;
        public static final int ANY = 3;

        static {
            EnumUtils.register(new EnumUtils.EnumEntry(Placement.class, Integer.class) {
                {
                    this.addMember("First", 0L);
                    this.addMember("Last", 1L);
                    this.addMember("Inside", 2L);
                    this.addMember("Any", 3L);
                }
            });
        }
    }
}
