/*
 * Supplies the concrete XML mappers for events, layouts, protections and text blocks. Each factory
 * method builds a new Default mapper over the given owner and parser context, so callers that hold
 * only the MapperXMLFactory type get these implementations.
 */
package com.belvovio.metadata.internal.digest;

class DefaultMapperXMLFactory extends MapperXMLFactory {
    @Override
    public EventMapperXML createEventMapperXML(Event owner, ParserContext context) throws Exception {
        return new DefaultEventMapperXML(owner, context);
    }

    @Override
    public LayoutMapperXML createLayoutMapperXML(Layout owner, ParserContext context) throws Exception {
        return new DefaultLayoutMapperXML(owner, context);
    }

    @Override
    public ProtectionMapperXML createProtectionMapperXML(Protection owner, ParserContext context) throws Exception {
        return new DefaultProtectionMapperXML(owner, context);
    }

    @Override
    public TextBlockMapperXML createTextBlockMapperXML(TextBlock owner, ParserContext context) throws Exception {
        return new DefaultTextBlockMapperXML(owner, context);
    }
}
