/*
 * Mutable RGB triple with its own dirty flag. The flag starts true, including after the
 * three-argument constructor; each setter sets it again, and only clearDataDirty resets it. No
 * range is enforced on the components.
 */
package com.nortaro.xfa.core.domain.sample;

public class DyeColor 
{
	private int R = 0, G = 0, B = 0;
	private boolean dataDirty = true;

	public DyeColor()
	{
		super();
	}
	  
	public DyeColor( int r, int g, int b )
	{
		super();
		this.R = r;
		this.G = g;
		this.B = b;
	}
	
	public int getB() {
		return B;
	}
	public void setB(int b) {
		B = b;
		dataDirty = true;
	}
	public int getG() {
		return G;
	}
	public void setG(int g) {
		G = g;
		dataDirty = true;
	}
	public int getR() {
		return R;
	}
	public void setR(int r) {
		R = r;
		dataDirty = true;
	}
	
	public boolean isDataDirty()
	{
		return dataDirty;
	}
	
	public void clearDataDirty()
	{
		dataDirty = false;		
	}
}
