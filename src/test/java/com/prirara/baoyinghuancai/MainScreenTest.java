/*
 * Drives the main screen, huancaiActivity, under Robolectric and checks what it does after the
 * permission answer, with Bluetooth off, and on power, tab, side-menu and factory-reset actions.
 * Each test calls TestSupport.resetState() before it and TestSupport.stopAll() after it. Static
 * helpers read the resource id an ImageView's drawable came from, find the fragment in
 * R.id.by_fragment, build uniform permission results, lay out the menu's ListView by hand and
 * search view trees for a text. connectDirectly yields a connected simulated controller for tests
 * that are not about scanning. Steps that depend on the background scan are awaited with waitFor
 * polls.
 */
package com.prirara.baoyinghuancai;

import static com.prirara.baoyinghuancai.TestSupport.scanning;
import static com.prirara.baoyinghuancai.TestSupport.text;
import static com.prirara.baoyinghuancai.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prirara.baoyinghuancai.ble.BLEManager;
import com.prirara.baoyinghuancai.commom.ShareUtil;
import com.prirara.baoyinghuancai.commom.config;
import com.prirara.baoyinghuancai.control.SelfDialog;
import com.prirara.baoyinghuancai.huancai.BleActivity;
import com.prirara.baoyinghuancai.huancai.gongchangActivity;
import com.prirara.baoyinghuancai.huancai.huancaiActivity;
import com.prirara.baoyinghuancai.huancai.huancaiFragment;
import com.prirara.baoyinghuancai.huancai.rgbFragment;
import com.prirara.baoyinghuancai.huancai.shezhiFragment;
import com.prirara.baoyinghuancai.huancai.xieyiActivity;
import com.prirara.baoyinghuancai.huancai.zidingyiFragment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

