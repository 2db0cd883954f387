package hek.de.hinni.hek.asteroids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

import org.junit.Test;

public class GameStateTest {

	private final MyShip ship = AimingTest.ship(4096, 4096, 0);
	private final List<MyAsteroid> asteroids = Arrays.asList(AimingTest.big(1500, 2500, 7, 5),
			AimingTest.big(6500, 6000, -6, 4), AimingTest.big(6000, 1800, 5, 6));

	@Test
	public void theBestQueuePlansExecutableShotsAtDistinctTargets() {
		GameState.initGameStateTree(ship, null, asteroids, new TreeSet<FireSolution>(), null);
		GameState.extendGameStateTree(3);
		Stack<GameState> queue = GameState.getBestCurrentExecutionQueue();
		assertEquals(3, queue.size());
		assertEquals(3, GameState.getCurrentBestLevel());

		FireSolution first = queue.peek().getStateCreator();
		assertTrue(first.canBeExecuted(ship));
		assertTrue(asteroids.contains(first.getTarget()));
		assertTrue(first.willEndConsistentlyAfter(0));
		// A killed target is not planned again, and FIRE is let go between two shots.
		Set<Integer> targets = new HashSet<Integer>();
		int lastFireTime = -2;
		for (int i = queue.size() - 1; i >= 0; i--) {
			FireSolution fs = queue.get(i).getStateCreator();
			assertTrue(targets.add(fs.getTarget().getId()));
			assertTrue(fs.getFireTime() >= lastFireTime + 2);
			lastFireTime = fs.getFireTime();
		}

		// TonyStrategieBaumSuche's rule: the stack is one longer than the best level.
		GameState.setNewTreeRoot(queue.peek());
		assertEquals(queue.size() - 1, GameState.getCurrentBestLevel());
	}

	@Test
	public void shotsInFlightAndTheRootsOwnShotAreAppliedWhenTheTreeIsRebuilt() {
		FireSolution inFlight = ship.getFireSolution(asteroids.get(0));
		GameState.initGameStateTree(ship, null, asteroids, new TreeSet<FireSolution>(Arrays.asList(inFlight)), null);
		GameState.extendGameStateTree(1);
		GameState planned = GameState.getBestCurrentExecutionQueue().peek();
		assertNotEquals(asteroids.get(0), planned.getStateCreator().getTarget());

		GameState.initGameStateTree(ship, null, asteroids, new TreeSet<FireSolution>(), planned);
		assertEquals(0, GameState.getCurrentBestLevel());
		assertTrue(GameState.getBestCurrentExecutionQueue().isEmpty());
		GameState.extendGameStateTree(1);
		assertNotEquals(planned.getStateCreator().getTarget(),
				GameState.getBestCurrentExecutionQueue().peek().getStateCreator().getTarget());
	}
}
