/*
 * Robolectric tests of ActivityMain's screen light panel, its share button, the rate dialog that
 * the first back press shows, and the fallbacks of RateHelper.openStore. Before each test Device
 * sets up a phone with a flash and the camera granted and launches the app; relaunch launches
 * again on the same Application, so saved preferences survive while the activity is new. The
 * private binding field is read by reflection to reach the views, and the screen panel's
 * animations are run by advancing the main looper.
 */
package org.calbetec.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.ui.colorpicker.ActivityMainBinding;

/** The screen light, share, and the rate dialog on back. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShareRateTest {
    /**
     * The store page address expected both in the shared text and as the browser fallback of
     * openStore.
     */
    private static final String WEB_LINK = "https://play.google.com/store/apps/details?id=org.calbetec.flashlight";

    private Application app;
    private ActivityMain activity;
    private ActivityMainBinding binding;

    @Before
    public void launch() {
        app = Device.setUp(true, true);
        relaunch();
    }

    private void relaunch() {
        activity = Device.launch(app).get();
        binding = ReflectionHelpers.getField(activity, "binding");
    }

    private static void runAnimations() {
        // Advancing the main looper by one second lets the show and hide animations finish before
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private int screenColor() {
        // The panel's first child is the container whose background the colour sets; it must be a
        // ColorDrawable for the cast to hold.
        View container = ((ViewGroup) binding.layoutScreen).getChildAt(0);
        return ((ColorDrawable) container.getBackground()).getColor();
    }

    @Test
    public void screenLightShowsTheSavedColourPicksAnotherAndCloses() {
        binding.fabScreen.performClick();
        runAnimations();
        assertEquals(View.VISIBLE, binding.layoutScreen.getVisibility());
        // A fresh install has no saved colour, so the panel shows white.
        assertEquals(Color.WHITE, screenColor());

        ViewGroup picker = binding.layoutScreen.findViewById(R.id.layoutPicker);
        binding.layoutScreen.findViewById(R.id.btnPalette).performClick();
        assertEquals(View.VISIBLE, picker.getVisibility());
        // Any swatch would do; its own background gives the colour the container must then show.
        View swatch = picker.getChildAt(3);
        int picked = ((ColorDrawable) swatch.getBackground()).getColor();
        swatch.performClick();
        assertEquals(picked, screenColor());

        binding.layoutScreen.findViewById(R.id.btnClose).performClick();
        runAnimations();
        // Closing leaves the panel INVISIBLE rather than GONE, and the hide folds the open picker
        // to GONE.
        assertEquals(View.INVISIBLE, binding.layoutScreen.getVisibility());
        assertEquals(View.GONE, picker.getVisibility());

        // A new process: the colour comes back from the saved preferences.
        ReflectionHelpers.setStaticField(ColorPickerPrefs.class, "instance", null);
        // Relaunching with the preferences instance cleared reads the colour back from stored
        // preferences.
        relaunch();
        binding.fabScreen.performClick();
        runAnimations();
        assertEquals(picked, screenColor());
    }

    @Test
    public void shareOffersTheStoreLink() {
        binding.imageShare.performClick();
        // Share starts a chooser that wraps a plain-text ACTION_SEND carrying the store link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(WEB_LINK, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void firstBackShowsTheRateDialogWhoseRateOpensTheStore() {
        // The first back press shows the dialog instead of finishing.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        TextView mainText = dialog.findViewById(R.id.main_text);
        // The dialog text is the string resource rendered as HTML, compared as plain text.
        assertEquals(Html.fromHtml(activity.getString(R.string.rate_main_text)).toString(), mainText.getText().toString());

        dialog.findViewById(R.id.rate).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=org.calbetec.flashlight", store.getDataString());
        // Rate starts the store intent and closes the dialog.
        assertFalse(dialog.isShowing());

        // The second back finishes at once and shows no new dialog, so the latest dialog is still
        // the first one.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateFallsBackToTheWebLinkThenToAToast() {
        // With checkActivities on, starting an intent nothing resolves fails; with no store app
        // and no browser, openStore ends at the toast.
        shadowOf(app).checkActivities(true);
        RateHelper.openStore(activity);
        assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registering a browser for the web link lets the second fallback resolve, so openStore
        // starts it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_LINK)), browser);
        RateHelper.openStore(activity);
        assertEquals(WEB_LINK, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void hateClosesTheDialogAndTheActivity() {
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Hate both closes the dialog and finishes the activity.
        dialog.findViewById(R.id.hate).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
