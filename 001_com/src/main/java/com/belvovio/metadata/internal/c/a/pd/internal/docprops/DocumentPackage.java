/*
 * Holds the parts of an OpenXML package: content types, app and core properties, relationships,
 * theme and a native-compression flag. buildPackage turns them into a new ZipArchive for a given
 * format. The default constructor fills every part through initialize. The Context constructor
 * leaves the part fields null, so calling buildPackage on such an instance throws
 * NullPointerException unless the parts are first set through setProperty. The dispatch overrides
 * expose each part under a short member name and buildPackage under "getDefaultEntities", passing
 * unknown names to the superclass.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.docprops;

import com.belvovio.metadata.internal.c.a.pd.internal.options.DocumentFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.packaging.ZipArchive;
import com.belvovio.metadata.internal.c.a.pd.internal.packaging.environment;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;

/**
 * Class for OpenXML Document Structure
 */
public class DocumentPackage extends environment {
    public boolean useNativeCompress;
    public ItemDictionary contentTypes;
    public AppProperties appProperties;
    public CoreProperties coreProperties;
    public spaceMode relationships;
    public commands theme;

    public DocumentPackage() {
        // Both constructors pass Context.EMPTY to the superclass whatever context is given, and
        // only this one calls initialize.
        super(com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context.EMPTY);
        initialize(this);
    }
    public DocumentPackage(com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context context) {
        super(com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context.EMPTY);
    }

    // Sets up the default parts of the package
    protected static void initialize(DocumentPackage instance) {
        // Runs the parent's initialize first, then creates a fresh object for each part and turns
        // native compression on.
        environment.initialize(instance);
        instance.appProperties = new AppProperties();
        instance.contentTypes = new ItemDictionary();
        instance.coreProperties = new CoreProperties();
        instance.relationships = new spaceMode();
        instance.theme = new commands();
        instance.useNativeCompress = true;
    }

    /**
     * Initialize default entities.
     *
     * @return Returns zip archive of default entities
     */
    public ZipArchive buildPackage(DocumentFormat fileFormat) {
        // Only app.xml, core.xml and .rels are added, in that order; contentTypes and theme are
        // not written by this method. An unsupported format makes generateXml throw before
        // anything is returned.
        ZipArchive zip = new ZipArchive();
        zip.addEntry("docProps/", "app.xml", appProperties.generateXml(fileFormat), null);
        zip.addEntry("docProps/", "core.xml", coreProperties.buildCoreXml(), null);
        zip.addEntry("_rels/", ".rels", relationships.buildRelationships(fileFormat), null);
        return zip;
    }

    @Override
    public Object setProperty(String memberName, Object value, boolean flag) {
        if (memberName != null) {
            switch (memberName) {
                case "content_Types":
                    this.contentTypes = (ItemDictionary) value;
                    return value;
                case "app":
                    this.appProperties = (AppProperties) value;
                    return value;
                case "core":
                    this.coreProperties = (CoreProperties) value;
                    return value;
                case "rels":
                    this.relationships = (spaceMode) value;
                    return value;
                case "theme":
                    this.theme = (commands) value;
                    return value;
                case "UseNativeCompress":
                    this.useNativeCompress = ObjectHelper.toBoolean((Boolean) value);
                    return value;

                default:
                    break;
            }
        }
        return super.setProperty(memberName, value, flag);
    }

    @Override
    public Object getPropertyAccessor(String memberName, boolean isProperty, boolean isMethod, boolean flag) {
        if (memberName != null) {
            switch (memberName) {
                case "content_Types":
                    return this.contentTypes;
                case "app":
                    return this.appProperties;
                case "core":
                    return this.coreProperties;
                case "rels":
                    return this.relationships;
                case "theme":
                    return this.theme;
                case "UseNativeCompress":
                    return this.useNativeCompress;
                case "getDefaultEntities":
                    return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, memberName);

                default:
                    break;
            }
        }
        return super.getPropertyAccessor(memberName, isProperty, isMethod, flag);
    }

    @Override
    public Object invokeMethod(String method, Object[] args) {
        if (method != null) {
            switch (method) {
                case "getDefaultEntities":
                    return buildPackage((DocumentFormat) args[0]);

                default:
                    break;
            }
        }
        return super.invokeMethod(method, args);
    }

    @Override
    public void registerMemberNames(com.belvovio.metadata.internal.c.a.pd.internal.common.ItemList<String> targetNames) {
        targetNames.add("UseNativeCompress");
        targetNames.add("theme");
        targetNames.add("rels");
        targetNames.add("core");
        targetNames.add("content_Types");
        targetNames.add("app");
        super.registerMemberNames(targetNames);
    }
}
