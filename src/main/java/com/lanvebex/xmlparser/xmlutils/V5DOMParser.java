package com.lanvebex.xmlparser.xmlutils;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * One face for the parser that XMLReader made: Xerces's DOMParser or a JAXP DocumentBuilder. The
 * DOMParser casts sit only in the branches that a DocumentBuilder never takes, so that path runs
 * without Xerces on the classpath.
 */
public class V5DOMParser {
    private Object _parser;
    private ErrorHandler _errorHandler = null;
    private EntityResolver _entityResolver = null;
    private Document _document = null;

    public V5DOMParser(Object parser) {
        _parser = parser;
    }


    /**
     * A DocumentBuilder has no features, so it rejects each one.
     */
    public void setFeature(String feature, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException {
        if (_parser instanceof DocumentBuilder)
            throw new SAXNotSupportedException(feature);
        ((DOMParser) _parser).setFeature(feature, value);
    }


    public boolean getFeature(String feature) throws SAXNotRecognizedException, SAXNotSupportedException {
        if (_parser instanceof DocumentBuilder)
            throw new SAXNotSupportedException(feature);
        return ((DOMParser) _parser).getFeature(feature);
    }


    public void setErrorHandler(ErrorHandler handler) {
        _errorHandler = handler;
        if (_parser instanceof DocumentBuilder)
            ((DocumentBuilder) _parser).setErrorHandler(handler);
        else
            ((DOMParser) _parser).setErrorHandler(handler);
    }


    public ErrorHandler getErrorHandler() {
        return _errorHandler;
    }


    public void setEntityResolver(EntityResolver resolver) {
        _entityResolver = resolver;
        if (_parser instanceof DocumentBuilder)
            ((DocumentBuilder) _parser).setEntityResolver(resolver);
        else
            ((DOMParser) _parser).setEntityResolver(resolver);
    }


    public EntityResolver getEntityResolver() {
        return _entityResolver;
    }


    /**
     * Keeps the parsed document for getDocument.
     */
    public void parse(InputSource input) throws SAXException, IOException {
        if (_parser instanceof DocumentBuilder)
            _document = ((DocumentBuilder) _parser).parse(input);
        else {
            ((DOMParser) _parser).parse(input);
            _document = ((DOMParser) _parser).getDocument();
        }
    }


    public Document getDocument() {
        return _document;
    }
}
