/*
 * Chains cells of consecutive source groups into BasicTextGrouping parts and emits them as split
 * Blocks. The constructor runs the whole process, so getOutput is ready as soon as the object
 * exists. run takes one source group per pass and wraps it in VisitedFlags so each cell is claimed
 * once. In each pass, resolveCrossings links working parts to a single adjacent cell through the
 * joins map, unclaimed cells start pending parts, and conflicting parts move to settled.
 * applyJoins then extends the joined parts, pending parts join working, and splitPolylines turns
 * settled parts into output. These steps share the pending, working, settled and joins fields, so
 * their order within a pass matters.
 */
package com.aspose.tasks.private_.grouping;

import com.aspose.tasks.private_.layout.SortedNodeList;
import com.aspose.tasks.private_.layout.BasicTextGrouping;
import com.aspose.tasks.private_.layout.Block;
import com.aspose.tasks.private_.layout.Cell;
import com.aspose.tasks.private_.layout.TextGroupingBase;
import com.aspose.tasks.private_.layout.TextLayoutBuilder;
import com.aspose.tasks.private_.layout.TextLine;
import com.aspose.tasks.private_.layout.VisitedFlags;
import com.aspose.tasks.private_.font2.RectangleF;
import com.aspose.tasks.private_.font2.PointF2;
import com.aspose.tasks.private_.config.Config;
import com.aspose.tasks.private_.analysis.Relations;
import com.aspose.tasks.private_.lang.ColorRounding;
import com.aspose.tasks.private_.generic.ElementSource;
import com.aspose.tasks.exceptions.ArgumentNullException;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SegmentJoiner
{
    /**
     * Starts at -1 so that the first nextSegment reads group 0.
     */
    private int currentIndex;
    private TextLayoutBuilder pending = new TextLayoutBuilder();
    private TextLayoutBuilder working = new TextLayoutBuilder();
    private TextLayoutBuilder settled = new TextLayoutBuilder();
    /**
     * Maps a working part to the one neighbour cell it will be extended with. It is rebuilt by
     * each resolveCrossings call and is null before the first one, which collectConflicts and
     * applyJoins check for. Insertion order keeps the appends in the order the joins were found.
     */
    private Map<Cell, Cell> joins;
    private TextLayoutBuilder source;
    private TextLayoutBuilder output;

    public SegmentJoiner(TextLayoutBuilder source)
    {
        if (source == null)
        {
            throw new ArgumentNullException();
        }

        this.source = source;
        this.output = new TextLayoutBuilder();
        currentIndex = -1;
        run();
    }

    public void run()
    {
        // Once the source is exhausted, all working parts are settled, and the four steps below
        // run once more so those parts reach the output.
        boolean more = true;
        do
        {
            VisitedFlags segVect = nextSegment();
            if (segVect == null)
            {
                settled.addAll(working);
                working.clear();
                more = false;
            }
            else
            {
                resolveCrossings(segVect);
                addPending(segVect);
            }

            flushPending();
            applyJoins();
            mergePending();
            splitPolylines();
        } while (more);

        source.compact();
        output.compact();
    }

    /**
     * Returns null once every source group has been read.
     */
    public VisitedFlags nextSegment()
    {
        VisitedFlags flag = null;

        currentIndex++;
        if (currentIndex < source.getGroupCount())
        {
            flag = new VisitedFlags(source.getGroup(currentIndex));
        }

        return flag;
    }

    public void resolveCrossings(VisitedFlags segVect)
    {
        joins = new LinkedHashMap<Cell, Cell>();
        for (Cell _working : working)
        {
            Cell workingPart = _working;
            SortedNodeList neighbors = findNeighbors(workingPart, segVect);

            if (neighbors.isEmpty())
            {
                continue;
            }

            // Exactly one neighbour that passes isSafeJoin becomes a join. Several neighbours, or
            // an unsafe one, settle the part and start a new pending part per neighbour. Either
            // way the neighbours are marked, so addPending skips them.
            if (neighbors.size() == 1 && isSafeJoin(workingPart, neighbors))
            {
                joins.put(workingPart, neighbors.getItem(0));
                markUsed(segVect, neighbors);
            }
            else
            {
                settled.add(workingPart.getElement());
                workingPart.remove();
                for (Cell _neighbor : neighbors)
                {
                    Cell neighbor = _neighbor;
                    pending.add((TextGroupingBase) new BasicTextGrouping(neighbor));
                }

                markUsed(segVect, neighbors);
            }
        }

        finishPass();
    }

    private static boolean isSafeJoin(Cell cell, SortedNodeList neighbors)
    {
        // The check applies only when join mode and split mode are both 0; otherwise every join is
        // allowed. It fails when the x position of the part's last cell lies strictly inside a
        // neighbour's horizontal span. For example, x 30 fails against a neighbour spanning 10 to
        // 50, but x 50 does not.
        if (Config.getInstance().getOptions().getJoinMode() == 0 && Config.getInstance().getOptions().getSplitMode() == 0)
        {
            BasicTextGrouping joinedPart = (BasicTextGrouping)cell.getElement();
            Cell lastRowCell = joinedPart.getCell(joinedPart.getPartCount() - 1);

            Iterator iterator = neighbors.enumerate();
            while (iterator.hasNext())
            {
                Cell neighbor = (Cell) iterator.next();
                if (neighbor.getElement().getBounds().getLeft() < lastRowCell.getElement().getPosition().getX() &&
                    lastRowCell.getElement().getPosition().getX() < neighbor.getElement().getBounds().getRight())
                {
                    return false;
                }
            }
        }

        return true;
    }

    public void finishPass()
    {
        // Conflicts are checked against the other working parts, where both the clashing part and
        // the join's tail are taken, and against settled parts, where only the tail is taken. When
        // the next source group continues this one, joins that conflict with it are cancelled as
        // well.
        SortedNodeList stolen = collectConflicts(working, true);
        stolen.addMissing(collectConflicts(settled, false));

        registerJoins(stolen);

        if (currentIndex + 1 < source.getGroupCount() && Relations.continues(source.getGroup(currentIndex),
            source.getGroup(currentIndex + 1)))
        {
            stolen = collectConflicts(source.getGroup(currentIndex + 1), false);
            registerJoins(stolen);
        }
    }

    public static void markUsed(VisitedFlags segVect, SortedNodeList neighbors)
    {
        if (neighbors == null)
        {
            return;
        }

        for (Cell _neighbor : neighbors)
        {
            Cell neighbor = _neighbor;
            segVect.markVisited(neighbor.getIndex());
        }
    }

    public static SortedNodeList findNeighbors(Cell parent, VisitedFlags segVect)
    {
        if (parent == null)
        {
            return null;
        }

        TextGroupingBase branchPart = parent.getElement();
        // For a BasicTextGrouping, the x position is read from its last cell. A TextLine there is
        // aligned first so that its position is current.
        if (parent.getElement() instanceof BasicTextGrouping)
        {
            Cell lastRow = ((BasicTextGrouping)parent.getElement())
                .getCell(((BasicTextGrouping)parent.getElement()).getPartCount() - 1);
            branchPart = lastRow.getElement();
            if (branchPart instanceof TextLine)
            {
                ChunkGrouper.alignSequence((TextLine)branchPart);
            }
        }

        SortedNodeList neighbors = new SortedNodeList();
        for (int i = 0; i < segVect.getSource().getCellCount(); i++)
        {
            if (segVect.isVisited(i))
            {
                continue;
            }

            Cell neighbor = segVect.getSource().getCellAt(i);
            // Adjacency is tried in both argument orders. With strict order, a neighbour must also
            // start at or to the right of that x position.
            if (Relations.isAdjacent(parent.getElement(), neighbor.getElement()) ||
                Relations.isAdjacent(neighbor.getElement(), parent.getElement()))
            {
                if (branchPart.getPosition().getX() <= neighbor.getElement().getBounds().getLeft() ||
                    !Config.getInstance().getOptions().isStrictOrder())
                {
                    neighbors.appendItem(neighbor);
                }
            }
        }

        return neighbors;
    }

    public void addPending(VisitedFlags segVect)
    {
        if (segVect == null)
        {
            return;
        }

        // Every cell not claimed as a neighbour starts a new one-cell part.
        for (int i = 0; i < segVect.getSource().getCellCount(); i++)
        {
            if (segVect.isVisited(i))
            {
                continue;
            }

            BasicTextGrouping chunk = new BasicTextGrouping(segVect.getSource().getCellAt(i));
            pending.add((TextGroupingBase)chunk);
        }
    }

    public void flushPending()
    {
        // Pending parts that clash with a join are settled, and the clashing joins are cancelled.
        SortedNodeList conflicts = collectConflicts(pending, true);
        registerJoins(conflicts);
    }

    /**
     * A part whose position is unchanged after the append is removed and re-added after
     * compacting, so it moves to the end of working. A part whose position changed stays where it
     * was.
     */
    public void applyJoins()
    {
        if (joins != null)
        {
            TextLayoutBuilder processed = new TextLayoutBuilder();
            for (Cell _joins : joins.keySet())
            {
                Cell splitCell = _joins;

                BasicTextGrouping joinedPart = (BasicTextGrouping)splitCell.getElement();
                PointF2 startPoint = joinedPart.getPosition().copy();

                joinedPart.appendCell(joins.get(splitCell));
                if (PointF2.areEqual(startPoint, joinedPart.getPosition()))
                {
                    processed.add((TextGroupingBase)joinedPart);
                    splitCell.remove();
                }
            }

            joins.clear();

            working.compact();
            if (processed.getCount() != 0)
            {
                working.addAll(processed);
            }
        }
    }

    public void mergePending()
    {
        // Runs after applyJoins, so the new pending parts follow the extended ones.
        working.addAll(pending);
        pending.clear();
    }

    public void splitPolylines()
    {
        // Only splittable BasicTextGrouping parts produce output; settled is emptied afterwards
        // either way.
        for (Cell _settled : settled)
        {
            Cell settledPart = _settled;
            BasicTextGrouping textComposite =
                ColorRounding
                    .tryCast((Object)settledPart.getElement(), BasicTextGrouping.class);

            if (textComposite == null || !shouldSplit(textComposite))
            {
                continue;
            }

            Block block = new Block();
            for (Cell _textComposite : textComposite)
            {
                Cell compCell = _textComposite;
                block.add(compCell.getElement());
            }

            // Cells are removed in a second loop so that the copy loop is not disturbed by the
            // removal.
            for (Cell _textComposite : textComposite)
            {
                Cell compCell = _textComposite;
                compCell.remove();
            }

            List<Block> blocks = RouteSimplifier.splitSimple(block);
            for (Block block2 : blocks)
            {
                // A two-group Block scoring below 0.2 is dissolved into its elements; any other
                // Block is added whole.
                if (block2.getGroupCount() == 2 && block2.getScore() < 0.2f)
                {
                    for (Cell _block2 : block2)
                    {
                        Cell compCell2 = _block2;
                        output.add(compCell2.getElement());
                    }
                }
                else
                {
                    output.add((TextGroupingBase)block2);
                }
            }
        }

        settled.clear();
    }

    public boolean shouldSplit(BasicTextGrouping textComposite)
    {
        return Relations.isSplittable(textComposite);
    }

    /**
     * For each join, the tail and head bounds are united, and an empty union marks both as
     * conflicts. Otherwise, any other cell whose bounds and the union fail isMisaligned's mutual
     * containment test marks the tail, and with have set also marks that cell.
     */
    public SortedNodeList collectConflicts(ElementSource<Cell> cells, boolean have)
    {
        SortedNodeList result = new SortedNodeList();

        if (joins != null)
        {
            for (Cell _joins : joins.keySet())
            {
                Cell tail = _joins;
                if (result.containsItem(tail))
                {
                    continue;
                }

                Cell head = joins.get(tail);
                RectangleF boundsInJoins =
                    RectangleF.union(tail.getElement().getBounds().copy(),
                            head.getElement().getBounds().copy()).copy();
                if (boundsInJoins.isEmpty())
                {
                    result.appendItem(tail);
                    result.appendItem(head);
                    continue;
                }

                Iterator iterator = cells.enumerate();
                while (iterator.hasNext())
                {
                    Cell part = (Cell) iterator.next();
                    if (Cell.areEqual(part, tail))
                    {
                        continue;
                    }

                    if (result.containsItem(part))
                    {
                        continue;
                    }

                    if (isMisaligned(boundsInJoins.copy(), part.getElement()))
                    {
                        if (have)
                        {
                            result.appendItem(part);
                        }

                        result.appendItem(tail);
                        continue;
                    }
                }
            }
        }

        return result;
    }

    public void registerJoins(SortedNodeList conflicts)
    {
        if (conflicts == null)
        {
            return;
        }

        // A conflicting tail gives up its join, and its head becomes a new pending part. Every
        // conflicting cell is moved to settled and removed from its holder.
        TextLayoutBuilder addedTails = new TextLayoutBuilder();
        TextLayoutBuilder movedParts = new TextLayoutBuilder();

        for (Cell _conflicts : conflicts)
        {
            Cell part = _conflicts;
            if (joins.containsKey(part))
            {
                Cell joinPending = joins.get(part);
                addedTails.add((TextGroupingBase)new BasicTextGrouping(joinPending));
                joins.remove(part);
            }

            movedParts.add(part.getElement());
            part.remove();
        }

        pending.addAll(addedTails);
        settled.addAll(movedParts);
    }

    /**
     * Returns false only when each rectangle contains the other, or when the chunk is null. A
     * chunk lying inside rect but smaller than it returns true, because it does not contain rect.
     * The non-short-circuit | evaluates both tests.
     */
    public static boolean isMisaligned(RectangleF rect, TextGroupingBase chunk)
    {
        if (chunk == null)
        {
            return false;
        }

        return (!Relations.contains(chunk.getBounds().copy(), rect.copy()) |
            !Relations.contains(rect.copy(), chunk.getBounds().copy()));
    }

    public TextLayoutBuilder getOutput()
    {
        return output;
    }
}
