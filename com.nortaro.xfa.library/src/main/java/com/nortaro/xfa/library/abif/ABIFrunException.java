package com.nortaro.xfa.library.abif;

/** Signals an error at run-time of the code. These exception should be handled
 * in the catch clause of a <code>try {...} catch ()</code> statement. It is of
 * same type as ABIFdebugException. End-users should not see these exceptions. 
 */
public class ABIFrunException extends ABIFException
{
    private static final long serialVersionUID = -1645960579799073723L;

    /**
     * Constructs an ABIFrunException object with the specified description
     *   string and error ID number.
     *
     * @param id is the error ID number
     * @param description is the error description string
     */
    public ABIFrunException(int id, String description) 
    { 
        // The ID is the one given to throwRunException. It is kept for getID.
        super( id, description ); 
    }

    /**
     * Returns the error ID number.
     */
    @Override
    public int getID()
    {
        // Returns the ID given at construction.
        return mID;
    }
}
