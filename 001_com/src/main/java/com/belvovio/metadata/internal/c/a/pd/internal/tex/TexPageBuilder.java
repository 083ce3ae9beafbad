/*
 * Breaks a stream of vertical contributions into pages and splits vertical boxes. buildPage moves
 * nodes one at a time from the shared contribution list onto pageList. As it goes, it keeps
 * running height, stretch, shrink and depth totals in goals, reserves room for insertions in one
 * InsertionRecord per box, and scores each legal breakpoint by badness plus penalties. When a
 * break is forced or infinitely costly, fireOutput moves insertion material into its box
 * registers, packs the page up to the best break into box 255 and returns the rest to the front of
 * the contributions. It then either starts the output routine, which endOutput later closes before
 * resuming buildPage, or finishes output at once. splitBox uses the same findBestBreak scoring to
 * cut a box register in two, and newPageBuilder must run initialize before any other call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tex;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Implements page building in accordance with "line-breaking" algorithm expanded to vboxes with insertions
 */
class TexPageBuilder extends PageBuilderBase {
    /**
     * Shared output state: the marks, the output-active flag and the contribution list that
     * initialize aliases into contributions.
     */
    private OutputContext output;
    private TypesetEngine env;
    private VBoxSplitter splitter;
    /**
     * Receives box 255 after each page that is finished without an output routine; it may be null.
     */
    private PageEventListener listener;
    /**
     * One record per insertion box seen on the current page, kept in ascending order of the
     * unsigned box number; buildPage creates them, and fireOutput releases and clears them all.
     */
    private GenericList<InsertionRecord> insertions = new GenericList<InsertionRecord>();
    /**
     * Nodes accepted onto the current page, in order; while an output routine runs, it holds only
     * the insertions held over for the next page.
     */
    private GenericList<PageNode> pageList = new GenericList<PageNode>();
    private static final int MAX_PENALTY = 100000;
    /**
     * Replaced in initialize by the list owned by output, so buildPage consumes the nodes that
     * other code appends there; the list created here is dropped.
     */
    private GenericList<PageNode> contributions = new GenericList<PageNode>();
    /**
     * Accumulators for findBestBreak: slot 1 is the height so far, slots 2 to 5 hold the stretch
     * per glue order and slot 6 the shrink; each call makes a new instance.
     */
    private SplitState splitState;
    /**
     * Height plus carried depth of the material before the best break found by the last
     * findBestBreak call; buildPage reads it right after its own call, so no other split may run
     * in between.
     */
    private int splitBreakPos;
    private int pageMode;
    /**
     * Largest depth the page may end with, set in startPage; buildPage moves any greater depth
     * into the total height.
     */
    private int maxDepth;
    /**
     * Contribution at the cheapest page break seen so far; fireOutput outputs the page nodes that
     * come before it, and null means the whole page list.
     */
    private PageNode bestBreakNode;
    /**
     * Cost of bestBreakNode; startPage sets it to 1073741823, the cost the code treats as
     * infinite.
     */
    private int leastCost;
    /**
     * Goal height recorded together with the best break; box 255 is packed to this height, so
     * insertions that lower the goal later do not change it.
     */
    private int bestPageHeight;
    /**
     * Page totals by slot: 0 goal height, 1 total height, 2 to 5 stretch per glue order, 6 shrink,
     * 7 depth of the last box; startPage replaces it with a zeroed instance.
     */
    private PageGoals goals = new PageGoals();
    private GlueSpec lastGlue;
    private int pagePenalty;
    private int pageKern;
    /**
     * Penalties charged to the page by insertions: the float cost of each later insertion into a
     * box already split, the split penalty (minus 10000 for a break at the end), and one per
     * held-over insertion in fireOutput. At 10000 or more, every break becomes infinitely costly.
     */
    private int currentHeight;
    private int lastType;

    /**
     * Binds the collaborators and resets the page with a new empty page list; newPageBuilder calls
     * it right after construction, and every other method relies on these fields being set.
     */
    private void initialize(OutputContext output, TypesetEngine env, VBoxSplitter splitter, PageEventListener listener) {
        this.output = output;
        this.env = env;
        this.splitter = splitter;
        this.listener = listener;
        this.contributions = output.contributions;
        resetPage(true);
    }

    protected OutputContext getOutput() {
        return output;
    }

    protected TypesetEngine getEnv() {
        return env;
    }

    protected VBoxSplitter getSplitter() {
        return splitter;
    }

    boolean isPageEmpty() {
        return pageList.size() == 0;

    }

    /**
     * Total height of potential break
     */
    private int getSplitTotal() {
        // Reads the running total from splitState, so the value only has meaning during or right
        // after findBestBreak.
        return splitState.get((byte) 1);
    }

    private void setSplitTotal(int value) {
        splitState.set((byte) 1, value);
    }

    /**
     * Current page mode.
     * 0: no page yet
     * 1: only insertions contributed
     * 2: building page
     */
    int getPageMode() {
        return pageMode;
    }

    PageGoals getGoals() {
        return goals;
    }

    private int getGoalHeight() {
        return goals.get((byte) 0);
    }

    private void setGoalHeight(int value) {
        goals.set((byte) 0, value);
    }

    private int getTotalHeight() {
        return goals.get((byte) 1);
    }

    private void setTotalHeight(int value) {
        goals.set((byte) 1, value);
    }

    private int getTotalShrink() {
        return goals.get((byte) 6);
    }

    private void setTotalShrink(int value) {
        goals.set((byte) 6, value);
    }

    private int getPageDepth() {
        return goals.get((byte) 7);
    }

    private void setPageDepth(int value) {
        goals.set((byte) 7, value);
    }

    /**
     * Glue of the most recent contribution
     */
    GlueSpec getLastGlue() {
        return lastGlue;
    }

    /**
     * Penalty of the most recent contribution
     */
    int getPagePenalty() {
        return pagePenalty;
    }

    /**
     * Kern of the most recent contribution
     */
    int getPageKern() {
        return pageKern;
    }

    /**
     * Type of the most recent contribution plus one, or -1
     */
    int getBestPageHeight() {
        return lastType;
    }

    /**
     * Insertion penalties accumulated on the current page
     */
    int getCurrentHeight() {
        return currentHeight;
    }

    void setCurrentHeight(int value) {
        currentHeight = value;
    }

