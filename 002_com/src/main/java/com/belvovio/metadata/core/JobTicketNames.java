package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.au;
/**
 * Each name is the prefix and the local name joined with a colon; JobId, for example, is
 * "stJob:id".
 */
class JobTicketNames
{
    /// <summary>
    /// Name of the stJob:id property.
    /// </summary>
    public static final String JobId = au.concatStrings("stJob", ":id");
    /// <summary>
    /// Name of the stJob:name property.
    /// </summary>
    public static final String Name = au.concatStrings("stJob", ":name");

    /// <summary>
    /// Name of the stJob:url property.
    /// </summary>
    public static final String JobUrl = au.concatStrings("stJob", ":url");
}
