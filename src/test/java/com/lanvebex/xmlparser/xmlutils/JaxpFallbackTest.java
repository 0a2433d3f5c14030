/*
 * Checks that SAXReader and XMLReader still parse when Xerces can't be reached, by loading them in
 * a separate class loader and calling them through reflection. Classes from that loader differ
 * from the ones this test compiled against, so they can't be cast to SAXReader or XMLReader.
 * ContentHandler, DefaultHandler and Document come from java.xml in the boot loader, so both sides
 * share them, and passing the handler in and casting the result work.
 */
package com.lanvebex.xmlparser.xmlutils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.DefaultHandler;

public class JaxpFallbackTest {

    private static InputStream xml(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Loads the library's classes where Xerces can't be seen: the loader's parent is the boot
     * loader, which has java.xml, and it is also the context loader so JAXP finds no Xerces.
     */
    @Test
    public void readersFallBackToJaxpWithoutXerces() throws Exception {
        // This is where the compiled library classes are, so the isolated loader can load fresh
        // copies of them.
        URL classes = SAXReader.class.getProtectionDomain().getCodeSource().getLocation();
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        try (URLClassLoader isolated = new URLClassLoader(new URL[]{classes}, null)) {
            Thread.currentThread().setContextClassLoader(isolated);

            Class<?> saxClass = isolated.loadClass(SAXReader.class.getName());
            Object sax = saxClass.getConstructor().newInstance();
            final List<String> names = new ArrayList<>();
            saxClass.getMethod("setContentHandler", ContentHandler.class).invoke(sax, new DefaultHandler() {
                public void startElement(String uri, String localName, String qName, Attributes atts) {
                    names.add(qName);
                }
            });
            // Methods are looked up by name and parameter type. Anything the reader throws arrives
            // wrapped in InvocationTargetException.
            saxClass.getMethod("parse", InputStream.class).invoke(sax, xml("<a><b/></a>"));
            assertEquals(Arrays.asList("a", "b"), names);

            Class<?> domClass = isolated.loadClass(XMLReader.class.getName());
            Object dom = domClass.getConstructor().newInstance();
            Document doc = (Document) domClass.getMethod("parseDocument", InputStream.class).invoke(dom, xml("<r><c/></r>"));
            assertEquals("c", doc.getDocumentElement().getFirstChild().getNodeName());
        } finally {
            // The previous loader is restored in finally, so a failed assert doesn't leave the
            // closed isolated loader as this thread's context loader for later tests.
            Thread.currentThread().setContextClassLoader(previous);
        }
    }
}
