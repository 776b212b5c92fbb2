package pa3k;

import java.util.ArrayList;

import robocode.AdvancedRobot;

/**
 * A state of the opponent's movement in the MonteCarlo model, with the changes to other
 * states that were seen and how often.
 *
 */
public abstract class State {
	protected ArrayList<Change> changes = new ArrayList<Change>();
	/** Turns that stayed in this state */
	protected int noChange;

	/**
	 * Returns true if an opponent moving at velocity, after lastVelocity the turn before,
	 * is in this state.
	 */
	protected abstract boolean isIn(double velocity, double lastVelocity);

	/**
	 * Moves p one turn in this state along the heading, turning on as the opponent turned
	 * the turn before.
	 *
	 * @return The new heading
	 */
	public abstract double advancePosition(Position p, double heading, double lastHeading,
			int direction);

	/**
	 * Returns null if the target is in this state at time, else the change to the state it
	 * is in.
	 */
	public Change amIStillHere(AdvancedRobot robot, Opponent target, long time, State[] states) {
		// Needs scans at time and time - 1; for earlier times getScan falls back to the oldest
		// scan.
		double velocity = target.getLastVelocity(time);
		double lastVelocity = target.getLastVelocity(time - 1);
		// The first other state that matches wins, so the order of states settles overlaps.
		for (State s : states) {
			if (s == this || !s.isIn(velocity, lastVelocity))
				continue;
			// Reuses an existing change to s, so each target appears once; a new change starts at
			// count 0.
			for (Change c : this.changes)
				if (c.getTargetState() == s)
					return c;
			Change c = new Change(s);
			this.changes.add(c);
			return c;
		}
		return null;
	}

	public void increaseNoChangeLikelyhood() {
		this.noChange++;
	}

	/**
	 * Picks at random, in proportion to the counts, to stay or to change.
	 *
	 * @return This state or the one it changes to
	 */
	public State advance(Position p, long lastOpponentSpeedChange,
			long lastOpponentEnergyDropDelay, long lastOpponentHitDelay,
			long lastEnergyDropDelay, double lastEnergyDrop) {
		int total = this.noChange;
		for (Change c : this.changes)
			total += c.getLikelyhood();
		// r is uniform over [-noChange, total - noChange): with stay 3 and changes 1 and 2, stay
		// is chosen 3/6, the first 1/6 and the second 2/6.
		double r = Math.random() * total - this.noChange;
		if (r < 0)
			return this;
		for (Change c : this.changes) {
			r -= c.getLikelyhood();
			if (r < 0)
				return c.getTargetState();
		}
		// Reached when total is 0, since r is then 0.
		return this;
	}

	public void dumpChanges() {
		System.out.println("  stay " + this.noChange);
		for (Change c : this.changes)
			System.out.println("  " + c);
	}
}
