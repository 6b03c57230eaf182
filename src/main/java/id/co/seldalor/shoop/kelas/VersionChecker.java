/*
 * Compares each dot-separated part as a number, from the left, with a missing part counting as 0,
 * so "3.4" equals "3.4.0". A part that is not a number throws NumberFormatException.
 */
package id.co.seldalor.shoop.kelas;

/** Membandingkan versi bertitik, misal "3.10" >= "3.4" */
public class VersionChecker {

	/** true bila userVersion sama dengan atau lebih baru dari minVersion */
	public boolean isAllowedVersion(String userVersion, String minVersion) {
		String[] u = userVersion.trim().split("\\.");
		String[] m = minVersion.trim().split("\\.");
		for (int i = 0; i < Math.max(u.length, m.length); i++) {
			int a = i < u.length ? Integer.parseInt(u[i].trim()) : 0;
			int b = i < m.length ? Integer.parseInt(m[i].trim()) : 0;
			if (a != b)
				return a > b;
		}
		return true;
	}
}
