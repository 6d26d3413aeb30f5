package com.nortaro.xfa.library.abif;

/** Signals an error in the setup/logic of the code. It is of the same type as 
 * ABIFrunException. End-users should not see these exceptions. 
 */
public class ABIFdebugException extends ABIFException implements ABIFInterface
{
    private static final long serialVersionUID = -7111397795093585062L;

    /**
     * Constructs an ABIFdebugException object with the specified description
     *   string.
     *
     * @param description is the error description string
     */
    public ABIFdebugException(String description) 
    { 
        // Always ID 1. The text gets the same ABIF_DEBUG prefix as the two-argument form.
        super( 1, "\nABIF_DEBUG at " + description ); 
    }

    /**
     * Constructs an ABIFdebugException object with the specified description
     *   string and error ID number.
     *
     * @param id is the error ID number
     * @param description is the error description string
     */
    public ABIFdebugException(int id, String description) 
    { 
        // The caller's ID is kept, and the description is prefixed with a newline and the
        // ABIF_DEBUG marker.
        super( id, "\nABIF_DEBUG at " + description ); 
    }

    /**
     * Returns the error ID number.
     */
    @Override
    public int getID()
    {
        return mID;
    }
}
