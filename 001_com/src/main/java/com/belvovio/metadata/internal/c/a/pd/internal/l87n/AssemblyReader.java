/*
 * Fills one assembly model from the child elements of an Assembly element, acting as the
 * ElementHandler that ApiXmlReader.readAssembly passes to forEachChildElement. Each child is
 * dispatched by name: AssemblyName gives the name record with its version, Attributes gives the
 * attribute list, and Modules gives the module array, with each module pointed back at this
 * assembly. Any other child name throws ApiXmlException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l87n;

import com.belvovio.metadata.internal.c.a.pd.internal.l88t.textQuoteMap;
import com.belvovio.metadata.internal.c.a.pd.internal.l88t.IntegerCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.l88t.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.l88t.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Version;

import java.util.Set;

import org.w3c.dom.Element;

final class AssemblyReader implements ApiXmlReader.ElementHandler
{
	/**
	 * Target object supplied by the caller; handleElement writes into it and keeps no other state.
	 */
	final ItemDictionary assembly;

	AssemblyReader(ItemDictionary assembly)
	{
		this.assembly = assembly;
	}

	@Override
	public void handleElement(Element node)
	{
		switch (ApiXmlReader.indexOfName(node.getNodeName(), "AssemblyName", "Attributes", "Modules"))
		{
			case 0:
				assembly.items = readAssemblyName(node);
				break;
			case 1:
				Set<IntegerCollection> attributes = ApiXmlReader.readAttributes(node);
				assembly.closed = attributes.toArray(new IntegerCollection[attributes.size()]);
				break;
			case 2:
				Set<textQuoteMap> modules = ApiXmlReader.readModules(node);
				// The back-references are set before the array copy, so every stored module
				// already points to its assembly.
				for (textQuoteMap module : modules)
				{
					module.assembly = assembly;
				}
				assembly.auxItems = modules.toArray(new textQuoteMap[modules.size()]);
				break;
			default:
				ApiXmlReader.throwUnexpectedNode(node);
		}
	}

	/**
	 * Name and PublicKeyToken are required; the only child accepted is Version, which is read from
	 * four required integer attributes.
	 */
	private DxfHeaderKey readAssemblyName(Element node)
	{
		ApiXmlReader.checkNodeName(node, "AssemblyName");
		final DxfHeaderKey assemblyName = new DxfHeaderKey();
		assemblyName.name = ApiXmlReader.getRequiredAttribute(node, "Name");
		assemblyName.publicKeyToken = ApiXmlReader.getRequiredAttribute(node, "PublicKeyToken");
		ApiXmlReader.forEachChildElement(node.getChildNodes(), new ApiXmlReader.ElementHandler()
		{
			final DxfHeaderKey target = assemblyName;

			@Override
			public void handleElement(Element n)
			{
				switch (ApiXmlReader.indexOfName(n.getNodeName(), "Version"))
				{
					case 0:
						target.version = readVersion(n);
						break;
					default:
						ApiXmlReader.throwUnexpectedNode(n);
				}
			}

			private Version readVersion(Element n)
			{
				ApiXmlReader.checkNodeName(n, "Version");
				int major = ApiXmlReader.getIntAttribute(n, "Major");
				int minor = ApiXmlReader.getIntAttribute(n, "Minor");
				int revision = ApiXmlReader.getIntAttribute(n, "Revision");
				int build = ApiXmlReader.getIntAttribute(n, "Build");
				return new Version(major, minor, build, revision);
			}
		});
		return assemblyName;
	}
}