    /**
     * Writes the current page and the pending contributions to the engine log; a page that exists
     * while output is active is reported as held over.
     */
    void printState() {
        if (pageList.size() > 0) {
            env.getLog().printNewLine("### current page:");

            if (output.isOutputActive()) {
                env.getLog().print(" (held over for next output)");
            }

            env.getLog().showList(pageList);

            // Totals and insertions are printed only once a page has been started, either by a box
            // or by insertions alone.
            if (pageMode > 0) {
                env.getLog().printNewLine("total height ");
                printGoalGlue();
                env.getLog().printNewLine(" goal height ").printScaled(getGoalHeight());

                for (int i = 0; i < insertions.size(); i++) {
                    // Box numbers are stored as signed bytes and masked before use, so byte -56
                    // becomes register 200.
                    int n = insertions.get_Item(i).getBoxNumber() & 0xff;

                    // First we compute the total size, including
                    // multiplication
                    int multSig = 0;
                    int multPl = 0;

                    env.getLog().startLine().printEscape("insert").printInt(n).print(" adds ");

                    boolean[] tempRef_multSig = new boolean[]{multSig != 0};
                    int[] tempRef_multPl = new int[]{multPl};
                    // A count of 1000 leaves the record height unchanged; any other count runs the
                    // height through xOverN with 1000 and then multiplies it by the count.
                    int total = env.getCount(n) == 1000 ? insertions
                            .get_Item(i).getHeight()
                            : MathUtil.xOverN(
                            insertions.get_Item(i).getHeight(), 1000,
                            tempRef_multSig,
                            tempRef_multPl) * env.getCount(n);
                    multSig = tempRef_multSig[0] ? 1 : 0;
                    multPl = tempRef_multPl[0];

                    env.getLog().printScaled(total);

                    // Type 1 marks a record whose box had to be split; the log then counts the
                    // page's insertions into the same box, up to and including the insertion that
                    // was split.
                    if (insertions.get_Item(i).getType() == 1) {
                        int count = 0;
                        int j = -1;
                        // Walks pageList from the start and stops only on the split insertion, so
                        // that insertion must be on the page list.
                        do {
                            j++;

                            InsertionNode p = pageList.get_Item(j) instanceof InsertionNode ? (InsertionNode) pageList
                                    .get_Item(j)
                                    : null;
                            if (p != null
                                    && (p.getBoxNumber() & 0xff) == (insertions.get_Item(i)
                                    .getBoxNumber() & 0xff)) {
                                count++;
                            }
                        } while (!(pageList.get_Item(j) == insertions.get_Item(
                                i).getBrokenInsertion()));
                        env.getLog().print(", #").printInt(count)
                                .print(" might split");
                    }
                }
            }
        }

        if (contributions.size() > 0) {
            env.getLog().printNewLine("### recent contributions:").showList(contributions);
        }
    }

    /**
     * Removes forbidden items such as penalties and some glue nodes
     */
    protected void pruneNodes(GenericList<PageNode> nodes) {
        pruneNodesChecked(nodes, false);
    }

    /**
     * Strips discardable nodes from the front of a list. Glue, kern and penalty nodes are disposed
     * and removed, while insertions, marks and type 8 nodes are kept unless handleInsertion asks
     * to abort. At the first box, split-top-skip glue is put in front of it and the scan ends.
     */
    protected void pruneNodesChecked(GenericList<PageNode> nodes,
                                     boolean page_top) {
        int i = 0;
        while (i < nodes.size()) {
            switch (nodes.get_Item(i).getType()) {
                case 0:
                case 1:
                case 2: {
                    // insert a glue after the last box for vsize
                    VBoxNode b = (VBoxNode) nodes.get_Item(i);
                    GlueNode g = GlueNode.fromParameter(
                            env.getSplitTopSkip(),
                            GlueSubtype.SPLIT_TOP_SKIP);

                    // The glue is shortened by the box height and floored at zero: a skip of 10
                    // before a box of height 7 leaves 3, and before a box of height 12 it leaves
                    // 0.
                    g.spec.width =
                            g.spec.width > b.height ? g.spec.width
                                    - b.height : 0;
                    // The glue goes at index i, ahead of the box, and setting i to the size ends
                    // the loop, so nothing after the first box is touched.
                    nodes.add(i, g);
                    i = nodes.size(); // Break the loop
                    continue;
                }
                case 3:
                case 4:
                case 8:
                    if (handleInsertion(
                            nodes, i, page_top)) {
                        // Abort the pruning & build (container too small)
                        return;
                    }

                    i++;
                    continue;
                case 10:
                case 11:
                case 12:
                    // No increment here: removing the node shifts the next one into index i.
                    discardNode(nodes, i, page_top);
                    continue;
                default:
                    env.getLog().confusion("pruning");
                    continue;
            }
        }

    }

    protected void discardNode(GenericList<PageNode> nodes,
                               int index, boolean page_top) {
        nodes.get_Item(index).dispose();
        nodes.removeAt(index);
    }

