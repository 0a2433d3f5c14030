package com.lanvebex.xmlparser.stream.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class XMLTokensTest {

    @Test
    public void namesStartWithLetterUnderscoreOrColonAndNCNamesHaveNoColon() {
        for (String name : new String[]{"a", "_x", "a-b.c", "\u4E00\u0660", "\u11BC"}) {
            assertTrue(name, XMLTokens.isValidName(name));
            assertTrue(name, XMLTokens.isValidNCName(name));
        }
        for (String name : new String[]{":a", "a-b.c:d"}) {
            assertTrue(name, XMLTokens.isValidName(name));
            assertFalse(name, XMLTokens.isValidNCName(name));
        }
        for (String name : new String[]{null, "", "1a", "-a", "a b", "\u0300a", "\u0660"}) {
            assertFalse(name, XMLTokens.isValidName(name));
            assertFalse(name, XMLTokens.isValidNCName(name));
        }
    }

    @Test
    public void pubidAcceptsEmptyAndPubidCharsOnly() {
        assertTrue(XMLTokens.isValidPubid(null));
        assertTrue(XMLTokens.isValidPubid(""));
        assertTrue(XMLTokens.isValidPubid("-//W3C//DTD XHTML 1.0//EN"));
        assertFalse(XMLTokens.isValidPubid("a<b"));
        assertFalse(XMLTokens.isValidPubid("a\tb"));
    }

    @Test
    public void xmlValueAcceptsXmlCharsOnly() {
        assertTrue(XMLTokens.isValidXmlValue(null));
        assertTrue(XMLTokens.isValidXmlValue(""));
        assertTrue(XMLTokens.isValidXmlValue("a\t\r\nb"));
        assertFalse(XMLTokens.isValidXmlValue("\u0001"));
        assertFalse(XMLTokens.isValidXmlValue("\uFFFE"));
        assertFalse(XMLTokens.isValidXmlValue("\uD800"));
    }
}
