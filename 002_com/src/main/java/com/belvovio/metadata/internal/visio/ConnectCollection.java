/*
 * Holds Connect items in list order under a tree node named Connects. It offers lookups by start
 * value and a renumbering pass for rows marked 100. assignRowNumbers sorts the list in place, so
 * list positions returned by get or indexOf before that call may no longer match after it.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.formats.diagram.visio.runtime.system.IntUtil;
import com.belvovio.metadata.internal.formats.diagram.visio.runtime.system.NumberUtil;
import com.belvovio.metadata.internal.formats.diagram.visio.runtime.system.StringHelper;
import com.belvovio.metadata.internal.formats.diagram.visio.runtime.system.TypeCast;
import com.belvovio.metadata.internal.formats.diagram.visio.runtime.system.collections.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ConnectCollection extends CollectionBase {

    private ShapeNode2 node;

    ConnectCollection(ShapeNode2 parent) {
        node = new ConnectCollectionNode(this, parent);
    }

    ShapeNode2 getNode() {
        return node;
    }

    String getTypeName() {
        return "Connects";
    }

    public int add(Connect value) {
        value.getNode().setParent(getNode());
        return CollectionUtil.addItem(getList(), value);
    }

    public void remove(Connect value) {
        getList().remove(value);
    }

    /**
     * Has no early exit, so when several connects share the start it returns the last one in list
     * order; it returns null when none match. The int argument is widened to long for the
     * comparison.
     */
    Connect findByStart(int start) {
        Connect result = null;
        for (Connect conn : (ArrayList<Connect>) getList()) {
            if (conn.getStart() == start) {
                result = conn;
            }
        }
        return result;
    }

    /**
     * Returns the last connect with the given start whose end differs from end, or null.
     */
    Connect findByStartExcludingEnd(long start, long end) {
        Connect result = null;
        for (Connect conn : (ArrayList<Connect>) getList()) {
            if (conn.getStart() == start && conn.getEnd() != end) {
                result = conn;
            }
        }
        return result;
    }

    /**
     * Matches on equal start and on labels compared through StringHelper.compareNullSafe. Like the
     * other finders, it keeps the last match.
     */
    Connect findByStartAndLabel(Connect other) {
        Connect conn = null;
        for (Connect conn1 : (ArrayList<Connect>) getList()) {
            if (conn1.getStart() == other.getStart()
                    && StringHelper.compareNullSafe(conn1.getLabel(), other.getLabel())) {
                conn = conn1;
            }
        }
        return conn;
    }

    /**
     * Relies on equals, which Connect does not override, so this finds the same instance. The scan
     * continues after a hit and returns the last such position, or -1 if there is none.
     */
    int indexOf(Connect value) {
        int result = -1;
        for (int i = 0; i < getList().size(); i++) {
            if (((Connect) (getList().get(i))).equals(value)) {
                result = i;
            }
        }
        return result;
    }

    // renumbers control rows (row 100) per start shape
    void assignRowNumbers() {
        // Sorting by start and then row puts all connects with the same start next to each other.
        // The counter below can then restart once for each start. Collections.sort is stable, so
        // ties keep their insertion order.
        Collections.sort(getList(), new ConnectCollection.ConnectComparator());

        // -1 only forces a reset on the first match. Even a start of -1 works, because rowNumber
        // already begins at 0.
        long beginStart = -1;
        int rowNumber = 0;
        for (Connect conn : (ArrayList<Connect>) getList()) {
            if (conn.getRow() == 100) {
                if (conn.getStart() != beginStart) {
                    beginStart = conn.getStart();
                    rowNumber = 0;
                }
                // For two row-100 connects with start 5 and one with start 7, the first two become
                // rows 100 and 101 with labels Controls.Row_1 and Controls.Row_2, and the third
                // becomes row 100 with Controls.Row_1. Rows already moved to 101 or above are not
                // 100 any more, so a later call skips them.
                conn.setRow(100 + rowNumber);
                conn.setLabel(StringHelper.format("Controls.Row_{0}", new Object[]{rowNumber + 1}));
                rowNumber++;
            }
        }
    }

    public Connect get(int index) {
        return (Connect) (getList().get(index));
    }

    class ConnectComparator implements Comparator {

        @Override
        public int compare(Object x, Object y) {
            Connect conn1 = TypeCast.cast(x, Connect.class);
            Connect conn2 = TypeCast.cast(y, Connect.class);

            // Orders by start first; ties fall back to row, so a row of 100 sorts before 101 for
            // the same start.
            int result = NumberUtil.compare(conn1.getStart(), conn2.getStart());
            if (result == 0) {
                result = IntUtil.compare(conn1.getRow(), conn2.getRow());
            }
            return result;
        }

    }

    class ConnectCollectionNode extends ShapeNode2 {

        private ConnectCollection owner;

        ConnectCollectionNode(ConnectCollection owner, ShapeNode2 parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefaultNode() {
            return owner.isDefault();
        }
    }


}