    /**
     * Finds the best vertical break of the node list for the target height
     */
    protected int findBestBreak(GenericList<PageNode> nodes, int target,
                                int bestShortfall) {
        // Scores each legal breakpoint of nodes against the target height and returns the index of
        // the cheapest one, where nodes.size() means the break at the end of the list. Boxes add
        // their height plus the depth carried from the previous box. Glue and kern add their size
        // and clear the carried depth, and penalties only supply break costs. Glue is a break only
        // after a node whose precedesBreak is true, kern only when glue follows, and the end is a
        // forced break.
        int previousIndex = 0;
        // This local cost shadows the leastCost field, so the page-building state is left
        // untouched.
        int leastCost = 1073741823;
        splitState = new SplitState();
        // Depth of the last box, not yet in the total; it is added only when more material follows
        // it.
        int ht = 0;
        GlueSpec g;

        int r = 0;
        int b;
        int i = 0;
        int breaktype = 0;
        int bestIndex = -1;
        while (true) {
            // breaktype 0 scores the node as a break, 1 accumulates a glue or kern without scoring
            // it, and 2 means nothing more is done with the node.
            breaktype = 0;

            if (i >= nodes.size()) {
                // Forced break at the end of the list
                r = -10000;
            } else {
                switch (nodes.get_Item(i).getType()) {
                    case 0:
                    case 1:
                    case 2:
                        VBoxNode b1 = ((VBoxNode) nodes.get_Item(i));
                        setSplitTotal(getSplitTotal()
                                        + (ht
                                        + b1.height));
                        ht = ((VBoxNode) nodes
                                .get_Item(i)).depth;
                        breaktype = 2;
                        break;
                    case 3:
                    case 4:
                        breaktype = 2;
                        break;
                    case 8:
                        breaktype = 2;
                        break;
                    case 10:
                        // Glue is a break with no penalty only after a node whose precedesBreak is
                        // true; otherwise it is only accumulated.
                        if (nodes.get_Item(previousIndex).precedesBreak()) {
                            r = 0;
                        } else {
                            breaktype = 1;
                        }
                        break;
                    case 11:
                        // Kern is a break only when glue follows; at the end of the list the
                        // lookahead uses type 12, so a final kern is not a break.
                        if ((i + 1 == nodes.size() ? 12
                                : nodes.get_Item(i + 1).getType()) == 10) {
                            r = 0;
                        } else {
                            breaktype = 1;
                        }
                        break;
                    case 12:
                        r = ((PenaltyNode) nodes.get_Item(i)).penalty;
                        break;
                    default:
                        env.getLog().confusion("vertbreak");
                        break;
                }
            }
            // r is the penalty to be used in the badness calculation
            if (breaktype <= 0) {
                // A penalty of 10000 or more forbids the break, so the node is not scored.
                if (r < 10000) {
                    b = 0;
                    // Short of the target, any infinite stretch (slots 3 to 5) gives badness 0;
                    // otherwise the gap is measured against the finite stretch.
                    if (getSplitTotal() < target) {
                        b =
                                splitState.get((byte) 3) != 0
                                        || splitState.get((byte) 4) != 0
                                        || splitState.get((byte) 5) != 0 ? 0
                                        : MathUtil.badness(
                                        target - getSplitTotal(),
                                        splitState.get((byte) 2));

                    } else {
                        // Over the target, an excess larger than the available shrink is
                        // infinitely bad; otherwise the excess is measured against the shrink.
                        b =
                                getSplitTotal() - target > splitState
                                        .get((byte) 6) ? 1073741823
                                        : MathUtil.badness(
                                        getSplitTotal() - target,
                                        splitState.get((byte) 6));

                    }
                    // normal case
                    if (b < 1073741823) {
                        // Badness and penalty combine as follows: a forced break costs its
                        // penalty, badness below 10000 adds the penalty (badness 50 with penalty
                        // 100 costs 150), and anything worse costs 100000.
                        b =
                                r <= -10000 ? r
                                        : b < 10000 ? b + r
                                        : 100000;

                    }
                    // b is the cost of this breakpoint
                    if (b <= leastCost) {
                        bestIndex = i;
                        leastCost = b;
                        // The stored height includes the depth of the last box before the break,
                        // which is the size the caller reserves.
                        splitBreakPos =
                                getSplitTotal() + ht;
                    }
                    // Scanning stops at the first infinitely bad break or at the forced end, and
                    // the best break seen so far stands.
                    if (b == 1073741823
                            || r == -10000) {
                        break;
                    }

                }

                // After scoring, only glue and kern go on to be accumulated; a penalty contributes
                // no size.
                if (nodes.get_Item(i).getType() < 10
                        || nodes.get_Item(i).getType() > 11) {
                    breaktype = 2;
                }

            }

            if (breaktype < 2) {
                if (nodes.get_Item(i) instanceof KernNode) {
                    setSplitTotal(getSplitTotal()
                            + (ht
                            + ((KernNode) nodes
                            .get_Item(i)).width));

                } else {
                    // Glue adds its stretch to the slot for its order and its shrink to slot 6.
                    g = ((GlueNode) nodes.get_Item(i)).spec;
                    splitState.add(
                            (byte) (2 + g.stretch.order),
                            g.stretch.amount);
                    splitState.add((byte) 6,
                            g.shrink.amount);
                    // Shrink of a non-zero order is reported, and the node gets a copy of its spec
                    // with order 0, so later scans count it as finite shrink.
                    if (g.shrink.order != 0 && g.shrink.amount != 0) {
                        env.getLog().printError(
                                "Infinite glue shrinkage found in box being split");
                        env.getLog()
                                .help(
                                        "The box you are \\vsplitting contains some infinitely",
                                        true)
                                .helpLine(
                                        "shrinkable glue, e.g., `\\vss' or `\\vskip 0 minus 1fil'.")
                                .helpLine(
                                        "Such glue doesn't belong to there; but you can safely proceed,")
                                .helpLine(
                                        "since the offensive shrinkability has been made finite.");
                        env.getLog().error();
                        ((GlueNode) nodes.get_Item(i)).spec =
                                new GlueSpec(
                                        g.width,
                                        g.stretch.amount,
                                        g.stretch.order,
                                        g.shrink.amount, 0);

                    }
                    // The carried box depth is added together with the glue or kern, so it counts
                    // only when material follows it.
                    splitState
                            .add((byte) 1,
                                    ht
                                            + ((GlueNode) nodes.get_Item(i)).spec.width);

                }
                // The carried depth has been used up by the glue or kern, so the next box starts
                // with none.
                ht = 0;
            }

            // The third argument caps the carried depth, and the excess moves into the total:
            // depth 5 with a cap of 2 adds 3 to the total and carries 2.
            if (ht > bestShortfall) {
                setSplitTotal(getSplitTotal()
                        + (ht - bestShortfall));
                ht = bestShortfall;
            }
            previousIndex = i;
            i++;

        }

        // The first scored break always passes the <= test against the initial cost, and every
        // exit follows such a test, so the index returned lies between 0 and nodes.size().
        return bestIndex;
    }

    /**
     * Splits the box in register into a first part of about bestShortfall height, returned packed,
     * and a remainder stored back in the register; a missing box, or one whose type is not 1,
     * yields null.
     */
    SplitResult splitBox(int register, int bestShortfall) {
        VBoxNode vlist =
                env.getBox(register);

        // Split marks are cleared first so that they reflect only the marks of this split.
        clearSplitMarks();

        if (checkSplittable(vlist)) {
            return null;

        }
        // bestShortfall is the target height, and the split max depth limits the depth carried
        // between boxes.
        int bestBreak =
                findBestBreak(vlist.getNodes(), bestShortfall,
                        env.getSplitMaxDepth());

        // The remainder is copied from the full list before truncateBox shortens it, and it starts
        // at the break node itself.
        GenericList<PageNode> range = vlist.getNodes().getRange(bestBreak,
                vlist.getNodes().size() - bestBreak);

        truncateBox(vlist, bestBreak);
        // Pruning drops the glue, kern and penalties at the start of the remainder and puts
        // split-top-skip glue before its first box.
        pruneNodes(range);
        // An empty remainder leaves the register void.
        env.setBox(
                register,
                range.size() == 0 ? null : splitter.pack(range, 0, true));

        // The first part is packed to the target height, with its depth limited by the split max
        // depth.
        return splitter.packToDepth(vlist.getNodes(), bestShortfall,
                false,
                env.getSplitMaxDepth());

    }

    /**
     * There is nothing to clear when no first split mark exists; otherwise both split marks are
     * reset.
     */
    protected void clearSplitMarks() {
        if (output.getSplitFirstMark() == null) {
            return;
        }

        output.setSplitFirstMark(null);
        output.setSplitBotMark(null);
    }

    /**
     * Returns true when the box cannot be split: null gives true without a message, and any type
     * other than 1 gives true with an error.
     */
    protected boolean checkSplittable(VBoxNode vlist) {
        if (vlist == null) {
            return true;
        }

        if (vlist.getType() == 1) {
            return false;
        }
        env.getLog().printError("")
                .printEscape("vsplit").print(
                        " needs a ").printEscape(
                        "vbox");
        env
                .getLog()
                .help(
                        "The box you are trying to split is an \\hbox.",
                        true)
                .helpLine(
                        "I can't split such a box, so I'll leave it alone.");
        env.getLog().error();
        return true;
    }

    /**
     * Records the marks among the nodes before the break, then keeps only those nodes in the box.
     */
    protected void truncateBox(VBoxNode vlist, int bestBreak) {
        int j;
        // Record any mark nodes
        j = 0;
        while (j < bestBreak) {
            if (((PageNode) vlist.getNodes().get_Item(j)).getType()
                    == 4) {
                recordBoxMark(vlist, j);

            }
            j++;

        }

        vlist.setNodes(vlist.getNodes().getRange(0, bestBreak));

    }

    /**
     * The first mark of a split sets both split marks, and later ones move only the bottom mark,
     * so marks A, B, C give first A and bottom C.
     */
    protected void recordBoxMark(VBoxNode vlist, int index) {
        MarkNode m =
                (MarkNode) vlist.getNodes().get_Item(index);

        if (output.getSplitFirstMark() == null) {
            output.setSplitFirstMark(m.getMark());
            output.setSplitBotMark(output.getSplitFirstMark());

        } else {
            output.setSplitBotMark(m.getMark());

        }
    }

