/*
 * Robolectric tests that call each helper through its public entry points: the saved-state parcel
 * round trip, theme wrapping from view attributes, the work constraints tracker fed by battery
 * broadcasts, the main-thread handler factory and the per-thread default random. Each test builds
 * its own inputs, calls the helper as a caller would and checks the result; the tests that post to
 * the main looper idle it before asserting.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.work.Constraints;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.state.ExtendableSavedState;
import app.theme.ThemeWrapperHelper;
import app.work.ConstraintsCallback;
import app.work.WorkConstraintsTracker;
import handler.MainHandlerFactory;
import org.calbetec.flashlight.R;
import random.PlatformRandom;
import random.RandomSource;

/** The public helper classes, each called as its caller would. */
@RunWith(RobolectricTestRunner.class)
public class PublicHelpersTest {
    @Test
    public void extendableSavedStateKeepsItsBundlesThroughAParcel() {
        // This bundle becomes the super state, checked again after the round trip.
        Bundle parent = new Bundle();
        parent.putString("view", "parent");
        ExtendableSavedState state = new ExtendableSavedState(parent);
        Bundle first = new Bundle();
        first.putInt("n", 1);
        Bundle second = new Bundle();
        second.putString("s", "two");
        state.states.put("first", first);
        state.states.put("second", second);

        // The round trip runs twice: null selects the plain Creator path, a class loader the
        // ClassLoaderCreator path, and both must give back both bundles and the super state.
        for (ClassLoader loader : new ClassLoader[] {null, getClass().getClassLoader()}) {
            Parcel parcel = Parcel.obtain();
            state.writeToParcel(parcel, 0);
            // Rewinds to the start; without it the read would begin at the end of what was just
            // written.
            parcel.setDataPosition(0);
            ExtendableSavedState back = loader == null
                    ? ExtendableSavedState.CREATOR.createFromParcel(parcel)
                    : ((Parcelable.ClassLoaderCreator<ExtendableSavedState>) ExtendableSavedState.CREATOR).createFromParcel(parcel, loader);
            parcel.recycle();
            assertEquals(2, back.states.size());
            assertEquals(1, back.states.get("first").getInt("n"));
            assertEquals("two", back.states.get("second").getString("s"));
            assertEquals("parent", ((Bundle) back.getSuperState()).getString("view"));
        }
    }

