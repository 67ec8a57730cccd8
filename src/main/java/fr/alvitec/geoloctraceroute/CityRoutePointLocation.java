/*
 * Wraps a city lookup result as a route point location: a missing coordinate reads as NaN and a
 * missing name as an empty string, so these getters do not hand null to callers.
 */
package fr.alvitec.geoloctraceroute;

import com.maxmind.geoip2.model.CityResponse;

import java.util.Objects;

/**
 * Where the GeoLite2 City database places an address.
 */
public record CityRoutePointLocation(CityResponse city)
		implements RoutePointLocation {
	@Override
	public double getLatitude() {
		return Objects.requireNonNullElse(city.getLocation().getLatitude(),
				Double.NaN);
	}

	@Override
	public double getLongitude() {
		return Objects.requireNonNullElse(city.getLocation().getLongitude(),
				Double.NaN);
	}

	@Override
	public String getCountryName() {
		return Objects.toString(city.getCountry().getName(), "");
	}

	@Override
	public String getCityName() {
		return Objects.toString(city.getCity().getName(), "");
	}

	@Override
	public String toString() {
		// With no city name the text starts with a comma, as in ", China (43.88, 125.3228)".
		return getCityName() + ", " + getCountryName() + " (" + getLatitude()
				+ ", " + getLongitude() + ")";
	}
}
