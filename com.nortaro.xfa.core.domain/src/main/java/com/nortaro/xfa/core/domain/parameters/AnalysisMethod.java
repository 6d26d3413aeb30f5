/*
 * Holds an analysis method as two maps keyed by analyzer id: whether each analyzer is switched on,
 * and each analyzer's parameter object with its sub-parameter list. The maps travel as a versioned
 * Externalizable stream, which getBytes compresses, setBytes expands and getChecksum hands to
 * ChecksumGenerator, as an XML document from getXML and setXML, and as a deep copy in clone.
 * Reading back in either form needs the platform extension registry, which supplies an empty
 * parameter object for each stored id before it is filled.
 */
package com.nortaro.xfa.core.domain.parameters;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.IParameterDataObject;
import com.nortaro.xfa.core.domain.NamedDataObject;
import com.nortaro.xfa.core.domain.utilities.ToolBox;
import com.nortaro.xfa.library.util.IElementCursor;
import com.nortaro.xfa.library.util.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AnalysisMethod extends NamedDataObject implements Externalizable, IAnalysisMethod {

	static final long serialVersionUID = 1025719745994868154L;
	
    private static final String APP_VERSION_TAG = "appVersion";
	
	protected static final String PARAMETER_SET_TAG = "parameter-set";
	protected static final String ANALYZER_ID_TAG = "extension-id";

	protected static final String PARAMETER_SET_DATA_TAG = "parameter-set-data";
	
	private static final String ANALYSIS_METHOD_TAG = "analysis-method";
	private static final String ANALYZER_ACTIVE_TAG = "is-analyzer-active";
	private static final String PIPELINE_TAG = "pipeline";
	private static final String PARAMETER_SUB_SET_TAG = "parameter-sub-set";
	private static final String EXTENSION_POINT_TAG = "extension-point-id";
	
	private static final String SERVICE_EXTENSION_POINT = "com.nortaro.xfa.core.analysis.service";
	
	/**
	 * Null until set or read; writeExternal writes null as a count of 0 and readExternal turns a
	 * count of 0 back into null.
	 */
	protected Map<String, Boolean> analyzerMap = null;
	/**
	 * Null until setParameter, setXML or readExternal fills it; readExternal always makes a map,
	 * so a null map comes back from bytes as an empty one.
	 */
	protected Map<String, IParameterDataObject> parameterMap = null;

	/**
	 * The stream version writeExternal writes and the only one readExternal reads; setXML compares
	 * file-version with it, and getXML writes that tag as a literal 1.
	 */
	private static final int EXT_VERSION = 1;

	public AnalysisMethod() {
		super();
	}

	public AnalysisMethod(long id) {
		super(id);
	}

	public AnalysisMethod(String name) {
		super(name);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);

		// Any other version reads nothing further and leaves both maps as they were.
		switch (in.readInt()) {
		case 1: // version 1
			int size = in.readInt();
			this.analyzerMap = null;
			if (size > 0){
				this.analyzerMap = new HashMap<String, Boolean>(size);

				for(int i=0; i<size; i++){
					String key = readString(in);
					Boolean value = in.readBoolean();
					this.analyzerMap.put(key, value);
				}
			}
			size = in.readInt();

			this.parameterMap = new HashMap<String, IParameterDataObject>(size);
			try{
			for(int i=0; i<size; i++){
				String key = readString(in);
				// A fresh object from the service extension point is made for each key and then
				// filled from the saved bytes; a missing extension throws IOException, which
				// passes straight out since only DataAccessException is caught.
				IParameterDataObject value = getParameterDataObject(key);
				if(value == null) throw new IOException("Unable to find extension: " + key);
				value.setAnalyzerID(key);
				value.setBytes(readBytes(in));
				this.parameterMap.put(key, value);
				int subSize = in.readInt();
				List subList = new ArrayList(size);
				value.setSubParameterDataObjects(subList);
				for(int j=0; j<subSize; j++){
					// Java evaluates arguments left to right, so the extension point id is read
					// before the analyzer id, the order writeExternal writes them in.
					IParameterDataObject subValue = getSubParameterDataObject(readString(in), readString(in));
					if(subValue == null) throw new IOException("Unable to find extension of parameter set: " + key);
					subValue.setBytes(readBytes(in));
					subList.add(subValue);
				}
			}
			}
			catch(DataAccessException e){
				// A DataAccessException from the lookups or the parameter objects is unwrapped: an
				// IOException, ClassNotFoundException or RuntimeException cause is rethrown
				// unchanged, and anything else is wrapped in an IOException.
				Throwable cause = e.getCause();
				if(cause instanceof IOException)
					throw (IOException)cause;
				if(cause instanceof ClassNotFoundException)
					throw (ClassNotFoundException)cause;
				if(cause instanceof RuntimeException)
					throw (RuntimeException)cause;
				throw (IOException)new IOException(e.getMessage()).initCause(e);
			}
			break;
		}
	}

	/**
	 * Reads an int length, then that many bytes; 0 gives an empty array and a negative length
	 * fails with NegativeArraySizeException.
	 */
	private byte[] readBytes(ObjectInput in) throws IOException{
		int size = in.readInt();
		if(size == 0) return new byte[0];
		byte[] bytes = new byte[size];
		if (size > 0) {
			in.readFully(bytes, 0, size);
		}
		return bytes;
	}

	private String readString(ObjectInput in) throws IOException{
		int size = in.readInt();
		char c[] = new char[size];
		for (int i = 0; i < size; i++) {
			c[i] = in.readChar();
		}
		return new String(c);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		writeExternal(out, false);
	}
	
	public void writeExternal(ObjectOutput out, boolean fullCopy) throws IOException {
		super.writeExternal(out, fullCopy);

		out.writeInt(EXT_VERSION);

		if(this.analyzerMap != null){
			out.writeInt(this.analyzerMap.size());
			for(String key : this.analyzerMap.keySet()){
				writeString(out, key);
				out.writeBoolean(this.analyzerMap.get(key).booleanValue());
			}
		}
		else
			out.writeInt(0);

		// A null parameter map ends the stream after its count of 0.
		if(this.parameterMap == null){
			out.writeInt(0);
			return;
		}
		out.writeInt(this.parameterMap.size());
		try{
	        for(String key : this.parameterMap.keySet()){
				IParameterDataObject value = this.parameterMap.get(key);
				writeString(out, key);
				byte[] bytes = value.getBytes();
				out.writeInt(bytes.length);
				out.write(bytes);
				List subList = value.getSubParameterDataObjects();
				// Every parameter object must hold a non-null sub-parameter list here;
				// readExternal and setXML always give it one.
				out.writeInt(subList.size());
	        	for(Iterator i = subList.iterator(); i.hasNext();){
					IParameterDataObject subValue = (IParameterDataObject)i.next();
					// Extension point id first, then analyzer id: the order readExternal reads
					// them in.
					writeString(out, subValue.getExtensionPointID());
					writeString(out, subValue.getAnalyzerID());
					bytes = subValue.getBytes();
					// Null bytes are written as length 0, so they come back from readExternal as
					// an empty array, not null.
					if(bytes != null){
						out.writeInt(bytes.length);
						out.write(bytes);
					}
					else
						out.writeInt(0);
	        	}
	        }
		}
		catch(DataAccessException e){
			// A DataAccessException from getBytes is unwrapped: an IOException cause is rethrown
			// as is, and any other cause is thrown as a RuntimeException.
			Throwable cause = e.getCause();
			if(cause instanceof IOException)
				throw (IOException)cause;
			throw (RuntimeException)cause;
		}
    }

	private void writeString(ObjectOutput out, String value) throws IOException{
    	// An int length, then two bytes per char: the key "abc" takes 4 + 6 = 10 bytes.
    	out.writeInt(value.length());
        out.writeChars(value);
	}

	public Object clone() {
		try{
			// super.clone copies field references, so both maps are replaced below with new maps,
			// and each parameter object is cloned through its own clone.
			AnalysisMethod am = (AnalysisMethod)super.clone();

			if(this.analyzerMap != null){
				am.analyzerMap = new HashMap<String, Boolean>(this.analyzerMap.size());
				for(String key : this.analyzerMap.keySet()){
					am.analyzerMap.put(new String(key), new Boolean(this.analyzerMap.get(key).booleanValue()));
		        }
			}
			if(this.parameterMap != null){
				am.parameterMap = new HashMap<String, IParameterDataObject>(this.parameterMap.size());
		        for(String key : this.parameterMap.keySet()){
		        	am.parameterMap.put(new String(key), (IParameterDataObject)this.parameterMap.get(key).clone());
			    }
			}

			return am;
		}
		catch(Throwable t){
			// Any throwable, checked ones such as CloneNotSupportedException included, is rethrown
			// unchanged, so clone declares no exception.
			throw rethrowUnchecked(t);
		}
	}

	public Map<String, Boolean> getAnalyzers() {
		return this.analyzerMap;
	}

	public void setAnalyzers(Map<String, Boolean> map) {
		this.analyzerMap = map;
	}

	public Map<String, IParameterDataObject> getParameterMap() {
		return this.parameterMap;
	}

	/**
	 * The parameter map must be non-null, or this throws NullPointerException.
	 */
	public IParameterDataObject getParameter(String key) {
		return this.parameterMap.get(key);
	}

	public void setParameter(String key, IParameterDataObject value) {
		if(this.parameterMap == null)
			this.parameterMap = new HashMap<String, IParameterDataObject>();
		this.parameterMap.put(key, value);
	}

	/**
	 * Both maps must be null together or non-null together and of the same size, and every key
	 * here must map in the other to an equal Boolean or to a parameter whose compareValue accepts
	 * this one's. With equal sizes this makes the key sets equal; {a: true, b: false} against {a:
	 * true, b: true} gives false.
	 */
	public boolean compareValue(IDataObject other) {
		if (!(other instanceof IAnalysisMethod))
			return false;

		if (!super.compareValue(other))
			return false;

		IAnalysisMethod otherAnalysisMethod = (IAnalysisMethod)other;
        Map otherMap = otherAnalysisMethod.getAnalyzers();
        if((otherMap != null) && (this.analyzerMap == null)) return false;
        if((otherMap == null) && (this.analyzerMap != null)) return false;
        if((otherMap != null) && (this.analyzerMap != null)){
        	if(otherMap.size() != this.analyzerMap.size()) return false;
	        for(Object key : this.analyzerMap.keySet()){
	        	if(otherMap.get(key) == null || !((Boolean)otherMap.get(key)).equals(this.analyzerMap.get(key)))
	        		return false;
	        }
        }

        otherMap = otherAnalysisMethod.getParameterMap();
        if((otherMap != null) && (this.parameterMap == null)) return false;
        if((otherMap == null) && (this.parameterMap != null)) return false;
        if((otherMap != null) && (this.parameterMap != null)){
        	if(otherMap.size() != this.parameterMap.size()) return false;
	        for(Object key : this.parameterMap.keySet()){
	        	if(otherMap.get(key) == null || !((IParameterDataObject)otherMap.get(key)).compareValue(this.parameterMap.get(key)))
	        		return false;
	        }
        }

        return true;
	}

	/**
	 * The stream is flushed and closed before toByteArray so no buffered data is left out, and the
	 * bytes are then compressed; an IOException comes back as DataAccessException.
	 */
	public byte[] getBytes(boolean fullCopy) throws DataAccessException{
		try{
	    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    	ObjectOutputStream out = new ObjectOutputStream(baos);
	    	writeExternal(out, fullCopy);
	    	out.flush();
	    	out.close();
	    	return ToolBox.compressByteArray(baos.toByteArray());
		}
		catch(IOException e){
			throw new DataAccessException(e);
		}
    }

	/**
	 * Expands bytes from getBytes and reads them through readExternal; any failure,
	 * ClassNotFoundException included, becomes a DataAccessException.
	 */
	public void setBytes(byte bytes[]) throws DataAccessException{
		try{
			bytes = ToolBox.uncompressByteArray(bytes);
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			ObjectInputStream in = new ObjectInputStream(bais);
			readExternal(in);
			in.close();
		}catch(Exception e){
			throw new DataAccessException(e);
		}
    }
    /**
     * Writes appVersion, the superclass fields, file-version and a pipeline of alternating
     * extension-id and is-analyzer-active children, then one parameter-set per parameter followed
     * by its parameter-sub-set elements. The sub-sets are siblings under the root, not children of
     * their set; setXML adds the sub-sets it reads after a set to that set's list.
     */
    public  String getXML()
            throws DataAccessException  {
		
		Document doc = XmlUtil.createDocument();
		Element element = doc.createElement(ANALYSIS_METHOD_TAG);
		doc.appendChild(element);

        XmlUtil.addChildTextElement(doc, element, APP_VERSION_TAG, 1L);
		
		super.addToXML(doc);

		XmlUtil.addChildTextElement(doc, element, "file-version", 1L);
		
		Element pipelineElement = doc.createElement(PIPELINE_TAG);
		element.appendChild(pipelineElement);
		
		Map analyzers = getAnalyzers();
		if (analyzers != null){
			for (Object key : analyzers.keySet()){
				XmlUtil.addChildTextElement(doc, pipelineElement, ANALYZER_ID_TAG, (String)key);
				XmlUtil.addChildTextElement(doc, pipelineElement, ANALYZER_ACTIVE_TAG, ((Boolean)analyzers.get(key)).booleanValue());
			}
		}
		
		Map parameterMap = getParameterMap();
		if(parameterMap != null){
			for (Object key : parameterMap.keySet()){
				Element asElement = doc.createElement(PARAMETER_SET_TAG);
				element.appendChild(asElement);
				XmlUtil.addChildTextElement(doc, asElement, ANALYZER_ID_TAG, (String)key);
				IParameterDataObject ldo = getParameter((String)key);
				// The parameter's own XML goes in as CDATA, so its markup is kept as text inside
				// this document.
				XmlUtil.addChildCDataElement(doc, asElement, PARAMETER_SET_DATA_TAG, ldo.getXML());
				List sublist = ldo.getSubParameterDataObjects();
				if (sublist != null){
					for(Iterator i=sublist.iterator(); i.hasNext(); ) {
						ldo = (IParameterDataObject)i.next();
						asElement = doc.createElement(PARAMETER_SUB_SET_TAG);
						element.appendChild(asElement);
						XmlUtil.addChildTextElement(doc, asElement, EXTENSION_POINT_TAG, ldo.getExtensionPointID());
						XmlUtil.addChildTextElement(doc, asElement, ANALYZER_ID_TAG, ldo.getAnalyzerID());
						XmlUtil.addChildCDataElement(doc, asElement, PARAMETER_SET_DATA_TAG, ldo.getXML());
					}
				}
			}
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try{
			XmlUtil.writeDocument(baos, doc);
		}
		catch(Exception e){
			throw new DataAccessException("Unable to create XML", e);
		}
		return baos.toString();
    }

	public void setXML(String xml)
			throws DataAccessException {
		try{
			IElementCursor root = XmlUtil.createElementCursor(XmlUtil.readString(xml));
			super.parseXML(root);
			// Only a file-version equal to EXT_VERSION is parsed; any other leaves both maps as
			// they were, though the superclass fields are already read.
			int fileVersion = root.getInt("file-version");
			Map map = new HashMap();
			
			switch(fileVersion){
			case EXT_VERSION:
				// Without a pipeline element the analyzer map is left as it was, not cleared.
				if(root.setCursorAfter(PIPELINE_TAG)){
					int count = root.getTagCount(ANALYZER_ACTIVE_TAG, PARAMETER_SET_TAG);
					for(int i=0; i<count; i++){
						String key = root.getString(ANALYZER_ID_TAG);
						boolean value = root.getBoolean(ANALYZER_ACTIVE_TAG);
						map.put(key, new Boolean(value));
					}
					setAnalyzers(map);
				}
				
				// Each parameter-set replaces the entry for its key only, so parameters held under
				// other keys stay: a method holding X and Y, given XML with only X, keeps its Y.
				for(int nsplits = root.getTagCount(PARAMETER_SET_TAG, PARAMETER_SUB_SET_TAG); nsplits > 0; nsplits = root.getTagCount(PARAMETER_SET_TAG, PARAMETER_SUB_SET_TAG)){
					String key = root.getString(ANALYZER_ID_TAG);
					IParameterDataObject dataObject = getParameterDataObject(key);
					// An unknown analyzer stops the parse; parameter sets read before it stay in
					// the map.
					if(dataObject == null) throw new DataAccessException("Unable to find extension: " + key);
					String xmlValue = root.getString(PARAMETER_SET_DATA_TAG);
					dataObject.setXML(xmlValue);
					setParameter(key, dataObject);
					List sublist = new ArrayList();
					dataObject.setSubParameterDataObjects(sublist);
					for(int nsubsplits = root.getTagCount(PARAMETER_SUB_SET_TAG, PARAMETER_SET_TAG); nsubsplits > 0; nsubsplits = root.getTagCount(PARAMETER_SUB_SET_TAG, PARAMETER_SET_TAG)){
						String extensionPoint = root.getString(EXTENSION_POINT_TAG);
						String analyzer = root.getString(ANALYZER_ID_TAG);
						xmlValue = root.getString(PARAMETER_SET_DATA_TAG);
						dataObject = getSubParameterDataObject(extensionPoint, analyzer);
						if(dataObject == null) throw new DataAccessException("Unable to find extension: " + analyzer);
						dataObject.setXML(xmlValue);
						sublist.add(dataObject);
					}
				}

				break;
			}
		}
		catch(DataAccessException e){
			// A DataAccessException is passed on unchanged, so its message keeps naming the
			// missing extension; other failures are wrapped.
			throw e;
		}
		catch(Exception e){
			throw new DataAccessException("Unable to parse XML.", e);
		}
	}

	/**
	 * Looks at every configuration element of the named extension point, whatever the element
	 * name, and instantiates parameterClass for each whose id matches; if several match, the last
	 * wins. A missing registry, an unknown point or no match gives null.
	 */
	public static IParameterDataObject getSubParameterDataObject(String extensionPoint, String analyzer) throws DataAccessException{

		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if(registry == null) return null;
		IExtensionPoint extensionPointObject = registry.getExtensionPoint(extensionPoint);
		if(extensionPointObject == null) return null;
        IExtension[] extensions = extensionPointObject.getExtensions();
        IParameterDataObject ldo = null;
        for(int i=0; i<extensions.length; i++){
            IConfigurationElement[] elements = extensions[i].getConfigurationElements();
            for(int j=0; j<elements.length; j++){
            	try {
                    if(analyzer.equals(elements[j].getAttribute("id"))) {
                		ldo = (IParameterDataObject) elements[j].createExecutableExtension("parameterClass");
                		ldo.setName(elements[j].getAttribute("name"));
                		ldo.setAnalyzerID(analyzer);
                    }
            	}
            	catch(Exception e){
            		throw new DataAccessException("Unable to load parameter object: " + analyzer, e);
            	}
            }
        }
        return ldo;
	}

    /**
     * Like getSubParameterDataObject, but only for elements named service, compared ignoring case,
     * under SERVICE_EXTENSION_POINT.
     */
    public static IParameterDataObject getParameterDataObject(String analyzer) throws DataAccessException{

    	String extensionPoint = SERVICE_EXTENSION_POINT;

		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if(registry == null) return null;
		IExtensionPoint extensionPointObject = registry.getExtensionPoint(extensionPoint);
		if(extensionPointObject == null) return null;
        IExtension[] extensions = extensionPointObject.getExtensions();
        IParameterDataObject ldo = null;
        for(int i=0; i<extensions.length; i++){
            IConfigurationElement[] elements = extensions[i].getConfigurationElements();
            for(int j=0; j<elements.length; j++){
            	if(!elements[j].getName().equalsIgnoreCase("service"))
            		continue;
            	try {
                    if(analyzer.equals(elements[j].getAttribute("id"))) {
                		ldo = (IParameterDataObject) elements[j].createExecutableExtension("parameterClass");
                		ldo.setName(elements[j].getAttribute("name"));
                		ldo.setAnalyzerID(analyzer);
                    }
            	}
            	catch(Exception e){
            		throw new DataAccessException("Unable to load parameter data object: " + analyzer, e);
            	}
            }
        }
        return ldo;
    }

	public String getChecksum() throws DataAccessException {
		return ChecksumGenerator.getChecksum(getBytes(true));
	}

	public byte[] getBytes() throws DataAccessException {
		return getBytes(false);
	}
	
	public String toString(){
		return getName();
	}

	// Rethrows the given throwable unchanged, even if it is a checked exception.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// T is erased, so the unchecked cast checks nothing and a checked exception leaves as is;
		// the RuntimeException return type never yields a value and only lets callers write throw
		// rethrowUnchecked(t).
		throw (T) thrown;
	}
}
