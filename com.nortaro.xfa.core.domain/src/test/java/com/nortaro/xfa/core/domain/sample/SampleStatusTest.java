/*
 * Tests how a sample's status reacts when analysis parameters are assigned, and that a sample and
 * a SNP set survive Java serialization. The first two tests set problem ranks on a SampleStatus,
 * attach it to a sample, and then assign a size standard or analysis method through the sample's
 * analysis parameter. They check which ranks remain, the severity and the dirty state that spreads
 * to the owning run and project. The last test sends both objects through an in-memory object
 * stream and compares named fields.
 */
package com.nortaro.xfa.core.domain.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortaro.xfa.core.domain.parameters.AnalysisMethod;
import com.nortaro.xfa.core.domain.parameters.SizeStandard;
import com.nortaro.xfa.core.domain.parameters.SnpSet;
import com.nortaro.xfa.core.domain.parameters.SnpToZipMappingElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Timestamp;

import org.junit.Test;

public class SampleStatusTest {

	@Test
	public void assigningParametersClearsProblemsAndInvalidatesAnalysis() {
		Project project = new Project();
		Run run = new Run();
		run.setProject(project);
		Sample sample = new Sample();
		sample.setRun(run);
		sample.setAnalyzed(true);
		// All three dirty bits are cleared here, so the isDataDirty assertions further down can
		// only come from the size standard being assigned.
		project.clearDirtyBit();
		run.clearDirtyBit();
		sample.clearDirtyBit();

		SampleStatus status = new SampleStatus();
		status.setProblemRank(3);
		status.setProblemRank(7);
		sample.setStatus(status);
		// With ranks 3 and 7 set, the first failure reported is 3.
		assertEquals(3, status.getFirstFailureRank());

		sample.getAnalysisParameter().setSizeStandard(new SizeStandard());
		// After a size standard is assigned, rank 3 is expected to be gone and rank 7 to remain.
		// The parameter change must also mark the sample, run and project dirty and reset the
		// analyzed flag.
		assertEquals(7, status.getFirstFailureRank());
		assertTrue(sample.isDataDirty());
		assertTrue(run.isDataDirty());
		assertTrue(project.isDataDirty());
		assertFalse(sample.isAnalyzed());

		sample.getAnalysisParameter().setAnalysisMethod(new AnalysisMethod());
		assertFalse(status.hasProblems());
		// Once the analysis method is also assigned, no problems remain and the severity drops to
		// 1.
		assertEquals(1, status.getSeverity());
	}

	@Test
	public void sampleFileProblemsStayAndRankSeverity() {
		Sample sample = new Sample();
		SampleStatus status = new SampleStatus();
		// Rank 0 is the sample-file problem. Unlike rank 3 in the first test, it is expected to
		// survive the size standard being assigned and to give severity 5.
		status.setProblemRank(0);
		status.setProblemRank(3);
		sample.setStatus(status);

		sample.getAnalysisParameter().setSizeStandard(new SizeStandard());
		assertEquals(0, status.getFirstFailureRank());
		assertTrue(status.hasProblems());
		assertEquals(5, status.getSeverity());
		assertEquals("Sample file not found", status.getProblemText(0));
	}

	/**
	 * Writes the object to a byte buffer and reads it back, so the result is a new instance built
	 * only from the serialized form.
	 */
	private static Object roundTrip(Object o) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(o);
		out.close();
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	@Test
	public void externalizedSampleAndSnpMappingKeepNamedFields() throws Exception {
		Sample sample = new Sample("A01.fsa");
		sample.setFullpathFileName("/data/A01.fsa");
		sample.setComments("rerun");
		sample.setCreatedDate(new Timestamp(1167609600000L));
		Sample read = (Sample) roundTrip(sample);
		assertEquals("rerun", read.getComments());
		// The read sample must equal the original, not just keep its comments.
		assertEquals(sample, read);

		SnpSet set = new SnpSet("Set");
		SnpToZipMappingElement element = new SnpToZipMappingElement("rs1", "chute1");
		element.setName("Mapping");
		set.addSnpToZipMappingElement(element);
		SnpSet readSet = (SnpSet) roundTrip(set);
		// The mapping element's name must come back from the serialized SNP set.
		assertEquals("Mapping", ((SnpToZipMappingElement) readSet.getSnpToZipMappingElements().get(0)).getName());
	}
}
