package com.dorrenia.sdk.requests;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Legacy Apache SSLSocketFactory whose sockets come from the given SSLContext.
 * Uses only API that android-all's partial org.apache.http copy, httpclient 4.0.x and 4.5.x all have
 * (android-all's SSLSocketFactory has no SSLContext constructor, so super(sslContext) does not compile).
 */
public class TlsSocketFactory extends SSLSocketFactory {
	private final javax.net.ssl.SSLSocketFactory delegate;

	public TlsSocketFactory(SSLContext sslContext) throws GeneralSecurityException {
		super((KeyStore) null); // base state unused: both socket-creating methods are overridden
		this.delegate = sslContext.getSocketFactory();
	}

	/** Used by connectSocket(...) (httpclient 4.0.1, 4.5.x), which then runs the hostname verifier itself. */
	@Override
	public Socket createSocket() throws IOException {
		return delegate.createSocket();
	}

	/** Used when a plain socket is layered (httpclient 4.0.3): verify the host name here too. */
	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		SSLSocket ssl = (SSLSocket) delegate.createSocket(socket, host, port, autoClose);
		getHostnameVerifier().verify(host, ssl);
		return ssl;
	}
}
