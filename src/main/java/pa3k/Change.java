package pa3k;

/**
 * A change from one state to another, counted each time it is seen.
 *
 */
public class Change {
	protected State targetState;
	/**
	 * Starts at 0 and counts the times this change was seen; State.advance uses it as a weight.
	 */
	protected int likelyhood;

	public Change(State targetState) {
		this.targetState = targetState;
	}

	public State getTargetState() {
		return this.targetState;
	}

	public void increaseLikelyhood() {
		this.likelyhood++;
	}

	public int getLikelyhood() {
		return this.likelyhood;
	}

	@Override
	public String toString() {
		return "-> " + this.targetState + " " + this.likelyhood;
	}
}
