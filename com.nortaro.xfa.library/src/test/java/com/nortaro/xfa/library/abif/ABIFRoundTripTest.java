package com.nortaro.xfa.library.abif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ABIFRoundTripTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A sample is created with raw data, then reopened and saved with results the way the sample
	 * writer does it: byte data under the same tag name as the short raw data, update, compact,
	 * close. Both the writer reopening it and a reader must read every tag back.
	 */
	@Test
	public void sampleSavedWithResultsReadsBack() throws Exception {
		String name = new File(tmp.getRoot(), "sample.fsa").getPath();
		short[] raw = new short[2000];
		for (int i = 0; i < raw.length; i++)
			raw[i] = (short) (i % 700);

		ABIFWriter writer = new ABIFWriter(name, (byte) 2);
		for (int dye = 1; dye <= 4; dye++)
			writer.putShorts(new ABIFTDTag("DATA", dye), raw);
		writer.putPString(new ABIFTDTag("SpNm", 1), "A01");
		writer.putShort(new ABIFTDTag("Dye#", 1), (short) 4);
		writer.updateFile();
		writer.close();

		writer = new ABIFWriter(name, (byte) 1);
		writer.putBytes(new ABIFTDTag("DATA", 13), new byte[] { 1, 2, 3 });
		writer.putPString(new ABIFTDTag("SpNm", 1), "A01 analysed");
		writer.removeTag(new ABIFTDTag("DATA", 4));
		writer.updateFile();
		writer.compactFile();
		writer.close();

		writer = new ABIFWriter(name, (byte) 1);
		assertEquals("A01 analysed", writer.getPString(new ABIFTDTag("SpNm", 1)));
		writer.close();

		ABIFReader reader = new ABIFReader(name);
		assertArrayEquals(raw, reader.getShorts(new ABIFTDTag("DATA", 1)));
		assertArrayEquals(new byte[] { 1, 2, 3 }, reader.getBytes(new ABIFTDTag("DATA", 13)));
		assertEquals(4, reader.getShort(new ABIFTDTag("Dye#", 1)));
		assertFalse(reader.hasTag(new ABIFTDTag("DATA", 4)));
		reader.close();
	}

	/**
	 * A sample name with letters that take two bytes each is read back whole.
	 */
	@Test
	public void sampleNameWithAccentsReadsBack() throws Exception {
		String name = new File(tmp.getRoot(), "accents.fsa").getPath();
		ABIFWriter writer = new ABIFWriter(name, (byte) 2);
		writer.putPString(new ABIFTDTag("SpNm", 1), "Müller Blüte");
		writer.updateFile();
		writer.close();

		ABIFReader reader = new ABIFReader(name);
		assertEquals("Müller Blüte", reader.getPString(new ABIFTDTag("SpNm", 1)));
		reader.close();
	}
}
