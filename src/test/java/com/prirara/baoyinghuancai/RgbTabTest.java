/*
 * Drives the RGB tab of the main screen under Robolectric with simulated controllers and checks
 * the exact bytes the controller last received after each wheel tap, seek bar change, colour bar
 * drag, swatch click or microphone press. Touch helpers build MotionEvents at positions worked out
 * from a view's size and send them straight to that view, and `v` looks views up on whichever main
 * screen the test last started. Because `config` and the stored preferences outlive a single test,
 * each test begins with `TestSupport.resetState` and ends with `stopAll`. Beyond frames, the tests
 * cover the tab's polling thread, the RGBW popup, restoring stored state, the seat button and
 * which swatch is selected.
 */
package com.prirara.baoyinghuancai;

import static com.prirara.baoyinghuancai.TestSupport.DISCID;
import static com.prirara.baoyinghuancai.TestSupport.startMainWith;
import static com.prirara.baoyinghuancai.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirara.baoyinghuancai.commom.ShareUtil;
import com.prirara.baoyinghuancai.commom.config;
import com.prirara.baoyinghuancai.control.ImageTextCustomView;
import com.prirara.baoyinghuancai.huancai.huancaiActivity;
import com.prirara.baoyinghuancai.huancai.rgbFragment;
import com.prirara.baoyinghuancai.huancai.zuoyi;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The RGB tab, driven through the main screen, and the rules of its wheel and swatches. */
@RunWith(RobolectricTestRunner.class)
public class RgbTabTest {
    /**
     * Address shared by the controllers built here; the seat-fan test advertises a second address
     * so that both devices can be told apart.
     */
    static final String MAC = "00:11:22:33:44:55";

    /**
     * Activity under test, set by each test before `v` is used, because `v` and `openRgbTab` read
     * from it.
     */
    huancaiActivity main;
    /**
     * Simulated controller whose `lastWritten` the assertions read; tests that start the main
     * screen without a device leave it unset and must not call `assertSent`.
     */
    TestSupport.Led led;

    @Before
    public void setUp() {
        // Resets static `config` fields such as `rgb_fenqu` and `yingjian_LX`, which would
        // otherwise carry over from the previous test.
        TestSupport.resetState();
    }

    @After
    public void tearDown() {
        // Ends the screens the test started (another test's comment calls this "the screen goes
        // away"), so the next test starts with nothing running.
        TestSupport.stopAll();
    }

    /** A CD-AMB controller: the app swaps its read/write UUIDs, so it writes to ffe1. */
    static TestSupport.Led lx2Led() {
        // With this name the app sets `config.yingjian_LX` to 2, which
        // `lx2ControllerGetsTheLx2FormOfEachFrame` asserts before checking any frame.
        return new TestSupport.Led(MAC, "CD-AMB-01", "ffe0", "ffe2", "ffe1");
    }

    static void touch(View v, int action, float x, float y) {
        // Down time and event time are the same, so each call starts a gesture of its own rather
        // than continuing an earlier one.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        // The event goes directly to the view, skipping the window, so the view's own touch
        // handling is what gets tested.
        v.dispatchTouchEvent(e);
        e.recycle();
        // Lets work posted by the touch run before the caller asserts on the frame it sent.
        TestSupport.idle();
    }

