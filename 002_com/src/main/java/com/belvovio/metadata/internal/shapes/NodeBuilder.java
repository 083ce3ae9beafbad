/*
 * Sorts the multi-cell arguments of one call into row vectors, column vectors and other nodes,
 * then builds one combined cursor over them. Callers pass each argument to addNode, or give a
 * plain value to setSlot. addNode stores a single-valued node as a slot value. It keeps every
 * other node in rootNodes and records its kind, the first slot of each kind, the largest row and
 * column counts, and whether sizes disagree. When options.isShared is set, each added node can
 * clear bit 0 or bit 1 of options.valueKind, judged against the dependence pattern of the first
 * multi-cell node. buildNode runs after all arguments are added: it picks a single, pair or multi
 * cursor and asks the subclass hooks for a selector over the chosen slot indexes.
 */
package com.belvovio.metadata.internal.shapes;

abstract class NodeBuilder {
    /**
     * Shared evaluation state: addNode narrows its valueKind bits, and every cursor buildNode
     * creates receives it.
     */
    protected final EvalContext options;
    /**
     * Multi-cell argument per slot, or null where the argument was single-valued or never added.
     * buildNode may overwrite entries with the results of the CellCursors expand calls when sizes
     * differ.
     */
    protected final CellCursor[] rootNodes;
    /**
     * Plain value per slot, filled by storeSlot for single-valued nodes or by setSlot; getSlots
     * returns this same array.
     */
    protected final Value[] slots;
    /**
     * Dependence pattern of the first multi-cell node when isShared. Bit 0 set means it was not
     * row-dependent and bit 1 set means it was not column-dependent. A row vector always sets bit
     * 0 and a column vector always sets bit 1, so each records only the other direction.
     */
    private int optionMode;
    /**
     * Set once two nodes disagree on a tracked size; buildNode then widens the narrower nodes to
     * the largest size.
     */
    private boolean mixedWidths = false;
    /**
     * True once optionMode holds the first node's pattern; later nodes are compared against it and
     * never overwrite it.
     */
    private boolean modeLocked = false;
    /**
     * Largest row count among column vectors and other nodes; it stays 1 while no such node has
     * more than one row.
     */
    private int minGroupWidth = 1;
    /**
     * Largest column count among row vectors and other nodes, kept by the same rule as
     * minGroupWidth.
     */
    private int minWidth = 1;
    /**
     * Number of row vectors added.
     */
    private int firstKindCount = 0;
    /**
     * Number of column vectors added.
     */
    private int secondKindCount = 0;
    /**
     * Number of multi-cell nodes that are neither row nor column vectors.
     */
    private int otherKindCount = 0;
    /**
     * Slot of the first row vector; trailIndex and middleIndex hold the first column vector and
     * the first other node. Each starts at the slot count, so a value equal to rootNodes.length
     * means no node of that kind was added.
     */
    private int leadIndex;
    private int trailIndex;
    private int middleIndex;

    /**
     * Sizes both arrays to count, so every index later passed to addNode or setSlot must be below
     * count.
     */
    public NodeBuilder(EvalContext options, int count) {
        this.options = options;
        this.rootNodes = new CellCursor[count];
        this.slots = new Value[count];
        this.leadIndex = count;
        this.trailIndex = count;
        this.middleIndex = count;
    }

    /**
     * Hooks for the per-call object buildNode wraps in a cursor. They cover one slot, a pair of
     * slots, an explicit slot list, a run of count slots from start, or count slots from slot 0.
     */
    protected abstract RegionCacheProvider createSingleNode(int index);

    protected abstract BinaryOperator createPairNode(int first, int second);

    protected abstract IndexSelector createSetNode(int[] indexes);

    protected abstract IndexSelector createRangeNode(int start, int count);

    protected abstract IndexSelector createAllNode(int count);

    /**
     * Passed unchanged as the first argument of every cursor buildNode creates, together with
     * getLimit.
     */
    protected abstract int getWidth();

    protected abstract int getLimit();

