/*
 * Runs one file through two readers: a SAX pass that prints each element's qualified name and
 * whether XMLTokens accepts it as a name, then a DOM pass that prints the root's tag. The file is
 * opened twice because the first stream is used up by the first parse.
 */
import java.io.FileInputStream;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.lanvebex.xmlparser.stream.impl.XMLTokens;
import com.lanvebex.xmlparser.xmlutils.SAXReader;
import com.lanvebex.xmlparser.xmlutils.XMLReader;

/** Parses the XML file named on the command line with SAXReader and with XMLReader. */
public class ParseExample {
    public static void main(String[] args) throws Exception {
        SAXReader sax = new SAXReader();
        sax.setContentHandler(new DefaultHandler() {
            public void startElement(String uri, String localName, String qName, Attributes atts) {
                System.out.println("element " + qName + " valid name: " + XMLTokens.isValidName(qName));
            }
        });
        // args[0] must name a readable file; with no argument this line throws
        // ArrayIndexOutOfBoundsException before anything is parsed.
        try (FileInputStream in = new FileInputStream(args[0])) {
            sax.parse(in);
        }
        try (FileInputStream in = new FileInputStream(args[0])) {
            Document doc = new XMLReader().parseDocument(in);
            System.out.println("root " + doc.getDocumentElement().getTagName());
        }
    }
}
