package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.compat.api.ms.System.StringHelper;

/**
 * Each name is the prefix and the local name joined with a colon; JobId, for example, is
 * "stJob:id".
 */
class JobTicketNames
{
    /// <summary>
    /// Name of the stJob:id property.
    /// </summary>
    public static final String JobId = StringHelper.concatStrings("stJob", ":id");
    /// <summary>
    /// Name of the stJob:name property.
    /// </summary>
    public static final String Name = StringHelper.concatStrings("stJob", ":name");

    /// <summary>
    /// Name of the stJob:url property.
    /// </summary>
    public static final String JobUrl = StringHelper.concatStrings("stJob", ":url");
}
