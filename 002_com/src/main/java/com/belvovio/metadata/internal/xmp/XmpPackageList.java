/*
 * Keeps schemas in insertion order and offers lookup by namespace URI as well as enumeration.
 * XmpPacket owns one list and guards it against duplicate namespaces, but this class itself adds
 * whatever it is given.
 */
package com.belvovio.metadata.internal.xmp;

import com.belvovio.metadata.internal.core.api.base.internal.array.Disposable;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.core.api.base.internal.collections.Enumerator;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.api.base.internal.generic.GenericEnumerable;
import com.belvovio.metadata.internal.core.api.base.internal.generic.GenericEnumerator;
import com.belvovio.metadata.internal.core.api.base.internal.generic.PointList;

import java.util.Iterator;

public final class XmpPackageList implements GenericEnumerable<XmpSchema> {
	
	private final PointList<XmpSchema> packages = new PointList<XmpSchema>();

	public final void addPackage(XmpSchema xmpPackage) {
		packages.add(xmpPackage);
	}

	public final XmpSchema[] getPackages() {
		// Copies the schemas into an array in list order.
		return packages.toArray(new XmpSchema[0]);
	}

	/**
	 * Scans the list in order and returns the first schema whose namespace URI StringUtils.equals
	 * accepts, or null when none does.
	 */
	public final XmpSchema findPackage(String namespaceUri) {
		Iterator<XmpSchema> enumerator = packages.getEnumerator();
		try {
			while (enumerator.hasNext()) { 
				XmpSchema xmpPackage = enumerator.next();
				if (StringUtils.equals(xmpPackage.getNamespaceUri(), namespaceUri, (short) 5)) return xmpPackage;
			}
		} finally {
			if (ObjectConverter.isIteratorOf(enumerator, Disposable.class)) {
				((Disposable) enumerator).dispose();
			}
		}

		return null;
	}

	public final GenericEnumerator<XmpSchema> getPackageEnumerator() {
		return packages.getEnumerator();
	}

	/**
	 * Both enumeration forms hand out the same enumerator as getPackageEnumerator.
	 */
	@Override
	public Enumerator toEnumerable() {
		return getPackageEnumerator();
	}

	@Override
	public Iterator<XmpSchema> iterator() {
		return getPackageEnumerator();
	}

}
