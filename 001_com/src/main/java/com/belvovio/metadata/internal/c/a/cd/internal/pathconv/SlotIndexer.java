package com.belvovio.metadata.internal.c.a.cd.internal.pathconv;

import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.elements.ElementList;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.items.BrushData;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.items.ElementSequence;
import com.belvovio.metadata.internal.primitives.IntList;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.instructions.IndexedInstruction;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.instructions.LocalIndexOp39;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.instructions.LocalIndexOp94;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.instructions.LocalIndexOp49;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.instructions.LocalIndexOp38;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.instructions.LocalIndexOp40;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.instructions.LocalIndexOp37;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.instructions.LocalIndexOp50;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.instructions.LocalIndexOp95;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.instructions.LocalIndexOp71;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.instructions.LocalIndexOp82;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.commands.BiffRecord;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.commands.SlotInstruction;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.commands.SlotRefInstruction;

import java.util.Iterator;

/**
 * Static utility class for slot allocation, assignment, and remapping operations.
 */
public final class SlotIndexer {

    /**
     * Slot state — mutable state for sequential slot allocation.
     */
    public static class SlotState {
        /**
         * Slot numbers released by SlotRefInstruction records. Each one is handed out again before
         * nextIndex grows.
         */
        IntList pool;
        /**
         * The next new slot number, used only when the pool is empty. It starts at 0 and only
         * increases.
         */
        int nextIndex;

        public SlotState() {
            this.pool = new IntList();
            this.nextIndex = 0;
        }
    }

    private SlotIndexer() {
        // static utility — no instantiation
    }

    /**
     * Assigns a single slot to a graphics record.
     * Uses the provided SlotState for sequential allocation and reuse.
     *
     * @param record the record to assign a slot to (if it implements SlotInstruction)
     * @param state  the slot allocation state (updated in place)
     */
    public static void assignSlot(BrushData record, SlotState state) {
        // The record must be a BiffRecord, otherwise the cast throws. Records that are neither
        // slot kind leave the state unchanged.
        int newIndex = allocateSlot((BiffRecord) record, state.nextIndex, state.pool);
        state.nextIndex = newIndex;
    }

    /**
     * Assigns slots to all elements in a list.
     * Uses incrementing slot allocation with pool-based reuse.
     *
     * @param elements the element list to process
     */
    public static void assignSlots(ElementList elements) {
        // Allocation state is local to this call, so each list starts numbering again from 0 with
        // an empty pool.
        IntList slotPool = new IntList();
        int currentIndex = 0;

        for (Iterator<BrushData> iterator = elements.iterator(); iterator.hasNext(); ) {
            BrushData brushData = iterator.next();
            currentIndex = allocateSlot((BiffRecord) brushData, currentIndex, slotPool);
        }
    }

    /**
     * Computes the number of slots needed by SlotInstruction elements in a list.
     *
     * @param elements the element list to scan
     * @return the highest slot index plus one
     */
    public static int countSlots(ElementList elements) {
        // Starts at 0, so a list without any SlotInstruction still reports 1 slot, and negative
        // slot numbers never lower the result.
        int maxSlot = 0;
        int size = elements.size();

        for (int i = 0; i < size; i++) {
            SlotInstruction slotInstr = TypeConverter.cast(
                    elements.get_Item(i), SlotInstruction.class);
            if (slotInstr != null) {
                int currentSlot = slotInstr.getSlot();
                if (currentSlot > maxSlot) {
                    maxSlot = currentSlot;
                }
            }
        }

        // Slots are indexed from 0, so a highest slot of 4 means 5 slots.
        return maxSlot + 1;
    }

    /**
     * Computes the number of slots needed by SlotInstruction elements in an array.
     *
     * @param instructions the instructions array to scan
     * @param <T>          the element type; only SlotInstruction elements are counted
     * @return the highest slot index plus one
     */
    public static <T> int countArraySlots(T[] instructions) {
        int maxSlot = 0;

        // Elements that are not SlotInstruction instances, including nulls, are skipped.
        for (Object obj : instructions) {
            if (obj instanceof SlotInstruction) {
                SlotInstruction instr = (SlotInstruction) obj;
                int currentSlot = instr.getSlot();
                if (currentSlot > maxSlot) {
                    maxSlot = currentSlot;
                }
            }
        }

        // The same rule as countSlots. An empty array returns 1.
        return maxSlot + 1;
    }