    /**
     * A fresh TypedValue holds data 0, so a theme that does not resolve isLightTheme reads as
     * dark, the same as one that sets it false.
     */
    private static boolean isLightTheme(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void themeWrapperWrapsInTheOverlayWithTheViewsThemeOnTop() {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet overlay = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark").build();
        // Only materialThemeOverlay is set, so the result is a ContextThemeWrapper on the Dark
        // overlay.
        Context wrapped = ThemeWrapperHelper.wrapWithTheme(context, overlay, 0, 0);
        assertEquals(R.style.ThemeOverlay_MaterialComponents_Dark, ((ContextThemeWrapper) wrapped).getThemeResId());
        assertFalse(isLightTheme(wrapped));
        // Wrapping a context that already carries the overlay returns it as is, so repeated
        // wrapping does not stack wrappers.
        assertSame(wrapped, ThemeWrapperHelper.wrapWithTheme(wrapped, overlay, 0, 0));

        AttributeSet overlayAndTheme = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark")
                .addAttribute(android.R.attr.theme, "@style/ThemeOverlay.MaterialComponents.Light").build();
        // android:theme is applied on top of the overlay, so Light wins over Dark here.
        assertTrue(isLightTheme(ThemeWrapperHelper.wrapWithTheme(context, overlayAndTheme, 0, 0)));

        // With no overlay attribute the context comes back unchanged.
        assertSame(context, ThemeWrapperHelper.wrapWithTheme(context, Robolectric.buildAttributeSet().build(), 0, 0));
    }

    private static WorkSpec spec(String id, Constraints constraints) {
        WorkSpec spec = new WorkSpec(id, "Worker");
        spec.constraints = constraints;
        return spec;
    }

    @Test
    public void constraintsTrackerReportsMetAndUnmetWorkAsTheBatteryChanges() {
        Application app = RuntimeEnvironment.getApplication();
        // Sent sticky before the tracker exists: 45 of 50 is 90% and discharging, so
        // requires-charging is unmet and battery-not-low is met.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        final List<String> met = new ArrayList<>();
        final List<String> notMet = new ArrayList<>();
        // Tasks given to the executor run at once on the calling thread; work posted to the main
        // thread still waits for the looper to idle.
        WorkConstraintsTracker tracker = new WorkConstraintsTracker(app, new WorkManagerTaskExecutor(Runnable::run), new ConstraintsCallback() {
            @Override
            public void onConstraintsMet(List<String> workSpecIds) {
                met.addAll(workSpecIds);
            }

            @Override
            public void onConstraintsNotMet(List<String> workSpecIds) {
                notMet.addAll(workSpecIds);
            }
        });
        tracker.replaceTrackers(Arrays.asList(
                spec("charging", new Constraints.Builder().setRequiresCharging(true).build()),
                spec("notLow", new Constraints.Builder().setRequiresBatteryNotLow(true).build())));
        // Idling the main looper delivers the sticky battery state and the callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("notLow"), met);
        assertEquals(Arrays.asList("charging"), notMet);
        // As these asserts show, isConstrained is true for work whose constraints are met.
        assertFalse(tracker.isConstrained("charging"));
        assertTrue(tracker.isConstrained("notLow"));

        met.clear();
        notMet.clear();
        // Charging makes the charging spec met and the low battery makes notLow unmet; each list
        // then holds one id, so only specs whose state flipped are reported.
        app.sendBroadcast(new Intent(BatteryManager.ACTION_CHARGING));
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("charging"), met);
        assertEquals(Arrays.asList("notLow"), notMet);
        assertTrue(tracker.isConstrained("charging"));
        assertFalse(tracker.isConstrained("notLow"));

        // After reset, notLow reports true again even though the last broadcast said the battery
        // was low.
        tracker.reset();
        assertTrue(tracker.isConstrained("notLow"));
    }

    @Test
    public void mainHandlerFactoryMakesPlainOrAsynchronousHandlers() {
        Looper main = Looper.getMainLooper();
        Message plain = Message.obtain();
        // With false the handler sends plain messages; with true each message it sends is marked
        // asynchronous.
        MainHandlerFactory.createHandler(main, false).sendMessage(plain);
        assertFalse(plain.isAsynchronous());
        Message async = Message.obtain();
        MainHandlerFactory.createHandler(main, true).sendMessage(async);
        assertTrue(async.isAsynchronous());

        Message onMain = Message.obtain();
        // mainHandler wraps a handler on the main looper that also sends asynchronous messages.
        assertSame(main, MainHandlerFactory.mainHandler.getHandler().getLooper());
        MainHandlerFactory.mainHandler.getHandler().sendMessage(onMain);
        assertTrue(onMain.isAsynchronous());
        // Delivers the message sent to the main looper.
        shadowOf(main).idle();
    }

    @Test
    public void defaultRandomComesFromEachThreadsOwnRandom() throws Exception {
        // Here getImplementation is a PlatformRandom, whose getRandom gives the calling thread's
        // own Random.
        final PlatformRandom platform = (PlatformRandom) RandomSource.getImplementation();
        // Seeding this thread's Random makes DEFAULT's next int equal the first int of new
        // Random(42), showing DEFAULT forwards to it.
        platform.getRandom().setSeed(42);
        assertEquals(new Random(42).nextInt(), RandomSource.DEFAULT.nextInt());

        final Random[] other = new Random[1];
        // A second thread asks for its Random; it must be a different instance from the test
        // thread's.
        Thread thread = new Thread(() -> other[0] = platform.getRandom());
        thread.start();
        thread.join();
        assertNotSame(platform.getRandom(), other[0]);
    }
}
