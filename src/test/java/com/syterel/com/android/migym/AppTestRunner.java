package com.syterel.com.android.migym;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric with the stub server kept out of the sandboxes, so that every test class talks to
 * the one server of the JVM. After each test Parse and the app's singletons are reset, as the
 * next test has an application of its own.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	/**
	 * stubserver classes come from the JVM's own loader instead of each sandbox's, so their static
	 * state, and so the server, is shared by all tests.
	 */
	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The scanner loads ZBar's native iconv library, which a device has; instrumented, Robolectric
		// turns that load into a no-op, and the ZBar stand-in decodes in Java.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage(
				"stubserver").addInstrumentedClass("com.syterel.com.android.migym.View.Views.ScannerActivity").build();
	}

	private static final String[] SINGLETONS = { "com.syterel.com.android.migym.Business.GymManager",
			"com.syterel.com.android.migym.Business.SearchManager", "com.syterel.com.android.migym.Data.Info.GymConfig" };

	@Override
	protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
		// Classes are looked up through the test's sandbox loader. The same names in the runner's
		// loader are other classes with their own statics.
		ClassLoader sandbox = bootstrappedMethod.getDeclaringClass().getClassLoader();
		try {
			Method reset = Class.forName("com.parse.ParsePlugins", true, sandbox).getDeclaredMethod("reset");
			reset.setAccessible(true);
			reset.invoke(null);
			// the fitness tracker's session ends with the application, as a new process has none
			Class.forName("com.syterel.com.android.migym.galaxy.account.AccountServices", true, sandbox).getMethod("logout")
					.invoke(null);
			for (String singleton : SINGLETONS) {
				// Each singleton keeps its object in a static field named "instance". Clearing it
				// keeps nothing tied to this test's application for the next one.
				Field instance = Class.forName(singleton, true, sandbox).getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			}
		} catch (Exception e) {
			throw new IllegalStateException("Parse cannot be reset", e);
		}
		super.afterTest(method, bootstrappedMethod);
	}
}
