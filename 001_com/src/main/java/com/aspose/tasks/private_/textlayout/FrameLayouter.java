/*
 * Turns a FrameElement tree into a tree of render commands and lays out the cell contents inside
 * it. Each frame opens a GroupCommand, which holds SpacingCommand and IndentCommand nodes for
 * vertical and horizontal offsets, and cell contents go through the inherited LayoutContext.layout
 * inside the innermost open command. layout is the entry point. layoutFrame sends frames whose
 * grid has children to layoutChildren and the rest to leafLayout. layoutChildren either recurses
 * per child or, when isUniform accepts the grid, walks it cell by cell through layoutRowsFirst or
 * layoutColumnsFirst. Each begin call appends its command to state's current command, saves that
 * command on commandStack and makes the new one current, so begin and end calls must pair in
 * strict nesting, and a false result stops the surrounding loops so layout can fall back to the
 * inherited layout.
 */
package com.aspose.tasks.private_.textlayout;

import com.aspose.tasks.exceptions.ArgumentOutOfRangeException;
import com.aspose.tasks.exceptions.InvalidOperationException;
import com.aspose.tasks.private_.collections.ListUtil;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.drawing.PointF;
import com.aspose.tasks.private_.grid.FloatComparison;
import com.aspose.tasks.private_.grid.GridNode;
import com.aspose.tasks.private_.layout.Block;
import com.aspose.tasks.private_.layout.Cell;
import com.aspose.tasks.private_.layout.FloatingImage;
import com.aspose.tasks.private_.layout.FrameElement;
import com.aspose.tasks.private_.layout.SortedNodeList;
import com.aspose.tasks.private_.layout.TextGroupingBase;
import com.aspose.tasks.private_.render.GroupCommand;
import com.aspose.tasks.private_.render.IndentCommand;
import com.aspose.tasks.private_.render.RenderCommand;
import com.aspose.tasks.private_.render.SpacingCommand;
import com.aspose.tasks.private_.runtime.ColorRounding;
import com.aspose.tasks.private_.grouping.TreeSimplifier;
import com.aspose.tasks.private_.units.UnitConverter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

class FrameLayouter extends LayoutContext {
    /**
     * Holds the command that was current before each open begin call; each end call pops one entry
     * back into state, so its depth equals the number of groups, spacings and indents still open.
     */
    private final Stack<RenderCommand> commandStack = new Stack<>();
    /**
     * Kind of the innermost open command, one of the constants below; the end methods set it to
     * the kind one level up, following this class's nesting of group, then spacing, then indent.
     */
    private int phase = 0;
    private static final int None = 0;
    private static final int InGroup = 1;
    private static final int InSpacing = 2;
    private static final int InIndent = 3;


    public FrameLayouter(LayoutContext parent, LayoutState state) {
        super(parent, state);
    }

    /**
     * Groups that are not frames go straight to the inherited layout. If a frame layout reports
     * false, the inherited layout is tried on the same group and its answer is returned without
     * finishLayout; a successful frame with a parent is finished against state.
     */
    @Override
    public boolean layout(TextGroupingBase group) {

        boolean result = false;

        FrameElement frame;

        if (!((( (frame = (FrameElement) ColorRounding.as((Object) group, (Class<? extends Object>)FrameElement.class)) != null ) ? Boolean.TRUE : Boolean.FALSE)))
        {
            phase = None;

            result = super.layout(group);
        }
        else
        {
            // Resetting phase means a leaf reached outside any indent opens its own group, spacing
            // and indent.
            phase = None;

            result = this.layoutFrame(frame);

            if (!result)
            {
                return super.layout(group);
            }

            if (group.getParent() != null)
            {
                this.finishLayout(group, state);
            }
        }


        return result;
    }

