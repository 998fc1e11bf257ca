/*
 * Robolectric tests of the first start, driving MainActivity the way the home screen would. launch
 * resolves the launcher intent through the manifest and starts the activity through TestSupport,
 * which records it so tearDown can stop it. Each test then works through the privacy dialog
 * MainActivity shows: a button is clicked, and the test checks the stored "yonghuxieyi" flag, the
 * next activity started, or the agreement pages that the dialog's links open.
 */
package com.prirara.baoyinghuancai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prirara.baoyinghuancai.commom.ShareUtil;
import com.prirara.baoyinghuancai.commom.config;
import com.prirara.baoyinghuancai.huancai.huancaiActivity;
import com.prirara.baoyinghuancai.huancai.xieyiActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launcher, the first-start agreement and the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        // The config and bleconfig statics outlive a test inside one JVM, so each test resets them
        // to start like a fresh process.
        TestSupport.resetState();
    }

    @After
    public void tearDown() {
        // Stops every activity the test started, so no background loop runs on into the next test.
        TestSupport.stopAll();
    }

    /** The launcher intent, resolved through the manifest, as the home screen would. */
    static MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // Exactly one launcher activity must exist in the package, so a missing or second entry
        // fails here before anything starts.
        assertEquals(1, found.size());
        assertEquals(MainActivity.class.getName(), found.get(0).activityInfo.name);
        // Makes the intent explicit with the resolved class, so the started component is the one
        // the manifest chose.
        launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        return TestSupport.start(MainActivity.class, launcher);
    }

    static AlertDialog privacyDialog() {
        // getLatestDialog gives the last dialog shown in this test, and the cast fails if that
        // dialog is not an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("privacy dialog", dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void firstStartAgreeStoresFlagAndOpensMainScreen() {
        MainActivity main = launch();
        AlertDialog dialog = privacyDialog();
        TextView agree = dialog.findViewById(R.id.butxieyi_ok);
        assertEquals(main.getString(R.string.xieyiquren), agree.getText().toString());
        TestSupport.click(agree);
        // Agreeing stores 1, while the default 0 reads as never agreed.
        assertEquals(1, ShareUtil.getInt(main, "yonghuxieyi", 0));
        assertTrue(main.isFinishing());
        assertEquals(huancaiActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a later start goes straight to the main screen
        MainActivity again = launch();
        assertTrue(again.isFinishing());
        assertEquals(huancaiActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeFinishesAndStoresNothing() {
        MainActivity main = launch();
        TestSupport.click(privacyDialog().findViewById(R.id.butxieyi_return));
        assertTrue(main.isFinishing());
        // A null intent means the disagree button started no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, ShareUtil.getInt(main, "yonghuxieyi", 0));
    }

    @Test
    public void storedLanguageIsAppliedBeforeTheLayout() {
        // Stores language id 2 before launch, so the test can check that it reaches
        // config.currentyuyanid and gives a "zh" locale for the dialog's text.
        ShareUtil.putInt(RuntimeEnvironment.getApplication(), "yuyan", 2);
        MainActivity main = launch();
        assertEquals(2, config.currentyuyanid);
        TextView agree = privacyDialog().findViewById(R.id.butxieyi_ok);
        assertEquals("zh", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(main.getString(R.string.xieyiquren), agree.getText().toString());
        // Code points above 0x2E80 lie in the CJK ranges, so a string still in English fails this
        // check.
        assertTrue(agree.getText().toString().codePointAt(0) > 0x2E80); // Chinese text
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        MainActivity main = launch();
        AlertDialog dialog = privacyDialog();
        TestSupport.click(dialog.findViewById(R.id.yinsi_tou));
        // startNext starts the intent the click recorded, so the page's views and WebView can be
        // inspected.
        xieyiActivity privacy = (xieyiActivity) TestSupport.startNext(main);
        TextView header = privacy.findViewById(R.id.xieyitou);
        assertEquals(privacy.getText(R.string.yingsi).toString(), header.getText().toString());
        String privacyUrl = shadowOf((android.webkit.WebView) privacy.findViewById(R.id.yhwebview)).getLastLoadedUrl();
        assertNotNull(privacyUrl);

        // The dialog is still showing after the first page opens, so its second link can be
        // clicked in turn.
        TestSupport.click(dialog.findViewById(R.id.yonghuxieyi_tou));
        xieyiActivity user = (xieyiActivity) TestSupport.startNext(main);
        assertEquals(user.getText(R.string.yonghuxieyi).toString(),
                ((TextView) user.findViewById(R.id.xieyitou)).getText().toString());
        String userUrl = shadowOf((android.webkit.WebView) user.findViewById(R.id.yhwebview)).getLastLoadedUrl();
        assertNotNull(userUrl);
        assertTrue(!userUrl.equals(privacyUrl));

        // The page's back button must finish xieyiActivity.
        TestSupport.click(user.findViewById(R.id.xieyi_fanhui));
        assertTrue(user.isFinishing());
    }
}
