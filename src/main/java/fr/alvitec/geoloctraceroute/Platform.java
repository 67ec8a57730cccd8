/*
 * Operating systems a trace route can target, with OTHER as the fallback.
 */
package fr.alvitec.geoloctraceroute;

public enum Platform
{
  LINUX, SOLARIS, MACOS, WINDOWS, OTHER
}
