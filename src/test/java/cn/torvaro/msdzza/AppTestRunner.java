/*
 * Test runner for the app's Robolectric tests that changes only how the sandbox classloader is set
 * up.
 */
package cn.torvaro.msdzza;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, leaving org.apache.http to httpclient 4.5 rather than the few legacy classes that
 * android-all carries.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default per-method configuration and adds one rule: classes under
        // org.apache.http. are neither instrumented nor loaded by the sandbox, so they resolve
        // from the ordinary test classpath.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
