/*
 * Arranges up to three children of a layout node, using the node's value 30 as spacing and value 0
 * as a ratio. The first child sits at the origin. The second is offset from the first along the
 * flow direction and aligned by the alignment setting. The third is also offset from the first but
 * is centred across the flow. When the third has content, the second is pushed further along the
 * flow so the two do not overlap. All three are then shifted so the smallest x and y land on zero,
 * and the parent's bounds are recalculated; any children past the third are not moved.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

class ConnectorLayout extends BaseConnector {
    @Override
    public boolean acceptsAttribute(int index) {
        return index == 30 || index == 0;
    }

    @Override
    public boolean arrange(LayoutNode node) {
        double spacing = node.getValue(30);
        double ratio = node.getValue(0);
        LayoutNode first = node.getChildren().size() > 0 ? (LayoutNode) node.getChildren().get_Item(0) : null;
        if (first != null) {
            LayoutNode second = node.getChildren().size() > 1 ? (LayoutNode) node.getChildren().get_Item(1) : null;
            LayoutNode third = node.getChildren().size() > 2 ? (LayoutNode) node.getChildren().get_Item(2) : null;
            Vector2D firstPos = Vector2D.zero.copy();
            Vector2D secondPos = computeOffset(first, second, spacing, ratio, false).copy();
            // The third child's offset is measured from the first child, not the second, with
            // centred set to true.
            Vector2D thirdPos = computeOffset(first, third, spacing, ratio, true).copy();
            // The minimums start at Double.MAX_VALUE so that the first position checked replaces
            // them. The first child at (0,0) is always checked, so neither minimum ends above
            // zero.
            double minX = Double.MAX_VALUE;
            double minY = Double.MAX_VALUE;
            // A child with no content is left out of the minimum. computeOffset already gives such
            // a child a zero offset.
            if (second != null && hasContent(second)) {
                if (minX > secondPos.coordX) {
                    minX = secondPos.coordX;
                }

                if (minY > secondPos.coordY) {
                    minY = secondPos.coordY;
                }
            }

            if (third != null && hasContent(third)) {
                // The second child is moved past the third by the third's size plus spacing, even
                // when the second has no content. For example, with flow 1, a second y of 50, a
                // third height of 20 and spacing 5, the second's y becomes 75.
                if (second != null) {
                    Vector2D shifted;
                    switch (getOptions().getFlowDirection()) {
                        case 1:
                            shifted = new Vector2D(secondPos.coordX, secondPos.coordY + third.getMetrics().getHeight() + spacing);
                            break;
                        case 2:
                            shifted = new Vector2D(secondPos.coordX, secondPos.coordY - third.getMetrics().getHeight() - spacing);
                            break;
                        case 3:
                            shifted = new Vector2D(secondPos.coordX + spacing + third.getMetrics().getWidth(), secondPos.coordY);
                            break;
                        case 4:
                            shifted = new Vector2D(secondPos.coordX - spacing - third.getMetrics().getWidth(), secondPos.coordY);
                            break;
                        default:
                            shifted = secondPos;
                    }

                    secondPos = shifted;
                    if (minX > secondPos.coordX) {
                        minX = secondPos.coordX;
                    }

                    if (minY > secondPos.coordY) {
                        minY = secondPos.coordY;
                    }
                }

                if (minX > thirdPos.coordX) {
                    minX = thirdPos.coordX;
                }

                if (minY > thirdPos.coordY) {
                    minY = thirdPos.coordY;
                }
            }

            if (minX > firstPos.coordX) {
                minX = firstPos.coordX;
            }

            if (minY > firstPos.coordY) {
                minY = firstPos.coordY;
            }

            // move the children so that the smallest coordinate lands on zero
            first.getMetrics().offset(firstPos.coordX - minX, firstPos.coordY - minY);
            if (second != null) {
                second.getMetrics().offset(secondPos.coordX - minX, secondPos.coordY - minY);
            }

            if (third != null) {
                third.getMetrics().offset(thirdPos.coordX - minX, thirdPos.coordY - minY);
            }
        }

        node.getMetrics().recalculateBounds();
        return true;
    }

    /**
     * Returns a zero vector unless both nodes have content. Flow 1 and 3 place the other node
     * after this one, by this node's height or width plus spacing. Flow 2 and 4 place it before,
     * by the other node's size plus spacing. With centred set, the cross-flow offset comes from
     * computeCenterOffset; otherwise the alignment code sets it.
     */
    private Vector2D computeOffset(LayoutNode node, LayoutNode other, double spacing, double ratio, boolean centered) {
        int vertical = 0;

        double offsetX = 0.0D;
        double offsetY = 0.0D;
        if (node != null && other != null && hasContent(node) && hasContent(other)) {
            if (getOptions().getFlowDirection() == 1 || getOptions().getFlowDirection() == 2) {
                vertical = 1;
            }

            switch (getOptions().getFlowDirection()) {
                case 1:
                    offsetY = node.getMetrics().getHeight() + spacing;
                    break;
                case 2:
                    offsetY = -other.getMetrics().getHeight() - spacing;
                    break;
                case 3:
                    offsetX = node.getMetrics().getWidth() + spacing;
                    break;
                case 4:
                    offsetX = -other.getMetrics().getWidth() - spacing;
            }

            if (centered) {
                Vector2D center = computeCenterOffset(node, other).copy();
                if (vertical != 0) {
                    offsetX = center.coordX;
                } else {
                    offsetY = center.coordY;
                }
            } else {
                Vector2D center;
                BoundsD bounds;
                switch (getOptions().getAlignment()) {
                    case 0:
                        // Example: a node height of 80 and a ratio of 0.25 put the other node at y
                        // 20.
                        offsetY = node.getMetrics().getHeight() * ratio;
                        break;
                    case 1:
                        // Example: a node height of 80, an other height of 30 and a ratio of 0.25
                        // give 80 - (30 + 20) = 30, so the other node's bottom edge sits at 60.
                        offsetY = node.getMetrics().getHeight() - (other.getMetrics().getHeight() + node.getMetrics().getHeight() * ratio);
                        break;
                    case 2:
                        offsetX = node.getMetrics().getWidth() * ratio;
                        break;
                    case 3:
                        offsetX = -(other.getMetrics().getWidth() - node.getMetrics().getWidth()) - node.getMetrics().getWidth() * ratio;
                        break;
                    case 4:
                        center = computeCenterOffset(node, other).copy();
                        if (center.length() > 0.0D) {
                            if (vertical != 0) {
                                offsetX = center.coordX;
                            } else {
                                offsetY = center.coordY;
                            }
                        } else {
                            // When there is no centre offset, this centres the bounds of the other
                            // node's points, not its box, inside this node. The first term removes
                            // the gap between its position and those bounds.
                            bounds = new BoundsD(SystemArray.asFixedList(other.getMetrics().getPoints()));
                            if (vertical != 0) {
                                offsetX = other.getMetrics().getX() - bounds.getX() + (node.getMetrics().getWidth() - bounds.getWidth()) / 2.0D;
                            } else {
                                offsetY = other.getMetrics().getY() - bounds.getY() + (node.getMetrics().getHeight() - bounds.getHeight()) / 2.0D;
                            }
                        }
                        break;
                    case 5:
                        center = computeCenterOffset(node, other).copy();
                        if (center.length() > 0.0D) {
                            if (vertical != 0) {
                                offsetX = center.coordX;
                            } else {
                                offsetY = center.coordY;
                            }
                        } else if (vertical != 0) {
                            // Centres the two boxes. For example, widths of 100 and 40 give an x
                            // offset of 30.
                            offsetX = (node.getMetrics().getWidth() - other.getMetrics().getWidth()) / 2.0D;
                        } else {
                            offsetY = (node.getMetrics().getHeight() - other.getMetrics().getHeight()) / 2.0D;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        return new Vector2D(offsetX, offsetY);
    }

    /**
     * Gives a non-zero result only when the other node's behavior is a StackLayoutAlgorithm and
     * its parameter 4 or 5 is non-zero. Those parameters are then lined up with this node's
     * centre. For example, a width of 100 and a parameter 4 of 20 give an x of 30. Otherwise it
     * returns the shared zero instance, which callers copy before use.
     */
    private static Vector2D computeCenterOffset(LayoutNode node, LayoutNode other) {
        StackLayoutAlgorithm algorithm = TypeConverter.castTo(other.getBehavior(), StackLayoutAlgorithm.class);
        double paramX = other.getMetrics().getParameter(4);
        double paramY = other.getMetrics().getParameter(5);
        return algorithm != null && (paramX != 0.0D || paramY != 0.0D) ? new Vector2D(node.getMetrics().getWidth() / 2.0D - paramX, node.getMetrics().getHeight() / 2.0D - paramY) : Vector2D.zero;
    }

    /**
     * A node counts as having content if it needs relayout, even when it has no children.
     */
    protected static boolean hasContent(LayoutNode node) {
        if (node.needsRelayout()) {
            return true;
        } else {
            return node.getChildren().size() > 0;
        }
    }

    /**
     * Throws ClassCastException if the parameters are not ConnectorParameters.
     */
    private ConnectorParameters getOptions() {
        return (ConnectorParameters) getParameters();
    }
}
