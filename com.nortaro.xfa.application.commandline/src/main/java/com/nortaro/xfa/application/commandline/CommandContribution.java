package com.nortaro.xfa.application.commandline;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A command of the command line mode, contributed through the extension point
 * com.nortaro.xfa.application.commandline.commandContributions. The application hands it the
 * arguments it supports and runs it in the order of getOrder.
 */
public abstract class CommandContribution {

	private String id;
	private HashMap<String, String> parameterMap = new HashMap<String, String>();

	public CommandContribution() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the argument names, in lower case, for example "-help"
	 */
	public abstract String[] getSupportedArgs();

	/**
	 * @return true when the token after the argument is its value
	 */
	public abstract boolean requiresArgumentValue(String arg);

	/**
	 * @return the sort key of the execution; lower runs first
	 */
	public abstract int getOrder();

	/**
	 * @param commands the contributions to run, in their order
	 * @param invalidArgs the contributions whose arguments are invalid
	 * @param outputArgs values handed from one contribution to the next
	 * @return 0 to go on, any other value stops the run
	 */
	public abstract int execute(List<CommandContribution> commands, Collection invalidArgs, Map<String, Object> outputArgs);

	public boolean isHelpContribution() {
		return false;
	}

	/**
	 * @return the plain text usage of this command, or null
	 */
	public URL getHelpFile() {
		return null;
	}

	/**
	 * Prints the help file, or the id and the arguments when there is none.
	 */
	public void showHelp() {
		URL helpFile = getHelpFile();
		if (helpFile == null) {
			String line = getId() + ":";
			for (String arg : getSupportedArgs())
				line += " " + arg;
			System.out.println(line);
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(helpFile.openStream()));
			try {
				for (String line = reader.readLine(); line != null; line = reader.readLine())
					System.out.println(line);
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			System.out.println(getId() + ": " + e.getMessage());
		}
	}

	/**
	 * Stores the value of an argument. Subclasses check the value first and throw when it is
	 * invalid.
	 */
	public void addCommandParameter(String arg, String value) throws Exception {
		parameterMap.put(arg, value);
	}

	public HashMap<String, String> getParameterMap() {
		return parameterMap;
	}

	/**
	 * Lets a contribution rewrite the arguments in place, such as an alias, before they are
	 * matched.
	 */
	public void processArgs(String[] args) {
	}

	/**
	 * @param args the lower-cased names of the arguments given
	 * @return the name of a required argument that is missing, or null
	 */
	public String checkForRequiredArgument(List<String> args) {
		return null;
	}

	/**
	 * Called just before execute.
	 */
	public void preExecute() {
	}
}
