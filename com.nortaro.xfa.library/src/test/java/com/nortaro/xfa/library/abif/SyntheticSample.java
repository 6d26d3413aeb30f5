package com.nortaro.xfa.library.abif;

import java.io.File;

/**
 * Test helper, shared through this bundle's test jar: 5-dye ABIF samples made with the ABIF
 * writer, with the GS500LIZ standard's sizes in dye 5 and sample peaks at SIZES in dyes 1-4, as
 * gaussian peaks at scan 1000 + 8 * bp, so an analysis has a known answer.
 */
public class SyntheticSample {

	public static final double[] LADDER = { 35, 50, 75, 100, 139, 150, 160, 200, 250, 300, 340, 350, 400, 450, 490, 500 };
	public static final double[] SIZES = { 80, 123.5, 275, 410 };

	public static void write(File file) throws Exception {
		file.getParentFile().mkdirs();
		ABIFWriter writer = new ABIFWriter(file.getPath(), (byte) 0);
		writer.putPString(new ABIFTDTag("SpNm", 1), file.getName());
		writer.putChars(new ABIFTDTag("MODL", 1), "3730".getBytes());
		writer.putShort(new ABIFTDTag("Dye#", 1), (short) 5);
		for (int tag : new int[] { 1, 2, 3, 4, 105, 5, 6, 7, 8 }) {
			double[] sizes = tag <= 4 ? SIZES : tag == 105 ? LADDER : new double[0];
			double[] scans = new double[sizes.length];
			for (int i = 0; i < sizes.length; i++)
				scans[i] = 1000 + 8 * sizes[i];
			double[] trace = new double[6000];
			addPeaks(trace, scans, tag <= 4 ? 300 * tag : 800);
			short[] data = new short[trace.length];
			for (int i = 0; i < trace.length; i++)
				data[i] = (short) Math.round(trace[i] + 40);
			writer.putShorts(new ABIFTDTag("DATA", tag), data);
		}
		writer.updateFile();
		writer.close();
	}

	/** Adds gaussian peaks, sigma 2.5 scans, at the given scans. */
	public static void addPeaks(double[] trace, double[] centers, double height) {
		for (double center : centers)
			for (int i = 0; i < trace.length; i++)
				trace[i] += height * Math.exp(-(i - center) * (i - center) / 12.5);
	}
}
