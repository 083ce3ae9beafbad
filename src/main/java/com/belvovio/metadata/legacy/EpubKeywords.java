/*
 * Names used to locate an EPUB package: the mimetype file, the META-INF directory, its
 * container.xml, and the full-path attribute.
 */
package com.belvovio.metadata.legacy;

class EpubKeywords {
    public static class Container {
        public static final String FullPathAttribute = "full-path";
    }
    
    public static class Paths {
        public static final String MimeTypeFile = "mimetype";
        public static final String META_INF = "META-INF";
        /**
         * Built from META_INF, giving "META-INF/container.xml".
         */
        public static final String ContainerXML = META_INF + "/container.xml";
    }
}
