/*
 * Sets up a SAX parser and keeps its configuration. The constructor tries to load the Xerces
 * SAXParser class by name and, if that fails, falls back to a JAXP SAXParserFactory, recording
 * which path worked in _parserType. Either way the resulting object is handed to V5SAXParser and
 * three external-entity features are switched off. Handlers, features and properties set
 * afterwards go to _parser, and under JAXP feature values are also recorded locally so getFeature
 * can answer. Configuration failures are printed rather than thrown.
 */
package com.lanvebex.xmlparser.xmlutils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.xml.sax.ContentHandler;
import org.xml.sax.DocumentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class SAXReader {
    protected V5SAXParser _parser;
    private static final int PARSER_NONE = 0;
    private static final int PARSER_OLDXERCES = 1;
    private static final int PARSER_JAXP = 2;
    /**
     * Decides where getFeature and getValidation read from: the Xerces parser itself for
     * PARSER_OLDXERCES, or the local fields for PARSER_JAXP.
     */
    private int _parserType = PARSER_NONE;
    private Class _factoryClass = null;
    private Object _jaxpFactory = null;
    private boolean _validation = false;
    /**
     * Maps a feature name to a Boolean and is filled by setFeature under JAXP. A name that was
     * never recorded reads back as false.
     */
    private final Hashtable _features = new Hashtable();
    private ErrorHandler _errorHandler = null;
    private EntityResolver _entityResolver = null;

    /**
     * initSAXParser must run first, since the later calls forward to _parser. The handler is
     * stored before the two features are set.
     */
    public SAXReader() {
        initSAXParser();
        setErrorHandler(new ParserErrorHandler());
        setContinueAfterFatalError(true);
        setAllowJavaEncoding(true);
    }


    /**
     * Loading by reflection means neither Xerces nor JAXP is needed at compile time. Any exception
     * from the first attempt, such as ClassNotFoundException, moves on to JAXP.
     */
    private void initSAXParser() {
        try {
            Object saxParser = Class.forName("org.apache.xerces.parsers.SAXParser").newInstance();
            _parser = new V5SAXParser(saxParser);
            _parserType = PARSER_OLDXERCES;
            disableExternalEntities();
        } catch (Exception e) {
            try {
                _factoryClass = Class.forName("javax.xml.parsers.SAXParserFactory");
                // Keeps a JAXP factory and builds the first parser from it. If both attempts fail,
                // _parserType stays PARSER_NONE and _parser stays null.
                _jaxpFactory = _factoryClass.getMethod("newInstance", null).invoke(_factoryClass, new Object[0]);
                _parserType = PARSER_JAXP;
                createSAXParser();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }


    /**
     * Under JAXP, asks the factory for a new SAXParser, calling setValidating first when
     * _validation is true. It then re-applies the stored resolver and error handler to whichever
     * parser exists.
     */
    private void createSAXParser() {
        if (_parserType == PARSER_JAXP) {
            try {
                if (_validation)
                    _factoryClass.getMethod("setValidating", new Class[]{boolean.class}).invoke(_jaxpFactory, new Object[]{new Boolean(_validation)});
                Object saxParser = _factoryClass.getMethod("newSAXParser", null).invoke(_jaxpFactory, new Object[0]);
                _parser = new V5SAXParser(saxParser);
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
     * Turns the three features off one at a time, so a parser that rejects one prints the
     * exception and still gets the rest.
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


    /**
     * The handler is also stored, so createSAXParser can apply it to a parser it builds later.
     */
    public void setErrorHandler(ErrorHandler error) {
        _errorHandler = error;
        if (_parser != null) {
            _parser.setErrorHandler(error);
        }
    }


    public void setEntityResolver(EntityResolver resolver) {
        _entityResolver = resolver;
        if (_parser != null) {
            _parser.setEntityResolver(resolver);
        }
    }



    /**
     * Under PARSER_OLDXERCES the value comes from the parser. Otherwise it is the last value
     * passed to setValidation, which defaults to false.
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


    public void setValidation(boolean validation) {
        if (_parserType == PARSER_OLDXERCES) {
            try {
                _parser.setFeature("http://xml.org/sax/features/validation", validation);
            } catch (SAXException e) {
                e.printStackTrace();
            }
        } else {
            // Stored so createSAXParser sees it, and also sent to the parser through setFeature.
            _validation = validation;
            try {
                setFeature("http://xml.org/sax/features/validation", validation);
            } catch (SAXException e) {
                e.printStackTrace();
            }
        }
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


    public void setAllowJavaEncoding(boolean allow) {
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
     * Under JAXP the value is also recorded in _features. It always goes to _parser.
     */
    public void setFeature(String feature, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException {
        if (_parserType == PARSER_JAXP) {
            Boolean b = (value) ? Boolean.TRUE : Boolean.FALSE;
            if (_parser != null)
                _parser.setFeature(feature, value);
            _features.put(feature, b);
        } else
            _parser.setFeature(feature, value);
    }


    /**
     * Under JAXP this never queries the parser; it returns what setFeature recorded. A setFeature
     * call that threw before recording leaves no entry, so that feature reads as false.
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


    public void setProperty(String property, Object value) throws SAXNotRecognizedException, SAXNotSupportedException {
        _parser.setProperty(property, value);
    }


    public Object getProperty(String property) throws SAXNotRecognizedException, SAXNotSupportedException {
        return _parser.getProperty(property);
    }


    /**
     * Synchronized on this reader, so two threads sharing it parse one after the other. The stream
     * is wrapped in an InputSource without a system id.
     */
    public synchronized void parse(InputStream in) throws SAXException, IOException {
        InputSource input = new InputSource(in);
        _parser.parse(input);
    }


    public synchronized void parse(InputSource input) throws SAXException, IOException {
        _parser.parse(input);
    }


    public void setDocumentHandler(DocumentHandler handler) {
        _parser.setDocumentHandler(handler);
    }


    public void setContentHandler(ContentHandler handler) {
        _parser.setContentHandler(handler);
    }

}
