/*
 * Exercises ViewExtensions and SafeExtensions under Robolectric, with the plain Application as the
 * context. The first test expects a Group's click listener to receive clicks only from views whose
 * ids the group references, in the order they were clicked. The second checks both visibility
 * setters, and that safeRunCatching returns the lambda's value, or null when the lambda throws.
 */
package com.songwo.ring.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewExtensionsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aGroupPassesItsClickListenerToTheViewsItReferences() {
        ConstraintLayout layout = new ConstraintLayout(context);
        View first = new View(context);
        first.setId(1);
        View second = new View(context);
        second.setId(2);
        View outside = new View(context);
        outside.setId(3);
        Group group = new Group(context);
        layout.addView(first);
        layout.addView(second);
        layout.addView(outside);
        layout.addView(group);
        // Only ids 1 and 2 are referenced, so the view with id 3 is the control: its click must
        // not add to the list.
        group.setReferencedIds(new int[]{1, 2});
        final List<View> clicked = new ArrayList<>();

        // clicked::add receives the clicked View itself, so the list records which view fired and
        // in what order.
        ViewExtensions.setGroupClickListener(group, clicked::add);
        first.performClick();
        second.performClick();
        outside.performClick();

        assertEquals(2, clicked.size());
        assertEquals(first, clicked.get(0));
        assertEquals(second, clicked.get(1));
    }

    @Test
    public void visibilityIsSetAndFailuresAreSwallowed() {
        View view = new View(context);
        ViewExtensions.setVisibility(view, View.GONE);
        assertEquals(View.GONE, view.getVisibility());
        ViewExtensions.updateVisibility(view, View.VISIBLE);
        assertEquals(View.VISIBLE, view.getVisibility());

        assertEquals("ok", SafeExtensions.safeRunCatching(view, v -> "ok"));
        // The exception must not escape the call; a null result is the only sign of failure the
        // caller gets.
        assertNull(SafeExtensions.safeRunCatching(view, v -> {
            throw new IllegalStateException("not registered");
        }));
    }
}
