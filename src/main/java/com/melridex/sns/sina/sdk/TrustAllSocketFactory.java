/*
 * Extends Apache HttpClient's SSLSocketFactory so that it builds its sockets from its own TLS
 * SSLContext. The key store passed to the constructor only goes to the superclass.
 */
package com.melridex.sns.sina.sdk;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

final class TrustAllSocketFactory extends SSLSocketFactory {
	/**
	 * getInstance runs during field initialisation, so a missing TLS provider surfaces as the
	 * constructor's NoSuchAlgorithmException.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustAllSocketFactory(KeyStore keyStore)
			throws KeyStoreException, NoSuchAlgorithmException,
			KeyManagementException, UnrecoverableKeyException {
		super(keyStore);
		// Null trust managers make the context use the platform's default certificate checks.
		this.sslContext.init(null, null, null);
	}

	@Override
	public final Socket createSocket() throws IOException {
		// Returns an unconnected socket, which the HttpClient connection code connects later.
		return this.sslContext.getSocketFactory().createSocket();
	}

	@Override
	public final Socket createSocket(Socket socket, String host,
			int port, boolean autoClose) throws IOException {
		// Wraps an already connected socket, such as a tunnel through a proxy, in TLS. The
		// superclass's hostname verifier then checks the host against the server certificate and
		// throws an IOException if they do not match.
		SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory()
				.createSocket(socket, host, port, autoClose);
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
}
