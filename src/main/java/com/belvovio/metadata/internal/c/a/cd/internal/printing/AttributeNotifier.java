/*
 * A daemon thread that polls one print service's attributes and reports the whole current set to
 * each registered listener. It starts in its constructor and sleeps two seconds before its first
 * round. After that it waits ten times as long as the previous round took, and at least fifteen
 * seconds. Listener changes and each reporting round synchronise on the notifier, so add and
 * remove wait while listeners are being called.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.printing;

import java.util.Vector;

import javax.print.PrintService;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintServiceAttributeEvent;
import javax.print.event.PrintServiceAttributeListener;

public class AttributeNotifier extends Thread
{
	private PrintService service;
	private boolean stopRequested = false;
	private PrintServiceAttributeSet lastAttributes;
	private Vector listeners;

	AttributeNotifier(PrintService printService)
	{
		super(printService.getName() + " notifier");
		this.service = printService;
		// Set before start() so the new thread never sees the list unset.
		this.listeners = new Vector();

		try
		{
			setPriority(Thread.NORM_PRIORITY - 1);
			setDaemon(true);
			// If the security manager refuses any step the exception is ignored and the later
			// steps, start included, are skipped.
			start();

		}
		catch (SecurityException e)
		{
		}
	}

	void addListener(PrintServiceAttributeListener listener)
	{
		synchronized (this)
		{
			if ((listener == null) || listeners == null)
			{
				return;
			}
			listeners.add(listener);
		}
	}

	void removeListener(PrintServiceAttributeListener listener)
	{
		synchronized (this)
		{
			if ((listener == null) || listeners == null)
			{
				return;
			}
			listeners.remove(listener);
		}
	}

	boolean hasNoListeners()
	{
		if (listeners == null || listeners.isEmpty())
		{
			return true;
		}
		return false;
	}

	void requestStop()
	{
		stopRequested = true;
	}

	void interruptThread()
	{
		try
		{
			interrupt();
		}
		catch (SecurityException e)
		{
		}
	}

	@Override
	public void run()
	{

		final long minNotifyTime = 15000;
		long timeout = 2000;

		// Checked only here, so after requestStop the thread still completes its sleep and one
		// more round.
		while (!stopRequested)
		{
			try
			{
				Thread.sleep(timeout);
			}
			catch (InterruptedException ie)
			{
			}

			synchronized (this)
			{
				if (listeners == null)
				{
					continue;
				}
				long notifyStartTime = System.currentTimeMillis();
				if (listeners != null)
				{
					PrintServiceAttributeSet currentAttributes = service.getAttributes();
					if ((currentAttributes != null) && (!currentAttributes.isEmpty()))
					{
						for (int i = 0; i < listeners.size(); i++)
						{
							PrintServiceAttributeListener serviceListener = (PrintServiceAttributeListener) (listeners.elementAt(
									i));
							// Each listener gets its own copy, so one listener changing its set
							// cannot alter what the next one sees.
							HashPrintServiceAttributeSet attrsToReport = new HashPrintServiceAttributeSet(currentAttributes);
							serviceListener.attributeUpdate(new PrintServiceAttributeEvent(service, attrsToReport));
						}
					}
				}
				// wait ten times as long as the notification took, but at least minNotifyTime
				timeout = (System.currentTimeMillis() - notifyStartTime) * 10;
				// A 300 ms round gives 3000 ms, raised to 15000; a 2000 ms round gives 20000 ms.
				if (timeout < minNotifyTime)
				{
					timeout = minNotifyTime;
				}
			}
		}
	}

	public Vector getListeners()
	{
		// Returns the live vector, not a copy.
		return listeners;
	}
}
