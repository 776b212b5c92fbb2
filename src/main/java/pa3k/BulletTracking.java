package pa3k;

import java.awt.Graphics2D;
import java.util.Deque;
import java.util.Iterator;

import robocode.Bullet;
import robocode.Rules;
import robocode.util.Utils;

/**
 * This class contains everything important about each bullet fired. Firing angle...
 * initial position, time fired, distance to target, the owner opponent and time ETA,
 * position, escape angles..
 *
 */
public class BulletTracking {
	/** Bullet energy */
	protected double energy;
	/** Source (fire point) coordinates. */
	protected Position source;
	/** Game time at which the bullet was fired */
	protected long time;
	/** Stored target position. */
	protected Position target;
	/** Stored target velocity. */
	protected double targetVelocity;
	/** Stored target heading */
	protected double targetHeading;
	/** The opposite robot that owns this bullet */
	protected Opponent owner;
	/** Precomputed position where the target will be when escaping in the positive
	 * direction */
	protected Position positiveEscapePosition;
	/** Precomputed position where the target will be when escaping in the negative
	 * direction */
	protected Position negativeEscapePosition;
	/** Angle from the source to the positive escape position */
	protected double positiveAngle;
	/** Angle from the source to the most probable position ie. current projected one */
	protected double middleAngle;
	/** Angle from the source to the negative escape position */
	protected double negativeAngle;
	/** Real bullet object */
	protected Bullet bullet;
	/** Opponent this bullet was fired at */
	protected Opponent targetOpponent;
	/** The angle with which this this bullet was actually fired */
	protected double firingAngle;
	/** True if this bullet was fired but the player has evaded already */
	protected boolean evaded;
	/** Cached value of aiming ratio */
	protected double aimingRatio = -1.0;
	/** Cached value of distance */
	protected double distance = -1.0;

	/**
	 * Positions, the Bullet and the opponents are shared with the original, not copied. The cached
	 * aimingRatio and distance start at -1 in the copy and are recomputed on first use.
	 */
	@Override
	public BulletTracking clone() {
		// Uses the two-argument constructor so computeEscapes is not run again; the escape fields
		// are copied over below.
		BulletTracking other = new BulletTracking(this.energy, this.time);
		other.source = this.source;
		other.target = this.target;
		other.targetVelocity = this.targetVelocity;
		other.targetHeading = this.targetHeading;
		other.owner = this.owner;
		other.positiveEscapePosition = this.positiveEscapePosition;
		other.negativeEscapePosition = this.negativeEscapePosition;
		other.positiveAngle = this.positiveAngle;
		other.middleAngle = this.middleAngle;
		other.negativeAngle = this.negativeAngle;
		other.bullet = this.bullet;
		other.targetOpponent = this.targetOpponent;
		other.firingAngle = this.firingAngle;
		other.evaded = this.evaded;

		return other;
	}

