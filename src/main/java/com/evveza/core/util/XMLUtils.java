package com.evveza.core.util;

import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is Java Utility class for XML processing posses all basic functionalities which are
 * required in any XML processing. Like getElement(), getElements(),
 * getAttributeValue(), getSubNode(), getNodeValue(), getTagValue() etc.
 */
public class XMLUtils {

  /**
   * This public static field is shared by every caller. The two-argument getAttributeValue appends
   * each attribute name it fails to find, and nothing in this class resets it. It starts as one
   * space, and each miss adds a space and the name. After a missing "id" it is "  id".
   */
  public static String NullAttributes = " ";

  /**
   * The locate Element is to identify the element from a node list.
   * @param nl Reference to the NodeList
   * @return Element
   */
  private static Element locateElement(NodeList nl) {
    if (nl == null) {
      return null;
    }
    int numNodes = nl.getLength();
    if (numNodes == 0) {
      return null;
    }
    Element element = null;
    // The loop does not stop at the first match, so the last element node in the list is returned.
    for (int i = 0; i < numNodes; i++) {
      Node node = nl.item(i);
      // Only Elements can be considered (ignore Attr and Text nodes)
      if (node.getNodeType() == Node.ELEMENT_NODE) {
        element = ( (Element) node);
      }
    }
    return element;
  }

  /**
   * This method is used to get the available attribute values
   * @param node Instance of available Node
   * @param szAttributeName Available attribute name
   * @return Returns <code>String</code> -The requested attribute value from the available XML node
   */
  public static String getAttributeValue(Node node, String szAttributeName) {
    String szAttributeValue = null;
    NamedNodeMap attrs = node.getAttributes();

    if (attrs != null) {
      for (int i = 0, attrLength = attrs.getLength(); i < attrLength; i++) {
        // Names are compared ignoring case, and the first matching attribute wins.
        if ( attrs.item(i).getNodeName().equalsIgnoreCase(
            szAttributeName)) {
          szAttributeValue = attrs.item(i).getNodeValue();
          break;
        }
      }
    }
    //If null append the attribute name to the global string
    if (szAttributeValue == null) {
      // Only this overload records missing names. The overload with a default value does not.
      NullAttributes = NullAttributes + " " + szAttributeName;
    }
    return szAttributeValue;
  }

  /**
   * This method is used to get the available attribute values
   * @param node Instance of available Node
   * @param szAttributeName Available attribute name
   * @param szDefaultValue Default value if attribute value is null
   * @return Returns <code>String</code> -The requested attribute value from the available XML node
   */
  public static String getAttributeValue(Node node, String szAttributeName,
                                         String szDefaultValue) {
    String szAttributeValue = null;
    NamedNodeMap attrs = node.getAttributes();

    if (attrs != null) {
      for (int i = 0, attrLength = attrs.getLength(); i < attrLength; i++) {
        if ( attrs.item(i).getNodeName().equalsIgnoreCase(
            szAttributeName)) {

          szAttributeValue = attrs.item(i).getNodeValue();
          // The default applies when the attribute exists but is empty, and also when it is
          // absent.
          if (szAttributeValue == null || "".equals(szAttributeValue)) {
            szAttributeValue = szDefaultValue;
          }
          break;
        }
      }
    }
    if (szAttributeValue == null) {
      szAttributeValue = szDefaultValue;
    }
    return szAttributeValue;
  }

  /**
   * This method is used to get the available elements from the XML data Document
   * @param document Instance of XML data Document
   * @param tagPath Available tag path
   * @return Returns <code>Element</code> -The requested tag element
   */
  public static Element getElement(String tagPath, Document document) {
    // The Document overloads start the search at the document element.
    return getElement(tagPath, document.getDocumentElement());
  }

  /**
   * This method is used to get the available elements
   * @param szTagPath Available tag path
   * @param elem Instance of available XML element
   * @return Returns <code>Element</code> -The requested tag element
   */
  public static Element getElement(String szTagPath, Element elem) {
    Element element = elem;
    // In a dotted path such as "a.b.c", each step searches all descendants of the previous match,
    // not just its children. Each step takes the last match in document order. An empty path
    // returns elem itself.
    StringTokenizer st = new StringTokenizer(szTagPath, ".");
    String tag;
    NodeList nl;
    while (st.hasMoreTokens()) {
      tag = st.nextToken();
      nl = element.getElementsByTagName(tag);
      element = locateElement(nl);
      if (element == null) {
        return null;
      }
    }
    return element;
  }

  /**
   * This method is used to get the array of available elements for the XML data Document and  particular tag
   * @param szTagName Available tag name
   * @param document Instance of XML data Document
   * @return Returns <code>Element[]</code> -The requested elements
   */
  public static Element[] getElements(String szTagName, Document document) {
    return getElements(szTagName, document.getDocumentElement());
  }

  /**
   * This method is used to get the array of available elements for the XML element and  particular tag
   * @param szTagName Available tag name
   * @param elem Instance of available XML element
   * @return Returns <code>Element[]</code> -The requested tag elements
   */
  public static Element[] getElements(String szTagName, Element elem) {
    NodeList nl = elem.getElementsByTagName(szTagName);
    if (nl == null) {
      return null;
    }
    int numNodes = nl.getLength();
     // Returns null, not an empty array, when nothing matches.
     if (numNodes == 0) {
             return null;
      }
    Element[] elements = new Element[numNodes];
    int noOfElements = 0;
    Node node;
    for (int i = 0; i < numNodes; i++) {
      node = nl.item(i);
      // Only Elements can be considered (ignore Attr and Text nodes)
      if (node.getNodeType() == Node.ELEMENT_NODE) {
        elements[noOfElements++] = ( (Element) node);
      }
    }
    return elements;
  }

