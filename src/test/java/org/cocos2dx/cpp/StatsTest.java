/*
 * Checks the Firebase Analytics events StatsManager logs, read back in order from the
 * FirebaseAnalytics log lines that start with logEvent. The first test calls every JNI entry and
 * expects one event for each call but one, since one of the two box calls logs nothing. The second
 * calls instance methods with states and codes that map either to an event or to none.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.common.ConnectionResult;

import org.cocos2dx.cpp.game.AndroidHost;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

public class StatsTest extends AppTestBase {
    private final StatsManager mStats = StatsManager.Instance();

    private static List<String> events() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg)
                .filter(msg -> msg.startsWith("logEvent")).collect(Collectors.toList());
    }

    @Test
    public void everyJniEntryLogsItsEvent() {
        StatsManager.jniStatsIapSuccess("sku", 3);
        StatsManager.jniStatsIapFailed("sku", "declined");
        StatsManager.jniStatsIapPurchase("sku", 4);
        // The three IAP events are already logged before any idle; the rest are checked only after
        // idle.
        assertEquals(3, events().size());
        StatsManager.jniStatsDaily(7);
        StatsManager.jniStatsRate("good");
        StatsManager.jniStatsWish("wing");
        StatsManager.jniStatsBox(14, 3);
        StatsManager.jniStatsBox(9, 3);
        // The index 0 comes out as z_id=1, one more than the argument.
        StatsManager.jniStatsUnlockEquip("have_plane", 0);
        // State 1 with level 12 gives level_12 with success. In the second test state 0 gives fail
        // and state 2 gives process.
        StatsManager.jniStatsLevelState(1, 12);
        StatsManager.jniStatsUserLv(5);
        StatsManager.jniStatsGameLevel(6);
        StatsManager.jniStatsVideo(5, "revive");
        AndroidHost.idle();
        assertEquals(List.of(
                "logEvent iap_success Bundle[{z_name=sku, z_level=3}]",
                "logEvent iap_failed Bundle[{z_name=sku, z_msg=declined}]",
                "logEvent iap_process Bundle[{z_name=sku, z_level=4}]",
                "logEvent daily Bundle[{z_value=7}]",
                "logEvent rate_game Bundle[{z_msg=good}]",
                "logEvent wish Bundle[{z_name=wing}]",
                "logEvent box_speed Bundle[{z_value=3}]",
                "logEvent have_plane Bundle[{z_id=1}]",
                "logEvent level_12 Bundle[{z_name=success}]",
                "logEvent user_lv Bundle[{z_level=5}]",
                "logEvent game_level Bundle[{z_level=6}]",
                "logEvent video_watch Bundle[{z_name=revive}]"), events());
    }

    @Test
    public void statesAndCodesMapToTheirEventsOrToNone() {
        // Only one of these two purchase states maps to an event, so only a single iap_request is
        // expected.
        mStats.statsPurchase(17, "sku", "m");
        mStats.statsPurchase(5, "sku", "m");
        // A known ConnectionResult code is named in lower case; an unlisted code such as -42 gives
        // unknown.
        mStats.statsGoogleServices(ConnectionResult.NETWORK_ERROR);
        mStats.statsGoogleServices(-42);
        // With an empty second argument, only z_state appears in the bundle.
        mStats.statsRemoteConfig("fetched", "");
        mStats.statsLevelState(0, 1);
        mStats.statsLevelState(2, 1);
        // Code 3 gives the event video_unknow, spelled that way; code 5 in the first test gives
        // video_watch.
        mStats.statsVideo(3, "n");
        mStats.statsClickAds("ads_click", "banner");
        assertEquals(List.of(
                "logEvent iap_request Bundle[{z_name=sku, z_msg=m}]",
                "logEvent google_services Bundle[{z_msg=network_error}]",
                "logEvent google_services Bundle[{z_msg=unknown}]",
                "logEvent remote_config Bundle[{z_state=fetched}]",
                "logEvent level_1 Bundle[{z_name=fail}]",
                "logEvent level_1 Bundle[{z_name=process}]",
                "logEvent video_unknow Bundle[{z_name=n}]",
                "logEvent ads_click Bundle[{z_name=banner}]"), events());
    }
}
