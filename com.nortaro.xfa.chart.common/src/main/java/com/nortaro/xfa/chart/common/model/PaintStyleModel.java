/*
 * Describes how a series is painted: line colour and width, fill colour and pattern, and symbol
 * shape, colour and size. The one-colour constructor uses the same ColorModel object for line,
 * fill and symbol. The three-argument form then sets line width and symbol shape.
 */
package com.nortaro.xfa.chart.common.model;

public class PaintStyleModel {

	/**
	 * Symbol shape codes for symbolShape; NONE, the default, is 0.
	 */
	public static final int NONE = 0;
	public static final int DOT = 1;
	public static final int TRIANGLE = 2;
	public static final int DIAMOND = 3;
	public static final int STAR = 4;
	public static final int CROSS = 5;
	public static final int CIRCLE = 6;
	public static final int SQUARE = 7;
	
	/**
	 * Fill pattern codes for fillPattern; their values overlap DOT and TRIANGLE, so the field a
	 * code is stored in decides its meaning.
	 */
	public static final int SOLID = 1;
	public static final int GRADIENT = 2;
	
	/**
	 * Colours stay null with the no-argument constructor, so readers must handle null.
	 */
	private ColorModel lineColorModel = null;
	/**
	 * Defaults are line width 1, SOLID fill, no symbol and symbol size 6; setters accept any int
	 * without checks.
	 */
	private int lineWidth = 1;
	
	private ColorModel fillColorModel = null;
	private int fillPattern = SOLID;
	
	private int symbolShape = NONE;
	private ColorModel symbolColorModel = null;
	private int symbolSize = 6;
	
	
	public PaintStyleModel() {}
	
	public ColorModel getSymbolColorModel() {
		return symbolColorModel;
	}

	public void setSymbolColorModel(ColorModel symbolColorModel) {
		this.symbolColorModel = symbolColorModel;
	}

	public int getSymbolSize() {
		return symbolSize;
	}

	public void setSymbolSize(int symbolSize) {
		this.symbolSize = symbolSize;
	}

	public PaintStyleModel(ColorModel cm){
		// One object for all three, so writing its R, G or B fields recolours line, fill and
		// symbol together.
		this.lineColorModel = cm;
		this.fillColorModel = cm;
		this.symbolColorModel = cm;
	}
	

	public PaintStyleModel(ColorModel cm, int width, int symbol){

		this(cm);
		setLineWidth(width);
		setSymbolShape(symbol);

	}
	public ColorModel getFillColorModel() {
		return fillColorModel;
	}

	public void setFillColorModel(ColorModel fillColorModel) {
		this.fillColorModel = fillColorModel;
	}

	public int getFillPattern() {
		return fillPattern;
	}

	public void setFillPattern(int fillPattern) {
		this.fillPattern = fillPattern;
	}

	public ColorModel getLineColorModel() {
		return lineColorModel;
	}

	public void setLineColorModel(ColorModel lineColorModel) {
		this.lineColorModel = lineColorModel;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	public int getSymbolShape() {
		return symbolShape;
	}

	public void setSymbolShape(int symbolShape) {
		this.symbolShape = symbolShape;
	}
}
