/*
 * One trace route hop: its number, its address and an optional geographic location.
 */
package fr.alvitec.geoloctraceroute;

import java.net.InetAddress;

public interface RoutePoint {
	int getHop();
	InetAddress getInetAddress();
	boolean isLocated();
	RoutePointLocation getRoutePointLocation();
}