    /** A tap on the wheel {@code rows} rows below its centre. */
    static void tapWheel(View wheel, int rows) {
        // Row pitch is taken as a quarter of the wheel height times 1.4; for a 400 px wheel that
        // is 140 px, so `rows` = 1 lands at y = 200 + 140 = 340 and `rows` = 0 taps the centre
        // row.
        float y = wheel.getHeight() / 2f + rows * wheel.getHeight() / 4f * 1.4f;
        // A down and an up at the same point make a tap, which moves the wheel by `rows` rows from
        // the current selection.
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y);
        touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y);
    }

    /** A drag along the colour bar from its left end to {@code fraction} of the way. */
    static void dragSlider(View bar, float fraction) {
        // `r` is half the bar height, and the colour track is taken to run from x = r to width −
        // r; on a 600×40 bar, `fraction` 0.5 gives 20 + 560 × 0.5 = 300.
        float r = bar.getHeight() / 2f, y = r;
        // Pressing at x = 0, outside the track, means the colour is chosen by the move and the up,
        // not by the press.
        touch(bar, MotionEvent.ACTION_DOWN, 0, y);
        touch(bar, MotionEvent.ACTION_MOVE, r + (bar.getWidth() - 2 * r) * fraction, y);
        touch(bar, MotionEvent.ACTION_UP, r + (bar.getWidth() - 2 * r) * fraction, y);
    }

    <T extends View> T v(int id) {
        // Generic return lets callers assign to any View subtype; a wrong type fails with a
        // ClassCastException at the call site.
        T view = main.findViewById(id);
        // A missing id fails here rather than as a NullPointerException later in the test.
        assertNotNull(view);
        return view;
    }

    void openRgbTab() {
        TestSupport.click(v(R.id.RGB_btn));
    }

    void assertSent(String hex) {
        // The hex string is also the assertion message, so a failure shows which frame was
        // expected.
        assertArrayEquals(hex, TestSupport.frame(hex), led.lastWritten());
    }

    @Test
    public void rgbTabSendsEachControlsFrameToAnLx1Controller() {
        led = new TestSupport.Led(MAC, "ATW-1");
        main = startMainWith(led);
        openRgbTab();
        assertEquals(main.getString(R.string.rgb_text), ((TextView) v(R.id.moshi_text)).getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.by_fragment) instanceof rgbFragment);
        // Before the tab writes anything, `lastWritten` still holds `DISCID`, so equality with it
        // means opening the tab sent nothing.
        assertArrayEquals("opening sends nothing", DISCID, led.lastWritten());

        tapWheel(v(R.id.rgb_pickerscrlllview), 1);                  // mode 2: "<04000" + (2+29)
        assertSent("3C3034303030" + "31" + "3E");
        // Zone 2 is chosen first because the brightness frame below carries the zone as well as
        // the level.
        TestSupport.click(v(R.id.fenqu2));
        ((SeekBar) v(R.id.rgbld_seekBar)).setProgress(7);           // zone 2: 7+30
        assertSent("3C3031303230" + "37" + "3E");
        ((SeekBar) v(R.id.rgbsd_seekBar)).setProgress(10);          // 10+30 = 40 goes out as 61
        assertSent("3C336530" + "61" + "3E");
        dragSlider(v(R.id.rgbSeekBarColorPicker), 0.5f);            // cyan 00ffff, each digit via toAsciiHex
        assertArrayEquals(TestSupport.ascii("<0900ffff>"), led.lastWritten());
        TestSupport.click(v(R.id.gudingse4));                       // yellow
        assertArrayEquals(TestSupport.ascii("<09ffff00>"), led.lastWritten());
        // The slot is still empty, so it takes the cyan the bar was dragged to two steps earlier.
        TestSupport.click(v(R.id.zixuanse1));                       // empty slot takes the slider colour
        assertArrayEquals(TestSupport.ascii("<0900ffff>"), led.lastWritten());
        // The microphone button toggles: the two presses send frames that differ only in one
        // digit.
        TestSupport.click(v(R.id.maikefeng_btn));
        assertSent("3C3034303530313E");
        TestSupport.click(v(R.id.maikefeng_btn));
        assertSent("3C3034303530303E");
    }

    /** Each opening of the tab starts a polling thread; leaving the tab ends it. */
    @Test
    public void leavingTheTabEndsItsPollingThread() {
        main = TestSupport.startMain();
        // Threads that already exist are recorded so the wait below looks only at an
        // `rgbHandlerThread` this tab started.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        openRgbTab();
        TestSupport.click(v(R.id.shezhi_btn));
        // Polls for up to 3000 ms until no new thread has that name; the test fails if one is
        // still alive after that.
        waitFor("the tab's thread to end", 3000, () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> !before.contains(t) && t.getName().equals("rgbHandlerThread")));
    }

    @Test
    public void lx2ControllerGetsTheLx2FormOfEachFrame() {
        led = lx2Led();
        main = startMainWith(led);
        // The name has to have picked LX2 before any frame is checked, or every assertion below
        // would be comparing the LX1 forms.
        assertEquals(2, config.yingjian_LX);
        openRgbTab();
        tapWheel(v(R.id.rgb_pickerscrlllview), 1);                  // mode 2 has its own LX2 code
        assertSent("3B3434343404B3");
        TestSupport.click(v(R.id.quanju));
        ((SeekBar) v(R.id.rgbld_seekBar)).setProgress(10);          // zone 3, progress as hex
        assertSent("3B39F300000aB3");
        TestSupport.click(v(R.id.gudingse1));                       // plain hex, no toAsciiHex
        assertSent("3B3303ff0000B3");
        // Two presses send last bytes 0B and then 0C, and the label shows level 2, so each press
        // moves up one level.
        TestSupport.click(v(R.id.maikefeng_btn));                   // LX2 steps through levels 1..6
        assertSent("3B343434340BB3");
        TestSupport.click(v(R.id.maikefeng_btn));
        assertSent("3B343434340CB3");
        assertEquals("2", ((TextView) v(R.id.mkftxt)).getText().toString());
    }

    @Test
    public void rgbwPopupSendsTheWheelAndBarColours() {
        led = new TestSupport.Led(MAC, "ATW-1");
        main = startMainWith(led);
        openRgbTab();
        TestSupport.click(v(R.id.rgbw_btn));
        View popup = TestSupport.popupView();
        // Opening the popup sends the stored colour at once, before any control is touched.
        assertArrayEquals("opening sends the stored colour", TestSupport.ascii("<10ff2626>"), led.lastWritten());
        SeekBar red = popup.findViewById(R.id.seekBar_r);
        // 16 goes out as the two hex digits "10" in the red position, and green and blue stay at
        // 26: `<10ff2626>` becomes `<10102626>`.
        red.setProgress(16);
        assertArrayEquals(TestSupport.ascii("<10102626>"), led.lastWritten());
        ((SeekBar) popup.findViewById(R.id.seekBar_w)).setProgress(100);
        assertArrayEquals("W sends nothing", TestSupport.ascii("<10102626>"), led.lastWritten());
        View wheel = popup.findViewById(R.id.rgbw_color_picker);
        // The centre of the RGBW wheel is white; picking it also moves the red seek bar to 255 and
        // changes its value label.
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, wheel.getHeight() / 2f);   // centre: white
        touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, wheel.getHeight() / 2f);
        assertArrayEquals(TestSupport.ascii("<10ffffff>"), led.lastWritten());
        assertEquals(255, red.getProgress());
        assertEquals("255", ((TextView) popup.findViewById(R.id.yanse_bzhi)).getText().toString());
        TestSupport.click(popup.findViewById(R.id.rgbwyanse_save));
        assertFalse(TestSupport.popup().isShowing());
        // Saving closes the popup and stores a comma-separated string that ends with the three 255
        // values the wheel set.
        assertEquals("5,5,255,255,255", ShareUtil.getString(main, "rgbyansezhi", ""));
    }

    @Test
    public void storedModeZoneAndColourComeBackAfterTheActivityIsRecreated() {
        led = new TestSupport.Led(MAC, "ATW-1");
        main = startMainWith(led);
        openRgbTab();
        tapWheel(v(R.id.rgb_pickerscrlllview), 2);                  // mode 3
        TestSupport.click(v(R.id.quanju));
        ((SeekBar) v(R.id.rgbld_seekBar)).setProgress(8);
        dragSlider(v(R.id.rgbSeekBarColorPicker), 0.5f);
        TestSupport.click(v(R.id.zixuanse2));                       // fills and selects custom slot 2
        byte[] last = led.lastWritten();

        // After this only the stored preferences remain, so the values checked below must be read
        // back from storage.
        TestSupport.stopAll();                                      // the screen goes away
        // Statics are set to values unlike the ones chosen above; if the restore read memory
        // instead of storage, the assertions would see these.
        config.rgb_moshi_select = 1;                                // what a new process would hold
        config.rgb_fenqu = 1;
        config.rgb_select_color = 0;
        config.rgb_liangdu = 5;
        main = TestSupport.startMain();
        openRgbTab();
        // Restoring mode, zone and colour writes nothing, so the last frame is still the array
        // captured before the restart.
        assertArrayEquals("restoring sends nothing", last, led.lastWritten());
        assertEquals("8", ((TextView) v(R.id.rgb_liangduzhi)).getText().toString());
        ImageTextCustomView slot2 = v(R.id.zixuanse2);
        // From the swatch test, `byselect` 2 marks the selected swatch, 1 a filled swatch that is
        // not selected and 0 an empty custom slot.
        assertEquals(2, slot2.byselect);
        // Opaque cyan from the earlier drag to the middle of the bar, kept as ARGB with alpha FF.
        assertEquals(0xFF00FFFF, slot2.bybackcolor);
        assertEquals(1, ((ImageTextCustomView) v(R.id.gudingse1)).byselect);
        assertEquals(0, ((ImageTextCustomView) v(R.id.zixuanse1)).byselect);
        // Tapping the centre row resends the restored mode: mode 3 gives 3 + 29, the "32" digit,
        // in the same way mode 2 gave "31".
        tapWheel(v(R.id.rgb_pickerscrlllview), 0);                  // the centre row is mode 3 again
        assertSent("3C3034303030" + "32" + "3E");
        ((SeekBar) v(R.id.rgbld_seekBar)).setProgress(6);           // the zone is "all" again
        assertSent("3C3032303030" + "36" + "3E");
    }

    @Test
    public void seatButtonShowsOnceACarFanWasSeenAndOpensTheSeatScreen() {
        main = TestSupport.startMain();
        openRgbTab();
        View seat = v(R.id.zuoyi_btn);
        // The seat button can only appear from scan results, so the test first waits for a scan to
        // be running.
        waitFor("the scan", TestSupport::scanning);
        // Runs the loop long enough that a wrong early appearance of the button would already
        // show.
        TestSupport.runLoops(300);
        assertEquals(View.GONE, seat.getVisibility());
        new TestSupport.Led("00:11:22:33:44:66", "CarFan-1", "fff0", "ffe1", "ffe2").advertise(-60);
        // The flag is already set when `advertise` returns, but the button becomes visible later,
        // so it is waited for.
        assertTrue(config.zuoyi_cunzai);
        waitFor("seat button", () -> seat.getVisibility() == View.VISIBLE);
        TestSupport.click(seat);
        // Opening the seat screen clears `config.rgbxunhuan`, which ends the tab's polling loop
        // before the new activity starts.
        assertFalse("the tab's poll loop ends", config.rgbxunhuan);
        assertEquals(zuoyi.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wheelReportsTheUsersChoiceOnlyNeverARestoredOne() {
        led = new TestSupport.Led(MAC, "ATW-1");
        main = startMainWith(led);
        // Stored mode 5 must be restored onto the wheel without calling the send path.
        ShareUtil.putInt(main, "rgb_moshi_select", 5);
        openRgbTab();
        assertArrayEquals("setSelected on restore sends nothing", DISCID, led.lastWritten());
        View wheel = v(R.id.rgb_pickerscrlllview);
        // Same row pitch as `tapWheel`, so moving up by `2 * row` goes two rows up, from mode 5 to
        // mode 7.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, row = wheel.getHeight() / 4f * 1.4f;
        touch(wheel, MotionEvent.ACTION_DOWN, x, y);
        touch(wheel, MotionEvent.ACTION_MOVE, x, y - 2 * row);     // dragged up two rows
        // While the finger is down nothing is sent; only the up sends the chosen mode.
        assertArrayEquals("nothing while the finger is down", DISCID, led.lastWritten());
        touch(wheel, MotionEvent.ACTION_UP, x, y - 2 * row);
        // 7 + 29 gives the "36" digit, and the mode is also stored for the next restore.
        assertSent("3C3034303030" + "36" + "3E");                  // mode 7
        assertEquals(7, ShareUtil.getInt(main, "rgb_moshi_select", 0));

        // Back from another tab rebuilds the RGB view with its listeners live: still nothing sent
        TestSupport.click(v(R.id.zidingyi_btn));
        // Back from the custom tab rebuilds the RGB fragment with live listeners; the restore on
        // that path must send nothing either.
        main.getOnBackPressedDispatcher().onBackPressed();
        TestSupport.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.by_fragment) instanceof rgbFragment);
        assertSent("3C3034303030" + "36" + "3E");
        tapWheel(v(R.id.rgb_pickerscrlllview), 1);
        // The tap counts from the restored 7, not from a default, so one row down gives 8 and the
        // "37" digit.
        assertSent("3C3034303030" + "37" + "3E");                  // mode 8, from the restored 7
    }

    @Test
    public void swatchesKeepOneSelectedAndEmptySlotsFillFromTheSlider() {
        led = new TestSupport.Led(MAC, "ATW-1");
        main = startMainWith(led);
        openRgbTab();
        ImageTextCustomView fixed1 = v(R.id.gudingse1), slot3 = v(R.id.zixuanse3);
        // Straight after opening, the first fixed colour is filled but not selected, and custom
        // slot 3 is empty.
        assertEquals(1, fixed1.byselect);
        assertEquals(0, slot3.byselect);

        // An empty slot clicked before the bar is moved takes the bar's starting colour, 6aff00,
        // and stores it with alpha FF.
        TestSupport.click(slot3);                                   // empty, slider untouched: 6aff00
        assertArrayEquals(TestSupport.ascii("<106aff00>"), led.lastWritten());
        assertEquals(2, slot3.byselect);
        assertEquals(0xff6AFF00, ShareUtil.getInt(main, "zixuanse3", 0));
        assertEquals(1, selected());

        // Selecting another swatch demotes slot 3 to 1, not 0: it stays filled, while untouched
        // slot 4 stays empty.
        TestSupport.click(fixed1);
        assertEquals(1, slot3.byselect);
        assertEquals(2, fixed1.byselect);
        assertEquals(0, ((ImageTextCustomView) v(R.id.zixuanse4)).byselect);
        assertEquals(1, selected());
        // With a fixed colour selected, dragging sends the bar colour but leaves the colour stored
        // in slot 3 unchanged.
        dragSlider(v(R.id.rgbSeekBarColorPicker), 0.5f);            // a fixed colour keeps its own
        assertArrayEquals(TestSupport.ascii("<1000ffff>"), led.lastWritten());
        assertEquals(0xff6AFF00, slot3.bybackcolor);

        TestSupport.click(slot3);                                   // filled: sends its own colour
        assertArrayEquals(TestSupport.ascii("<106aff00>"), led.lastWritten());
        assertEquals(0xff6AFF00, ShareUtil.getInt(main, "zixuanse3", 0));
        // With a custom slot selected, the bar rewrites both that slot's colour and its stored
        // value: the left end gives ff0000.
        dragSlider(v(R.id.rgbSeekBarColorPicker), 0f);              // a selected slot takes the slider
        assertArrayEquals(TestSupport.ascii("<10ff0000>"), led.lastWritten());
        assertEquals(0xFFFF0000, slot3.bybackcolor);
        assertEquals(0xFFFF0000, ShareUtil.getInt(main, "zixuanse3", 0));
        // The stored selection index for the third custom slot is 9.
        assertEquals(7 + 2, ShareUtil.getInt(main, "rgb_select_color", 0));
        assertEquals(1, selected());
    }

    int selected() {
        // Counts how many of the twelve swatches are selected; the tests expect exactly 1 after
        // every change.
        int n = 0;
        for (int id : new int[]{R.id.gudingse1, R.id.gudingse2, R.id.gudingse3, R.id.gudingse4, R.id.gudingse5,
                R.id.gudingse6, R.id.zixuanse1, R.id.zixuanse2, R.id.zixuanse3, R.id.zixuanse4, R.id.zixuanse5,
                R.id.zixuanse6}) {
            n += ((ImageTextCustomView) v(id)).byselect == 2 ? 1 : 0;
        }
        return n;
    }
}
