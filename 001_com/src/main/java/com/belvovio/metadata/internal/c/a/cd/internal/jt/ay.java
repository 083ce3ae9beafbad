/*
 * Handles the command whose a() code is 0x55. It gives pltProperties[0].j() a fresh jG.c through
 * a(...), then applies this command's own j() items to pltProperties[0].j().b() as key and value
 * pairs. Slot 0 of each array parameter is used in place. pltPlotObject[0] is cleared and never
 * set, and item problems are reported through the inherited a(...) rather than thrown.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.jt;

import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;

import java.util.Iterator;

public class ay extends com.belvovio.metadata.internal.c.a.cd.internal.js.a
{
	@Override
	public int a()
	{
		return 0x55;
	}

	@Override
	public void a(PltPlotProperties[] pltProperties, PltPlotObject[] pltPlotObject)
	{
		if (pltProperties[0] == null)
		{
			throw new ArgumentNullException("properties");
		}

		pltPlotObject[0] = null;

		// When f().a() holds, nothing is reset or read and the output slot stays null.
		if (pltProperties[0].f().a())
		{
			return;
		}

		// The reset comes before any item is read, so it stays in place even when every item is
		// then rejected.
		pltProperties[0].j().a(new com.belvovio.metadata.internal.c.a.cd.internal.jG.c());
		int fontProperty = -1;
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
						a(aX.a("Wrong arguments type: argumentNumber={0}, argumentType={1}.", new Object[] { Integer.valueOf(n), item }));
						return;
					}

					// The key item is read as a number, and eT.d.e turns it into the int kind
					// passed to b().a.
					fontProperty = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.e(item2.d());
				}

				if (n == 2)
				{
					com.belvovio.metadata.internal.c.a.cd.internal.jF.e item2 = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(item, com.belvovio.metadata.internal.c.a.cd.internal.jF.e.class);
					if (item2 == null)
					{
						a(aX.a("Wrong arguments type: argumentNumber={0}, argumentType={1}.", new Object[] { Integer.valueOf(n), item }));
						return;
					}

					double fontPropertyValue = item2.d();

					if (pltProperties[0].j().b().a(fontProperty, fontPropertyValue))
					{
						// Resetting the counter lets pairs repeat: items 4, 2.5, 1, 0 run n
						// through 1, 2, 0, 1, 2, 0. After a rejected pair n stays at 2 and keeps
						// rising, so later items match neither branch and are skipped.
						n = 0;
					}
					else
					{
						a(aX.a("Wrong font property: propertyKind={0}, propertyValue={1}.", new Object[] { Integer.valueOf(fontProperty), Double.valueOf(fontPropertyValue) }));
					}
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

		// Only a key left without a value is reported here. An end count of 0, or of 2 or more
		// after a rejected pair, passes without a message.
		if (n == 1)
		{
			a(aX.a("Wrong arguments count '{0}'.", new Object[] { Integer.valueOf(n) }));
		}
	}
}