    /**
     * Prints the stretch of one glue order, skipping orders with no stretch.
     */
    private void appendStretch(byte order, String units) {
        if (goals.get(order) == 0) {
            return;
        }

        env.getLog().print(" plus ").printScaled(
                goals.get(order)).print(units);
    }

    /**
     * Logs the page totals as a glue value: the height, then each non-zero stretch with its
     * order's unit, then the shrink.
     */
    private void printGoalGlue() {
        env.getLog().printScaled(getTotalHeight());
        appendStretch((byte) 2, "");
        appendStretch((byte) 3, "fil");
        appendStretch((byte) 4, "fill");
        appendStretch((byte) 5, "filll");

        if (getTotalShrink() != 0) {
            env.getLog().print(" minus ").printScaled(
                    getTotalShrink());

        }
    }

    /**
     * Begins a page in startMode with fresh totals, the goal height and maximum depth taken from
     * the engine, and no best break cost yet.
     */
    private void startPage(int startMode) {
        pageMode = startMode;
        goals = new PageGoals();
        setGoalHeight(env.getVSize());
        maxDepth = env.getMaxDepth();
        setPageDepth(0);
        leastCost = 1073741823;
        if (env.isTracing() && env.getTracingPages() > 0) {
            env.beginDiagnostic();
            env.getLog().printNewLine("%% goal height=").printScaled(getGoalHeight())
                    .print(", max depth=").printScaled(maxDepth);
            env.endDiagnostic(false);
        }
    }

    /**
     * Clears the per-contribution state and the page mode. goals is not replaced here, only its
     * depth slot is zeroed; the totals are reset in startPage. With clearVBox false the page list
     * becomes null, and the caller must assign a new one before any use, as fireOutput does.
     */
    void resetPage(boolean clearVBox) {
        pageMode = 0;
        pageList = clearVBox
                ? new GenericList<PageNode>() : null;
        lastGlue = GlueSpec.ZERO;
        pagePenalty = 0;
        pageKern = 0;
        lastType = -1;
        setPageDepth(0);
        maxDepth = 0;
    }

    /**
     * Voids register n, logs the box it held and disposes it; every caller reaches it only with a
     * non-empty register.
     */
    private void discardBox(byte n) {
        VBoxNode b = env.getBox(n & 0xff);

        env.setBox(n & 0xff, (BoxRegister) null);
        env.getLog().error();
        env.beginDiagnostic();
        env.getLog().printNewLine("The following box has been deleted:");
        env.getLog().showBox(b);
        env.endDiagnostic(true);

        b.dispose();
    }

    /**
     * A register holding a box of type 0 cannot take insertions, so its contents are discarded
     * with an error and the insertion goes on into the now void register.
     */
    private void checkInsertTarget(byte inserted) {
        VBoxNode b = env.getBox(inserted & 0xff);
        if (b != null && b.getType() == 0) {
            env.getLog().printError("Insertions can only be added to a vbox");
            env.getLog().help(
                    "Tut tut: You're trying to \\insert into a",
                    true).helpLine(
                    "\\box register that now contains an \\hbox.").helpLine(
                    "Proceed, and I'll discard its present contents.");
            discardBox(inserted);
            return;
        }
    }

