/*
 * Drives the parental control screen through PortalCategoryActivity on a database seeded with one
 * portal, one live channel and one movie. Each test opens the activity with the parental control
 * tag, types into the fragment's fields and clicks its buttons. It then checks the stored
 * password, which view is shown, toasts and field errors, or the parental_control column that the
 * tabs write. The database is closed through Host after each test.
 */
package app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.player.rebrands.AppSettings;
import com.evrevan.player.rebrands.portal.PortalCategoryActivity;
import com.jaldevan.android.vlcplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import host.Host;

/** Parental control in the category screen (its host that runs): set, unlock, and the locks it saves. */
@RunWith(RobolectricTestRunner.class)
public class ParentalControlFragmentTest {
    private AppDatabase db;
    private PortalInfo portal;

    @Before
    public void setUp() {
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        portal = new PortalInfo();
        portal.connectionName = "Home";
        portal.type = "xtream";
        // The generated uid is written back so the channel and movie rows point at this portal.
        portal.uid = db.database.getPortalInfoDao().insert(portal);
        Channel channel = new Channel();
        channel.portalId = portal.uid;
        channel.name = "News";
        channel.streamId = "c1";
        channel.categoryName = "Info";
        db.database.getLiveTvDao().insertAll(Collections.singletonList(channel));
        MovieItem movie = new MovieItem();
        movie.name = "Film";
        movie.streamId = "m1";
        // Stream ids c1 and m1 are the values locked() later looks up in LiveTVModel and VodModel.
        db.insertVodStreams(new ArrayList<>(Collections.singletonList(movie)), portal.uid);
    }

    @After
    public void tearDown() {
        Host.closeDatabase();
    }

    private ParentalControlFragment open() {
        // The req_tag extra carries the localized parentalControl string, which makes the category
        // activity show this fragment in contectFragment. Idling the main looper lets the fragment
        // finish attaching before its fields are read.
        String tag = RuntimeEnvironment.getApplication().getString(R.string.parentalControl);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortalCategoryActivity.class)
                .putExtra("req_tag", tag).putExtra("portalInfoModel", portal);
        PortalCategoryActivity activity = Robolectric.buildActivity(PortalCategoryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (ParentalControlFragment) activity.contectFragment;
    }

    private static void enterAndClick(ParentalControlFragment f, String password, String confirm) {
        f.passwordField.setText(password);
        f.confirmField.setText(confirm);
        f.confirmButton.performClick();
    }

    private static int locked(AppDatabase db, String table, String streamId) {
        // moveToFirst is asserted so that a missing row fails the test instead of reading from an
        // empty cursor. The try block closes the cursor.
        try (Cursor c = db.database.query("SELECT parental_control FROM " + table + " WHERE stream_id = ?", streamId)) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }

    @Test
    public void setPasswordThenUnlockWithIt() {
        ParentalControlFragment f = open();
        // With no password saved the empty view shows first. After a valid matching entry the
        // password is stored and the loading view shows.
        assertEquals(View.VISIBLE, f.emptyView.getVisibility());
        enterAndClick(f, "1234", "1234");
        assertEquals("1234", AppSettings.getInstance().getPreferences().getParentalPassword());
        assertEquals(View.VISIBLE, f.loadingView.getVisibility());

        // A second activity reads the saved password and shows the content view with the PIN
        // field. Here forgotButton submits the PIN: a wrong value gives the wrong_pin toast, and
        // the right one unlocks and shows two tabs.
        ParentalControlFragment again = open();
        assertEquals(View.VISIBLE, again.contentView.getVisibility());
        again.pinField.setText("9999");
        again.forgotButton.performClick();
        assertEquals(again.getString(R.string.wrong_pin), ShadowToast.getTextOfLatestToast());
        again.pinField.setText("1234");
        again.forgotButton.performClick();
        assertEquals(again.getString(R.string.parental_unlocked), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, again.loadingView.getVisibility());
        assertEquals(2, again.tabLayout.getTabCount());
    }

    @Test
    public void emptyNonNumericAndMismatchedEntriesFail() {
        ParentalControlFragment f = open();
        // Each case stops at its own check. An empty password sets an error on the password field,
        // and a non-numeric one shows no toast. An empty confirmation sets an error on the confirm
        // field, and a mismatch shows a toast. Nothing is saved in any of these cases.
        enterAndClick(f, "", "");
        assertEquals(f.getString(R.string.enter_password), f.passwordField.getError().toString());
        enterAndClick(f, "abcd", "abcd");
        assertNull(ShadowToast.getLatestToast());
        enterAndClick(f, "1234", "");
        assertEquals(f.getString(R.string.confirm_password_error), f.confirmField.getError().toString());
        enterAndClick(f, "1234", "4321");
        assertEquals(f.getString(R.string.confirm_password_error), ShadowToast.getTextOfLatestToast());
        assertNull(AppSettings.getInstance().getPreferences().getParentalPassword());
        assertEquals(View.VISIBLE, f.emptyView.getVisibility());
    }

    @Test
    public void tabsSaveLocksInParentalControl() {
        ParentalControlFragment f = open();
        enterAndClick(f, "1234", "1234");
        // Measuring and laying out the pager at 800 by 800 lets it create its tab pages. The
        // looper idle then lets their fragments attach, so they can be found in the activity's
        // fragment manager.
        f.viewPager.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        f.viewPager.layout(0, 0, 800, 800);
        shadowOf(Looper.getMainLooper()).idle();
        LiveTabFragment live = null;
        OtherTabFragment other = null;
        for (Fragment fragment : f.requireActivity().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LiveTabFragment) live = (LiveTabFragment) fragment;
            if (fragment instanceof OtherTabFragment) other = (OtherTabFragment) fragment;
        }
        assertNotNull(live);
        assertNotNull(other);
        // The live row text joins the category and the channel name, here "Info" and "News".
        assertEquals("Info / News", live.rows.get(0).text);
        click(live.listView, 0);
        assertEquals(1, locked(db, "LiveTVModel", "c1"));
        // Clicking the same movie row twice toggles its lock: the column reads 1 after the first
        // click and 0 after the second.
        click(other.listView, 0);
        assertEquals(1, locked(db, "VodModel", "m1"));
        click(other.listView, 0);
        assertEquals(0, locked(db, "VodModel", "m1"));
    }

    private static void click(RecyclerView list, int position) {
        // The list needs a measure and layout pass to bind view holders. Without it,
        // findViewHolderForAdapterPosition returns null and the click would fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
