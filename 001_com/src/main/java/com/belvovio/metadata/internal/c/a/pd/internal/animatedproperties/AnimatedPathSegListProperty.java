/*
 * Binds an SVG element attribute to an animated path segment list, with empty default text and
 * mode 0 unless these are given. The list base class gets an empty list through createList and
 * wraps it through createAnimatedList. Both forward to protected factories, so a subclass can
 * supply its own SVGPathSegList or SVGAnimatedPathSegList by overriding createSegList or
 * createAnimatedSegList.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.collections.SVGListBase;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedPathSegList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedListProperty;

public class AnimatedPathSegListProperty extends AnimatedListProperty
{
	public AnimatedPathSegListProperty(SVGElement owner, String attrName)
	{
		this(owner, attrName, StringHelper.Empty, 0);
	}

	public AnimatedPathSegListProperty(SVGElement owner, String attrName, int mode)
	{
		this(owner, attrName, StringHelper.Empty, mode);
	}

	public AnimatedPathSegListProperty(SVGElement owner, String attrName, String dflt)
	{
		this(owner, attrName, dflt, 0);
	}

	public AnimatedPathSegListProperty(SVGElement owner, String attrName, String dflt, int mode)
	{
		super(owner, attrName, dflt, mode);
	}

	/**
	 * Returns a new empty list on each call, so no list is shared between calls.
	 */
	protected SVGPathSegList createSegList()
	{
		return new SVGPathSegList();
	}

	protected SVGAnimatedPathSegList createAnimatedSegList(SVGPathSegList baseVal,
									   PropertyGetter<SVGPathSegList, SVGPathSegList> getter)
	{
		return new SVGAnimatedPathSegList(baseVal, getter);
	}

	/**
	 * The list passed in must be an SVGPathSegList; any other SVGListBase fails on the cast.
	 */
	@Override
    protected SVGAnimatedValue createAnimatedList(SVGListBase baseVal, PropertyGetter getter)
	{
		return createAnimatedSegList((SVGPathSegList) baseVal, getter);
	}

	@Override
	protected SVGListBase createList()
	{
		return createSegList();
	}
}
