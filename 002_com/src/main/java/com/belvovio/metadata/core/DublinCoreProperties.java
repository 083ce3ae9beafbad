package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.System.au;

/**
 * Cache of static Dublin Core properties
 */
class DublinCoreProperties
{
    /**
     * Every constant is computed once, when the class initializes, from the dc prefix and a local
     * name. The field name matches the local name, so a new entry needs only one more line of the
     * same shape.
     */
    public static final String contributor = au.ar("dc", ":contributor");
    public static final String coverage = au.ar("dc", ":coverage");
    public static final String creator = au.ar("dc", ":creator");
    public static final String date = au.ar("dc", ":date");
    public static final String description = au.ar("dc", ":description");
    public static final String format = au.ar("dc", ":format");
    public static final String identifier = au.ar("dc", ":identifier");
    public static final String language = au.ar("dc", ":language");
    public static final String publisher = au.ar("dc", ":publisher");
    public static final String relation = au.ar("dc", ":relation");
    public static final String rights = au.ar("dc", ":rights");
    public static final String source = au.ar("dc", ":source");
    public static final String subject = au.ar("dc", ":subject");
    public static final String title = au.ar("dc", ":title");
    public static final String type = au.ar("dc", ":type");
}
