package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.System.au;

/**
 * Property names in the stRef prefix, built once at class load and shared as constants.
 */
class ResourceRefProperties {
    public static final String filePath = au.ar("stRef", ":filePath");

    public static final String fromPart = au.ar("stRef", ":fromPart");

    public static final String toPart = au.ar("stRef", ":toPart");

    public static final String renditionClass = au.ar("stRef", ":renditionClass");

    public static final String renditionParams = au.ar("stRef", ":renditionParams");

    /**
     * The local names are case-sensitive: documentID, versionID, instanceID and manageUI keep
     * their upper-case suffixes, unlike the field names.
     */
    public static final String documentId = au.ar("stRef", ":documentID");

    public static final String versionId = au.ar("stRef", ":versionID");

    public static final String instanceId = au.ar("stRef", ":instanceID");

    public static final String maskMarkers = au.ar("stRef", ":maskMarkers");

    public static final String manager = au.ar("stRef", ":manager");

    public static final String managerVariant = au.ar("stRef", ":managerVariant");

    public static final String manageTo = au.ar("stRef", ":manageTo");

    public static final String manageUi = au.ar("stRef", ":manageUI");

    public static final String partMapping = au.ar("stRef", ":partMapping");

    public static final String alternatePaths = au.ar("stRef", ":alternatePaths");

    public static final String lastModifyDate = au.ar("stRef", ":lastModifyDate");
}
