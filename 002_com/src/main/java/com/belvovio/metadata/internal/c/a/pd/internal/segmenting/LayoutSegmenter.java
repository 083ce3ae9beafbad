/*
 * Splits the operator list of the source's page into Segment objects. splitSegments walks the
 * elements once and keeps a running ElementCategorizer, which F and D save and restore through a
 * stack. It tracks nesting with d and y and updates the categorizer's state on n elements.
 * Elements met at depth zero that are not in an exclusion list gather in a pending list. That list
 * closes into a segment at each group element and once more at the end, and each segment takes a
 * snapshot of the categorizer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.segmenting;

import com.belvovio.metadata.internal.pdf.cX;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l2l;
import com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb;
import com.belvovio.metadata.internal.c.a.pd.operators.B;
import com.belvovio.metadata.internal.c.a.pd.operators.C;
import com.belvovio.metadata.internal.c.a.pd.operators.D;
import com.belvovio.metadata.internal.c.a.pd.operators.E;
import com.belvovio.metadata.internal.c.a.pd.operators.F;
import com.belvovio.metadata.internal.c.a.pd.operators.I;
import com.belvovio.metadata.internal.c.a.pd.operators.M;
import com.belvovio.metadata.internal.c.a.pd.operators.Q;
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
import com.belvovio.metadata.internal.c.a.pd.operators.az;
import com.belvovio.metadata.internal.c.a.pd.operators.d;
import com.belvovio.metadata.internal.c.a.pd.operators.l;
import com.belvovio.metadata.internal.c.a.pd.operators.m;
import com.belvovio.metadata.internal.c.a.pd.operators.n;
import com.belvovio.metadata.internal.c.a.pd.operators.o;
import com.belvovio.metadata.internal.c.a.pd.operators.p;
import com.belvovio.metadata.internal.c.a.pd.operators.q;
import com.belvovio.metadata.internal.c.a.pd.operators.s;
import com.belvovio.metadata.internal.c.a.pd.operators.w;
import com.belvovio.metadata.internal.c.a.pd.operators.x;
import com.belvovio.metadata.internal.c.a.pd.operators.y;

class LayoutSegmenter
{
	private CssStyleBuilder source;

	/**
	 * Only splitSegments fills this list, and the getter returns the live list, so it stays empty
	 * until splitSegments has run.
	 */
	private l0t<Segment> segments = new l0t<Segment>();

	public l0t<Segment> getSegments()
	{
		return this.segments;
	}

	public LayoutSegmenter(CssStyleBuilder source)
	{
		this.source = source;
	}

	private boolean IsBoundary(cX element)
	{
		return lb.lf(element , ap.class) ||
		lb.lf(element , U.class) ||
		lb.lf(element , ai.class) ||
		lb.lf(element , Z.class) ||
		lb.lf(element , aq.class) ||
		lb.lf(element , V.class) ||
		lb.lf(element , aj.class) ||
		lb.lf(element , ae.class) ||
		lb.lf(element , T.class) ||
		lb.lf(element , S.class) ||
		lb.lf(element , an.class) ||
		this.IsGroupElement(element) ||
		lb.lf(element , I.class) || lb.lf(element , M.class) || lb.lf(element , B.class) || lb.lf(element , C.class) ||
		lb.lf(element , az.class) ||
		lb.lf(element , l.class) ||
		lb.lf(element , m.class) ||
		lb.lf(element , o.class) ||
		lb.lf(element , p.class) ||
		lb.lf(element , q.class) ||
		lb.lf(element , Q.class)
		;
	}

	private boolean IsGroupElement(cX element)
	{
		return lb.lf(element , B.class) ||
		lb.lf(element , az.class) ||
		lb.lf(element , l.class) ||
		lb.lf(element , m.class) ||
		lb.lf(element , w.class) ||
		lb.lf(element , C.class) ||
		lb.lf(element , x.class)
		;
	}

	private l0t<cX> pending = new l0t<cX>();

	/**
	 * Goes up by one on d and down by one on y. Only elements met while it is zero can join a
	 * segment.
	 */
	private int depth = 0;
	private ElementCategorizer current = new ElementCategorizer();

	private l2l<ElementCategorizer> stack = new l2l<ElementCategorizer>();

	public void splitSegments()
	{
		for (cX element : this.source.getPage().getContents())
		{
			if (lb.lf(element , F.class))
			{
				// A copy is saved instead of current itself, because add and setState keep
				// changing current until the matching D. When D hands the copy back, any changes
				// made in between are discarded.
				this.stack.lf(this.current.Copy());
			}
			else if (lb.lf(element , D.class))
			{
				this.current = this.stack.lb();
			}
			else if (lb.lf(element , d.class))
			{
				depth++;
			}
			else if (lb.lf(element , y.class))
			{
				depth--;
			}
			else if (lb.lf(element , n.class))
			{
				// The n element's ioL() result computes the new state from the current one, and
				// that result replaces it.
				this.current.setState(lb.lI(element , n.class).ioL().f(this.current.getState()));
			}

			//split logic:
			this.current.add(element);
			// Every element is first offered to the categorizer, including the control elements
			// handled above. A y element is excluded explicitly because its decrement may already
			// have brought depth back to zero. The n, F, D, s, E, ac and ad elements and several
			// categorised types never enter pending either.
			if (this.depth == 0 && !lb.lf(element , y.class) 
			&& !lb.lf(element , D.class) && !lb.lf(element , F.class) && !lb.lf(element , s.class) 
			&& !lb.lf(element , n.class) 
			&& !lb.lf(element , E.class)
			&& !lb.lf(element , ac.class) && !lb.lf(element , ad.class) 
			&& !lb.lf(element , T.class) 
			&& !lb.lf(element , S.class)
			&& !lb.lf(element , an.class)
			&& !lb.lf(element , ae.class)
			&& !lb.lf(element , Z.class)
			)
			{
				this.pending.addItem(element);

				// A group element closes the segment it ends. For example, contents a, B, c at
				// depth zero give the segments a,B and then c from the final flush.
				if (this.IsGroupElement(element))
				{
					Segment seg = new Segment(this.source, pending, current.Copy());
					segments.addItem(seg);
					// A new list is made instead of clearing the old one, so the list handed to
					// the new Segment is not changed afterwards.
					pending = new l0t<cX>();
				}
			}
		}

		// Elements left after the last group element still form a segment, using the categorizer
		// as it stands at the end of the page.
		if (this.pending.size() > 0)
		{
			Segment seg = new Segment(this.source, pending, current.Copy());
			segments.addItem(seg);
		}
	}
}
