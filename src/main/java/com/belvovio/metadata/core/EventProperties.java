/*
 * Public constants for the qualified names of stEvt event fields. Each passes the prefix "stEvt"
 * and a ":"-led local name to StringHelper.concat. The instanceId constant uses the local name
 * "instanceID", not its field spelling.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

public class EventProperties {
    public static final String when = StringHelper.concat("stEvt", ":when");

    public static final String softwareAgent = StringHelper.concat("stEvt", ":softwareAgent");

    public static final String changed = StringHelper.concat("stEvt", ":changed");

    public static final String instanceId = StringHelper.concat("stEvt", ":instanceID");

    public static final String action = StringHelper.concat("stEvt", ":action");

    public static final String parameters = StringHelper.concat("stEvt", ":parameters");
}
