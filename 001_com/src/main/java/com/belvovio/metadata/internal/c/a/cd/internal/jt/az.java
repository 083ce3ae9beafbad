/*
 * Handles the command whose a() code is 0x2 by setting or clearing the value held through
 * pltProperties[0].k(). With no items it passes null to k().a. With exactly two numeric items x
 * and y it passes a new jO.i(x, y), and any other count is reported through the inherited a(...).
 * pltPlotObject[0] is cleared and never set.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.jt;

import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;

import java.util.Iterator;

public class az extends com.belvovio.metadata.internal.c.a.cd.internal.js.a
{
	@Override
	public int a()
	{
		return 0x2;
	}

	@Override
	public void a(PltPlotProperties[] pltProperties, PltPlotObject[] pltPlotObject)
	{
		if (pltProperties[0] == null)
		{
			throw new ArgumentNullException("properties");
		}

		pltPlotObject[0] = null;

		if (pltProperties[0].f().a())
		{
			return;
		}

		// An empty item list clears the value instead of being reported as a wrong count.
		if (i() == 0)
		{
			pltProperties[0].k().a((com.belvovio.metadata.internal.c.a.cd.internal.jO.i) null);
			return;
		}
		// NaN marks unread coordinates, but jO.i is only built when exactly two items were read,
		// so the NaN never reaches it.
		double x = Double.NaN;
		double y = Double.NaN;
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
						// A non-numeric item ends the command at once, without touching k() and
						// without the count message.
						a(aX.a("Wrong arguments type: argumentNumber={0}, argumentType={1}.", new Object[] { Integer.valueOf(n), item }));
						return;
					}

					x = item2.d();
				}

				if (n == 2)
				{
					com.belvovio.metadata.internal.c.a.cd.internal.jF.e item2 = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(item, com.belvovio.metadata.internal.c.a.cd.internal.jF.e.class);
					if (item2 == null)
					{
						a(aX.a("Wrong arguments type: argumentNumber={0}, argumentType={1}.", new Object[] { Integer.valueOf(n), item }));
						return;
					}

					y = item2.d();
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

		if (n == 2)
		{
			pltProperties[0].k().a(new com.belvovio.metadata.internal.c.a.cd.internal.jO.i(x, y));
		}
		else
		{
			// Extra items also land here: with items 1, 2, 3 the counter ends at 3 and nothing is
			// set.
			a(aX.a("Wrong arguments count '{0}'.", new Object[] { Integer.valueOf(n) }));
		}
	}
}