    /**
     * Called by addNode for a single-valued node, so a subclass can add side effects when such a
     * value is stored.
     */
    protected void storeSlot(int index, Value value) {
        this.slots[index] = value;
    }

    /**
     * Stores a value the caller supplies directly rather than one taken from a node.
     */
    public void setSlot(int index, Value value) {
        this.slots[index] = value;
    }

    /**
     * Classifies one argument and updates the counters, maxima and sharing bits that buildNode
     * reads. Adding the same index twice counts the node twice.
     */
    public void addNode(int index, CellCursor node) {
        // A single value needs no cursor, so it goes into slots and rootNodes[index] stays null.
        if (node.isSingleValue()) {
            this.storeSlot(index, node.getValue(0, 0));
        } else {
            this.rootNodes[index] = node;
            if (node.isRowVector()) {
                // Row dependence of a row vector clears bit 0 of valueKind; -2 keeps every other
                // bit.
                if (this.options.isShared) {
                    if (node.isRowDependent()) {
                        this.options.valueKind &= -2;
                    }

                    // Only column dependence is compared here. (optionMode & 2) == 0 means the
                    // first node was column-dependent, and any disagreement clears bit 1.
                    if (this.modeLocked) {
                        if (node.isColumnDependent() != ((this.optionMode & 2) == 0)) {
                            this.options.valueKind &= -3;
                        }
                    } else {
                        // This is the first multi-cell node, so it fixes the pattern: 1 if
                        // column-dependent, 3 if not.
                        this.optionMode = node.isColumnDependent() ? 1 : 3;
                        this.modeLocked = true;
                    }
                }

                // The first row vector's slot is kept as leadIndex for the pair, single and range
                // selectors.
                ++this.firstKindCount;
                if (this.firstKindCount == 1) {
                    this.leadIndex = index;
                }

                // Example: column counts 4 then 6 set mixedWidths, clear bit 1 when shared, and
                // raise minWidth to 6. A later 5 marks a mismatch again but leaves 6. A value of 1
                // means nothing is recorded yet, so the first count is taken as is.
                if (this.minWidth > 1) {
                    if (node.getColumnCount() != this.minWidth) {
                        this.mixedWidths = true;
                        if (this.options.isShared) {
                            this.options.valueKind &= -3;
                        }

                        if (node.getColumnCount() > this.minWidth) {
                            this.minWidth = node.getColumnCount();
                        }
                    }
                } else {
                    this.minWidth = node.getColumnCount();
                }
            } else if (node.isColumnVector()) {
                // This mirrors the row-vector case with rows and columns swapped: column
                // dependence clears bit 1, and row dependence is compared through bit 0.
                if (this.options.isShared) {
                    if (node.isColumnDependent()) {
                        this.options.valueKind &= -3;
                    }

                    if (this.modeLocked) {
                        if (node.isRowDependent() != ((this.optionMode & 1) == 0)) {
                            this.options.valueKind &= -2;
                        }
                    } else {
                        this.optionMode = node.isRowDependent() ? 2 : 3;
                        this.modeLocked = true;
                    }
                }

                ++this.secondKindCount;
                if (this.secondKindCount == 1) {
                    this.trailIndex = index;
                }

                // Row counts are tracked like the row vectors' column counts; a mismatch clears
                // bit 0 when shared.
                if (this.minGroupWidth > 1) {
                    if (node.getRowCount() != this.minGroupWidth) {
                        this.mixedWidths = true;
                        if (this.options.isShared) {
                            this.options.valueKind &= -2;
                        }

                        if (node.getRowCount() > this.minGroupWidth) {
                            this.minGroupWidth = node.getRowCount();
                        }
                    }
                } else {
                    this.minGroupWidth = node.getRowCount();
                }
            } else {
                // Other nodes are compared in both directions. If this is the first node, the four
                // dependence combinations map to optionMode 0 to 3.
                if (this.options.isShared) {
                    if (this.modeLocked) {
                        if (node.isRowDependent() != ((this.optionMode & 1) == 0)) {
                            this.options.valueKind &= -2;
                        }

                        if (node.isColumnDependent() != ((this.optionMode & 2) == 0)) {
                            this.options.valueKind &= -3;
                        }
                    } else if (node.isRowDependent()) {
                        if (node.isColumnDependent()) {
                            this.optionMode = 0;
                        } else {
                            this.optionMode = 2;
                        }
                    } else if (node.isColumnDependent()) {
                        this.optionMode = 1;
                    } else {
                        this.optionMode = 3;
                    }

                    this.modeLocked = true;
                }

                ++this.otherKindCount;
                if (this.otherKindCount == 1) {
                    this.middleIndex = index;
                }

                // Other nodes extend both ways, so they update both maxima, and each mismatch
                // clears its own bit.
                if (this.minGroupWidth > 1) {
                    if (node.getRowCount() != this.minGroupWidth) {
                        this.mixedWidths = true;
                        if (this.options.isShared) {
                            this.options.valueKind &= -2;
                        }

                        if (node.getRowCount() > this.minGroupWidth) {
                            this.minGroupWidth = node.getRowCount();
                        }
                    }
                } else {
                    this.minGroupWidth = node.getRowCount();
                }

                if (this.minWidth > 1) {
                    if (node.getColumnCount() != this.minWidth) {
                        this.mixedWidths = true;
                        if (this.options.isShared) {
                            this.options.valueKind &= -3;
                        }

                        if (node.getColumnCount() > this.minWidth) {
                            this.minWidth = node.getColumnCount();
                        }
                    }
                } else {
                    this.minWidth = node.getColumnCount();
                }
            }

        }
    }