    private boolean layoutFrame(FrameElement frame) {
        boolean result = true;

        // prepareLayout runs before the grid is read. A grid with children is laid out child by
        // child, and an empty grid means the frame itself is a leaf.
        frame.prepareLayout();

        if (frame.getGrid().getChildCount() != 0)
        {
            result = this.layoutChildren(frame);
        }
        else
        {
            result = this.leafLayout(frame);
        }

        return result;
    }

    private boolean layoutChildren(FrameElement frame) {
        boolean result = true;

        // The group opened here is closed by endGroup below on every path, including after a
        // failed child.
        this.beginGroup(FrameLayouter.classifyShape(frame), FrameLayouter.offsetFromPrevious(frame), leadingOffset(frame));

        // Irregular grids recurse into layoutFrame for each child, so a child with its own grid
        // gets its own group; uniform grids are laid out cell by cell by layoutGrid.
        if (!FrameLayouter.isUniform(frame))
        {
            // Row-first: each child gets its own spacing from its top padding and an indent from
            // its left padding, and its frame is laid out inside that indent.
            if (frame.getGrid().isRowFirst())
            {
                for (int rowIndex = 0; rowIndex < frame.getGrid().getChildCount(); rowIndex += 1)
                {
                    this.beginSpacing(frame.getGrid().getChild(rowIndex).getPadding().getTop());

                    this.beginIndent(frame.getGrid().getChild(rowIndex).getPadding().getLeft(), frame.getGrid().getChild(rowIndex).isFromLeft());

                    // Child contents are cast to FrameElement, so each child here must hold a
                    // frame. On a false result the indent and spacing are closed before the loop
                    // stops.
                    result = result & this.layoutFrame((FrameElement) frame.getGrid().getChild(rowIndex).getContent());

                    this.endIndent();

                    this.endSpacing();

                    if (!result)
                    {
                        break;
                    }
                }
            }
            else
            {
                // Column-first: one spacing, taken from the first child's top padding, covers all
                // children, and each child gets only its own indent.
                this.beginSpacing(frame.getGrid().getChild(0).getPadding().getTop());

                for (int rowIndex = 0; rowIndex < frame.getGrid().getChildCount(); rowIndex += 1)
                {
                    this.beginIndent(frame.getGrid().getChild(rowIndex).getPadding().getLeft(), frame.getGrid().getChild(rowIndex).isFromLeft());

                    result = result & this.layoutFrame((FrameElement) frame.getGrid().getChild(rowIndex).getContent());

                    this.endIndent();

                    if (!result)
                    {
                        break;
                    }
                }

                this.endSpacing();
            }
        }
        else
        {
            result = this.layoutGrid(frame);
        }

        this.endGroup();

        return result;
    }

    private boolean layoutGrid(FrameElement frame) {
        boolean result = true;

        if (frame.getGrid().isRowFirst())  /* row first layout */
        {
            result = this.layoutRowsFirst(frame, result);
        }
        else  /* column first layout */
        {
            result = this.layoutColumnsFirst(frame, result);
        }

        return result;
    }

    /**
     * Each row gets a spacing from its top padding. A row with columns lays out every column cell
     * in its own indent, while a row without columns is laid out as one cell indented by the row's
     * padding. leafLayout runs while an indent is open, so it adds no wrapping commands of its
     * own.
     */
    private boolean layoutRowsFirst(FrameElement frame, boolean result) {
        for (int rowIndex = 0; rowIndex < frame.getGrid().getChildCount(); rowIndex += 1)
        {
            this.beginSpacing(frame.getGrid().getChild(rowIndex).getPadding().getTop());

            if (frame.getGrid().getChild(rowIndex).getChildCount() != 0)
            {
                for (int columnPos = 0; columnPos < frame.getGrid().getChild(rowIndex).getChildCount(); columnPos += 1)
                {
                    this.beginIndent(frame.getGrid().getChild(rowIndex).getChild(columnPos).getPadding().getLeft(), frame.getGrid().getChild(rowIndex).getChild(columnPos).isFromLeft());

                    result = result & this.leafLayout((FrameElement) frame.getGrid().getChild(rowIndex).getChild(columnPos).getContent());

                    this.endIndent();

                    // This break only leaves the column loop; the check after endSpacing then
                    // leaves the row loop, so the spacing is still closed.
                    if (!result)
                    {
                        break;
                    }
                }
            }
            else
            {
                this.beginIndent(frame.getGrid().getChild(rowIndex).getPadding().getLeft(), frame.getGrid().getChild(rowIndex).isFromLeft());

                result = result & this.leafLayout((FrameElement) frame.getGrid().getChild(rowIndex).getContent());

                this.endIndent();
            }

            this.endSpacing();

            if (!result)
            {
                break;
            }
        }

        return result;
    }

