/*
 * Runs the QR check end to end. The side menu opens the app's scanner, a scan result is handed to
 * the main screen, the app asks a server about the code, and the reply selects a panel in
 * fangweiActivity. A Java process started from stubs/ on a temporary copy of qrcodes.txt serves
 * the first two tests. The others use an in-process HttpServer whose reply, delay and request
 * count live in instance fields. openScanner, scanned and result are used in that order: scanner
 * intent, then delivered result, then the opened screen.
 */
package com.prirara.baoyinghuancai;

import static com.prirara.baoyinghuancai.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.client.android.Intents;
import com.prirara.baoyinghuancai.commom.config;
import com.prirara.baoyinghuancai.huancai.CaptureActivity;
import com.prirara.baoyinghuancai.huancai.fangweiActivity;
import com.prirara.baoyinghuancai.huancai.huancaiActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The QR check from the side menu against the server stand-in in stubs/ and its result screen,
 * then the rules the app applies to the server's reply.
 */
@RunWith(RobolectricTestRunner.class)
public class QrTest {
    /**
     * Shared by every test in the class: the server process, the copy of the code file it is
     * given, leaving the file under stubs/ as it was, and its base URL.
     */
    private static Process standIn;
    private static Path data;
    private static String standInUrl;
    /**
     * Captured when JUnit creates the instance for a test, before setUp overwrites the field, and
     * put back in tearDown.
     */
    private final String savedServer = config.fangwei_server;
    /** Replies the stand-in never gives, served from 127.0.0.1 ("HTTP500": an error status). */
    private HttpServer fake;
    /**
     * Single-element arrays, so the handler lambda and the test body share mutable values;
     * requests counts calls to the handler.
     */
    private final String[] reply = {""};
    private final long[] delay = {0};
    private final AtomicInteger requests = new AtomicInteger();

    @BeforeClass
    public static void startStandIn() throws Exception {
        data = Files.createTempFile("qrcodes", ".txt");
        Files.copy(Paths.get("stubs/qrcodes.txt"), data, StandardCopyOption.REPLACE_EXISTING);
        // Port argument 0 lets the process choose a free port; its stderr goes to this JVM's
        // stderr.
        standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/QrVerifyServer.java",
                "0", data.toString()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String line = new BufferedReader(new InputStreamReader(standIn.getInputStream(), StandardCharsets.UTF_8))
                .readLine();
        assertNotNull("stand-in did not start", line);
        standInUrl = "http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1).trim();
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        // Waiting for the process to exit before deleting the file it was given.
        standIn.destroy();
        standIn.waitFor();
        Files.deleteIfExists(data);
    }

    @Before
    public void setUp() {
        TestSupport.resetState();
        config.fangwei_server = standInUrl;
    }

    @After
    public void tearDown() {
        TestSupport.stopAll();
        config.fangwei_server = savedServer;
        if (fake != null) {
            fake.stop(0);
        }
    }

    /** Side menu → scan icon → SmDialog agree: the app's scanner intent, as the main screen started it. */
    static Intent openScanner(huancaiActivity main) {
        TestSupport.click(main.findViewById(R.id.caidan_img));
        TestSupport.click(TestSupport.popupView().findViewById(R.id.saoma));
        Dialog sm = ShadowDialog.getLatestDialog();
        assertTrue(sm.isShowing());
        TestSupport.click(sm.findViewById(R.id.sm_yes));
        assertFalse(sm.isShowing());
        // The scanner must be started for a result. The same Intent object must also be the next
        // started activity, and this check removes it from that queue.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertSame(scan, shadowOf(main).getNextStartedActivity());
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        return scan;
    }

