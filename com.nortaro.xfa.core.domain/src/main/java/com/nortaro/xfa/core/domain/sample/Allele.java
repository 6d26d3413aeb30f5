/*
 * Holds the result data for one allele call: size, confidence, call type, source peak, bin, edit
 * details and state flags. Each setter except setMarkerResult marks the object dirty through
 * setDataDirty. writeExternal and readExternal store the superclass data first, then a format
 * version, then the fields in a fixed order that both methods must share. The linked marker result
 * is kept only in memory. equals matches alleles loosely by size or peak scan, while compareValue
 * checks the stored values field by field.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.NamedDataObject;
import com.nortaro.xfa.core.domain.parameters.Bin;
import com.nortaro.xfa.core.domain.utilities.ToolBox;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A class that contains the basic allele information.
 */
public class Allele
	extends NamedDataObject
	implements Cloneable, Externalizable, IAllele {

	/**
	 * Written just after the superclass data; readExternal reads this class's fields only when the
	 * stored number is 1, so a changed field layout needs its own version case in both methods.
	 */
	private static final int EXT_VERSION = 1;
	static final long serialVersionUID = -3645823228563198524L;
	
	protected String callType;
	protected double confidenceValue;
	protected double size;
	protected IPeak peak;
	protected Bin bin;
	protected boolean offLadder; // defaults to false
	protected double stutterPercentage; // defaults to 0.0
	protected String manualEditUserName;
	protected int alleleState;
	protected String editingAction;
	protected boolean mutated = false; // defaults to false
	protected boolean modified = false; // defaults to false
	
	// Not written by writeExternal
	protected IMarkerResult markerResult; 	

	/**
	 * Normal constructor
	 */
	public Allele() {
	}

	/**
	 * Constructor with a database ID
	 */
	public Allele(long databaseID) {
		super(databaseID);
	}

	/**
	 * Reads the super class data, then the fields of the given format version;
	 * unknown versions are ignored.
	 */
	@Override
	public void readExternal( ObjectInput input ) throws IOException, ClassNotFoundException {
		
		super.readExternal(input);
		
		// Any version other than 1 leaves every field of this class at its current value and reads
		// nothing more from the stream for it.
		int version = input.readInt();
		
		switch( version ) {
		case 1:
			// The reads follow exactly the order and primitive types of writeExternal; reading a
			// double where a boolean was written, or swapping two reads, would shift every later
			// value.
			callType = (String)input.readObject();
			confidenceValue = input.readDouble();
			size = input.readDouble();
			peak = (IPeak)input.readObject();
			bin = (Bin)input.readObject();
			offLadder = input.readBoolean();
			stutterPercentage = input.readDouble();
			manualEditUserName = (String)input.readObject();
			alleleState = input.readInt();
			editingAction = (String)input.readObject();
			mutated = input.readBoolean();
			modified = input.readBoolean();
			break;
		}
	}

	/**
	 * Writes the super class data, then the format version and the fields.
	 */
	@Override
	public void writeExternal( ObjectOutput output ) throws IOException {
		
		super.writeExternal(output);
		
		output.writeInt(EXT_VERSION);
		output.writeObject(callType);
		output.writeDouble(confidenceValue);
		output.writeDouble(size);
		// Peak and bin are written as whole objects, so they must themselves be serializable;
		// markerResult is never written, so after readExternal it keeps whatever the instance
		// already held.
		output.writeObject(peak);
		output.writeObject(bin);
		output.writeBoolean(offLadder);
		output.writeDouble(stutterPercentage);
		output.writeObject(manualEditUserName);
		output.writeInt(alleleState);
		output.writeObject(editingAction);
		output.writeBoolean(mutated);
		output.writeBoolean(modified);
	}

	@Override
	public Object clone() {
		return super.clone();
	}

	@Override
	public boolean equals(Object obj) {
		// Accepts any IAllele implementation, not only Allele, so the comparison uses getters
		// rather than fields.
		if( !(obj instanceof IAllele) ) return( false );
		//
		IAllele allele = (IAllele)obj;
		// Sizes are compared with exact double equality, so 150.2 and 150.2000001 count as
		// different here.
		if( getSize() == allele.getSize() ) return( true );
		//
		// If both alleles have a peak and the scan numbers are equal, they are equal
		if( getPeak() != null && allele.getPeak() != null ) {
			if( getPeak().getScanNumber() == allele.getPeak().getScanNumber() ) return( true );
		}
		return( false );
	}

	public void setSize(double size) {
		this.size = size;
		setDataDirty(true);
	}
	public double getSize() {
		return( size );
	}

	public void setConfidenceValue(double confidenceValue) {
		this.confidenceValue = confidenceValue;
		setDataDirty(true);
	}
	public double getConfidenceValue() {
		return( confidenceValue );
	}

	public void setCallType(String callType) {
		this.callType = callType;
		setDataDirty(true);
	}
	public String getCallType() {
		return( callType );
	}

	public IPeak getPeak() {
		return( peak );
	}
	public void setPeak(IPeak peak) {
		this.peak = peak;
		setDataDirty(true);
	}

	public Bin getBin() {
		return( bin );
	}
	public void setBin(Bin bin) {
		this.bin = bin;
		setDataDirty(true);
	}

	public boolean isOffLadder() {
		return( offLadder );
	}
	public void setOffLadder(boolean offLadder) {
		this.offLadder = offLadder;
		setDataDirty(true);
	}

	public double getStutterPercentage() {
		return( stutterPercentage );
	}
	public void setStutterPercentage(double stutterPercentage) {
		this.stutterPercentage = stutterPercentage;
		setDataDirty(true);
	}

	public String getManualEditUserName() {
		return( manualEditUserName );
	}
	public void setManualEditUserName(String userName) {
		this.manualEditUserName = userName;
		setDataDirty(true);
	}

	public int getState() {
		return( alleleState );
	}
	public void setState(int state) {
		this.alleleState = state;
		setDataDirty(true);
	}

	public String getEditingAction() {
		return( editingAction );
	}
	public void setEditingAction(String editingAction) {
		this.editingAction = editingAction;
		setDataDirty(true);
	}

	public boolean isMutated() {
		return( mutated );
	}

	public void setMutated(boolean mutated) {
		this.mutated = mutated;
		this.setDataDirty(true);
	}

	public boolean isModified() {
		return( modified );
	}
	public void setModified(boolean modified) {
		this.modified = modified;
		setDataDirty(true);
	}
	
	public IMarkerResult getMarkerResult() {
		return markerResult;
	}
	
	/**
	 * Unlike the other setters, this one does not mark the object dirty, matching its absence from
	 * the serialized data.
	 */
	public void setMarkerResult(IMarkerResult markerResult) {
		this.markerResult = markerResult;
	}
	
	@Override
	public boolean compareValue(IDataObject object) {
		if ( !(object instanceof Allele)) {
			return false;
		}
		Allele allele = (Allele) object;
		if( allele == null ) return( false );
		// The inherited named fields are compared first, so a mismatch there ends the check before
		// any allele field is looked at.
		if( super.compareValue(allele) == false ) return( false );
		boolean compare;
		//
		compare = ToolBox.compareString( allele.callType, callType );
		if( compare == false ) return( compare );
		if( allele.confidenceValue != confidenceValue ) return( false );
		if( allele.size != size ) return( false );
		if( allele.offLadder != offLadder ) return( false );
		if( allele.stutterPercentage != stutterPercentage ) return( false );
		//
		compare = ToolBox.compareString( allele.manualEditUserName, manualEditUserName );
		if( compare == false ) return( compare );
		if( allele.alleleState != alleleState ) return( false );
		//
		compare = ToolBox.compareString( allele.editingAction, editingAction );
		if( compare == false ) return( compare );
		if( allele.mutated != mutated ) return( false );
		if( allele.modified != modified ) return( false );
		//
		return true;
	}
}
