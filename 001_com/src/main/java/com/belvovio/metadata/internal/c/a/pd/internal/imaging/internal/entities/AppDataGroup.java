/*
 * Holds one named group of application data items and looks items up by their group code;
 * AppDataRegistry collects these groups per entity.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad3.BlockSizeInfo;

public class AppDataGroup {

    private ObjectList<DwgObject> items;

    public final ObjectList<DwgObject> getItems() {
        return items;
    }

    public final void setItems(ObjectList<DwgObject> value) {
        items = value;
    }

    private String appName;

    public final String getAppName() {
        return appName;
    }

    public final void setAppName(String value) {
        appName = value;
    }
    /**
     * Read by AppDataRegistry.findAppByTag, which formats its offset to build the group's tag; the
     * constructor leaves it null.
     */
    public BlockSizeInfo owner;

    public AppDataGroup() {

        // Starts with an empty list so callers can add items straight away.
        setItems(new ObjectList<DwgObject>());
    }

    /**
     * Scans in insertion order and returns the first item whose group code matches; returns null
     * for a null group, an empty list or no match.
     */
    public static DwgObject findItemByCode(AppDataGroup entry, int code) {
        if (entry != null && entry.getItems().size() > 0) {
            for (int i = 0; i < entry.getItems().size(); i++) {
                if (((DwgObject) entry.getItems().get_Item(i)).getGroupCode() == code) {
                    return (DwgObject) entry.getItems().get_Item(i);
                }

            }
        }

        return null;
    }
}
