/*
 * Indexes the Control entries of one section by position, id and name. getControl is the unchecked
 * accessor, and tryGetControl is the variant that returns null when isExist rejects the position.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.common.lang.MessageFormatter;
import com.belvovio.metadata.internal.digest.common.lang.collections.ListSearch;
import java.util.Iterator;

public class ControlCollection extends CollectionBase {
    private SectionContext source;

    ControlCollection(SectionContext sectionContext) {
        this.source = sectionContext;
    }

    public int addControl(Control control) {
        control.getOwner().setParent(source);
        return ListSearch.indexOf(getList(), control);
    }

    public Control getControl(int index) {
        // No range check here, so an invalid position fails inside the list's get; callers unsure
        // of the index use tryGetControl.
        return (Control) getList().get(index);
    }

    public Control tryGetControl(int index) {
        Control result = null;
        if (isExist(index)) {
            result = getControl(index);
        }
        return result;
    }

    public Control findControlById(int id) {
        Control value = null;
        Iterator<Control> it = getList().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Control control = it.next();
            // Linear scan: with duplicate ids the earliest entry in list order is returned, and
            // null when none matches.
            if (control.getId() == id) {
                value = control;
                break;
            }
        }
        return value;
    }

    public Control findControlByName(String name) {
        Control value = null;
        Iterator<Control> it = getList().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Control control = it.next();
            // Names are compared with MessageFormatter.isEqual and, unlike the connection lookup,
            // no alternate name is tried.
            if (MessageFormatter.isEqual(control.getName(), name)) {
                value = control;
                break;
            }
        }
        return value;
    }
}