/** The main screen, its permissions, power, tabs, side menu and factory reset. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Address given to each simulated controller these tests create.
     */
    static final String MAC = "00:11:22:33:44:55";
    /**
     * The exact list and order the screen must request: request() compares it as a List, so order
     * and count both matter, and results() sizes its answer array from it.
     */
    static final String[] PERMS = {Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};

    @Before
    public void setUp() {
        TestSupport.resetState();
    }

    @After
    public void tearDown() {
        TestSupport.stopAll();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Compares resource ids rather than pixels, using the drawable shadow's record of the id it
     * was created from; a view that is not an ImageView makes the cast fail.
     */
    static int icon(Activity a, int id) {
        return icon(a.findViewById(id));
    }

    static int icon(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /**
     * Null until permissions are granted, as the two permission tests check.
     */
    static Fragment shown(huancaiActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.by_fragment);
    }

    /**
     * One entry per permission in PERMS, all equal; for example
     * results(PackageManager.PERMISSION_GRANTED) gives four zeros, matching the four permissions
     * passed back to onRequestPermissionsResult.
     */
    static int[] results(int value) {
        int[] r = new int[PERMS.length];
        Arrays.fill(r, value);
        return r;
    }

    /** The permission request the screen made, checked against the API 31+ list. */
    static ShadowActivity.PermissionsRequest request(huancaiActivity main) {
        // Fails with a message when the screen requested nothing.
        ShadowActivity.PermissionsRequest req = shadowOf(main).getLastRequestedPermission();
        assertNotNull("permissions requested", req);
        assertEquals(Arrays.asList(PERMS), Arrays.asList(req.requestedPermissions));
        shadowOf(main).clearNextStartedActivities(); // the system's permission dialog
        return req;
    }

    /** An LED controller connected directly, where the test is not about the connect path. */
    static TestSupport.Led connectDirectly(Activity main, String name) {
        // Names starting with CD-AMB get the device built by RgbTabTest.lx2Led(), and any other
        // name gets a plain Led at MAC. BLEManager connects to it directly, skipping scan and
        // auto-connect, and the Led then accepts the link.
        TestSupport.Led led = name.startsWith("CD-AMB") ? RgbTabTest.lx2Led() : new TestSupport.Led(MAC, name);
        BLEManager.connectBTDevice(main, led.device);
        led.acceptConnection();
        return led;
    }

    /** The menu's list, laid out as on screen (Robolectric does not lay out popup windows). */
    static ListView menuList(View menu) {
        ListView list = menu.findViewById(R.id.system_setting_list_view);
        // A ListView creates its row views only during layout. Without this measure and layout,
        // getChildAt returns null and tapRow would have no row view to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, 2000);
        return list;
    }

    static void tapRow(ListView list, int position) {
        // The position is also passed as the row id. idle() lets work posted by the click run
        // before the test checks its effects.
        list.performItemClick(list.getChildAt(position), position, position);
        TestSupport.idle();
    }

    /**
     * Depth-first search for the first TextView whose text equals the string exactly, or null if
     * there is none. It lets a test check that a text is shown anywhere in a tree without knowing
     * its id.
     */
    static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void grantedPermissionsSetUpScreenScanAutoConnectAndIcon() {
        huancaiActivity main = TestSupport.start(huancaiActivity.class);
        // No fragment is shown while the permission answer is pending.
        ShadowActivity.PermissionsRequest req = request(main);
        assertNull(shown(main));

        TestSupport.grantAppPermissions();
        // The answer is delivered by calling the callback directly with the request's own code and
        // permission list.
        main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results(PackageManager.PERMISSION_GRANTED));
        TestSupport.idle();
        assertTrue(shown(main) instanceof huancaiFragment);
        assertEquals(R.mipmap.huancai_xz, icon(main, R.id.huancai_img));
        // Granting must register a receiver for Bluetooth adapter state changes.
        assertTrue(shadowOf(app()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.intentFilter.hasAction(BluetoothAdapter.ACTION_STATE_CHANGED)));
        // Scanning must begin within 3000 ms of the grant, with no user action.
        waitFor("LE scan started at once", 3000, TestSupport::scanning);

        TestSupport.Led led = new TestSupport.Led(MAC, "ATW-1");
        // An advertisement from an ATW-1 named controller must be enough for the screen to open a
        // GATT connection on its own. The Bluetooth icon stays plain until the link is accepted.
        led.advertise(-50);
        waitFor("auto-connect asked for the device", () -> led.gatt() != null);
        assertEquals(R.mipmap.lanya_pt, icon(main, R.id.lanya_img));
        led.acceptConnection();
        waitFor("connected icon", () -> icon(main, R.id.lanya_img) == R.mipmap.lanya_xz);
        // Once connected, the device number 1 is stored in ShareUtil under shebeino.
        waitFor("device number saved", () -> ShareUtil.getInt(main, "shebeino", 0) == 1);

        led.dropLink();
        waitFor("disconnected icon", () -> icon(main, R.id.lanya_img) == R.mipmap.lanya_pt);
    }

    @Test
    public void deniedPermissionsSetUpNothingAndPermanentDenialShowsAppSettings() {
        huancaiActivity main = TestSupport.start(huancaiActivity.class);
        ShadowActivity.PermissionsRequest req = request(main);
        // With a rationale flagged for every permission, the denial is an ordinary one. Nothing is
        // set up: no fragment, no scan, no receivers, and the menu button opens no popup and
        // starts no activity.
        for (String p : PERMS) {
            shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results(PackageManager.PERMISSION_DENIED));
        TestSupport.runLoops(300);
        assertNull(shown(main));
        assertFalse(scanning());
        assertTrue(shadowOf(app()).getRegisteredReceivers().isEmpty());
        TestSupport.click(main.findViewById(R.id.caidan_img));
        assertNull(TestSupport.popupView());
        assertNull(shadowOf(main).getNextStartedActivity());

        // next start: denied with "don't ask again" -> EasyPermissions' app settings dialog
        for (String p : PERMS) {
            shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(p, false);
        }
        huancaiActivity again = TestSupport.start(huancaiActivity.class);
        req = request(again);
        // From here on, Robolectric rejects any started activity the manifest does not declare, so
        // the EasyPermissions holder activity must be declared for startNext to create it.
        shadowOf(app()).checkActivities(true);
        again.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results(PackageManager.PERMISSION_DENIED));
        assertNull(shown(again));
        Activity holder = TestSupport.startNext(again);
        assertTrue(holder instanceof AppSettingsDialogHolderActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The library's dialog is identified by searching its decor view for the library's own
        // ask-again string.
        assertNotNull(find(dialog.getWindow().getDecorView(),
                holder.getString(pub.devrel.easypermissions.R.string.rationale_ask_again)));
    }

    @Test
    public void bluetoothOffAsksToTurnItOn() {
        // Disabling the shadow adapter before start makes the system enable request the first
        // activity the screen starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        huancaiActivity main = TestSupport.startMain();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, next.getAction());
    }

    @Test
    public void firstTabOpensWithItsTitle() {
        huancaiActivity main = TestSupport.startMain();
        String title = main.getString(R.string.huancai_text);
        // The tab title must appear both in the header (moshi_text) and inside the fragment's own
        // view.
        assertEquals(title, text(main, R.id.moshi_text));
        Fragment tab = shown(main);
        assertTrue(tab instanceof huancaiFragment);
        assertNotNull(find(tab.getView(), title));
    }

    @Test
    public void powerTogglesLx1FramesAndIcon() {
        huancaiActivity main = TestSupport.startMain();
        TestSupport.Led led = connectDirectly(main, "ATW-1");
        View power = main.findViewById(R.id.dianyuan_img);
        // Successive clicks alternate the power state. Each click must write its own frame and
        // switch the icon between dianyuan_kai and dianyuan_guan, and frames are compared byte for
        // byte.
        TestSupport.click(power);
        assertArrayEquals(TestSupport.frame("3C303730313E"), led.lastWritten());
        assertEquals(R.mipmap.dianyuan_kai, icon(power));
        TestSupport.click(power);
        assertArrayEquals(TestSupport.frame("3C303730303E"), led.lastWritten());
        assertEquals(R.mipmap.dianyuan_guan, icon(power));
    }

    @Test
    public void lx2DeviceGetsItsOwnPowerAndResetFrames() {
        huancaiActivity main = TestSupport.startMain();
        // A CD-AMB controller gets different power frames from ATW-1 for the same two clicks.
        TestSupport.Led led = connectDirectly(main, "CD-AMB-01");
        View power = main.findViewById(R.id.dianyuan_img);
        TestSupport.click(power);
        assertArrayEquals(TestSupport.frame("3B30000000F0B3"), led.lastWritten());
        TestSupport.click(power);
        assertArrayEquals(TestSupport.frame("3B300000000FB3"), led.lastWritten());

        TestSupport.click(main.findViewById(R.id.caidan_img));
        // Row 3 is factory reset; confirming it with dialog_yes sends this device type's own reset
        // frame.
        tapRow(menuList(TestSupport.popupView()), 3);
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes));
        assertArrayEquals(TestSupport.frame("3B3B01010101B3"), led.lastWritten());
    }

    @Test
    public void tabsSwitchIconsHeaderAndFragment() {
        huancaiActivity main = TestSupport.startMain();
        // Parallel arrays indexed by tab. Clicking button t must show header t and fragment class
        // t, and give only image t its selected icon; for example t = 0 expects rgb_xz on RGB_img
        // and the _pt icons on the other three. The last tab is the one the screen starts on, so
        // switching back to it is checked too.
        int[] buttons = {R.id.RGB_btn, R.id.zidingyi_btn, R.id.shezhi_btn, R.id.huancai_btn};
        int[] headers = {R.string.rgb_text, R.string.zidingyi_text, R.string.shezhi_text, R.string.huancai_text};
        Class<?>[] fragments = {rgbFragment.class, zidingyiFragment.class, shezhiFragment.class, huancaiFragment.class};
        int[] images = {R.id.RGB_img, R.id.zidingyi_img, R.id.shezhi_img, R.id.huancai_img};
        int[] selected = {R.mipmap.rgb_xz, R.mipmap.zidingyi_xz, R.mipmap.shezhi_xz, R.mipmap.huancai_xz};
        int[] plain = {R.mipmap.rgb_pt, R.mipmap.zidingyi_pt, R.mipmap.shezhi_pt, R.mipmap.huancai_pt};
        for (int t = 0; t < buttons.length; t++) {
            TestSupport.click(main.findViewById(buttons[t]));
            assertEquals(main.getString(headers[t]), text(main, R.id.moshi_text));
            assertEquals(fragments[t], shown(main).getClass());
            for (int i = 0; i < images.length; i++) {
                assertEquals("tab " + t + " icon " + i, i == t ? selected[i] : plain[i], icon(main, images[i]));
            }
        }
    }

    @Test
    public void sideMenuShowsLogoLinksRowsAndCloseReloadsTab() {
        // A stored device number of 1 before start makes the menu show the logo block with
        // touming_logo.
        ShareUtil.putInt(app(), "shebeino", 1);
        huancaiActivity main = TestSupport.startMain();
        TestSupport.click(main.findViewById(R.id.caidan_img));
        View menu = TestSupport.popupView();
        assertNotNull(menu);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.huancai_logo_layout).getVisibility());
        assertEquals(R.mipmap.touming_logo, icon(menu.findViewById(R.id.huancai_logo)));

        TestSupport.click(menu.findViewById(R.id.yonghuxieyi));
        // The user-agreement link clears config.isyinsi and the privacy link sets it; both start
        // xieyiActivity.
        assertFalse(config.isyinsi);
        assertEquals(xieyiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        TestSupport.click(menu.findViewById(R.id.yinsizhengce));
        assertTrue(config.isyinsi);
        assertEquals(xieyiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ListView list = menuList(menu);
        // Four rows: device list, software version showing config.ruanjian_version, hardware
        // version with its version field hidden, and factory reset. Row 0 starts BleActivity.
        assertEquals(4, list.getChildCount());
        assertEquals(main.getString(R.string.shebeiliebiao), text(list.getChildAt(0), R.id.setwenben));
        assertEquals(main.getString(R.string.ruanjianbanben), text(list.getChildAt(1), R.id.setwenben));
        assertEquals(config.ruanjian_version, text(list.getChildAt(1), R.id.set_version));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.set_version).getVisibility());
        assertEquals(main.getString(R.string.yingjianbanben), text(list.getChildAt(2), R.id.setwenben));
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.set_version).getVisibility());
        assertEquals(main.getString(R.string.huifuchuchang), text(list.getChildAt(3), R.id.setwenben));
        tapRow(list, 0);
        assertEquals(BleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // close: the language chosen meanwhile is applied and the tab reloaded in it
        Fragment before = shown(main);
        // A language id set while the menu is open must take effect on close: the header shows the
        // string below and a new huancaiFragment instance replaces the old one.
        config.currentyuyanid = 2;
        TestSupport.click(menu.findViewById(R.id.shezhi_close));
        assertFalse(TestSupport.popup().isShowing());
        assertEquals("幻彩", text(main, R.id.moshi_text));
        assertTrue(shown(main) instanceof huancaiFragment);
        assertNotSame(before, shown(main));
    }

    @Test
    public void menuLogoFollowsTheDeviceNumberSeenSinceLastOpen() {
        huancaiActivity main = TestSupport.startMain();
        TestSupport.click(main.findViewById(R.id.caidan_img));
        View menu = TestSupport.popupView();
        // With no device number seen yet, the logo block is hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.huancai_logo_layout).getVisibility());
        TestSupport.click(menu.findViewById(R.id.shezhi_close));

        waitFor("the scan", TestSupport::scanning);
        // A VE-CD-01 controller advertising during the scan must change the logo to velogo the
        // next time the menu opens, so the menu re-reads the number on each open.
        new TestSupport.Led(MAC, "VE-CD-01").advertise(-60);
        TestSupport.click(main.findViewById(R.id.caidan_img));
        menu = TestSupport.popupView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.huancai_logo_layout).getVisibility());
        assertEquals(R.mipmap.velogo, icon(menu.findViewById(R.id.huancai_logo)));
    }

    @Test
    public void factoryResetCancelOnlyClosesConfirmSendsFrameAndToast() {
        huancaiActivity main = TestSupport.startMain();
        TestSupport.Led led = connectDirectly(main, "ATW-1");
        // The last frame written before the menu is used; cancelling the reset must leave it
        // unchanged.
        byte[] before = led.lastWritten();
        TestSupport.click(main.findViewById(R.id.caidan_img));
        ListView list = menuList(TestSupport.popupView());

        // Row 3 opens a SelfDialog; dialog_no only dismisses it, with no frame sent and no toast
        // shown.
        tapRow(list, 3);
        Dialog cancelled = ShadowDialog.getLatestDialog();
        assertTrue(cancelled instanceof SelfDialog);
        assertTrue(cancelled.isShowing());
        TestSupport.click(cancelled.findViewById(R.id.dialog_no));
        assertFalse(cancelled.isShowing());
        assertArrayEquals(before, led.lastWritten());
        assertNull(ShadowToast.getLatestToast());

        // A second tap builds a new dialog rather than reshowing the old one. Confirming it writes
        // the reset frame, shows the huifusuccess toast and dismisses the dialog.
        tapRow(list, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(cancelled, dialog);
        assertEquals(main.getString(R.string.huifutishi1), ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        TestSupport.click(dialog.findViewById(R.id.dialog_yes));
        assertArrayEquals(TestSupport.frame("3C343230303E"), led.lastWritten());
        assertEquals(main.getString(R.string.huifusuccess), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    /** Back on the main screen after it was stopped (another page or app), its loop scans and connects again. */
    @Test
    public void stoppedAndResumedMainScreenAutoConnectsANewController() {
        // Threads alive before the start are recorded, so loops() counts only threads created
        // during this test.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        huancaiActivity main = TestSupport.startMainWith();
        waitFor("the first scan", TestSupport::scanning);
        // After a stop and resume, a controller found by the scan must still be connected.
        TestSupport.stopAndResume(main);
        TestSupport.connectThroughScan(new TestSupport.Led(MAC, "ATW-1"));
        // the stopped loop has ended; only the restarted one runs
        assertEquals(1, TestSupport.loops(huancaiActivity.class, before));
    }

    /** Back from the factory screen must not start the main screen's loop twice. */
    @Test
    public void backFromFactoryScreenRunsOneBackgroundLoop() {
        TestSupport.grantAppPermissions();
        gongchangActivity factory = TestSupport.start(gongchangActivity.class);
        // The factory screen sets config.has_gongchangjm on start; its back button must clear the
        // flag and start the main screen.
        assertTrue(config.has_gongchangjm);
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        TestSupport.click(factory.findViewById(R.id.gongchang_fanhui));
        huancaiActivity main = (huancaiActivity) TestSupport.startNext(factory);
        // Counts new threads named MainHandlerThread; exactly one must exist after going back.
        long loops = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().equals("MainHandlerThread")).count();
        assertEquals(1, loops);
        assertFalse(config.has_gongchangjm);
        assertTrue(shown(main) instanceof huancaiFragment);
    }
}