    private boolean layoutColumnsFirst(FrameElement frame, boolean result) {
        // When the first child has sub-cells, its sub-cell count sets how many columns are walked,
        // and each column opens one spacing from that sub-cell's top padding.
        if (frame.getGrid().getChild(0).getChildCount() != 0)
        {
            for (int columnIndex = 0; columnIndex < frame.getGrid().getChild(0).getChildCount(); columnIndex += 1)
            {
                this.beginSpacing(frame.getGrid().getChild(0).getChild(columnIndex).getPadding().getTop());

                for (int rowIndex = 0; rowIndex < frame.getGrid().getChildCount(); rowIndex += 1)
                {
                    // A child with fewer sub-cells than the current column index is laid out
                    // whole, indented by its own padding. With counts 3 and 1, the second child's
                    // whole content is laid out again for columns 1 and 2.
                    if (columnIndex < frame.getGrid().getChild(rowIndex).getChildCount())
                    {
                        this.beginIndent(frame.getGrid().getChild(rowIndex).getChild(columnIndex).getPadding().getLeft(), frame.getGrid().getChild(rowIndex).getChild(columnIndex).isFromLeft());

                        result = result & this.leafLayout((FrameElement) frame.getGrid().getChild(rowIndex).getChild(columnIndex).getContent());
                    }
                    else
                    {
                        this.beginIndent(frame.getGrid().getChild(rowIndex).getPadding().getLeft(), frame.getGrid().getChild(rowIndex).isFromLeft());

                        result = result & this.leafLayout((FrameElement) frame.getGrid().getChild(rowIndex).getContent());
                    }

                    this.endIndent();

                    if (!result)
                    {
                        break;
                    }
                }

                this.endSpacing();

                if (!result)
                {
                    break;
                }
            }
        }
        else
        {
            // Children without sub-cells share one spacing from the grid's top padding. rowOffset
            // carries the extra indent given to a wide cell into the narrow cells that follow it.
            this.beginSpacing(frame.getGrid().getPadding().getTop());

            float rowOffset = 0.0F;

            for (int rowIndex = 0; rowIndex < frame.getGrid().getChildCount(); rowIndex += 1)
            {
                // Before the first cell only, the frame's left edge is measured from the nearest
                // FrameElement ancestor, or from style property 2 when there is none. A gap above
                // 1 becomes an indent holding just an empty command: ancestor X 10 and frame X 25
                // emit 15, while X 10.5 emits nothing.
                if (rowIndex == 0) // row is first in column
                {
                    TextGroupingBase parent = frame.getParent();

                    while (((parent != null) ? Boolean.TRUE : Boolean.FALSE) && !(parent instanceof FrameElement))
                    {
                        parent = parent.getParent();
                    }

                    float columnLeft = ((parent != null) ? Boolean.TRUE : Boolean.FALSE) ? parent.getBounds().getX() : ((Float) state.getStyle().getProperties().get(2)).floatValue();
                    float frameLeft = frame.getBounds().getX();
                    float indent = frameLeft - columnLeft;

                    if (indent > 1.0F)
                    {
                        this.beginIndent(indent, true);
                        {
                            state.getCurrentCommand().add(this.createEmptyCommand());
                            this.endIndent();
                        }
                    }
                } // end row is first in column

                GridNode cell = frame.getGrid().getChild(rowIndex);

                float relIndent = cell.getPadding().getLeft();

                // Wide cell: the offset is 4, or one less than the next narrow cell's left padding
                // when that padding exceeds 4. Padding 2 followed by a narrow cell with padding 10
                // gives rowOffset 9 and an indent of 11.
                if (!cell.isNarrow())
                {
                    rowOffset = 4.0F;

                    if (rowIndex + 1 != frame.getGrid().getChildCount())
                    {
                        GridNode narrowRow = frame.getGrid().getChild(rowIndex + 1);

                        if (narrowRow.isNarrow() && narrowRow.getPadding().getLeft() > rowOffset)
                        {
                            rowOffset = narrowRow.getPadding().getLeft() - 1.0F;
                        }
                    }

                    relIndent += rowOffset;
                }
                else
                {
                    if (rowOffset > relIndent)
                    {
                        relIndent = 1.0F;
                    }
                    else
                    {
                        relIndent -= rowOffset;
                    }
                }

                this.beginIndent(relIndent, cell.isFromLeft());

                result = result & this.leafLayout((FrameElement) cell.getContent());

                this.endIndent();

                if (!result)
                {
                    break;
                }
            }

            this.endSpacing();
        }

        return result;
    }

