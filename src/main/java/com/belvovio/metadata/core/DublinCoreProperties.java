package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.au;

/**
 * Cache of static Dublin Core properties
 */
public class DublinCoreProperties
{
    /**
     * Every constant is computed once, when the class initializes, from the dc prefix and a local
     * name. The field name matches the local name, so a new entry needs only one more line of the
     * same shape.
     */
    public static final String contributor = au.concat("dc", ":contributor");
    public static final String coverage = au.concat("dc", ":coverage");
    public static final String creator = au.concat("dc", ":creator");
    public static final String date = au.concat("dc", ":date");
    public static final String description = au.concat("dc", ":description");
    public static final String format = au.concat("dc", ":format");
    public static final String identifier = au.concat("dc", ":identifier");
    public static final String language = au.concat("dc", ":language");
    public static final String publisher = au.concat("dc", ":publisher");
    public static final String relation = au.concat("dc", ":relation");
    public static final String rights = au.concat("dc", ":rights");
    public static final String source = au.concat("dc", ":source");
    public static final String subject = au.concat("dc", ":subject");
    public static final String title = au.concat("dc", ":title");
    public static final String type = au.concat("dc", ":type");
}
