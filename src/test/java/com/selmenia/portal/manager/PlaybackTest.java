/*
 * Sets up four stations on LocalServer URLs inside a real RadiosActivity, then taps their logos or
 * the player-bar button. The tests then do Android's part by hand: serveStartedService turns each
 * recorded start intent into onCreate and onStartCommand on one ServiceController.
 * destroyStoppedService destroys the service after a stop was recorded. Assertions read the shared
 * service instance, the player bar's texts and icon, the loading dialog, toasts and the foreground
 * notification. Each helper consumes one recorded intent, so tests must call them in the order the
 * app issues starts and stops.
 */
package com.selmenia.portal.manager;

import static com.selmenia.portal.MainLooper.idle;
import static com.selmenia.portal.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmenia.portal.LocalServer;
import com.selmenia.portal.R;
import com.selmenia.portal.adapter.AdapterRadioList;
import com.selmenia.portal.ui.activity.MainActivity;
import com.selmenia.portal.ui.activity.RadiosActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Plays stations from taps in the real list. Robolectric starts no services, so the tests do the
 * host's part: they build the service from the intent the activity started and destroy it when it
 * is stopped. ShadowMediaPlayer stands in for the decoder, a local server for the playlist server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class PlaybackTest {

    private LocalServer server;
    private String base;
    private Application app;
    private RadiosActivity activity;
    /**
     * Null while no service exists; serveStartedService creates it, and tearDown destroys any left
     * over.
     */
    private ServiceController<RadiophonyService> service;

    @Before
    public void setUp() throws IOException {
        server = new LocalServer();
        base = server.url;
        // The jazz playlist puts a header, a blank line and an #EXTINF comment before two
        // addresses, so the parser must skip them and return the first; news holds a bare address,
        // and empty holds none.
        server.bodies.put("/jazz.m3u", "#EXTM3U\n\n#EXTINF:-1,Jazz Radio\n" + base + "/jazz.mp3\n" + base + "/other.mp3\n");
        server.bodies.put("/news.m3u", base + "/news.aac\n");
        server.bodies.put("/empty.m3u", "#EXTM3U\n\n#EXTINF:-1,Nothing\n");
        // ShadowMediaPlayer is given media info for these sources, each 60000 ms long with no
        // preparation delay; broken.mp3 gets no entry.
        for (String stream : Arrays.asList("/classic.mp3", "/jazz.mp3", "/news.aac")) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + stream), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }

        app = RuntimeEnvironment.getApplication();
        // The activity's own station list is replaced below by these four entries, whose ids match
        // their positions.
        activity = Robolectric.buildActivity(RadiosActivity.class).setup().visible().get();
        // The service's station outlives a test; start each one with none.
        RadiophonyService.initialize(activity, null, 1);
        ArrayList<ItemRadio> stations = new ArrayList<>(Arrays.asList(
                new ItemRadio("0", base + "/classic.mp3", "Classic FM", "100.7 FM", base + "/logo.png"),
                new ItemRadio("1", base + "/jazz.m3u", "Jazz Radio", "94.3 FM", base + "/logo.png"),
                new ItemRadio("2", base + "/news.m3u", "News 24", "88.1 FM", base + "/logo.png"),
                new ItemRadio("3", base + "/broken.mp3", "Broken FM", "90.0 FM", base + "/logo.png")));
        // idle lets all four rows lay out, which tapLogo needs.
        list().setAdapter(new AdapterRadioList(activity, stations));
        idle();
    }

    @After
    public void tearDown() {
        if (service != null) {
            // Destroys a service that a test left running.
            service.destroy();
        }
        server.stop();
    }

    @Test
    public void tappingALogoLoadsAndPlaysTheStation() throws Exception {
        // Position 0 is a plain stream in the usual row, position 2 a playlist in the alternate row.
        for (int position : new int[]{0, 2}) {
            String name = position == 0 ? "Classic FM" : "News 24";
            String freq = position == 0 ? "100.7 FM" : "88.1 FM";
            tapLogo(position);
            // The tap records a start intent; serving it runs the load and waits for its dialog to
            // close.
            serveStartedService();
            // The dialog message is R.string.mp_loading, a space, the station name and three dots.
            assertEquals(activity.getString(R.string.mp_loading) + " " + name + "...",
                    shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
            assertPlaying(name, freq);

            Notification notification = shadowOf(service.get()).getLastForegroundNotification();
            assertEquals(name, notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(freq, notification.extras.getString(Notification.EXTRA_TEXT));
            assertEquals("Stop", notification.actions[0].title);

            // Destroying and clearing the controller makes the next round create a fresh service.
            service.destroy();
            service = null;
        }
    }

    @Test
    public void tappingThePlayingStationStopsItAndAnotherOneSwitchesToIt() throws Exception {
        tapLogo(1);
        serveStartedService();
        // A second tap on the playing station records a stop, so the service is destroyed and the
        // player bar shows the play icon.
        tapLogo(1);
        destroyStoppedService();
        assertStopped();

        tapLogo(0);
        serveStartedService();
        // Tapping another station while one plays records a stop and then a start: the old service
        // is destroyed first, so serving the start creates a new one.
        tapLogo(2);
        destroyStoppedService();
        serveStartedService();
        assertPlaying("News 24", "88.1 FM");
    }

    @Test
    public void playerBarButtonStopsAndReplaysTheStation() throws Exception {
        // With no station chosen yet, the button only shows a toast and starts nothing.
        activity.findViewById(R.id.imageView_player_play).performClick();
        assertEquals("No Radio to play", ShadowToast.getTextOfLatestToast());
        assertNull(nextIntentToThisApp());

        tapLogo(0);
        serveStartedService();
        activity.findViewById(R.id.imageView_player_play).performClick();
        destroyStoppedService();
        assertStopped();

        // Pressing again replays the last station, Classic FM.
        activity.findViewById(R.id.imageView_player_play).performClick();
        serveStartedService();
        assertPlaying("Classic FM", "100.7 FM");
    }

    @Test
    public void afterAStreamEndsAnotherStationPlaysOnTheSameServiceAndDestroyReleasesIt() throws Exception {
        tapLogo(0);
        serveStartedService();
        // Once the stream has ended, the same controller receives the next start intent, so one
        // service instance plays News 24.
        streamEnds();
        tapLogo(2);
        serveStartedService();
        assertPlaying("News 24", "88.1 FM");

        streamEnds();
        service.destroy();
        // Destroy must leave the foreground and release every Wi-Fi lock the service took.
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertEquals(0, shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).getActiveLockCount());
        service = null;
    }

    @Test
    public void theSharedInstanceStopsThePlayingStation() throws Exception {
        tapLogo(0);
        serveStartedService();
        // A direct call on the shared instance, with no stop intent; stopping also ends the
        // foreground state.
        RadiophonyService.getInstance().stop();
        assertStopped();
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void notificationStopsTheServiceAndOpensMainActivity() throws Exception {
        tapLogo(0);
        serveStartedService();
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();

        // The tap on the notification body is recorded on the application and names MainActivity.
        notification.contentIntent.send();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The Stop action sends a service intent with ACTION_STOP, which is delivered as a second
        // start command with start id 2.
        notification.actions[0].actionIntent.send();
        Intent stop = nextIntentToThisApp();
        assertEquals(RadiophonyService.ACTION_STOP, stop.getAction());
        service.withIntent(stop).startCommand(0, 2);
        destroyStoppedService();
        assertStopped();
    }

    @Test
    public void aStationThatCannotBeLoadedShowsTheNetworkError() throws Exception {
        // With the server down, the playlist cannot be fetched, so the load ends in the
        // network-error toast.
        server.stop();
        tapLogo(1);
        serveStartedService();
        assertEquals(activity.getString(R.string.exception_network), ShadowToast.getTextOfLatestToast());
        assertStopped();

        // Cleared so the next check cannot pass on the first toast.
        ShadowToast.reset();
        // broken.mp3 has no media info and no server, and ends in the same toast.
        tapLogo(3);
        serveStartedService();
        assertEquals(activity.getString(R.string.exception_network), ShadowToast.getTextOfLatestToast());
        assertStopped();
    }

    @Test
    public void parserTakesThePlaylistsFirstAddressAndFailsWithoutOne() throws Exception {
        assertEquals(base + "/jazz.mp3", ParserM3UToURL.parse(base + "/jazz.m3u"));
        // empty.m3u holds only comments and missing.m3u answers 404; both must end in an
        // IOException.
        for (String playlist : Arrays.asList("/empty.m3u", "/missing.m3u")) {
            try {
                ParserM3UToURL.parse(base + playlist);
                fail(playlist);
            } catch (IOException expected) {
                // The load task turns it into the network error.
            }
        }
    }

    private RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.recyclerView_radio);
    }

    private void tapLogo(int position) {
        // Relies on the row at that position being laid out, which the class's w360dp-h800dp
        // screen is set for.
        list().getChildAt(position).findViewById(R.id.row_logo).performClick();
    }

    /**
     * Does what Android does with the service the activity started, creating it unless it runs,
     * then waits for the load.
     */
    private void serveStartedService() throws InterruptedException {
        Intent started = nextIntentToThisApp();
        assertNotNull(started);
        // The first start calls onCreate; later ones reuse the running service with the new
        // intent, as Android does for startService.
        service = service == null ? Robolectric.buildService(RadiophonyService.class, started).create()
                : service.withIntent(started);
        service.startCommand(0, 1);
        // Waits, bounded by MainLooper.waitFor, until the latest dialog, the loading one, is no
        // longer showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // One more idle delivers anything still posted on the main looper.
        idle();
    }

    /** The ad SDK also binds to another app's billing service, which is no part of this app. */
    private Intent nextIntentToThisApp() {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** The stream plays to its end, as a live stream does when its connection drops. */
    private void streamEnds() {
        // Two minutes of looper time exceed the 60000 ms media length, so the shadow player
        // completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(RadiophonyService.getInstance().isPlaying());
    }

    private void destroyStoppedService() {
        // The app must have asked to stop the service before it is destroyed here.
        assertNotNull(shadowOf(app).getNextStoppedService());
        service.destroy();
        service = null;
    }

    private void assertPlaying(String name, String freq) {
        assertTrue(RadiophonyService.getInstance().isPlaying());
        assertEquals(name, ((TextView) activity.findViewById(R.id.textView_player_name)).getText().toString());
        assertEquals(freq, ((TextView) activity.findViewById(R.id.textView_player_freq)).getText().toString());
        // The play button shows the pause icon while a station plays.
        assertEquals(R.drawable.pause, playButtonImage());
    }

    private void assertStopped() {
        assertFalse(RadiophonyService.getInstance().isPlaying());
        assertEquals(R.drawable.play, playButtonImage());
    }

    private int playButtonImage() {
        // Identifies the shown icon by the resource it was created from.
        return shadowOf(((ImageView) activity.findViewById(R.id.imageView_player_play)).getDrawable())
                .getCreatedFromResId();
    }
}
