/*
 * Builds an ISample that carries only a sample file's full path and a display name.
 */
package com.nortaro.xfa.da.file;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.sample.Sample;

import java.io.File;

public abstract class SampleFile {
	public static final String EXTENSION = ".fsa";

	private SampleFile() {
	}

	/**
	 * The name drops everything from the last .fsa, in any case: Run1.FSA gives Run1, and
	 * a.fsa.bak gives a.
	 */
	public static ISample getEmptySample(File file) {
		ISample s = new Sample();
		s.setFullpathFileName(file.getPath());
		String name = file.getName();
		int index = name.toLowerCase().lastIndexOf(SampleFile.EXTENSION);
		s.setFileName(index < 0 ? name : name.substring(0, index));
		return s;
	}
}
