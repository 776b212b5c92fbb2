package pa3k;

import robocode.AdvancedRobot;

/**
 * Records our own position, velocity and heading for the last few turns.
 *
 */
public class SelfTracking extends RobotModule {
	protected Position[] positions;
	protected double[] velocities;
	protected double[] headings;
	/** Turns recorded so far */
	protected int count;

	public SelfTracking(AdvancedRobot robot, int size) {
		super(robot);
		this.positions = new Position[size];
		this.velocities = new double[size];
		this.headings = new double[size];
	}

	@Override
	public void turn() {
		// Ring buffer: count grows without bound, and the slot is count modulo size.
		int i = this.count++ % this.positions.length;
		this.positions[i] = new Position(this.robot);
		this.velocities[i] = this.robot.getVelocity();
		this.headings[i] = this.robot.getHeadingRadians();
	}

	private int index(int turnsBack) {
		// Only the last size turns are kept, and none before the first record.
		if (turnsBack >= this.count || turnsBack >= this.positions.length)
			throw new IllegalStateException("No turn recorded " + turnsBack + " back");
		// Example with size 4 after 6 records: 0 back is slot 1, 3 back is slot 2.
		return (this.count - 1 - turnsBack) % this.positions.length;
	}

	public Position getLastPosition(int turnsBack) {
		return this.positions[this.index(turnsBack)];
	}

	public double getLastVelocity(int turnsBack) {
		return this.velocities[this.index(turnsBack)];
	}

	public double getLastHeading(int turnsBack) {
		return this.headings[this.index(turnsBack)];
	}

	/**
	 * Returns where a bullet from source would reach us if we kept the velocity and
	 * heading of that turn.
	 */
	public Position projectPosition(Position source, double bulletVelocity, int turnsBack) {
		// Projects one turn at a time.
		return this.getLastPosition(turnsBack).project(this.getLastVelocity(turnsBack),
				this.getLastHeading(turnsBack), source, bulletVelocity, 1);
	}
}
