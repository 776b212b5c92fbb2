package pa3k;

import robocode.util.Utils;

/**
 * Angle helpers.
 *
 */
public class AngleUtils {
	/**
	 * Returns the signed smallest angle from b to a, positive when a lies clockwise of b.
	 */
	public static double difference(double a, double b) {
		// The result lies in [-pi, pi), so with a at 350 degrees and b at 10 degrees it gives -20
		// degrees.
		return Utils.normalRelativeAngle(a - b);
	}
}
