/*
 * Builds, for each palette item that has slots, one RangeSet per slot that lists the ranges and
 * areas the item's token data refers to. buildRanges sizes the result arrays and hands them to
 * applyRanges, which runs the palette's parse with a RangeCollector. During that pass the inner
 * visitor adds reference and area tokens straight into the sets and records the operation indexes
 * named by name tokens. After the pass, each recorded operation is evaluated and any area result
 * is spread over the same slots. Items are addressed by index throughout, so ranges and indexSets
 * are parallel arrays sized by the item count.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.platform.core.ByteConverter;

import java.util.ArrayList;
import java.util.Arrays;

class RangeCollector extends ParseCallback
{
    private final TokenReader reader;
    private final EvaluationContext context;
    private final RangeVisitor visitor;

    /**
     * Private, so instances come only from applyRanges, which passes in arrays it has already
     * sized.
     */
    private RangeCollector(TokenReader reader, EvaluationContext context, RangeSet[][] ranges, int[][] indexSets)
    {
        this.reader = reader;
        this.context = context;
        this.visitor = new RangeVisitor(reader, context, ranges, indexSets);
    }

    static RangeSet[][] buildRanges(ColorPalette2 palette)
    {
        ItemList items = palette.getModel().getItems();
        // With no items there is nothing to size, and null stands for no ranges at all.
        if (items.getCount() < 1)
            return null;

        RangeSet[][] ranges = null;
        int[][] indexSets = null;
        // Only items of type 0 that have a source and at least one slot get a row; every other
        // index stays null, which the visitor later treats as an item to skip.
        for (int i = items.getCount() - 1; i > -1; i--)
        {
            ItemEntry item = items.getItem(i);
            if (item.getType() != 0)
                continue;

            if (item.source == null)
                continue;

            if (item.getSlots() == null || item.getSlots().length <= 0)
                continue;

            // The outer arrays are created lazily, so a palette with no qualifying item returns
            // null rather than an array of nulls.
            if (ranges == null)
                ranges = new RangeSet[items.getCount()][];

            ranges[i] = new RangeSet[item.getSlots().length];
            int size = item.getOperations().size();
            if (size > 0)
            {
                if (indexSets == null)
                    indexSets = new int[ranges.length][];
                // Larger operation lists start at about a quarter of their size; for example, 10
                // operations give (10 + 3) >> 2 = 3 entries, and the list grows on demand during
                // the name-token pass.
                if (size > 4)
                    size = (size + 3) >> 2;
                // slot 0 holds the number of stored indexes
                indexSets[i] = new int[size + 1];
            }
        }

        if (ranges == null)
            return null;

        return applyRanges(palette, ranges, indexSets);
    }

    static RangeSet[][] applyRanges(ColorPalette2 palette, RangeSet[][] ranges, int[][] indexSets)
    {
        ValueList valueList = new ValueList(palette.getModel());
        // Running the palette drives the visitor below, which fills ranges directly from reference
        // and area tokens and fills indexSets from name tokens before the loop below reads them.
        palette.run(new RangeCollector(palette.getReader(), valueList, ranges, indexSets));
        if (indexSets == null)
            return ranges;

        ItemList items = palette.getModel().getItems();
        for (int i = 0; i < indexSets.length; i++)
        {
            int[] indexList = indexSets[i];
            if (indexList == null || indexList[0] < 1)
                continue;

            ArrayList operations = items.getItem(i).getOperations();
            RangeSet[] rangeRow = ranges[i];
            // Walks the recorded operation indexes from the last one stored, which is the largest,
            // down to the first.
            for (int k = indexList[0]; k > 0; k--)
            {
                ContentNode node = ((Operation)operations.get(indexList[k])).evaluate(valueList, i);
                // Only results of node type 11 are handled, and they are treated as AreaNode; any
                // other result is ignored.
                if (node.getNodeType() != 11)
                    continue;

                AreaReference ref = ((AreaNode)node).getArea();
                ReferenceEntry to = ref.resolveEntry(valueList);
                // first and last are taken as their low 16 bits and read as unsigned slot numbers.
                int start = to.first & 0xFFFF;
                if (rangeRow[start] == null)
                    rangeRow[start] = new RangeSet();

                if (ref.isSimple())
                {
                    rangeRow[start].addRange(ref.getStart(), ref.getEnd());
                    // The range goes into slot first and into every slot up to last, in either
                    // direction: first 2 and last 5 fill 2, 5, 4, 3, while first 5 and last 2 fill
                    // 5, 2, 3, 4.
                    if ((to.last & 0xFFFF) > start)
                    {
                        for (int j = (to.last & 0xFFFF); j > start; j--)
                        {
                            if (rangeRow[j] == null)
                                rangeRow[j] = new RangeSet();
                            rangeRow[j].addRange(ref.getStart(), ref.getEnd());
                        }
                    }
                    else if ((to.last & 0xFFFF) < start)
                    {
                        for (int j = (to.last & 0xFFFF); j < start; j++)
                        {
                            if (rangeRow[j] == null)
                                rangeRow[j] = new RangeSet();
                            rangeRow[j].addRange(ref.getStart(), ref.getEnd());
                        }
                    }
                }
                else
                {
                    // Non-simple references are added as a rectangle instead of a start and end
                    // pair, and are spread over the same slots as above.
                    RectangleF2 rect = ref.toRectangle();
                    rangeRow[start].addArea(rect);
                    if ((to.last & 0xFFFF) > start)
                    {
                        for (int j = (to.last & 0xFFFF); j > start; j--)
                        {
                            if (rangeRow[j] == null)
                                rangeRow[j] = new RangeSet();
                            rangeRow[j].addArea(rect);
                        }
                    }
                    else if ((to.last & 0xFFFF) < start)
                    {
                        for (int j = (to.last & 0xFFFF); j < start; j++)
                        {
                            if (rangeRow[j] == null)
                                rangeRow[j] = new RangeSet();
                            rangeRow[j].addArea(rect);
                        }
                    }
                }
            }
        }

        return ranges;
    }

    @Override
    public boolean switchMode(int code)
    {
        // Maps mode codes 1 to 4 onto the evaluation context and returns true; any other code
        // returns false and leaves the context as it was.
        switch (code)
        {
            case 1:
                context.enterValueMode();
                break;
            case 2:
                context.enterReferenceMode();
                break;
            case 3:
                context.enterArrayMode();
                break;
            case 4:
                context.enterArrayReferenceMode();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean usesContext()
    {
        return true;
    }

    @Override
    public EvaluationContext getContext()
    {
        return context;
    }

    @Override
    public boolean processData(byte[] body, int offset, int length)
    {
        // The shared reader is reloaded with each block and walked by the same visitor, so what is
        // stored in ranges and indexSets builds up across blocks.
        reader.load(body, offset, length);
        reader.accept(visitor);
        return false;
    }

    /**
     * Token callbacks that write into the arrays given to the collector; each entry is looked up
     * in the owner's reference table and routed to its item row by itemIndex.
     */
    private class RangeVisitor extends TokenVisitor
    {
        private final EvaluationContext context;
        private final RangeSet[][] ranges;
        private final ReferenceTable table;
        private final int[][] indexSets;

        RangeVisitor(TokenReader reader, EvaluationContext context, RangeSet[][] ranges, int[][] indexSets)
        {
            super(reader);
            this.context = context;
            this.table = context.getOwner().getReferenceTable();
            this.ranges = ranges;
            this.indexSets = indexSets;
        }

        @Override
        public boolean onNameToken()
        {
            // When no item records indexes, the whole token is skipped in one step.
            if (indexSets == null)
            {
                reader.skipNameToken();
                return false;
            }

            reader.skip(1);
            int index = reader.readIndex();
            ReferenceEntry to = table.getEntry(index);
            int[] indexList = indexSets[to.itemIndex & 0xFFFF];
            if (indexList == null)
            {
                // Skipping the 4 bytes that readInt would have read keeps the reader aligned on
                // the next token.
                reader.skip(4);
                return false;
            }

            // keep the indexes after slot 0 sorted and free of duplicates
            int value = reader.readInt();
            int found = Arrays.binarySearch(indexList, 1, 1 + indexList[0], value);
            // A value already present is dropped, so each operation index is evaluated only once.
            if (found > -1)
                return false;

            int pos = -found - 1;
            int count = ++indexList[0];
            // When the count fills the array, a copy of double the length is made with the value
            // inserted: [2, 3, 7] plus 5 gives pos 2, count 3, and [3, 3, 5, 7, 0, 0].
            if (count == indexList.length)
            {
                int[] grown = new int[count << 1];
                System.arraycopy(indexList, 0, grown, 0, pos);
                if (pos < count)
                    System.arraycopy(indexList, pos, grown, pos + 1, count - pos);
                grown[pos] = value;
                indexSets[to.itemIndex & 0xFFFF] = grown;
            }
            else
            {
                if (pos < count)
                    System.arraycopy(indexList, pos, indexList, pos + 1, count - pos);
                indexList[pos] = value;
            }
            return false;
        }

        @Override
        public boolean onReferenceToken()
        {
            // The index is peeked at offset 1 without moving the reader, so a token for an item
            // without a row can still be skipped whole.
            int index = ByteConverter.readUInt16(reader.getData(), reader.getPosition() + 1) & 0xFFFF;
            ReferenceEntry to = table.getEntry(index);
            RangeSet[] rangeRow = ranges[to.itemIndex & 0xFFFF];
            if (rangeRow == null)
            {
                reader.skipReferenceToken();
                return false;
            }

            AreaReference ref = reader.readReference(context);
            int start = to.first & 0xFFFF;
            if (rangeRow[start] == null)
                rangeRow[start] = new RangeSet();

            rangeRow[start].addRange(ref.getStart(), ref.getEnd());
            if ((to.last & 0xFFFF) > (to.first & 0xFFFF))
            {
                for (int j = (to.last & 0xFFFF); j > start; j--)
                {
                    if (rangeRow[j] == null)
                        rangeRow[j] = new RangeSet();
                    rangeRow[j].addRange(ref.getStart(), ref.getEnd());
                }
            }
            else if ((to.last & 0xFFFF) < (to.first & 0xFFFF))
            {
                for (int j = (to.last & 0xFFFF); j < start; j++)
                {
                    if (rangeRow[j] == null)
                        rangeRow[j] = new RangeSet();
                    rangeRow[j].addRange(ref.getStart(), ref.getEnd());
                }
            }
            return false;
        }

        @Override
        public boolean onAreaToken()
        {
            int index = ByteConverter.readUInt16(reader.getData(), reader.getPosition() + 1) & 0xFFFF;
            ReferenceEntry to = table.getEntry(index);
            RangeSet[] rangeRow = ranges[to.itemIndex & 0xFFFF];
            if (rangeRow == null)
            {
                reader.skipAreaToken();
                return false;
            }

            // Area tokens are stored as rectangles and spread over the slots in the same way as
            // reference tokens.
            RectangleF2 rect = reader.readArea(context).toRectangle();
            int start = to.first & 0xFFFF;
            if (rangeRow[start] == null)
                rangeRow[start] = new RangeSet();

            rangeRow[start].addArea(rect);
            if ((to.last & 0xFFFF) > (to.first & 0xFFFF))
            {
                for (int j = (to.last & 0xFFFF); j > start; j--)
                {
                    if (rangeRow[j] == null)
                        rangeRow[j] = new RangeSet();
                    rangeRow[j].addArea(rect);
                }
            }
            else if ((to.last & 0xFFFF) < (to.first & 0xFFFF))
            {
                for (int j = (to.last & 0xFFFF); j < start; j++)
                {
                    if (rangeRow[j] == null)
                        rangeRow[j] = new RangeSet();
                    rangeRow[j].addArea(rect);
                }
            }

            return false;
        }
    }
}
