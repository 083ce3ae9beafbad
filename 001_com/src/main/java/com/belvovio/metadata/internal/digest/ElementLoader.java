/*
 * Abstract loader for one section element. Both constructors store the element and call init, and
 * load runs loadBody, turning any exception into a warning that carries the element's name and
 * position instead of letting it escape.
 */
package com.belvovio.metadata.internal.digest;

abstract class ElementLoader extends LoaderBase {
    private SectionContext element;
    private ParentContext parent;
    private PendingQueue pending = new PendingQueue();

    public ElementLoader(SectionContext element, ParentContext parent) throws Exception {
        this.parent = parent;
        this.element = element;
        // init runs inside this constructor, so a subclass override executes before that
        // subclass's own field initializers have run.
        init();
    }

    public ElementLoader(SectionContext element) throws Exception {
        this.element = element;
        init();
    }

    protected SectionContext getElement() {
        return element;
    }

    protected ParentContext getParent() {
        return this.parent;
    }

    protected void setParent(ParentContext parent) {
        this.parent = parent;
    }

    @Override
    public void load() throws Exception {
        try {
            loadBody();
        } catch (Exception ex) {
            WarningLog.warn(Messages.format("elemerr2", getElement().getName(), getElement().getPosition()) //$NON-NLS-1$
                    + " " + ex.getMessage()); //$NON-NLS-1$
        }
    }

    protected void init() throws Exception {
    }

    protected void loadBody() throws Exception {
    }

}
