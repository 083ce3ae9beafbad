/*
 * Holds Connector objects and answers two questions about them: which connectors touch a given
 * shape ID, and which start shapes are never the end of any connector.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.util.core.collections.CollectionUtil;

import java.util.Iterator;

class ShapeConnectionList extends ListBase {
    public ShapeConnectionList() {
    }

    public int indexOfShape(Connector con) {
        // Returns whatever CollectionUtil.add returns for the appended connector.
        return CollectionUtil.add(this.getList(), con);
    }

    /**
     * Collects each from-shape whose ID is no connector's to-shape, once per ID. With A→B and B→C
     * only A is kept, since B is also an end. The work grows with the square of the list size.
     */
    public ShapeCollection buildCollection(Page flyout) {
        ShapeCollection sc = new ShapeCollection(flyout.getPageSheet().getParent());
        Iterator iterator = this.getList().iterator();

        while(iterator.hasNext()) {
            Connector con = (Connector)iterator.next();
            long beginID = con.getFromShape().getID();
            if (!this.containsId(beginID) && !sc.containsShapeID(beginID)) {
                sc.add(con.getFromShape());
            }
        }

        return sc;
    }

    private boolean containsId(long id) {
        Iterator iterator = this.getList().iterator();

        while(iterator.hasNext()) {
            Connector con = (Connector)iterator.next();
            if (id == con.getToShape().getID()) {
                return true;
            }
        }

        return false;
    }

    public ShapeConnectionList filterById(long id) {
        ShapeConnectionList linkList = new ShapeConnectionList();
        Iterator iterator = this.getList().iterator();

        while(iterator.hasNext()) {
            Connector con = (Connector)iterator.next();
            // A connector from a shape to itself is still added only once.
            if (con.getFromShape().getID() == id || con.getToShape().getID() == id) {
                linkList.indexOfShape(con);
            }
        }

        return linkList;
    }
}
