package com.solroria.app;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's part of the app's raw DefaultHttpClient over https: android-all carries Android's own
 * org.apache.http.conn.ssl.SSLSocketFactory, which httpclient 4.5 cannot use, so its default https scheme
 * gets a socket factory on the JVM's TLS (whose trust store holds the stand-in's certificate).
 */
@Implements(className = "org.apache.http.impl.conn.SchemeRegistryFactory")
public class HttpsSchemes {
    @Implementation
    protected static SchemeRegistry createDefault() {
        SchemeRegistry r = new SchemeRegistry();
        r.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        // 443 is used for https URLs that give no port.
        r.register(new Scheme("https", 443, new Tls()));
        return r;
    }

    static class Tls implements SchemeLayeredSocketFactory {
        /**
         * The JVM's default TLS factory, fetched once per Tls instance.
         */
        final SSLSocketFactory f = (SSLSocketFactory) SSLSocketFactory.getDefault();

        public Socket createSocket(HttpParams p) throws IOException {
            return f.createSocket();
        }

        public Socket connectSocket(Socket s, InetSocketAddress remote, InetSocketAddress local, HttpParams p) throws IOException {
            Socket x = s != null ? s : f.createSocket();
            if (local != null) x.bind(local);
            // A timeout of 0 in the params means no limit, as with Socket.connect.
            x.connect(remote, HttpConnectionParams.getConnectionTimeout(p));
            return x;
        }

        public boolean isSecure(Socket s) {
            // Returns true for any socket, layered or not.
            return true;
        }

        public Socket createLayeredSocket(Socket s, String host, int port, HttpParams p) throws IOException {
            // With autoClose true, closing the TLS socket also closes the plain socket beneath it.
            return f.createSocket(s, host, port, true);
        }
    }
}
