/*
 * A compliance task whose conversion moves pages with rotation value 0 to 1 and pages with 2 to 3,
 * leaving every other value unchanged. Pages are chosen by their current rotation value, not by
 * their position in the document. Validation only checks that the document has pages.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.compliance;

import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class RotateEvenPages extends ComplianceTask
{
    @Override
    protected boolean validateContent()
    {
        if (!hasPages())
        {
            return false;
        }
        logMessage("No Problems found.");
        return true;
    }

    @Override
    protected boolean rotatePages()
    {
        // count tallies only the pages actually changed; for example, rotations 0, 1, 2 give a
        // count of 2. The method returns true even when no page changes. The iterator is disposed
        // in the finally block if it supports disposal.
        int count = 0;
        Iterator iterator = getDocument().getPages().iterator();
        try
        {
            while (iterator.hasNext())
            {
                Page page = (Page) iterator.next();
                if (page.getRotation() == 0)
                {
                    page.setRotation(1);
                    count++;
                }
                else if (page.getRotation() == 2)
                {
                    page.setRotation(3);
                    count++;
                }
            }
        }
        finally
        {
            if (CastHelper.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        logEntry("Pages rotated.", "Count", Convert.toString(count));
        return true;
    }
}
