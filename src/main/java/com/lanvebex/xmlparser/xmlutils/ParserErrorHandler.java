package com.lanvebex.xmlparser.xmlutils;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Default handler of both readers. Each problem is reported as one line on System.err and none
 * is thrown, so with continue-after-fatal-error on, a broken document is reported and the parse
 * goes on.
 */
public class ParserErrorHandler implements ErrorHandler {

    public void warning(SAXParseException e) throws SAXException {
        report("Warning", e);
    }


    public void error(SAXParseException e) throws SAXException {
        report("Error", e);
    }


    public void fatalError(SAXParseException e) throws SAXException {
        report("Fatal Error", e);
    }


    private void report(String kind, SAXParseException e) {
        System.err.println("[" + kind + "] " + e.getSystemId() + ":" + e.getLineNumber() + ":"
                + e.getColumnNumber() + ": " + e.getMessage());
    }
}
