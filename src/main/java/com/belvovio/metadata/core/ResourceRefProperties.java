/*
 * Each constant is built by passing the stRef prefix and a local name that starts with a colon to
 * StringHelper.concat. The class has no instance state and no methods, so callers only read these
 * fields.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

/**
 * Property names in the stRef prefix, built once at class load and shared as constants.
 */
public class ResourceRefProperties {
    /**
     * These fields are static final but are not compile-time constants, because a method call
     * computes their values. Java therefore does not inline them into callers, and they are
     * assigned when this class initializes.
     */
    public static final String filePath = StringHelper.concat("stRef", ":filePath");

    public static final String fromPart = StringHelper.concat("stRef", ":fromPart");

    public static final String toPart = StringHelper.concat("stRef", ":toPart");

    public static final String renditionClass = StringHelper.concat("stRef", ":renditionClass");

    public static final String renditionParams = StringHelper.concat("stRef", ":renditionParams");

    /**
     * The local names are case-sensitive: documentID, versionID, instanceID and manageUI keep
     * their upper-case suffixes, unlike the field names.
     */
    public static final String documentId = StringHelper.concat("stRef", ":documentID");

    public static final String versionId = StringHelper.concat("stRef", ":versionID");

    public static final String instanceId = StringHelper.concat("stRef", ":instanceID");

    public static final String maskMarkers = StringHelper.concat("stRef", ":maskMarkers");

    public static final String manager = StringHelper.concat("stRef", ":manager");

    public static final String managerVariant = StringHelper.concat("stRef", ":managerVariant");

    public static final String manageTo = StringHelper.concat("stRef", ":manageTo");

    public static final String manageUi = StringHelper.concat("stRef", ":manageUI");

    public static final String partMapping = StringHelper.concat("stRef", ":partMapping");

    public static final String alternatePaths = StringHelper.concat("stRef", ":alternatePaths");

    /**
     * A new name follows the same pattern: the stRef prefix plus a colon-led, case-sensitive local
     * name.
     */
    public static final String lastModifyDate = StringHelper.concat("stRef", ":lastModifyDate");
}
