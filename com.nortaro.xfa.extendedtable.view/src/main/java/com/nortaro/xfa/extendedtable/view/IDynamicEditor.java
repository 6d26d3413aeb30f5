package com.nortaro.xfa.extendedtable.view;

/**
 * An editor that receives its data through initData after construction.
 */
public interface IDynamicEditor {

	/**
	 * Data that must be passed to this control after it's been instantiated
	 * 
	 * @param data
	 */
	public void initData(Object data);

}
