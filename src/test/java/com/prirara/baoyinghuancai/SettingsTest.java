/*
 * Tests three screens under Robolectric: the settings tab of the main screen, the language picker
 * and the factory settings screen. Each test connects a simulated ATW controller where frames
 * matter, clicks views, types into popups, then checks the last frame sent, toasts, stored
 * preferences, the displayed locale and which activity is started next. Language tests move from
 * screen to screen through `TestSupport.startNext`, and one factory test builds its own
 * main-screen controller, held in `ownMain` and destroyed in `tearDown`. Static `config` is reset
 * before every test, so values that carry across a restart come from `ShareUtil` storage.
 */
package com.prirara.baoyinghuancai;

import static com.prirara.baoyinghuancai.TestSupport.DISCID;
import static com.prirara.baoyinghuancai.TestSupport.click;
import static com.prirara.baoyinghuancai.TestSupport.connectThroughScan;
import static com.prirara.baoyinghuancai.TestSupport.frame;
import static com.prirara.baoyinghuancai.TestSupport.popup;
import static com.prirara.baoyinghuancai.TestSupport.scanning;
import static com.prirara.baoyinghuancai.TestSupport.startMainWith;
import static com.prirara.baoyinghuancai.TestSupport.text;
import static com.prirara.baoyinghuancai.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirara.baoyinghuancai.commom.ShareUtil;
import com.prirara.baoyinghuancai.commom.config;
import com.prirara.baoyinghuancai.control.ImageTextCustomView;
import com.prirara.baoyinghuancai.huancai.gongchangActivity;
import com.prirara.baoyinghuancai.huancai.huancaiActivity;
import com.prirara.baoyinghuancai.huancai.languageActivity;

