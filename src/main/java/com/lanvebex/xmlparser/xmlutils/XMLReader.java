/*
 * Builds DOM documents. It tries to load the Xerces DOMParser class by name and otherwise falls
 * back to a JAXP DocumentBuilderFactory, recording the choice in _parserType and passing the
 * result to V5DOMParser. Under JAXP, features are set on the factory and a new DocumentBuilder is
 * created at the start of every parse, so settings made between parses apply to the next one.
 * Under Xerces, settings go straight to the existing parser. The parsed tree is read with
 * getDocument, or parseDocument does both steps and returns null on failure.
 */
package com.lanvebex.xmlparser.xmlutils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class XMLReader {

    /**
     * setNodeExpansion compares its argument against this value; anything other than FULL asks for
     * deferred node expansion.
     */
    public static final int FULL = 0;

    private static final int PARSER_NONE = 0;
    private static final int PARSER_OLDXERCES = 1;
    private static final int PARSER_JAXP = 2;
    private int _parserType = PARSER_NONE;

    private ErrorHandler _errorHandler = null;
    private EntityResolver _entityResolver = null;
    private Class _factoryClass = null;
    private Object _jaxpFactory = null;
    private boolean _validation = false;
    private final Hashtable _features = new Hashtable();
    protected V5DOMParser _parser = null;

    /**
     * The handler is set on _parser directly, and the two features are set after it. Their
     * failures are printed, not thrown.
     */
    public XMLReader() {
        initDOMParser();
        _parser.setErrorHandler(new ParserErrorHandler());
        try {
            setContinueAfterFatalError(true);
            setAllowJavaEncodingName(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Any exception while loading the Xerces class, for example ClassNotFoundException, switches
     * to the JAXP factory. If that also fails, the stack trace is printed and _parser stays null.
     */
    private void initDOMParser() {
        try {
            Object domParser = Class.forName("org.apache.xerces.parsers.DOMParser").newInstance();
            _parser = new V5DOMParser(domParser);
            _parserType = PARSER_OLDXERCES;
            disableExternalEntities();
        } catch (Exception e) {
            try {
                _factoryClass = Class.forName("javax.xml.parsers.DocumentBuilderFactory");
                _jaxpFactory = _factoryClass.getMethod("newInstance", null).invoke(_factoryClass, new Object[0]);
                _parserType = PARSER_JAXP;
                createDOMParser();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }


    /**
     * Runs before every parse. Under JAXP it builds a fresh DocumentBuilder using the stored
     * validation flag and the features set on the factory. In both modes it applies the stored
     * resolver and handler again.
     */
    private void createDOMParser() {
        if (_parserType == PARSER_JAXP) {
            try {
                if (_validation)
                    _factoryClass.getMethod("setValidating", new Class[]{boolean.class}).invoke(_jaxpFactory, new Object[]{new Boolean(_validation)});
                Object documentBuilder = _factoryClass.getMethod("newDocumentBuilder", null).invoke(_jaxpFactory, new Object[0]);
                _parser = new V5DOMParser(documentBuilder);
                disableExternalEntities();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (_parser != null) {
            if (_entityResolver != null)
                _parser.setEntityResolver(_entityResolver);
            if (_errorHandler != null)
                _parser.setErrorHandler(_errorHandler);
        }
    }


    /**
     * Each feature is tried separately, so a rejection of one is printed and the others are still
     * switched off.
     */
    private void disableExternalEntities() {
        if (_parser == null)
            return;
        String[] features = {
            "http://xml.org/sax/features/external-general-entities",
            "http://xml.org/sax/features/external-parameter-entities",
            "http://apache.org/xml/features/nonvalidating/load-external-dtd" };
        for (int i = 0; i < features.length; i++) {
            try {
                _parser.setFeature(features[i], false);
            } catch (SAXException e) {
                e.printStackTrace();
            }
        }
    }


    public void setErrorHandler(ErrorHandler error) {
        _errorHandler = error;
        if (_parser != null) {
            _parser.setErrorHandler(error);
        }
    }


    /**
     * Reads from the parser when one exists, so it reports the handler the parser currently holds.
     * The stored field is used only while _parser is null.
     */
    public ErrorHandler getErrorHandler() {
        ErrorHandler error = null;
        if (_parser == null)
            error = _errorHandler;
        else
            error = _parser.getErrorHandler();
        return error;
    }


    public void setEntityResolver(EntityResolver resolver) {
        _entityResolver = resolver;
        if (_parser != null) {
            _parser.setEntityResolver(resolver);
        }
    }


    public EntityResolver getEntityResolver() {
        EntityResolver resolver = null;
        if (_parser == null)
            resolver = _entityResolver;
        else
            resolver = _parser.getEntityResolver();
        return resolver;
    }

    /**
     * FULL (0) sets defer-node-expansion to false, and any other value, for example 1, sets it to
     * true.
     */
    public void setNodeExpansion(int nodeExpansion) {
        boolean b = nodeExpansion != FULL;
        try {
            setFeature("http://apache.org/xml/features/dom/defer-node-expansion", b);
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }



    /**
     * In Xerces mode this asks the parser. In JAXP mode it returns the stored flag, which
     * createDOMParser applies at the next parse.
     */
    public boolean getValidation() {
        boolean validation = false;

        if (_parserType == PARSER_OLDXERCES) {
            try {
                validation = _parser.getFeature("http://xml.org/sax/features/validation");
            } catch (SAXException e) {
                e.printStackTrace();
            }
        } else
            validation = _validation;

        return validation;
    }


    /**
     * Under JAXP nothing is sent to a parser here; the flag waits until createDOMParser runs.
     */
    public void setValidation(boolean validation) {
        if (_parserType == PARSER_OLDXERCES) {
            try {
                _parser.setFeature("http://xml.org/sax/features/validation", validation);
            } catch (SAXException e) {
                e.printStackTrace();
            }
        } else
            _validation = validation;
    }


    public boolean getAllowJavaEncodingName() {
        boolean java = false;
        try {
            java = getFeature("http://apache.org/xml/features/allow-java-encodings");
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return java;
    }


    public void setAllowJavaEncodingName(boolean allow) {
        try {
            setFeature("http://apache.org/xml/features/allow-java-encodings", allow);
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }


    public boolean getContinueAfterFatalError() {
        boolean continue_ = false;
        try {
            continue_ = getFeature("http://apache.org/xml/features/continue-after-fatal-error");
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return continue_;
    }


    public void setContinueAfterFatalError(boolean continue_) {
        try {
            setFeature("http://apache.org/xml/features/continue-after-fatal-error", continue_);
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }


    /**
     * Under JAXP any reflective failure, including the factory rejecting the name, is rethrown as
     * SAXNotSupportedException carrying the feature name, and the value is not recorded.
     */
    public void setFeature(String feature, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException {
        if (_parserType == PARSER_JAXP) {
            Boolean b = (value) ? Boolean.TRUE : Boolean.FALSE;
            // Set on the factory, so every DocumentBuilder that createDOMParser makes has it.
            try {
                _factoryClass.getMethod("setFeature", new Class[]{String.class, boolean.class}).invoke(_jaxpFactory, new Object[]{feature, b});
            } catch (Exception e) {
                throw new SAXNotSupportedException(feature);
            }
            _features.put(feature, b);
        } else
            _parser.setFeature(feature, value);
    }


    /**
     * Under JAXP the answer comes from _features, so a feature that was never set successfully
     * reads as false.
     */
    public boolean getFeature(String feature) throws SAXNotRecognizedException, SAXNotSupportedException {
        boolean value = false;
        if (_parserType == PARSER_OLDXERCES)
            value = _parser.getFeature(feature);
        else {
            Boolean b = (Boolean) _features.get(feature);
            if (b != null)
                value = b.booleanValue();
        }
        return value;
    }


    public synchronized Document getDocument() {
        return _parser.getDocument();
    }


    /**
     * The nested synchronized call re-enters the same monitor, which Java allows.
     */
    public synchronized void parse(InputStream in) throws SAXException, IOException {
        parse(new InputSource(in));
    }


    /**
     * createDOMParser must run before parsing, so that a JAXP reader uses a builder with the
     * current validation flag and handlers.
     */
    public synchronized void parse(InputSource input) throws SAXException, IOException {
        createDOMParser();
        _parser.parse(input);
    }


    /**
     * Returns null instead of throwing when parsing fails, and prints the exception. On success
     * the document comes from getDocument.
     */
    public synchronized Document parseDocument(InputStream iStream) {
        Document doc = null;
        try {
            parse(iStream);
            doc = getDocument();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doc;
    }


}
