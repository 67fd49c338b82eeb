// Stand-in for the interstitial mediation host's event listener (the host that loads partner providers;
// not rebuilt): where a provider's events reach the host.
package com.zalvebex.as;

import java.util.List;

public interface AerServEventListener {

	void onAerServEvent(AerServEvent event, List<Object> args);
}
