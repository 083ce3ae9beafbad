/*
 * Walks a BlockCollection's top-level records, stepping into each RecordBlock that has children
 * and returning those children one at a time instead of the block. blockIndex points into the
 * top-level list, while subBlocks and subIndex track the current block's children and are null and
 * 0 between blocks. A child GroupEnd makes the walk jump to the last top-level record, and
 * handleError abandons the current block.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.playback;

import com.belvovio.metadata.internal.metafile.render.MetafileRecord;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blocks.RecordBlock;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.errors.MetafileException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.actions.GroupEnd;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.actions.GroupStart;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.actions.RecordAction;
import com.belvovio.metadata.internal.vendor.imaging.core.system.exceptions.NotSupportedException2;

import java.util.List;
import java.util.NoSuchElementException;

public class BlockIterator implements RecordCursor {
    private List<MetafileRecord> blocks;
    private List<RecordAction> subBlocks;
    private int blockIndex = 0;
    private int subIndex = 0;


    public BlockIterator(BlockCollection collection) {
        blocks = collection.records;
    }


    @Override
    public boolean hasNext() {
        // While children are being returned, the current block still counts, so this stays true
        // until the children of the last block are done.
        return hasMoreBlocks() && !isLastBlockDone();
    }

    private boolean isLastBlockDone() {
        // True only while inside the children of the last top-level record, after at least one
        // child was returned, when the children are exhausted or the last one returned was a
        // GroupEnd.
        if (subBlocks == null || subIndex == 0 || blockIndex != blocks.size() - 1) {
            return false;
        }
        MetafileRecord previous = subBlocks.get(subIndex - 1);
        return !hasMoreSubBlocks() || previous instanceof GroupEnd;
    }


    private boolean hasMoreBlocks() {
        return blockIndex < blocks.size();
    }


    private boolean hasMoreSubBlocks() {
        return subIndex < subBlocks.size();
    }


    /**
     * Pending children are dropped and blockIndex moves on by one, so the walk continues rather
     * than stopping with an exception.
     */
    @Override
    public void handleError(Exception error) throws MetafileException {
        skipBlock();
    }


    public MetafileRecord nextBlock() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        if (subBlocks == null) {
            return nextTopLevel();
        } else {
            return nextSubBlock();
        }
    }

    private MetafileRecord nextTopLevel() {
        MetafileRecord next = blocks.get(blockIndex);
        // blockIndex is not advanced for a block with children; it stays on that block until its
        // children are used up.
        if (next instanceof RecordBlock) {
            RecordBlock stream = (RecordBlock) next;
            if (stream.getChildren() != null) {
                enterSubBlocks(stream);
                return nextSubBlock();
            }
        }
        blockIndex++;
        return next;
    }

    private MetafileRecord nextSubBlock() {
        if (subIndex > 0) {
            // Handle the following cases:
            // - The previous record is a group start and the block has no more records: skip the block.
            // - The previous record is a group end: finish the iteration.
            // - The block has no more records: move to the next block with records.
            MetafileRecord previous = subBlocks.get(subIndex - 1);
            if (previous instanceof GroupStart && !hasMoreSubBlocks()) {
                skipBlock();
                return nextBlock();
            } else if (previous instanceof GroupEnd) {
                finishIteration();
                return nextBlock();
            } else if (!hasMoreSubBlocks()) {
                // Top-level records without children that lie between this block and the next
                // block with children are passed over and never returned.
                findNextStream();
                return nextTopLevel();
            }
        }

        MetafileRecord next = subBlocks.get(subIndex);
        subIndex++;
        return next;
    }

    private void enterSubBlocks(RecordBlock stream) {
        subIndex = 0;
        subBlocks = stream.getChildren();
    }

    private void resetSubBlocks() {
        subIndex = 0;
        subBlocks = null;
    }

    private void skipBlock() {
        resetSubBlocks();
        blockIndex++;    // Skip already processed block.
    }

    private RecordBlock findNextStream() {
        resetSubBlocks();
        blockIndex++;    // Skip already processed block.
        while (blockIndex < blocks.size()) {
            MetafileRecord next = blocks.get(blockIndex);
            if (next instanceof RecordBlock) {
                RecordBlock stream = (RecordBlock) next;
                if (stream.getChildren() != null) {
                    return stream;
                }
            }
            blockIndex++;
        }
        // With no later block that has children, the last record is still returned: with 5 records
        // and children only at index 1, indices 2 and 3 are passed over, index 4 is returned, and
        // hasNext then reports false.
        finishIteration();
        return null;
    }

    private void finishIteration() {
        resetSubBlocks();
        // Setting the index to the last record, not past it, leaves exactly that record to be
        // returned next.
        blockIndex = blocks.size() - 1;
    }


    @Override
    public void remove() {
        throw new NotSupportedException2("'remove' is not supported");
    }


    @Override
    public Object next() {
        return nextBlock();
    }
}
