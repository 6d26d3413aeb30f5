/*
 * Reads, validates, queries and writes W3C DOM documents, and appends child elements and
 * attributes whose values are turned into text. Files and strings are parsed through one factory
 * that is set to skip external entities and external DTD loading. The typed child-element writers
 * reduce each value to a string and pass it to the String overload, in the forms the readers parse
 * back: timestamps as epoch milliseconds and int arrays as comma-separated text. The query helpers
 * find elements by tag name anywhere in the document and read the first match.
 */
package com.nortaro.xfa.library.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlUtil {

	/*
	 * Parser factory that does not resolve external entities or DTDs.
	 */
	private static DocumentBuilderFactory newParserFactory() throws ParserConfigurationException {
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		// Turning these features off stops the parser from fetching external general and parameter
		// entities; a parser that does not know a feature name makes setFeature throw
		// ParserConfigurationException.
		domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// This Apache-specific feature stops the parser from loading an external DTD even though
		// it is not validating.
		domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// Entity references stay as reference nodes instead of being replaced by their text.
		domFactory.setExpandEntityReferences(false);
		return domFactory;
	}
	
	public static Document readFile(File inputFile) throws Exception {
		
		Document config;
		DocumentBuilderFactory domFactory = newParserFactory();		
		DocumentBuilder builder = domFactory.newDocumentBuilder();

		// Parse and I/O failures propagate to the caller; no partial document is returned.
		config = builder.parse(inputFile);

		return config;
		
	}
	
	public static String readXML(File file) throws IOException
	{
		
		// Bytes are read in 1024-byte chunks, and all bytes are decoded together with the platform
		// default charset.
		int arraySize = 1024;
		
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(arraySize);
	    BufferedInputStream bis = null;
	    
	    try 
	    {
	    	
	        byte[] data = new byte[arraySize];

	        bis = new BufferedInputStream(new FileInputStream(file));

	        int read = 0;
	        // read starts at 0 so the loop runs at least once, and it ends when read returns -1 at
	        // end of file; a zero-byte read writes nothing.
	        while (read >= 0) 
	        {
	          read = bis.read(data,0,arraySize );
	          
	          if(read >= 0 )
	        	  buffer.write(data, 0, read);
	        }

	    } 
	    finally 
	    {	    	
	    	// bis is still null if opening the file threw, so close is only called on a stream
	    	// that was opened.
	    	if(bis != null)
	    		bis.close();
	    }
	    
	    // An empty file yields an empty string.
	    return buffer.toString();
	}
	
	public static Document readString(String string) throws Exception {
		
		Document config;
		DocumentBuilderFactory domFactory = newParserFactory();		
		DocumentBuilder builder = domFactory.newDocumentBuilder();

		// The string is encoded with the platform default charset before parsing, the same charset
		// readXML decodes with.
		config = builder.parse(new ByteArrayInputStream(string.getBytes()));

		return config;
		
	}

	
	public static void validateDocument(Document doc, Schema schema) throws IOException, URISyntaxException, SAXException {
		Validator validator = schema.newValidator();
		// Only the outcome matters: the DOMResult gets a copy that is discarded, and an invalid
		// document makes validate throw SAXException.
		validator.validate(new DOMSource(doc), new DOMResult());
	}

	
	public static Schema compileSchema(File schemaFile) throws SAXException {
		Schema schema;
		SchemaFactory schemaFactory = 
			SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
		schema = schemaFactory.newSchema(new StreamSource(schemaFile));
		return schema;
	}

	
	public static List<Double> getListOfDoubleNodes(
		Document doc, String nodeName) {

		// Matches come at any depth, in document order.
		NodeList list = doc.getElementsByTagName(nodeName);
		List<Double> values = new ArrayList<Double>(list.getLength());
		
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			// Each node's text must parse as a double or NumberFormatException is thrown; for
			// example, the text "2.5" adds 2.5.
			values.add(new Double(node.getTextContent()));
		}

		return values;
	}

	public static Timestamp getDateNode(Document doc, String nodeName) {

		Timestamp timestamp;
		String text = getSingleNodeText(doc, nodeName);
		// A missing node yields the current time instead of null; the text "1000" yields one
		// second after the epoch.
		if (text != null) {
			timestamp = new Timestamp(new Long(text).longValue());
		} else {
			timestamp = new Timestamp(System.currentTimeMillis());
		}

		return  timestamp;
	}

	public static boolean getBooleanNode(Document doc, String nodeName) {
		// A missing node passes null to parseBoolean, which returns false; only "true" in any
		// letter case gives true.
		return Boolean.parseBoolean(getSingleNodeText(doc, nodeName));
	}

	public static String getSingleNodeText(Document doc, String nodeName) {
		NodeList list = doc.getElementsByTagName(nodeName);
		String text = null;
		// Returns null when nothing matches, which getDateNode and getBooleanNode rely on.
		if (list.getLength() > 0) {
			text = list.item(0).getTextContent();
		}

		return text;
	}
	
	public static void writeDocument(File file, Document doc)
		throws TransformerFactoryConfigurationError,
			TransformerConfigurationException, TransformerException,
			IOException {

		// With no stylesheet, newTransformer gives an identity transform that serializes the DOM
		// unchanged.
		Transformer transformer =
			TransformerFactory.newInstance().newTransformer();

		DOMSource source = new DOMSource(doc);
		FileOutputStream stream = new FileOutputStream(file);

		// The file stream is closed in finally even when the transform throws.
		try {
			transformer.transform(source, new StreamResult(stream));
		} finally {
			stream.close();
		}
	}

	public static Element addEmptyChildElement(Document doc,
		Element parent, String tag) {
		
		Element element = doc.createElement(tag);
		parent.appendChild(element);		
		
		return element;
	}

	public static void addChildTextElement(Document doc, Element parent,
		String tag, long value) {

		// Concatenation gives the decimal form, so 42 becomes "42".
		addChildTextElement(doc, parent, tag, "" + value);
	}

	public static void addChildTextElement(Document doc, Element parent,
		String tag, double value) {

		// This uses Double.toString, so 0.5 gives "0.5" and 1e7 gives "1.0E7".
		addChildTextElement(doc, parent, tag, "" + value);
	}

	public static void addChildTextElement(Document doc, Element parent,
		String tag, Timestamp timestamp) {

		// Stored as epoch milliseconds, the form that getDateNode and ElementCursor.getDate parse
		// back.
		addChildTextElement(doc, parent, tag, "" + timestamp.getTime());
	}

	public static void addChildTextElement(Document doc, Element parent,
		String tag, boolean value) {

		addChildTextElement(doc, parent, tag, "" + Boolean.toString(value));
	}

	public static void addChildTextElement(Document doc, Element parent,
			String tag, String value) {

			Element element = doc.createElement(tag);
			// setTextContent leaves the new element with one text node, and appending puts it last
			// among the parent's children.
			element.setTextContent(value);
			parent.appendChild(element);		
		}

	public static void addChildTextElement(Document doc, Element parent,
		String tag, int[] iarray) {

		/*
		 * Write the array as a comma separated scalar.
		 */

		StringBuffer buffer =  new StringBuffer();
		// Commas go only between values, so {1,2,3} becomes "1,2,3" and an empty array becomes "",
		// which ElementCursor.getIntArray reads back as an empty array.
		for(int icnt = 0; icnt < iarray.length; icnt ++){
			if(icnt > 0)
				buffer.append(',');
			buffer.append(iarray[icnt]);
		}
		
		XmlUtil.addChildTextElement(
			doc, parent, tag, buffer.toString());
	}

	public static void addChildCDataElement(Document doc, 
			Element parent, String tag, String data) {

		Element element = doc.createElement(tag);
		// Null data becomes an empty CDATA section, so the element always has exactly one CDATA
		// child.
		if (data == null) {
			data = "";
		}
		element.appendChild(doc.createCDATASection(data));		
		parent.appendChild(element);		
	}

	public static IElementCursor createElementCursor(Document doc) {
		return new ElementCursor(doc);
	}

	public static Document createDocument() {
		Document doc = null;

		DocumentBuilder builder = null;
		// This factory is left unconfigured because it only creates an empty document and parses
		// nothing.
		DocumentBuilderFactory factory =
			DocumentBuilderFactory.newInstance();

		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			// A configuration failure is wrapped unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}

		doc = builder.newDocument();
		return doc;
	}

	public static void writeDocument(OutputStream stream, Document doc)
		throws TransformerFactoryConfigurationError,
		TransformerConfigurationException,
		TransformerException,
		IOException {

		Transformer transformer =
			TransformerFactory.newInstance().newTransformer();

		DOMSource source = new DOMSource(doc);
		// The caller's stream is not closed here, unlike in the File overload.
		transformer.transform(source, new StreamResult(stream));
	}

	public static String writeDocumentToString(Document doc) throws Exception
	{
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		writeDocument(bas, doc);
		// The bytes are decoded with the platform default charset.
		return bas.toString();
	}

	
	public static void addAttribute(Element element,
			String attribName, String value) {
		
		// setAttribute replaces any existing attribute with the same name.
		element.setAttribute(attribName, value);
	}

	public static void addAttribute(Element element,
			String attribName, boolean value) {
		// Boolean.toString gives "true" or "false", which ElementCursor.getAttributeAsBoolean
		// reads back.
		addAttribute(element, attribName, Boolean.toString(value));
	}

	
	public static void addAttribute(Element element,
			String attribName, int value) {

		addAttribute(element, attribName, Integer.toString(value));
	}

	public static void addAttribute(Element element,
		String attribName, double value) {

		// Double.toString output, such as "1.0E7", is accepted by Double.valueOf in
		// ElementCursor.getAttributeAsDouble.
		addAttribute(element, attribName, Double.toString(value));
	}
}
