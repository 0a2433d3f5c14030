/*
 * Exercises SAXReader, XMLReader, XMLReaderWithFatalError and XMLServices on small in-memory
 * documents. Recorder turns SAX events into strings and counts error calls, and it serves as both
 * content handler and error handler. The tests cover SAX2 and SAX1 event delivery, that a local
 * file named by an external entity doesn't show up in the output, DTD validation errors, behaviour
 * on malformed input, full node expansion, and the XMLServices single instance.
 */
package com.lanvebex.xmlparser.xmlutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.AttributeList;
import org.xml.sax.Attributes;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ReaderTest {

    private static InputStream xml(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Records elements and text as they arrive, and counts validation errors. */
    static class Recorder extends DefaultHandler {
        final List<String> events = new ArrayList<>();
        int errors = 0;

        public void startElement(String uri, String localName, String qName, Attributes atts) {
            events.add("<" + qName);
        }

        public void endElement(String uri, String localName, String qName) {
            events.add(">" + qName);
        }

        /**
         * One run of text may arrive in several calls. The exact-list assertion below expects each
         * short text as a single entry.
         */
        public void characters(char[] ch, int start, int length) {
            events.add(new String(ch, start, length));
        }

        /**
         * Only recoverable errors are counted. warning stays a no-op, and fatalError keeps
         * DefaultHandler's behaviour of throwing the exception.
         */
        public void error(SAXParseException e) {
            errors++;
        }
    }

    @Test
    public void saxReaderDeliversEventsToContentAndDocumentHandlers() throws Exception {
        SAXReader reader = new SAXReader();
        Recorder recorder = new Recorder();
        reader.setContentHandler(recorder);
        reader.parse(xml("<a><b>x</b>y</a>"));
        // For <a><b>x</b>y</a> the order is start a, start b, text x, end b, text y, end a.
        assertEquals(Arrays.asList("<a", "<b", "x", ">b", "y", ">a"), recorder.events);

        SAXReader sax1 = new SAXReader();
        final List<String> names = new ArrayList<>();
        // HandlerBase is the SAX1 base class, whose startElement gets only the name and an
        // AttributeList, with no namespace URI or local name.
        sax1.setDocumentHandler(new HandlerBase() {
            public void startElement(String name, AttributeList atts) {
                names.add(name);
            }
        });
        sax1.parse(xml("<a><b/></a>"));
        assertEquals(Arrays.asList("a", "b"), names);
    }

    @Test
    public void externalGeneralEntitiesAreNotLoaded() throws Exception {
        // The entity points at a real file with a known word, so any expansion would put that word
        // in the events or the DOM text.
        File secret = File.createTempFile("entity", ".txt");
        secret.deleteOnExit();
        Files.write(secret.toPath(), "SECRET".getBytes(StandardCharsets.UTF_8));
        String doc = "<!DOCTYPE r [<!ENTITY ext SYSTEM \"" + secret.toURI() + "\">]><r>&ext;</r>";

        SAXReader sax = new SAXReader();
        Recorder recorder = new Recorder();
        sax.setContentHandler(recorder);
        sax.parse(xml(doc));
        assertFalse(recorder.events.toString().contains("SECRET"));

        Document dom = new XMLReader().parseDocument(xml(doc));
        assertFalse(dom.getDocumentElement().getTextContent().contains("SECRET"));
    }

    @Test
    public void validationReportsDocumentsThatBreakTheDtd() throws Exception {
        String good = "<!DOCTYPE r SYSTEM \"http://example.invalid/r.dtd\"><r/>";
        String bad = "<!DOCTYPE r SYSTEM \"http://example.invalid/r.dtd\"><r><x/></r>";
        for (String text : new String[]{good, bad}) {
            Recorder saxErrors = new Recorder();
            SAXReader sax = new SAXReader();
            sax.setValidation(true);
            sax.setErrorHandler(saxErrors);
            // The resolver answers each external DTD request with an inline DTD that allows only
            // an empty r. Nothing is fetched from the reserved .invalid host, and the child x in
            // the bad document breaks the DTD.
            sax.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("<!ELEMENT r EMPTY>")));
            assertTrue(sax.getValidation());
            sax.parse(xml(text));

            Recorder domErrors = new Recorder();
            XMLReader dom = new XMLReader();
            dom.setValidation(true);
            dom.setErrorHandler(domErrors);
            dom.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("<!ELEMENT r EMPTY>")));
            assertTrue(dom.getValidation());
            assertNotNull(dom.parseDocument(xml(text)));

            // == compares references, which is exact here because text is taken from the same
            // array. Errors are expected for the bad document only.
            assertEquals(text == bad, saxErrors.errors > 0);
            assertEquals(text == bad, domErrors.errors > 0);
        }
    }

    @Test
    public void malformedDocumentIsReportedOrStopsWithFatalErrorReader() throws Exception {
        // a is never closed, so the document isn't well formed.
        String broken = "<r><a></r>";
        // With the default readers, the test only checks that no exception escapes and that
        // XMLReader still returns a document.
        new SAXReader().parse(xml(broken));
        assertNotNull(new XMLReader().parseDocument(xml(broken)));

        XMLReaderWithFatalError strict = new XMLReaderWithFatalError();
        try {
            strict.parse(xml(broken));
            fail("a fatal error must stop the parse");
        } catch (SAXParseException expected) {
        }
        // For the same input, parseDocument on the fatal-error reader returns null instead of
        // throwing.
        assertNull(strict.parseDocument(xml(broken)));
    }

    @Test
    public void parseDocumentReturnsDomAndFullExpansionTurnsDeferralOff() throws Exception {
        XMLReader reader = new XMLReader();
        reader.setNodeExpansion(XMLReader.FULL);
        // FULL expansion shows up as the Xerces defer-node-expansion feature being false.
        assertFalse(reader.getFeature("http://apache.org/xml/features/dom/defer-node-expansion"));
        Document doc = reader.parseDocument(xml("<r><c>t</c></r>"));
        assertEquals("r", doc.getDocumentElement().getTagName());
        // The first child of r is c because the input has no whitespace between tags.
        assertEquals("t", doc.getDocumentElement().getFirstChild().getTextContent());
    }

    @Test
    public void xmlServicesKeepsOneInstanceAndMakesNewEmptyDocuments() {
        XMLServices services = XMLServices.getInstance();
        assertSame(services, XMLServices.getInstance());
        Document first = services.createDocumentImpl();
        // Each call makes a new document, and a new document has no children.
        assertNotSame(first, services.createDocumentImpl());
        assertNull(first.getFirstChild());
    }
}