	/**
	 * Constructor for bullets fired at an opponent.
	 *
	 * @param energy Energy of the fired bullet
	 * @param source Position from which the bullet was fired
	 * @param target The targeted opponent
	 * @param currentTime The gametime at source
	 */
	public BulletTracking(double energy, Position source, Opponent target, long currentTime) {
		this.source = new Position(source);
		this.targetOpponent = target;
		this.time = currentTime;
		// A failed lookup is only printed. The target fields then keep their defaults: a null
		// target, and zero velocity and heading.
		try {
			this.target = new Position(target.getLastPosition(currentTime));
			this.targetVelocity = target.getLastVelocity(currentTime);
			this.targetHeading = target.getLastHeading(currentTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.energy = energy;
		this.bullet = null;
		this.evaded = false;
		// Must run after time and targetOpponent are set. The time assert needs a non-zero time,
		// and a non-null targetOpponent selects the opponent projection branch, since st is null
		// here.
		this.computeEscapes(null);
	}


	/**
	 * Constructor that only sets energy and time.
	 *
	 * @param energy Energy of the fired bullet
	 * @param time The gametime at source
	 */
	public BulletTracking(double energy, long time) {
		this.energy = energy;
		this.time = time;
		this.bullet = null;
		this.evaded = false;
	}

	/**
	 * Sets values for a bullet fired at us by an opponent.
	 *
	 * @param source The bullet source
	 * @param st Self tracking
	 * @param owner The opponent who fired this bullet
	 */
	public void setValues(Position source, SelfTracking st, Opponent owner) throws Exception {
		// Relies on the time given at construction, because computeEscapes asserts it is non-zero.
		this.source = new Position(source);
		try {
			this.target = new Position(st.getLastPosition(1));
			this.targetVelocity = st.getLastVelocity(1);
			this.targetHeading = st.getLastHeading(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.owner = owner;
		// Clearing targetOpponent makes computeEscapes project with st, so st must not be null.
		this.targetOpponent = null;
		this.computeEscapes(st);
	}

	/**
	 * Attaches the real bullet and its fire time, then recomputes escapes.
	 *
	 * @param bullet The fired bullet
	 * @param time The gametime at source
	 */
	public void setValues(Bullet bullet, long time) {
		// The time is set before computeEscapes reads it. targetOpponent is left as it was and is
		// needed, since st is passed as null.
		this.time = time;
		this.bullet = bullet;
		this.owner = null;
		this.computeEscapes(null);
	}

	/**
	 * Precomouputes escape positions for this bullet.
	 *
	 * @param st SelfTracking module if the bullet is aimed at us
	 */
	private void computeEscapes(SelfTracking st) {
    // The fire time must be set before projecting; both the projection and the escape positions
    // depend on it.
    assert this.time != 0;

		Position projection = this.target;
		if (this.targetOpponent != null)
			// This is us firing at this opponent
			projection = this.targetOpponent.projectPosition(this.source, this.getVelocity(),
					this.time, 1);
		else
			projection = st.projectPosition(this.source, this.getVelocity(), 1);

		// Compute escape position
		this.negativeEscapePosition = this.target.computeEscapePosition(this.targetVelocity,
				this.targetHeading, this.source, this.getVelocity(), -1, Rules.MAX_VELOCITY, 1);
		// The two escape positions differ only in the direction argument, -1 or 1, both at maximum
		// robot velocity.
		this.positiveEscapePosition = this.target.computeEscapePosition(this.targetVelocity,
				this.targetHeading, this.source, this.getVelocity(), 1, Rules.MAX_VELOCITY, 1);
		this.positiveAngle = this.source.getDirectionTo(this.positiveEscapePosition);
		this.negativeAngle = this.source.getDirectionTo(this.negativeEscapePosition);
		this.middleAngle = this.source.getDirectionTo(projection);
		assert !Double.isNaN(this.positiveAngle);
    assert !Double.isNaN(this.middleAngle);
		assert !Double.isNaN(this.negativeAngle);
		// Keep the middle angle inside the escape range, 0.03 away from its edges
		if (AngleUtils.difference(this.positiveAngle, this.negativeAngle) > 0) {
			if (AngleUtils.difference(this.middleAngle, this.negativeAngle) < 0)
				this.middleAngle = Utils.normalAbsoluteAngle(this.negativeAngle + 0.03);
			else if (AngleUtils.difference(this.positiveAngle, this.middleAngle) < 0)
				this.middleAngle = Utils.normalAbsoluteAngle(this.positiveAngle - 0.03);
		} else {
			// A negative difference(positive, negative) means the range is reversed, so this
			// branch mirrors both the checks and the 0.03 offsets.
			if (AngleUtils.difference(this.middleAngle, this.negativeAngle) > 0)
				this.middleAngle = Utils.normalAbsoluteAngle(this.negativeAngle - 0.03);
			else if (AngleUtils.difference(this.positiveAngle, this.middleAngle) > 0)
				this.middleAngle = Utils.normalAbsoluteAngle(this.positiveAngle + 0.03);
		}
	}


	/**
	 * Returns angle that's advanced near the positive or negative escape angle.
	 */
	public double getAngleAdvance() {
		// The angle 36 units subtend at the target distance, signed to match the escape range. At
		// distance 360 it is atan2(36, 360), about 0.0997.
		if (AngleUtils.difference(this.positiveAngle, this.negativeAngle) > 0) {
			return Math.atan2(36.0, source.distance(this.target));
		} else {
			return Math.atan2(36.0, source.distance(this.target)) * -1.0;
		}
	}


	/**
	 * Returns the probability of hitting the opposite robot with a random angle anywhere
	 * between positive and negative escape angles.
	 */
	public double getRandomHitProbability() {
		// An escape range narrower than 0.005 radians counts as a certain hit.
		double d = AngleUtils.difference(this.positiveAngle, this.negativeAngle);
		if (Math.abs(d) < 0.005)
			return 1.0;

		// The advance and the range share a sign, so p is normally positive. For example, an
		// advance of 0.1 over a range of 0.5 gives 0.2. The result is clamped to [0, 1].
		double p = this.getAngleAdvance() / d;
		if (p > 1.0)
			p = 1.0;
		if (p < 0.0)
			p = 0.0;
		return p;
	}


	/**
	 * Returns velocity of this bullet. For precise tracking of bullet position the exact
	 * velocity is neccessery.
	 */
	public double getVelocity() {
		// Robocode speed is 20 - 3 * energy. An energy of 2 gives 14 units per turn.
		return Rules.getBulletSpeed(this.energy);
	}


	/**
	 * Returns aiming ratio of the position against the coordinates of this bullet. 0
	 * means negative escape angle or beyond, 0.5 exactly middle angle, 1 positive escape
	 * angle or beyond.
	 *
	 * @param position
	 */
	public double getAimingRatio(Position position) {
		return this.getAimingRatio(this.source.getDirectionTo(position));
	}


	public double getAimingRatio() {
		// -1 marks "not computed". The cache keeps the ratio for firingAngle as it was at the
		// first call.
		if (this.aimingRatio == -1.0)
			this.aimingRatio = this.getAimingRatio(this.firingAngle);

		return this.aimingRatio;
	}

	/**
	 * Returns aiming ratio of the angle against the coordinates of this bullet.
	 *
	 * @param firingAngle
	 * @see BulletTracking#getAimingRatio(Position)
	 */
	public double getAimingRatio(double firingAngle) {
		// Piecewise scale: negative to middle maps to 0 to 0.5, and middle to positive maps to 0.5
		// to 1. An angle a quarter of the way from negative to middle gives negAiming 0.25, so the
		// result is 0.125.
		double negAiming = AngleUtils.difference(firingAngle, this.negativeAngle)
				/ AngleUtils.difference(this.middleAngle, this.negativeAngle);
		double posAiming = AngleUtils.difference(firingAngle, this.middleAngle)
				/ AngleUtils.difference(this.positiveAngle, this.middleAngle);

		// Out-of-range angles are clamped before the halves are chosen.
		if (negAiming < 0.0)
			return 0.0;
		if (posAiming > 1.0)
			return 1.0;
		if (negAiming < 1.0)
			return negAiming / 2.0;
		else
			return posAiming / 2.0 + 0.5;
	}

	/**
	 * Removes only the first entry whose Bullet equals b, and returns null if none matches. b must
	 * not be null.
	 */
	static public BulletTracking remove(Deque<BulletTracking> queue, Bullet b) {
		BulletTracking bt = null;
		Iterator<BulletTracking> i = queue.iterator();
		while (i.hasNext()) {
			bt = i.next();
			if (b.equals(bt.getBullet())) {
				// The method returns right after removing, so the iterator is never used after the
				// queue changes.
				queue.remove(bt);
				return bt;
			}
		}

		return null;
	}


	public long getETA(Position p) {
		// Fire time plus rounded flight turns, minus one. For example, 280 units at speed 14 is 20
		// turns, so a bullet fired at 100 gives 119.
		return this.time + Math.round(this.source.distance(p) / this.getVelocity()) - 1;
	}


	public double getEnergy() {
		return this.energy;
	}


	public Opponent getOwner() {
		return this.owner;
	}


	public long getTime() {
		return this.time;
	}


	/**
	 * Returns source position of this bullet.
	 */
	public Position getSource() {
		return this.source;
	}


	public Bullet getBullet() {
		return this.bullet;
	}

	public Opponent getTargetOpponent() {
		return this.targetOpponent;
	}

	public void onPaint(Graphics2D g) {
		// Needs the escape positions, so computeEscapes must already have run.
		g.drawLine((int) this.source.x, (int) this.source.y,
				(int) this.negativeEscapePosition.x, (int) this.negativeEscapePosition.y);
		g.drawLine((int) this.source.x, (int) this.source.y,
				(int) this.positiveEscapePosition.x, (int) this.positiveEscapePosition.y);
	}

	/**
	 * Damage this bullet may cause when hitting the robot.
	 *
	 * @return Damage double value
	 */
	public double getDamage() {
		// Robocode damage is 4 * energy, plus 2 * (energy - 1) above an energy of 1. An energy of
		// 3 gives 16.
		return Rules.getBulletDamage(this.energy);
	}


	public Position getPositiveEscapePosition() {
		return this.positiveEscapePosition;
	}


	public double getFiringAngle() {
		return this.firingAngle;
	}


	public void setFiringAngle(double firingAngle) {
		// Reads the positive and negative angles, so the escapes must already be computed.
		this.firingAngle = firingAngle;

		// Keep the firing angle inside the escape range, 0.03 away from its edges
		if (AngleUtils.difference(this.positiveAngle, this.negativeAngle) > 0) {
			if (AngleUtils.difference(firingAngle, this.negativeAngle) < 0)
				this.firingAngle = this.negativeAngle + 0.03;
			else if (AngleUtils.difference(this.positiveAngle, firingAngle) < 0)
				this.firingAngle = this.positiveAngle - 0.03;
		} else {
			if (AngleUtils.difference(firingAngle, this.negativeAngle) > 0)
				this.firingAngle = this.negativeAngle - 0.03;
			else if (AngleUtils.difference(this.positiveAngle, firingAngle) > 0)
				this.firingAngle = this.positiveAngle + 0.03;
		}
	}

	public Position getNegativeEscapePosition() {
		return this.negativeEscapePosition;
	}


	public Position getTarget() {
		return this.target;
	}


	public double getPositiveAngle() {
		return this.positiveAngle;
	}


	public double getMiddleAngle() {
		return this.middleAngle;
	}


	public double getNegativeAngle() {
		return this.negativeAngle;
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Source ");
		sb.append(this.source);
		sb.append("@");
		sb.append(this.time);
		sb.append("(");
		sb.append(this.energy);
		sb.append(") -> ");
		sb.append(this.negativeAngle);
		sb.append(", ");
		sb.append(this.middleAngle);
		sb.append(", ");
		sb.append(this.positiveAngle);

		return sb.toString();
	}


	public void setEvaded() {
		this.evaded = true;
	}


	public boolean getEvaded() {
		return this.evaded;
	}


	public double getDistance() {
		// Computed once, from the source and target as they are at the first call.
		if (this.distance == -1.0)
			this.distance = this.source.distance(this.target);

		return this.distance;
	}


	public double[] getEscapeBins() {
		// Only valid for bullets fired at us, where setValues has set owner.
		assert this.owner != null;
		return this.owner.getOpponentAiming().getEscapeBins(this);
	}
}
