// Stand-in for the ad-mediation host's version number (the host that loads ad adapters; not rebuilt).
package com.zalvebex.ads;

public final class APIVersion {

	public final int major;
	public final int minor;
	public final int patch;

	public APIVersion(int major, int minor, int patch) {
		this.major = major;
		this.minor = minor;
		this.patch = patch;
	}
}
