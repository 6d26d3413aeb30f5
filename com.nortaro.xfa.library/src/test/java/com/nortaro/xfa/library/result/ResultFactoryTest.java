/*
 * Checks that a warning result built with error children keeps its warning severity, reports as a
 * multi-status, and returns those children and its value unchanged.
 */
package com.nortaro.xfa.library.result;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.junit.Test;

public class ResultFactoryTest {

	/**
	 * The factory stamps its results with this plugin id.
	 */
	private final IResultFactory factory = new ResultFactory("com.nortaro.xfa.da");

	/** Callers accept a warning result; error children must not raise it to an error. */
	@Test
	public void warningWithErrorChildrenStaysWarning() {
		List<IResult<Object>> errors = new ArrayList<IResult<Object>>();
		errors.add(factory.getErrorResult("Unable to copy", null));
		// The value "project" and the warning message are carried alongside one error child.
		IResult<String> result = factory.getWarnResult("project", "Not all samples copied.", errors);

		assertTrue(result.matches(IStatus.WARNING));
		assertFalse(result.matches(IStatus.ERROR));
		assertTrue(result.isMultiStatus());
		// The children come back as the same results, in the order given.
		assertArrayEquals(errors.toArray(), result.getChildren());
		assertEquals("project", result.getValue());
	}

}
