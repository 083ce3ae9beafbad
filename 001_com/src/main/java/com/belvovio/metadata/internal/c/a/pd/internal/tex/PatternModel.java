/*
 * Supplies HyphenationTrie's hooks for building and packing a letter trie and for a fitting mode
 * applied during line breaking. initPattern turns the mode on only under fixed conditions. While
 * it is on, storeCounts records a value pair for each fit class, and loadCounts and clearCounts
 * copy that pair into active nodes. computeDelta turns a forced break's pair into an adjustment
 * and a demerit class, and adjustState finally rewrites the state's glue. The other hooks insert
 * code lists as SpaceNode runs, read paragraph shape arrays and persist lastCode. The active flag,
 * the pattern, deltas and gains arrays, hint and lastCode are shared across these calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tex;

import com.belvovio.metadata.internal.c.a.pd.internal.lang.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class PatternModel extends HyphenationTrie {
    private GlueNode state;
    /**
     * Set only by initPattern and cleared by adjustState. Each counting and delta hook returns
     * early while it is false.
     */
    private boolean active = false;
    /**
     * Compared against tail totals slots 3 to 5. Only the slot for the stretch order holds a
     * value: order 2 with amount 5 gives {0, 5, 0}.
     */
    private final int[] pattern = new int[3];
    /**
     * deltas and gains are indexed by fit class 0 to 3. storeCounts writes them and loadCounts
     * reads them back.
     */
    private final int[] deltas = new int[4];
    private final int[] gains = new int[4];
    /**
     * Base offset into the trie nodes. prepareTables sets it, resetState zeroes it and
     * writeState/readState persist it.
     */
    private int lastCode;
    /**
     * Trie index computed by updateHint. Zero makes addWidth fall back to getSettings().getCount.
     */
    private int hint;

    @Override
    protected int getTrieRoot() {
        // The root index is kept in the parent field of node 0, not in a separate field.
        return ((HyphenationTrie.TrieNode) getTrieNodes().get_Item(0)).parent;
    }

    @Override
    protected void setTrieRoot(int value) {
        ((HyphenationTrie.TrieNode) getTrieNodes().get_Item(0)).parent = value;
    }

    @Override
    protected GlueNode getState() {
        return this.state;
    }

    @Override
    protected void setState(GlueNode value) {
        this.state = value;
    }

    @Override
    protected void initPattern() {
        // The mode starts only with a positive line count, a positive stretch amount and order,
        // and zero base totals in slots 3 to 5. Otherwise active keeps its previous value.
        if (getSettings().getLineCount() <= 0) return;
        GlueSpec spec = this.state.colorSpace;
        if ((spec.stretch.amount <= 0) || (spec.stretch.order <= 0)) return;
        if ((getBaseTotals().getValue((byte) 3) != 0) || (getBaseTotals().getValue((byte) 4) != 0) || (getBaseTotals().getValue((byte) 5) != 0))
            return;
        this.active = true;
        this.pattern[0] = 0;
        this.pattern[1] = 0;
        this.pattern[2] = 0;
        // Stretch order must be 1 to 3 to index the three-slot pattern.
        this.pattern[(spec.stretch.order - 1)] = spec.stretch.amount;
    }

    @Override
    protected int expandCodes(GenericList<PageNode> items, int offset, GenericList<Integer> codes) {
        if (!getSettings().isEnabled()) return 0;
        int codeCount = codes.size();
        GenericList buffer = new GenericList();
        // Codes are added last to first and then reversed, so the buffer ends up in their original
        // order, encoded.
        for (int i = codeCount - 1; i >= 0; i--)
            buffer.add(new SpaceNode(0, SpaceNode.encode(codes.get_Item(i))));
        buffer.reverse();
        items.insertRange(0, buffer);
        // After inserting at the front, the original items shift by codeCount. With 2 codes and
        // offset 3, indices 2 to 4 are scanned, which were 0 to 2 before. Kind 9 nodes among them
        // feed collectCode, which may grow codes, but the return value stays the original count.
        int end = offset + codeCount;
        for (int i = codeCount; i < end; i++)
            if (items.get_Item(i).getKind() == 9) collectCode((SpaceNode) items.get_Item(i), codes);
        return codeCount;
    }

    @Override
    protected void collectCode(SpaceNode node, GenericList<Integer> codes) {
        // A non-removal node pushes its decoded value.
        if (!node.isRemoval()) {
            codes.add(SpaceNode.decode(node.value));
            return;
        }
        // A removal node pops the last code only when it equals the node's value. Otherwise the
        // node is ignored.
        if ((codes.size() > 0) && (codes.get_Item(codes.size() - 1) == node.getValue())) codes.removeAt(codes.size() - 1);
    }

    /**
     * Leaves the list unchanged in this model.
     */
    @Override
    protected void insertGlueAt(GenericList<PageNode> items, int[] at) {
    }

    @Override
    protected void appendMarker(GenericList<PageNode> hy, int[] pos) {
        // pos is advanced first, so the marker lands right after the old position and pos[0] ends
        // up pointing at it.
        pos[0] += 1;
        hy.add(pos[0], GlueNode.create(getSettings().getMarkerValue(), GlueSubtype.MARKER));
    }

    @Override
    protected void endLine() {
        ETeXEngine engine = (ETeXEngine) getBuilder();
        // Saved nodes collected since beginLine move to the reader's line linker and are then
        // cleared before the base class ends the line.
        getBuilder().getReader().lineLinker.addRange(engine.getSavedNodes());
        engine.setSavedNodes(null);
        super.endLine();
    }

    @Override
    protected int insertCodes(GenericList<PageNode> items, int at,
                              GenericList<Integer> codes) {
        if (!getSettings().isEnabled()) return 0;
        int codeCount = codes.size();
        if (codeCount == 0) return 0;
        GenericList buffer = new GenericList();
        // Unlike expandCodes, values are not encoded and the buffer is not reversed. Codes [a, b,
        // c] are inserted at at as c, b, a.
        for (int i = codeCount - 1; i >= 0; i--)
            buffer.add(new SpaceNode(0, codes.get_Item(i)));
        items.insertRange(at, buffer);
        return codeCount;
    }

    @Override
    protected void beginLine() {
        super.beginLine();
        ((ETeXEngine) getBuilder()).setSavedNodes(new GenericList<PageNode>());
    }

    @Override
    protected int leftSkip(int parLine) {
        ParagraphShape lsh = getSettings().getLeftShape();
        if (lsh == null) return getSettings().getDefaultLimit();
        int index = parLine;
        // Element 0 of the shape holds the last usable index, and larger line numbers reuse it.
        // With values [3, x, y, z], parLine 5 clamps to 3 and returns z.
        if (index > (Integer) lsh.getValues().get_Item(0)) index = (Integer) lsh.getValues().get_Item(0);
        return (Integer) lsh.getValues().get_Item(index);
    }

    @Override
    protected int getLastLineFill(int parLine) {
        ParagraphShape rsh = getSettings().getRightShape();
        if (rsh != null) {
            // Counts lines from the reader's lineCount. Without a right shape, only line
            // lineCount+1 gets getLeftHyphens, and every other line gets 0.
            int index = parLine - getBuilder().getReader().lineCount;
            if (index > (Integer) rsh.getValues().get_Item(0)) index = (Integer) rsh.getValues().get_Item(0);
            return (Integer) rsh.getValues().get_Item(index);
        }
        if (parLine == getBuilder().getReader().lineCount + 1) return getSettings().getLeftHyphens();
        return 0;
    }

    @Override
    protected int getDisplayPenalty(int parLine, int parLines, boolean isFirstPart) {
        ParagraphShape shape = isFirstPart ? getSettings().getUpperShape() : getSettings().getLowerShape();
        if (shape != null) {
            // Counts back from the paragraph's end. Without a shape, only the line where parLine+2
            // equals parLines gets a flag, chosen by isFirstPart.
            int index = parLines - parLine - 1;
            if (index > (Integer) shape.getValues().get_Item(0)) index = (Integer) shape.getValues().get_Item(0);
            return (Integer) shape.getValues().get_Item(index);
        }
        if (parLine + 2 == parLines) return isFirstPart ? getSettings().getLeftFlag() : getSettings().getRightFlag();
        return 0;
    }

    @Override
    void updateHint() {
        // Looks up the node at lastCode plus the current character's low byte. hint takes that
        // node's right link only when its stored letter matches, and is 0 otherwise.
        if (((HyphenationTrie.TrieNode) getTrieNodes().get_Item(this.lastCode + (getBuilder().getCurrentChar() & 0xFF))).letter != (getBuilder().getCurrentChar() & 0xFF))
            this.hint = 0;
        else this.hint = ((HyphenationTrie.TrieNode) getTrieNodes().get_Item(this.lastCode + (getBuilder().getCurrentChar() & 0xFF))).right;
    }

    @Override
    protected void clearCounts(HyphenationTrie.ActiveNode node) {
        if (!this.active) return;
        node.prevIndex = 0;
        node.totalDemerits = 0;
    }

    @Override
    protected void checkLiteral(SpaceNode node, boolean[] shouldAdd) {
        // Values 4 and above leave shouldAdd untouched.
        if (node.value >= 4) return;
        shouldAdd[0] = MathUtil.isLetter(node.value);
    }

    @Override
    protected int classify(PageNode node) {
        SpaceNode spaceNode = ((SpaceNode) ValueConverter.castTo(node, SpaceNode.class));
        // A SpaceNode with value 4 or more is classed -1. Anything else is classed 1.
        if ((spaceNode != null) && (spaceNode.value >= 4)) return -1;
        return 1;
    }

    private void addWidth(int character) {
        // Level 0 is the settings count when hint is 0. Otherwise it is the opIndex of the node at
        // hint+character when that node's letter matches, and 0 when it does not.
        setLevel((byte) 0, this.hint == 0 ? getSettings().getCount(character) : ((HyphenationTrie.TrieNode) getTrieNodes().get_Item(this.hint + character)).letter != character ? 0 : ((HyphenationTrie.TrieNode) getTrieNodes().get_Item(this.hint + character)).opIndex);
    }

    @Override
    protected boolean isBreakAllowed(int charPointer, int[] nodeType) {
        addWidth(charPointer);
        // A zero level allows no break. A level that differs from the character, with no remaining
        // allowance, gives type 1. Any other nonzero level gives type 2.
        if (getLevel((byte) 0) == 0) return false;
        if ((getLevel((byte) 0) != charPointer) && (getSettings().getRemaining() <= 0)) {
            nodeType[0] = 1;
            return true;
        }
        nodeType[0] = 2;
        return true;
    }

    @Override
    protected boolean isWordEnd(int charPointer, byte nextCharValue, int[] nodeType) {
        addWidth(charPointer);
        // A word end is refused only when the level is nonzero and the next value is not 63.
        // Otherwise the end is marked as type 3.
        if ((getLevel((byte) 0) != 0) && (nextCharValue != 63)) return false;
        nodeType[0] = 3;
        return true;
    }

    @Override
    protected void setPatternLevel(byte charPointer, int nodeType) {
        // Copies level 0 into slot charPointer. nodeType is ignored.
        setLevel(charPointer, getLevel((byte) 0));
    }

    @Override
    protected int classifyExtended(PageNode node) {
        SpaceNode spaceNode = ((SpaceNode) ValueConverter.castTo(node, SpaceNode.class));
        if ((spaceNode != null) && (spaceNode.value >= 4)) return 4;
        return 1;
    }

    @Override
    protected void adjustState(HyphenationTrie.ActiveNode bestActive) {
        if (!this.active) return;
        // A zero prevIndex switches the mode off and leaves the glue as it was.
        int s = bestActive.prevIndex;
        if (s == 0) {
            this.active = false;
            return;
        }
        // The new width is width + s - totalDemerits, so width 100, s 30 and totalDemerits 10 give
        // 120. Stretch amount becomes 0 while its order and the shrink part are kept.
        this.state.colorSpace = new GlueSpec(
                this.state.colorSpace.width + s - bestActive.totalDemerits, 0,
                this.state.colorSpace.stretch.order, this.state.colorSpace.shrink.amount,
                this.state.colorSpace.shrink.order);
    }

    @Override
    protected void loadCounts(HyphenationTrie.ActiveNode node, int fitClass) {
        if (!this.active) return;
        node.prevIndex = this.deltas[fitClass];
        node.totalDemerits = this.gains[fitClass];
    }

    @Override
    protected void logCounts(HyphenationTrie.ActiveNode node, boolean postBreak) {
        if (!this.active) return;
        getSettings().getLogger().append(" s=").append(node.prevIndex).append(postBreak ? " a=" : " g=").append(node.totalDemerits);
    }

    @Override
    protected boolean computeDelta(boolean isForced, HyphenationTrie.ActiveNode bestActive, int[] curDemerits, int[] fitClass,
                                   int[] adj, int[] minDemerits) {
        if (!this.active) return false;
        // minDemerits is zeroed for every early false return after this point and restored only
        // once a positive adjustment is found.
        int saveMinDemerits = minDemerits[0];
        minDemerits[0] = 0;
        if (!isForced) return false;
        if ((bestActive.prevIndex == 0) || (bestActive.totalDemerits <= 0)) return false;

        if ((getTailTotals().getValue((byte) 3) != this.pattern[0]) || (getTailTotals().getValue((byte) 4) != this.pattern[1]) || (getTailTotals().getValue((byte) 5) != this.pattern[2]))
            return false;
        // A positive prevIndex takes tail slot 2 and a negative one takes tail slot 6.
        adj[0] = (bestActive.prevIndex > 0 ? getTailTotals().getValue((byte) 2) : getTailTotals().getValue((byte) 6));
        if (adj[0] <= 0) return false;

        minDemerits[0] = saveMinDemerits;
        boolean[] overflow = {false};

        // Scale the adjustment; on overflow clamp it to the signed limit.
        adj[0] = MathUtil.multiplyChecked(adj[0], bestActive.prevIndex, bestActive.totalDemerits, 1073741823, overflow);
        // A second scaling applies only for line counts below 1000, passing lineCount and 1000.
        if (getSettings().getLineCount() < 1000)
            adj[0] = MathUtil.multiplyChecked(adj[0], getSettings().getLineCount(), 1000, 1073741823, overflow);
        if (overflow[0]) adj[0] = bestActive.prevIndex > 0 ? 1073741823 : -1073741823;
        if (adj[0] > 0) {
            // A positive adjustment is capped at the restored minDemerits. Ratios above 99 give
            // class 0, 13 to 99 give class 1 and 12 or less give class 2.
            if (adj[0] > minDemerits[0]) adj[0] = minDemerits[0];
            // A large adjustment against a small slot 2 total skips the ratio and takes fixed
            // demerits 10000 in class 0.
            if ((adj[0] > 7230584) && (getTailTotals().getValue((byte) 2) < 1663497)) {
                curDemerits[0] = 10000;
                fitClass[0] = 0;
                return true;
            }
            curDemerits[0] = MathUtil.ratio(adj[0], getTailTotals().getValue((byte) 2));
            if (curDemerits[0] > 12) fitClass[0] = (curDemerits[0] > 99 ? 0 : 1);
            else fitClass[0] = 2;
            return true;
        }
        if (adj[0] < 0) {
            // A negative adjustment is capped in size at tail slot 6. Ratios above 12 give class 3
            // and the rest give class 2.
            if (-adj[0] > getTailTotals().getValue((byte) 6))
                adj[0] = -getTailTotals().getValue((byte) 6);
            curDemerits[0] = MathUtil.ratio(-adj[0], getTailTotals().getValue((byte) 6));
            fitClass[0] = (curDemerits[0] > 12 ? 3 : 2);
            return true;
        }

        // A zero adjustment reports success with curDemerits and fitClass unchanged.
        return true;
    }

    @Override
    protected void finalizeDelta(boolean isForced, int[] stored, int[] adj) {
        if (!this.active) return;
        // A forced break zeroes adj. stored then takes slot 2 for positive, slot 6 for negative
        // and 0 for zero.
        if (isForced) adj[0] = 0;
        stored[0] = (adj[0] > 0 ? getTailTotals().getValue((byte) 2) : adj[0] < 0 ? getTailTotals().getValue((byte) 6) : 0);
    }

    @Override
    protected void storeCounts(int fitClass, int totalDemerits, int prevIndex) {
        if (!this.active) return;
        this.deltas[fitClass] = prevIndex;
        this.gains[fitClass] = totalDemerits;
    }

    @Override
    void updateState() {
        // When skipping while accepting patterns, hint is cleared instead of looked up.
        if ((getSettings().isSkipped()) && (isAcceptingPatterns())) {
            this.hint = 0;
            return;
        }
        updateHint();
    }

    @Override
    void buildTree() {
        boolean isFirst = false;
        int q = 0;
        int p;
        int charPointer = getBuilder().getCurrentChar() & 0xFF;
        // Walks sibling links from node 0 until it reaches the first code not below the character.
        // A new node is inserted when none matches.
        do {
            p = q;
            q = ((HyphenationTrie.TrieNode) getTrieNodes().get_Item(p)).parent;
        }
        while ((q > 0) && (charPointer > ((HyphenationTrie.TrieNode) getTrieNodes().get_Item(q)).code));
        if ((q == 0) || (charPointer < ((HyphenationTrie.TrieNode) getTrieNodes().get_Item(q)).code))
            q = newTrieNode(q, p, charPointer, isFirst);
        p = q;
        q = ((HyphenationTrie.TrieNode) getTrieNodes().get_Item(p)).child;
        boolean sameLetter = true;
        // Each level with a positive count, plus level 255 if nothing was stored yet, reuses or
        // creates the next node in the chain and records its code and count.
        for (int level = 0; level <= 255; level++) {
            int count = getSettings().getCount(level);
            if ((count > 0) || ((level == 255) && (sameLetter))) {
                if (q == 0) q = newTrieNode(q, p, level, sameLetter);
                else ((HyphenationTrie.TrieNode) getTrieNodes().get_Item(q)).code = (byte) level;
                ((HyphenationTrie.TrieNode) getTrieNodes().get_Item(q)).opIndex = (byte) count;
                p = q;
                q = ((HyphenationTrie.TrieNode) getTrieNodes().get_Item(p)).parent;
                sameLetter = false;
            }
        }
        // Ends the chain at the last node reached. If no level was stored its child is cleared,
        // otherwise its parent is.
        if (sameLetter) ((HyphenationTrie.TrieNode) getTrieNodes().get_Item(p)).child = 0;
        else ((HyphenationTrie.TrieNode) getTrieNodes().get_Item(p)).parent = 0;
    }

    @Override
    protected void resetState() {
        setTrieRoot(0);
        this.lastCode = 0;
    }

    @Override
    protected void resetTrie() {
        // A zero slot limit means first use: nodes 0 to 256 are created and the limit is set to
        // 256.
        if (getSlotLimit() == 0) {
            for (int p = 0; p <= 256; p++)
                getTrieNodes().set_Item(p, new HyphenationTrie.TrieNode());
            setSlotLimit(256);
        } else {
            // Otherwise the root chains are written out first. Then the right links are followed
            // from node 0, replacing each node, until the index passes the slot limit.
            if (getTrieRoot() > 0) writeSlots(getTrieRoot());
            if (getRootIndex() > 0) writeSlots(getRootIndex());
            int p = 0;
            do {
                int q = ((HyphenationTrie.TrieNode) getTrieNodes().get_Item(p)).right;
                getTrieNodes().set_Item(p, new HyphenationTrie.TrieNode());
                p = q;
            }
            while (p <= getSlotLimit());
        }
        ((HyphenationTrie.TrieNode) getTrieNodes().get_Item(0)).letter = 63;
    }

    @Override
    protected void encodeRoot() {
        setTrieRoot(compressNode(getTrieRoot()));
    }

    @Override
    protected void prepareTables() {
        // An empty root leaves the tables and lastCode untouched.
        if (getTrieRoot() <= 0) return;
        // With no patterns, every level maps to its value plus 2.
        if (getRootIndex() <= 0)
            for (int level = 0; level <= 255; level++)
                getFirstSlots().set_Item((byte) level, level + 2);
        placeNode(getTrieRoot());
        placeChildren(getTrieRoot());
        // Read only after placement, from the hashed-node entry for the root.
        this.lastCode = (Integer) getHashedNodes().get_Item(getTrieRoot());
    }

    @Override
    protected void writeState(PatternWriter writer) {
        // lastCode is the only state persisted, so readState must read exactly this one int.
        writer.writeInt(this.lastCode);
    }

    @Override
    protected void readState(PatternReader reader) {
        this.lastCode = reader.readInt();
    }

    @Override
    protected HyphenationTrie newInstance() {
        // The fresh instance starts with default fields: inactive, zero hint and lastCode.
        return new PatternModel();
    }
}
