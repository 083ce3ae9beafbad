/*
 * Common base for renderers. dispose runs the releaseResources hook with true and then unregisters
 * the object from ObjectDisposer. validatePageSetup checks the four page templates of a PageSetup
 * before rendering starts.
 */
package com.belvovio.metadata.internal.pdf.html.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.metadata.internal.pdf.internal.validation.ArgumentValidator;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.pdf.internal.ms.System.IDisposable;
import com.belvovio.metadata.internal.pdf.internal.ms.System.ObjectDisposer;

public class RendererBase implements IDisposable {
    @Override
    public void dispose() {
        releaseResources(true);
        ObjectDisposer.unregister(this);
    }

    /**
     * Empty hook for subclasses that hold resources; dispose is its only caller here.
     */
    protected void releaseResources(boolean disposing) {
    }

    public void validatePageSetup(PageSetup pageSetup) {
        validatePage(pageSetup.getAnyPage(), "'Any page'");
        validatePage(pageSetup.getFirstPage(), "'First page'");
        validatePage(pageSetup.getRightPage(), "'Right page'");
        validatePage(pageSetup.getLeftPage(), "'Left page'");
    }

    private void validatePage(Page page, String pageType) {
        // An unset template is skipped. A set one whose width or height is 0 fails checkPositive,
        // with a message such as The 'First page' width must be greater than zero.
        if (page == null)
            return;

        ArgumentValidator.checkPositive((float) page.getSize().getWidth().getValue(), StringHelper.format("The {0} width must be greater than zero.", new Object[]{pageType}));
        ArgumentValidator.checkPositive((float) page.getSize().getHeight().getValue(), StringHelper.format("The {0} height must be greater than zero.", new Object[]{pageType}));
    }
}
