package pa3k;

import java.util.ArrayList;

import robocode.AdvancedRobot;
import robocode.ScannedRobotEvent;

/**
 * One opponent robot and what is known of it: its scans, its shots and the aimings
 * between us.
 *
 */
public class Opponent {
	/** What one scan saw */
	private static class Scan {
		long time;
		Position position;
		double velocity;
		double heading;
	}

	protected String name;
	protected AdvancedRobot robot;
	/** Our aim at this opponent */
	protected Aiming aiming;
	/** This opponent's aim at us */
	protected Aiming opponentAiming;
	protected ArrayList<Scan> scans = new ArrayList<Scan>();
	/** Last known energy */
	protected double energy;
	/** Time of the last shot */
	protected long lastShot;
	/** Time of the last change of speed, or of the first scan */
	protected long lastSpeedChange;

	public Opponent(String name, AdvancedRobot robot, Aiming aiming, Aiming opponentAiming) {
		this.name = name;
		this.robot = robot;
		this.aiming = aiming;
		this.opponentAiming = opponentAiming;
	}

	/**
	 * Records a scan of this opponent.
	 *
	 * @return The power of the bullet it fired since the last scan, 0 if none
	 */
	public double scanned(ScannedRobotEvent e) {
		Scan s = new Scan();
		s.time = e.getTime();
		// Our position moved by the scanned distance along the absolute bearing, our heading plus
		// the bearing.
		s.position = new Position(this.robot);
		s.position.modify(1, e.getDistance(), this.robot.getHeadingRadians() + e.getBearingRadians());
		s.velocity = e.getVelocity();
		s.heading = e.getHeadingRadians();
		// On the first scan there is no earlier energy, so there is no drop.
		double drop = this.scans.isEmpty() ? 0 : this.energy - e.getEnergy();
		if (this.scans.isEmpty() || this.getLastVelocity() != s.velocity)
			this.lastSpeedChange = s.time;
		this.scans.add(s);
		// Energy is updated before the test, so a drop outside the range is absorbed and not seen
		// again.
		this.energy = e.getEnergy();
		// Only drops between 0.1 and 3, the bullet power range, count as a shot; Tracking resets
		// energy on our hits, so those don't count.
		if (drop < 0.0999 || drop > 3.0001)
			return 0;
		// The bullet is taken to leave one turn before this scan.
		this.lastShot = s.time - 1;
		return drop;
	}

	/**
	 * Returns the latest scan at or before time, the oldest one if all are later.
	 */
	private Scan getScan(long time) {
		if (this.scans.isEmpty())
			throw new IllegalStateException(this.name + " was never scanned");
		// The loop stops at index 1, so index 0 serves both when it matches and when every scan is
		// later.
		for (int i = this.scans.size() - 1; i > 0; --i)
			if (this.scans.get(i).time <= time)
				return this.scans.get(i);
		return this.scans.get(0);
	}

	public Position getLastPosition() {
		// Long.MAX_VALUE always picks the newest scan.
		return this.getScan(Long.MAX_VALUE).position;
	}

	public double getLastVelocity() {
		return this.getScan(Long.MAX_VALUE).velocity;
	}

	public Position getLastPosition(long time) {
		return this.getScan(time).position;
	}

	public double getLastVelocity(long time) {
		return this.getScan(time).velocity;
	}

	public double getLastHeading(long time) {
		return this.getScan(time).heading;
	}

	/**
	 * Returns the turns from its last change of speed to now.
	 */
	public long getLastSpeedChange(long now) {
		return now - this.lastSpeedChange;
	}

	/**
	 * Returns the turns from its last shot to now.
	 */
	public long getLastEnergyDrop(long now) {
		// Before any shot lastShot is 0, so this returns now itself.
		return now - this.lastShot;
	}

	/**
	 * Returns where it will be when a bullet fired from source at time reaches it, if it
	 * keeps the velocity and heading it had then.
	 */
	public Position projectPosition(Position source, double bulletVelocity, long time, int step) {
		Scan s = this.getScan(time);
		return s.position.project(s.velocity, s.heading, source, bulletVelocity, step);
	}

	public void setEnergy(double energy) {
		this.energy = energy;
	}

	public String getName() {
		return this.name;
	}

	public Aiming getAiming() {
		return this.aiming;
	}

	public Aiming getOpponentAiming() {
		return this.opponentAiming;
	}
}
