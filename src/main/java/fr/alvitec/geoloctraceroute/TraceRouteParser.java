/*
 * Iterator-style source of route points, closed once reading is finished.
 */
package fr.alvitec.geoloctraceroute;

import java.io.Closeable;
import java.io.IOException;

public interface TraceRouteParser extends Closeable {
	boolean hasNextRoutePoint() throws IOException;
	RoutePoint nextRoutePoint() throws IOException;
}