    /**
     * Remaps slot references in an instruction sequence using a mapping array.
     * For each instruction whose opcode refers to a local index, replaces
     * the slot index with the mapped value plus one.
     *
     * @param sequence the instruction sequence to remap
     * @param mapping  the slot mapping array (old index → new index)
     */
    public static void remapIndexes(ElementSequence sequence, int[] mapping) {
        for (IndexedInstruction indexedInstruction : (Iterable<IndexedInstruction>) sequence) {
            // Only these opcodes carry a local index. All other instructions pass through
            // unchanged.
            switch (indexedInstruction.getOpCode()) {
                case 37: {
                    LocalIndexOp37 instr = TypeConverter.cast(
                            indexedInstruction, LocalIndexOp37.class);
                    instr.setLocalIndex(remapIndex(mapping, instr.getLocalIndex()));
                    break;
                }
                case 38: {
                    LocalIndexOp38 instr = TypeConverter.cast(
                            indexedInstruction, LocalIndexOp38.class);
                    instr.setLocalIndex(remapIndex(mapping, instr.getLocalIndex()));
                    break;
                }
                case 39: {
                    LocalIndexOp39 instr = TypeConverter.cast(
                            indexedInstruction, LocalIndexOp39.class);
                    instr.setLocalIndex(remapIndex(mapping, instr.getLocalIndex()));
                    break;
                }
                case 40: {
                    LocalIndexOp40 instr = TypeConverter.cast(
                            indexedInstruction, LocalIndexOp40.class);
                    instr.setLocalIndex(remapIndex(mapping, instr.getLocalIndex()));
                    break;
                }
                case 49: {
                    LocalIndexOp49 instr = TypeConverter.cast(
                            indexedInstruction, LocalIndexOp49.class);
                    instr.setLocalIndex(remapIndex(mapping, instr.getLocalIndex()));
                    break;
                }
                case 50: {
                    LocalIndexOp50 instr = TypeConverter.cast(
                            indexedInstruction, LocalIndexOp50.class);
                    instr.setLocalIndex(remapIndex(mapping, instr.getLocalIndex()));
                    break;
                }
                case 71: {
                    LocalIndexOp71 instr = TypeConverter.cast(
                            indexedInstruction, LocalIndexOp71.class);
                    instr.setLocalIndex(remapIndex(mapping, instr.getLocalIndex()));
                    break;
                }
                case 82: {
                    LocalIndexOp82 instr = TypeConverter.cast(
                            indexedInstruction, LocalIndexOp82.class);
                    instr.setLocalIndex(remapIndex(mapping, instr.getLocalIndex()));
                    break;
                }
                case 94: {
                    LocalIndexOp94 instr = TypeConverter.cast(
                            indexedInstruction, LocalIndexOp94.class);
                    instr.setLocalIndex(remapIndex(mapping, instr.getLocalIndex()));
                    break;
                }
                case 95: {
                    LocalIndexOp95 instr = TypeConverter.cast(
                            indexedInstruction, LocalIndexOp95.class);
                    instr.setLocalIndex(remapIndex(mapping, instr.getLocalIndex()));
                    break;
                }
            }
        }
    }

    /**
     * Remaps a single slot index using the mapping array.
     *
     * @param mapping  the slot mapping array
     * @param oldIndex the original slot index
     * @return the remapped slot index, or the original one if it is out of range
     */
    private static int remapIndex(int[] mapping, int oldIndex) {
        // In-range indexes are shifted up by one, so mapping[2] = 5 turns index 2 into 6. An index
        // outside the mapping, negative or too large, is kept as it is.
        if (oldIndex >= 0 && oldIndex < mapping.length) {
            return mapping[oldIndex] + 1;
        }
        return oldIndex;
    }

    /**
     * Allocates a slot for a single record, handling both SlotInstruction
     * (assignment) and SlotRefInstruction (registration).
     *
     * @param record   the record to process
     * @param nextIndex the next available slot index
     * @param slotPool the pool of reusable slot indices
     * @return the updated next-available slot index
     */
    private static int allocateSlot(BiffRecord record, int nextIndex, IntList slotPool) {
        // A record is either a slot user that receives a slot, a slot reference that returns its
        // slot to the pool, or neither and is ignored.
        SlotInstruction slotInstruction = TypeConverter.cast(record, SlotInstruction.class);

        if (slotInstruction != null) {
            // Find and remove the lowest available slot from the pool
            final int[] findMinSlot = {-1};
            int poolSize = slotPool.size();

            for (int j = 0; j < poolSize; j++) {
                int poolValue = slotPool.get(j);
                // -1 means no minimum has been found yet. The loop picks the smallest pooled
                // value, so freed slots are reused lowest first.
                if (poolValue < findMinSlot[0] || findMinSlot[0] == -1) {
                    findMinSlot[0] = poolValue;
                }
            }

            // Removes the chosen value from the pool. If the pool was empty this is called with
            // -1.
            slotPool.remove(findMinSlot[0]);

            int assignedSlot;
            if (findMinSlot[0] == -1) {
                // The pool was empty, so a new slot is taken and the counter moves past it.
                assignedSlot = nextIndex++;
            } else {
                assignedSlot = findMinSlot[0];
            }

            findMinSlot[0] = assignedSlot;
            slotInstruction.setSlot(findMinSlot[0]);
        } else {
            // Register the slot reference into the pool for future reuse
            SlotRefInstruction slotRef = TypeConverter.cast(record, SlotRefInstruction.class);
            if (slotRef != null) {
                // The returned slot may already be in the pool. Duplicates are kept, so the same
                // number can be handed out more than once.
                slotPool.append(slotRef.getSlot());
            }
        }

        return nextIndex;
    }
}
