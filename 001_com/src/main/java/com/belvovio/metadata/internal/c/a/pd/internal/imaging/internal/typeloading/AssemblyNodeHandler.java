/*
 * Fills one Assembly from the child elements of an Assembly element. parseAssembly in
 * AssemblyXmlReader creates the empty Assembly, wraps it in this handler and walks its children,
 * so each child arrives here in document order. Each child is routed by name to the assembly name,
 * the attribute list or the module list. Modules are given a back-reference to the assembly before
 * they are stored. Any other child name raises XmlFormatException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.typeloading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.AssemblyVersion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p823.Assembly;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p823.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p823.AssemblyName;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p823.Module;

import java.util.Set;

import org.w3c.dom.Element;

/**
 * One instance serves one Assembly element, and its only state is the assembly being filled, which
 * it changes in place.
 */
final class AssemblyNodeHandler implements AssemblyXmlReader.ElementVisitor {
    final Assembly assembly;

    AssemblyNodeHandler(Assembly assembly) {
        this.assembly = assembly;
    }

    @Override
    public void visitElement(Element element) {
        // indexOfName gives the position of the node name in this list, or -1 for a name that is
        // not listed, and -1 falls through to default.
        switch (AssemblyXmlReader.indexOfName(element.getNodeName(), "AssemblyName", "Attributes", "Modules")) {
            case 0:
                // Each matching child replaces the value, so if an AssemblyName child appears
                // twice the later one wins; the same holds for Attributes and Modules.
                assembly.assemblyName = parseAssemblyName(element);
                break;
            case 1:
                Set<Attribute2> attributes = AssemblyXmlReader.parseAttributes(element);
                // The set keeps document order, so the array lists attributes in the order the XML
                // gives them.
                assembly.attributes = attributes.toArray(new Attribute2[attributes.size()]);

                break;
            case 2:
                Set<Module> modules = AssemblyXmlReader.parseModules(element);

                // The back-reference is set on every module before the array is stored, so each
                // module reachable from assembly.modules already points back to it.
                for (Module module : modules) {
                    module.assembly = assembly;
                }

                assembly.modules = modules.toArray(new Module[modules.size()]);

                break;
            default:
                AssemblyXmlReader.throwUnexpectedNode(element);
        }
    }

    /**
     * Name and PublicKeyToken are required and throw XmlFormatException when absent; the Version
     * child is optional, and without it result.version is left unset.
     */
    private AssemblyName parseAssemblyName(Element node) {
        AssemblyXmlReader.checkNodeName(node, "AssemblyName");

        final AssemblyName result = new AssemblyName();
        result.name = AssemblyXmlReader.getRequiredAttribute(node, "Name");
        result.publicKeyToken = AssemblyXmlReader.getRequiredAttribute(node, "PublicKeyToken");

        AssemblyXmlReader.forEachChildElement(node.getChildNodes(), new AssemblyXmlReader.ElementVisitor() {
            public void visitElement(Element element) {
                switch (AssemblyXmlReader.indexOfName(element.getNodeName(), "Version")) {
                    case 0:
                        result.version = parseVersion(element);
                        break;
                    default:
                        AssemblyXmlReader.throwUnexpectedNode(element);
                }
            }

            private AssemblyVersion parseVersion(Element node) {
                AssemblyXmlReader.checkNodeName(node, "Version");

                // Each value goes through Integer.parseInt, so non-numeric text throws
                // NumberFormatException; for example Major=1 Minor=2 Revision=3 Build=4 becomes
                // AssemblyVersion(1, 2, 4, 3).
                int major = AssemblyXmlReader.getIntAttribute(node, "Major");
                int minor = AssemblyXmlReader.getIntAttribute(node, "Minor");
                int revision = AssemblyXmlReader.getIntAttribute(node, "Revision");
                int build = AssemblyXmlReader.getIntAttribute(node, "Build");

                // the constructor takes build before revision
                return new AssemblyVersion(major, minor, build, revision);
            }
        });

        return result;
    }
}
