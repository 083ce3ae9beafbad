/*
 * Looks up Connection entries in the inherited list by position, id, index or name, and every
 * lookup returns the first match or null. Adding sets the item's owner parent to this section and
 * returns the position ListSearch.indexOf reports for it in the list.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.common.lang.MessageFormatter;
import com.belvovio.metadata.internal.digest.common.lang.collections.ListSearch;
import java.util.Iterator;

public class ConnectionCollection extends CollectionBase {
    private SectionContext source;

    ConnectionCollection(SectionContext sectionContext) {
        this.source = sectionContext;
    }

    public int addConnection(Connection connection) {
        connection.getOwner().setParent(source);
        return ListSearch.indexOf(getList(), connection);
    }

    public Connection getConnection(int index) {
        // Positions that isExist rejects yield null instead of an exception.
        if (isExist(index)) {
            return (Connection) getList().get(index);
        }
        return null;
    }

    Connection findConnectionById(int id) {
        Connection value = null;
        Iterator<Connection> it = getList().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Connection connection = it.next();
            if (connection.getId() == id) {
                value = connection;
                break;
            }
        }
        return value;
    }

    Connection findConnectionByIndex(int index) {
        Connection value = null;
        Iterator<Connection> it = getList().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Connection connection = it.next();
            // Matches the stored index field, not the list position that getConnection uses.
            if (connection.getIndex() == index) {
                value = connection;
                break;
            }
        }
        return value;
    }

    Connection findConnectionByName(String name) {
        Connection value = null;
        Iterator<Connection> it = getList().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Connection connection = it.next();
            // A name match is tried first; otherwise an entry whose name has length 0 is matched
            // by its alternate name. For example, an entry with an empty name and alternate name
            // "A" is found by a search for "A", but an entry named "B" is never matched through
            // its alternate name.
            if (MessageFormatter.isEqual(connection.getName(), name)) {
                value = connection;
                break;
            } else if (connection.getName().length() == 0 && MessageFormatter.isEqual(connection.getAlternateName(), name)) {
                value = connection;
                break;
            }
        }
        return value;
    }
}
