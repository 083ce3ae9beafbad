/*
 * Reads a collection of action rows from the VSDX form into Act objects and has no save side. A
 * "Row" key creates a new Act in currentAct and registers it with the shared ActIndexer. Each cell
 * key after that loads into that current Act until the next Row replaces it. Cell keys therefore
 * depend on a Row having been handled first.
 */
package com.belvovio.metadata.internal.c.a.d;

class ActionsMapperVsdx extends AbstractVsdxCollectionMapper
{
	/**
	 * Null until the first Row is handled, and replaced by each later Row; load methods always
	 * fill whichever Act is current.
	 */
	private Act currentAct;
	private ActIndexer actIndexer;

	public ActionsMapperVsdx(ParaNode node, ActIndexer actIndexer, VsdxMapperContext context) throws Exception
    {
        super(node, context);
        this.actIndexer = actIndexer;
        // This mapper registers its bindings in its own constructor, after actIndexer is set.
        registerMappings();
    }
    
    @Override
    protected void registerMappings() throws Exception
    {
        getKeyFunc().add("Row", new MethodBinding[] { new MethodBinding(this, "NewAct") });
        getKeyFunc().add("Menu", new MethodBinding[] { new MethodBinding(this, "LoadMenu") });
        getKeyFunc().add("Action", new MethodBinding[] { new MethodBinding(this, "LoadAction") });
        getKeyFunc().add("Checked", new MethodBinding[] { new MethodBinding(this, "LoadChecked") });
        getKeyFunc().add("Disabled", new MethodBinding[] { new MethodBinding(this, "LoadDisabled") });
        getKeyFunc().add("ReadOnly", new MethodBinding[] { new MethodBinding(this, "LoadReadOnly") });
        getKeyFunc().add("Invisible", new MethodBinding[] { new MethodBinding(this, "LoadInvisible") });
        getKeyFunc().add("BeginGroup", new MethodBinding[] { new MethodBinding(this, "LoadBeginGroup") });
        getKeyFunc().add("TagName", new MethodBinding[] { new MethodBinding(this, "LoadTagName") });
        getKeyFunc().add("ButtonFace", new MethodBinding[] { new MethodBinding(this, "LoadButtonFace") });
        getKeyFunc().add("SortKey", new MethodBinding[] { new MethodBinding(this, "LoadSortKey") });
    }
    
    @Override
    protected void loadAttributes() {}

    public void newAct()
    {
        currentAct = new Act(getNode());
        // Both the name and the universal name come from the "N" attribute
        currentAct.setName(getXmlHelperR().readString("N", currentAct.getName()));
        currentAct.setNameU(getXmlHelperR().readString("N", currentAct.getNameU()));
        // The ID is one more than the value that add returns; for example, a return of 0 gives ID
        // 1.
        currentAct.setID(actIndexer.add(currentAct) + 1);
    }
    
    public void loadMenu()
    {
        // Fills a cell of the most recently created Act, never of an earlier row.
        loadCell(currentAct.getMenu());
    }
    
    public void loadAction()
    {
        loadCell(currentAct.getAction());
    }
    
    public void loadChecked()
    {
        loadCell(currentAct.getChecked());
    }
    
    public void loadDisabled()
    {
        loadCell(currentAct.getDisabled());
    }
    
    public void loadReadOnly()
    {
        loadCell(currentAct.getReadOnly());
    }
    
    public void loadInvisible()
    {
        loadCell(currentAct.getInvisible());
    }
    
    public void loadBeginGroup()
    {
        loadCell(currentAct.getBeginGroup());
    }
    
    public void loadTagName()
    {
        loadCell(currentAct.getTagName());
    }
    
    public void loadButtonFace()
    {
        loadCell(currentAct.getButtonFace());
    }
    
    public void loadSortKey()
    {
        loadCell(currentAct.getSortKey());
    }
}
