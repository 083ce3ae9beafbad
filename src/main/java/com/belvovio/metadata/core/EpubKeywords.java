/*
 * Constants for reading an EPUB container: the mimetype entry, the path of container.xml under
 * META-INF, and that file's root and rootfile element names, its namespace and the full-path
 * attribute.
 */
package com.belvovio.metadata.core;

class EpubKeywords {
    public static class Paths
    {
        public static final String MimeTypeFile = "mimetype";
        public static final String MetaInf = "META-INF";
        public static final String ContainerXml = MetaInf + "/container.xml";
    }

    public static class Container
    {
        public static final String ContainerRoot = "container";
        public static final String RootFiles = "rootfiles";
        public static final String RootFile = "rootfile";
        public static final String ContainerNamespace = "urn:oasis:names:tc:opendocument:xmlns:container";

        public static final String FullPathAttribute = "full-path";
    }
}
