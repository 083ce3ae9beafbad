package com.belvovio.metadata.internal.c.a.pd.internal.linebreak;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextElement;

/**
 * A collections of registered name spaces.
 */
public abstract class NamespaceRegistry {
    /**
     * Key under which the namespace without a prefix is stored; callers compare against this exact
     * string.
     */
    public static String defaultName = "<default>";
    protected Dictionary2<String, NamespaceResolver> namespaces = null;
    protected String prefix = null;

    /**
     * Gets the collection of namespaces.
     *
     * @return A collection of namespaces.
     */
    public Dictionary2<String, NamespaceResolver> getNamespaces() {
        // Lazy: the map stays null until first asked for, then the subclass fills it in
        // initNamespaces, which must assign namespaces or this returns null.
        if (namespaces == null) {
            initNamespaces();
        }
        return namespaces;
    }

    /**
     * Gets the prefix of the NameSpaceRegistry.
     *
     * @return The prefix of the NameSpaceRegistry.
     */
    public String getPrefix() {
        return this.prefix;
    }

    /**
     * Gets the namespace URI.
     *
     * @return The namespace URI.
     */
    public String getNamespaceUri() {
        return null;
    }

    /**
     * Checks if a namespace is supported.
     *
     * @param node The node.
     * @return true if namespace is supported, false otherwise.
     */
    public boolean isSupported(TextElement node) {
        // Base registry supports no node; subclasses opt in.
        return false;
    }

    /**
     * Initializes the namespace
     */
    protected abstract void initNamespaces();

    /**
     * Both hooks return null here, meaning nothing is inserted; subclasses override to supply an
     * element.
     */
    public static class NamespaceResolver {
        /**
         * Resolves the namespace before a line element
         *
         * @param line The line element.
         * @return The line element or null.
         */
        public LineElement resolveBefore(LineElement line) {
            return null;
        }

        /**
         * Resolves the namespace after a line element
         *
         * @param line The line element.
         * @return The line element or null.
         */
        public LineElement resolveAfter(LineElement line) {
            return null;
        }
    }
}