    private boolean leafLayout(FrameElement frame) {
        boolean result = false;

        // Inside an open indent the caller has already placed this cell, so nothing is wrapped.
        // Otherwise the leaf opens a group, spacing and indent and closes them in reverse order at
        // the end.
        boolean topLevel = phase != InIndent; /* only one indent per cell */

        // Frames whose grid has children are rejected with an exception, since only layoutChildren
        // handles them.
        if (frame.getGrid().getChildCount() != 0)
        {
            throw new InvalidOperationException("Please report exception.");
        }

        if (topLevel)
        {
            this.beginGroup(FrameLayouter.classifyShape(frame), FrameLayouter.offsetFromPrevious(frame), leadingOffset(frame));
            this.beginSpacing(frame.getGrid().getPadding().getTop());
            this.beginIndent(frame.getGrid().getPadding().getLeft(), frame.getGrid().isFromLeft());
        }

        if (frame.getRowCount() != 0)
        {
            FloatingImage image;

            // Only the first element of the first row decides the path: when it is a
            // FloatingImage, the image's cells are laid out instead of the frame's.
            if (!((( (image = (FloatingImage) ColorRounding.as((Object) frame.getRow(0).getElement(0), (Class<? extends Object>)FloatingImage.class)) != null ) ? Boolean.TRUE : Boolean.FALSE)))
            {
                // Every cell's content goes through the inherited layout, and result is
                // overwritten each time, so it reports the last cell only.
                Iterator iterator = frame.iterator();
                while (iterator.hasNext())
                {
                    result = super.layout(((Cell) iterator.next()).getContent());
                }
            }
            else // we have images in cell
            {
                if (!image.isEmpty())
                {
                    // skip lists cells already handled. It is checked before each cell and passed
                    // to TreeSimplifier.simplifyWith when a fallback copy is built.
                    SortedNodeList skip = new SortedNodeList();

                    for (Cell txtCell : image)
                    {
                        if (!skip.containsItem(txtCell))
                        {
                            result = super.layout(txtCell.getContent());

                            // When a cell fails, a copy of the whole image is simplified with the
                            // skip list, owned by this frame and laid out, and its result replaces
                            // the failed one.
                            if (!result) /* fall back to a simplified copy of the block */
                            {
                                Block simplified = TreeSimplifier.copyToList(image);

                                TreeSimplifier.simplifyWith(simplified, skip);
                                simplified.setOwner(frame);

                                result = super.layout(simplified);
                            }

                            skip.appendItem(txtCell);
                        }
                    }
                }
                else
                {
                    // An empty image still adds an empty command and counts as success.
                    state.getCurrentCommand().add(this.createEmptyCommand());
                    result = true;
                }
            }
        }
        else // no cells on this leaf element
        {
            // A frame without rows succeeds and adds nothing beyond the wrapping commands.
            result = true;
        }

        if (topLevel)
        {
            this.endIndent();
            this.endSpacing();
            this.endGroup();
        }

        return result;
    }

