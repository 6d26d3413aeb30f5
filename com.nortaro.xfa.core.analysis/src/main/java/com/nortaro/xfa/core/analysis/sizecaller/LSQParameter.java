/*
 * Settings for the polynomial least-squares size caller, holding the polynomial order, default 2.
 * The order is written and read both as binary externalized data and as an XML document, each
 * starting with version 1 and reading the order only for that version. setOrder marks the object
 * dirty; init, also reached through revertToDefaults, resets the order without doing so.
 */
package com.nortaro.xfa.core.analysis.sizecaller;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.ParameterDataObject;
import com.nortaro.xfa.library.util.IElementCursor;
import com.nortaro.xfa.library.util.XmlUtil;

import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LSQParameter extends ParameterDataObject 

implements 
Externalizable,
Cloneable{

	static final long serialVersionUID = -7485625368948708059L;
	private static final int EXT_VERSION = 1;
	public static final String P_ORDER = "com.nortaro.xfa.core.analysis.sizecaller.lsq.order";
	private static final String LSQ_SIZE_CALLER = "lsq-size-caller";
	private static final String ORDER_TAG = "order";

	protected int order = 2;

	
	public LSQParameter() {
		super();
		validator = new LSQParameterValidator(this);
	}

	
	public void init() {
		order = 2;
	}
	
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		int ver = in.readInt();
		switch ( ver ) {
		// Any version other than 1 leaves order at its current value.
		case 1:
			order = in.readInt();
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(EXT_VERSION);
		out.writeInt(order);
	}
	
	public Object clone() {
		LSQParameter p = (LSQParameter) super.clone();
		p.validator = new LSQParameterValidator(p);
		return p;
	}
	
	
	public int getOrder() {
		return order;
	}

	
	public void setOrder(int order) {
		this.order = order;
		setDataDirty(true);
	}


	/**
	 * Equal only for another LSQParameter with the same order; null or any other type gives false.
	 */
	public boolean compareValue(IDataObject data) {
		if ( !(data instanceof LSQParameter ) )
			return false;
		LSQParameter o = (LSQParameter) data;
		return o.order == this.order;
	}


	/**
	 * Builds an lsq-size-caller root with file-version and order child elements and returns it as
	 * text; a write failure becomes DataAccessException.
	 */
	public String getXML() throws DataAccessException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		Document doc = XmlUtil.createDocument();
		Element rootPeak = doc.createElement(LSQ_SIZE_CALLER); 
		doc.appendChild(rootPeak);
		XmlUtil.addChildTextElement(doc, rootPeak, "file-version", (long) EXT_VERSION);
		XmlUtil.addChildTextElement(doc, rootPeak, ORDER_TAG, getOrder());
			
			try {
				XmlUtil.writeDocument(out, doc);
			} catch (Exception e) {
				throw new DataAccessException("Unable to create XML", e);
			}
			return out.toString();
	}

	/**
	 * Reads file-version and, for version 1, the order element; other versions leave order
	 * unchanged. A DataAccessException is rethrown as is, and any other failure is wrapped with
	 * analyzerID in its message.
	 */
	public void setXML(String xml) throws DataAccessException {
		try {
			IElementCursor top = XmlUtil.createElementCursor(XmlUtil.readString(xml));
			int version = top.getInt("file-version");
			switch( version ) {
			case 1:
				order = top.getInt(ORDER_TAG);
			}
		} catch (DataAccessException e) {
			throw e;
		} catch (Exception e) {
			throw new DataAccessException("Unable to parse XML: "+analyzerID, e);
		}
	}

	public void revertToDefaults() {
		init();
	}

	public String getExtensionPointID() {
		return "com.nortaro.xfa.core.analysis.sizecaller";
	}
	
}
