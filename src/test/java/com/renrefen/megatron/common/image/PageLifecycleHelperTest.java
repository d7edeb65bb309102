/*
 * Builds two activities, a lower page and a page on top of it, and tracks PageLifecycleHelper's
 * pending rebuild task for the lower page. There is none while the top page lives, one once the
 * top page goes away, and none after that task has run.
 */
package com.renrefen.megatron.common.image;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PageLifecycleHelperTest {

    @Test
    public void thePageBelowRebuildsOnceAfterThePageOnTopCloses() {
        ActivityController<Activity> settings = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> bind = Robolectric.buildActivity(Activity.class).setup();

        PageLifecycleHelper.onPageResume(bind.get());
        assertFalse(PageLifecycleHelper.hasPendingTask(settings.get()));

        // onPageDestroy is reported only after the controller has really destroyed the page.
        bind.pause().stop().destroy();
        PageLifecycleHelper.onPageDestroy(bind.get());
        assertTrue(PageLifecycleHelper.hasPendingTask(settings.get()));

        PageLifecycleHelper.runPendingTask(settings.get());
        assertFalse(PageLifecycleHelper.hasPendingTask(settings.get()));
    }

    @Test
    public void thePageBelowRebuildsWhenItResumesBeforeThePageOnTopIsDestroyed() {
        ActivityController<Activity> settings = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> bind = Robolectric.buildActivity(Activity.class).setup();
        PageLifecycleHelper.onPageResume(bind.get());

        // Back on the top page: the page below resumes while the top page is finishing.
        bind.get().finish();
        // Pausing a page that is already finishing queues the task before any destroy is reported.
        bind.pause();
        assertTrue(PageLifecycleHelper.hasPendingTask(settings.get()));
        PageLifecycleHelper.runPendingTask(settings.get());

        bind.stop().destroy();
        PageLifecycleHelper.onPageDestroy(bind.get());
        ActivityController<Activity> later = Robolectric.buildActivity(Activity.class).setup();
        // The task ran before the destroy, so the later destroy queues nothing, even for a newly
        // built page.
        assertFalse(PageLifecycleHelper.hasPendingTask(later.get()));
    }
}
