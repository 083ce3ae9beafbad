/*
 * Registers the SVG namespace URI. Its resolver map turns a parent LineElement into an
 * SvgResourceElement under the "svg" key, or into a plain SvgElement under the default name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.linebreak;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;

public class SvgNamespaceFactory extends NamespaceRegistry {
    public static String namespaceUri = "http://www.w3.org/2000/svg";

    public SvgNamespaceFactory() {
        // Stores the SVG namespace URI in the inherited prefix field.
        this.prefix = namespaceUri;
    }

    @Override
    protected void initNamespaces() {
        // The map is built only on the first call; later calls keep the existing entries.
        if (namespaces == null) {
            namespaces = new Dictionary2<>();
            namespaces.addItem("svg", new LoadingSvgElementFactory());
            namespaces.addItem(defaultName, new SvgElementFactory());
        }
    }

    @Override
    public String getNamespaceUri() {
        return "svg";
    }

    private static class SvgElementFactory extends NamespaceRegistry.NamespaceResolver {
        @Override
        public LineElement resolveBefore(LineElement LineElement) {
            return new SvgElement(LineElement);
        }
    }

    private static class LoadingSvgElementFactory extends NamespaceRegistry.NamespaceResolver {
        @Override
        public LineElement resolveBefore(LineElement LineElement) {
            return new SvgResourceElement(LineElement);
        }
    }
}
