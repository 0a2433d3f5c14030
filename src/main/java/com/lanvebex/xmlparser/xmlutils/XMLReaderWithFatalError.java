/*
 * A variant of XMLReader whose error handler rethrows fatal errors, so that parsing stops at them.
 */
package com.lanvebex.xmlparser.xmlutils;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XMLReaderWithFatalError extends XMLReader {

    public XMLReaderWithFatalError() {
        super();
        super.setErrorHandler(new FatalErrorParserErrorHandler());
    }

    class FatalErrorParserErrorHandler extends ParserErrorHandler {
        public void fatalError(SAXParseException e) throws SAXException {
            super.fatalError(e);
            // Rethrown after ParserErrorHandler has handled it, which ends the parse even though
            // continue-after-fatal-error is set.
            throw e;
        }

    }
}
