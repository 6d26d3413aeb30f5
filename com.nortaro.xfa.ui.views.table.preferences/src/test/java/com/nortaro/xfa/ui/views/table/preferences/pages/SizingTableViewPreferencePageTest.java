/*
 * Makes a new ModelContext active that holds a TablePreferenceModel returning a named sizing
 * setting. It gives the page a DAO proxy that answers null to each call, builds the page's
 * contents on a shell, and closes the shell without calling page.dispose(). The observer count on
 * the model goes from one to zero across the close.
 */
package com.nortaro.xfa.ui.views.table.preferences.pages;

import static org.junit.Assert.assertEquals;

import com.nortaro.xfa.core.domain.settings.SizingTableSetting;
import com.nortaro.xfa.da.ISizingTableSettingDAO;
import com.nortaro.xfa.ui.model.ModelContext;
import com.nortaro.xfa.ui.model.UIModelContribution;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.preferences.TablePreferenceModel;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The Sizing Table Settings window: the page it shows listens to the table preference model only
 * while its controls exist.
 */
public class SizingTableViewPreferencePageTest {

	@Test
	public void closingTheWindowStopsTheModelCallingThePage() {
		final SizingTableSetting setting = new SizingTableSetting();
		setting.setName("Sizing Default");
		final TablePreferenceModel model = new TablePreferenceModel() {
			public SizingTableSetting getSizingTableSettings() {
				return setting;
			}
		};
		ModelContext context = new ModelContext();
		// The contribution is overridden to return the prepared model.
		context.addModel(TablePreferenceModel.MODEL_ID, new UIModelContribution(null, TablePreferenceModel.MODEL_ID, null) {
			public ViewModel getModel() {
				return model;
			}
		});
		// Registered and made active so that UIModelMgr hands this model to the page.
		UIModelMgr.getInstance().getContexts().add(context);
		UIModelMgr.getInstance().setActiveContext(context);

		SizingTableViewPreferencePage page = new SizingTableViewPreferencePage();
		// no stored settings
		page.stsDAO = (ISizingTableSettingDAO) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ISizingTableSettingDAO.class }, new InvocationHandler() {
					// Answers null to each DAO call.
					public Object invoke(Object proxy, Method method, Object[] args) {
						return null;
					}
				});
		// the window of the sizing table's view menu, closed with Escape: no one calls page.dispose()
		Shell shell = new Shell(Display.getDefault());
		page.createContents(shell);
		// Building the contents registers the page as the model's only observer.
		assertEquals(1, model.countObservers());
		shell.close();
		assertEquals(0, model.countObservers());
	}
}
