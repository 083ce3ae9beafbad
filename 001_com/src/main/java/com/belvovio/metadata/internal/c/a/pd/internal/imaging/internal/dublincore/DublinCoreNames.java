/*
 * Defines the qualified names of the Dublin Core properties as string constants. Each value joins
 * the prefix "dc" to a colon and a local name with StringHelper.concatAll, so title holds
 * "dc:title". The class only holds these values and cannot be instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dublincore;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

public final class DublinCoreNames {
    /**
     * The values are built once, when the class is first loaded. They are then shared as final
     * constants by any code that looks up properties by name.
     */
    public static final String title = StringHelper.concatAll(new String[]{"dc", ":title"});
    public static final String contributor = StringHelper.concatAll(new String[]{"dc", ":contributor"});
    public static final String coverage = StringHelper.concatAll(new String[]{"dc", ":coverage"});
    public static final String creator = StringHelper.concatAll(new String[]{"dc", ":creator"});
    public static final String date = StringHelper.concatAll(new String[]{"dc", ":date"});
    public static final String description = StringHelper.concatAll(new String[]{"dc", ":description"});
    public static final String format = StringHelper.concatAll(new String[]{"dc", ":format"});
    public static final String identifier = StringHelper.concatAll(new String[]{"dc", ":identifier"});
    public static final String language = StringHelper.concatAll(new String[]{"dc", ":language"});
    public static final String publisher = StringHelper.concatAll(new String[]{"dc", ":publisher"});
    public static final String relation = StringHelper.concatAll(new String[]{"dc", ":relation"});
    public static final String rights = StringHelper.concatAll(new String[]{"dc", ":rights"});
    public static final String source = StringHelper.concatAll(new String[]{"dc", ":source"});
    public static final String subject = StringHelper.concatAll(new String[]{"dc", ":subject"});
    public static final String type = StringHelper.concatAll(new String[]{"dc", ":type"});

    /**
     * The private constructor means the class serves only as a holder of static names.
     */
    private DublinCoreNames() {
    }
}
