/*
 * Holds the qualified names of the fifteen Dublin Core elements as XMP property names, each joined
 * by StringHelper.concat from the dc prefix and a colon-led local name, so title holds dc:title.
 * Since the values come from a call, they are set when the class initializes rather than inlined
 * into other classes.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

/**
 * Cache of static Dublin Core properties
 */
public class DublinCoreProperties
{
    /**
     * Fields are listed alphabetically by local name, and each field name matches its local name
     * exactly.
     */
    public static final String contributor = StringHelper.concat("dc", ":contributor");
    public static final String coverage = StringHelper.concat("dc", ":coverage");
    public static final String creator = StringHelper.concat("dc", ":creator");
    public static final String date = StringHelper.concat("dc", ":date");
    public static final String description = StringHelper.concat("dc", ":description");
    public static final String format = StringHelper.concat("dc", ":format");
    public static final String identifier = StringHelper.concat("dc", ":identifier");
    public static final String language = StringHelper.concat("dc", ":language");
    public static final String publisher = StringHelper.concat("dc", ":publisher");
    public static final String relation = StringHelper.concat("dc", ":relation");
    public static final String rights = StringHelper.concat("dc", ":rights");
    public static final String source = StringHelper.concat("dc", ":source");
    public static final String subject = StringHelper.concat("dc", ":subject");
    public static final String title = StringHelper.concat("dc", ":title");
    public static final String type = StringHelper.concat("dc", ":type");
}
