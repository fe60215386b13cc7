package com.talvalia.tothetime.utility;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/** Parses a backend reply into a DOM document and reads child values from its elements. */
public class XmlReponseHandler {

	private final String response;

	public XmlReponseHandler(String response) {
		this.response = response;
	}

	public Document handleJsonResponse() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(response)));
		} catch (Exception e) {
			// Any parse failure comes out as IllegalArgumentException carrying the whole reply
			// text.
			throw new IllegalArgumentException("Reply is not XML: " + response, e);
		}
	}

	/** The text of e's first child element named tag, or "" when there is none. */
	public String getValue(Element e, String tag) {
		// Only direct children are searched; a deeper element with the same name is not found.
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			// getTextContent joins the text of all descendants, not just the first text node.
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(tag))
				return n.getTextContent();
		}
		return "";
	}
}
