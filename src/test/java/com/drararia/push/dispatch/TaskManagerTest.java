package com.drararia.push.dispatch;

import static com.drararia.support.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
    private final List<String> log = new CopyOnWriteArrayList<>();

    private void note(String what) {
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
        send(TaskManager.MODE_SYNC, 0);
        send(TaskManager.MODE_SYNC_BOTH, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start@main", "execute@main", "finish@main",
                "start@main", "start@main", "execute@main", "finish@main"), log);
        log.clear();
        send(TaskManager.MODE_ASYNC, 0);
        until(() -> log.size() == 3);
        assertEquals(Arrays.asList("start@main", "execute@worker", "finish@worker"), log);
    }

    @Test
    public void aDelayedTaskWaitsForItsDelay() {
        send(TaskManager.MODE_SYNC, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(log.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(3, log.size());
    }
}
