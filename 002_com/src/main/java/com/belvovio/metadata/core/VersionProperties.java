/*
 * Constants for the stVer version fields. Each one is au.ar applied to the prefix "stVer" and a
 * ":"-led local name, such as ":modifyDate".
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.au;

class VersionProperties {
    public static final String comments = au.ar("stVer", ":comments");

    public static final String event = au.ar("stVer", ":event");

    public static final String modifier = au.ar("stVer", ":modifier");

    public static final String modifyDate = au.ar("stVer", ":modifyDate");

    public static final String version = au.ar("stVer", ":version");
}
