/*
 * Loads and saves size standards as XML files with the ".sts" extension in the "Size Standards"
 * folder, which WellKnownFolder resolves. Reading parses a file with DOCTYPE declarations
 * disallowed and validates it against a schema compiled once from the plugin resource
 * "SizeStandardContainer.xsd". It then fills a SizeStandard from the first matching element for
 * single values and from every matching element for the two lists; read by name wraps the result
 * in a SizeStandardProxy. Writing builds the same element layout from an ISizeStandard and
 * serializes it with a default Transformer. A static map shared by all instances holds loaded
 * standards under their plain name and under the proxy's cache key, and write and delete remove
 * both entries.
 */
package com.nortaro.xfa.da.file;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.parameters.IHasPrototype;
import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.core.domain.parameters.SizeStandard;
import com.nortaro.xfa.da.IParameterObjectName;
import com.nortaro.xfa.da.ISizeStandardDAO;
import com.nortaro.xfa.da.util.DaPlugin;
import com.nortaro.xfa.library.lazy.AbstractCacheProxy;
import com.nortaro.xfa.library.lazy.DataLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SizeStandardDAO implements ISizeStandardDAO
{
	private static final String SIZE_STANDARD_CONTAINER_TAG = "SizeStandardContainer";
	private static final String APP_VERSION_TAG = "appVersion";
	private static final String FILE_VERSION_TAG = "fileVersion";
	private static final String XML_SIZESTANDARD_TAG = "xmlSizeStandard";
	private static final String SIZE_STANDARD_NAME_TAG = "sizeStandardName";
	private static final String MODIFIED_DATE_TAG = "modifiedDate";
	private static final String CREATION_DATE_TAG = "creationDate";
	private static final String USERNAME_TAG = "userName";
	private static final String COMMENTS_TAG = "comments";
	private static final String DYE_INDEX_TAG = "dyeIndex";
	private static final String TYPE_TAG = "type";
	private static final String SIZE_STD_DEFINITION_TAG = "sizeStdDefinition";
	private static final String SCAN_DEFINITION_TAG = "scanDefinition";
	
	public static final String EXTENSION = ".sts";
    public static final String DIRECTORY = "Size Standards";
    /**
     * Stays null until the first validateDocument call compiles it, then every instance reuses it.
     */
    private static Schema schema;
    /**
     * read(String) adds entries here under the standard's name and, through the proxy constructor,
     * under the proxy cache key; write, delete and clearCache remove them.
     */
    private static Map<String, ISizeStandard> cache = new HashMap<String, ISizeStandard>();
	private PrototypeMatcher matcher = new PrototypeMatcher("size standard");
    
    public boolean isSystemProvided(String standardName) 
    {
    	return WellKnownFolder.isSystemProvided(DIRECTORY, standardName, EXTENSION);
	}
    
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nortaro.xfa.da.ISizeStandardDAO#read(java.lang.String)
	 */
    public ISizeStandard read(String name) throws DataAccessException
    {
    	// The file is resolved before the cache lookup because the loader built from it goes into
    	// the proxy on both branches.
    	File fileToRead = getFileToRead(name);
    	PrototypeSizeStandardDataLoader loader = new PrototypeSizeStandardDataLoader(this, fileToRead);
    	
    	// A hit on the plain name skips parsing entirely.
    	ISizeStandard reference = cache.get(name);
    	ISizeStandard result = null;
    	
    	if (reference == null)
		{
    		// On a miss the file is parsed, and the result is cached under the name taken from the
    		// file name rather than under the argument.
    		ISizeStandard realStd = this.read(fileToRead);
			
			cache.put(realStd.getName(), realStd);
			// This proxy constructor also stores realStd under the name-plus-checksum key, so a
			// miss leaves two cache entries for one standard.
			result = new SizeStandardProxy(realStd, cache, loader);
		}
    	else
    	{
    		// The cached object itself is not passed; the proxy gets only its name and checksum,
    		// together with the shared cache and the loader.
    		result = new SizeStandardProxy(name, reference.getChecksum(), cache, loader);
    	}  
    	
    	return result;
    }
	
    /* (non-Javadoc)
     * @see com.nortaro.xfa.da.ISizeStandardDAO#read(java.io.File)
     */
    public ISizeStandard read(File fileToRead) throws DataAccessException
    {
    	SizeStandard nonProxy = new SizeStandard();
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();

        try 
        {
            // Parsing fails on any DOCTYPE declaration, so no DTD or external entity in the file
            // is processed.
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(fileToRead);

            // Validation runs before any field is read, so a file that breaks the schema fails
            // here before any setter runs.
            validateDocument(doc);
            
            String fileName = fileToRead.getName();

            // The name is the file name up to its last dot, e.g. "Ladder.v2.sts" gives
            // "Ladder.v2"; with no dot, lastIndexOf gives -1, substring throws, and the catch
            // below turns that into a DataAccessException.
            nonProxy.setName(fileName.substring(0, fileName.lastIndexOf('.')));
            nonProxy.setModifiedDate(getDateNode(doc, MODIFIED_DATE_TAG));
            nonProxy.setCreatedDate(getDateNode(doc, CREATION_DATE_TAG));            
            nonProxy.setUserName(getSingleNodeText(doc, USERNAME_TAG));
            nonProxy.setComments(getSingleNodeText(doc, COMMENTS_TAG));            
            nonProxy.setDyeIndex(getIntNode(doc, DYE_INDEX_TAG));           
            nonProxy.setType(getType(doc, TYPE_TAG));         
            nonProxy.setSizeStdDefinition(getListOfDoubleNodes(doc, SIZE_STD_DEFINITION_TAG));            
            nonProxy.setScanDefinition(getListOfDoubleNodes(doc, SCAN_DEFINITION_TAG));
            
            // Runs after all setters, so whatever dirty state they leave is cleared before the
            // object is returned.
            nonProxy.clearDirtyBit();
        }
        catch (Exception e) 
        {
            throw new DataAccessException(e);
        }
         
        String parent = fileToRead.getParent();
        String systemFolder = WellKnownFolder.getSystemFolder(DIRECTORY);

        // Only files directly in the system folder become immutable, and the parent is compared as
        // a plain string, so a differently spelled path to that folder does not match.
        if (parent != null && parent.equals(systemFolder))
        {
        	nonProxy.setImmutable(true);
        }
        
        return nonProxy;
    }
    
    /**
     * Returns the live static map rather than a copy, so a caller's changes affect every DAO
     * instance.
     */
    public static Map<String, ISizeStandard> getCache()
	{
		return cache;
	}
	
	public static void clearCache()
	{
		cache.clear();
	}

	/**
	 * Compiles the schema on first use and closes the resource stream even if compilation fails; a
	 * document that breaks the schema surfaces as a SAXException from validate.
	 */
	private void validateDocument(Document doc) throws IOException, URISyntaxException, SAXException
	{
		if (schema == null)
		{
			InputStream s = DaPlugin.getDefault().getResourceStream(
							SIZE_STANDARD_CONTAINER_TAG	+ ".xsd");

			try
			{
				schema = compileSchema(s);
			}
			finally
			{
				s.close();
			}
		}

		schema.newValidator().validate(new DOMSource(doc), new DOMResult());
	}

	/**
	 * Parses the text of every element with the tag anywhere in the document; no such elements
	 * gives an empty list, and non-numeric text throws NumberFormatException.
	 */
	private List<Double> getListOfDoubleNodes(Document doc, String tagName)
	{
		NodeList nodeList = doc.getElementsByTagName(tagName);
		List<Double> list = new ArrayList<Double>(nodeList.getLength());

		for (int i = 0; i < nodeList.getLength(); i++)
		{
			Node node = nodeList.item(i);
			list.add(new Double(node.getTextContent()));
		}

		return list;
	}
	
	/**
	 * Code 2 selects CLASSIC, while 1 and any other number give NORMAL, so an unknown code such as
	 * 7 loads as a normal standard.
	 */
	private SizeStandard.SizeStandardType getType(Document doc, String tagName)
	{
		int typeCode = getIntNode(doc, tagName);
		SizeStandard.SizeStandardType result = null;
		
		switch (typeCode)
		{
			case 1: 
				result = SizeStandard.SizeStandardType.NORMAL;
				break;
			case 2: 
				result = SizeStandard.SizeStandardType.CLASSIC;
				break;
			default: 
				result = SizeStandard.SizeStandardType.NORMAL;
				break;
		}
		
		return result;
	}

	/**
	 * A missing tag yields null text, and Integer.parseInt then throws NumberFormatException.
	 */
	private int getIntNode(Document doc, String tagName)
	{
		return Integer.parseInt(getSingleNodeText(doc, tagName));
	}
	
	/**
	 * Dates are stored as epoch milliseconds, so "0" gives the start of 1970 UTC; when the tag is
	 * absent, the current time is used instead.
	 */
	private Timestamp getDateNode(Document doc, String tagName)
	{
		String timestampMillis = getSingleNodeText(doc, tagName);
		Timestamp result = null;
		
		if (timestampMillis != null)
		{
			result = new Timestamp(new Long(timestampMillis).longValue());
		}
		else
		{
			result = new Timestamp(System.currentTimeMillis());
		}
		
		return result;
	}

	/**
	 * Reads only the first element with the tag, at any depth, and returns null when there is
	 * none.
	 */
	private String getSingleNodeText(Document doc, String tagName)
	{
		NodeList nodeList = doc.getElementsByTagName(tagName);
		String result = null;

		if (nodeList.getLength() > 0)
		{
			Node node = nodeList.item(0);
			result = node.getTextContent();
		}

		return result;
	}
	
    /* (non-Javadoc)
     * @see com.nortaro.xfa.da.ISizeStandardDAO#write(com.nortaro.xfa.core.domain.parameters.ISizeStandard)
     */
    public void write(ISizeStandard stdToWrite) throws DataAccessException
    {
    	// The target path comes from the standard's current name; write(File, ...) then derives
    	// the name again from that file.
    	File fileToSave = WellKnownFolder.getFileToWrite(DIRECTORY, stdToWrite.getName(), EXTENSION);
    	write(fileToSave, stdToWrite);
    	
    	// Only proxies have their cache entries dropped and receive a loader for the file just
    	// written; plain SizeStandard objects are saved without touching the cache.
    	if (stdToWrite instanceof AbstractCacheProxy)
    	{
    		AbstractCacheProxy<ISizeStandard> stdProxy = (AbstractCacheProxy<ISizeStandard>) stdToWrite;
			
			// Invalidate cache here ...
			cache.remove(stdToWrite.getName());
			if (stdToWrite instanceof SizeStandardProxy)
			{
				// The proxy key is built from the proxy's name and checksum as they stand after
				// the save.
				cache.remove(((SizeStandardProxy) stdToWrite).getCacheKey(stdToWrite));
			}
			stdProxy.morph(new PrototypeSizeStandardDataLoader(this, fileToSave));
    	}
    }
    
    /* (non-Javadoc)
     * @see com.nortaro.xfa.da.ISizeStandardDAO#write(java.io.File, com.nortaro.xfa.core.domain.parameters.ISizeStandard)
     */
    public void write(File standardFile, ISizeStandard stdToWrite) throws DataAccessException
    {
        try
        {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            
            String fileName = standardFile.getName();
            // The name becomes the text before the first ".sts", e.g. "Run 1.sts" gives "Run 1"; a
            // file name without ".sts" makes indexOf return -1 and substring throw.
            stdToWrite.setName(fileName.substring(0, fileName.indexOf(EXTENSION)));
        	
        	// <SizeStandardContainer>
            Element sizeStandardContainer = doc.createElement(SIZE_STANDARD_CONTAINER_TAG);
            doc.appendChild(sizeStandardContainer);

            // <appVersion>
            addChildTextElement(doc, sizeStandardContainer, APP_VERSION_TAG, "1.0");

            // <fileVersion>
            addChildTextElement(doc, sizeStandardContainer, FILE_VERSION_TAG, "1.0");

            // <xmlSizeStandard>
            Element xmlSizeStandard = doc.createElement(XML_SIZESTANDARD_TAG);
            sizeStandardContainer.appendChild(xmlSizeStandard);
            
            addChildTextElement(doc, xmlSizeStandard, SIZE_STANDARD_NAME_TAG, stdToWrite.getName());
            // Timestamps go out as epoch milliseconds, the form getDateNode parses back.
            addChildTextElement(doc, xmlSizeStandard, MODIFIED_DATE_TAG, stdToWrite.getModifiedDate());
            addChildTextElement(doc, xmlSizeStandard, CREATION_DATE_TAG, stdToWrite.getCreatedDate());
            addChildTextElement(doc, xmlSizeStandard, USERNAME_TAG, stdToWrite.getUserName());
            addChildTextElement(doc, xmlSizeStandard, COMMENTS_TAG, stdToWrite.getComments());
            addChildTextElement(doc, xmlSizeStandard, DYE_INDEX_TAG, stdToWrite.getDyeIndex());
            // The type is written as 1 for NORMAL and 2 for CLASSIC, the codes getType reads.
            addChildTextElement(doc, xmlSizeStandard, TYPE_TAG, "" + encodeType(stdToWrite));

            // <sizeStdDefinition> - one element per value
            double[] sizeStdDef = stdToWrite.getSizeStdDefinitions();
            for (int i = 0; i < sizeStdDef.length; i++)
            {
              addChildTextElement(doc, xmlSizeStandard, SIZE_STD_DEFINITION_TAG, sizeStdDef[i]);
            }
            
            // <scanDefinition> - one element per value, classic standards only
            if (stdToWrite.getType() == SizeStandard.SizeStandardType.CLASSIC)
            {
            	double[] scanDef = stdToWrite.getScanDefinitions();
            	for (int i = 0; i < scanDef.length; i++)
            	{
            		addChildTextElement(doc, xmlSizeStandard, SCAN_DEFINITION_TAG, scanDef[i]);
            	}
            }
            
            writeDocument(standardFile, doc);
            // The flags are cleared only after the file is written, so an earlier failure leaves
            // them unchanged and is rethrown as DataAccessException.
            clearNewAndDirtyBits(stdToWrite);
        }
        catch (Exception e) 
        {
            throw new DataAccessException(e);
        }
    }

    private void clearNewAndDirtyBits(ISizeStandard stdToWrite)
	{
		stdToWrite.setNewObject(false);
		stdToWrite.setDataDirty(false);
	}

	/* (non-Javadoc)
     * @see com.nortaro.xfa.da.ISizeStandardDAO#standardNameExists(java.lang.String)
     */
    public boolean standardNameExists(String sizeStandardName)
    {
    	boolean result = false;

    	// Checks only that the resolved file exists; the cache is not consulted.
    	File file = getFileToRead(sizeStandardName);

    	result = file.exists();

    	return result;
    }

    /* (non-Javadoc)
     * @see com.nortaro.xfa.da.ISizeStandardDAO#getSizeStandardNames()
     */
    public IParameterObjectName[] getSizeStandardNames()
    {
    	IParameterObjectName[] result = WellKnownFolder.getObjectNamesFromSubDirectory(DIRECTORY, EXTENSION);
    	
    	return result;
    }

    /**
     * Uses the default identity Transformer, and the stream is closed in finally even if transform
     * fails.
     */
    private void writeDocument(File file, Document doc) throws TransformerFactoryConfigurationError, TransformerConfigurationException, TransformerException, IOException
	{
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		DOMSource source = new DOMSource(doc);
		FileOutputStream os = new FileOutputStream(file);
		try
		{
			StreamResult result = new StreamResult(os);

			transformer.transform(source, result);
		}
		finally
		{
			os.close();
		}
	}
    
    /**
     * The long, double and Timestamp overloads each convert their value to text and route to the
     * String version.
     */
    private void addChildTextElement(Document doc, Element parentNode, String tagName, long value)
    {
    	addChildTextElement(doc, parentNode, tagName, "" + value);
    }

  
    private void addChildTextElement(Document doc, Element parentNode, String tagName, double value)
    {
    	addChildTextElement(doc, parentNode, tagName, "" + value);
    }
    
    private void addChildTextElement(Document doc, Element parentNode, String tagName, Timestamp value)
    {
    	addChildTextElement(doc, parentNode, tagName, "" + value.getTime());
    }

    /**
     * A null text gives an element with no content.
     */
    private void addChildTextElement(Document doc, Element parentNode, String tagName, String textContent)
    {
    	Element child = doc.createElement(tagName);
    	child.setTextContent(textContent);
    	parentNode.appendChild(child);
    }
    
    private Schema compileSchema(InputStream is) throws SAXException
    {
    	String language = XMLConstants.W3C_XML_SCHEMA_NS_URI;
    	SchemaFactory factory = SchemaFactory.newInstance(language);

    	return factory.newSchema(new StreamSource(is));
    }

    /**
     * Inverse of getType: NORMAL gives 1 and CLASSIC gives 2, while the initial 0 remains for any
     * other constant.
     */
    private int encodeType(ISizeStandard stdToWrite)
	{
		int result = 0;

		switch (stdToWrite.getType())
		{
			case NORMAL: 
				result = 1;
				break;
			case CLASSIC: 
				result = 2;
				break;
		}

		return result;
	}

    private File getFileToRead(String sizeStandardName)
	{
		return WellKnownFolder.getFileToRead(DIRECTORY, sizeStandardName, EXTENSION);
	}
    
    public String getUserFolder()
    {
    	return WellKnownFolder.getUserFolder(DIRECTORY); 
    }

	public boolean isUniqueName(String name)
	{
		return WellKnownFolder.isUniqueName(name, DIRECTORY, EXTENSION);
	}

	public boolean isPathLong(String pathToFile)
	{
		return WellKnownFolder.isPathLong(pathToFile, DIRECTORY, EXTENSION);
	}

	public boolean matchesPrototype(ISizeStandard goal)
	{
		return matcher.matchesPrototype(goal, this);
	}

	/**
	 * Returns null when read(String) has not loaded that name or its entry has since been removed.
	 */
	public IHasPrototype getPrototype(String name)
	{
		return cache.get(name);
	}

	/**
	 * Both cache entries are dropped before the file is removed, so they are gone even when
	 * File.delete fails and false is returned.
	 */
	public boolean delete(ISizeStandard fileToDelete)
	{
		File file = WellKnownFolder.getFileToWrite(DIRECTORY, fileToDelete.getName(), EXTENSION);
		cache.remove(fileToDelete.getName());
		
		if (fileToDelete instanceof SizeStandardProxy)
		{
			SizeStandardProxy prox = (SizeStandardProxy) fileToDelete;
			cache.remove(prox.getCacheKey(fileToDelete));
		}
		
		return file.delete();
	}

	/**
	 * Each file is parsed directly with read(File), so the results are plain SizeStandard objects
	 * and the cache is untouched; files that fail to parse are left out.
	 */
	public List<ISizeStandard> getAllSizeStandards()
	{
		List<ISizeStandard> result = new ArrayList<ISizeStandard>();
		
		for (File file : WellKnownFolder.getFileFromSubDirectory(DIRECTORY, EXTENSION))
		{
			try
			{
				ISizeStandard currentStd = this.read(file);
				
	        	// This immutability check uses WellKnownFolder's test on the file itself,
	        	// alongside read(File)'s parent-folder comparison.
	        	if (WellKnownFolder.isSystemProvidedFile(file))
	        	{
	        		currentStd.setImmutable(true);
	        	}
	        	
				result.add(currentStd);
			}
			catch (Exception e)
			{
				// unreadable files are skipped
			}
		}
		
		return result;
	}
	
	/**
	 * Only a proxy whose loader is a SampleSizeStandardDataLoader counts; proxies from
	 * read(String) carry a PrototypeSizeStandardDataLoader and give false, as do plain objects.
	 */
	public boolean isFromSampleFile(ISizeStandard std)
	{
		boolean isFromSampleFile  = false ;
		
		if ( std instanceof SizeStandardProxy )
		{
			SizeStandardProxy temp = (SizeStandardProxy) std ;
			DataLoader<ISizeStandard> loader = temp.getLoader() ;
			
			isFromSampleFile = ( loader instanceof SampleSizeStandardDataLoader ) ;
		}
		
		return isFromSampleFile ;
	}

}
