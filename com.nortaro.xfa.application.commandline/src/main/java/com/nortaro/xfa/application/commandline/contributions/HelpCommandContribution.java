/*
 * Handles the value-less -help argument. Its order of -1 is below load's 21 and the exports' 41,
 * and it prints the help text of the other contributions instead of letting them run.
 */
package com.nortaro.xfa.application.commandline.contributions;

import com.nortaro.xfa.application.commandline.CommandContribution;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class HelpCommandContribution extends CommandContribution {

    public static final String HELP = "-help";
    
    public HelpCommandContribution() {
        super();
        this.setId("Help");
    }
    
    public String[] getSupportedArgs() {
        String[] supportedArgs = { HELP };
        return supportedArgs;
    }

    public boolean requiresArgumentValue(String arg) {
        return false;
    }
    
    public boolean isHelpContribution() {
        return true;
    }
    
    public int getOrder() {
        // Runs first, before the load contribution.
        return -1;
    }
    
    public int execute(List<CommandContribution> commands, Collection invalidArgs, Map<String, Object> outputArgs) {
        
        Collection<CommandContribution> helpTheseCommands = commands;
        // When this is the only contribution given, help is shown for the entries in invalidArgs
        // instead, each treated as a CommandContribution. Otherwise help covers every listed
        // contribution.
        if(commands.size() == 1)
            helpTheseCommands = invalidArgs;
        
        for (CommandContribution helpCmd : helpTheseCommands) {
            // Skips itself so that the help contribution does not print its own help.
            if(helpCmd == this)
                continue;
            helpCmd.showHelp();
        }        
        /*
         * returning -1 so that the commands for which help was shown
         * are not run.
         */
        return -1;
    }
}
