/*
 * Builds a PltPlotArc for the command whose a() code is 0x8. The arc uses a point taken relative
 * to pltProperties[0].g().k(), plus teta1 and, optionally, teta2. Once it is built, the arc's
 * c().d() is stored through both g().a and k().a. The arc then goes to f().a when f().a() holds,
 * or otherwise out through pltPlotObject[0]. There is no early return on f().a() before the items
 * are read.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.jt;

import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotArc;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;

import java.util.Iterator;

public class d extends com.belvovio.metadata.internal.c.a.cd.internal.js.a
{
	@Override
	public int a()
	{
		return 0x8;
	}

	@Override
	public void a(PltPlotProperties[] pltProperties, PltPlotObject[] pltPlotObject)
	{
		float x;
		float y;
		double teta1;
		double teta2;

		if (pltProperties[0] == null)
		{
			throw new ArgumentNullException("properties");
		}

		pltPlotObject[0] = null;

		x = 0; y = 0;
		teta1 = 0;
		teta2 = 0;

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

					// Item values are offsets: with g().k() at (10, 20) and items 5 and -3, the
					// point becomes (15, 17). g().k() is only updated after the loop, so both
					// offsets use the position from before this command.
					x = (float) (item2.d() + pltProperties[0].g().k().b());
				}

				if (n == 2)
				{
					com.belvovio.metadata.internal.c.a.cd.internal.jF.e item2 = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(item, com.belvovio.metadata.internal.c.a.cd.internal.jF.e.class);
					if (item2 == null)
					{
						break;
					}

					y = (float) (item2.d() + pltProperties[0].g().k().c());
				}

				if (n == 3)
				{
					com.belvovio.metadata.internal.c.a.cd.internal.jF.e item2 = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(item, com.belvovio.metadata.internal.c.a.cd.internal.jF.e.class);
					if (item2 == null)
					{
						// A bad third item leaves n at 3 with teta1 still 0, so an arc with teta1
						// = 0 is built. A bad first or second item leaves n below 3, which is
						// reported.
						break;
					}

					teta1 = item2.d();
				}

				if (n == 4)
				{
					com.belvovio.metadata.internal.c.a.cd.internal.jF.e item2 = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(item, com.belvovio.metadata.internal.c.a.cd.internal.jF.e.class);
					if (item2 == null)
					{
						break;
					}

					teta2 = item2.d();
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

		PltPlotArc item2 = null;
		if (n == 3)
		{
			item2 = PltPlotArc.a(pltProperties[0], new com.belvovio.metadata.internal.c.a.cd.internal.V.X(x, y), teta1);
		}
		else if (n == 4)
		{
			item2 = PltPlotArc.a(pltProperties[0], new com.belvovio.metadata.internal.c.a.cd.internal.V.X(x, y), teta1, teta2);
		}
		else
		{
			// Counts other than 3 and 4 return here before g(), k() or the output slot change, so
			// a fifth item also ends the command here.
			a(aX.a("Wrong arguments count '{0}'.", new Object[] { Integer.valueOf(n) }));
			return;
		}

		// Both g() and k() take the arc's c().d() before the arc is handed on, whichever way it
		// goes.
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
