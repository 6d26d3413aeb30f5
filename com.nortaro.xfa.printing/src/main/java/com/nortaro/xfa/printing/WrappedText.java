package com.nortaro.xfa.printing;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Display;

/**
 * Breaks text into lines narrower than a maximum width, breaking only at whitespace.
 */
public class WrappedText {
	
	protected String mFullText;
	
	protected float mWrappedToWidth;
	protected float mMaxWidth;
	protected String[] mWrappedLines;
	
	protected String[] mWords;
	
	
	public WrappedText(String fullText) {
		super();
		mFullText = fullText;
	}
	
	
	
	/**
	 * 
	 * @param maxWidthInPoints is the maximimum allowed width of any line of text.  The wrap() method will not
	 * take into account any typographical/linguistic considerations.  It wraps the text on the basis of whitespace.
	 * @param g is used when calculating the width of the lines it creates.
	 * @param font is used when calculating the width of the lines it creates.
	 * 
	 * @return the number of lines created.
	 */
	public int wrap(float maxWidthInPoints, Graphics g, Font font) {
		mMaxWidth = maxWidthInPoints;
		
		List stringsList = new ArrayList();
		
		// "\r\n", \n and \r each count as a single line break.
		String[] paragraphs = mFullText.split("\\r\\n|\\n|\\r");
		
		Pattern wsPattern = Pattern.compile("\\s+");
		
		for (int pNum = 0; pNum < paragraphs.length; pNum++) {
			String curParagraph = paragraphs[pNum];
			
			if (curParagraph != null && curParagraph.length() != 0) {
				
				int startIndex = 0;  // start index for current line
				String newLine = "";
				Matcher wsMatcher = wsPattern.matcher(curParagraph);
				
				int matchCount = 0;
				int findIndex = 0;
				boolean isDone;
				
				while (startIndex < curParagraph.length()) {
					newLine = "";
					matchCount = 0;
					int wordStart = -1;  // start index for next highest found match
					int wordEnd = -1;  // end index for highest find match

					// Greedy fitting: the line grows to the next whitespace while the measured
					// width stays strictly below the maximum. findIndex carries across lines
					// within the paragraph.
					do {
						isDone = true;	
						String testStr = "";
						
						if (wsMatcher.find(findIndex)) {
							wordStart = wsMatcher.start();
							int matchEnd = wsMatcher.end();
							
							testStr = curParagraph.substring(startIndex, wordStart);
							
							if (testStr.length() == 0) {
								// leading whitespace; go on to the next match without counting a word
								findIndex = matchEnd;
								isDone = false;
							} else if (textLength(testStr, g, font) < mMaxWidth) {
								// adding another word was okay...
								matchCount++;
								newLine = testStr;
								wordEnd = matchEnd;
								findIndex = matchEnd;
								isDone = false;
							}
						} else {
							// no more words found.  is  rest of string okay?
							testStr = curParagraph.substring(startIndex, curParagraph.length());
							
							if (textLength(testStr, g, font) < mMaxWidth) {
								matchCount++;
								newLine = testStr;
								wordEnd = curParagraph.length();
							}
						}
						
						// When no whole word fits, the last prefix that fits wins, because the
						// loop does not break. The whole remaining paragraph is never tried here.
						if (matchCount == 0) {
							if (testStr.length() > 0) {
								// no whole word fits; take the longest prefix that does
								for (int ach = startIndex + 1; ach < curParagraph.length(); ach++) {
									testStr = curParagraph.substring(startIndex, ach);
									
									if (textLength(testStr, g, font) < mMaxWidth) {
										matchCount++;
										newLine = testStr;
										wordEnd = ach;
										isDone = true;
									}
								}
								
							} else {
								// nothing to test
								newLine = "";
							}
						}
					} while (!isDone);
					
					if (newLine.length() > 0) {
						stringsList.add(newLine);
						// The next line starts after the consumed whitespace, so the whitespace
						// between lines is dropped.
						startIndex = wordEnd;
						
					} else {
						// no usable line found; skip the rest of the paragraph
						startIndex = curParagraph.length();
					}
				} 
				
			} else {
				// just add a blank line.
				stringsList.add("");
			}
		}
		
		mWrappedLines = (String[])stringsList.toArray(new String[0]);
		mWrappedToWidth = mMaxWidth;
		
		return mWrappedLines.length;
	}
	
	
	
	/**
	 * Measured with a TextLayout on the current thread's display. Null or empty text measures 0.
	 */
	protected float textLength(String str, Graphics g, Font font) {
		float textWidth = 0f;
		
		if (str != null && str.length() > 0) {
			TextLayout tl = new TextLayout(Display.getCurrent());
			tl.setText(str);
			tl.setFont(font);
			textWidth = tl.getBounds().width;
			tl.dispose();
		}
		
		return textWidth;
	}



	public String getFullText() {
		return mFullText;
	}


	
	/**
	 * wrap() must have been called first. Until then mWrappedLines is null.
	 */
	public int getLineCount() {
		return mWrappedLines.length;
	}

	
	public float getMaxWidth() {
		return mMaxWidth;
	}
	
	
	
	public String[] getWrappedLines() {
		return mWrappedLines;
	}


	
	public float getWrappedToWidth() {
		return mWrappedToWidth;
	}



	String[] getWords() {
		return mWords;
	}

}
