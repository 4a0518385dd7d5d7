/*
 * Stand-in for the adgoji ad SDK's entry point com.adgoji.android.adgojiAPI.Adgoji: the ad SDK is
 * not rebuilt here. It only keeps the pipe string a caller sets (null until then).
 */
package com.adgoji.android.adgojiAPI;

public class Adgoji {
	private static final Adgoji instance = new Adgoji();

	private volatile String pipe;

	public static Adgoji getInstance() {
		return instance;
	}

	public String getPipe() {
		return pipe;
	}

	public void setPipe(String pipe) {
		this.pipe = pipe;
	}
}
