package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.au;

/**
 * Property names in the stEvt prefix, built once at class load and shared as constants.
 */
public class EventProperties {
    public static final String when = au.concat("stEvt", ":when");

    public static final String softwareAgent = au.concat("stEvt", ":softwareAgent");

    public static final String changed = au.concat("stEvt", ":changed");

    public static final String instanceId = au.concat("stEvt", ":instanceID");

    public static final String action = au.concat("stEvt", ":action");

    public static final String parameters = au.concat("stEvt", ":parameters");
}
