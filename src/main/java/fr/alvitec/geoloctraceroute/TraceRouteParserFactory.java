/*
 * Creates a parser for one trace route to a host with a hop limit and timeout.
 */
package fr.alvitec.geoloctraceroute;

public interface TraceRouteParserFactory {
	TraceRouteParser getTraceRouteParser(Platform platform, String host,
			int maxHops, long timeout);
}
