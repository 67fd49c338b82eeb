/*
 * Decides certificate trust for the SDK's TLS connections by forwarding every check to the
 * platform's default X509 trust manager, which is looked up once at construction.
 */
package com.dorrenia.sdk.requests;

import android.os.AsyncTask;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class LoginTrustManager implements X509TrustManager {

	final AsyncTask<?, ?, ?> task;
	
	/**
	 * Found in the constructor; all three interface methods forward to it.
	 */
	private final X509TrustManager defaultTrustManager;
	
	LoginTrustManager(AsyncTask<?, ?, ?> task) throws GeneralSecurityException {
		this.task = task;
		this.defaultTrustManager = findDefaultTrustManager();
	}

	// Validates against the platform's trusted certificate authorities
	private static X509TrustManager findDefaultTrustManager() throws GeneralSecurityException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use the platform's installed CA store.
		factory.init((KeyStore) null);
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				return (X509TrustManager) manager;
			}
		}
		// Propagates out of the constructor; createClient catches it and returns no client.
		throw new GeneralSecurityException("No X509TrustManager available");
	}

	public void checkClientTrusted(X509Certificate[] xcs, String string) throws CertificateException {
		defaultTrustManager.checkClientTrusted(xcs, string);
	}

	public void checkServerTrusted(X509Certificate[] xcs, String string) throws CertificateException {
		// Throws CertificateException for a server chain the default manager rejects, which fails
		// the handshake.
		defaultTrustManager.checkServerTrusted(xcs, string);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return defaultTrustManager.getAcceptedIssuers();
	}

}
