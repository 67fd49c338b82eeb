// Stand-in for the ad-mediation host's provider errors (the host that loads ad adapters; not rebuilt).
package com.zalvebex.util;

public enum FuseProviderError {
	PROVIDER_NO_FILL,
	PROVIDER_ADAPTER_ERROR,
	PROVIDER_UNDEFINED
}
