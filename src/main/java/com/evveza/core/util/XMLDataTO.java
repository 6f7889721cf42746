package com.evveza.core.util;

import com.evveza.core.exception.XMLDataTOException;

import java.io.Serializable;

/**
 *
 * This Class is to add header to an XML
 */
public class XMLDataTO implements Serializable
{

  static final long serialVersionUID = -3273089339296052002L;

  //Variable Declarations
  /**
   *
   * Holds the Header data
   */
  private StringBuffer dataHeader = null;

  /**
   *
   * Holds the XML stream string
   */
  private String xmlString = null;

  /**
   *
   * Default Constructor
   */
  public XMLDataTO() {
  }

  /**
   *
   * @param sbXML XML stream string
   */
  public XMLDataTO(String sbXML) {
    this.xmlString = sbXML;
  }

  /**
   *
   * @param xmlString XML stream string
   */
  public void setXML(String xmlString) {
    this.xmlString = xmlString;
  }

  /**
   *
   * This method is to append the contents in the data header to XML stream string and returns the XML stream string
   * @return Returns <code>String</code> -The data header appended XML stream string
   * @throws XMLDataTOException
   */
  public String getXMLString() throws XMLDataTOException {
    // The header is merged into the XML only here, when the string is read. appendDataHeader then
    // clears it, so reading twice does not insert it twice.
    if (dataHeader != null) {
      appendDataHeader();
    }
    return this.xmlString;
  }

  /**
   *
   * This method is to add tag name and it value to the data header
   * @param szTagNames Array of tag names
   * @param szTagValues Array of corresponding tag values
   * @throws XMLDataTOException
   */
  public void addTagData(String[] szTagNames,
                             String[] szTagValues) throws XMLDataTOException {
    try {
      if (szTagNames == null || szTagNames.length == 0) {
        throw new XMLDataTOException.TagNameNotFound("szTagNames are not specified");
      }
      if (szTagValues == null || szTagValues.length == 0) {
        throw new XMLDataTOException.TagValuesNotFound("szTagValues are not specified");
      }
      int len = szTagNames.length;

      // Names and values are paired by index, so both arrays must have the same length.
      if (len != szTagValues.length) {
        throw new
            XMLDataTOException.TagValuesMismatch("No of tags and values do not match");
      }
      if (dataHeader == null) {
        dataHeader = new StringBuffer();
      }
      for (int i = 0; i < len; i++) {
        dataHeader.append("<" + szTagNames[i] + ">");
        // The value is wrapped in CDATA so characters like & and < need no escaping. The tag name
        // is inserted as given.
        dataHeader.append("<![CDATA[" + szTagValues[i] + "]]>");
        dataHeader.append("</" + szTagNames[i] + ">");
      }
    }
    catch (XMLDataTOException xe) {
      // Rethrown as is so that the specific subclasses are not rewrapped as AddTagFailure by the
      // generic catch below.
      throw xe;
    }
    catch (Exception e) {
         throw new XMLDataTOException.AddTagFailure("Unable to add the TAG Data", e);
    }
  }

  /**
   *
   * This method is to append the XML fragment to the data header
   * @param xmlFragment XML fragment string
   * @throws XMLDataTOException
   */
  public void addXMLFragment(String xmlFragment) throws XMLDataTOException {
    if (xmlFragment == null || xmlFragment.equals("")) {
      throw new
          XMLDataTOException.XMLFragmentNotSpecified("xmlFragment is not specified");
    }
    if (dataHeader == null) {
      dataHeader = new StringBuffer();
    }
    dataHeader.append(xmlFragment);
  }

  /**
   *
   * This method is to append the contents in the data header to XML stream
   * @throws XMLDataTOException
   */
  private void appendDataHeader() throws
      XMLDataTOException {
    try {
      
    	// 6 is the length of "<root>". This needs a literal start tag with no attributes. For
    	// "<root><a/></root>", start is 6, so the header goes just before "<a/>".
    	int start = xmlString.indexOf("<root>") + 6;
    	StringBuffer sbTemp = new StringBuffer();
      // For XML the Appending of tags should be done after the root data
    	sbTemp.append(xmlString.substring(0, start));
    	sbTemp.append(dataHeader.toString());
    	sbTemp.append(xmlString.substring(start));
      xmlString = null;
      xmlString = new String(sbTemp);
      // The header is cleared once merged. Later add or merge calls start a fresh buffer, which a
      // later read inserts again after "<root>".
      dataHeader = null;
    }
    catch (Exception e) {
        throw new XMLDataTOException.AddTagFailure("Unable to append data header", e);
    }
  }

  /**
   *
   * This method is to append the PDO XML fragment to the data header
   * @param xmlFragment XML fragment string
   * @param rootName Name of the enclosing tag, "ROWSET" if not specified
   * @throws XMLDataTOException
   */
  public void mergeXML(String xmlFragment, String rootName) throws
      XMLDataTOException {
    if (xmlFragment == null || xmlFragment.equals("")) {
      throw new
          XMLDataTOException.XMLFragmentNotSpecified("XML String is not specified");
    }
    if (rootName == null || rootName.equals("")) {
      rootName = "ROWSET";
    }
    String startTag = "<" + rootName + ">";
    String endTag = "</" + rootName + ">";
    int start = xmlFragment.indexOf(startTag);

    if (dataHeader == null) {
      dataHeader = new StringBuffer();
    }
    int end = xmlFragment.indexOf(endTag);
    // This keeps the text from the start tag up to, but not including, the end tag. The closing
    // tag is then added back, so the whole rootName element is appended and anything outside it is
    // dropped. Both tags must be present, or substring throws StringIndexOutOfBoundsException,
    // which is not wrapped.
    dataHeader.append(xmlFragment.substring(start, end));
    dataHeader.append("</" + rootName + ">");
  }

  /**
   *
   * This method is to append the PDO XML fragment to the data header
   * @param xmlFragment XML fragment string
   * @throws XMLDataTOException
   */
  public void mergeXML(String xmlFragment) throws XMLDataTOException {
    if (xmlFragment == null || xmlFragment.equals("")) {
      throw new
          XMLDataTOException.XMLFragmentNotSpecified("XML String is not specified");
    }
    String startTag = "<root>";
    String endTag = "</root>";
    int start = xmlFragment.indexOf(startTag);
    int end = xmlFragment.indexOf(endTag);
    if (dataHeader == null) {
      dataHeader = new StringBuffer();
    }
    // start + 6 skips "<root>", so only the inner content is appended, without the root tags. The
    // two-argument overload keeps its enclosing tags.
    dataHeader.append(xmlFragment.substring(start + 6, end));
  }
}
