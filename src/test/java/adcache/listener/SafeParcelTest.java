package adcache.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SafeParcelTest {
    private final Parcel parcel = Parcel.obtain();

    @After
    public void recycle() {
        parcel.recycle();
    }

    private Parcel rewound() {
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void creatorsWriteAndReadBackEveryField() {
        Status status = new Status(3, 16, "canceled", null);
        status.writeToParcel(parcel, 0);
        new Scope(1, "https://example.com/auth/drive").writeToParcel(parcel, 0);
        FlagParcelCreator.write(new AdFlagsData(true), parcel);
        TypedValueCreator.write(new TypedValue("dp", 48), parcel);
        AdConfigCreator.write(new AdConfig("unit-1", "req-9", true, false, new ArrayList<>(Arrays.asList("news", "sport"))), parcel);
        new AdLoadListener(new AdResponse("{\"ads\":[]}"), "loaded").writeToParcel(parcel, 0);
        ConnectionInfoCreator.writeToParcel(new ConnectionInfo("app.pkg", 7, 2, "me@example.com", "log-1", false, "src", true, 3), parcel);
        rewound();

        Status readStatus = Status.CREATOR.createFromParcel(parcel);
        assertEquals(3, readStatus.versionCode);
        assertEquals(16, readStatus.statusCode);
        assertEquals("canceled", readStatus.statusMessage);
        assertNull(readStatus.pendingIntent);
        Scope scope = Scope.CREATOR.createFromParcel(parcel);
        assertEquals(1, scope.versionCode);
        assertEquals("https://example.com/auth/drive", scope.scopeUri);
        assertTrue(((AdFlagsData) new FlagParcelCreator().createFromParcel(parcel)).enabled);
        TypedValue value = (TypedValue) new TypedValueCreator().createFromParcel(parcel);
        assertEquals("dp", value.type);
        assertEquals(48, value.value);
        AdConfig config = (AdConfig) new AdConfigCreator().createFromParcel(parcel);
        assertEquals("unit-1", config.adUnitId);
        assertEquals("req-9", config.requestId);
        assertTrue(config.isTest);
        assertFalse(config.isEnabled);
        assertEquals(Arrays.asList("news", "sport"), config.keywords);
        AdLoadListener listener = AdLoadListener.CREATOR.createFromParcel(parcel);
        assertEquals("{\"ads\":[]}", listener.response.body);
        assertEquals("loaded", listener.message);
        ConnectionInfo info = (ConnectionInfo) new ConnectionInfoCreator().createFromParcel(parcel);
        assertEquals("app.pkg", info.packageName);
        assertEquals(7, info.versionCode);
        assertEquals(2, info.sourceId);
        assertEquals("me@example.com", info.accountName);
        assertEquals("log-1", info.loggingId);
        assertFalse(info.logAndroidId);
        assertEquals("src", info.sourceName);
        assertTrue(info.anonymous);
        assertEquals(3, info.qosTier);
        assertEquals("every byte read", parcel.dataSize(), parcel.dataPosition());
    }

    @Test
    public void unknownFieldsAreSkippedAndAbsentOnesKeepTheirDefaults() {
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeString(parcel, 40, "from a newer writer");
        ParcelWriter.writeInt(parcel, 3, 5);
        ParcelWriter.writeBoolean(parcel, 41, true);
        ParcelWriter.finishObjectHeader(parcel, start);
        rewound();
        ConnectionInfo info = (ConnectionInfo) new ConnectionInfoCreator().createFromParcel(parcel);
        assertEquals(5, info.versionCode);
        assertNull(info.packageName);
        assertTrue("logAndroidId defaults to true", info.logAndroidId);
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }

    @Test
    public void aBadHeaderOrAnOverlongFieldIsRefused() {
        ParcelWriter.writeInt(parcel, 1, 16);
        try {
            Status.CREATOR.createFromParcel(rewound());
            fail("a parcel that does not start with an object header must be refused");
        } catch (ParcelReader.ParseException expected) {
        }

        parcel.setDataSize(0);
        parcel.setDataPosition(0);
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        parcel.writeInt(40 | (12 << 16));
        parcel.writeInt(0);
        ParcelWriter.finishObjectHeader(parcel, start);
        parcel.writeLong(0L);
        try {
            // The unknown field claims 12 bytes; the object ends after 4.
            new FlagParcelCreator().createFromParcel(rewound());
            fail("a field that runs past the end of its object must be refused");
        } catch (ParcelReader.ParseException expected) {
        }
    }
}
