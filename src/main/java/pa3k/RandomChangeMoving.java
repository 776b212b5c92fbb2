package pa3k;

import robocode.AdvancedRobot;

/**
 * The circling whose direction changes at random when a shot comes, likelier to the side
 * of the bullet that its owner aims at less.
 *
 */
public class RandomChangeMoving extends CircleMoving {
	public RandomChangeMoving(AdvancedRobot robot, Tracking tracking) {
		super(robot, tracking);
	}

	@Override
	public void incomingBullet(BulletTracking bt) {
		double[] bins = bt.getEscapeBins();
		double positive = 0, negative = 0;
		for (int i = 0; i < bins.length; ++i) {
			double ratio = (i + 0.5) / bins.length;
			// With an odd bin count the middle bin, at ratio exactly 0.5, counts for neither side.
			if (ratio > 0.5)
				positive += bins[i];
			else if (ratio < 0.5)
				negative += bins[i];
		}
		// The chance to head the positive way is the danger on the negative side
		double sum = positive + negative;
		// Example: negative 0.3 and positive 0.1 give direction 1 with chance 0.75.
		this.direction = Math.random() < (sum == 0 ? 0.5 : negative / sum) ? 1 : -1;
	}
}