    /**
     * Returns the builder's own slots array, not a copy.
     */
    Value[] getSlots() {
        return this.slots;
    }

    /**
     * Called after every argument is added. The branch depends on which maxima exceed 1: only the
     * column maximum combines row vectors, only the row maximum combines column vectors, and both
     * combine every kind.
     */
    public CellCursor buildNode() {
        Object selector;
        int position;
        // Both maxima are still 1, so no cursor is built and null is returned.
        if (this.minGroupWidth == 1) {
            if (this.minWidth == 1) {
                return null;
            }

            switch (this.firstKindCount) {
                case 2:
                    // The second row vector is the slot after leadIndex, or else the next non-null
                    // slot after it. With two slots, leadIndex is 0 and slot 1 is the only one
                    // left, so no scan is needed.
                    position = this.leadIndex + 1;
                    if (this.slots.length > 2 && this.rootNodes[position] == null) {
                        ++position;

                        while (this.rootNodes[position] == null) {
                            ++position;
                        }
                    }

                    return CellCursors.createPair(
                            this.getWidth(),
                            this.getLimit(),
                            this.rootNodes[this.leadIndex],
                            this.rootNodes[position],
                            this.options,
                            this.createPairNode(this.leadIndex, position));
                // One row vector is wrapped in a single-slot cached region.
                case 1:
                    return new CachedRegion(this.getWidth(), this.getLimit(), this.rootNodes[this.leadIndex], this.createSingleNode(this.leadIndex), this.options);
                // Any other count is combined in a multi cursor with a selector over the row
                // vector slots.
                default:
                    boolean remapped;
                    // Not every slot holds a row vector, so the row vectors are packed into nodes
                    // in slot order and the selector records which slots they came from.
                    if (this.firstKindCount != this.rootNodes.length) {
                        CellCursor[] nodes = new CellCursor[this.firstKindCount];
                        int nodeCount = 0;
                        remapped = false;
                        int[] indexes = null;

                        for (int slot = 0; slot < this.rootNodes.length; ++slot) {
                            CellCursor node;
                            if ((node = this.rootNodes[slot]) != null) {
                                // When widths differ, a narrower vector is widened to minWidth
                                // using its own width and limit, in both the packed array and
                                // rootNodes.
                                if (this.mixedWidths && node.getColumnCount() < this.minWidth) {
                                    node = CellCursors.expandVector(node.getWidth(), node.getLimit(), node, this.minWidth);
                                    this.rootNodes[slot] = node;
                                }

                                if (remapped) {
                                    indexes[nodeCount] = slot;
                                }

                                nodes[nodeCount++] = node;
                            } else if (!remapped && nodeCount > 0 && nodeCount < this.firstKindCount) {
                                // First gap: record the slots of the nodes collected so far
                                remapped = true;
                                indexes = new int[this.firstKindCount];
                                // The nodes collected before this first gap fill the consecutive
                                // slots slot - nodeCount to slot - 1, since any earlier gap after
                                // a node would already have switched to remapped. Example:
                                // rootNodes [null, A, B, null, C] records slots 1 and 2 here, and
                                // slot 4 is added when C is reached.
                                int previous = slot - nodeCount;
                                indexes[0] = previous;
                                if (++previous < slot) {
                                    int fill = 1;

                                    do {
                                        indexes[fill++] = previous;
                                    } while (++previous != slot);
                                }
                            }
                        }

                        // A gap gives an explicit slot list. A contiguous run starting after slot
                        // 0 gives a range, e.g. [null, A, B, C] gives range(1, 3). A run from slot
                        // 0 gives all(3), even with trailing empty slots, because gaps after the
                        // last node never set remapped.
                        if (remapped) {
                            selector = this.createSetNode(indexes);
                        } else if (this.leadIndex > 0) {
                            selector = this.createRangeNode(this.leadIndex, this.firstKindCount);
                        } else {
                            selector = this.createAllNode(this.firstKindCount);
                        }

                        return new VectorMultiCursor(this.getWidth(), this.getLimit(), nodes, (IndexSelector) selector, this.options);
                    } else {
                        if (this.mixedWidths) {
                            for (position = 0; position < this.rootNodes.length; ++position) {
                                CellCursor node;
                                if ((node = this.rootNodes[position]) != null && node.getColumnCount() < this.minWidth) {
                                    this.rootNodes[position] = CellCursors.expandVector(node.getWidth(), node.getLimit(), node, this.minWidth);
                                }
                            }
                        }

                        return new VectorMultiCursor(this.getWidth(), this.getLimit(), this.rootNodes, this.createAllNode(this.firstKindCount), this.options);
                    }
            }
        } else if (this.minWidth == 1) {
            // Only the row maximum exceeds 1, so the row-vector steps repeat for column vectors
            // with trailIndex and minGroupWidth. Here expansions use this builder's width and
            // limit rather than the node's own.
            switch (this.secondKindCount) {
                case 2:
                    // The second column vector is found as for row vectors: the slot after
                    // trailIndex, or else the next non-null slot after it.
                    position = this.trailIndex + 1;
                    if (this.slots.length > 2 && this.rootNodes[position] == null) {
                        ++position;

                        while (this.rootNodes[position] == null) {
                            ++position;
                        }
                    }

                    return CellCursors.createPair(
                            this.getWidth(),
                            this.getLimit(),
                            this.rootNodes[this.trailIndex],
                            this.rootNodes[position],
                            this.options,
                            this.createPairNode(this.trailIndex, position));
                case 1:
                    return new CachedRegion(this.getWidth(), this.getLimit(), this.rootNodes[this.trailIndex], this.createSingleNode(this.trailIndex), this.options);
                default:
                    // Column vectors are packed in slot order, and an explicit slot list is
                    // recorded once a gap appears after the first one.
                    if (this.secondKindCount != this.rootNodes.length) {
                        CellCursor[] nodes = new CellCursor[this.secondKindCount];
                        int nodeCount = 0;
                        boolean remapped = false;
                        int[] indexes = null;

                        for (int slot = 0; slot < this.rootNodes.length; ++slot) {
                            CellCursor node;
                            if ((node = this.rootNodes[slot]) != null) {
                                if (this.mixedWidths && node.getRowCount() < this.minGroupWidth) {
                                    node = CellCursors.expandVector(this.getWidth(), this.getLimit(), node, this.minGroupWidth);
                                    this.rootNodes[slot] = node;
                                }

                                if (remapped) {
                                    indexes[nodeCount] = slot;
                                }

                                nodes[nodeCount++] = node;
                            } else if (!remapped && nodeCount > 0 && nodeCount < this.secondKindCount) {
                                // First gap: record the slots of the nodes collected so far
                                remapped = true;
                                indexes = new int[this.secondKindCount];
                                int previous = slot - nodeCount;
                                indexes[0] = previous;
                                if (++previous < slot) {
                                    int fill = 1;

                                    do {
                                        indexes[fill++] = previous;
                                    } while (++previous != slot);
                                }
                            }
                        }

                        // The selector is chosen as for row vectors, with trailIndex as the range
                        // start.
                        if (remapped) {
                            selector = this.createSetNode(indexes);
                        } else if (this.trailIndex > 0) {
                            selector = this.createRangeNode(this.trailIndex, this.secondKindCount);
                        } else {
                            selector = this.createAllNode(this.secondKindCount);
                        }

                        return new VectorMultiCursor(this.getWidth(), this.getLimit(), nodes, (IndexSelector) selector, this.options);
                    } else {
                        if (this.mixedWidths) {
                            for (position = 0; position < this.rootNodes.length; ++position) {
                                CellCursor node;
                                if ((node = this.rootNodes[position]) != null && node.getRowCount() < this.minGroupWidth) {
                                    this.rootNodes[position] = CellCursors.expandVector(this.getWidth(), this.getLimit(), node, this.minGroupWidth);
                                }
                            }
                        }

                        return new VectorMultiCursor(this.getWidth(), this.getLimit(), this.rootNodes, this.createAllNode(this.secondKindCount), this.options);
                    }
            }
        } else {
            // Both maxima exceed 1, so every multi-cell node takes part and total counts all of
            // them.
            int total = this.otherKindCount + this.firstKindCount + this.secondKindCount;
            switch (total) {
                case 2:
                    int first;
                    int second;
                    // Two other nodes pair in slot order. One other node pairs with whichever
                    // vector exists; leadIndex below rootNodes.length means a row vector was
                    // added. With no other node the pair must be one row and one column vector,
                    // because row vectors never raise minGroupWidth and column vectors never raise
                    // minWidth.
                    if (this.otherKindCount == 2) {
                        first = this.middleIndex;
                        second = this.middleIndex + 1;
                        if (this.slots.length > 2 && this.rootNodes[second] == null) {
                            ++second;

                            while (this.rootNodes[second] == null) {
                                ++second;
                            }
                        }
                    } else if (this.otherKindCount == 1) {
                        first = this.middleIndex;
                        second = this.leadIndex < this.rootNodes.length ? this.leadIndex : this.trailIndex;
                    } else {
                        first = this.leadIndex;
                        second = this.trailIndex;
                    }

                    return CellCursors.createPair(
                            this.getWidth(),
                            this.getLimit(),
                            this.rootNodes[first],
                            this.rootNodes[second],
                            this.options,
                            this.createPairNode(first, second));
                // A lone vector would leave one maximum at 1, so the single node here is an other
                // node.
                case 1:
                    return new CachedRegion(this.getWidth(), this.getLimit(), this.rootNodes[this.middleIndex], this.createSingleNode(this.middleIndex), this.options);
                default:
                    CellCursor[] nodes = null;
                    // Nodes are grouped as matrices, then row vectors, then column vectors;
                    // an explicit index map is needed unless the slots already follow that order.
                    boolean remapped = this.middleIndex > this.leadIndex || this.middleIndex > this.trailIndex || this.leadIndex > this.trailIndex;
                    // indexes is allocated at once only when the first slots of the kinds are
                    // already out of group order. nodes is also allocated when some slots are
                    // empty.
                    int[] indexes = remapped ? new int[total] : null;
                    if (remapped || total != this.rootNodes.length) {
                        nodes = new CellCursor[total];
                    }

                    // Target positions: other nodes from 0, row vectors from otherKindCount,
                    // column vectors from columnStart = otherKindCount + firstKindCount. Example:
                    // 2 other nodes, 1 row vector and 2 column vectors take positions 0-1, 2 and
                    // 3-4.
                    int seen = 0;
                    int otherCount = 0;
                    int rowIndex = this.otherKindCount;
                    int columnIndex = this.otherKindCount + this.firstKindCount;
                    int columnStart = columnIndex;

                    // Walks the slots once, widening nodes when sizes differ. It switches to an
                    // explicit index map the first time slot order stops matching the grouped
                    // order.
                    for (int slot = 0; slot < this.rootNodes.length; ++slot) {
                        CellCursor node;
                        if ((node = this.rootNodes[slot]) != null) {
                            ++seen;
                            if (node.isRowVector()) {
                                if (this.mixedWidths && node.getColumnCount() < this.minWidth) {
                                    node = CellCursors.expandVector(this.getWidth(), this.getLimit(), node, this.minWidth);
                                    this.rootNodes[slot] = node;
                                }

                                if (remapped) {
                                    indexes[rowIndex] = slot;
                                    nodes[rowIndex] = node;
                                } else if (otherCount < this.otherKindCount) {
                                    // A row vector seen before all other nodes breaks the grouped
                                    // order. The otherCount nodes already passed are other nodes
                                    // in the consecutive slots just before this one, so
                                    // fillIndexes records them from position 0.
                                    remapped = true;
                                    indexes = new int[total];
                                    if (nodes == null) {
                                        nodes = new CellCursor[total];
                                        this.fillIndexes(indexes, otherCount, slot, nodes);
                                    } else {
                                        this.fillIndexes(indexes, otherCount, slot, (CellCursor[]) null);
                                    }

                                    indexes[rowIndex] = slot;
                                    nodes[rowIndex] = node;
                                }

                                // rowIndex advances for every row vector, remapped or not, so it
                                // always names the next row position.
                                ++rowIndex;
                            } else if (node.isColumnVector()) {
                                if (this.mixedWidths && node.getRowCount() < this.minGroupWidth) {
                                    node = CellCursors.expandVector(this.getWidth(), this.getLimit(), node, this.minGroupWidth);
                                    this.rootNodes[slot] = node;
                                }

                                if (remapped) {
                                    indexes[columnIndex] = slot;
                                    nodes[columnIndex] = node;
                                } else if (otherCount < this.otherKindCount) {
                                    remapped = true;
                                    indexes = new int[total];
                                    if (nodes == null) {
                                        nodes = new CellCursor[total];
                                        this.fillIndexes(indexes, otherCount, slot, nodes);
                                    } else {
                                        this.fillIndexes(indexes, otherCount, slot, (CellCursor[]) null);
                                    }

                                    indexes[columnIndex] = slot;
                                    nodes[columnIndex] = node;
                                } else if (rowIndex < columnStart) {
                                    // A column vector arriving while row vectors are still
                                    // unplaced (rowIndex < columnStart) breaks the order too. All
                                    // other nodes and rowIndex - otherKindCount row vectors have
                                    // been passed, rowIndex nodes in all, in consecutive slots
                                    // before this one.
                                    remapped = true;
                                    indexes = new int[total];
                                    if (nodes == null) {
                                        nodes = new CellCursor[total];
                                        this.fillIndexes(indexes, rowIndex, slot, nodes);
                                    } else {
                                        this.fillIndexes(indexes, rowIndex, slot, (CellCursor[]) null);
                                    }

                                    indexes[columnIndex] = slot;
                                    nodes[columnIndex] = node;
                                }

                                ++columnIndex;
                            } else {
                                // An other node is widened in whichever direction falls short:
                                // both, rows only, or columns only.
                                if (this.mixedWidths) {
                                    if (node.getRowCount() < this.minGroupWidth) {
                                        if (node.getColumnCount() < this.minWidth) {
                                            node = CellCursors.expandBoth(this.getWidth(), this.getLimit(), node, this.minGroupWidth, this.minWidth);
                                        } else {
                                            node = CellCursors.expandRows(this.getWidth(), this.getLimit(), node, this.minGroupWidth);
                                        }

                                        this.rootNodes[slot] = node;
                                    } else if (node.getColumnCount() < this.minWidth) {
                                        node = CellCursors.expandColumns(this.getWidth(), this.getLimit(), node, this.minWidth);
                                        this.rootNodes[slot] = node;
                                    }
                                }

                                // Until a remap, other nodes need no entry, because fillIndexes
                                // recovers their slots from the slots just before the point where
                                // the remap happens.
                                if (remapped) {
                                    indexes[otherCount] = slot;
                                    nodes[otherCount] = node;
                                }

                                ++otherCount;
                            }
                        } else if (!remapped && otherCount > 0 && seen < total) {
                            // A gap after the first other node, with nodes still to come, breaks
                            // contiguity. All seen nodes sit in the consecutive slots just before
                            // the gap and are recorded at positions 0 to seen - 1. Example: [M, R,
                            // null, C] records slots 0 and 1 here.
                            remapped = true;
                            indexes = new int[total];
                            if (nodes == null) {
                                nodes = new CellCursor[total];
                                this.fillIndexes(indexes, seen, slot, nodes);
                            } else {
                                this.fillIndexes(indexes, seen, slot, (CellCursor[]) null);
                            }
                        }
                    }

                    // The selector is chosen as in the vector branches, with middleIndex as the
                    // range start.
                    if (remapped) {
                        selector = this.createSetNode(indexes);
                    } else if (this.middleIndex > 0) {
                        selector = this.createRangeNode(this.middleIndex, total);
                    } else {
                        selector = this.createAllNode(total);
                    }

                    // A set of only other nodes gets a matrix cursor. Otherwise a mixed cursor
                    // also receives both maxima, the number of other nodes and columnStart, so it
                    // can find each group in the packed order.
                    if (this.otherKindCount == total) {
                        return new MatrixMultiCursor(this.getWidth(), this.getLimit(), nodes != null ? nodes : this.rootNodes, (IndexSelector) selector, this.options);
                    }

                    return new MixedMultiCursor(this.getWidth(), this.getLimit(), nodes != null ? nodes : this.rootNodes, (IndexSelector) selector, this.options, this.minGroupWidth, this.minWidth, this.otherKindCount, columnStart);
            }
        }
    }

