/*
 * Tests YzwNetMonitorModule's network status against simulated connectivity and a simulated
 * internet on the loopback address. connect sets the active network, calls every registered
 * NetworkCallback, then drains the main looper. The probe's traffic goes through a default
 * ProxySelector pointed at a local server socket. internetOnLoopback answers that traffic as an
 * HTTPS proxy with a self-signed TLS end, while the no-internet test routes to a closed port so
 * probes fail. NetMonitorHost collects onNetWorkChange events and waits for them. restoreNetwork
 * puts back the JVM-wide proxy, TLS and hostname defaults captured when the test instance was
 * built.
 */
package cn.solbedor.netmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.solbedor.laborx.TestApp;

import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class YzwNetMonitorModuleTest {
  /**
   * Captured before any test changes them. routeThrough and internetOnLoopback replace these
   * JVM-wide defaults, so restoreNetwork must put them back or later tests would keep the loopback
   * proxy and the accept-all verifier.
   */
  private final ProxySelector proxies = ProxySelector.getDefault();
  private final SSLSocketFactory tls = HttpsURLConnection.getDefaultSSLSocketFactory();
  private final HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
  private ServerSocket internet;

  @After
  public void restoreNetwork() throws IOException {
    ProxySelector.setDefault(proxies);
    HttpsURLConnection.setDefaultSSLSocketFactory(tls);
    HttpsURLConnection.setDefaultHostnameVerifier(verifier);
    // Stays null in tests that never open a server socket. Closing it also ends the accept loop of
    // its daemon thread.
    if (internet != null) {
      internet.close();
    }
  }

  @Test
  public void onNetWorkChangeFollowsConnectivityFromNoNetworkToWifiAndMobile() throws Exception {
    internet = internetOnLoopback();
    // Starting with no active network makes the host's first status not reachable.
    connect(-1);
    NetMonitorHost host = new NetMonitorHost();
    assertEquals(Constants.NetStatusNotReachable, host.status());
    connect(ConnectivityManager.TYPE_WIFI);
    // Each switch must produce exactly one change event whose pre is the previous status.
    host.expectChange(Constants.NetStatusNotReachable, Constants.NetStatusViaWiFi);
    connect(ConnectivityManager.TYPE_MOBILE);
    host.expectChange(Constants.NetStatusViaWiFi, Constants.NetStatusViaWWAN);
    connect(-1);
    host.expectChange(Constants.NetStatusViaWWAN, Constants.NetStatusNotReachable);
  }

  @Test
  public void withoutInternetEveryNetworkIsNotReachable() throws Exception {
    // Port 0 picks a free port. Closing the socket right after routing to it leaves nothing
    // listening, so every proxied connection is refused.
    internet = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    routeThrough(internet.getLocalPort());
    internet.close();
    NetMonitorHost host = new NetMonitorHost();
    assertEquals(Constants.NetStatusNotReachable, host.status());
    connect(ConnectivityManager.TYPE_WIFI);
    // Gives a probe time to fail after the WiFi switch. Any change event in this time would mean a
    // network without internet was reported reachable.
    Thread.sleep(500);
    assertEquals(Constants.NetStatusNotReachable, host.status());
    assertTrue(host.changes.isEmpty());
  }

  @Test
  public void currentWwanTypeRejectsWithoutPhoneStateAndMapsGenerations() {
    TestApp.start();
    YzwNetMonitorModule monitor = TestApp.module(YzwNetMonitorModule.class);
    // Without READ_PHONE_STATE the promise rejects, and the message is read from the rejection at
    // index 1.
    assertEquals("getNetworkClass: no READ_PHONE_STATE permission",
        ((ReadableMap) TestApp.call(monitor::currentWWANtype)[1]).getString("message"));

    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    TelephonyManager telephony = (TelephonyManager) TestApp.context().getSystemService(Context.TELEPHONY_SERVICE);
    int[][] expected = {
        {TelephonyManager.NETWORK_TYPE_EDGE, Constants.WWANType2G},
        {TelephonyManager.NETWORK_TYPE_HSPA, Constants.WWANType3G},
        {TelephonyManager.NETWORK_TYPE_LTE, Constants.WWANType4G},
        {TelephonyManager.NETWORK_TYPE_NR, Constants.WWANType5G},
        {TelephonyManager.NETWORK_TYPE_UNKNOWN, Constants.WWANTypeUnknown}};
    // Each pair is a telephony network type and the generation constant the module must resolve
    // with; NETWORK_TYPE_UNKNOWN maps to WWANTypeUnknown.
    for (int[] pair : expected) {
      shadowOf(telephony).setDataNetworkType(pair[0]);
      assertEquals(pair[1], TestApp.call(monitor::currentWWANtype)[0]);
    }
  }

  /** The running app's NetMonitor, as JS sees it: its status and its onNetWorkChange events. */
  private static final class NetMonitorHost {
    final YzwNetMonitorModule monitor;
    // heard on this host's context only: modules of earlier tests' hosts still probe and emit
    final List<ReadableMap> changes = new CopyOnWriteArrayList<>();

    NetMonitorHost() throws InterruptedException {
      TestApp.start();
      monitor = TestApp.module(YzwNetMonitorModule.class);
      TestApp.context().addJSEventListener((name, tag, data) -> {
        if ("onNetWorkChange".equals(name)) {
          changes.add((ReadableMap) data);
        }
      });
      // the first change (from -1) comes with the first connectivity or probe answer
      for (long end = System.currentTimeMillis() + 5000; status() == -1 && System.currentTimeMillis() < end; ) {
        Thread.sleep(10);
      }
      // Drops the initial change out of -1, so expectChange sees only changes caused by the test's
      // own connect calls.
      changes.clear();
    }

    int status() {
      // Returns -1 until the module has its first answer; the constructor's wait loop relies on
      // this.
      return (Integer) TestApp.call(monitor::currentNetStatus)[0];
    }

    void expectChange(int pre, int current) throws InterruptedException {
      // the probe answers on an io thread; a failed one is retried after 5 s
      for (long end = System.currentTimeMillis() + 15000; changes.isEmpty() && System.currentTimeMillis() < end; ) {
        Thread.sleep(10);
        // Idling the main looper delivers work the module posts there while the test waits for the
        // event.
        shadowOf(Looper.getMainLooper()).idle();
      }
      // Exactly one event: a second would mean the switch was reported twice or an unrelated
      // change slipped in.
      assertEquals(1, changes.size());
      ReadableMap change = changes.remove(0);
      assertEquals(pre, change.getInt("pre"));
      assertEquals(current, change.getInt("current"));
      assertEquals(current, status());
    }
  }

  /** Makes the given network type (-1: none) the active one and tells the registered callbacks. */
  private static void connect(int type) {
    ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // -1 gives a null active network; any other type gets a connected NetworkInfo of that type
    // with subtype 0.
    shadowOf(connectivity).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
      if (type < 0) {
        // Both branches use network id 1, so the module sees the same network lost or gained.
        callback.onLost(ShadowNetwork.newInstance(1));
      } else {
        callback.onAvailable(ShadowNetwork.newInstance(1));
      }
    }
    // Runs the work the callbacks posted to the main looper before the test goes on.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void routeThrough(int port) {
    // ProxySelector.of sends every URI through this one proxy address on the loopback interface.
    ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress(InetAddress.getLoopbackAddress(), port)));
  }

  /**
   * The internet as the probe sees it, on 127.0.0.1: an HTTP proxy whose tunnel ends in a TLS
   * server (a fresh self-signed key) answering 200 to every request.
   */
  private static ServerSocket internetOnLoopback() throws Exception {
    File store = new File(RuntimeEnvironment.getApplication().getCacheDir(), "internet.p12");
    char[] password = "internet".toCharArray();
    // Runs the running JDK's keytool to write a fresh PKCS12 store holding a self-signed RSA key
    // pair under the password above. waitFor ensures the file is written before it is loaded.
    new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
        "-dname", "CN=internet", "-storetype", "PKCS12", "-keystore", store.getPath(),
        "-storepass", "internet").inheritIO().start().waitFor();
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(store)) {
      keys.load(in, password);
    }
    KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keyManagers.init(keys, password);
    TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    // The same store feeds both the key and the trust managers, so this context trusts the
    // certificate it presents.
    trust.init(keys);
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
    HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    // Installed as HttpsURLConnection's JVM-wide defaults, so HTTPS connections made through it
    // accept the self-signed server under any host name. restoreNetwork undoes both.
    HttpsURLConnection.setDefaultHostnameVerifier((hostname, session) -> true);

    // A backlog of 50 lets connections queue, because the thread below serves them one at a time.
    ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    routeThrough(server.getLocalPort());
    Thread thread = new Thread(() -> {
      while (!server.isClosed()) {
        try (Socket socket = server.accept()) {
          // The first head is the proxy's CONNECT request. Answering it with 200 makes the client
          // start TLS over this same socket.
          readHead(socket.getInputStream());
          socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
          // Wraps the accepted socket in TLS as the server side. autoClose false leaves the plain
          // socket for the try block to close.
          SSLSocket tunnel = (SSLSocket) context.getSocketFactory()
              .createSocket(socket, null, socket.getPort(), false);
          tunnel.setUseClientMode(false);
          // The request inside the tunnel is read up to its blank line and answered 200 with an
          // empty body, whatever it asked for.
          readHead(tunnel.getInputStream());
          OutputStream out = tunnel.getOutputStream();
          out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
          out.flush();
          tunnel.close();
        } catch (IOException ignored) {
          // closed by the test, or a probe that gave up
        }
      }
    });
    // Daemon, so the accept loop never keeps the JVM alive after the tests end.
    thread.setDaemon(true);
    thread.start();
    return server;
  }

  /**
   * The int window holds the last four bytes read, because each left shift by 8 drops the oldest
   * byte. The loop stops once those bytes are CR LF CR LF, the blank line ending an HTTP head, or
   * at end of stream. Anything after the head is left unread.
   */
  private static void readHead(InputStream in) throws IOException {
    int window = 0;
    for (int c; window != 0x0D0A0D0A && (c = in.read()) != -1; ) {
      window = (window << 8) | c;
    }
  }
}
