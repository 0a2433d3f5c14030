/*
 * Puts either a JAXP SAXParser or an object that implements both the SAX2 XMLReader and SAX1
 * Parser interfaces behind one set of methods. The constructor picks both views once. After that,
 * every SAX2 call, parse included, goes to the reader view, and only setDocumentHandler goes to
 * the Parser view.
 */
package com.lanvebex.xmlparser.xmlutils;

import java.io.IOException;

import javax.xml.parsers.SAXParser;

import org.xml.sax.ContentHandler;
import org.xml.sax.DocumentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * One face for the parser that SAXReader made: Xerces's SAXParser, which is both a SAX2 XMLReader
 * and a SAX1 Parser, or a JAXP SAXParser. Each call passes straight through.
 */
public class V5SAXParser {
    private org.xml.sax.XMLReader _reader;
    private Parser _sax1Parser;

    /**
     * A JAXP SAXParser hands out both views through its getters, and getParser may throw
     * SAXException. Any other object must implement both interfaces itself, or a
     * ClassCastException is thrown here.
     */
    public V5SAXParser(Object parser) throws SAXException {
        if (parser instanceof SAXParser) {
            _reader = ((SAXParser) parser).getXMLReader();
            _sax1Parser = ((SAXParser) parser).getParser();
        } else {
            _reader = (org.xml.sax.XMLReader) parser;
            _sax1Parser = (Parser) parser;
        }
    }


    public void setFeature(String feature, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException {
        _reader.setFeature(feature, value);
    }


    public boolean getFeature(String feature) throws SAXNotRecognizedException, SAXNotSupportedException {
        return _reader.getFeature(feature);
    }


    public void setProperty(String property, Object value) throws SAXNotRecognizedException, SAXNotSupportedException {
        _reader.setProperty(property, value);
    }


    public Object getProperty(String property) throws SAXNotRecognizedException, SAXNotSupportedException {
        return _reader.getProperty(property);
    }


    public void setErrorHandler(ErrorHandler handler) {
        _reader.setErrorHandler(handler);
    }


    public void setEntityResolver(EntityResolver resolver) {
        _reader.setEntityResolver(resolver);
    }


    public void parse(InputSource input) throws SAXException, IOException {
        _reader.parse(input);
    }


    /**
     * SAX1 handlers are set on the Parser face.
     */
    public void setDocumentHandler(DocumentHandler handler) {
        // This is the only use of _sax1Parser; events still start from parse on _reader.
        _sax1Parser.setDocumentHandler(handler);
    }


    public void setContentHandler(ContentHandler handler) {
        _reader.setContentHandler(handler);
    }
}