    /** The scanner hands back CODE (or, with null, is cancelled); returns the screen the app opened. */
    static Intent scanned(huancaiActivity main, Intent scan, String code) {
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the main screen started before (Bluetooth enable request)
        }
        // Kept so a dialog shown by the reply can be told apart by identity.
        Dialog before = ShadowDialog.getLatestDialog();
        if (code == null) {
            // A cancel carries no data, so nothing is awaited.
            shadowOf(main).receiveResult(scan, Activity.RESULT_CANCELED, null);
        } else {
            shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, code));
            // the reply is handled once it has come back: a screen or a dialog
            TestSupport.waitFor("the reply", () -> shadowOf(main).peekNextStartedActivity() != null
                    || ShadowDialog.getLatestDialog() != before);
        }
        TestSupport.idle();
        // Null when the reply led to a dialog instead of a screen.
        return shadowOf(main).getNextStartedActivity();
    }

    static fangweiActivity result(Intent next) {
        assertNotNull("result screen not opened", next);
        assertEquals(fangweiActivity.class.getName(), next.getComponent().getClassName());
        return TestSupport.start(fangweiActivity.class, next);
    }

    static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void menuScanChecksCodeAtServerAndOpensItsPanel() {
        huancaiActivity main = TestSupport.startMain();
        Intent scan = openScanner(main);
        assertEquals(Intents.Scan.ACTION, scan.getAction());
        assertEquals("QR_CODE", scan.getStringExtra(Intents.Scan.FORMATS));
        CaptureActivity scanner = TestSupport.start(CaptureActivity.class, scan);
        // The scanner must inflate its custom layout containing dbv_custom.
        assertNotNull(scanner.findViewById(R.id.dbv_custom));

        // a known code, first check: serial, production date and today's activation
        fangweiActivity first = result(scanned(main, scan, "ATW0001"));
        // After the first check of a known code, config.saoma_zt is 1 and only the shoucism panel
        // is visible. The activation date is matched only against a four-two-two digit pattern,
        // because it is the day of the run.
        assertEquals(1, config.saoma_zt);
        assertEquals(View.VISIBLE, visibility(first, R.id.shoucism));
        assertEquals(View.GONE, visibility(first, R.id.chenggongjm));
        assertEquals(View.GONE, visibility(first, R.id.shibaijm));
        assertEquals(first.getString(R.string.prod_netorrer) + " SN20240001", text(first, R.id.sm_code1));
        assertEquals(first.getString(R.string.sm_shengchanriqi) + " 2024-03-01", text(first, R.id.shenchan_riqi1));
        assertTrue(text(first, R.id.jihuo_riqi1)
                .matches(Pattern.quote(first.getString(R.string.sm_jihuoriqi)) + " \\d{4}-\\d\\d-\\d\\d"));
        assertEquals(first.getString(R.string.prod_userd), text(first, R.id.produser1));

        // the same code again: verified panel with the first check's date
        fangweiActivity again = result(scanned(main, scan, "ATW0001"));
        // A second check gives status 2 and the verified panel, with the activation date recorded
        // at the first check.
        assertEquals(2, config.saoma_zt);
        assertEquals(View.GONE, visibility(again, R.id.shoucism));
        assertEquals(View.VISIBLE, visibility(again, R.id.chenggongjm));
        assertEquals(first.getString(R.string.prod_netorrer) + " SN20240001", text(again, R.id.sm_code2));
        assertEquals(text(first, R.id.jihuo_riqi1), text(again, R.id.jihuo_riqi2));

        // a code the server does not know: fail panel
        fangweiActivity unknown = result(scanned(main, scan, "XYZ999"));
        // An unknown code gives status 0 and only the fail panel.
        assertEquals(0, config.saoma_zt);
        assertEquals(View.VISIBLE, visibility(unknown, R.id.shibaijm));
        assertEquals(View.GONE, visibility(unknown, R.id.shoucism));
        assertEquals(View.GONE, visibility(unknown, R.id.chenggongjm));
    }

    @Test
    public void resultScreenShowsVeArtHidesOverlayAndGoesBack() {
        huancaiActivity main = TestSupport.startMain();
        fangweiActivity ve = result(scanned(main, openScanner(main), "VE0001"));
        // A VE code sets config.kehubm to VE and switches the panel's art and texts to their VE
        // versions.
        assertEquals("VE", config.kehubm);
        assertEquals(View.VISIBLE, visibility(ve, R.id.shoucism));
        assertEquals(R.mipmap.vesaoma_erweima, image(ve, R.id.erweima1));
        assertEquals(R.mipmap.vesaoma_erweima, image(ve, R.id.erweima3));
        assertEquals(ve.getString(R.string.fangweitishiVE), text(ve, R.id.fangweitst));
        assertEquals(ve.getString(R.string.prod_userdVE), text(ve, R.id.produser1));

        // The overlay zhezao is visible on open, and one click hides it.
        assertEquals(View.VISIBLE, visibility(ve, R.id.zhezao));
        TestSupport.click(ve.findViewById(R.id.zhezao));
        assertEquals(View.GONE, visibility(ve, R.id.zhezao));

        TestSupport.click(ve.findViewById(R.id.erweima_fanhui));
        assertEquals(huancaiActivity.class.getName(),
                shadowOf(ve).getNextStartedActivity().getComponent().getClassName());
    }

    private void fakeServer() throws Exception {
        // Port 0 binds a free loopback port. The context path must match the one the app requests.
        fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/api/QRverify/GetQRcodeN", exchange -> {
            requests.incrementAndGet();
            try {
                Thread.sleep(delay[0]);
            } catch (InterruptedException e) {
                // The handler may throw only IOException, so an interrupt is wrapped in one.
                throw new IOException(e);
            }
            // The literal reply HTTP500 becomes status 500 with an empty body; any other reply is
            // sent as a 200 body.
            int status = reply[0].equals("HTTP500") ? 500 : 200;
            byte[] body = status == 500 ? new byte[0] : reply[0].getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows, and an empty 200 reply is sent
            // the same way.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        fake.start();
        config.fangwei_server = "http://127.0.0.1:" + fake.getAddress().getPort();
    }

    @Test
    public void replyIsUnquotedAndItsStatusPicksThePanel() throws Exception {
        fakeServer();
        huancaiActivity main = TestSupport.startMain();
        Intent scan = openScanner(main);

        // Quoted reply: after the quotes are removed, the leading 2 is the status, SN77 the serial
        // and the third field the activation date, and the last field kh7 becomes KH in
        // config.kehubm.
        reply[0] = "\"2SN77|2023-01-02|2023-02-03|kh7\"";
        result(scanned(main, scan, "Q1"));
        assertEquals(2, config.saoma_zt);
        assertEquals("SN77", config.shebei_xvliehao);
        assertEquals("2023-02-03", config.shebei_jihuorq);
        assertEquals("KH", config.kehubm);

        // A bare 3 with no fields gives status 0. The two scans must have made exactly two
        // requests.
        reply[0] = "3";
        result(scanned(main, scan, "Q2"));
        assertEquals(0, config.saoma_zt);
        assertEquals(2, requests.get());
    }

    /** The main screen goes on while a slow server answers; the reply still opens its panel. */
    @Test
    public void slowServerDoesNotHoldTheMainScreen() throws Exception {
        fakeServer();
        huancaiActivity main = TestSupport.startMain();
        Intent scan = openScanner(main);
        reply[0] = "1SN77|2023-01-02|2023-02-03|kh7";
        // The server holds its answer for 2000 ms, while receiveResult must return within 1000 ms,
        // so the request cannot block the main thread; the panel is awaited afterwards.
        delay[0] = 2000;
        // Cleared first, so the peek below sees only the panel.
        shadowOf(main).clearNextStartedActivities();
        long start = System.currentTimeMillis();
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "Q"));
        assertTrue("waited for the server", System.currentTimeMillis() - start < 1000);
        TestSupport.waitFor("the panel", () -> shadowOf(main).peekNextStartedActivity() != null);
        result(shadowOf(main).getNextStartedActivity());
        assertEquals(1, config.saoma_zt);
    }

    /** A scan of code "Q" opens no screen but the network dialog (title saomatishi). */
    static void networkDialogAfter(huancaiActivity main, Intent scan, String why) {
        Dialog before = ShadowDialog.getLatestDialog();
        // No screen opens, so scanned returns null.
        assertNull(why, scanned(main, scan, "Q"));
        // Must be a new AlertDialog titled saomatishi. It is dismissed so the next round starts
        // without it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(why, before, dialog);
        assertTrue(why, dialog.isShowing());
        assertEquals(why, main.getString(R.string.saomatishi),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.dismiss();
    }

    @Test
    public void unusableRepliesShowTheNetworkDialogAndCancelDoesNothing() throws Exception {
        fakeServer();
        huancaiActivity main = TestSupport.startMain();
        Intent scan = openScanner(main);

        // A quoted status 9, a server error, a reply with two |-separated fields, and one with no
        // | at all. Each makes one request and shows the network dialog.
        for (String bad : new String[] {"\"9\"", "HTTP500", "\"1SN|2023-01-02\"", "1SN-2023-01-02"}) {
            reply[0] = bad;
            networkDialogAfter(main, scan, bad);
        }
        assertEquals(4, requests.get());

        // no server listening at the address
        int closed;
        // Binding port 0 and closing the socket leaves a port with nothing listening, so the app's
        // connection is refused.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closed = s.getLocalPort();
        }
        config.fangwei_server = "http://127.0.0.1:" + closed;
        networkDialogAfter(main, scan, "no server");

        // cancelled scan: no request, no screen, no dialog
        config.fangwei_server = "http://127.0.0.1:" + fake.getAddress().getPort();
        // A cancelled scan shows no new dialog and leaves the request count at 4.
        Dialog before = ShadowDialog.getLatestDialog();
        assertNull(scanned(main, scan, null));
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(4, requests.get());
    }
}
