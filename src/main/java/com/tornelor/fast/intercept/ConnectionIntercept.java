/*
 * Checks outgoing connection targets against lists held in StaticHelper and swaps blocked ones for
 * a loopback target. Each checkConnection overload, for Uri, String, Socket and URL, first asks
 * checkUrl: a whitelist hit returns the input unchanged, and a URL blacklist hit replaces it.
 * Otherwise the overload turns the top ten frames of the current call stack into text, and a
 * package blacklist match on that text also replaces the input. Any exception falls through to
 * returning the input unchanged.
 */
package com.tornelor.fast.intercept;

import android.net.Uri;

import com.tornelor.fast.utils.StaticHelper;

import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;

public class ConnectionIntercept {

	/**
	 * Matches blacklist entries as substrings of the stack text from getStringTrace, so an entry
	 * can name a package, class or method. BLOCK_ANY_URL blocks every trace, and a null list after
	 * setup blocks nothing.
	 */
	private static boolean checkBlackListPackage(String uri) {
		
		if (StaticHelper.URL_BLACK_LIST_PKG == null) StaticHelper.setup();
		
		if (StaticHelper.BLOCK_ANY_URL) return true;
		
		if (uri == null) return false;
		if (StaticHelper.URL_BLACK_LIST_PKG == null) return false;
		
		for (String url : StaticHelper.URL_BLACK_LIST_PKG) {
			if (uri.contains(url)) return true;
		}
		
		return false;
		
	}
	
	private static boolean checkBlackListUrl(String uri) {
		return checkBlackListUrl(uri, false);
	}
	
	/**
	 * With exactOnly, entries must equal the whole string and BLOCK_ANY_URL is ignored; without
	 * it, BLOCK_ANY_URL blocks everything and any entry contained in the string matches.
	 */
	private static boolean checkBlackListUrl(String uri, boolean exactOnly) {
		
		if (StaticHelper.URL_BLACK_LIST_URL == null) StaticHelper.setup();
		
		if (StaticHelper.BLOCK_ANY_URL && !exactOnly) return true;
		
		if (uri == null) return false;
		if (StaticHelper.URL_BLACK_LIST_URL == null) return false;
		
		for (String url : StaticHelper.URL_BLACK_LIST_URL) {
			if (exactOnly) {
				if (uri.equals(url)) return true;
			} else {
				if (uri.contains(url)) return true;
			}
		}
		
		return false;
		
	}
	
