/*
 * Before the tests, runs the robot in the real Robocode engine on an 800 by 600 field: 3 rounds
 * against SittingDuck, 30 against Fire, then a 4-round melee against nine sample robots. It keeps
 * the sorted results and everything the robot printed. The tests then check that no exception text
 * was printed, that the robot wins, that both sides deal damage, and that the melee output
 * contains a dump of learnt state changes.
 */
package pa3k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

/**
 * Manta in the real Robocode: the battles that the jobs' tests read.
 */
public class MantaBattleTest {
	/**
	 * Sorted results, so index 0 is the robot ranked first.
	 */
	static BattleResults[] duck, fire;
	/** What Manta printed in all battles, and in the melee */
	static StringBuilder output = new StringBuilder(), meleeOutput = new StringBuilder();

	static BattleResults[] battle(RobocodeEngine engine, int rounds, String others, StringBuilder out) {
		// A one-slot array, because the anonymous listener can write only to an effectively final
		// local.
		BattleResults[][] results = new BattleResults[1][];
		BattleAdaptor listener = new BattleAdaptor() {
			public void onBattleCompleted(BattleCompletedEvent e) {
				results[0] = e.getSortedResults();
			}

			public void onTurnEnded(TurnEndedEvent e) {
				// Appends each turn's output of any robot whose name starts with pa3k.Manta.
				for (IRobotSnapshot r : e.getTurnSnapshot().getRobots())
					if (r.getName().startsWith("pa3k.Manta") && r.getOutputStreamSnapshot() != null)
						out.append(r.getOutputStreamSnapshot());
			}
		};
		engine.addBattleListener(listener);
		// Passing true waits until the battle is over, so results[0] is set once this returns.
		engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(800, 600),
				engine.getLocalRepository("pa3k.Manta," + others)), true);
		// Removed so that the next battle's turns do not append to this builder.
		engine.removeBattleListener(listener);
		output.append(out);
		return results[0];
	}

	@BeforeClass
	public static void fight() {
		RobocodeEngine.setLogMessagesEnabled(false);
		RobocodeEngine engine = new RobocodeEngine(new File(System.getProperty("robocode.home")));
		duck = battle(engine, 3, "sample.SittingDuck", new StringBuilder());
		fire = battle(engine, 30, "sample.Fire", new StringBuilder());
		battle(engine, 4, "sample.Walls,sample.Walls,sample.Walls,sample.SpinBot,sample.SpinBot,sample.Tracker,sample.RamFire,sample.RamFire,sample.Crazy", meleeOutput);
		engine.close();
	}

	@Test
	public void printsNoException() {
		// (?s) lets . match newlines, so Exception, Error or a stack-trace line anywhere fails the
		// test, with the output as its message.
		assertFalse(output.toString(), output.toString().matches("(?s).*(Exception|Error|\tat ).*"));
	}

	@Test
	public void gunWinsEveryRoundAgainstSittingDuck() {
		assertEquals("pa3k.Manta", duck[0].getTeamLeaderName());
		assertEquals(3, duck[0].getFirsts());
		assertTrue(duck[0].getBulletDamage() > 0);
	}

	@Test
	public void fireHitsMantaAndMantaOutlivesIt() {
		assertEquals("pa3k.Manta", fire[0].getTeamLeaderName());
		assertTrue(fire[0].getFirsts() > 15);
		// With two robots and Manta first, index 1 is Fire.
		assertTrue(fire[1].getBulletDamage() > 0);
	}

	@Test
	public void monteCarloLearnsFromItsTarget() {
		String dump = meleeOutput.toString();
		// Requires a dump naming the stopped state v0- followed by a colon.
		assertTrue(dump, dump.contains("v0-:"));
		// Requires a stay line or a change line whose count starts with 1 to 9, so at least one
		// count is nonzero.
		assertTrue(dump, dump.matches("(?s).*\n  (stay|-> \\S+) [1-9].*"));
	}
}
