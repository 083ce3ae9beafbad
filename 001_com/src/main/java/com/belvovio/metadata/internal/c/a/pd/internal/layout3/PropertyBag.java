/*
 * Stores optional string properties keyed by PropertyKey and an ordered list of PDF actions. Both
 * containers start as null and are created on the first write, so a bag that was never written
 * holds no collections. Readers get a fresh empty container when nothing is stored, and copyTo
 * passes a bag's contents into another bag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout3;

import com.belvovio.metadata.internal.c.a.pd.internal.property.PropertyKey;
import com.belvovio.metadata.internal.c.a.pd.internal.action.PdfAction;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

public class PropertyBag {
    protected Dictionary<PropertyKey, String> properties = null;
    protected GenericList<PdfAction> actions = null;

    /**
     * Gives the target new containers built from this bag's entries and returns that same target.
     * When this bag has no properties or no actions, the target's matching field is left as it was
     * rather than cleared.
     */
    public Object copyTo(PropertyBag value) {
        if (properties != null) {
            value.properties = new Dictionary<>(properties);
        }
        if (actions != null) {
            value.actions = new GenericList<PdfAction>(actions);
        }
        return value;
    }

    public void setProperty(PropertyKey key, String property) {
        if (properties == null) {
            properties = new Dictionary<>();
        }
        properties.set_Item(key, property);
    }

    /**
     * A null or empty argument returns early without creating the dictionary; otherwise each entry
     * goes through setProperty in turn.
     */
    public void setProperties(Dictionary<PropertyKey, String> properties) {
        if ((properties == null) || (properties.size() == 0)) {
            return;
        }
        Iterator iterator = properties.getDictionaryEntryEnumerator().iterator();
        while (iterator.hasNext()) {
            DictionaryEntry property = (DictionaryEntry) iterator.next();
            setProperty((PropertyKey) property.getKey(), (String) property.getValue());
        }
    }

    public String getProperty(PropertyKey key) {
        if (properties != null) {
            return properties.get_Item(key);
        }
        return null;
    }

    /**
     * The empty dictionary returned when none exists is not stored, so adding to it does not
     * change the bag; setProperty must be used instead.
     */
    public Dictionary<PropertyKey, String> getProperties() {
        if (properties != null) {
            return properties;
        } else {
            return new Dictionary<>();
        }
    }

    private void ensureActions() {
        if (actions == null) {
            actions = new GenericList<>();
        }
    }

    public void addAction(PdfAction action) {
        ensureActions();
        actions.addItem(action);
    }

    /**
     * Even an empty list creates the action list, though hasActions still reports false for it.
     */
    public void addActions(GenericList<PdfAction> actionList) {
        ensureActions();
        for (PdfAction action : actionList) {
            actions.addItem(action);
        }
    }

    public GenericList<PdfAction> getActions() {
        if (actions != null) {
            return actions;
        } else {
            return new GenericList<PdfAction>();
        }
    }

    public boolean hasActions() {
        return (actions != null) && (actions.size() > 0);
    }


}
