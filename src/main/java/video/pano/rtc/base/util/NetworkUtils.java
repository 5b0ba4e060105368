/*
 * Classifies the device's active network as Wi-Fi, mobile, Ethernet or not connected, and maps
 * that result to a short message. On Android M and later it reads the transport flags of the
 * active network's capabilities, and on earlier versions it reads the legacy NetworkInfo type.
 * Each path falls through to NOT_CONNECTED when there is no connectivity service, no active
 * network, or a transport it does not recognise.
 */
package video.pano.rtc.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkUtils {
  /**
   * Each constant carries a fixed numeric code from 0 to 3, exposed through getValue for callers
   * that need an int.
   */
  public enum NetworkType {
    NOT_CONNECTED(0),
    WIFI(1),
    MOBILE(2),
    ETHERNET(3);

    private final int value;

    NetworkType(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  public static NetworkType getConnectivityStatus(Context context) {
    ConnectivityManager connMgr =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connMgr == null) {
      return NetworkType.NOT_CONNECTED;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      NetworkCapabilities capabilities = connMgr.getNetworkCapabilities(connMgr.getActiveNetwork());
      if (capabilities != null) {
        // The checks run in order, so a network reporting several transports is classed as Wi-Fi
        // first, then cellular, then Ethernet.
        if ((capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))) {
          return NetworkType.WIFI;
        } else if ((capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))) {
          return NetworkType.MOBILE;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
          return NetworkType.ETHERNET;
        }
      }
    } else {
      NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
      if (networkInfo != null) {
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
          return NetworkType.WIFI;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
          return NetworkType.MOBILE;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
          return NetworkType.ETHERNET;
        }
      }
    }
    return NetworkType.NOT_CONNECTED;
  }

  /**
   * ETHERNET has no branch, so it gets a null result, as does a null status.
   */
  public static String getConnectivityStatusString(NetworkType status) {
    String result = null;
    if (status == NetworkType.WIFI) {
      result = "Wifi enabled";
    } else if (status == NetworkType.MOBILE) {
      result = "Mobile data enabled";
    } else if (status == NetworkType.NOT_CONNECTED) {
      result = "Not connected to Internet";
    }
    return result;
  }
}
