/*
 * Coordinates and place names for a trace route hop that has a location.
 */
package fr.alvitec.geoloctraceroute;

public interface RoutePointLocation {
	double getLatitude();
	double getLongitude();
	String getCountryName();
	String getCityName();
}
