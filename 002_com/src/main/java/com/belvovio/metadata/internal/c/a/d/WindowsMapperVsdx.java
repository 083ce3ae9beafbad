/*
 * Loads a diagram's windows from VSDX: each Window element goes to loadWindow, which fills a new
 * Window and appends it to the diagram's window collection.
 */
package com.belvovio.metadata.internal.c.a.d;

class WindowsMapperVsdx extends AbstractVsdxMapper
{
    private Diagram diagram;

    public WindowsMapperVsdx(Diagram diagram, VsdxMapperContext context) throws Exception
    {
        super(diagram.getWindows().getParent(), context);
        this.diagram = diagram;
        registerHandlers();
    }

    // Element handlers are bound to the load methods below by name.
    @Override
    protected void registerHandlers() throws Exception
    {
        getKeyFunc().register("Window", new MethodBinding[]{new MethodBinding(this, "LoadWindow")});
    }

    public void loadWindow() throws Exception
    {
        // The window is created on the collection's parent and added only after its own mapper
        // finishes loading, so a load that throws adds nothing.
        Window window = new Window(diagram.getWindows().getParent());
        new WindowMapperVsdx(diagram, window, getXmlHelperR()).load();
        diagram.getWindows().add(window);
    }
}