    /**
     * Moves contributions onto the current page until the list is empty or a page is output. Each
     * pass looks at the head node. Boxes and insertions update the totals, while glue, kern and
     * penalties become break candidates whose cost is compared with the best so far. A forced or
     * infinitely costly break calls fireOutput, which rebuilds the contribution list, and the loop
     * goes on with whatever it puts back.
     */
    void buildPage() {
        // Nothing happens while an output routine is active; endOutput calls this method again
        // after clearing the flag.
        if (contributions.size() == 0 || output.isOutputActive()) {
            return;

        }
        int b, bestSize, insert_height, bestBreak;
        int pi, breaktype, t;
        PageNode p;
        InsertionRecord r;
        GlueSpec q;
        int count;

        do {
            pi = 0;
            p = contributions.get_Item(0);
            pagePenalty = 0;
            pageKern = 0;
            // lastType and the last glue, kern and penalty describe the head contribution just
            // looked at, even if it is discarded later.
            lastType = p.getType() + 1;

            switch (p.getType()) {
                case 10:
                    lastGlue =
                            ((GlueNode) p).spec;
                    break;
                case 11:
                    lastGlue = GlueSpec.ZERO;
                    pageKern = ((KernNode) p).width;
                    break;
                case 12:
                    lastGlue = GlueSpec.ZERO;
                    pagePenalty =
                            ((PenaltyNode) p).penalty;
                    break;
                default:
                    lastGlue = GlueSpec.ZERO;

                    break;
            }
            // breaktype decides what happens to p after the switch: 5 scores it as a break and
            // then handles it as below, 4 leaves it in place, 3 adds its glue or kern size and
            // moves it to the page, 2 moves it, 1 discards it, and 0 leaves it because output
            // rebuilt the list.
            breaktype = 5;
            // A do-while(false) so that cases can leave early with break check_height.
            check_height: do {
                switch (p.getType()) {
                    case 0:
                    case 1:
                    case 2: {
                        VBoxNode b1 = ((VBoxNode) p);

                        // A box with no owner on a page not yet in mode 2 starts the page: mode 0
                        // starts a fresh page, while mode 1 keeps the goals already reduced by
                        // insertions.
                        if (pageMode < 2
                                && ((VBoxNode) p).getOwner() == null) {
                            if (pageMode == 0) {
                                startPage(2);
                            } else {
                                pageMode = 2;
                            }

                            // Insert the top skip glue ahead of the first box,
                            // reduced by the box height
                            GlueNode g = GlueNode.fromParameter(
                                    env.getTopSkip(),
                                    GlueSubtype.TOP_SKIP);

                            // Top skip is reduced by the box height and floored at zero: a skip of
                            // 10 before a box of height 8 gives 2.
                            g.spec.width =
                                    g.spec.width > b1.height ? g.spec.width
                                            - b1.height : 0;
                            contributions.insertItem(0, g);
                            // The glue goes ahead of the box, and breaktype 4 leaves the box at
                            // the head. The next pass adds the glue, which is not a break because
                            // the page list is still empty, and then handles the box again.
                            breaktype = 4;
                            break check_height;
                        }
                        // The previous depth plus this height go into the total, and the box's own
                        // depth is held until more material follows.
                        setTotalHeight(getTotalHeight()
                                        + (getPageDepth() + b1.height));
                        setPageDepth(b1.depth);
                        breaktype = 2;
                        break;
                    }
                    case 3: {
                        // Insertions alone start a page in mode 1, which reserves room but still
                        // discards glue, kern and penalties.
                        if (pageMode == 0) {
                            startPage(1);
                        }

                        InsertionNode ins = (InsertionNode) p;
                        byte n = ins.getBoxNumber();

                        // Find the current insertion record, if any
                        int k = -1;
                        // Finds the last record whose box number is not above n, which keeps the
                        // records sorted: with records for 100 and 200, n = 150 gives k = 0 and a
                        // new record at index 1.
                        while ((k + 1) < insertions.size()
                                && (n & 0xff) >= (insertions
                                .get_Item(k + 1).getBoxNumber() & 0xff)) {
                            k++;
                        }
                        count = env.getCount(n & 0xff);
                        b = env.getDimen(n & 0xff);

                        // Allocate the new insertion record
                        if (k == -1
                                || (insertions.get_Item(k).getBoxNumber() & 0xff) != (n & 0xff)) {
                            r = new InsertionRecord();
                            insertions.insertItem(k + 1, r);
                            k++;
                            r.setBoxNumber(n);
                            r.setType(0);

                            // Check register type
                            checkInsertTarget(n);

                            // Get initial height
                            VBoxNode box = env.getBox(n & 0xff);

                            r.setHeight(box == null ? 0
                                    : box.height
                                    + box.depth);

                            // Get multiplied height so far & subtract from page
                            // goals
                            int multSig = 0;
                            int multPl = 0;
                            boolean[] tempRef_multSig = new boolean[]{multSig != 0};
                            int[] tempRef_multPl = new int[]{multPl};
                            // A count of 1000 leaves heights unchanged; other counts go through
                            // xOverN and a multiplication by the count.
                            int total = count == 1000 ? r.getHeight()
                                    : MathUtil.xOverN(
                                    r.getHeight(), 1000,
                                    tempRef_multSig,
                                    tempRef_multPl)
                                    * count;
                            multSig = tempRef_multSig[0] ? 1 : 0;
                            multPl = tempRef_multPl[0];


                            q = env.getSkip(n & 0xff);

                            setGoalHeight(getGoalHeight()
                                    - (total + q.width));
                            goals.add(
                                    (byte) (2 + q.stretch.order),
                                    q.stretch.amount);
                            setTotalShrink(getTotalShrink()
                                    + q.shrink.amount);

                            // Infinite shrink in the skip is reported, and its amount has already
                            // been added to the finite shrink total.
                            if (q.shrink.order != 0 && q.shrink.amount != 0) {
                                env.getLog().printError(
                                        "Infinite glue shrinkage inserted from ")
                                        .printEscape("skip").printInt(n & 0xff);
                                env.getLog()
                                        .help(
                                                "The correction glue for page breaking with insertions",
                                                true).helpLine(
                                                "must have finite shrinkability. But you may proceed,")
                                        .helpLine(
                                                "since the offensive shrinkability has been made finite.");
                                env.getLog().error();
                            }
                        }

                        // Once a box has been split on this page, each later insertion into it
                        // only adds its float cost to the insertion penalties and then moves to
                        // the page.
                        if (k == -1
                                || insertions.get_Item(k).getType() == 1) {
                            // Add the float cost to the insertion penalties
                            currentHeight += ins.getFloatCost();

                            breaktype = 2;
                            break check_height;
                        }

                        // Add node to insertion record
                        insertions.get_Item(k).setLastInsertion(ins);

                        // Room left on the page
                        t =
                                getGoalHeight()
                                        - getTotalHeight()
                                        - getPageDepth()
                                        + getTotalShrink();

                        int multSig = 0;
                        int multPl = 0;
                        boolean[] tempRef_multSig = new boolean[]{multSig != 0};
                        int[] tempRef_multPl = new int[]{multPl};

                        // t is the room left if all shrink is used, and insert_height is the page
                        // space the insertion takes once scaled by the count.
                        insert_height =
                                count == 1000 ? ins.getHeight()
                                        : MathUtil.xOverN(
                                        ins.getHeight(),
                                        1000, tempRef_multSig,
                                        tempRef_multPl)
                                        * count;
                        multSig = tempRef_multSig[0] ? 1
                                : 0;
                        multPl = tempRef_multPl[0];

                        // The insertion is split when its scaled height is positive and exceeds
                        // the room, or when the box would outgrow its dimen limit b; with room 20
                        // and a scaled height of 30, it is split.
                        if (insert_height > 0 && insert_height > t
                                || ins.getHeight() + insertions.get_Item(k).getHeight() > b) {
                            // Compute the optimum insertion split size, set "bestSize"
                            bestSize =
                                    count <= 0 ? 1073741823
                                            : getGoalHeight()
                                            - getTotalHeight()
                                            - getPageDepth();
                            // bestSize starts as the room left without shrink, or 1073741823 when
                            // count is not positive. A positive count other than 1000 converts it
                            // back into the insertion's own units by undoing the count scaling.
                            if (count > 0) {
                                bestSize =
                                        count != 1000 ? MathUtil
                                                .xOverN(
                                                        bestSize,
                                                        count,
                                                        tempRef_multSig,
                                                        tempRef_multPl)
                                                * 1000 : bestSize;
                                multSig = tempRef_multSig[0] ? 1
                                        : 0;
                                multPl = tempRef_multPl[0];

                            }
                            // The part kept must also fit under the dimen limit: with b = 50 and
                            // 40 already in the box, bestSize is at most 10.
                            if (bestSize > b
                                    - insertions.get_Item(k).getHeight()) {
                                bestSize =
                                        b
                                                - insertions.get_Item(k)
                                                .getHeight();

                            }
                            // The insertion's own split max depth limits the depth carried during
                            // the search.
                            bestBreak =
                                    findBestBreak(ins.getNodes(), bestSize,
                                            ins.getSplitMaxDepth());

                            // Record the break in the insertion record
                            PageNode breakNode =
                                    bestBreak == -1 || bestBreak >= ins.getNodes().size() ? null
                                            : (PageNode) ins.getNodes().get_Item(bestBreak);
                            // breakNode is null when the best break is the end of the insertion;
                            // the record height grows by the unscaled size of the part kept.
                            insertions
                                    .get_Item(k)
                                    .setHeight(
                                            insertions.get_Item(k).getHeight() + splitBreakPos);

                            if (env.isTracing()
                                    && env.getTracingPages() > 0) {
                                env.beginDiagnostic();
                                env.getLog().printNewLine("% split").printInt(n & 0xff)
                                        .print(" to ").printScaled(
                                        bestSize).printChar(',').printScaled(
                                        splitBreakPos)
                                        .print(" p=");
                                if (breakNode == null) {
                                    env.getLog().printInt(-10000);
                                } else if (breakNode instanceof PenaltyNode) {
                                    env.getLog().printInt(
                                            ((PenaltyNode) breakNode).penalty);
                                } else {
                                    env.getLog().printChar('0');
                                }
                                env.endDiagnostic(false);

                            }
                            // Scale the split height by the insertion's count
                            if (count != 1000) {
                                tempRef_multSig = new boolean[]{
                                        multSig != 0};
                                tempRef_multPl = new int[]{multPl};
                                splitBreakPos =
                                        MathUtil
                                                .xOverN(
                                                        splitBreakPos,
                                                        1000,
                                                        tempRef_multSig,
                                                        tempRef_multPl)
                                                * count;
                                multSig = tempRef_multSig[0] ? 1
                                        : 0;
                                multPl = tempRef_multPl[0];

                            }
                            setGoalHeight(getGoalHeight()
                                    - splitBreakPos);
                            // From here on the record is type 1 and remembers where, and in which
                            // insertion, the split falls, for fireOutput.
                            insertions.get_Item(k).setType(1);
                            insertions.get_Item(k).setBrokenNode(breakNode);
                            insertions.get_Item(k).setBrokenInsertion(ins);
                            // A break at the end of the insertion counts as -10000 and a penalty
                            // break as its penalty; other breaks add nothing.
                            if (breakNode == null) {
                                currentHeight -= 10000;
                            } else if (breakNode instanceof PenaltyNode) {
                                currentHeight += ((PenaltyNode) breakNode).penalty;
                            }

                        } else {
                            // The whole insertion fits: the goal loses its scaled height and the
                            // record gains its unscaled height.
                            setGoalHeight(getGoalHeight()
                                    - insert_height);
                            insertions.get_Item(k).setHeight(
                                    insertions.get_Item(k).getHeight() + ins.getHeight());
                        }
                        breaktype = 2;
                        break;
                    }
                    case 4:
                        breaktype = 2;
                        break;
                    case 8:
                        breaktype = 2;
                        break;
                    case 10:
                        // Before a page is started, glue, kern and penalties are discarded.
                        if (pageMode < 2) {
                            breaktype = 1;
                            break;
                        }

                        // Glue is a break only after a node whose precedesBreak is true; otherwise
                        // it just adds to the totals.
                        if (pageList.size() == 0 || !pageList
                                .get_Item(pageList.size() - 1).precedesBreak()) {
                            breaktype = 3;
                            break;
                        }
                        pi = 0;
                        break;
                    case 11:
                        if (pageMode < 2) {
                            breaktype = 1;
                            break;
                        }

                        // A kern with nothing after it stays on the contribution list until the
                        // next node shows whether glue follows.
                        if (contributions.size() == 1) {
                            return;
                        }

                        // A kern followed by glue is a break with no penalty; any other kern only
                        // adds to the totals.
                        if (contributions.get_Item(1) instanceof
                                GlueNode) {
                            pi = 0;
                            break;
                        }
                        breaktype = 3;
                        break;
                    case 12:
                        if (pageMode < 2) {
                            breaktype = 1;
                            break;
                        }
                        pi = ((PenaltyNode) p).penalty;
                        break;
                    default:
                        env.getLog().confusion("page");
                        break;
                }
            } while (false);
            check_cost: {
                // Scoring needs breaktype 5 and a penalty below 10000.
                if (breaktype >= 5) {
                    if (pi < 10000) {
                        int g2 = 0;
                        int multSig = 0;
                        int multPl = 0;
                        // Short of the goal, infinite stretch gives badness 0; otherwise the gap
                        // is measured against the finite stretch. Over the goal, an excess larger
                        // than the shrink is infinitely bad.
                        if (getTotalHeight() < getGoalHeight()) {
                            g2 =
                                    goals.get((byte) 3) != 0
                                            || goals.get((byte) 4) != 0
                                            || goals.get((byte) 5) != 0 ? 0
                                            : MathUtil.badness(
                                            getGoalHeight()
                                                    - getTotalHeight(),
                                            goals.get((byte) 2));

                        } else {
                            g2 =
                                    getTotalHeight() - getGoalHeight() > getTotalShrink() ? 1073741823
                                            : MathUtil.badness(
                                            getTotalHeight()
                                                    - getGoalHeight(),
                                            getTotalShrink());

                        }
                        // g2 is the badness of this page, cost its cost
                        int cost =
                                g2 >= 1073741823 ? g2
                                        : pi <= -10000 ? pi
                                        : g2 < 10000 ? g2
                                        + pi
                                        + currentHeight
                                        : 100000;
                        // The cost adds badness, penalty and insertion penalties, so badness 100,
                        // penalty 50 and insertion penalties 20 cost 170. A forced penalty costs
                        // itself, and badness of 10000 or more costs 100000. Insertion penalties
                        // of 10000 or more make any break infinitely costly.
                        if (currentHeight >= 10000) {
                            cost = 1073741823;
                        }
                        if (env.isTracing()
                                && env.getTracingPages() > 0) {
                            logBreakCost(g2, cost, pi);

                        }
                        // Equal cost favours the later break. Each record's last insertion so far
                        // becomes its best one, marking which insertions belong to this page.
                        if (cost <= leastCost) {
                            bestBreakNode = p;
                            bestPageHeight = getGoalHeight();
                            leastCost = cost;
                            // Remember the last insertion of each record as the best one
                            for (Object item :
                                    insertions) {
                                InsertionRecord r2 = (InsertionRecord) item;
                                r2.setBestInsertion((InsertionNode) r2.getLastInsertion());
                            }
                        }
                        // An infinitely costly or forced break ends the page at the best break
                        // recorded so far, which may be p itself.
                        if (cost == 1073741823 || pi <= -10000) {
                            fireOutput(p);

                            // If an output routine started, building pauses until endOutput;
                            // otherwise the loop restarts from the new head of contributions.
                            if (output.isOutputActive()) {
                                return;
                            }
                            // breaktype 0 leaves p where it is, still in the contribution list
                            // behind anything fireOutput put back.
                            breaktype = 0;
                            break check_cost;
                        }
                    }

                    // A scored penalty only moves to the page, while scored glue and kern keep
                    // breaktype 5 and add their size below.
                    if (p.getType() < 10
                            || p.getType() > 11) {
                        breaktype = 2;

                    }
                }
            }
            // breaktype 4 means top skip glue was just inserted ahead of p, so nothing is moved in
            // this pass.
            if (breaktype != 4) {
                // Glue and kern add the pending depth plus their width to the total, and no depth
                // is carried past them.
                if (breaktype >= 3) {
                    if (p instanceof KernNode) {
                        setTotalHeight(getTotalHeight()
                                        + (getPageDepth() + ((KernNode) p).width));
                    } else {
                        q = ((GlueNode) p).spec;
                        goals.add((byte) (2 + q.stretch.order),
                                q.stretch.amount);
                        setTotalShrink(getTotalShrink()
                                + q.shrink.amount);

                        // Infinite shrink is reported, and the glue gets a finite copy of its
                        // spec, with the old spec released before the swap.
                        if (q.shrink.order != 0 && q.shrink.amount != 0) {
                            env.getLog().printError(
                                    "Infinite glue shrinkage found on current page");
                            env.getLog()
                                    .help(
                                            "The page about to be output contains some infinitely",
                                            true)
                                    .helpLine(
                                            "shrinkable glue, e.g., `\\vss' or `\\vskip 0pt minus 1fil'.")
                                    .helpLine(
                                            "Such glue doesn't belong there; but you can safely proceed,")
                                    .helpLine(
                                            "since the offensive shrinkability has been made finite.");
                            env.getLog().error();

                            GlueSpec finite = new GlueSpec(
                                    q.width,
                                    q.stretch.amount,
                                    q.stretch.order,
                                    q.shrink.amount, 0);
                            q.release();
                            q = finite;
                            ((GlueNode) p).spec = q;
                        }
                        setTotalHeight(getTotalHeight()
                                        + (getPageDepth() + q.width));

                    }
                    setPageDepth(0);
                }
                // Depth beyond maxDepth moves into the total height: depth 6 with a maximum depth
                // of 4 adds 2 and leaves 4.
                if (breaktype >= 2) {
                    if (getPageDepth() > maxDepth) {
                        setTotalHeight(getTotalHeight()
                                        + (getPageDepth() - maxDepth));

                        setPageDepth(maxDepth);

                    }

                    pageList.addItem(p);
                    contributions.removeAt(0);
                    // Resetting breaktype keeps the discard step below from also removing the node
                    // that was just moved.
                    breaktype = 0;
                }

                // Discarded nodes are removed from the contributions and disposed.
                if (breaktype >= 1) {
                    contributions.removeAt(0);
                    releaseNode(p);

                }
            }
        } while (contributions.size() > 0);

    }

