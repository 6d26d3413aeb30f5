/*
 * Carries analysis failures as a checked exception with an optional integer code and an optional
 * message that is kept apart from the standard one. The code constants are grouped by stage in
 * steps of ten, and sub-variants sit just above their base: size calling is 50, with 51 to 54 for
 * its variants. Constructors that take no id leave the code at 0, which equals
 * ANALYSIS_UNKNOWN_EXCEPTION.
 */
package com.nortaro.xfa.core.analysis;

public class AnalysisException extends Exception
{
    static final long serialVersionUID = -3387516993124229948L;

    public static final int ANALYSIS_UNKNOWN_EXCEPTION = 0;
    public static final int ANALYSIS_ANALYSIS = 1;

    public static final int ANALYSIS_MULTICOMPONENT_EXCEPTION = 10;
    public static final int ANALYSIS_BASELINE_GENESCAN_EXCEPTION = 20;
    public static final int ANALYSIS_BASELINE_TOPBOT_EXCEPTION = 21;
    public static final int ANALYSIS_PEAK_DETECTION_EXCEPTION = 30;
    public static final int ANALYSIS_SIZE_MATCH_EXCEPTION = 40;
    public static final int ANALYSIS_SIZE_CALL_EXCEPTION = 50;
    public static final int ANALYSIS_SIZE_CALL_LS_EXCEPTION = 51;
    public static final int ANALYSIS_SIZE_CALL_GS_EXCEPTION = 52;
    public static final int ANALYSIS_SIZE_CALL_LSQ_EXCEPTION = 53;
    public static final int ANALYSIS_SIZE_CALL_CS_EXCEPTION = 54;
    public static final int ANALYSIS_ALLELE_CALL_EXCEPTION = 60;
    public static final int ANALYSIS_ALLELE_CALL_HEURISTIC_EXCEPTION = 61;
    public static final int ANALYSIS_ALLELE_CALL_OPTIMIZER_EXCEPTION = 62;
    public static final int ANALYSIS_ALLELE_CALL_EH_EXCEPTION = 63;
    public static final int ANALYSIS_BINNING_EXCEPTION = 70;
    public static final int ANALYSIS_PULLUP_PEAK_DETECTION_EXCEPTION = 80;
    public static final int ANALYSIS_OFFSCALE_DETECTION_EXCEPTION = 90;
    public static final int ANALYSIS_MATRIX_GENERATION_EXCEPTION = 100;

    public static final int ANALYSIS_TOOL_BOX_EXCEPTION = 1000;

    //----------------------------------------------------------------

    private int ID;
    /**
     * Only the constructors that take an id and a String set this, so getMsg returns null for the
     * other constructors even when getMessage does not.
     */
    private String msg;

    //----------------------------------------------------------------

    public AnalysisException(Throwable cause)
    {
        super(cause);
    }

    public AnalysisException(String message)
    {
        super(message);
    }

    public AnalysisException(int id, Throwable cause)
    {
        super(cause);
        this.ID = id;
    }

    public AnalysisException(int id, String msg)
    {
        super(msg);
        this.ID = id;
        this.msg = msg;
    }

    public AnalysisException(int id, String msg, Throwable cause)
    {
        // Delegating first and then calling initCause works because super(msg) leaves the cause
        // unset, and initCause may be called once on such an exception.
        this(id, msg);
        initCause(cause);
    }

    //----------------------------------------------------------------

    public int getID()
    {
        // Returns 0 when the exception was built without an id.
        return this.ID;
    }

    public String getMsg()
    {
        return this.msg;
    }

}
