/*
 * Checks that TaskManager runs a Task and its callbacks in order, on the threads each mode
 * chooses, and that it holds a task back for its delay. send builds a task whose execute, onStart
 * and onFinish each append an entry to the shared log through note, then hands it to the
 * application's TaskManager. The tests then read that log. The modes test waits with until, which
 * also drains the main looper; the delay test moves Robolectric's main-looper clock by hand.
 */
package com.drararia.push;

import static com.drararia.support.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drararia.push.dispatch.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {
    /**
     * Written from whichever thread runs the task and read from the test thread, so it needs a
     * list that is safe for concurrent use.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();

    private void note(String what) {
        // Each entry names the step and where it ran. For example, execute on a worker thread
        // gives "execute@worker".
        log.add(what + "@" + (Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker"));
    }

    private void send(int mode, long delay) {
        Task task = new Task() {
            public void execute() {
                note("execute");
            }
        };
        task.setMode(mode);
        task.setDelay(delay);
        task.setCallback(new TaskCallback() {
            public void onFinish() {
                note("finish");
            }

            public void onStart() {
                note("start");
            }
        });
        TaskManager.getInstance(RuntimeEnvironment.getApplication()).send(task);
    }

    @Test
    public void modesRunTaskAndCallbacksInOrderOnTheirThreads() throws Exception {
        for (int mode : new int[]{TaskManager.MODE_SYNC, TaskManager.MODE_SYNC_BOTH, TaskManager.MODE_ASYNC}) {
            log.clear();
            send(mode, 0);
            // onFinish comes last, so a finish entry on either thread means the sequence is
            // complete.
            until(() -> log.contains("finish@main") || log.contains("finish@worker"));
            // onStart is always expected on main; only MODE_ASYNC expects execute and onFinish off
            // the main thread.
            String where = mode == TaskManager.MODE_ASYNC ? "worker" : "main";
            assertEquals(Arrays.asList("start@main", "execute@" + where, "finish@" + where),
                    log);
        }
    }

    @Test
    public void aDelayedTaskWaitsForItsDelay() {
        send(TaskManager.MODE_SYNC, 500);
        // The main looper's clock advances only through idleFor. At 499 ms the 500 ms task must
        // not have started, and one more millisecond must produce all three entries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(log.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(3, log.size());
    }
}
