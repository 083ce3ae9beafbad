package com.belvovio.metadata.internal.styles;

final class XmlNamespaces {
    /**
     * The array holds 12 slots and is filled once in the static initializer. Getters return an
     * entry by its fixed index.
     */
    private static String[] namespaces = new String[12];

    static {
        initNamespaces();
    }

    /**
     * The base namespace.
     *
     * @return String.
     */
    static String getBaseNamespace() {
        return namespaces[0];
    }

    /**
     * The xml main namespace.
     *
     * @return String.
     */
    static String getMainNamespace() {
        return namespaces[1];
    }

    /**
     * The xml namespace 2010.
     *
     * @return String.
     */
    static String getNamespace2010() {
        return namespaces[2];
    }

    /**
     * The xml namespace 2015.
     *
     * @return String.
     */
    static String getNamespace2015() {
        return namespaces[3];
    }

    /**
     * The xml revision namespace.
     *
     * @return String.
     */
    static String getRevisionNamespace() {
        return namespaces[4];
    }

    /**
     * The xml revision 2015 namespace.
     *
     * @return String.
     */
    static String getRevision2015Namespace() {
        return namespaces[5];
    }

    /**
     * The xml revision 2016 namespace.
     *
     * @return String.
     */
    static String getRevision2016Namespace() {
        return namespaces[6];
    }

    /**
     * The xml revision 10 namespace.
     *
     * @return String.
     */
    static String getRevision10Namespace() {
        return namespaces[7];
    }

    /**
     * The 2009/9/ac namespace.
     *
     * @return String.
     */
    static String getAutoCorrectNamespace() {
        return namespaces[8];
    }

    /**
     * The drawing namespace.
     *
     * @return String.
     */
    static String getDrawingNamespace() {
        return namespaces[9];
    }

    /**
     * The shared namespace taken from the field code checker.
     *
     * @return String.
     */
    static String getSharedNamespace() {
        return namespaces[10];
    }

    static String getExtendedNamespace() {
        return namespaces[11];
    }

    /**
     * Initializes the namespaces.
     */
    private static void initNamespaces() {
        // Slots 0, 10 and 11 come from the checker and the rest are fixed URIs. Assignment order
        // does not matter because each index is set only once.
        FieldCodeChecker checker = new FieldCodeChecker(false);

        namespaces[0] = checker.getBaseNamespace();
        namespaces[1] = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
        namespaces[2] = "http://schemas.microsoft.com/office/spreadsheetml/2010/11/main";
        namespaces[3] = "http://schemas.microsoft.com/office/spreadsheetml/2015/02/main";
        namespaces[4] = "http://schemas.microsoft.com/office/spreadsheetml/2014/revision";
        namespaces[5] = "http://schemas.microsoft.com/office/spreadsheetml/2015/revision2";
        namespaces[6] = "http://schemas.microsoft.com/office/spreadsheetml/2016/revision6";
        namespaces[7] = "http://schemas.microsoft.com/office/spreadsheetml/2016/revision10";
        namespaces[8] = "http://schemas.microsoft.com/office/spreadsheetml/2009/9/ac";
        namespaces[11] = checker.getExtendedNamespace();
        namespaces[9] = "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing";
        namespaces[10] = checker.getSharedNamespace();
    }
}
