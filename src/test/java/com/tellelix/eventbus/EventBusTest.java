/*
 * Tests an EventBus that finds @Subscribe methods on a registered object and calls each one on the
 * thread its ThreadMode asks for. Recorder stores the thread each mode's method last ran on, and
 * counts down a latch from the two modes that run away from the poster. The tests post from the
 * main thread and from a fresh thread, check type matching and double registration, and expect an
 * object with no subscriber methods to be refused.
 */
package com.tellelix.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tellelix.tracker.models.ActionEvent;
import com.tellelix.tracker.processor.PEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusTest {

    /** Records the thread each mode's method ran on. */
    public static class Recorder {
        /**
         * The BACKGROUND and ASYNC methods run on other threads, so the list is thread-safe and
         * the thread fields are volatile, which makes their writes visible to the test thread.
         */
        final List<Object> posting = new CopyOnWriteArrayList<>();
        volatile Thread postingThread, mainThread, backgroundThread, asyncThread;
        /**
         * The count of 2 is one countDown from onBackground and one from onAsync, so await returns
         * true only once both have run.
         */
        final CountDownLatch offMain = new CountDownLatch(2);

        @Subscribe
        public void onPosting(PEvent event) {
            posting.add(event);
            postingThread = Thread.currentThread();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMain(ActionEvent event) {
            mainThread = Thread.currentThread();
        }

        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void onBackground(ActionEvent event) {
            backgroundThread = Thread.currentThread();
            offMain.countDown();
        }

        @Subscribe(threadMode = ThreadMode.ASYNC)
        public void onAsync(ActionEvent event) {
            asyncThread = Thread.currentThread();
            offMain.countDown();
        }
    }

    @Test
    public void deliversAPostedEventToEachSubscriberOnTheThreadItAsksFor() throws Exception {
        EventBus bus = new EventBus();
        Recorder recorder = new Recorder();
        bus.register(recorder);
        Thread main = Thread.currentThread();

        ActionEvent event = ActionEvent.makeClickEvent();
        bus.post(event);

        // POSTING and MAIN run at once on the posting (main) thread; the parameter's subtypes count.
        assertEquals(1, recorder.posting.size());
        assertSame(event, recorder.posting.get(0));
        assertSame(main, recorder.postingThread);
        assertSame(main, recorder.mainThread);
        // Both deliveries can finish after post returns, so their threads are checked only after
        // the latch opens, or after five seconds.
        assertTrue(recorder.offMain.await(5, TimeUnit.SECONDS));
        assertNotSame(main, recorder.backgroundThread);
        assertNotSame(main, recorder.asyncThread);
    }

    @Test
    public void postedOffTheMainThreadMainWaitsForTheMainLooperAndBackgroundStaysOnThePoster() throws Exception {
        final EventBus bus = new EventBus();
        Recorder recorder = new Recorder();
        bus.register(recorder);
        final Thread[] poster = new Thread[1];
        poster[0] = new Thread(new Runnable() {
            @Override
            public void run() {
                bus.post(ActionEvent.makeShowEvent());
            }
        });
        poster[0].start();
        poster[0].join();

        assertSame(poster[0], recorder.postingThread);
        // From a non-main poster, BACKGROUND delivery runs on the poster itself, so it has already
        // happened by the time join returns.
        assertSame(poster[0], recorder.backgroundThread);
        // MAIN delivery from another thread is expected to be queued rather than run, so
        // mainThread stays null until the main looper is idled.
        assertEquals(null, recorder.mainThread);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), recorder.mainThread);
    }

    @Test
    public void unregisteredSubscribersGetNothingAndOtherEventTypesAreNotDelivered() {
        EventBus bus = new EventBus();
        Recorder recorder = new Recorder();
        bus.register(recorder);
        // Registering the same object twice must still give one delivery per post, as the count of
        // 1 below requires.
        bus.register(recorder);

        // A String matches none of Recorder's parameter types, so only the PEvent adds to the
        // list.
        bus.post("not a PEvent");
        bus.post(new PEvent(1));
        assertEquals(1, recorder.posting.size());

        bus.unregister(recorder);
        bus.post(new PEvent(2));
        assertEquals(1, recorder.posting.size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void registeringAnObjectWithoutSubscribeMethodsFails() {
        new EventBus().register(new Object());
    }
}
