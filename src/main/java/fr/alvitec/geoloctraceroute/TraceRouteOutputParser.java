/*
 * Turns trace command output into route points one hop at a time, keeping at most one parsed point
 * in next. hasNextRoutePoint reads lines until it fills next or the output ends, and
 * nextRoutePoint hands that point over and clears it. hasNextRoutePoint can therefore be called
 * any number of times before each nextRoutePoint.
 */
package fr.alvitec.geoloctraceroute;

import com.maxmind.geoip2.DatabaseReader;
import com.maxmind.geoip2.exception.GeoIp2Exception;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.util.NoSuchElementException;

/**
 * Reads the output of traceroute or tracert: a route point for each hop line,
 * located in the GeoLite2 City database.
 */
public class TraceRouteOutputParser implements TraceRouteParser {
	private final BufferedReader output;
	private final DatabaseReader database;
	private final Closeable command;
	private RoutePoint next;

	public TraceRouteOutputParser(Reader output, DatabaseReader database,
			Closeable command) {
		this.output = new BufferedReader(output);
		this.database = database;
		this.command = command;
	}

	@Override
	public boolean hasNextRoutePoint() throws IOException {
		String line;
		while (next == null && (line = output.readLine()) != null) {
			String[] fields = line.trim().split("\\s+");
			// Banner, blank and trailer lines do not start with a hop number; a blank line splits
			// to one empty field.
			if (!fields[0].matches("\\d+")) {
				continue;
			}
			InetAddress address = null;
			for (String field : fields) {
				// The first dotted quad, or field with a colon, is the hop address; "*", "<1" and
				// "ms" match neither, so a timed-out hop keeps a null address.
				if (field.matches("\\d+(\\.\\d+){3}|\\S*:\\S*")) {
					address = InetAddress.getByName(field);
					break;
				}
			}
			next = new HopRoutePoint(Integer.parseInt(fields[0]), address,
					locate(address));
		}
		return next != null;
	}

	/**
	 * Gives null for an unanswered hop or an unknown address, and turns lookup errors into
	 * IOException.
	 */
	private RoutePointLocation locate(InetAddress address) throws IOException {
		try {
			return address == null ? null
					: database.tryCity(address).map(CityRoutePointLocation::new)
							.orElse(null);
		} catch (GeoIp2Exception e) {
			throw new IOException(e);
		}
	}

	@Override
	public RoutePoint nextRoutePoint() throws IOException {
		if (!hasNextRoutePoint()) {
			throw new NoSuchElementException();
		}
		RoutePoint routePoint = next;
		next = null;
		return routePoint;
	}

	@Override
	public void close() throws IOException {
		command.close();
		output.close();
	}
}
