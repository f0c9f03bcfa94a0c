/*
 * Checks small helpers one at a time under Robolectric. They are ArrayUtils neighbour lookup with
 * and without wrap-around, IOUtils reading and closing, DeviceUtils naming the operator from the
 * telephony operator code, ActivityLauncher copying map extras, and BankCardAdapter's static
 * selection. Each test builds its own inputs. Only the adapter test depends on static state, and
 * it checks that this state gets cleared.
 */
package com.velrorio.http.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.velrorio.pay.response.bank.BankCardBinding;
import com.velrorio.pay.ui.paycard.BankCardAdapter;
import com.velrorio.pay.utils.ui.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void arrayNeighboursRotateOrFail() {
        String[] abc = {"a", "b", "c"};
        // Without wrap-around, getNext gives the following element, or null once it is past the
        // end.
        assertEquals("b", ArrayUtils.getNext(abc, "a", false));
        // With wrap-around on, the element after the last one is the first, and getLast of the
        // first is the last.
        assertEquals("a", ArrayUtils.getNext(abc, "c", true));
        assertNull(ArrayUtils.getNext(abc, "c", false));
        assertEquals("c", ArrayUtils.getLast(abc, "a", true));
        assertNull(ArrayUtils.getLast(abc, "a", false));
        // A value that is not in the array gives back the supplied default, "x".
        assertEquals("x", ArrayUtils.getNext(abc, "z", "x", true));
        // The int and long overloads take an explicit default and otherwise work the same way.
        assertEquals(-1, ArrayUtils.getNext(new int[]{1, 2}, 5, -1, true));
        assertEquals(2L, ArrayUtils.getLast(new long[]{1, 2}, 1L, -1L, true));
        try {
            // An empty array is rejected with IllegalArgumentException, even though a default is
            // given.
            ArrayUtils.getNext(new int[0], 1, -1, true);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void ioUtilsReadAndClose() {
        StringReader reader = new StringReader("héllo");
        // readFully returns all the text with non-ASCII kept, then closes the reader, so ready()
        // throws IOException afterwards.
        assertEquals("héllo", IOUtils.readFully(reader));
        try {
            reader.ready();
            fail("reader left open");
        } catch (IOException expected) {
        }
        byte[] bytes = {1, 2, 3};
        assertArrayEquals(bytes, IOUtils.input2byte(new ByteArrayInputStream(bytes)));
        // A null stream gives null rather than an empty array.
        assertNull(IOUtils.input2byte(null));

        final boolean[] closed = new boolean[2];
        Closeable first = () -> closed[0] = true;
        Closeable failing = () -> {
            throw new IOException("disk");
        };
        Closeable last = () -> closed[1] = true;
        try {
            // closeIO closes in argument order and passes over null. The first IOException stops
            // it and comes out wrapped in a RuntimeException, so first is closed and last never
            // is.
            IOUtils.closeIO(first, null, failing, last);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof IOException);
        }
        assertTrue(closed[0]);
        assertFalse(closed[1]);
    }

    @Test
    public void networkOperatorNameFromMccMnc() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An operator code that the lookup knows gives a name; an unknown one gives an empty
        // string.
        shadowOf(telephony).setNetworkOperator("46001");
        assertEquals("中国联通", DeviceUtils.getNetworkOperatorName(context));
        shadowOf(telephony).setNetworkOperator("31026");
        assertEquals("", DeviceUtils.getNetworkOperatorName(context));
    }

    @Test
    public void launcherCopiesEveryMapEntryBesideAnEmptyList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> extras = new HashMap<>();
        extras.put("userNo", "U1");
        extras.put("cards", new ArrayList<String>());
        // The map holds an empty list next to a string; the launch still succeeds and the string
        // reaches the started intent as an extra.
        ActivityLauncher.startActivityWithExtra(activity, Activity.class, null, extras);
        assertEquals("U1", shadowOf(activity).getNextStartedActivity().getStringExtra("userNo"));
    }

    @Test
    public void clearedOrNewCardListsHoldNoSelection() {
        Context context = RuntimeEnvironment.getApplication();
        BankCardAdapter adapter = new BankCardAdapter(context, 100);
        adapter.addCards(new ArrayList<>(Arrays.asList(new BankCardBinding("{\"crdTyp\":\"0\"}"))));
        // Toggling row 0 of a one-card list sets the static selectedCheckId to "0".
        adapter.toggleSelection(0);
        assertEquals("0", BankCardAdapter.selectedCheckId);
        // Clearing the cards also clears the static selection.
        adapter.clearCards();
        assertNull(BankCardAdapter.selectedCheckId);
        adapter.toggleSelection(0);
        // Creating a new adapter clears a selection left over from an earlier adapter, because
        // selectedCheckId is static.
        new BankCardAdapter(context, 100);
        assertNull(BankCardAdapter.selectedCheckId);
    }
}
