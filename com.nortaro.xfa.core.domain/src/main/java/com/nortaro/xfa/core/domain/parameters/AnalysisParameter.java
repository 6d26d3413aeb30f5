/*
 * Holds the names of an analysis's matrix, analysis method, size standard, panel and SNP set, each
 * beside an optional resolved object, and saves them through a versioned externalized form.
 * readExternal must read fields in exactly the order writeExternal writes them. Only the method
 * and size standard objects are saved, as byte arrays; the matrix, panel and SNP set keep just
 * their names. Setting a method or size standard object marks the data dirty and notifies any
 * status attached through setStatus.
 */
package com.nortaro.xfa.core.domain.parameters;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.DataObject;
import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.ISampleStatus;
import com.nortaro.xfa.core.domain.utilities.ToolBox;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class AnalysisParameter extends DataObject {

	static final long serialVersionUID = -7385795983135086035L;
	
	/**
	 * Written first by writeExternal. readExternal acts only on this value; any other value
	 * matches no case, so every field keeps its current value.
	 */
	private static final int EXT_VERSION = 1;
	
	protected String matrixName;
	protected Matrix matrix = null;
	protected String analysisMethodName;
	protected IAnalysisMethod analysisMethod = null;
	protected String sizeStandardName;
	protected ISizeStandard sizeStandard = null;
	protected String panelName;
	protected Panel panel = null;
	protected String snpSetName;
	protected SnpSet snpSet = null;
	private ISampleStatus sampleStatus;

	public AnalysisParameter() {
		super();
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		int version = in.readInt();

		switch (version) {
		case EXT_VERSION:
			try{
				// Five names first, then the method bytes, then the standard bytes, matching
				// writeExternal's order.
				matrixName = (String)in.readObject();
				analysisMethodName = (String)in.readObject();
				sizeStandardName = (String)in.readObject();
				panelName = (String)in.readObject();
				snpSetName = (String)in.readObject();
				
				byte[] methodBytes = (byte[])in.readObject();
				// Reset first, so a null byte array leaves no method rather than keeping one from
				// before the read.
				analysisMethod = null;
				if (methodBytes != null) {
					analysisMethod = new AnalysisMethod();
					analysisMethod.setBytes(methodBytes);
				}
				byte[] standardBytes = (byte[])in.readObject();
				sizeStandard = null;
				if (standardBytes != null) {
					sizeStandard = new SizeStandard();
					sizeStandard.setBytes(standardBytes);
				}
			}
			catch(DataAccessException e){
				// Only the message of the DataAccessException is carried into the IOException.
				throw new IOException(e.getLocalizedMessage());
			}
			break;
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		try{
			out.writeInt(EXT_VERSION);

			out.writeObject(matrixName);
			out.writeObject(analysisMethodName);
			out.writeObject(sizeStandardName);
			out.writeObject(panelName);
			out.writeObject(snpSetName);

			// A missing object is written as null, so readExternal reads null bytes and restores
			// no object.
			out.writeObject(analysisMethod == null ? null : analysisMethod.getBytes());
			out.writeObject(sizeStandard == null ? null : sizeStandard.getBytes());
		}
		catch(DataAccessException e){
			throw new IOException(e.getLocalizedMessage());
		}
	}

	public Object clone() {
		return super.clone();
	}

	public IAnalysisMethod getAnalysisMethod() {
		return analysisMethod;
	}

	public void setAnalysisMethod(IAnalysisMethod value) {
		this.analysisMethod = value;
		setDataDirty(true);
		// Only object setters notify the status; the name setters just mark the data dirty.
		if (sampleStatus != null){
			sampleStatus.update();
		}
	}

	public void setAnalysisMethodName(String analysisMethodName) {
		this.analysisMethodName = analysisMethodName;
		// Dropping the object keeps it from standing for a method resolved under the old name.
		analysisMethod = null;
		setDataDirty(true);
	}
	
	public String getAnalysisMethodName() {
		return analysisMethodName;
	}

	public ISizeStandard getSizeStandard() {
		return sizeStandard;
	}

	public void setSizeStandard(ISizeStandard value) {
		this.sizeStandard = value;
		setDataDirty(true);
		if(sampleStatus != null)
		{
			sampleStatus.update();
		}
	}

	public void setSizeStandardName(String sizeStandardName) {
		this.sizeStandardName = sizeStandardName;
		// Same as for the method name: the object resolved under the old name is discarded.
		sizeStandard = null;
		setDataDirty(true);
	}
	
	public String getSizeStandardName() {
		return sizeStandardName;
	}

	public void setMatrixName(String matrixName) {
		this.matrixName = matrixName;
		setDataDirty(true);
	}

	public String getMatrixName() {
		return matrixName;
	}
	
	public void setMatrix(Matrix matrix) {
		// Unlike the name setters, this does not mark the data dirty, and the object is never
		// serialized.
		this.matrix = matrix;
	}
	
	public Matrix getMatrix() {
		return matrix;
	}
	
	public void setPanelName(String panelName) {
		this.panelName = panelName;
		setDataDirty(true);
	}

	public String getPanelName() {
		return panelName;
	}

	public Panel getPanel() {
		return panel;
	}
	
	public void setPanel(Panel panel) {
		this.panel = panel;
	}
	
	public String getSnpSetName() {
		return this.snpSetName;
	}

	public void setSnpSetName(String name) {
		this.snpSetName = name;
		setDataDirty(true);
	}
	
	public SnpSet getSnpSet() {
		return this.snpSet;
	}

	public void setSnpSet(SnpSet set) {
		this.snpSet = set;
	}

	public boolean compareValue(IDataObject other) {
		if (!(other instanceof AnalysisParameter))
			return false;

		AnalysisParameter otherAnalysisParameter = (AnalysisParameter)other;
		if (otherAnalysisParameter == null)
			return false;

		boolean isEqual = false;

		// Compares names only, in the order panel, matrix, method, size standard, SNP set; the
		// first mismatch returns false. Resolved objects and status are ignored.
		isEqual = ToolBox.compareString(otherAnalysisParameter.panelName, this.panelName);
		if (!isEqual)
			return isEqual;

		isEqual = ToolBox.compareString(otherAnalysisParameter.matrixName, this.matrixName);
		if (!isEqual)
			return isEqual;
		
		isEqual = ToolBox.compareString(otherAnalysisParameter.analysisMethodName, this.analysisMethodName);
		if (!isEqual)
			return isEqual;

		isEqual = ToolBox.compareString(otherAnalysisParameter.sizeStandardName, this.sizeStandardName);
		if (!isEqual)
			return isEqual;

		isEqual = ToolBox.compareString(otherAnalysisParameter.snpSetName, this.snpSetName);
		if (!isEqual)
			return isEqual;

		return true;
	}
	
	/**
	 * The status is not serialized, so after readExternal it must be attached again to receive
	 * updates.
	 */
	public void setStatus(ISampleStatus sampleStatus)
	{
		this.sampleStatus = sampleStatus;
	}
}