    private float leadingOffset(FrameElement frame) {
        float result = 0.0f;

        // Applies only when the parent is not a FrameElement and the frame and bounds tops are
        // exactly equal. The parent then maps the frame's top-left corner at the current scale,
        // and the X offset minus the indent already in state is returned. Every other case yields
        // 0, which beginGroup ignores.
        if (!(frame.getParent() instanceof FrameElement) &&
                (frame.getFrameBounds().getY() - frame.getBounds().getY() == 0))
        {
            if (frame.getParent() != null)
            {
                result = frame.getParent().offsetPoint(new PointF(frame.getBounds().getX(), frame.getBounds().getY()), state.getScale()).getOffset().getX() - state.getIndent();
            }
        }

        return result;
    }

    private void beginGroup(int type, float previousOffset, float leadingOffset) {
        GroupCommand group = new GroupCommand();

        // Property 11 holds the type from classifyShape. Position is recorded only when positive
        // and indent only when above 1, so smaller offsets are dropped.
        group.getProperties().set(11, type);

        if (previousOffset > 0)
        {
            group.getProperties().set(2 /* position */, previousOffset);
        }

        if (leadingOffset > 1)
        {
            group.getProperties().set(4 /* indent */, leadingOffset);
        }

        // The group is added to the current command before that command is saved, then becomes
        // current, so later commands nest inside it until endGroup.
        state.getCurrentCommand().add(group);

        commandStack.push(state.getCurrentCommand());

        state.setCurrentCommand(group);

        phase = InGroup;
    }

    private void endGroup() {
        // Restores the command that was current at the matching beginGroup; without one, Stack.pop
        // throws EmptyStackException.
        state.setCurrentCommand(commandStack.pop());

        phase = None;
    }

    private void beginSpacing(float interleafSpace) {
        SpacingCommand spc;
        
        // Converted with the style's vertical unit, while indents use the horizontal one.
        spc = new SpacingCommand(UnitConverter.convert(interleafSpace,
                state.getStyle().getUnits().getVertical()));
        
        state.getCurrentCommand().add(spc);

        commandStack.push(state.getCurrentCommand());

        state.setCurrentCommand(spc);

        phase = InSpacing;
    }

    private void endSpacing() {
        state.setCurrentCommand(commandStack.pop());

        // Returns phase to InGroup, the level that holds spacings.
        phase = InGroup;
    }

    private void beginIndent(float offset, boolean fromLeft) {
        float off = UnitConverter.convert(offset, state.getStyle().getUnits().getHorizontal());

        IndentCommand ident = fromLeft ? new IndentCommand(off, true) : new IndentCommand(off, false);
                
        state.getCurrentCommand().add(ident);

        commandStack.push(state.getCurrentCommand());

        state.setCurrentCommand(ident);

        // Setting InIndent is what makes a nested leafLayout skip its own wrapping.
        phase = InIndent;
    }

    private void endIndent() {
        state.setCurrentCommand(commandStack.pop());

        // Returns phase to InSpacing, the level that holds indents in every caller here.
        phase = InSpacing;
    }

