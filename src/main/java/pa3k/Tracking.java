package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;

/**
 * Keeps the opponents by name, and the bullets in flight: ours and theirs.
 *
 */
public class Tracking extends RobotModule {
	protected SelfTracking st;
	protected OpponentCreator creator;
	/** The movement that dodges incoming bullets */
	protected CircleMoving moving;
	protected HashMap<String, Opponent> opponents = new HashMap<String, Opponent>();
	/** Our bullets in flight */
	protected Deque<BulletTracking> bullets = new ArrayDeque<BulletTracking>();
	/** The opponents' bullets in flight */
	protected Deque<BulletTracking> incoming = new ArrayDeque<BulletTracking>();
	protected Opponent lastHitBy;
	protected Opponent lastScanned;

	public Tracking(AdvancedRobot robot, SelfTracking st, OpponentCreator creator) {
		super(robot);
		this.st = st;
		this.creator = creator;
	}

	public void setMoving(CircleMoving moving) {
		this.moving = moving;
	}

	public void opponentScanned(ScannedRobotEvent e) {
		Opponent o = this.getByName(e.getName());
		if (o == null) {
			o = this.creator.createOpponent(e.getName(), this.robot);
			this.opponents.put(e.getName(), o);
		}
		this.lastScanned = o;
		// The new scan is stored first, so the position at time - 1 comes from the previous scan.
		double power = o.scanned(e);
		if (power > 0) {
			// It fired between the scans, from where it was
			BulletTracking bt = new BulletTracking(power, e.getTime() - 1);
			// Errors are printed, not thrown, so a failing bullet does not end event handling.
			try {
				bt.setValues(o.getLastPosition(e.getTime() - 1), this.st, o);
				this.incoming.add(bt);
				// Needs setMoving first; the moving may then change its direction for this bullet.
				this.moving.incomingBullet(bt);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public Opponent getByName(String name) {
		return this.opponents.get(name);
	}

	/**
	 * Returns the opponent whose bullet hit us last, or until one has, the one scanned
	 * last.
	 */
	public Opponent getLastHitBy() {
		return this.lastHitBy != null ? this.lastHitBy : this.lastScanned;
	}

	/**
	 * Keeps one of our bullets in flight.
	 */
	public void bulletFired(BulletTracking bt) {
		this.bullets.add(bt);
	}

	public void bulletHit(BulletHitEvent e) {
		BulletTracking.remove(this.bullets, e.getBullet());
		Opponent o = this.getByName(e.getName());
		// The damage is no shot
		if (o != null)
			o.setEnergy(e.getEnergy());
	}

	public void bulletMissed(BulletMissedEvent e) {
		BulletTracking.remove(this.bullets, e.getBullet());
	}

	public void bulletHitBullet(BulletHitBulletEvent e) {
		BulletTracking.remove(this.bullets, e.getBullet());
		this.bulletKnown(e.getHitBullet());
	}

	public void hitByBullet(HitByBulletEvent e) {
		// The shooter becomes the target of gun and circling; an unknown name falls back to the
		// last scanned.
		this.lastHitBy = this.getByName(e.getName());
		this.bulletKnown(e.getBullet());
	}

	/**
	 * Gives an opponent's bullet in flight its real firing angle, hands it to its owner's
	 * aiming and drops it.
	 */
	protected void bulletKnown(Bullet b) {
		Position p = new Position(b.getX(), b.getY());
		BulletTracking match = null;
		double best = Double.MAX_VALUE;
		for (BulletTracking bt : this.incoming) {
			// How far the bullet is from where this one would be now
			double miss = Math.abs(bt.getSource().distance(p)
					- (this.robot.getTime() - bt.getTime()) * bt.getVelocity());
			// Only bullets of the same owner match; the one closest in flight distance wins.
			if (bt.getOwner().getName().equals(b.getName()) && miss < best) {
				best = miss;
				match = bt;
			}
		}
		if (match != null) {
			// The real heading is known only once the bullet hits us or another bullet.
			match.setFiringAngle(b.getHeadingRadians());
			match.getOwner().getOpponentAiming().learn(match);
			// Removed so it is neither matched again nor counted as evaded.
			this.incoming.remove(match);
		}
	}

	@Override
	public void turn() {
		Position my = new Position(this.robot);
		Iterator<BulletTracking> i = this.incoming.iterator();
		while (i.hasNext()) {
			BulletTracking bt = i.next();
			// Once its arrival time at our current position has passed, it counts as evaded.
			if (bt.getETA(my) < this.robot.getTime()) {
				bt.setEvaded();
				i.remove();
			}
		}
	}

	public void robotDeath(RobotDeathEvent e) {
		// Dropping the opponent also drops its bullets in flight and clears it as a target.
		Opponent o = this.opponents.remove(e.getName());
		Iterator<BulletTracking> i = this.incoming.iterator();
		while (i.hasNext())
			if (i.next().getOwner() == o)
				i.remove();
		if (this.lastHitBy == o)
			this.lastHitBy = null;
		if (this.lastScanned == o)
			this.lastScanned = null;
	}

	@Override
	public void onPaint(Graphics2D g) {
		// Ours are painted green, theirs red.
		g.setColor(Color.GREEN);
		for (BulletTracking bt : this.bullets)
			bt.onPaint(g);
		g.setColor(Color.RED);
		for (BulletTracking bt : this.incoming)
			bt.onPaint(g);
	}
}
