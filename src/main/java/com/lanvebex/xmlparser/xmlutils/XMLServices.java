/*
 * Hands out one lazily created shared instance, whose method returns a new, empty Xerces
 * DocumentImpl on each call.
 */
package com.lanvebex.xmlparser.xmlutils;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;

public class XMLServices {
	private static XMLServices instance = null;

	public static XMLServices getInstance() {
		if (instance == null) {
			instance = new XMLServices();
		}
		return instance;
	}

	public Document createDocumentImpl() {
		return new DocumentImpl();
	}
}
