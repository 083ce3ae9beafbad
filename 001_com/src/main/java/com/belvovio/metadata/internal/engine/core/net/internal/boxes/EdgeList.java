/*
 * Holds a list of Edge segments and runs geometric clean-up passes over them: normalising
 * direction and order, merging nearby segments of the same colour, and collapsing overlapping
 * ones. It also handles add, remove and debug drawing. Indices into the list are the common
 * currency: passes collect indices of edges to drop and remove them highest first, so pending
 * indices stay valid. mergeNearby only compares neighbours in the order sortBoth leaves them, and
 * each merge writes the combined Edge back over one index. When built with a LayoutBase, each
 * newly added segment is also registered with that owner.
 */
package com.belvovio.metadata.internal.engine.core.net.internal.boxes;

import com.belvovio.metadata.internal.engine.core.net.internal.runtime.Equality;
import com.belvovio.metadata.internal.engine.core.net.internal.runtime.MathUtils;
import com.belvovio.metadata.internal.engine.core.net.internal.drawing.Color2;
import com.belvovio.metadata.internal.engine.core.net.internal.drawing.GraphicsContext;
import com.belvovio.metadata.internal.engine.core.net.internal.drawing.ManagedFont;
import com.belvovio.metadata.internal.engine.core.net.internal.drawing.PointF2;
import com.belvovio.metadata.internal.engine.core.net.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.engine.core.net.internal.fixed2float.ArraySorter;
import com.belvovio.metadata.internal.engine.core.net.system.exceptions.ArgumentException;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class EdgeList extends LayoutItem {
    // field
    private final List<Edge> items;
    private boolean linked = false;
    private LayoutBase owner = null;
    /**
     * maxExtent and minExtent track the highest and lowest layer of added segments; the start
     * values 32767 and -32768 mean no segment yet.
     */
    private int maxExtent;
    private int minExtent;

    // constructor
    public EdgeList() {
        this.minExtent = 32767;
        this.maxExtent = -32768;
        this.items = new LinkedList<Edge>();
    }
    public EdgeList(LayoutBase layoutBase) {
        this();
        this.owner = layoutBase;
        this.linked = true;
    }

    // property
    public Edge itemAt(int id)	{
        return this.items.get(id);
    }

    public void replaceAt(int id, Edge segment) {
        // Only the upper bound is checked here; a negative id goes on to the list's own set.
        if( id < this.count() ) {
            this.items.set(id, segment);
            return;
        }
        throw new ArgumentException( "Please report exception. Index out of range." );
    }

    public void mergeNearby(boolean horizontal, EdgeList intersections ) {
        this.sortBoth( horizontal, intersections );
        List<Integer> list = new LinkedList<Integer>();
        List<Integer> obsolete = new LinkedList<Integer>();
        // The inner loop grows a run of consecutive edges whose start Y (horizontal) or start X
        // differs from the neighbour by less than 3. Start values 10, 12, 14, 20 give the run 0,
        // 1, 2 and stop at 20.
        int i = 1;
        while ( i < this.count() ) {
            list.clear();
            boolean flag;
            do {
                Edge e1 = this.itemAt(i - 1);
                Edge e2 = this.itemAt(i);
                flag = horizontal ? ((MathUtils.abs( e1.getStart().getY() - e2.getStart().getY() ) < (float) 3)) : ((MathUtils.abs( e1.getStart().getX() - e2.getStart().getX() ) < (float) 3));
                if( flag ) {
                    if (!list.contains(i - 1)) {
                        list.add(i - 1);
                    }
                    if( !list.contains(i) ) {
                        list.add(i);
                    }
                    i++;
                    // Stops at the end of the list so itemAt is never asked for index count.
                    if (i == this.count()) {
                        break;
                    }
                }
            }
            while( flag );
            // When the first comparison fails the run is empty and relocateGroup does nothing; the
            // edge that failed becomes the left side of the next comparison.
            relocateGroup( horizontal, this, intersections, list, obsolete);
            i++;
        }

        // Removing in descending index order keeps the indices still to be removed valid.
        Collections.sort( obsolete, ArraySorter.integerComparator() );

        for( i = obsolete.size() - 1; i >= 0; i-- ) {
            this.items.remove( (int) obsolete.get(i) );
        }
    }

    /**
     * Orders the group by left X (horizontal) or top Y, then merges neighbours in that order when
     * they share a colour and their gap is under twice spacingWith. The merged edge overwrites the
     * later one and the earlier index goes to obsolete, so a chain of merges accumulates into its
     * last edge.
     */
    public void relocateGroup(boolean horizontal, EdgeList segments, EdgeList intersections, List<Integer> group, List<Integer> obsolete ) {
        float[] key = new float[group.size()];
        if( horizontal ) {
            for( int j = 0; j < group.size(); j++ ) {
                key[j] = segments.itemAt(group.get(j)).getLeftPoint().getX();
            }
        } else {
            for( int j = 0; j < group.size(); j++ ) {
                key[j] = segments.itemAt(group.get(j)).getTopPoint().getY();
            }
        }
        int[] numArray = ArraySorter.sortedIndices( key );
        int i = 1;
        while( i < group.size() ) {
            boolean flag;
            do {
                Edge e1 = segments.itemAt( group.get(numArray[i - 1]) );
                Edge e2 = segments.itemAt( group.get(numArray[i]) );
                // The gap is the smaller of the start-to-start and end-to-start distances along
                // the run direction.
                float num2 = horizontal
                        ? MathUtils.min( MathUtils.abs( e1.getStart().getX() - e2.getStart().getX() ), MathUtils.abs( e1.getEnd().getX() - e2.getStart().getX() ) )
                        : MathUtils.min( MathUtils.abs( e1.getStart().getY() - e2.getStart().getY() ), MathUtils.abs( e1.getEnd().getY() - e2.getStart().getY() ) );
                flag = ArraySorter.sameColor( e1.getColor().copy(), e2.getColor().copy() )
                        && ( num2 < ( 2 * spacingWith( horizontal, e1, e2, intersections ) ) );
                if (flag) {
                    // Because the merged edge replaces the later slot, the next comparison uses it
                    // as e1 and can keep extending the chain.
                    segments.replaceAt(group.get(numArray[i]), Edge.merge(e2, e1));
                    obsolete.add( group.get(numArray[i - 1]) );
                    if( (++i) == group.size() ) {
                        break;
                    }
                }
            }
            while( flag );
            i++;
        }
    }

    /**
     * Horizontal runs normalise this list with the vertical ordering and the intersections with
     * the horizontal ordering, and the reverse otherwise. A null lineSegs leaves both lists
     * untouched.
     */
    public void sortBoth(boolean horizontal, EdgeList lineSegs ) {
        if( lineSegs == null ) { return; }
        if( horizontal ) {
            this.normalizeVertical();
            lineSegs.normalizeHorizontal();
        }
        else {
            this.normalizeHorizontal();
            lineSegs.normalizeVertical();
        }
    }

    /**
     * Returns both edges' thicknesses plus the thickness of the first crossing edge found between
     * A's far end and B's near end, each bound widened by that edge's thickness, or plus 0 when
     * none is found. Thicknesses 1 and 1 with a crossing of thickness 2 give 4, so relocateGroup
     * merges gaps under 8.
     */
    public float spacingWith(boolean horizontal, Edge segEOA, Edge segEOB, EdgeList intersections ) {
        float num = 0.0f;
        if( horizontal ) {
            for(int j = 0; j < intersections.count(); j++ ) {
                Edge edge = intersections.itemAt( j );
                if( (edge.getStart().getX() <= ( segEOB.getLeftPoint().getX() + edge.getThickness() )) && ( edge.getStart().getX() >= ( segEOA.getRightPoint().getX() - edge.getThickness() ) ) ) {
                    num = edge.getThickness();
                    break;
                }
            }
        }
        else {
            for( int j = 0; j < intersections.count(); j++ ) {
                Edge edge = intersections.itemAt( j );
                if( (edge.getStart().getY() <= ( segEOB.getTopPoint().getY() + edge.getThickness() )) && ( edge.getStart().getY() >= ( segEOA.getBottomPoint().getY() - edge.getThickness() ) ) ) {
                    num = edge.getThickness();
                    break;
                }
            }
        }
        return (( num + segEOA.getThickness() ) + segEOB.getThickness());
    }

    /**
     * Repeats passes until one makes no change. Each pass walks pairs from the end and checks two
     * same-coloured edges that overlap along their run within their summed thickness. When their
     * start offsets differ by at most half that sum, the earlier slot gets one new edge centred
     * between them and spanning both, and the later index is queued for removal.
     */
    public void resolveOverlaps(boolean horizontal) {
        if( horizontal ) {
            this.normalizeVertical();
        } else {
            this.normalizeHorizontal();
        }
        boolean flag1;
        do {
            flag1 = false;
            List<Integer> list = new LinkedList<Integer>();
            int i = this.count() - 1;
            while( i >= 1 ) {
                float num3;
                boolean flag2 = false;
                Edge e1 = this.itemAt(i);
                Edge e2 = this.itemAt(i - 1);
                Edge edge = null;
                float num1 = 0.0f;
                boolean flag3 = rangesOverlap( horizontal, e1, e2, e1.getThickness() + e2.getThickness() );
                if( flag3 ) {
                    if( horizontal ) {
                        flag3 = ArraySorter.sameColor( e1.getColor().copy(), e2.getColor().copy() )
                                && ( ( e1.getStart().getY() - e2.getStart().getY() ) <= ( ( e1.getThickness() + e2.getThickness() ) / 2 ) );
                        if( flag3 ) {
                            flag2 = true;
                            // Starts at Y 10 and 8 with thickness 2 each give an offset of 2,
                            // which is at most 2, so the new edge sits at Y 9 and later gets
                            // thickness 2 + 2 = 4.
                            num1 = e1.getStart().getY() - e2.getStart().getY();
                            num3 = e2.getStart().getY() + ( num1 / 2 );
                            edge = new Edge( new PointF2( MathUtils.min( e1.getLeftPoint().getX(), e2.getLeftPoint().getX() ), num3 ),
                                    new PointF2( MathUtils.max( e1.getRightPoint().getX(), e2.getRightPoint().getX() ), num3 ) );
                        }
                    } else {
                        flag3 = ArraySorter.sameColor( e1.getColor().copy(), e2.getColor().copy() )
                                && ( ( e1.getStart().getX() - e2.getStart().getX() ) <= ( ( e1.getThickness() + e2.getThickness() ) / 2 ) );
                        if( flag3 ) {
                            flag2 = true;
                            num1 = e1.getStart().getX() - e2.getStart().getX();
                            num3 = e2.getStart().getX() + ( num1 / 2 );
                            edge = new Edge( new PointF2( num3, MathUtils.min( e1.getTopPoint().getY(), e2.getTopPoint().getY() ) ),
                                    new PointF2( num3, MathUtils.max( e1.getBottomPoint().getY(), e2.getBottomPoint().getY() ) ) );
                        }
                    }
                }
                if( flag2 ) {
                    list.add(i);
                    // The merged thickness grows by the offset so the new edge covers both
                    // originals; it takes the lower layer and e1's colour.
                    edge.setThickness( ( ( e1.getThickness() + e2.getThickness() ) / 2) + num1 );
                    edge.setLayer( MathUtils.min( e1.getLayer(), e2.getLayer() ) );
                    edge.setColor( e1.getColor().copy() );
                    // Writing into i - 1 makes the merged edge e1 of the next comparison, so a
                    // whole run can collapse in one pass.
                    this.replaceAt( i - 1, edge );
                    flag1 = true;
                }
                i--;
            }

            // Indices were queued in descending order, so removing them first to last never shifts
            // one still pending.
            for( i = 0; i < list.size(); i++ ) {
                this.items.remove((int) list.get(i));
            }
        }
        while( flag1 );
    }

    // True when either end of the second edge lies within the first edge's span widened by the given margin.
    private static boolean rangesOverlap(boolean horizontal, Edge seOa, Edge seOb, float param ) {
        float num1, num2, num3, num4;

        if( horizontal ) {
            num1 = ( seOa.getLeftPoint().getX() - param );
            num2 = seOa.getRightPoint().getX() + param;
            num3 = seOb.getLeftPoint().getX();
            num4 = seOb.getRightPoint().getX();
        }
        else {
            num1 = ( seOa.getTopPoint().getY() - param );
            num2 = seOa.getBottomPoint().getY() + param;
            num3 = seOb.getTopPoint().getY();
            num4 = seOb.getBottomPoint().getY();
        }
        return ( ( num3 >= num1 ) && ( num3 <= num2 ) ) || ( ( num4 >= num1 ) && ( num4 <= num2 ) );
    }

    // method
    @Override
    public void draw(GraphicsContext graphics, PointF2 offset ) {
        // Draws each edge and labels it with its list index at its top-left corner, shifted back
        // by the offset; each edge receives its own copy of the offset.
        for( int i = 0; i < count(); i++ ) {
            this.itemAt(i).draw( graphics, offset.copy() );
            graphics.drawString(
                    Equality.toString(i),
                    new ManagedFont("Arial", 3f),
                    new SolidBrush( Color2.getDefaultColor().copy() ),
                    this.itemAt(i).getLeftPoint().getX() - offset.getX(),
                    this.itemAt(i).getTopPoint().getY() - offset.getY());
        }
    }
    /**
     * Reverses edges so start X is at most end X, breaking vertical ties by Y, then sorts with the
     * horizontal comparator; normalizeVertical does the same with the axes swapped.
     */
    public void normalizeHorizontal() {
        for( int i = 0; i < count(); i++ ) {
            if( this.itemAt(i).getStart().getX() > this.itemAt(i).getEnd().getX() ) {
                this.itemAt(i).reverse();
            }
            else if( ( this.itemAt(i).getStart().getX() == this.itemAt(i).getEnd().getX() )
                    && ( this.itemAt(i).getStart().getY() > this.itemAt(i).getEnd().getY() ) ) {
                this.itemAt(i).reverse();
            }
        }
        Collections.sort(items, Edge.horizontalComparator() );
    }
    public void normalizeVertical() {
        for( int i = 0; i < count(); i++ ) {
            if( this.itemAt(i).getStart().getY() > this.itemAt(i).getEnd().getY() ) {
                this.itemAt(i).reverse();
            }
            else if( ( this.itemAt(i).getStart().getY() == this.itemAt(i).getEnd().getY() )
                    && ( this.itemAt(i).getStart().getX() > this.itemAt(i).getEnd().getX() ) ) {
                this.itemAt(i).reverse();
            }
        }
        Collections.sort(items, Edge.verticalComparator() );
    }
    public void addSegment(Edge segment) {
        // Null and already present segments (by Edge.areEqual) are ignored, so extents and owner
        // registration happen once per distinct segment.
        if( segment != null ) {
            if( !this.containsSegment( segment ) ) {
                this.items.add(segment );
                this.minExtent = MathUtils.min(this.minExtent, segment.getLayer());
                this.maxExtent = MathUtils.max( this.maxExtent, segment.getLayer() );
                if( this.linked ) {
                    this.owner.registerEdge( segment);
                }
            }
        }
    }
    public boolean containsSegment(Edge segment ) {
        boolean flag = false;
        for( int i = 0; i < count(); i++ ) {
            if( Edge.areEqual( this.itemAt(i), segment ) ) {
                flag = true;
                break;
            }
        }
        return flag;
    }
    public boolean removeSegment(Edge segment ) {
        boolean flag = false;
        // Searches from the end and removes only the last matching edge.
        for( int i = count() - 1; i >= 0; i-- ) {
            if( Edge.areEqual( this.itemAt(i), segment ) ) {
                this.items.remove(i);
                flag = true;
                break;
            }
        }
        return flag;
    }
    /**
     * Removes at most one match per edge of list and reports whether anything was removed.
     */
    public boolean removeAll(EdgeList list ) {
        boolean flag = false;
        for( int i = 0; i < list.count(); i++ ) {
            flag |= this.removeSegment( list.itemAt(i) );
        }
        return flag;
    }

    // property
    public int count() {
        return this.items.size();
    }
}
