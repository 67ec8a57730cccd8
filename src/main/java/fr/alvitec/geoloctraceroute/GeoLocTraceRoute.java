/*
 * Parses the command line, opens the city database and gives the globe display a factory of route
 * parsers. For each parser it runs the platform's trace command as a child process and feeds its
 * standard output to a TraceRouteOutputParser, which locates hops in the shared database; closing
 * the parser destroys the process.
 */
package fr.alvitec.geoloctraceroute;

import com.maxmind.geoip2.DatabaseReader;

import fr.alvitec.geoloctraceroute.ui.GlobeDisplay;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.ProcessBuilder.Redirect;

/**
 * Starts the program, and traces routes with the platform's own command.
 */
public class GeoLocTraceRoute implements TraceRouteParserFactory {
	private final DatabaseReader database;

	public GeoLocTraceRoute(DatabaseReader database) {
		this.database = database;
	}

	@Override
	public TraceRouteParser getTraceRouteParser(Platform platform, String host,
			int maxHops, long timeout) {
		// Both commands skip name lookups (-d, -n), so hop lines carry numeric addresses. tracert
		// waits in milliseconds and traceroute in seconds, so a timeout of 5 becomes -w 5000 or -w
		// 5.
		ProcessBuilder command = platform == Platform.WINDOWS
				? new ProcessBuilder("tracert", "-d", "-h", "" + maxHops, "-w",
						"" + timeout * 1000, host)
				: new ProcessBuilder("traceroute", "-n", "-m", "" + maxHops,
						"-w", "" + timeout, host);
		try {
			// Error output goes to this program's own stderr, so the parser reads standard output
			// only.
			Process process = command.redirectError(Redirect.INHERIT).start();
			return new TraceRouteOutputParser(
					new InputStreamReader(process.getInputStream()), database,
					process::destroy);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		boolean debug = args.length > 0 && args[0].equals("-debug");
		// A leading -debug shifts the other arguments by one: for "-debug geo.mmdb host 20", i is
		// 1, the database is args[1], the host is args[2], maxHops is 20 and timeout keeps its
		// default of 5.
		int i = debug ? 1 : 0;
		if (args.length < i + 2) {
			System.err.println("Usage: GeoLocTraceRoute [-debug] "
					+ "<GeoLite2-City.mmdb> <host> [maxHops] [timeout]");
			System.exit(1);
		}
		DatabaseReader database = new DatabaseReader.Builder(new File(args[i]))
				.build();
		int maxHops = args.length > i + 2 ? Integer.parseInt(args[i + 2]) : 30;
		int timeout = args.length > i + 3 ? Integer.parseInt(args[i + 3]) : 5;
		new GlobeDisplay(new GeoLocTraceRoute(database), debug)
				.display(args[i + 1], maxHops, timeout);
	}
}
