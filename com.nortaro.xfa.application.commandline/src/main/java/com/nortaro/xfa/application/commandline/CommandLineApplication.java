package com.nortaro.xfa.application.commandline;

import com.nortaro.xfa.ui.model.UIModelMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPlatformRunnable;
import org.eclipse.core.runtime.Platform;

/**
 * The command line application: hands each argument to the contribution that supports it, then
 * runs the contributions in their order. Help runs alone when it is asked for or when an argument
 * is invalid or missing.
 */
public class CommandLineApplication implements IPlatformRunnable {

	public static final String CONTRIBUTIONS_ID = "com.nortaro.xfa.application.commandline.commandContributions";

	// the launcher's own switches, passed on with the user arguments
	private static final String COMMANDLINE = "-commandline";
	private static final String COMMANDLINE_ALIAS = "-cmd";

	List<CommandContribution> contributions = new ArrayList<CommandContribution>();
	List<CommandContribution> commands = new ArrayList<CommandContribution>();
	Collection<CommandContribution> invalidArgs = new LinkedHashSet<CommandContribution>();
	private Map<String, Object> outputArgs = new HashMap<String, Object>();

	public Object run(Object args) throws Exception {
		Activator.getDefault().log("Starting application in command line mode.");
		loadContributions();
		processArgs(Platform.getApplicationArgs());
		return Integer.valueOf(execute());
	}

	void loadContributions() throws CoreException {
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(CONTRIBUTIONS_ID);
		for (IConfigurationElement element : elements)
			contributions.add((CommandContribution) element.createExecutableExtension("class"));
	}

	/**
	 * Hands the arguments to the contributions, fills commands in their order and invalidArgs.
	 */
	void processArgs(String[] args) {
		args = args.clone();
		for (CommandContribution contribution : contributions)
			contribution.processArgs(args);
		List<String> givenArgs = new ArrayList<String>();
		boolean unknownArg = false;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase(COMMANDLINE) || args[i].equalsIgnoreCase(COMMANDLINE_ALIAS))
				continue;
			String arg = null;
			CommandContribution command = null;
			for (CommandContribution contribution : contributions)
				for (String supported : contribution.getSupportedArgs())
					if (supported.equalsIgnoreCase(args[i])) {
						arg = supported.toLowerCase();
						command = contribution;
					}
			if (command == null) {
				System.out.println("Invalid argument: " + args[i]);
				unknownArg = true;
				continue;
			}
			givenArgs.add(arg);
			if (!commands.contains(command))
				commands.add(command);
			// the value is the next token unless that is an argument itself
			String value = null;
			if (command.requiresArgumentValue(arg) && i + 1 < args.length && !args[i + 1].startsWith("-"))
				value = args[++i];
			try {
				command.addCommandParameter(arg, value);
			} catch (Exception e) {
				System.out.println(arg + ": " + e.getMessage());
				invalidArgs.add(command);
			}
		}
		for (CommandContribution command : commands) {
			if (invalidArgs.contains(command) || command.isHelpContribution())
				continue;
			String missing = command.checkForRequiredArgument(givenArgs);
			if (missing != null)
				System.out.println("Argument <" + missing + "> is not specified.");
			else if (command.getParameterMap().isEmpty())
				System.out.println("No value given to " + command.getId() + ".");
			else
				continue;
			invalidArgs.add(command);
		}
		// without a known argument, the help of every contribution is shown
		if (unknownArg || commands.isEmpty())
			invalidArgs.addAll(contributions);
		if (!invalidArgs.isEmpty()) {
			commands.clear();
			for (CommandContribution contribution : contributions)
				if (contribution.isHelpContribution())
					commands.add(contribution);
		}
		Collections.sort(commands, new Comparator<CommandContribution>() {
			public int compare(CommandContribution c1, CommandContribution c2) {
				return c1.getOrder() - c2.getOrder();
			}
		});
	}

	/**
	 * Runs the commands until one returns non-zero.
	 * @return the exit code: 0, or the code of the command that stopped the run
	 */
	int execute() {
		for (CommandContribution command : commands) {
			Collection invalid = invalidArgs;
			if (command.isHelpContribution()) {
				// help asked for alone shows the help of every contribution
				if (invalidArgs.isEmpty() && commands.size() == 1)
					invalid = contributions;
			} else if (UIModelMgr.getInstance().getActiveContext() == null) {
				// the UI models, which the window advisor creates in the window mode
				UIModelMgr.getInstance().createContext();
			}
			command.preExecute();
			int code = command.execute(commands, invalid, outputArgs);
			if (code != 0)
				return command.isHelpContribution() && invalidArgs.isEmpty() ? 0 : code;
		}
		return 0;
	}
}
