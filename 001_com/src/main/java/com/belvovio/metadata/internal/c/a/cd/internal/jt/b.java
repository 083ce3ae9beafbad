/*
 * Handles the command whose a() code is 0x6 by reading up to two numbers and passing a V.X built
 * from them to pltProperties[0].a(...). No items gives V.X(0, 0) and two items give V.X(x, y). Any
 * other count is reported through the inherited a(...), and pltPlotObject[0] is only cleared.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.jt;

import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;

import java.util.Iterator;

public class b extends com.belvovio.metadata.internal.c.a.cd.internal.js.a
{
	@Override
	public int a()
	{
		return 0x6;
	}

	@Override
	public void a(PltPlotProperties[] pltProperties, PltPlotObject[] pltPlotObject)
	{
		float x;
		float y;

		if (pltProperties[0] == null)
		{
			throw new ArgumentNullException("properties");
		}

		pltPlotObject[0] = null;

		if (pltProperties[0].f().a())
		{
			return;
		}

		x = 0; y = 0;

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
						// A wrong item type stops the loop without a message, and the count check
						// below decides the outcome. A bad first item leaves n at 1, which is
						// reported.
						break;
					}

					x = (float) item2.d();
				}

				if (n == 2)
				{
					com.belvovio.metadata.internal.c.a.cd.internal.jF.e item2 = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(item, com.belvovio.metadata.internal.c.a.cd.internal.jF.e.class);
					if (item2 == null)
					{
						// A bad second item leaves n at 2 with y still 0, so the items 3 and a
						// non-number yield V.X(3, 0).
						break;
					}

					y = (float) item2.d();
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

		if (n == 0)
		{

			pltProperties[0].a(new com.belvovio.metadata.internal.c.a.cd.internal.V.X(0.0F, 0.0F));
		}
		else if (n == 2)
		{
			pltProperties[0].a(new com.belvovio.metadata.internal.c.a.cd.internal.V.X(x, y));
		}
		else
		{
			a(aX.a("Wrong arguments count '{0}'.", new Object[] { Integer.valueOf(n) }));
		}
	}
}
