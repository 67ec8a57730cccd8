/*
 * Opens a Swing window with a World Wind globe and draws trace routes on it as red polylines with
 * city labels. The constructor queues the window build on the event thread. A later display call
 * gets a parser for the detected platform and queues its own runnable, which adds a new polyline
 * and starts a SwingWorker. The worker reads route points in the background and publishes them.
 * Its process step runs on the event thread, extends the polyline with each located hop and adds
 * an annotation for it.
 */
package fr.alvitec.geoloctraceroute.ui;

import fr.alvitec.geoloctraceroute.Platform;
import fr.alvitec.geoloctraceroute.RoutePoint;
import fr.alvitec.geoloctraceroute.RoutePointLocation;
import fr.alvitec.geoloctraceroute.TraceRouteParser;
import fr.alvitec.geoloctraceroute.TraceRouteParserFactory;

import gov.nasa.worldwind.BasicModel;
import gov.nasa.worldwind.Configuration;
import gov.nasa.worldwind.awt.WorldWindowGLCanvas;
import gov.nasa.worldwindx.examples.ApplicationTemplate;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.layers.AnnotationLayer;
import gov.nasa.worldwind.layers.RenderableLayer;
import gov.nasa.worldwind.render.GlobeAnnotation;
import gov.nasa.worldwind.render.Polyline;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingWorker;

/**
 * Displays the hops of a trace route on a World Wind globe.
 */
public class GlobeDisplay {
	/**
	 * When set, each route point is printed to standard output from the worker thread.
	 */
	final boolean debug;
	private final TraceRouteParserFactory traceRouteParserFactory;
	/**
	 * These three are assigned on the event thread by the constructor's runnable, which is queued
	 * before any display runnable that reads them.
	 */
	AnnotationLayer layer;
	WorldWindowGLCanvas wwd;
	RenderableLayer polylineLayer;

	public GlobeDisplay(
			TraceRouteParserFactory traceRouteParserFactory,
			boolean debug) {
		this.traceRouteParserFactory = traceRouteParserFactory;
		this.debug = debug;
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				layer = new AnnotationLayer();
				wwd = new WorldWindowGLCanvas();
				polylineLayer = new RenderableLayer();

				wwd.setPreferredSize(new Dimension(1000, 800));
				wwd.setModel(new BasicModel());
				// Both layers go just before the compass, polylines first, so the annotation layer
				// follows the polyline layer.
				ApplicationTemplate.insertBeforeCompass(wwd, polylineLayer);
				ApplicationTemplate.insertBeforeCompass(wwd, layer);

				JFrame frame = new JFrame("Geo Location Trace Route");
				// Closing the window ends the whole JVM.
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.getContentPane().add(wwd, BorderLayout.CENTER);
				frame.pack();
				frame.setVisible(true);
			}
		});
	}

	public void display(String host, final int maxHops, final int timeout) {
		// The parser is created on the caller's thread, and the int timeout widens to the
		// factory's long.
		TraceRouteParser traceRouteParser = traceRouteParserFactory
				.getTraceRouteParser(PLATFORM, host, maxHops, timeout);

		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				// Each display call adds its own polyline, and earlier routes stay in the layer.
				final Polyline polyline = new Polyline();
				polyline.setColor(Color.RED);

				polyline.setAntiAliasHint(Polyline.ANTIALIAS_NICEST);
				polyline.setFollowTerrain(true);
				polyline.setLineWidth(1.5);
				polyline.setTerrainConformance(10);
				polyline.setNumSubsegments(10);

				polylineLayer.addRenderable(polyline);

				// This list is touched only in process, which runs on the event thread, and the
				// same list is handed to the polyline after each append.
				final ArrayList<Position> positions = new ArrayList<>();

				SwingWorker<Void, RoutePoint> worker = new SwingWorker<Void, RoutePoint>() {
					@Override
					protected Void doInBackground() throws Exception {
						try {
							while (traceRouteParser.hasNextRoutePoint()) {
								RoutePoint routePoint = traceRouteParser
										.nextRoutePoint();
								if (debug) {
									if (!routePoint.isLocated()) {
										System.out.println(routePoint);
									} else {
										System.out.println(routePoint + " "
												+ routePoint.getRoutePointLocation());
									}
								}
								// Publish may batch several points into one process call.
								publish(routePoint);
							}
						} finally {
							// The parser is closed even when reading throws, and the exception
							// then reaches done.
							traceRouteParser.close();
						}
						return null;
					}

					@Override
					protected void done() {
						try {
							get();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void process(List<RoutePoint> routePoints) {
						for (RoutePoint routePoint : routePoints) {
							// Unlocated hops are skipped, so the line joins the neighbouring
							// located hops directly.
							if (!routePoint.isLocated()) {
								continue;
							}
							RoutePointLocation routePointLocation = routePoint
									.getRoutePointLocation();
							// A hop that claims a location but returns none is treated as an
							// error, thrown on the event thread.
							if (routePointLocation == null) {
								throw new IllegalStateException(
										"null route point location");
							}
							double latitude = routePointLocation.getLatitude();
							double longitude = routePointLocation
									.getLongitude();
							// NaN in either coordinate marks an unknown position, so that hop gets
							// neither a vertex nor a label.
							if (Double.isNaN(latitude)
									|| Double.isNaN(longitude)) {
								continue;
							}
							Position position = Position.fromDegrees(latitude,
									longitude, 0);
							positions.add(position);
							// The line grows one vertex per hop: after hops 1 and 3 are located it
							// has two positions.
							polyline.setPositions(positions);

							layer.addAnnotation(new GlobeAnnotation(
									routePointLocation.getCityName(), position));
						}
						// One redraw per batch rather than per point.
						wwd.redraw();
					}
				};
				worker.execute();
			}
		});
	}

	/**
	 * The platform is detected once, when the class is initialised.
	 */
	private static final Platform PLATFORM = detectPlatform();

	static {
		// Set System properties for Mac OS application
		if (Configuration.isMacOS()) {
			System.setProperty(
					"com.apple.mrj.application.apple.menu.about.name",
					"Geo Location Trace Route");
		}
	}

	/**
	 * The checks run in this order and the first match wins, and OTHER is used when none match.
	 */
	private static Platform detectPlatform() {
		if (Configuration.isLinuxOS()) {
			return Platform.LINUX;
		} else if (Configuration.isSolarisOS()) {
			return Platform.SOLARIS;
		} else if (Configuration.isMacOS()) {
			return Platform.MACOS;
		} else if (Configuration.isWindowsOS()) {
			return Platform.WINDOWS;
		} else {
			return Platform.OTHER;
		}
	}
}
