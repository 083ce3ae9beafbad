/*
 * A PrintService base in which a subclass supplies only its name, attributes, supported categories
 * and defaults. It advertises the two service-formatted flavors, pageable and printable, and
 * answers attribute lookups by scanning the subclass's getAttributes. Registering the first
 * listener lazily starts one AttributeNotifier thread. Removing the last listener stops that
 * thread and drops it, so a later registration starts a fresh one. Every change to the notifier
 * field happens while holding the service's monitor.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.printing;

import com.belvovio.metadata.internal.external.lib.core.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.external.lib.core.system.collections.Generic.List;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintServiceAttributeListener;

public abstract class PrintServiceBase implements PrintService
{
	protected List<DocFlavor> flavors = new List<DocFlavor>();

	public PrintServiceBase()
	{
		flavors.addItem(DocFlavor.SERVICE_FORMATTED.PAGEABLE);
		flavors.addItem(DocFlavor.SERVICE_FORMATTED.PRINTABLE);
	}

	public abstract String getName();

	public DocPrintJob createPrintJob()
	{
		return new DocPrintJobImpl(this);
	}

	public AttributeNotifier getNotifier()
	{
		return notifier;
	}

	private AttributeNotifier notifier = null;

	public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener)
	{
		synchronized (this)
		{
			if (listener == null)
			{
				return;
			}
			if (notifier == null)
			{
				// The notifier's thread starts inside its constructor, so a thread exists only
				// once a listener has been registered.
				notifier = new AttributeNotifier(this);
			}
			notifier.addListener(listener);
		}
	}

	public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener)
	{
		synchronized (this)
		{
			if (listener == null || notifier == null)
			{
				return;
			}
			notifier.removeListener(listener);
			if (notifier.hasNoListeners())
			{
				// The stopped thread still finishes its current sleep; the null field makes the
				// next add create a new notifier.
				notifier.requestStop();
				notifier = null;
			}
		}
	}

	void interruptNotifier()
	{
		synchronized (this)
		{
			if (notifier != null)
			{
				// Interrupting cuts the notifier's sleep short, so it polls and reports the
				// attributes at once.
				notifier.interruptThread();
			}
		}
	}

	public abstract PrintServiceAttributeSet getAttributes();

	public <T extends PrintServiceAttribute> T getAttribute(Class<T> category)
	{
		// Compares the exact runtime class of each attribute with category, so an instance of a
		// subclass is not returned for its parent category; null when nothing matches.
		for (Attribute attribute : getAttributes().toArray())
		{
			if (ObjectEquality.areEqual(attribute.getClass(), category))
			{
				return (T) attribute;
			}
		}
		return null;
	}

	public DocFlavor[] getSupportedDocFlavors()
	{
		return flavors.toArray(new DocFlavor[flavors.size()]);
	}

	public boolean isDocFlavorSupported(DocFlavor flavor)
	{
		return flavors.contains(flavor);
	}

	public abstract Class<?>[] getSupportedAttributeCategories();

	public boolean isAttributeCategorySupported(Class<? extends Attribute> category)
	{
		for (Class<?> c : getSupportedAttributeCategories())
		{
			if (ObjectEquality.areEqual(c, category))
			{
				return true;
			}
		}
		return false;
	}

	public abstract Object getDefaultAttributeValue(Class<? extends Attribute> category);

	public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor,
			AttributeSet attributes)
	{
		// Only a call with both flavor and attributes null gets an answer, and that answer is
		// null.
		if (flavor != null)
		{
			throw new NotImplementedException();
		}

		if (attributes != null)
		{
			throw new NotImplementedException();
		}
		return null;
	}

	public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes)
	{
		return false;
	}

	public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes)
	{
		return null;
	}

	public ServiceUIFactory getServiceUIFactory()
	{
		throw new NotImplementedException();
	}

	public String toString()
	{
		// A service named "TestPrinter" prints as "Custom: TestPrinter".
		return "Custom: " + getName();
	}
}
