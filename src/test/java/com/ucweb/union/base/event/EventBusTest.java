package com.ucweb.union.base.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ucweb.union.base.event.message.EventMessage;
import com.ucweb.union.base.event.model.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    /** Not public, as the SDK's own subscribers are not. */
    static final class Recorder {
        final List<String> seen = new ArrayList<>();
        final List<Thread> mainThreads = new ArrayList<>();
        EventBus bus;

        /**
         * Type 1 posts type 2 from inside the handler. "after post" comes before "event:2", so
         * nested posts are queued, not delivered within the call.
         */
        public void onEvent(Event event) {
            seen.add("event:" + event.type);
            if (event.type == 1) {
                bus.post(new Event(this, 2));
                seen.add("after post");
            }
        }

        public void onEventMainThread(EventMessage message) {
            seen.add("message:" + message.what);
            mainThreads.add(Thread.currentThread());
        }
    }

    private final EventBus bus = EventBus.builder().build();
    private final Recorder recorder = new Recorder();

    @Test
    public void matchesSubtypesAndQueuesNestedPosts() {
        recorder.bus = bus;
        bus.register(recorder);
        assertTrue(bus.isRegistered(recorder));

        // An anonymous Event subclass still reaches onEvent(Event). A String with no subscriber is
        // dropped without error.
        bus.post(new Event(this, 1) { });
        bus.post("no subscriber takes a String");

        assertEquals(List.of("event:1", "after post", "event:2"), recorder.seen);
        bus.unregister(recorder);
        bus.post(new Event(this, 3));
        assertFalse(bus.isRegistered(recorder));
        // After unregister, event 3 is not delivered, so the count stays 3.
        assertEquals(3, recorder.seen.size());
    }

    @Test
    public void mainThreadMethodsRunOnTheMainThread() throws Exception {
        bus.register(recorder);
        // Posted on the main thread, so delivery happens within post().
        bus.post(new EventMessage(this, 7, 0));
        assertEquals(List.of("message:7"), recorder.seen);

        // Posted from a worker, so delivery waits until the main looper runs.
        Thread worker = new Thread(() -> bus.post(new EventMessage(this, 8, 0)));
        worker.start();
        worker.join();
        assertEquals(1, recorder.seen.size());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("message:7", "message:8"), recorder.seen);
        // Index 1 is message 8, which must run on the main looper thread.
        assertEquals(Looper.getMainLooper().getThread(), recorder.mainThreads.get(1));
    }
}
