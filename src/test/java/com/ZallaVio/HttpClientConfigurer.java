/*
 * Extends Robolectric's Android instrumentation setup so classes under org.apache.http. load from
 * the test class path instead of inside the sandbox.
 */
package com.ZallaVio;

import javax.inject.Inject;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Keeps httpclient 4.5 out of the sandbox, so android-all's legacy org.apache.http classes don't
 * shadow it.
 */
public class HttpClientConfigurer extends AndroidConfigurer {
	@Inject
	public HttpClientConfigurer(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
		// The default instrumentation is kept, and the package exclusion is added on top of it.
		super.configure(builder, interceptors);
		builder.doNotAcquirePackage("org.apache.http.");
	}
}
