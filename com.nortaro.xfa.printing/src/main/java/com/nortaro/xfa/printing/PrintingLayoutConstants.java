/*
 * Byte codes for justification, abbreviation and alignment used by the printing layout helpers,
 * plus the ellipsis appended to shortened text.
 */
package com.nortaro.xfa.printing;

public interface PrintingLayoutConstants
{
    public static final String UNICODE_ELLIPSIS = "\u2026";

    public static final byte JUSTIFY_RIGHT = 0;
    public static final byte JUSTIFY_CENTER = 1;
    public static final byte JUSTIFY_LEFT = 2;
    public static final byte JUSTIFY_TOP = 3;
    public static final byte JUSTIFY_BOTTOM = 4;

    
    /**
     * The groups reuse the same values (JUSTIFY_RIGHT and ABBREVIATED_LEFT are both 0), so a value
     * has meaning only through the parameter it is passed as.
     */
    public static final byte ABBREVIATED_LEFT = 0;
    public static final byte ABBREVIATED_CENTER = 1;
    public static final byte ABBREVIATED_RIGHT = 2;
    public static final byte ABBREVIATED_RIGHT_NO_ELLIPSIS = 3;
    public static final byte ABBREVIATED_NOT = 4;

    public static final byte ALIGN_RIGHT = 0;
    public static final byte ALIGN_CENTER = 1;
    public static final byte ALIGN_LEFT = 2;
    public static final byte ALIGN_TOP = 3;
    public static final byte ALIGN_BOTTOM = 4;

   
}
