/*
 * Keeps the application data groups attached to one entity, builds them from a run of
 * extended-data items taken from a reader, and finds groups by name or by their owner's offset.
 * The PE_URL accessors read and write the value of the first code-1000 item in a group named
 * PE_URL, and the setter creates that group on first write. Every loop over the group list
 * disposes its iterator in a finally block when it is Disposable, so this also happens on early
 * return.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.LongParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgReader;

import java.util.Iterator;

public class AppDataRegistry {

    /**
     * Group name used by the PE_URL getter and setter; it is matched exactly, case included.
     */
    private final String peUrlAppName = "PE_URL";
    private ObjectList<AppDataGroup> apps;

    public final ObjectList<AppDataGroup> getApps() {
        return apps;
    }

    public final void setApps(ObjectList<AppDataGroup> value) {
        apps = value;
    }

    public AppDataRegistry() {

        apps = new ObjectList<AppDataGroup>();
    }

    /**
     * Returns the value of the first code-1000 item in the first group named PE_URL, or null when
     * no group has that name.
     */
    public final String getPeUrl() {
        Iterator<AppDataGroup> iterator = apps.iterator();
        try {
            while (iterator.hasNext()) {
                AppDataGroup app = iterator.next();
                if (peUrlAppName.equals(app.getAppName())) {
                    return AppDataGroup.findItemByCode(app, 1000).getStringValue();
                }

            }

            return null;
        } finally {
            // the list iterator may hold resources
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Sets the value in each PE_URL group; when there is none, it appends a new PE_URL group
     * holding one code-1000 item with the value, so a later getPeUrl returns it.
     */
    public final void setPeUrl(String value) {
        boolean found = false;
        Iterator<AppDataGroup> iterator = apps.iterator();
        try {
            while (iterator.hasNext()) {
                AppDataGroup app = iterator.next();
                if (peUrlAppName.equals(app.getAppName())) {
                    // update the value in every PE_URL group
                    AppDataGroup.findItemByCode(app, 1000).setStringValue(value);
                    found = true;
                }

            }
        } finally {
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (!found) {
            AppDataGroup appEntry = new AppDataGroup();
            appEntry.setAppName(peUrlAppName);
            DwgObject item = new DwgObject(1000, value);
            appEntry.getItems().addItem(item);
            apps.addItem(appEntry);
        }

    }

    /**
     * Matches names with StringHelper.equals; a request for ACAD also matches a group with a null
     * name, such as the nameless group readAppData creates for items seen before any 1001 item.
     * Returns the first match or null.
     */
    public final AppDataGroup findApp(String name) {
        Iterator<AppDataGroup> iterator = apps.iterator();
        try {
            while (iterator.hasNext()) {
                AppDataGroup app = iterator.next();
                if (StringHelper.equals(app.getAppName(), name) || ("ACAD".equals(name) && app.getAppName() == null)) {
                    return app;
                }

            }

            return null;
        } finally {
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public final AppDataGroup getAcadApp() {
        return findApp("ACAD");
    }

    /**
     * Returns the first group whose owner offset, formatted with the X format, equals the tag, or
     * null when none does.
     */
    public final AppDataGroup findAppByTag(String tag) {
        Iterator<AppDataGroup> iterator = apps.iterator();
        try {
            while (iterator.hasNext()) {
                AppDataGroup entry = iterator.next();
                // the tag is the owner's value in hexadecimal
                if (StringHelper.equals(LongParser.format(entry.owner.getOffset(), "X"), tag)) {
                    return entry;
                }

            }

            return null;
        } finally {
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Reads extended-data items (codes 1000-1071); code 1001 starts a new application group.
     * Returns the first item that is not extended data.
     */
    public final DwgObject readAppData(DwgReader reader, DwgObject item) {
        // Items seen before the first 1001 item collect in this nameless group.
        AppDataGroup current = new AppDataGroup();
        boolean startFound = false;
        while (item.getCode() >= 1000 && item.getCode() <= 1071) {
            // Start of the group?
            if (item.getCode() == 1001) {
                // Example: codes 1000, 1001 APP, 1040, then 0. At the 1001 item, the nameless
                // group with its one item is stored. Group APP is then stored at once, so the 1040
                // item goes into APP, and the item with code 0 is returned. Once startFound is
                // set, each later group is already in the list and is not added again.
                if (!startFound && current.getItems().size() > 0) {
                    apps.addItem(current);
                }

                startFound = true;
                current = new AppDataGroup();
                current.setAppName(item.getText());
                apps.addItem(current);
            } else {
                current.getItems().addItem(item);
            }

            // The next item is fetched before the range test, so the caller receives the item that
            // ended the run instead of losing it.
            item = reader.readNext();
        }

        // Handles a run with no 1001 item at all: its items are kept as one nameless group, and an
        // empty run adds nothing.
        if (!startFound && current.getItems().size() > 0) {
            apps.addItem(current);
        }

        return item;
    }
}
