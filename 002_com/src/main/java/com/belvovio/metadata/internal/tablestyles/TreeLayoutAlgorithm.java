/*
 * Lays out a node's children as stacked rows. Each child holds a first part and optional middle
 * and last parts, found by name. The parts are sized from the node's size, spacing and
 * level-spacing values. Each child is weighted by its first part's vertical scale, so rows share
 * the spacing in proportion to that scale. The first layout call offsets the rows, sets part
 * geometry and shape adjustments, runs every child's behavior and marks the node done. Later calls
 * only repeat the offsets and return true until reset clears the flag.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException;

import java.util.Iterator;

class TreeLayoutAlgorithm extends BaseConnector {
    /// <summary>
    /// Gets a value indicating whether layout process completed for current node.
    /// </summary>
    private boolean layoutDone;

    /// <summary>
    /// Gets a value indicating whether layout process completed for current node.
    /// </summary>
    public final boolean isLayoutDone() {
        return layoutDone;
    }

    /// <summary>
    /// Resets object state.
    /// </summary>
    @Override
    protected void reset() {
        // Clearing the flag makes the next layout call set part geometry and process the children
        // again.
        layoutDone = false;
    }

    /// <summary>
    /// Performs nodes processing.
    /// </summary>
    /// <param name="node">Root node.</param>
    /// <returns>true, if node will not be processed again; otherwise, false.</returns>
    @Override
    public boolean layout(LayoutNode node) {
        TreeLayoutOptions layoutOptions = getLayoutOptions();
        int childrenCount = node.getChildren().size();
        if (childrenCount > 0) {
            double nodeSize = node.getValue(61);
            double spacing = node.getValue(15);
            double levelSpacing = node.getValue(23);
            if (levelSpacing > 1.0) {
                levelSpacing = 1.0;
            } else if (levelSpacing < 0.0) {
                levelSpacing = 0.0;
            }

            // The total weight is genericVdom2 + genericVdom. Each child whose first part has
            // vertical scale 1 counts once, and any other child adds its scale; for example,
            // scales 1, 0.5 and 1 give 2 + 0.5 = 2.5. A child without a first part aborts layout
            // with an exception.
            double genericVdom = 0.0;
            int genericVdom2 = childrenCount;
            for (int num = 0; num < childrenCount; num++) {
                LayoutNode childNode = node.getChildren().get_Item(num);
                LayoutNode firstChildNode = findChildByName(layoutOptions.getFirstName(), childNode.getChildren());
                if (firstChildNode == null) {
                    throw new InvalidOperationException("TreeNode couldn't be empty.");
                }

                if (firstChildNode.getScale().coordY != 1.0) {
                    genericVdom += firstChildNode.getScale().coordY;
                    genericVdom2--;
                }
            }

            // num2 is the share of the size left after level spacing, and num3 is the
            // level-spacing share. For example, size 100 and level spacing 0.3 give num2 = 70 and
            // num3 = 30. With spacing 50 and weight 2.5, num4 = 20 per unit of scale and
            // genericVdom3 = 70 / 5 = 14.
            double num2 = nodeSize - nodeSize * levelSpacing;
            double num3 = nodeSize - num2;
            double num4 = spacing / (genericVdom2 + genericVdom);
            double genericVdom3 = num2 / (2.0 * (genericVdom2 + genericVdom));
            double position = 0.0;
            double num5 = 0.0;
            double num6 = 0.0;
            // num5 is the running horizontal offset and num6 the running width of the first part.
            // Orientation 1 starts the width at 0 and grows it; other orientations start it at
            // num2 and shrink it.
            if (layoutOptions.getAlignment() == 0) {
                num5 = num3;
            }

            if (layoutOptions.getOrientation() == 1) {
                num5 += num2 / 2.0;
            }

            if (layoutOptions.getOrientation() == 1) {
                num6 = 0.0;
            } else {
                num6 = num2;
            }

            for (int num = 0; num < childrenCount; num++) {
                LayoutNode childNode = node.getChildren().get_Item(num);
                childNode.setValue(15, num4);
                LayoutNode firstChildNode = findChildByName(layoutOptions.getFirstName(), childNode.getChildren());
                LayoutNode lastChildNode = findChildByName(layoutOptions.getLastName(), childNode.getChildren());
                if (firstChildNode == null) {
                    throw new InvalidOperationException("TreeNode couldn't be empty.");
                }

                double num7 = genericVdom3 * firstChildNode.getScale().coordY;
                // Each child moves the width by twice num7 and the offset by num7 in the other
                // direction. The num7 values sum to num2 / 2 over all children. With orientation
                // 1, alignment 0 and the example above, widths run 28, 42, 70 and offsets 51, 44,
                // 30, ending at num2 and num3. With orientation 4, the first child keeps the
                // starting values.
                if (num != 0 || layoutOptions.getOrientation() != 4) {
                    num6 += (layoutOptions.getOrientation() == 1 ? 2 : -2) * num7;
                    num5 += (layoutOptions.getOrientation() == 1 ? -1 : 1) * num7;
                }

                double num8 = 0.0;
                LayoutNode middleChildNode = findChildByName(layoutOptions.getMiddleName(), childNode.getChildren());
                // A child is shifted horizontally only for alignment 1, or for alignment 0 without
                // a middle part; otherwise its x offset is 0.
                if (layoutOptions.getAlignment() == 1 || (layoutOptions.getAlignment() == 0 && middleChildNode == null)) {
                    num8 = num5;
                }

                // Row offsets are set on every call, including repeats after layoutDone, while the
                // part geometry below is set only on the first pass.
                childNode.getMetrics().setOffset(num8, position);
                if (!layoutDone) {
                    if (firstChildNode != null) {
                        if (layoutOptions.getOrientation() == 4) {
                            firstChildNode.getMetrics().rotate(180.0);
                        }

                        AutoShape autoShape = firstChildNode.getMetrics().getShape();
                        // A type 8 shape with an adjustable first guide gets adjustment 0 from
                        // num7 scaled by 100000 against safeDivide(num4, num6).
                        if (autoShape.getShapeType() == 8 && autoShape.getGeometry().getGuides()[0].isAdjustable()) {
                            autoShape.getAdjustments().getAdjustment(0).setValue(TypeConverter.toInt64(100000.0 * num7 / MathHelper.safeDivide(num4, num6), 14));
                        }

                        // The first part is centred at half its width, and moved right by num5
                        // when alignment is 0 and a middle part exists.
                        double arg = num6 / 2.0;
                        if (layoutOptions.getAlignment() == 0 && middleChildNode != null) {
                            arg = num6 / 2.0 + num5;
                        }

                        setNodeGeometry(firstChildNode, num6, num4, arg);
                    }

                    // num9 is the middle part's width: the level-spacing share, plus half the
                    // width the first part leaves unused, plus num7. For the first child above
                    // this is 30 + (70 - 28) / 2 + 14 = 65.
                    double num9 = num3 + (num2 - num6) / 2.0 + num7;
                    if (middleChildNode != null) {
                        if (layoutOptions.getOrientation() == 1) {
                            middleChildNode.getMetrics().rotate(180.0);
                        }

                        AutoShape shape2 = middleChildNode.getMetrics().getShape();
                        if (shape2.getShapeType() == 9) {
                            int index;
                            int index2;
                            // For a type 9 middle shape, orientation 4 swaps which of adjustments
                            // 0 and 1 gets the computed value and which is zeroed, compared with
                            // other orientations.
                            if (layoutOptions.getOrientation() == 4) {
                                index = layoutOptions.getAlignment() == 0 ? 0 : 1;
                                index2 = layoutOptions.getAlignment() == 0 ? 1 : 0;
                            } else {
                                index = layoutOptions.getAlignment() == 0 ? 1 : 0;
                                index2 = layoutOptions.getAlignment() == 0 ? 0 : 1;
                            }

                            shape2.getAdjustments().getAdjustment(index2).setValue(TypeConverter.toInt64(100000.0 * genericVdom3 / MathHelper.safeDivide(num4, num9), 14));
                            shape2.getAdjustments().getAdjustment(index).setValue(0L);
                        }

                        double arg2 = num9 / 2.0;
                        if (layoutOptions.getAlignment() == 1) {
                            arg2 += num6 - genericVdom3;
                        }

                        setNodeGeometry(middleChildNode, num9, num4, arg2);
                    }

                    if (lastChildNode != null) {
                        AutoShape shape3 = lastChildNode.getMetrics().getShape();
                        if (shape3.getShapeType() == 9) {
                            shape3.getAdjustments().getAdjustment(0).setValue(0L);
                            shape3.getAdjustments().getAdjustment(1).setValue(0L);
                        }

                        // The last part is num3 wide, or num9 - num7 when direction is 0. With
                        // alignment 1 it sits past the first part, and direction 1 adds the gap
                        // num9 - num7 - num10.
                        double num10 = num3;
                        if (layoutOptions.getDirection() == 0) {
                            num10 = num9 - num7;
                        }

                        double arg3 = num10 / 2.0;
                        if (layoutOptions.getAlignment() == 1) {
                            arg3 = num10 / 2.0 + num6;
                        }

                        if (layoutOptions.getDirection() == 1 && layoutOptions.getAlignment() == 1) {
                            arg3 += num9 - num7 - num10;
                        }

                        setNodeGeometry(lastChildNode, num10, num4, arg3);
                    }
                }

                // Rows stack by num4 times the scale, so the example places the children at 0, 20
                // and 30.
                position += num4 * firstChildNode.getScale().coordY;
            }
        }

        // A repeat call stops here after re-offsetting the rows, without running the child
        // behaviors again.
        if (layoutDone) {
            return true;
        }

        // Each child's behavior processes that child once, on the first pass, before the node is
        // marked done.
        Iterator<LayoutNode> enumerator = node.getChildren().iterator();
        try {
            while (enumerator.hasNext()) {
                LayoutNode current = enumerator.next();
                current.getBehavior().process(current);
            }
        } finally {
            // The iterator is disposed if it supports disposal, even when processing throws.
            if (TypeConverter.isIterator(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        layoutDone = true;
        return false;
    }

    /**
     * Writes the given size, padding and position, plus half the padding, into the node's values.
     */
    private void setNodeGeometry(LayoutNode node, double rect_Size, double padding, double pos) {
        node.setValue(61, rect_Size);
        node.setValue(15, padding);
        node.setValue(8, pos);
        node.setValue(10, padding / 2.0);
    }

    /**
     * Returns the first child whose context name equals the given name, or null when none matches.
     */
    private LayoutNode findChildByName(String name, ItemList<LayoutNode> children) {
        Iterator<LayoutNode> enumerator = children.iterator();
        try {
            while (enumerator.hasNext()) {
                LayoutNode current = enumerator.next();
                if (StringHelper.equals(current.getContext().getName(), name)) {
                    return current;
                }
            }
        } finally {
            if (TypeConverter.isIterator(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return null;
    }

    private TreeLayoutOptions getLayoutOptions() {
        return (TreeLayoutOptions) getParameters();
    }
}
