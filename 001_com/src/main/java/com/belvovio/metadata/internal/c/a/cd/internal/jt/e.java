/*
 * Reads four or five numbers for the command whose a() code is 0x1 and turns them into a
 * PltPlotPoint, a PltPlotLine or a PltPlotArc, depending on how (x1, y1) and (x2, y2) relate to
 * pltProperties[0].g().k(). A point is made when V.X.a holds for g().k() against both points. A
 * line is made when V.X.b holds against (x2, y2) and the cross-product test passes, and an arc
 * otherwise. The line and arc paths store the new object's c().d() through g().a and k().a, but
 * the point path does not. Each result goes to f().a when f().a() holds, else out through
 * pltPlotObject[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.jt;

import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotArc;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotLine;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;
import com.belvovio.metadata.internal.c.a.cd.internal.N.bE;

import java.util.Iterator;

public class e extends com.belvovio.metadata.internal.c.a.cd.internal.js.a
{
	@Override
	public int a()
	{
		return 0x1;
	}

	@Override
	public void a(PltPlotProperties[] pltProperties, PltPlotObject[] pltPlotObject)
	{
		float x1;
		float y1;
		float x2;
		float y2;
		double teta;

		if (pltProperties[0] == null)
		{
			throw new ArgumentNullException("properties");
		}

		pltPlotObject[0] = null;

		x1 = 0; y1 = 0;
		x2 = 0; y2 = 0;
		teta = 0;

		int n = 0;

		Iterator i = j().iterator();
		try
		{
			while (i.hasNext())
			{
				com.belvovio.metadata.internal.c.a.cd.internal.jF.a item = (com.belvovio.metadata.internal.c.a.cd.internal.jF.a) i.next();
				n++;

				if (n == 1)

				{
					com.belvovio.metadata.internal.c.a.cd.internal.jF.e item2 = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(item, com.belvovio.metadata.internal.c.a.cd.internal.jF.e.class);
					if (item2 == null)
					{
						break;
					}

					x1 = (float) item2.d();
				}

				if (n == 2)
				{
					com.belvovio.metadata.internal.c.a.cd.internal.jF.e item2 = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(item, com.belvovio.metadata.internal.c.a.cd.internal.jF.e.class);
					if (item2 == null)
					{
						break;
					}

					y1 = (float) item2.d();
				}

				if (n == 3)
				{
					com.belvovio.metadata.internal.c.a.cd.internal.jF.e item2 = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(item, com.belvovio.metadata.internal.c.a.cd.internal.jF.e.class);
					if (item2 == null)
					{
						break;
					}

					x2 = (float) item2.d();
				}

				if (n == 4)
				{
					com.belvovio.metadata.internal.c.a.cd.internal.jF.e item2 = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(item, com.belvovio.metadata.internal.c.a.cd.internal.jF.e.class);
					if (item2 == null)
					{
						// Decrementing makes a bad fourth item count as three read, so the n < 4
						// check reports it: items 1, 2, 3 and a non-number give the count message
						// with 3.
						n--;
						break;
					}

					y2 = (float) item2.d();
				}

				if (n == 5)
				{
					com.belvovio.metadata.internal.c.a.cd.internal.jF.e item2 = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(item, com.belvovio.metadata.internal.c.a.cd.internal.jF.e.class);
					if (item2 == null)
					{
						// A bad fifth item keeps n at 5 with teta still 0, so the arc overload
						// that takes teta is used with 0.
						break;
					}

					teta = item2.d();
				}
			}

		}
		finally
		{
			if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(i, com.belvovio.metadata.internal.c.a.cd.internal.N.aq.class))
			{
				((com.belvovio.metadata.internal.c.a.cd.internal.N.aq) i).dispose();
			}
		}

		// Failures at items one to three leave n at 1, 2 or 3 and end here. More than five items
		// pass this check and can still produce a point or a line; only the arc branch rejects
		// that count.
		if (n < 4)
		{
			a(aX.a("Wrong arguments count '{0}'.", new Object[] { Integer.valueOf(n) }));
			return;
		}

		if (com.belvovio.metadata.internal.c.a.cd.internal.V.X.a(pltProperties[0].g().k(), new com.belvovio.metadata.internal.c.a.cd.internal.V.X(x1, y1)) && com.belvovio.metadata.internal.c.a.cd.internal.V.X.a(pltProperties[0].g().k(), new com.belvovio.metadata.internal.c.a.cd.internal.V.X(x2, y2)))
		{
			// The point path skips g().a and k().a, so neither changes for this result.
			PltPlotPoint item2 = PltPlotPoint.a(pltProperties[0], x2, y2);

			if (pltProperties[0].f().a())
			{
				pltProperties[0].f().a(item2);
			}
			else
			{
				pltPlotObject[0] = item2;
			}
			return;
		}

		if (com.belvovio.metadata.internal.c.a.cd.internal.V.X.b(pltProperties[0].g().k(), new com.belvovio.metadata.internal.c.a.cd.internal.V.X(x2, y2)))
		{
			// The test compares cross products, so it holds also when the current x and x2 match.
			if (com.belvovio.metadata.internal.c.a.cd.internal.N.aa.b((x1 - pltProperties[0].g().k().b()) * (y2 - pltProperties[0].g().k().c()), (y1 - pltProperties[0].g().k().c()) * (x2 - pltProperties[0].g().k().b())))
			{
				// The flag compares the bE terms built from the current point's offsets to (x1,
				// y1) against those built from its offsets to (x2, y2). It is true when the (x1,
				// y1) side is larger.
				boolean Isclockwise = bE.s(bE.f((pltProperties[0].g().k().b() - x1), 2.0) + bE.f((pltProperties[0].g().k().c() - y1), 2.0)) > bE.s(bE.f((pltProperties[0].g().k().b() - x2), 2.0) + bE.f((pltProperties[0].g().k().c() - y2), 2.0));

				// The line runs from g().k().d() to (x2, y2), so (x1, y1) only affects the flag.
				PltPlotLine item2 = PltPlotLine.a(pltProperties[0], pltProperties[0].g().k().d(), new com.belvovio.metadata.internal.c.a.cd.internal.V.X(x2, y2), Isclockwise);

				pltProperties[0].g().a(item2.c().d());
				pltProperties[0].k().a(item2.c().d());
				if (pltProperties[0].f().a())
				{
					pltProperties[0].f().a(item2);
				}
				else
				{
					pltPlotObject[0] = item2;
				}
				return;
			}
		}
		PltPlotArc item2 = null;
		// Here n is 4 or 5 for a valid command; with six or more items the count is reported and
		// nothing is stored.
		if (n == 4)
		{
			item2 = PltPlotArc.a(pltProperties[0], new com.belvovio.metadata.internal.c.a.cd.internal.V.X(x1, y1), new com.belvovio.metadata.internal.c.a.cd.internal.V.X(x2, y2));
		}
		else if (n == 5)
		{
			item2 = PltPlotArc.a(pltProperties[0], new com.belvovio.metadata.internal.c.a.cd.internal.V.X(x1, y1), new com.belvovio.metadata.internal.c.a.cd.internal.V.X(x2, y2), teta);
		}
		else
		{
			a(aX.a("Wrong arguments count '{0}'.", new Object[] { Integer.valueOf(n) }));
			return;
		}

		pltProperties[0].g().a(item2.c().d());
		pltProperties[0].k().a(item2.c().d());
		if (pltProperties[0].f().a())
		{
			pltProperties[0].f().a(item2);
		}
		else
		{
			pltPlotObject[0] = item2;
		}
	}
}