    /**
     * Disposal hook for discarded contributions, open to overriding.
     */
    protected void releaseNode(PageNode p) {
        p.dispose();
    }

    /**
     * Logs one scored break: page glue, goal, badness, penalty and cost, with * for infinite
     * values. A # marks a cost that will become the new best, since leastCost is updated only
     * after this call.
     */
    private void logBreakCost(int g2, int b, int pi) {
        env.beginDiagnostic();
        env.getLog().startLineWith('%').print(" t=");
        printGoalGlue();
        env.getLog().print(" g=").printScaled(getGoalHeight()).print(
                " b=");

        if (g2 == 1073741823) {
            env.getLog().printChar('*');
        } else {
            env.getLog().printInt(g2);
        }

        env.getLog().print(" p=").printInt(pi).print(" c=");
        if (b == 1073741823) {
            env.getLog().printChar('*');
        } else {
            env.getLog().printInt(b);
        }

        if (b <= leastCost) {
            env.getLog().printChar('#');

        }
        env.endDiagnostic(false);
    }

    /**
     * Outputs the page up to bestBreakNode. It sets the output penalty, moves insertion material
     * into its box registers and packs the page into box 255. The material after the break goes
     * back to the front of the contributions, and then the output routine runs or output finishes
     * directly. p is the contribution that triggered output; it is not on the page list.
     */
    private void fireOutput(PageNode p) {
        // A penalty at the best break becomes the output penalty and is then set to 10000, a value
        // buildPage never scores as a break; any other break gives an output penalty of 10000.
        PenaltyNode penalty = ValueConverter.tryCast(bestBreakNode, PenaltyNode.class);
        env.setIntParameter(PageParam.OUTPUT_PENALTY,
                penalty != null ? penalty.penalty : 10000, true);
        if (penalty != null) {
            penalty.penalty = 10000;
        }

        // The bottom mark of the previous page becomes the top mark before the marks of this page
        // are noted.
        clearMarks();
        // When the trigger is itself the best break, it is not on the page list, so a null best
        // break makes the walk below take the whole page.
        if (p == bestBreakNode) {
            bestBreakNode = null;
        }

        // Box 255 must be void before the page is packed into it; leftover contents are discarded
        // with an error.
        if (env.getBox(255) != null) {
            env.getLog().printError("")
                    .printEscape("box").print("255 is not void");
            env
                    .getLog()
                    .help(
                            "You shouldn't use \\box255 except in \\output routines.",
                            true)
                    .helpLine(
                            "Proceed, and I'll discard its current contents.");
            discardBox((byte) 255);

        }

        // Insertion penalties restart here, and held-over insertions add one each below.
        currentHeight = 0;
        // Split top skip is changed while insertions are split below and is restored afterwards.
        GlueSpec savedGlue = env.getSplitTopSkip();
        // With holding inserts above zero, insertions stay on the page as nodes and no box
        // register is touched.
        if (env.getHoldingInserts() <= 0) {
            for (Object item :
                    insertions) {
                InsertionRecord r = (InsertionRecord) item;
                if (r.getBestInsertion() == null) {
                    continue;
                }
                byte n = r.getBoxNumber();
                checkInsertTarget(n);

                BoxRegister reg = env.getBox(n & 0xff);

                // Records that have a best insertion collect their material in the box register's
                // node list; a void register is first given an empty box.
                if (reg == null) {
                    reg = BoxRegister.createEmpty();
                    env.setBox(n & 0xff, reg);
                }
                r.setContent(reg.getNodes());

            }
        }

        GenericList<PageNode> pageOut =
                new GenericList<PageNode>();

        // The walk needs a non-empty page list, and i is the index of p.
        int i = -1;
        p = pageList.get_Item(++i);
        // Walks the page up to the best break, or to the end when the best break is null.
        while (p != bestBreakNode) {
            if (p.getType() == 3) {
                if (env.getHoldingInserts() <= 0) {
                    InsertionNode ins = (InsertionNode) p;
                    int recordIndex = 0;

                    // Finds the record for this insertion's box; buildPage created a record for
                    // each box it saw.
                    while (recordIndex < insertions.size()
                            && (insertions.get_Item(recordIndex).getBoxNumber() & 0xff) != (ins
                            .getBoxNumber() & 0xff)) {
                        recordIndex++;
                    }

                    // The current insertion record for the node
                    InsertionRecord r = insertions
                            .get_Item(recordIndex);

                    // Insertions after the record's best insertion, or into a box with no best
                    // insertion, are held over whole for the next page.
                    boolean isPartial = false;
                    if (r.getBestInsertion() == null) {
                        isPartial = true;
                    } else {
                        // Append the inserted material to the insertion box contents
                        GenericList<PageNode> box =
                                insertions.get_Item(recordIndex)
                                        .getContent();

                        // The insertion's material is appended to the box contents collected so
                        // far.
                        box.addRange(ins.getNodes());
                        // At the best insertion the box is finished. If it is the insertion that
                        // was split, the material from the break node on is cut off the box and
                        // becomes the held-over remainder of this insertion.
                        if (r.getBestInsertion() == ins) {
                            if (r.getType() == 1
                                    && r.getBrokenInsertion() == ins) {
                                if (r.getBrokenNode() != null) {

                                    // k ends one before the break node, or at the last index if
                                    // the node is not found, which leaves an empty tail.
                                    int k = -1;

                                    // Did we find the node ?
                                    while (k < box.size() - 1 && box
                                            .get_Item(k + 1) != r.getBrokenNode()) {
                                        k++;
                                    }

                                    // Get the tail of the list from the break node on
                                    GenericList<PageNode> tail =
                                            box.getRange(k + 1,
                                                    box.size() - k - 1);

                                    // Remove trailing nodes
                                    box.removeRange(k + 1, box.size()
                                            - k - 1);

                                    // The insertion's own split top skip is what pruneNodes uses
                                    // for the glue it puts before the remainder.
                                    env.setSplitTopSkip(ins.getSplitTopSkip());

                                    // Keep the remainder in the insertion node
                                    ins.setNodes(tail);

                                    // Pruning removes discardable nodes at the start of the tail.
                                    // If anything is left, packing it measures its height plus
                                    // depth as the remainder's new height, and the insertion is
                                    // held over.
                                    pruneNodes(ins.getNodes());
                                    if (ins.getNodes().size() > 0) {
                                        SplitResult result = splitter.pack(
                                                ins.getNodes(), 0, true);

                                        // Record the natural size of the remainder
                                        ins.setHeight(result.height + result.depth);
                                        result.dispose();
                                        isPartial = true;
                                    }

                                }

                            }
                            // Clear the best insertion marker
                            insertions.get_Item(recordIndex).setBestInsertion(null);

                            // Collect the box
                            byte insBoxId = insertions.get_Item(
                                    recordIndex).getBoxNumber();

                            // The collected nodes are packed into a new box for the register, and
                            // the old register box is disposed.
                            BoxRegister bo =
                                    env.getBox(insBoxId & 0xff);

                            env.setBox(
                                    insBoxId & 0xff,
                                    splitter.pack(
                                            bo.getNodes(), 0,
                                            true));
                            bo.dispose();
                        } else {
                            // Save the collected material back to the insertion record
                            insertions.get_Item(recordIndex)
                                    .setContent(box);
                        }
                    }
                    // The insertion leaves the page list either way; i-- keeps the walk on the
                    // node that moves into its place.
                    pageList.removeAt(i); // Erase unsplit node
                    // Held-over insertions go to pageOut, and each one adds one to the insertion
                    // penalties.
                    if (isPartial) {
                        pageOut.addItem(ins);
                        currentHeight++;
                    } else {
                        ins.dispose();
                    }
                    i--;
                }
            } else if (p.getType() == 4) {
                noteMark((MarkNode) p);

            }
            // p becomes null past the end, which ends the walk when the best break is not on the
            // page.
            p = ++i < pageList.size() ? pageList
                    .get_Item(i) : null;
        }

        env.setSplitTopSkip(savedGlue);

        // When the best break is on the page, it and everything after it return, in order, to the
        // front of the contributions.
        if (p != null) {
            if (contributions.size() == 0) {
            }
            contributions.insertRange(0, pageList.getRange(i,
                    pageList.size() - i));

            // Erase one or more items from this list, starting at index.
            pageList.removeRange(i, pageList.size() - i);

        }

        // Store page in box255
        int saved = env.getVBadness();
        // vbadness and vfuzz are raised only while box 255 is packed, and then restored.
        env.setVBadness(10000);
        int savedMaxHeight = env.getVFuzz();
        env.setVFuzz(1073741823);
        // The page is packed to the goal height recorded with the best break, with its depth
        // limited to maxDepth.
        env.setBox(
                255,
                splitter.packToDepth(pageList,
                        bestPageHeight, false, maxDepth));

        env.setVBadness(saved);
        env.setVFuzz(savedMaxHeight);

        // resetPage(false) leaves pageList null, and it is replaced at once by the held-over
        // insertions.
        resetPage(false);

        // Assign the held-over insertions to the page list
        pageList = pageOut;

        // All records are released and cleared, so the next page starts with none.
        for (Object item :
                insertions) {
            InsertionRecord r = (InsertionRecord) item;
            r.release();
        }
        insertions.clear();

        // If the page had no marks, the first mark falls back to the top mark.
        updateMarks();

        if (env.getOutputRoutine() != null) {
            // The output routine runs unless the dead cycles have reached the maximum; when it
            // starts, the held-over insertions stay in pageList until endOutput.
            if (output.getDeadCycles() < env.getMaxDeadCycles()) {
                output.startOutputRoutine();
                return;
            } else {
                env.getLog().printError("Output loop---").printInt(
                        output.getDeadCycles()).print(" consecutive dead cycles");
                env
                        .getLog()
                        .help(
                                "I've concluded that your \\output is awry; it never does a",
                                true).helpLine(
                                "\\shipout, so I'm shipping \\box255 out myself. Next time").helpLine(
                                "increase \\maxdeadcycles if you want me to be more patient!");
                env.getLog().error();
            }
        }

        // Without an output routine, the held-over insertions go straight back to the front of the
        // contributions.
        if (pageList.size() > 0) {
            contributions.insertRange(0, pageList);
            pageList.clear();
        }

        finishOutput();
        // finishOutput runs before the listener sees box 255, and the box is voided after the
        // listener returns.
        if (listener != null) {
            listener
                    .onPageOutput(
                            (VBoxNode) env.getBox(255));
        }

        env.setBox(255, (BoxRegister) null);

    }

