package com.nortaro.xfa.library.abif;

/// <summary>
/// Result of a directory lookup: the index found and the comparison outcome.
/// </summary>
public class ABIFCompare implements ABIFInterface {

		/**
		 * Held as an int though the constructor takes a short; setIndex can store a wider value
		 * later.
		 */
		private int mIndex; 
		private byte mCompare;

		private boolean mMatchedTag;
		
	protected ABIFCompare(short pIndex, byte pCompare, boolean matchedTag)
	{
		mIndex = pIndex;
		mCompare = pCompare;
		mMatchedTag = matchedTag;
	}
	
    protected void setIndex(int inIndex)
    {
        mIndex = inIndex;
    }
    
    protected boolean foundMatch()
    {
        // Only IS_EQUAL counts as a match; mMatchedTag plays no part here.
        return(mCompare == 0);
    }

    protected short getCompare()
    {
    	return mCompare;
    }
    
    protected int getIndex()
    {
    	return(mIndex);
    }
	
    /// <summary>
        ///  Returns True if no exact match was found, but some
        ///  directory entry matched the supplied tag.
        /// </summary>
        protected boolean matchedTagOnly()
        {
            return(!foundMatch() && mMatchedTag);
        }


}
