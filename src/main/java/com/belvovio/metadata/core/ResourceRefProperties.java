package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.au;

/**
 * Property names in the stRef prefix, built once at class load and shared as constants.
 */
public class ResourceRefProperties {
    public static final String filePath = au.concat("stRef", ":filePath");

    public static final String fromPart = au.concat("stRef", ":fromPart");

    public static final String toPart = au.concat("stRef", ":toPart");

    public static final String renditionClass = au.concat("stRef", ":renditionClass");

    public static final String renditionParams = au.concat("stRef", ":renditionParams");

    /**
     * The local names are case-sensitive: documentID, versionID, instanceID and manageUI keep
     * their upper-case suffixes, unlike the field names.
     */
    public static final String documentId = au.concat("stRef", ":documentID");

    public static final String versionId = au.concat("stRef", ":versionID");

    public static final String instanceId = au.concat("stRef", ":instanceID");

    public static final String maskMarkers = au.concat("stRef", ":maskMarkers");

    public static final String manager = au.concat("stRef", ":manager");

    public static final String managerVariant = au.concat("stRef", ":managerVariant");

    public static final String manageTo = au.concat("stRef", ":manageTo");

    public static final String manageUi = au.concat("stRef", ":manageUI");

    public static final String partMapping = au.concat("stRef", ":partMapping");

    public static final String alternatePaths = au.concat("stRef", ":alternatePaths");

    public static final String lastModifyDate = au.concat("stRef", ":lastModifyDate");
}
