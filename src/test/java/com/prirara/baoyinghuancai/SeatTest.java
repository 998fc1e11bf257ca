/*
 * Tests the seat screen under Robolectric, with a simulated CarFan module that the main screen
 * finds and connects before the seat screen starts. Each test taps the driver and passenger
 * switches, the ventilation and heating tabs, or picks a level on the gear-wheel popup, then
 * checks the last frame the seat module received, the label texts, `config` flags and the stored
 * `zuoyicanshu` and `zuoyixuanze` strings. `openSeat` must run before `tap`, because `tap` reads
 * `seat` and `screen`. State is reset before each test and screens are stopped after it, so stored
 * choices only carry over inside one test.
 */
package com.prirara.baoyinghuancai;

import static com.prirara.baoyinghuancai.TestSupport.click;
import static com.prirara.baoyinghuancai.TestSupport.frame;
import static com.prirara.baoyinghuancai.TestSupport.popup;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prirara.baoyinghuancai.commom.ShareUtil;
import com.prirara.baoyinghuancai.commom.config;
import com.prirara.baoyinghuancai.huancai.zuoyi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The seat screen (ventilation and heating of the driver's and passenger's seats). */
@RunWith(RobolectricTestRunner.class)
public class SeatTest {
    /**
     * Simulated seat module set by `openSeat`; it stays null in the test that runs without any
     * device.
     */
    private TestSupport.Led seat;
    /**
     * Seat screen under test; some tests replace it with a fresh instance to check what is read
     * back from storage.
     */
    private zuoyi screen;

    @Before
    public void setUp() {
        TestSupport.resetState();
    }

    @After
    public void tearDown() {
        TestSupport.stopAll();
    }

