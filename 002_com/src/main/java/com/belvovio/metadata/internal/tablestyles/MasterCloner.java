/*
 * Clones a layout slide under a master that must already belong to the target presentation;
 * otherwise the clone is refused with an exception. A layout from the same presentation is simply
 * recreated under the master. A layout from another presentation also takes that presentation's
 * handouts and is scaled on each axis by the ratio of the target size to the source size.
 */
package com.belvovio.metadata.internal.tablestyles;

final public class MasterCloner extends CloneBase implements ILayoutCloner
{
    MasterCloner(Presentation parent)
    {
        super(parent);
    }

    @Override
    public final LayoutSlide cloneLayout(LayoutSlide layout, LayoutMaster master)
    {
        EvalContext2 context = (EvalContext2)layout;
        if (master.getPresentation() != getTargetPresentation())
        {
            throw new InvalidParagraphOperationException("Master must belong to the target presentation.");
        }

        EvalContext2 layoutClone = null;
        if (context.getPresentation() == getTargetPresentation())
        {
            layoutClone = (EvalContext2)LayoutFactory.create(master, context);
        }
        else
        {
            layoutClone = (EvalContext2)LayoutFactory.create(master, context);

            layoutClone.setHandouts(context.getPresentation().getHandouts());
            // Each axis factor is target size divided by source size; a target width of 960 and a
            // source width of 720 give 1.333, while equal heights give 1.
            layoutClone.scaleAroundCenter(((Presentation2)((Presentation)parent).getComments()).getSize().getX() / ((Presentation2)layout.getPresentation().getComments()).getSize().getX(), ((Presentation2)((Presentation)parent).getComments()).getSize().getY() / ((Presentation2)layout.getPresentation().getComments()).getSize().getY());
        }
        return layoutClone;
    }
}
