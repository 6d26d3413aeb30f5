/*
 * Exports a two-row table to a CSV file through an IExportable callback, with a header and a
 * footer set, and checks the exact bytes written to the file.
 */
package com.nortaro.xfa.library.exporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DelimitedFileExporterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void csvExportWritesHeaderDelimitedBodyAndFooter() throws Exception {
		IExportable table = new IExportable() {
			public boolean export(IExporter exporter) {
				// Elements passed with true start a row and get no comma in front; elements passed
				// with false get one, as in "Sample,Size".
				exporter.exportElement("Sample", true);
				exporter.exportElement("Size", false);
				// The line break is passed as bytes and is written with no comma, as the expected
				// text shows.
				exporter.exportElement("\n".getBytes(), false);
				exporter.exportElement("A01", true);
				exporter.exportElement("120.5", false);
				return true;
			}
		};
		File file = tmp.newFile("table.csv");
		IExporter exporter = new CSVFileExporter();
		exporter.setHeader("# header\n");
		exporter.setFooter("\n# end");

		assertTrue(exporter.exportToFile(table, file));
		// The header and footer are written exactly as given: no line break is added after 120.5
		// or after "# end".
		assertEquals("# header\nSample,Size\nA01,120.5\n# end", new String(Files.readAllBytes(file.toPath())));
	}
}
