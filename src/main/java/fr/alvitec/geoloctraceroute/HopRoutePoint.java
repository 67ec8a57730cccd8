package fr.alvitec.geoloctraceroute;

import java.net.InetAddress;

/**
 * A hop of a trace route: no address when it did not answer, no location when
 * the database does not know its address.
 */
public record HopRoutePoint(int hop, InetAddress inetAddress,
		RoutePointLocation routePointLocation) implements RoutePoint {
	@Override
	public int getHop() {
		return hop;
	}

	@Override
	public InetAddress getInetAddress() {
		return inetAddress;
	}

	@Override
	public boolean isLocated() {
		// False both for a hop that did not answer and for an address the database does not know.
		return routePointLocation != null;
	}

	@Override
	public RoutePointLocation getRoutePointLocation() {
		return routePointLocation;
	}

	@Override
	public String toString() {
		// A hop without an answer prints as "*", for example "2 *".
		return hop + " "
				+ (inetAddress == null ? "*" : inetAddress.getHostAddress());
	}
}
