/*
 * Checks the dialogs behind the rate and grid buttons and the store page a positive press starts.
 * It also checks the ad view's visibility around the crop screen, and the Portuguese texts on a
 * device whose language AppHost sets to pt.
 */
package com.solvanor.app.facetrick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rate, promotion, the ad banner, and the Portuguese texts. */
@RunWith(RobolectricTestRunner.class)
public class RatePromotionAdLanguageTest {

    private AppHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void rateAsksForFiveStarsAndYesOpensTheStorePage() throws Exception {
        host = new AppHost(null, null);
        host.tap(750, 72);
        assertTrue(host.describeDialog().startsWith("title: 5 stars"));
        // A negative press must start nothing; after 300 ms of idling, nextStartedActivity is
        // still null.
        host.press(AlertDialog.BUTTON_NEGATIVE);
        host.idle(300);
        assertNull(host.nextStartedActivity());
        host.tap(750, 72);
        host.press(AlertDialog.BUTTON_POSITIVE);
        // Polls until the app starts an activity or 5 s pass; null on timeout would make the next
        // line throw.
        Intent intent = host.idleUntilStartedActivity(5000);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store page of this app's own package, opened with ACTION_VIEW.
        assertEquals("market://details?id=com.solvanor.app.facetrick", intent.getDataString());
    }

    @Test
    public void gridButtonPromotesTheOtherAppAndYesOpensItsStorePage() throws Exception {
        host = new AppHost(null, null);
        host.tap(50, 408);
        assertTrue(host.describeDialog().startsWith("title: Dog Breeds Like You"));
        host.press(AlertDialog.BUTTON_POSITIVE);
        // The grid button's dialog opens the other app's store page instead.
        assertEquals("market://details?id=com.dog.breeds.like.you", host.idleUntilStartedActivity(5000).getDataString());
    }

    @Test
    public void adBannerHidesWhileTheCropScreenIsOpen() throws Exception {
        host = PhotoFromDeviceTest.startWithPhotos(null);
        assertEquals(View.VISIBLE, host.activity.adView.getVisibility());
        PhotoFromDeviceTest.pickCameraPhoto(host);
        // Gone while the crop screen is open, and visible again once the tap at (84, 107) confirms
        // the crop.
        assertEquals(View.GONE, host.activity.adView.getVisibility());
        host.tap(84, 107);
        assertEquals(View.VISIBLE, host.activity.adView.getVisibility());
    }

    @Test
    public void onAPortugueseDeviceThePanelAndDialogsSpeakPortuguese() throws Exception {
        // AppHost applies the "+pt" qualifier before the activity is built, so the resources
        // resolve in Portuguese.
        host = new AppHost(null, "pt");
        host.tap(400, 220);
        List<String> texts = host.frameTexts();
        // The whole text list is the failure message, to show what was drawn instead.
        assertTrue(texts.toString(), texts.contains("Nenhuma pasta selecionada") && texts.contains("voltar"));
        host.tap(560, 345);
        host.tap(750, 72);
        assertTrue(host.describeDialog().startsWith("title: 5 estrelas"));
    }
}