    /**
     * Moves the bottom mark of the last page to the top mark and clears the first mark; with no
     * bottom mark, nothing changes.
     */
    protected void clearMarks() {
        if (output.getBotMark() == null) {
            return;
        }

        output.setTopMark(output.getBotMark());
        output.setFirstMark(null);
    }

    /**
     * The first mark is set once per page, and every mark moves the bottom mark.
     */
    protected void noteMark(MarkNode p) {
        if (output.getFirstMark() == null) {
            output.setFirstMark(p.getMark());
        }

        output.setBotMark(p.getMark());
    }

    /**
     * A page without marks of its own takes the top mark as its first mark.
     */
    protected void updateMarks() {
        if (output.getTopMark() != null
                && output.getFirstMark() == null) {
            output.setFirstMark(output.getTopMark());

        }
    }

    /**
     * Ends a running output routine. It checks that the routine's token list was fully consumed,
     * closes the group, restores saved values and clears the output flag. After requiring an empty
     * box 255, it puts the routine's material after the held-over insertions at the front of the
     * contributions and resumes buildPage.
     */
    void endOutput() {
        // The routine counts as balanced only when input is exhausted and the token type is 6 or
        // 3; otherwise input levels are popped until the input is exhausted.
        if (env.getInputPosition() < env.getInputLimit()
                || (env.getTokenType() != 6 && env
                .getTokenType() != 3)) {
            env.getLog().printError("Unbalanced output routine");
            env
                    .getLog()
                    .help(
                            "Your sneaky output routine has problematic {'s and/or }'s.",
                            true).helpLine(
                            "I can't handle that very well; good luck.");
            env.getLog().error();
            do {
                output.popInput();
            } while (env.getInputPosition() < env.getInputLimit());
        }

        env.endTokenList();
        output.finishGroup();
        env.unsave();
        // The flag must be cleared before buildPage runs, since buildPage returns at once while
        // output is active.
        output.setOutputActive(false);
        currentHeight = 0;

        if (env.getBox(255) != null) {
            env.getLog().printError("Output routine didn't use all of ")
                    .printEscape("box").printInt(255);
            env
                    .getLog()
                    .help("Your \\output commands should empty \\box255,",
                            true).helpLine("e.g., by saying `\\shipout\\box255'.").helpLine(
                            "Proceed; I'll discard its present contents.");
            discardBox((byte) 255);

        }

        // The routine's own list is appended after the held-over insertions, so those insertions
        // come first in the contributions.
        if (output.getCurrentList().nodes.size() > 0) {
            // Add live items to the page list
            pageList.addRange(output.getCurrentList().nodes);
        }

        if (pageList.size() > 0) {
            contributions.insertRange(0, pageList);
            pageList.clear();
        }

        finishOutput();

        // The routine's list level is popped before building resumes.
        output.popNest();
        buildPage();

    }

    /**
     * Creates and initializes a new builder through createInstance; the builder it is called on is
     * not changed.
     */
    TexPageBuilder newPageBuilder(OutputContext output,
                                  TypesetEngine env, VBoxSplitter splitter,
                                  PageEventListener listener) {
        TexPageBuilder builder = createInstance();
        builder.initialize(output, env, splitter, listener);
        return builder;
    }

    /**
     * Subclasses can return their own type here, and newPageBuilder initializes whatever this
     * method returns.
     */
    protected TexPageBuilder createInstance() {
        return new TexPageBuilder();
    }

}