    private static boolean isUniform(FrameElement frame) {
        boolean result = true;

        // cols stays -1 until the first row. That row fixes the column count and records the
        // separator positions between its columns: vertical separator X for row-first grids,
        // horizontal separator Y otherwise.
        int cols = -1;

        /* List<float> */
        List colOffsets = new LinkedList<>();

        for (int rowIndex = 0; rowIndex < frame.getGrid().getChildCount(); rowIndex += 1)
        {
            // Later rows with columns must match the count, and each separator must be close to
            // the first row's; rows without columns pass. Rows split at X 100 and 100 are uniform,
            // at 100 and 120 they are not. A first row with no columns fixes the count at 0, so
            // any later row with columns fails.
            if (cols != -1)
            {
                if (frame.getGrid().getChild(rowIndex).getChildCount() != 0 && (cols != frame.getGrid().
                        getChild(rowIndex).getChildCount()))
                {
                    result = false;
                    break;
                }

                for (int colIndex = 0; colIndex < frame.getGrid().getChild(rowIndex).getChildCount() - 1; colIndex += 1)
                {
                    float off = frame.getGrid().isRowFirst()
                                    ? frame.getGrid().getChild(rowIndex).getChild(colIndex).getVerticalSeparator().getLocation().getX()
                                    : frame.getGrid().getChild(rowIndex).getChild(colIndex).getHorizontalSeparator().getLocation().getY();

                    if (!FloatComparison.areClose(off, (float)colOffsets.get(colIndex)))
                    {
                        result = false;
                        break;
                    }
                }
            }
            else
            {
                cols = frame.getGrid().getChild(rowIndex).getChildCount();

                for (int colIndex = 0; colIndex < frame.getGrid().getChild(rowIndex).getChildCount() - 1; colIndex += 1)
                {
                    colOffsets.add(frame.getGrid().isRowFirst()
                                              ? frame.getGrid().getChild(rowIndex).getChild(colIndex).getVerticalSeparator().getLocation().getX()
                                              : frame.getGrid().getChild(rowIndex).getChild(colIndex).getHorizontalSeparator().getLocation().getY());
                }
            }
        }

        if (!result)
        {
            return false;
        }

        // Even with matching columns, a grid is uniform only if no cell has children of its own,
        // because layoutGrid lays out each cell as a leaf.
        for (int rowIndex = 0; rowIndex < frame.getGrid().getChildCount(); rowIndex += 1)
        {
            for (int colIndex = 0; colIndex < frame.getGrid().getChild(rowIndex).getChildCount(); colIndex += 1)
            {
                if (frame.getGrid().getChild(rowIndex).getChild(colIndex).getChildCount() != 0)
                {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    private static int classifyShape(FrameElement frame) {
        // Without a parent, or with an empty parent box, the type stays 1.
        int result = 1;

        if ((frame.getParent() != null) && !frame.getParent().getBounds().isEmpty())
        {
            // Gaps to the parent in left edge, width and rotation are compared, and the index of
            // the smallest picks the type: left edge gives 0, width 2, rotation 1. Gaps 3, 0.5 and
            // 10 give index 1 and type 2.
            List<Double> testList = new LinkedList<>();

            testList.add(MathUtil.abs(frame.getFrameBounds().getX() - frame.getParent().getBounds().getX()));
            testList.add(MathUtil.abs(frame.getFrameBounds().getWidth() - frame.getParent().getBounds().getWidth()));
            testList.add(MathUtil.abs(UnitConverter.decompose(frame.getFrameBounds().getTransform()).getRotation()
                    - UnitConverter.decompose(frame.getParent().getBounds().getTransform()).getRotation()));

            int[] indx = {0};

            ListUtil.indexOfMin(testList, indx);

            switch (indx[0])
            {
                case 0:
                    result = 0;
                    break;
                case 1:
                    result = 2;
                    break;
                case 2:
                    result = 1;
                    break;
                default:
                    // With three entries the index can only be 0 to 2; any other value raises an
                    // exception.
                    throw new ArgumentOutOfRangeException("index", "Please report exception");

            } /* end switch */
        }

        return result;
    }

    private static float offsetFromPrevious(FrameElement frame) {
        // Positive when the bounds start right of the frame box, as 30 against 20 giving 10;
        // beginGroup records it only when positive.
        return frame.getBounds().getX() - frame.getFrameBounds().getX();
    }
}