	/**
	 * Uri.parse does not validate, so a blocked Uri becomes a scheme-less loopback Uri.
	 */
	public static Uri checkConnection(Uri uri) {
		
		try {
			
			if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println("FAST INTERCEPTOR checkConnection Uri " + uri.toString());
			
			int status = checkUrl(uri.toString());

			if (status == 1) {
				if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println("FAST INTERCEPTOR checkConnection URL " + uri.toString() + " Blocked");
				return Uri.parse("127.0.0.1");
			}
			
			if (status == 2) {
				if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println("FAST INTERCEPTOR checkConnection URL " + uri.toString() + " WhiteList");
				return uri;
			}
			
			String strace = getStringTrace(Thread.currentThread().getStackTrace());
			
			if (checkBlackListPackage(strace)) {
				if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println("FAST INTERCEPTOR checkConnection URL " + uri.toString() + " Blocked");
				return Uri.parse("127.0.0.1");
			}
			
			if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println(strace);
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println("FAST INTERCEPTOR checkConnection URL " + uri.toString() + " Passed");
		
		return uri;
		
	}
	
	public static String checkConnection(String url) {
		
		try {
			
			if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println("FAST INTERCEPTOR checkConnection String " + url);
			
			int status = checkUrl(url);
			
			if (status == 1) {
				if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println("FAST INTERCEPTOR checkConnection URL " + url + " Blocked");
				return "127.0.0.1";
			}
			
			if (status == 2) {
				if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println("FAST INTERCEPTOR checkConnection URL " + url + " WhiteList");
				return url;
			}
			
			String strace = getStringTrace(Thread.currentThread().getStackTrace());
			
			if (checkBlackListPackage(strace)) {
				if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println("FAST INTERCEPTOR checkConnection URL " + url + " Blocked");
				return "127.0.0.1";
			}
			
			if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println(strace);

		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println("FAST INTERCEPTOR checkConnection URL " + url + " Passed");
		
		return url;
		
	}
	
	/**
	 * The remote address string is matched like a URL. A blocked socket is closed and replaced by
	 * a new unconnected Socket, and any exception, including one from reading the address, returns
	 * the original socket.
	 */
	public static Socket checkConnection(Socket socket) {
		
		
		try {
			
			String uri = socket.getRemoteSocketAddress().toString();
			
			if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println("FAST INTERCEPTOR checkConnection Socket " + uri);
			
			int status = checkUrl(uri);
			
			if (status == 1) {
				if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println("FAST INTERCEPTOR checkConnection URL " + uri + " Blocked");
				socket.close();
				return new Socket(); // connected nowhere
			}
			
			if (status == 2) {
				if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println("FAST INTERCEPTOR checkConnection URL " + uri + " WhiteList");
				return socket;
			}
			
			String strace = getStringTrace(Thread.currentThread().getStackTrace());
			
			if (checkBlackListPackage(strace)) {
				if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println("FAST INTERCEPTOR checkConnection URL " + uri + " Blocked");
				socket.close();
				return new Socket(); // connected nowhere
			}
			
			if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println(strace);
			
			if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println("FAST INTERCEPTOR checkConnection URL " + uri.toString() + " Passed");
		
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return socket;
		
	}

	public static URL checkConnection(URL url) {
		
		try {
		
			if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println("FAST INTERCEPTOR checkConnection URL " + url.toString());
			
			try {
			
				int status = checkUrl(url.toString());
				
				if (status == 1) {
					if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println("FAST INTERCEPTOR checkConnection URL " + url.toString() + " Blocked");
					// This string has no scheme, so the URL constructor throws
					// MalformedURLException, and the inner catch returns the http loopback URL
					// instead; the same path handles a package blacklist block.
					return new URL("127.0.0.1");
				}
				
				if (status == 2) {
					if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println("FAST INTERCEPTOR checkConnection URL " + url.toString() + " WhiteList");
					return url;
				}
				
				String strace = getStringTrace(new Throwable().getStackTrace());
				
				if (checkBlackListPackage(strace)) {
					if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println("FAST INTERCEPTOR checkConnection URL " + url.toString() + " Blocked");
					return new URL("127.0.0.1");
				}
				
				if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println(strace);
		
			} catch (MalformedURLException e) {
				if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println("FAST INTERCEPTOR url interceptor MalformedURLException crash");
				return new URL("http://127.0.0.1");
			}
			
		} catch (Throwable e) {
			if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println("FAST INTERCEPTOR url interceptor crash");
			e.printStackTrace();
		}
		
		if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println("FAST INTERCEPTOR checkConnection URL " + url.toString() + " Passed");
		
		return url;
		
	}
	
	/**
	 * Returns 2 for a whitelist hit, 1 for a URL blacklist hit and 0 otherwise, and the whitelist
	 * is checked first, so it wins over a non-exact blacklist match.
	 */
	private static int checkUrl(String uri) {
		
		if (checkWhiteList(uri)) {
			return 2;
		}
		
		if (checkBlackListUrl(uri)) {
			return 1;
		}
		
		return 0;
		
	}
	
	private static boolean checkWhiteList(String uri) {
		
		if (uri == null) return false;
		if (StaticHelper.URL_WHITE_LIST == null) return false;
		
		if (StaticHelper.DEBUG_INTERCEPTOR) System.out.println("FAST INTERCEPTOR checkWhiteList URL " + uri);
		
		for (String url : StaticHelper.URL_WHITE_LIST) {
			
			// An entry with asterisks matches any string containing the entry with every asterisk
			// removed; for example, "*cdn" matches anything containing "cdn". Other entries match
			// as plain substrings.
			if ((url.contains("*") && uri.contains(url.replace("*", ""))) || uri.contains(url)) {
				
				// the first matching entry decides; wildcard entries lose to an exact blacklist match
				return !url.contains("*") || !checkBlackListUrl(uri, true);
				
			}
			
		}
		
		return false;
		
	}

	/**
	 * Keeps at most the first ten frames, one line each with the class and method name, so deeper
	 * callers are never matched against the package blacklist.
	 */
	private static String getStringTrace(StackTraceElement[] stackTrace) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < Math.min(10, stackTrace.length); i++) {
			buffer.append("FAST INTERCEPTOR " +  stackTrace[i].getClassName() + " " + stackTrace[i].getMethodName());
			buffer.append("\n");
		}
		return buffer.toString();
	}

}
