/*
 * Stand-in for the maker's utility library (org.ixvanix.core.gputil), which can't be had here:
 * only the members that ssilib calls, on the JDK's DOM parser and XPath.
 */
package org.ixvanix.core.gputil;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLUtil {
	
	/**
	 * Null when the file is missing or not well-formed.
	 */
	public static Document readXML(File file) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * The nodes that xpath selects, relative to node; never null.
	 */
	public static NodeList getDOMNodes(Node node, String xpath) {
		try {
			return (NodeList)XPathFactory.newInstance().newXPath().evaluate(xpath, node, XPathConstants.NODESET);
		} catch(XPathExpressionException e) {
			throw new IllegalArgumentException("bad xpath: " + xpath, e);
		}
	}
	
	/**
	 * The text of the first node that xpath selects (an attribute's value), or null when nothing
	 * is selected.
	 */
	public static String getDOMValue(Node node, String xpath) {
		NodeList nodes = getDOMNodes(node, xpath);
		return nodes.getLength() > 0?nodes.item(0).getTextContent():null;
	}
}
