// Stand-in for the interstitial mediation host's ad events (the host that loads partner providers; not rebuilt).
package com.zalvebex.as;

public enum AerServEvent {
	AD_IMPRESSION,
	VIDEO_START,
	VIDEO_COMPLETED,
	AD_DISMISSED
}
