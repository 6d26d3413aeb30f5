/*
 * Builds a standalone extension registry from the bundle's plugin.xml and a test taskgroups.xml,
 * then installs it as the default registry provider. The provider is set before TaskViewModel is
 * constructed, and no registry is passed to the model. The test then checks the order of the
 * groups, the text and enablement of each Review task, and an empty task list for a group that is
 * left out.
 */
package com.nortaro.xfa.ui.taskview.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.IRegistryProvider;
import org.eclipse.jface.action.IAction;
import org.junit.Test;

/**
 * Task groups and their tasks read from the taskGroup extension data, on a registry without OSGi
 * that holds this bundle's plugin.xml and a test contribution.
 */
public class TaskViewModelTest {
	/**
	 * The same key is passed to createRegistry and to every addContribution; contributions given
	 * this registry must carry the matching token.
	 */
	private static final Object TOKEN = new Object();

	@Test
	public void readsOrderedGroupsAndTasks() throws Exception {
		final IExtensionRegistry registry = RegistryFactory.createRegistry(null, TOKEN, null);
		// A relative path, so the test must run with the bundle's root as its working directory.
		add(registry, "com.nortaro.xfa.ui.taskview", new FileInputStream("plugin.xml"));
		// Loaded from the classpath, next to this test class.
		add(registry, "test.contributor", getClass().getResourceAsStream("taskgroups.xml"));
		RegistryFactory.setDefaultRegistryProvider(new IRegistryProvider() {
			public IExtensionRegistry getRegistry() {
				return registry;
			}
		});

		TaskViewModel model = new TaskViewModel();
		// ordered by order; groups without tasks and action-set groups are left out
		assertEquals(Arrays.asList("Setup", "Review"), new ArrayList<Object>(model.getCategories()));
		List<IAction> review = new ArrayList<IAction>();
		// The returned collection is untyped, so each element is cast to IAction.
		for (Iterator<?> i = model.getTasks("Review").iterator(); i.hasNext();)
			review.add((IAction) i.next());
		// The first Review task is expected disabled and the second enabled.
		assertEquals("View", review.get(0).getText());
		assertFalse(review.get(0).isEnabled());
		assertEquals("Edit Peaks", review.get(1).getText());
		assertTrue(review.get(1).isEnabled());
		// A left-out group gives an empty collection rather than null.
		assertTrue(model.getTasks("Hidden").isEmpty());
	}

	/**
	 * The contributor name serves both as the contributor id and as the contribution's name. The
	 * contribution is not persisted, and the assertion fails the test if the registry rejects it.
	 */
	private static void add(IExtensionRegistry registry, String contributor, InputStream in) {
		assertTrue(registry.addContribution(in, ContributorFactorySimple.createContributor(contributor),
				false, contributor, null, TOKEN));
	}
}
