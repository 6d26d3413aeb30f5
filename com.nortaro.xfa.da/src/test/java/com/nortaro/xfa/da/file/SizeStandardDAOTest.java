/*
 * Writes and reads size standard files through a SizeStandardDAO built directly, in a temporary
 * folder, once the test platform has been started for the class. The round-trip test builds a
 * classic standard and never sets its name, yet expects it back named after the file. The other
 * test writes hand-made XML and requires DataAccessException for each text.
 */
package com.nortaro.xfa.da.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.core.domain.parameters.SizeStandard;
import com.nortaro.xfa.da.DaTestPlatform;

import java.io.File;
import java.io.FileWriter;
import java.sql.Timestamp;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SizeStandardDAOTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void platform() throws Exception {
		DaTestPlatform.start();
	}

	/** A classic standard keeps its scan positions through the file and the schema check. */
	@Test
	public void classicStandardWrittenAndReadBack() throws Exception {
		SizeStandard standard = new SizeStandard();
		// The dates are milliseconds since the epoch; only the modified date, 2000, is checked
		// after reading.
		standard.setCreatedDate(new Timestamp(1000));
		standard.setModifiedDate(new Timestamp(2000));
		standard.setDyeIndex(4);
		standard.setType(SizeStandard.SizeStandardType.CLASSIC);
		standard.setSizeStdDefinition(Arrays.asList(50.0, 100.0, 150.5));
		standard.setScanDefinition(Arrays.asList(1200.0, 2100.0, 3050.0));
		// The name "Ladder" read back comes from this file name without its .sts ending.
		File file = new File(tmp.getRoot(), "Ladder.sts");
		new SizeStandardDAO().write(file, standard);

		ISizeStandard read = new SizeStandardDAO().read(file);
		assertEquals("Ladder", read.getName());
		assertEquals(SizeStandard.SizeStandardType.CLASSIC, read.getType());
		assertEquals(4, read.getDyeIndex());
		assertEquals(2000, read.getModifiedDate().getTime());
		assertArrayEquals(new double[] { 50, 100, 150.5 }, read.getSizeStdDefinitions(), 0);
		// The scan positions are kept for a CLASSIC standard in the same order as the sizes.
		assertArrayEquals(new double[] { 1200, 2100, 3050 }, read.getScanDefinitions(), 0);
	}

	/** Files the schema refuses (here without a dye index) and files with a DOCTYPE are not read. */
	@Test
	public void invalidFilesAreRefused() throws Exception {
		// This body has no dyeIndex element, which is the case the schema must refuse.
		String body = "<SizeStandardContainer><appVersion>1.0</appVersion><fileVersion>1.0</fileVersion>"
				+ "<xmlSizeStandard><sizeStandardName>X</sizeStandardName><modifiedDate>1</modifiedDate>"
				+ "<creationDate>1</creationDate><userName/><comments/><type>1</type>"
				+ "</xmlSizeStandard></SizeStandardContainer>";
		for (String text : new String[] { body,
				"<!DOCTYPE SizeStandardContainer [<!ENTITY e \"x\">]>" + body.replace("<type>", "<dyeIndex>1</dyeIndex><type>") }) {
			// The text length goes into the file name so the two cases write separate files.
			File file = new File(tmp.getRoot(), "Bad" + text.length() + ".sts");
			FileWriter writer = new FileWriter(file);
			writer.write(text);
			writer.close();
			try {
				new SizeStandardDAO().read(file);
				// fail reports the text that was wrongly accepted.
				fail(text);
			} catch (DataAccessException expected) {
			}
		}
	}
}