  /**
   * This method is used to get the node value for the available node and a tag
   * @param node Instance of available Node
   * @param tagName Available tag name
   * @return Returns <code>String</code> -The requested node value for a tag
   */
  public static String getNodeValue(Node node, String tagName) {
    var data = node.getChildNodes();
    String tagvalue = null;
    Node tagnode = null;
    if (data != null) {
      int n_data = data.getLength();
      for (int i = 0; i < n_data; i++) {
        tagnode = data.item(i);
        // Only direct children are checked, with names compared ignoring case. The first match
        // ends the loop.
        if (tagnode.getNodeName().equalsIgnoreCase(tagName)) {
          break;
        }
        // No matching child found so far
        tagnode = null;
      }
    }
    // tagnode is non-null here only when a matching child was found.
    if (tagnode != null) {
      tagvalue = getTagValue(tagnode);
    }

    return tagvalue;
  }

  /**
   * This method is used to get the Sub node values for a node
   * @param node Instance of available Node
   * @param tagName Available tag name of required node
   * @return Returns <code>Node</code> -The requested sub node for a tag
   */
  public static Node getSubNode(Node node, String tagName) {
    NodeList data = node.getChildNodes();
    if (data != null) {
      for (int i = 0, n_data = data.getLength(); i < n_data; i++) {
        Node tagnode = data.item(i);
        // Same matching rule as getNodeValue: direct children only, ignoring case, first match.
        // The node itself is returned.
        if (tagnode.getNodeName().equalsIgnoreCase(tagName)) {
          return tagnode;
        }
      }
    }
    return null;
  }

  /**
   * This method is used to get the Tag Value for the available Node
   * @param node Instance of available Node
   * @return Returns <code>String</code> -The requested tag value
   */
  public static String getTagValue(Node node) {
    Node firstChild = node.getFirstChild();
    // Only the first child is read. For <a>text</a> this gives "text". If the first child is an
    // element, DOM gives it a null node value.
    return (firstChild == null) ? null : firstChild.getNodeValue();
  }

  /**
   *
   * This method is used to get the Tag Value for available xml document element and  particular tag name
   * @param doc Instance of available XML Document
   * @param tagName Available tag name
   * @return Returns <code>String</code> -The requested tag value
   */
  public static String getTagValue(Document doc, String tagName) {
    if (doc == null) {
      return null;
    }
    return getTagValue(doc.getDocumentElement(), tagName);
  }

  /**
   * This method is to get the requested tag value from the available xml element
   * @param elem Instance of available XML Element
   * @param tagName Available tag name
   * @return Returns <code>String</code> -The requested tag value
   */
  public static String getTagValue(Element elem, String tagName) {
    if (elem == null) {
      return null;
    }
    NodeList nl = elem.getElementsByTagName(tagName);
    if (nl == null || nl.getLength() <= 0) {
      return null;
    }
    // The first match in document order wins, at any depth. getElement instead takes the last
    // match.
    return getTagValue(nl.item(0));
  }

  /**
   *
   * This method is use  to build the column entry from a given name
   * @param szName Name of the column
   * @param szValue Value of the corresponding name
   * @return Returns <code>String</code> -String confirming with the XML standards for a name-value pair
   */
  public static String getColumnXML(String szName, String szValue) {
    StringBuffer sbXML = new StringBuffer();
    // A null value gives an empty string, so the column is left out entirely. The name is not
    // escaped.
    if (szValue != null) {
      sbXML.append("<");
      sbXML.append(szName);
      sbXML.append("><![CDATA[");
      sbXML.append(szValue);
      sbXML.append("]]></");
      sbXML.append(szName);
      sbXML.append(">");
    }
    return sbXML.toString();
  }

  /**
   *
   * This method is use  to get the node value for a  node from the available xml Node Tree
   * @param node Node from which tag value is to be read
   * @return Returns <code>String</code> -Value of the node tag
   */
  public static String getNodeTextContent(Node node) {
    try {
      NodeList nodeList = node.getChildNodes();
      if (nodeList != null) {
        // Index 1 is the second child node, used when there is more than one child; a single
        // child is read at index 0. Any exception yields null.
        Node nodeChild = nodeList.getLength() > 1 ? nodeList.item(1) : nodeList.item(0);
        if (nodeChild != null) {
          return nodeChild.getNodeValue();
        }
      }
      return null;
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * function to encode a name-value pair to encode xml reserved char
   * @param xmlString java.lang.String
   * @return returns java.lang.String
   */
  public static String encodeXML(String xmlString) {
	  // & must be replaced first. Otherwise the & in later entities would be escaped again,
	  // turning "<" into "&amp;lt;" instead of "&lt;".
	  xmlString = xmlString.replaceAll("&","&amp;");
	  xmlString = xmlString.replaceAll("\"","&quot;");
	  xmlString = xmlString.replaceAll("<","&lt;");
	  xmlString = xmlString.replaceAll(">","&gt;");
	  char[] cCr = { '\r' };
	  char[] cLf = { '\n' };
	  // Line breaks become character references, so "a\r\nb" ends up as "a&#13;&#10;b".
	  xmlString= xmlString.replaceAll(new String(cLf),"&#10;");
	  xmlString = xmlString.replaceAll(new String(cCr),"&#13;");
	  return xmlString;
  }
}
