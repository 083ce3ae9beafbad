/*
 * Tracks, for each of six categories, the latest operator element passed to add, together with a
 * cI state value. categorize maps an element's type to a category constant, add stores the element
 * under that key, and getItems lists what is held. Copy produces a separate snapshot.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.segmenting;

import com.belvovio.metadata.internal.pdf.cI;
import com.belvovio.metadata.internal.pdf.cX;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb;
import com.belvovio.metadata.internal.c.a.pd.operators.E;
import com.belvovio.metadata.internal.c.a.pd.operators.S;
import com.belvovio.metadata.internal.c.a.pd.operators.T;
import com.belvovio.metadata.internal.c.a.pd.operators.U;
import com.belvovio.metadata.internal.c.a.pd.operators.V;
import com.belvovio.metadata.internal.c.a.pd.operators.Z;
import com.belvovio.metadata.internal.c.a.pd.operators.ac;
import com.belvovio.metadata.internal.c.a.pd.operators.ad;
import com.belvovio.metadata.internal.c.a.pd.operators.ae;
import com.belvovio.metadata.internal.c.a.pd.operators.ai;
import com.belvovio.metadata.internal.c.a.pd.operators.aj;
import com.belvovio.metadata.internal.c.a.pd.operators.an;
import com.belvovio.metadata.internal.c.a.pd.operators.ap;
import com.belvovio.metadata.internal.c.a.pd.operators.aq;

/** 
 Keeps the latest operator seen for each category.
*/
class ElementCategorizer
{
	/**
	 * setState replaces this value as a whole, and Copy rebuilds it from six of its values instead
	 * of sharing the reference.
	 */
	private cI state = new cI();

	/**
	 * Snapshots the tracker so that a later setState or add on either instance does not change the
	 * other's state field or map object.
	 */
	public ElementCategorizer Copy()
	{
		ElementCategorizer tmp = new ElementCategorizer();
		tmp.state = new cI(this.getState().ikB(), this.getState().ipE(), this.getState().ipF(), this.getState().ipG(), this.getState().ipH(), this.getState().ipI());
		tmp.categoryItems = new lf<Integer, cX>(this.categoryItems);
		return tmp;
	}

	public cI getState()
	{
		return state;
	}
	public void setState(cI value)
	{
		state = value;
	}

	public static final int CATEGORY_NONE = 0;
	public static final int CATEGORY_MARKER_A = 1;
	public static final int CATEGORY_MARKER_B = 2;
	public static final int CATEGORY_SINGLE = 3;
	public static final int CATEGORY_GROUP_LOW = 4;
	public static final int CATEGORY_GROUP_HIGH = 5;
	public static final int CATEGORY_SPECIAL = 6;

	/**
	 * Keyed by category constant. categorize yields 0 to 6 and 0 is never stored, so the map holds
	 * at most six entries.
	 */
	private lf<Integer, cX> categoryItems = new lf<Integer, cX>();

	public l0t<cX> getItems()
	{
		l0t<cX> tmp = new l0t<cX>();
		for (int key : this.categoryItems.getKeys())
		{
			tmp.addItem(this.categoryItems.get_Item(key));
		}
		return tmp;
	}

	private boolean IsHighGroup(cX x)
	{
		return lb.lf(x , aq.class) || lb.lf(x , V.class) ||
		lb.lf(x , aj.class) || lb.lf(x , ae.class) ||
		lb.lf(x , T.class);
	}

	private boolean IsLowGroup(cX x)
	{
		return lb.lf(x , ap.class) || lb.lf(x , U.class) ||
		lb.lf(x , ai.class) || lb.lf(x , Z.class) ||
		lb.lf(x , S.class);
	}

	private boolean IsAnchor(cX x)
	{
		return lb.lf(x , an.class);
	}

	/**
	 * The checks run in order and the first match wins. As coded, aq, V, aj, ae and T give 4; ap,
	 * U, ai, Z and S give 3; an gives 5; E gives 6; ac gives 1; ad gives 2; anything else gives 0.
	 */
	private int categorize(cX x)
	{
		if (IsHighGroup(x))
		{
			return this.CATEGORY_GROUP_LOW;
		}
		if (IsLowGroup(x))
		{
			return this.CATEGORY_SINGLE;
		}
		if (IsAnchor(x))
		{
			return this.CATEGORY_GROUP_HIGH;
		}

		//special cases:
		if (lb.lf(x , E.class))
		{
			return this.CATEGORY_SPECIAL;
		}

		//marker A:
		if (lb.lf(x , ac.class))
		{
			return this.CATEGORY_MARKER_A;
		}

		//marker B:
		if (lb.lf(x , ad.class))
		{
			return this.CATEGORY_MARKER_B;
		}

		return this.CATEGORY_NONE;
	}

	public void add(cX x)
	{
		int category = categorize(x);
		// Unrecognised elements are dropped, and a later element replaces an earlier one in the
		// same category. For example, adding an aq element and then a T element leaves only the T
		// element under key 4.
		if (category != this.CATEGORY_NONE)
		{
			categoryItems.set_Item(category, x);
		}
	}
}
