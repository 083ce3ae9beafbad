/*
 * Holds ResourceEntry objects that may be bound to a PropertyOwner. addName picks a prefix from
 * the bracketed form of a string. addInternal validates the string against the check for that
 * prefix, then builds an entry whose position is the current size. The owner, when present,
 * supplies the code page and Unicode choice and is told about each newly created entry. Every
 * insertion path ends in addEntry, which rejects null and hands the owner to the entry.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.text.StringHelper;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentException;

public class ResourceEntryCollection extends com.belvovio.metadata.internal.mime.system.collections.objectmodel.Collection<ResourceEntry> {
    private PropertyOwner owner;

    public ResourceEntryCollection() {
    }

    ResourceEntryCollection(PropertyOwner owner) {
        this.owner = owner;
    }

    /**
     * Rejects null. A bracketed uri is matched against three start markers to choose the prefix,
     * and anything else gets the default prefix. The uri is passed on unchanged; setFields trims
     * the wrapper later.
     */
    public final void addName(String uri, String folder, int origin) {
        MessageChecks.checkNotNull(uri, Strings2.decode(new byte[]{}));

        if (uri.startsWith("[")) {
            if (StringHelper.startsWith(uri, Strings2.decode(new byte[]{}), Separators.getComparison()) && StringHelper.endsWith(uri, "]")) {
                add(uri, Strings2.decode(new byte[]{}), folder, origin);
                return;
            } else if (StringHelper.startsWith(uri, Strings2.decode(new byte[]{}), Separators.getComparison()) && StringHelper.endsWith(uri, "]")) {
                add(uri, "", folder, origin);
                return;
            } else if (StringHelper.startsWith(uri, Strings2.decode(new byte[]{}), Separators.getComparison()) && StringHelper.endsWith(uri, "]")) {
                add(uri, Strings2.decode(new byte[]{}), folder, origin);
                return;
            }
        }

        add(uri, Strings2.decode(new byte[]{}), folder, origin);
    }

    public final void add(String uri, String prefix, String folder, int origin) {
        addInternal(uri, prefix, folder, origin, true);
    }

    /**
     * An empty or null uri becomes the empty string and skips validation. A non-empty one that
     * fails the check for its prefix raises ArgumentException naming the uri.
     */
    final void addInternal(String uri, String prefix, String folder, int origin,
                           boolean newEntry) {
        String uri2 = uri;
        if (!StringHelper.isNullOrEmpty(uri)) {
            if (Strings2.decode(new byte[]{}).equals(prefix) && !UrlChecks.isValidAddress(uri)) {
                throw new ArgumentException(Strings2.decode(new byte[]{}) + uri + "'");
            }
            if ("".equals(prefix) && !UrlChecks.isValidIdentifier(uri)) {
                throw new ArgumentException(Strings2.decode(new byte[]{}) + uri + "'");
            }
            if (Strings2.decode(new byte[]{}).equals(prefix) && !UrlChecks.isValidReference(uri) && !UrlChecks.isValidLocation(uri)) {
                throw new ArgumentException(Strings2.decode(new byte[]{}) + uri + "'");
            }
            if (Strings2.decode(new byte[]{}).equals(prefix) && !UrlChecks.isValidLocation(uri)) {
                throw new ArgumentException(Strings2.decode(new byte[]{}) + uri + "'");
            }
        } else {
            uri2 = StringHelper.empty;
        }

        // Without an owner the defaults are code page 1252 and Unicode on, so owner-less
        // collections create Unicode entries.
        int cpg = 1252;
        if (owner != null) {
            cpg = owner.getCodePage();
        }

        boolean convert = true;
        if (owner != null) {
            convert = owner.usesBigEndian();
        }

        // origin becomes the site, and size() before adding becomes the position: the first entry
        // gets 0 and the second gets 1.
        ResourceEntry entry = new ResourceEntry(uri2, prefix, folder, origin, this.size(),
                convert ? 1 : 0, cpg);

        addEntry(entry);

        // newEntry false suppresses the notification. The value passed is the site, read back
        // through getCodePageValue.
        if (owner != null && newEntry) {
            owner.notifyEntryAdded(entry.getCodePageValue());
        }
    }

    public final void addEntry(ResourceEntry item) {
        MessageChecks.checkNotNull(item, Strings2.decode(new byte[]{}));
        if (owner != null) {
            item.setOwner(owner);
        }
        super.addItem(item);
    }

    /**
     * Each entry is copied with copy() and added through dst.addEntry, so the copies take dst's
     * owner, if it has one.
     */
    final void copyTo(ResourceEntryCollection dst) {
        for (Object entry : this) {
            dst.addEntry(((ResourceEntry) entry).copy());
        }
    }
}
