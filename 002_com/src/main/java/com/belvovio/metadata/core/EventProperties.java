package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.System.au;

/**
 * Property names in the stEvt prefix, built once at class load and shared as constants.
 */
class EventProperties {
    public static final String when = au.ar("stEvt", ":when");

    public static final String softwareAgent = au.ar("stEvt", ":softwareAgent");

    public static final String changed = au.ar("stEvt", ":changed");

    public static final String instanceId = au.ar("stEvt", ":instanceID");

    public static final String action = au.ar("stEvt", ":action");

    public static final String parameters = au.ar("stEvt", ":parameters");
}
