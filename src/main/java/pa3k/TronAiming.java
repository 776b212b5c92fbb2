/*
 * Counts, in five bins over the aiming ratio, where the known bullets went. learn adds one count
 * per bullet, getEscapeBins turns counts into shares, and getBestAimingAngle aims at the middle of
 * the fullest bin.
 */
package pa3k;

import robocode.AdvancedRobot;
import robocode.util.Utils;

/**
 * An aim learnt from where the known bullets went, counted in bins over the aiming ratio.
 *
 */
public class TronAiming extends Aiming {
	protected double[] bins = new double[5];
	protected int known;

	public TronAiming(AdvancedRobot robot, String opponentName, boolean outgoing) {
		super(robot, opponentName, outgoing);
	}

	@Override
	public void learn(BulletTracking bt) {
		// A ratio of 1 would index past the end, so it is put in the last bin; ratio 0.47 gives
		// 2.35, bin 2.
		this.bins[Math.min((int) (bt.getAimingRatio() * this.bins.length), this.bins.length - 1)]++;
		this.known++;
	}

	@Override
	public double[] getEscapeBins(BulletTracking bt) {
		double[] d = new double[this.bins.length];
		// With no bullet known each bin gets 0.2; otherwise its share of all known bullets.
		for (int i = 0; i < d.length; ++i)
			d[i] = this.known == 0 ? 1.0 / d.length : this.bins[i] / this.known;
		return d;
	}

	@Override
	public BulletTracking getBestAimingAngle(Position source, Opponent target, double energy,
			long currentTime) {
		BulletTracking bt = new BulletTracking(energy, source, target, currentTime);
		int best = 0;
		// Ties keep the lower bin, so with no counts bin 0 wins and the ratio is 0.1.
		for (int i = 1; i < this.bins.length; ++i)
			if (this.bins[i] > this.bins[best])
				best = i;
		// The bin's middle ratio, back between the negative, middle and positive angles
		double ratio = (best + 0.5) / this.bins.length;
		// Bin 3 gives ratio 0.7, so the angle is the middle angle plus 0.4 of the way to the
		// positive angle.
		if (ratio < 0.5)
			bt.setFiringAngle(Utils.normalAbsoluteAngle(bt.getNegativeAngle() + 2 * ratio
					* AngleUtils.difference(bt.getMiddleAngle(), bt.getNegativeAngle())));
		else
			bt.setFiringAngle(Utils.normalAbsoluteAngle(bt.getMiddleAngle() + (2 * ratio - 1)
					* AngleUtils.difference(bt.getPositiveAngle(), bt.getMiddleAngle())));
		return bt;
	}
}
