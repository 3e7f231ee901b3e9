// Host stand-in: on a device the app's DefaultHttpClient and the framework's
// org.apache.http.conn.ssl.SSLSocketFactory come as one matching set. Here the client is httpclient
// 4.5, while android-all supplies the framework's SSLSocketFactory (the older socket-factory
// interface) under the same name, so the default https scheme of httpclient fails. This shadow
// builds the same default registry, with https taking the framework's factory through the
// Scheme constructor made for that interface. Registered in src/test/resources/robolectric.properties.
package host;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@SuppressWarnings("deprecation")
@Implements(className = "org.apache.http.impl.conn.SchemeRegistryFactory")
public class ShadowSchemeRegistryFactory {

	@Implementation
	protected static SchemeRegistry createDefault() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return registry;
	}
}
