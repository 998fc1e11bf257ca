/*
 * Checks the custom tab end to end against one controller, comparing each control's frame with
 * what the Led last received, for an ATW controller with hardware type 1 and a CD-AMB one with
 * type 2. Slots 1 to 8 belong to the huancai panel and 9 to 16 to the RGB panel; helpers open the
 * tab, fill slots through the colour popup and compare frames. The last test rebuilds the screen
 * after stopAll to check that choices come back without sending anything.
 */
package com.prirara.baoyinghuancai;

import static com.prirara.baoyinghuancai.TestSupport.DISCID;
import static com.prirara.baoyinghuancai.TestSupport.popup;
import static com.prirara.baoyinghuancai.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirara.baoyinghuancai.commom.ShareUtil;
import com.prirara.baoyinghuancai.commom.config;
import com.prirara.baoyinghuancai.control.ImageTextCustomView;
import com.prirara.baoyinghuancai.huancai.huancaiActivity;
import com.prirara.baoyinghuancai.huancai.zidingyiFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The custom tab's two panels and its colour popup, driven through the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomTabTest {
    /**
     * Six hex digits that stand for an empty slot in the start frames.
     */
    static final String ZEROS = "000000";

    huancaiActivity main;
    TestSupport.Led led;

    @Before
    public void setUp() {
        TestSupport.resetState();
    }

    @After
    public void tearDown() {
        TestSupport.stopAll();
    }

    <T extends View> T v(int id) {
        // Asserting non-null makes a missing id fail here, not as a later NullPointerException.
        T view = main.findViewById(id);
        assertNotNull(view);
        return view;
    }

    void open(String name) {
        // CD-AMB names get RgbTabTest's type-2 controller; any other name gets a plain Led at
        // RgbTabTest.MAC.
        led = name.startsWith("CD-AMB") ? RgbTabTest.lx2Led() : new TestSupport.Led(RgbTabTest.MAC, name);
        main = TestSupport.startMainWith(led);
        TestSupport.click(v(R.id.zidingyi_btn));
    }

    ImageTextCustomView slot(int n) {
        // Slot views are looked up by name, zidingyiyanse_1 to zidingyiyanse_16; an unknown name
        // gives id 0, which v rejects.
        return v(main.getResources().getIdentifier("zidingyiyanse_" + n, "id", main.getPackageName()));
    }

    /** Taps slot n, then in the popup the fixed colour (1-6), then save. */
    void fill(int n, int fixed) {
        // In these tests fixed colours 1, 2, 3 and 5 come out as red, green, blue and magenta once
        // saved.
        TestSupport.click(slot(n));
        View p = popup().getContentView();
        TestSupport.click(p.findViewById(main.getResources().getIdentifier("tanchu_gudingse" + fixed, "id",
                main.getPackageName())));
        TestSupport.click(p.findViewById(R.id.xuanyanse_save_btn));
    }

    void assertSent(String hex) {
        // The hex is the assertion message, so a failure shows the expected frame.
        assertArrayEquals(hex, TestSupport.frame(hex), led.lastWritten());
    }

    @Test
    public void huancaiPanelSendsItsFramesToAnLx1Controller() {
        open("ATW-1");
        assertEquals(main.getString(R.string.zidingyi_text), text(main.getWindow().getDecorView(), R.id.moshi_text));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.by_fragment) instanceof zidingyiFragment);
        assertEquals(View.VISIBLE, v(R.id.zidingyi_hcjm).getVisibility());
        assertEquals(View.GONE, v(R.id.zidingyi_rgbjm).getVisibility());
        // DISCID is still the last write, so opening the tab sent nothing.
        assertArrayEquals("opening sends nothing", DISCID, led.lastWritten());

        fill(1, 3);                                                  // slot 1 blue
        assertEquals(1, slot(1).byselect);
        // Blue is kept as opaque ARGB 0xFF0000FF.
        assertEquals(0xFF0000FF, slot(1).bybackcolor);
        TestSupport.click(v(R.id.zidingyi_fanxaing));
        assertSent("3C306330313E");
        TestSupport.click(v(R.id.zidingyi_zhengxiang));
        assertSent("3C306330303E");
        TestSupport.click(v(R.id.zidingyi_hc3));
        assertSent("3C353230323E");
        ((SeekBar) v(R.id.zidingyi_hcld_seekBar)).setProgress(6);   // 6+30
        assertSent("3C3031303130" + "36" + "3E");
        ((SeekBar) v(R.id.zidingyi_hcsd_seekBar)).setProgress(10);  // 40 goes out as 61
        assertSent("3C306230" + "61" + "3E");
        TestSupport.click(v(R.id.zidingyi_hc_qidong));              // mode 3, slot colours via toAsciiHex
        // Slot colours follow in slot order: blue for slot 1, then seven empty slots.
        assertArrayEquals(TestSupport.ascii("<2e0a02" + "0000ff" + ZEROS.repeat(7) + ">"), led.lastWritten());

        TestSupport.click(v(R.id.zidingyi_hc_qingchu));
        for (int n = 1; n <= 8; n++) {
            assertEquals(0, slot(n).byselect);
        }
        // A default of -1 shows that clearing wrote 0 for the slot rather than leaving it unset.
        assertEquals(0, ShareUtil.getInt(main, "zidingyi_yanse1", -1));
        TestSupport.click(v(R.id.zidingyi_hc_qidong));
        assertArrayEquals(TestSupport.ascii("<2e0a02" + ZEROS.repeat(8) + ">"), led.lastWritten());
    }

    @Test
    public void rgbPanelSendsItsFramesToAnLx1Controller() {
        open("ATW-1");
        TestSupport.click(v(R.id.zidingyi_rgb));
        assertEquals(View.VISIBLE, v(R.id.zidingyi_rgbjm).getVisibility());
        assertEquals(View.GONE, v(R.id.zidingyi_hcjm).getVisibility());
        // Slot 9 is the RGB panel's first slot; slot 1 is filled only to show it stays out of the
        // RGB frame.
        fill(9, 2);                                                  // slot 9 green
        fill(1, 1);                                                  // a huancai slot, not in this frame
        TestSupport.click(v(R.id.zidingyi_rgb4));
        assertSent("3C353130313E");
        ((SeekBar) v(R.id.zidingyi_rgbld_seekBar)).setProgress(3);
        assertSent("3C3031303230" + "33" + "3E");
        ((SeekBar) v(R.id.zidingyi_rgbsd_seekBar)).setProgress(4);
        assertSent("3C336530" + "34" + "3E");
        TestSupport.click(v(R.id.zidingyi_rgb_qidong));
        assertArrayEquals(TestSupport.ascii("<370a01" + "00ff00" + ZEROS.repeat(7) + ">"), led.lastWritten());

        TestSupport.click(v(R.id.zidingyi_rgb_qingchu));            // clears 9-16 only
        assertEquals(0, slot(9).byselect);
        assertEquals(1, slot(1).byselect);
        TestSupport.click(v(R.id.zidingyi_rgb_qidong));
        assertArrayEquals(TestSupport.ascii("<370a01" + ZEROS.repeat(8) + ">"), led.lastWritten());
    }

    @Test
    public void lx2ModesResendTheWholeFrameOnlyAfterStart() {
        // A CD-AMB name gives a type-2 controller, whose frames differ from the ATW ones above.
        open("CD-AMB-01");
        fill(2, 1);                                                  // slot 2 red
        TestSupport.click(v(R.id.zidingyi_hc2));
        // On this type a mode press before start writes nothing.
        assertArrayEquals("not started yet", DISCID, led.lastWritten());
        TestSupport.click(v(R.id.zidingyi_fanxaing));
        // The reverse button sends its own short frame even before start.
        assertSent("3B32000000F2B3");
        TestSupport.click(v(R.id.zidingyi_hc_qidong));
        // Once started, slot 2's red sits in the second position, after an empty slot 1.
        assertSent("3E3602" + ZEROS + "ff0000" + ZEROS.repeat(6) + "E3");
        TestSupport.click(v(R.id.zidingyi_hc5));
        // Each later mode press resends the whole frame; this one differs from the last only in
        // its third byte.
        assertSent("3E3605" + ZEROS + "ff0000" + ZEROS.repeat(6) + "E3");
        ((SeekBar) v(R.id.zidingyi_hcld_seekBar)).setProgress(6);
        assertSent("3B39F1000006B3");

        TestSupport.click(v(R.id.zidingyi_rgb));
        ((SeekBar) v(R.id.zidingyi_rgbld_seekBar)).setProgress(6);  // the RGB panel's own prefix
        assertSent("3B39F3000006B3");
        TestSupport.click(v(R.id.zidingyi_rgb3));
        assertSent("3B39F3000006B3");                                // RGB not started: nothing
        TestSupport.click(v(R.id.zidingyi_rgb_qidong));
        // No RGB slot is filled, so all eight positions are empty.
        assertSent("3E3503" + ZEROS.repeat(8) + "E3");
    }

    @Test
    public void colourPopupFillsASlotOnlyOnSaveAndLongPressEmptiesIt() {
        open("ATW-1");
        ImageTextCustomView s3 = slot(3);
        assertEquals(0, s3.byselect);

        TestSupport.click(s3);                                       // opens on R 255 G 38 B 38
        View p = popup().getContentView();
        assertTrue(popup().isShowing());
        assertEquals("R:255", text(p, R.id.r_xuanze_color));
        assertEquals("G:38", text(p, R.id.g_xuanze_color));
        TestSupport.click(p.findViewById(R.id.tanchu_gudingse4));
        // Picking a fixed colour changes the popup's readout at once, before any save.
        assertEquals("B:0", text(p, R.id.b_xuanze_color));
        TestSupport.click(p.findViewById(R.id.xuanyanse_cancel_btn));
        // Cancel closes the popup and leaves the slot and its stored value untouched.
        assertFalse(popup().isShowing());
        assertEquals(0, s3.byselect);
        assertEquals(0, ShareUtil.getInt(main, "zidingyi_yanse3", 0));

        TestSupport.click(s3);                                       // a new popup; save without a pick
        TestSupport.click(popup().getContentView().findViewById(R.id.xuanyanse_save_btn));
        assertEquals(1, s3.byselect);
        // Saving without a pick keeps the opening colour: R 255, G 38, B 38 is 0xFF, 0x26, 0x26,
        // with alpha 0xFF giving 0xFFFF2626.
        assertEquals(0xFFFF2626, ShareUtil.getInt(main, "zidingyi_yanse3", 0));

        TestSupport.click(s3);                                       // a filled slot opens it too
        p = popup().getContentView();
        View wheel = p.findViewById(R.id.color_picker_zidingyi);
        // A touch down and up at the wheel's centre picks that point.
        RgbTabTest.touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, wheel.getHeight() / 2f);
        RgbTabTest.touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, wheel.getHeight() / 2f);
        assertEquals("G:255", text(p, R.id.g_xuanze_color));        // the centre is white
        TestSupport.click(p.findViewById(R.id.xuanyanse_save_btn));
        // Saving replaces the slot colour and the stored value together.
        assertEquals(0xFFFFFFFF, s3.bybackcolor);
        assertEquals(0xFFFFFFFF, ShareUtil.getInt(main, "zidingyi_yanse3", 0));

        assertTrue(s3.performLongClick());
        assertEquals(0, s3.byselect);                                // drawn empty, colour kept
        // The default of -1 shows that 0 was actually written.
        assertEquals(0, ShareUtil.getInt(main, "zidingyi_yanse3", -1));
        assertFalse("a long press opens no popup", popup().isShowing());
    }

    @Test
    public void settingsComeBackAfterTheActivityIsRecreated() {
        open("ATW-1");
        TestSupport.click(v(R.id.zidingyi_fanxaing));
        TestSupport.click(v(R.id.zidingyi_hc6));
        TestSupport.click(v(R.id.zidingyi_rgb));
        fill(10, 5);                                                 // magenta
        TestSupport.click(v(R.id.zidingyi_rgb3));
        ((SeekBar) v(R.id.zidingyi_rgbld_seekBar)).setProgress(8);
        byte[] last = led.lastWritten();

        // Ends the first screen; resetting the fields below means the values checked afterwards
        // are not simply left over in them.
        TestSupport.stopAll();
        config.zidingyi_select = 1;                                  // what a new process would hold
        config.zidingyi_yanse10 = 0;
        config.zidingyi_rgb_moshi = 1;
        config.zidingyi_hc_moshi = 1;
        main = TestSupport.startMain();
        TestSupport.click(v(R.id.zidingyi_btn));
        // Rebuilding the screen from saved settings writes nothing to the controller.
        assertArrayEquals("restoring sends nothing", last, led.lastWritten());
        // The RGB panel, the last one shown, is visible again.
        assertEquals(View.VISIBLE, v(R.id.zidingyi_rgbjm).getVisibility());
        assertEquals(1, slot(10).byselect);
        assertEquals(0xFFFF00FF, slot(10).bybackcolor);
        assertEquals(0, slot(9).byselect);
        int white = main.getColor(R.color.white), black = main.getColor(R.color.black);
        // rgb3 and hc6, the last modes picked on each panel, come back white, while rgb1 and
        // fanxaing come back black.
        assertEquals(white, ((TextView) v(R.id.zidingyi_rgb3)).getCurrentTextColor());
        assertEquals(black, ((TextView) v(R.id.zidingyi_rgb1)).getCurrentTextColor());
        assertEquals(white, ((TextView) v(R.id.zidingyi_hc6)).getCurrentTextColor());
        assertEquals(black, ((TextView) v(R.id.zidingyi_fanxaing)).getCurrentTextColor());
        // Brightness 8 returns on both the seek bar and its label.
        assertEquals(8, ((SeekBar) v(R.id.zidingyi_rgbld_seekBar)).getProgress());
        assertEquals("8", text(main.getWindow().getDecorView(), R.id.zidingyi_rgb_liangduzhi));
        TestSupport.click(v(R.id.zidingyi_rgb_qidong));             // mode 3 and slot 10 go out again
        assertArrayEquals(TestSupport.ascii("<370a06" + ZEROS + "ff00ff" + ZEROS.repeat(6) + ">"),
                led.lastWritten());
    }
}
