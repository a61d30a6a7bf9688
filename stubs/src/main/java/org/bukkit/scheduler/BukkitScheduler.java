// Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Tasks run on server ticks, which only the console's tick line and tests advance; asynchronous ones on threads of their own. */
public class BukkitScheduler {
	private final List<Task> tasks = new ArrayList<>();
	private final List<Thread> threads = new ArrayList<>();
	private long currentTick;

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(plugin, task, currentTick + Math.max(delay, 1), Math.max(period, 1)));
		return tasks.size();
	}

	public void runTaskAsynchronously(Plugin plugin, Runnable task) {
		Thread thread = new Thread(task, plugin.getName());
		threads.add(thread);
		thread.start();
	}

	/** Waits for the asynchronous tasks, as the server does when it stops. */
	public void awaitAsyncTasks() {
		try {
			for (Thread thread : threads) {
				thread.join();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			currentTick++;
			for (Task task : new ArrayList<>(tasks)) {
				if (task.nextRun == currentTick) {
					task.nextRun += task.period;
					try {
						task.runnable.run();
					} catch (Throwable e) {
						System.out.println("Task #" + (tasks.indexOf(task) + 1) + " for " + task.plugin.getName() + " generated an exception");
						e.printStackTrace(System.out);
					}
				}
			}
		}
	}

	private static class Task {
		final Plugin plugin;
		final Runnable runnable;
		long nextRun;
		final long period;

		Task(Plugin plugin, Runnable runnable, long nextRun, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.nextRun = nextRun;
			this.period = period;
		}
	}
}