    // Fills the first count entries of the index map with the slots just before end
    private void fillIndexes(int[] indexes, int count, int end, CellCursor[] nodes) {
        // When nodes is non-null, the matching rootNodes entries are copied into the same
        // positions; counts 1 and 2 are unrolled.
        switch (count) {
            case 2:
                if (nodes != null) {
                    --end;
                    indexes[1] = end;
                    nodes[1] = this.rootNodes[end];
                    --end;
                    indexes[0] = end;
                    nodes[0] = this.rootNodes[end];
                } else {
                    indexes[0] = end - 2;
                    indexes[1] = end - 1;
                }
                break;
            case 1:
                if (nodes != null) {
                    --end;
                    indexes[0] = end;
                    nodes[0] = this.rootNodes[end];
                } else {
                    indexes[0] = end - 1;
                }
                break;
            // Zero occurs when a remap starts before any node of the leading group has been
            // passed, so there is nothing to record.
            case 0:
                break;
            default:
                // Example: count 3 and end 7 write slots 4, 5 and 6 into positions 0, 1 and 2.
                int slot = end - count;
                int fill = 0;
                if (nodes != null) {
                    do {
                        indexes[fill] = slot;
                        nodes[fill] = this.rootNodes[slot];
                        ++fill;
                        ++slot;
                    } while (fill != count);
                } else {
                    do {
                        indexes[fill++] = slot++;
                    } while (fill != count);
                }
        }

    }
}
