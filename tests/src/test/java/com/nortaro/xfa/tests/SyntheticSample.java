package com.nortaro.xfa.tests;

import com.nortaro.xfa.library.abif.ABIFTDTag;
import com.nortaro.xfa.library.abif.ABIFWriter;

import java.io.File;

/**
 * 5-dye ABIF samples made with the program's ABIF writer: the shipped GS500LIZ standard's sizes
 * in dye 5 and sample peaks at SIZES in dyes 1-4, at scan 1000 + 8 * bp, so an analysis has a
 * known answer.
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
			short[] data = new short[6000];
			for (int i = 0; i < data.length; i++) {
				double y = 40;
				for (double bp : sizes)
					y += (tag <= 4 ? 300 * tag : 800) * Math.exp(-Math.pow(i - 1000 - 8 * bp, 2) / 12.5);
				data[i] = (short) Math.round(y);
			}
			writer.putShorts(new ABIFTDTag("DATA", tag), data);
		}
		writer.updateFile();
		writer.close();
	}
}