    /**
     * The seat module (a CarFan, on service fff0) found and connected by the main screen; the seat
     * screen opened (the RGB tab's seat button that opens it is another test's path).
     */
    private void openSeat(TestSupport.Led... others) {
        // The seat module is always first, followed by any extra controllers, so one test can
        // check that a frame reaches every connected device.
        seat = new TestSupport.Led("66:55:44:33:22:11", "CarFan-1", "fff0", "ffe1", "ffe2");
        TestSupport.Led[] devices = new TestSupport.Led[others.length + 1];
        devices[0] = seat;
        System.arraycopy(others, 0, devices, 1, others.length);
        // The main screen does the connecting; the seat screen is then started on its own with the
        // connections already made.
        TestSupport.startMainWith(devices);
        screen = TestSupport.start(zuoyi.class);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void tap(int id, String expectedFrame) {
        click(screen.findViewById(id));
        // The expected hex is also the assertion message, and only the seat module's last write is
        // checked.
        assertArrayEquals(expectedFrame, frame(expectedFrame), seat.lastWritten());
    }

    /** A finger on the gear wheel: down at the first height, moves through the others, up at the last. */
    private static void touch(View wheel, float... ys) {
        // All events share down time `t` and are 10 ms apart, so they form a single gesture.
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        for (int i = 0; i < ys.length; i++) {
            // Index 0 is tested first, so a call with one height sends only a DOWN and never lifts
            // the finger; a tap therefore passes the same height twice.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + 10 * i, action, x, ys[i], 0);
            wheel.dispatchTouchEvent(e);
            e.recycle();
        }
        TestSupport.idle();
    }

    private View openGearPopup() {
        click(screen.findViewById(R.id.dangwei_btn));
        View popup = TestSupport.popupView();
        // Fails here if the gear button did not open the popup, before the caller looks up views
        // inside it.
        assertTrue(popup().isShowing());
        return popup;
    }

    @Test
    public void withoutConnectedDeviceOnlyToastIsShown() {
        screen = TestSupport.start(zuoyi.class);
        for (int id : new int[] {R.id.zuoyi_zhujia_kaiguan, R.id.zuoyi_fujia_kaiguan, R.id.dangwei_btn}) {
            // Cleared on each pass so that the latest toast comes from this click and not from the
            // one before it.
            ShadowToast.reset();
            click(screen.findViewById(id));
            assertEquals(screen.getString(R.string.lanyaweilj), ShadowToast.getTextOfLatestToast());
        }
        // Without a connection the gear button does not open its popup at all.
        assertNull(popup());
        assertFalse(config.zhujia_tongfeng || config.fujia_tongfeng);
        assertEquals(screen.getString(R.string.zhujiaguan_txt), text(R.id.textview_zhujia));
        // No seat state is written to storage, so the lookup returns its default.
        assertEquals("none", ShareUtil.getString(screen, "zuoyicanshu", "none"));
    }

    @Test
    public void seatSwitchesSendFramesShowStateAndAreStored() {
        TestSupport.Led led = new TestSupport.Led("00:11:22:33:44:55", "ATW-1");
        openSeat(led);
        // ventilation: driver on (level 1 by default), passenger on, driver off
        tap(R.id.zuoyi_zhujia_kaiguan, "63F036");
        // The same frame also reaches the unrelated ATW controller.
        assertArrayEquals("every connected device gets it", frame("63F036"), led.lastWritten());
        assertEquals(screen.getString(R.string.zhujia1_txt), text(R.id.textview_zhujia));
        assertEquals(screen.getString(R.string.zhujiaopen_txt), text(R.id.zhujia_total_kg));
        tap(R.id.zuoyi_fujia_kaiguan, "64F046");
        assertEquals(screen.getString(R.string.fujia1_txt), text(R.id.textview_fujia));
        // A second tap on the driver switch turns it off, restoring the off label and the closed
        // text.
        tap(R.id.zuoyi_zhujia_kaiguan, "630F36");
        assertEquals(screen.getString(R.string.zhujiaguan_txt), text(R.id.textview_zhujia));
        assertEquals(screen.getString(R.string.zhujiaclose_txt), text(R.id.zhujia_total_kg));

        // heating has its own switches
        click(screen.findViewById(R.id.zuoyijiare_btn));
        assertEquals(screen.getString(R.string.fujiaguan_txt), text(R.id.textview_fujia));
        tap(R.id.zuoyi_zhujia_kaiguan, "61F016");
        tap(R.id.zuoyi_fujia_kaiguan, "62F026");
        tap(R.id.zuoyi_fujia_kaiguan, "620F26");
        assertEquals(screen.getString(R.string.zhujia1_txt), text(R.id.textview_zhujia));
        assertEquals(screen.getString(R.string.fujiaguan_txt), text(R.id.textview_fujia));

        // The eight-field string holds both tabs' switches and levels, and `zuoyixuanze` records
        // the tab in use; both are read back below.
        assertEquals("0,1,1,0,1,1,1,1", ShareUtil.getString(screen, "zuoyicanshu", ""));
        assertEquals("2", ShareUtil.getString(screen, "zuoyixuanze", ""));
        // Clearing these statics means the reopened screen can only get its state from the stored
        // string.
        config.zhujia_jiare = false;
        config.fujia_tongfeng = false;
        screen = TestSupport.start(zuoyi.class);
        // The new screen opens on the heating tab with driver heating shown at level 1, then
        // ventilation shows driver off and passenger on.
        assertEquals(screen.getString(R.string.zhujia1_txt), text(R.id.textview_zhujia));
        click(screen.findViewById(R.id.zuoyitongfeng_btn));
        assertEquals(screen.getString(R.string.zhujiaguan_txt), text(R.id.textview_zhujia));
        assertEquals(screen.getString(R.string.fujia1_txt), text(R.id.textview_fujia));
    }

    @Test
    public void gearWheelChoosesLevelAndConfirmSendsIt() {
        openSeat();
        View popup = openGearPopup();
        View wheel = popup.findViewById(R.id.dangweiscrlllview);
        float h = wheel.getHeight();
        assertTrue("wheel laid out", h > 0);
        // Row pitch is taken as a seventh of the wheel height times 1.4; a 700 px wheel gives 140
        // px, so `h / 2 + 2 * row` is two rows below the centre, level 3.
        float row = h / 7 * 1.4f;
        // ventilation, driver: tap the third row
        touch(wheel, h / 2 + 2 * row, h / 2 + 2 * row);
        click(popup.findViewById(R.id.dangwei_queding));
        assertArrayEquals(frame("530335"), seat.lastWritten());
        assertFalse(popup().isShowing());
        assertEquals(3, config.zhujia_tongfeng_dangwei);

        // passenger tab: drag the wheel up by one row
        popup = openGearPopup();
        wheel = popup.findViewById(R.id.dangweiscrlllview);
        // Switching to the passenger tab reuses the same wheel view, so the lookup above still
        // finds it.
        click(popup.findViewById(R.id.fujia_dangwei_btn));
        // Down at the centre, through half a row, then up one row higher: a drag to level 2.
        touch(wheel, h / 2, h / 2 - row / 2, h / 2 - row, h / 2 - row);
        click(popup.findViewById(R.id.dangwei_queding));
        assertArrayEquals(frame("540245"), seat.lastWritten());

        // a pick that is cancelled changes nothing
        popup = openGearPopup();
        wheel = popup.findViewById(R.id.dangweiscrlllview);
        // A drag to another row followed by cancel leaves both the last frame and the stored
        // levels unchanged.
        touch(wheel, h / 2 - row, h / 2 - row);
        click(popup.findViewById(R.id.dangwei_quxiao));
        assertFalse(popup().isShowing());
        assertArrayEquals(frame("540245"), seat.lastWritten());

        // turning the driver's seat on uses the chosen level
        tap(R.id.zuoyi_zhujia_kaiguan, "63F036");
        assertEquals(screen.getString(R.string.zhujia3_txt), text(R.id.textview_zhujia));
        // The fifth and sixth fields hold the ventilation levels picked above, 3 for the driver
        // and 2 for the passenger.
        assertEquals("1,0,0,0,3,2,0,0", ShareUtil.getString(screen, "zuoyicanshu", ""));

        // heating, driver: second row
        click(screen.findViewById(R.id.zuoyijiare_btn));
        popup = openGearPopup();
        wheel = popup.findViewById(R.id.dangweiscrlllview);
        // One row below the centre is level 2, which changes only the seventh field of the stored
        // string.
        touch(wheel, h / 2 + row, h / 2 + row);
        click(popup.findViewById(R.id.dangwei_queding));
        assertArrayEquals(frame("510215"), seat.lastWritten());
        assertEquals("1,0,0,0,3,2,2,0", ShareUtil.getString(screen, "zuoyicanshu", ""));
    }
}