import java.time.Duration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The settings tab, the language screen and the factory settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The ten welcome-light swatches in order; swatch i (from 0) sends a frame whose changing
     * digit is i.
     */
    private static final int[] SWATCHES = {R.id.yingbingse1, R.id.yingbingse2, R.id.yingbingse3, R.id.yingbingse4,
            R.id.yingbingse5, R.id.yingbingse6, R.id.yingbingse7, R.id.yingbingse8, R.id.yingbingse9, R.id.yingbingse10};
    /**
     * Language views in stored-id order: `LANGUAGES[id - 1]` is the view that stores `yuyan` = id.
     */
    private static final int[] LANGUAGES = {R.id.yuyan1, R.id.yuyan2, R.id.yuyan3, R.id.yuyan4, R.id.yuyan5,
            R.id.yuyan6, R.id.yuyan7, R.id.yuyan8, R.id.yuyan9, R.id.yuyan10};

    private huancaiActivity main;
    private TestSupport.Led led;
    /**
     * Only the scanning test sets this; tearDown destroys it when set, after `stopAll`.
     */
    private ActivityController<huancaiActivity> ownMain;

    @Before
    public void setUp() {
        TestSupport.resetState();
    }

    @After
    public void tearDown() {
        TestSupport.stopAll();
        if (ownMain != null) {
            ownMain.destroy();
        }
    }

    /** The main screen with an ATW controller (LX1) connected, on the settings tab. */
    private void openSettings() {
        led = new TestSupport.Led("00:11:22:33:44:55", "ATW-1");
        main = startMainWith(led);
        // An ATW controller must give LX1; the frames below are checked in that form.
        assertEquals(1, config.yingjian_LX);
        click(main.findViewById(R.id.shezhi_btn));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String started(Activity from) {
        // `getNextStartedActivity` returns null when nothing was started, so this throws a
        // NullPointerException unless a start happened.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static void type(View popup, int editId, String text, int confirmId) {
        ((EditText) popup.findViewById(editId)).setText(text);
        // The text is set first, then confirmed, so the popup sees the entry on the confirm click.
        click(popup.findViewById(confirmId));
    }

    // ---- settings tab

    @Test
    public void welcomeLightSwitchAndSwatchesSendFramesAndAreStored() {
        openSettings();
        View panel = main.findViewById(R.id.shezhi_yingbing);
        // The swatch panel is hidden until the welcome light is turned on.
        assertEquals(View.GONE, panel.getVisibility());
        click(main.findViewById(R.id.yingbing_kg));
        assertArrayEquals(frame("3C333030313E"), led.lastWritten());
        assertEquals(View.VISIBLE, panel.getVisibility());

        for (int i = 0; i < SWATCHES.length; i++) {
            click(main.findViewById(SWATCHES[i]));
            // The frame for swatch i ends in "3" followed by i; for swatch 4 (i = 3) that gives
            // "3C333830333E". Exactly one swatch holds 2 and the other nine hold 1.
            assertArrayEquals("swatch " + (i + 1), frame("3C3338303" + i + "3E"), led.lastWritten());
            for (int j = 0; j < SWATCHES.length; j++) {
                assertEquals(j == i ? 2 : 1, ((ImageTextCustomView) main.findViewById(SWATCHES[j])).byselect);
            }
        }
        // Swatch 4 is left selected so the rebuilt tab below has to restore it.
        click(main.findViewById(SWATCHES[3]));

        // the tab opened again shows what was stored
        click(main.findViewById(R.id.shezhi_btn));
        panel = main.findViewById(R.id.shezhi_yingbing);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(2, ((ImageTextCustomView) main.findViewById(R.id.yingbingse4)).byselect);

        click(main.findViewById(R.id.yingbing_kg));
        assertArrayEquals(frame("3C333030303E"), led.lastWritten());
        assertEquals(View.GONE, panel.getVisibility());
        // Turning the light off hides the panel and stores 0 under `shezhi_yingbing`.
        assertEquals(0, ShareUtil.getInt(main, "shezhi_yingbing", -1));
    }

    @Test
    public void factoryPasswordOpensFactoryScreen() {
        openSettings();
        click(main.findViewById(R.id.gognchengshezhi));
        PopupWindow window = popup();
        assertTrue(window.isShowing());
        // The correct password sends a frame first, then starts the factory screen and closes the
        // popup.
        type(window.getContentView(), R.id.mimakuang_eit, "1688", R.id.mima_queren_btn);
        assertArrayEquals(frame("3C323130313E"), led.lastWritten());
        assertEquals(gongchangActivity.class.getName(), started(main));
        assertFalse(window.isShowing());
    }

    @Test
    public void wrongPasswordShowsToastAndCancelCloses() {
        openSettings();
        // The image next to the factory entry opens the same password popup.
        click(main.findViewById(R.id.gognchengshezhi_img));
        PopupWindow window = popup();
        // The refused entries are empty, a wrong number, an extra digit and a leading space, so
        // the match is exact with no trimming.
        for (String entry : new String[] {"", "1687", "16880", " 1688"}) {
            type(window.getContentView(), R.id.mimakuang_eit, entry, R.id.mima_queren_btn);
            assertEquals(entry, main.getString(R.string.mimacuowu), ShadowToast.getTextOfLatestToast());
            assertTrue(window.isShowing());
        }
        assertNull(shadowOf(main).getNextStartedActivity());
        // A refused password sends nothing and starts no activity.
        assertArrayEquals(DISCID, led.lastWritten());

        click(window.getContentView().findViewById(R.id.mima_quxiao_btn));
        assertFalse(window.isShowing());
    }

    // ---- language

    private static Context inLocale(Locale locale) {
        // The application's configuration is copied and given another locale, so strings can be
        // read in that locale without changing the app.
        Configuration c = new Configuration(app().getResources().getConfiguration());
        c.setLocale(locale);
        return app().createConfigurationContext(c);
    }

    @Test
    public void chosenLanguageIsStoredAndTheMainScreenUsesIt() {
        openSettings();
        click(main.findViewById(R.id.yuyanxz));
        languageActivity language = (languageActivity) TestSupport.startNext(main);
        click(language.findViewById(R.id.yuyan2));
        click(language.findViewById(R.id.yuyan_qdselect));
        assertEquals(2, ShareUtil.getInt(app(), "yuyan", 0));

        // back on the settings tab, its header in Chinese
        huancaiActivity after = (huancaiActivity) TestSupport.startNext(language);
        String chinese = inLocale(Locale.CHINESE).getString(R.string.shezhi_text);
        // The two strings have to differ, otherwise the equality below would not prove that
        // Chinese is shown.
        assertNotEquals(inLocale(Locale.ENGLISH).getString(R.string.shezhi_text), chinese);
        assertEquals(chinese, ((TextView) after.findViewById(R.id.moshi_text)).getText().toString());

        // a new start of the app reads the stored choice
        TestSupport.resetState();
        ShareUtil.putInt(app(), "yonghuxieyi", 1);
        MainActivity launcher = TestSupport.start(MainActivity.class);
        assertEquals(2, config.currentyuyanid);
        huancaiActivity again = (huancaiActivity) TestSupport.startNext(launcher);
        assertEquals(inLocale(Locale.CHINESE).getString(R.string.huancai_text), ((TextView) again.findViewById(R.id.moshi_text)).getText().toString());
    }

    @Test
    public void languageBackLeavesItUnchangedAndConfirmKeepsTheMarkedOne() {
        ShareUtil.putInt(app(), "yuyan", 2);
        // Stored and static language both start at 2, so any change below would be caught.
        config.currentyuyanid = 2;
        main = startMainWith();
        click(main.findViewById(R.id.shezhi_btn));
        click(main.findViewById(R.id.yuyanxz));
        languageActivity language = (languageActivity) TestSupport.startNext(main);
        // Marking language 5 and then going back leaves both the stored and the static value at 2.
        click(language.findViewById(R.id.yuyan5));
        click(language.findViewById(R.id.yuyan_fanhui));
        assertEquals(2, ShareUtil.getInt(app(), "yuyan", -1));
        assertEquals(2, config.currentyuyanid);

        // reopened, confirm with no tap stores the language the screen marks: the current one
        main = (huancaiActivity) TestSupport.startNext(language);
        click(main.findViewById(R.id.shezhi_btn));
        click(main.findViewById(R.id.yuyanxz));
        language = (languageActivity) TestSupport.startNext(main);
        // Confirming without a tap stores the language the screen marks, here the current 2.
        click(language.findViewById(R.id.yuyan_qdselect));
        assertEquals(2, ShareUtil.getInt(app(), "yuyan", -1));
    }

    @Test
    public void languageIdsMapToTheirLocalesAndNoChoiceIsEnglish() {
        // Codes are indexed by id − 1; each is passed through `new Locale` before comparing, so
        // Java's own form of a language code is used on both sides.
        String[] codes = {"ar", "zh", "en", "in", "pt", "es", "th", "ru", "tr", "vi"};
        languageActivity language = TestSupport.start(languageActivity.class);
        // With nothing stored, confirming at once stores 3 and the next screen is in English.
        click(language.findViewById(R.id.yuyan_qdselect));
        assertEquals(3, ShareUtil.getInt(app(), "yuyan", 0));
        Activity next = TestSupport.startNext(language);
        assertEquals("en", next.getResources().getConfiguration().getLocales().get(0).getLanguage());

        for (int id = 1; id <= 10; id++) {
            language = TestSupport.start(languageActivity.class);
            click(language.findViewById(LANGUAGES[id - 1]));
            click(language.findViewById(R.id.yuyan_qdselect));
            assertEquals(id, ShareUtil.getInt(app(), "yuyan", 0));
            next = TestSupport.startNext(language);
            assertEquals("id " + id, new Locale(codes[id - 1]).getLanguage(),
                    next.getResources().getConfiguration().getLocales().get(0).getLanguage());
        }
    }

    @Test
    public void languageZeroFollowsTheSystem() {
        ShareUtil.putInt(app(), "yonghuxieyi", 1);
        TestSupport.grantAppPermissions();
        MainActivity launcher = TestSupport.start(MainActivity.class);
        // Id 0 means no language was chosen, so the screen follows the JVM default locale.
        assertEquals(0, config.currentyuyanid);
        huancaiActivity shown = (huancaiActivity) TestSupport.startNext(launcher);
        assertEquals(Locale.getDefault().getLanguage(),
                shown.getResources().getConfiguration().getLocales().get(0).getLanguage());
        click(shown.findViewById(R.id.shezhi_btn));
        // The settings row names the default locale's language as shown in that locale.
        assertEquals(Locale.getDefault().getDisplayLanguage(),
                ((TextView) shown.findViewById(R.id.yuyanxz)).getText().toString());
    }

    // ---- factory settings

    private static final int[] SWITCHES = {R.id.chexingbhtu1, R.id.chexingbhtu2, R.id.chexingbhtu3, R.id.chexingbhtu4,
            R.id.chexingbhtu5, R.id.chexingbhtu6, R.id.chexingbhtu7, R.id.chexingbhtu8, R.id.gongnengbmtu1,
            R.id.gongnengbmtu2, R.id.gongnengbmtu3, R.id.gongnengbmtu4, R.id.gongnengbmtu5, R.id.gongnengbmtu6,
            R.id.gongnengbmtu7, R.id.gongnengbmtu8};

    /** The factory screen over the main screen with the controller connected (the password path is tested above). */
    private gongchangActivity openFactory() {
        led = new TestSupport.Led("00:11:22:33:44:55", "ATW-1");
        main = startMainWith(led);
        return TestSupport.start(gongchangActivity.class);
    }

    @Test
    public void factorySwitchesSendEverySwitchAndAreStored() {
        gongchangActivity factory = openFactory();
        // Sixteen "30" pairs, all off; each click turns pair k into "31", so after k = 1 the field
        // is "3131" followed by fourteen "30".
        StringBuilder bits = new StringBuilder("30".repeat(16));
        for (int k = 0; k < SWITCHES.length; k++) {
            click(factory.findViewById(SWITCHES[k]));
            bits.replace(2 * k, 2 * k + 2, "31");
            assertArrayEquals("switch " + k, frame("3C3230" + bits + "3E"), led.lastWritten());
        }
        // Clicking switch 0 again turns it off, leaving "30" followed by fifteen "31".
        click(factory.findViewById(SWITCHES[0]));
        assertArrayEquals(frame("3C323030" + "31".repeat(15) + "3E"), led.lastWritten());
        assertEquals(0, ShareUtil.getInt(factory, "chexingbhxz1", -1));
        assertEquals(1, ShareUtil.getInt(factory, "gongnengbmxz8", -1));

        // a new factory screen reads them back: one more tap sends all sixteen on
        gongchangActivity again = TestSupport.start(gongchangActivity.class);
        assertEquals(R.mipmap.boma_xz, shadowOf(((ImageView) again.findViewById(R.id.gongnengbmtu5)).getDrawable())
                .getCreatedFromResId());
        click(again.findViewById(R.id.chexingbhtu1));
        assertArrayEquals(frame("3C3230" + "31".repeat(16) + "3E"), led.lastWritten());
    }

    @Test
    public void factoryDistancesStepTypeSendAndAreStored() {
        gongchangActivity factory = openFactory();
        // The first distance starts at 30; each value goes out as three digit bytes, as in 29 →
        // "303239" and 150 → "313530".
        assertEquals("30", text(factory, R.id.zhongkong_tv1));
        click(factory.findViewById(R.id.zhongkong_jian1));
        assertArrayEquals(frame("3C304630" + "303239" + "3E"), led.lastWritten());
        assertEquals("29", text(factory, R.id.zhongkong_tv1));
        // Plus on the second distance moves 30 to 31; the new value is stored, as the check on the
        // reopened screen shows.
        click(factory.findViewById(R.id.zhongkong_jia2));
        assertArrayEquals(frame("3C313330" + "303331" + "3E"), led.lastWritten());
        click(factory.findViewById(R.id.zhongkong_jian3));
        assertArrayEquals(frame("3C314430" + "303239" + "3E"), led.lastWritten());

        // Tapping the value opens an entry popup; the confirmed value is sent, shown and stored.
        click(factory.findViewById(R.id.zhongkong_tv3));
        PopupWindow window = popup();
        type(window.getContentView(), R.id.gongchang_mimakuang_eit, "150", R.id.gongchang_queren_btn);
        assertFalse(window.isShowing());
        assertArrayEquals(frame("3C314430" + "313530" + "3E"), led.lastWritten());
        assertEquals("150", text(factory, R.id.zhongkong_tv3));

        gongchangActivity again = TestSupport.start(gongchangActivity.class);
        assertEquals("29", text(again, R.id.zhongkong_tv1));
        assertEquals("31", text(again, R.id.zhongkong_tv2));
        assertEquals("150", text(again, R.id.zhongkong_tv3));
    }

    @Test
    public void factoryOutputsSendFramesAndBackLeavesTheMode() {
        gongchangActivity factory = openFactory();
        // Buttons i and i + 3 share the preference `keys[i % 3]`: the first three store 0 and the
        // next three store 1.
        int[] buttons = {R.id.youchuxian1, R.id.houchuxian1, R.id.houchuxian2, R.id.zuochuxian1, R.id.qianchuxian1,
                R.id.qianchuxian2};
        String[] frames = {"3C326630313E", "3C323330313E", "3C326430313E", "3C326630303E", "3C323330303E",
                "3C326430303E"};
        // Keys are spelled exactly as stored, including "zuochuxain" and "qianchuxain2".
        String[] keys = {"zuochuxain", "qianchuxian1", "qianchuxain2"};
        for (int i = 0; i < buttons.length; i++) {
            click(factory.findViewById(buttons[i]));
            assertArrayEquals(frames[i], frame(frames[i]), led.lastWritten());
            assertEquals(i < 3 ? 0 : 1, ShareUtil.getInt(factory, keys[i % 3], -1));
        }
        click(factory.findViewById(R.id.houchuxian2));
        gongchangActivity again = TestSupport.start(gongchangActivity.class);
        // The reopened screen shows these two buttons in white, matching the choices stored above.
        assertEquals(again.getColor(R.color.white), ((TextView) again.findViewById(R.id.houchuxian2)).getCurrentTextColor());
        assertEquals(again.getColor(R.color.white), ((TextView) again.findViewById(R.id.qianchuxian1)).getCurrentTextColor());

        // Going back sends a frame leaving factory mode and starts the main screen.
        click(again.findViewById(R.id.gongchang_fanhui));
        assertArrayEquals(frame("3C323130303E"), led.lastWritten());
        assertEquals(huancaiActivity.class.getName(), started(again));
    }

    @Test
    public void factoryScreenScansAndAutoConnectsWhileOpen() {
        // An enabled adapter and granted permissions let the main screen start scanning on its
        // own.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        TestSupport.grantAppPermissions();
        ownMain = Robolectric.buildActivity(huancaiActivity.class).setup();
        waitFor("main screen scanning", TestSupport::scanning);
        // covered by the factory screen, the main screen stops its loop; its scan runs out
        ownMain.pause().stop();
        TestSupport.idleFor(Duration.ofSeconds(11));
        assertFalse(scanning());
        // Existing threads are recorded so that `loops` counts only threads started after the
        // factory screen opens.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        gongchangActivity factory = TestSupport.start(gongchangActivity.class);

        led = connectThroughScan(new TestSupport.Led("00:11:22:33:44:55", "ATW-1"));
        // Connecting while the factory screen is open sets `has_gongchangjm`, and a first switch
        // click then sends a frame with only that switch on.
        assertTrue(config.has_gongchangjm);
        click(factory.findViewById(R.id.chexingbhtu1));
        assertArrayEquals(frame("3C323031" + "30".repeat(15) + "3E"), led.lastWritten());

        // back in front after the main screen was shown (it clears has_gongchangjm): one loop
        // scans and auto-connects again
        config.has_gongchangjm = false;
        TestSupport.stopAndResume(factory);
        connectThroughScan(new TestSupport.Led("00:11:22:33:44:56", "ATW-2"));
        assertTrue(config.has_gongchangjm);
        // Stopping and resuming leaves exactly one factory loop.
        assertEquals(1, TestSupport.loops(gongchangActivity.class, before));
    }

    @Test
    public void distanceEntryAcceptsOnly30To200() {
        gongchangActivity factory = openFactory();
        click(factory.findViewById(R.id.zhongkong_tv1));
        PopupWindow window = popup();
        // 29 and 201 lie just outside the range and empty is refused as well; each shows a toast,
        // keeps the popup open and leaves the shown value at 30.
        for (String refused : new String[] {"29", "201", ""}) {
            type(window.getContentView(), R.id.gongchang_mimakuang_eit, refused, R.id.gongchang_queren_btn);
            assertEquals(refused, factory.getString(R.string.gongchangmima), ShadowToast.getTextOfLatestToast());
            assertTrue(window.isShowing());
            assertEquals("30", text(factory, R.id.zhongkong_tv1));
        }
        assertArrayEquals(DISCID, led.lastWritten());

        // 200, the upper bound, is accepted, closes the popup and is sent as "323030".
        type(window.getContentView(), R.id.gongchang_mimakuang_eit, "200", R.id.gongchang_queren_btn);
        assertFalse(window.isShowing());
        assertArrayEquals(frame("3C304630" + "323030" + "3E"), led.lastWritten());
        click(factory.findViewById(R.id.zhongkong_tv2));
        // 30, the lower bound, is accepted for the second distance too.
        type(popup().getContentView(), R.id.gongchang_mimakuang_eit, "30", R.id.gongchang_queren_btn);
        assertArrayEquals(frame("3C313330" + "303330" + "3E"), led.lastWritten());
        // The first and second distances are stored under `zhongkong` and `zuoqianmen`.
        assertEquals(200, ShareUtil.getInt(factory, "zhongkong", -1));
        assertEquals(30, ShareUtil.getInt(factory, "zuoqianmen", -1));
    }
}
