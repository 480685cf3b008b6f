/*
 * Tests several small helpers under Robolectric: a FlatBuffers object writer read back by hand
 * through its vtable, a comparator that orders classes by VirtualApp priority, a check that maps a
 * numeric log level to a LogTarget flag, cache-entry expiry, and a camera manager that finds and
 * opens camera ids from the camera info registered with Robolectric.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.hardware.Camera;

import com.google.flatbuffers.FlatBufferBuilder;
import com.valdevia.annotation.VirtualApp;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlainClassesTest {

    /**
     * Priorities 5 and 1 give a clear order, while Object.class, which has no annotation, is the
     * unannotated case.
     */
    @VirtualApp(priority = 5)
    static class Late {
    }

    @VirtualApp(priority = 1)
    static class Early {
    }

    @Test
    public void objectBuilderWritesEachFieldInItsSlot() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int offset = ObjectBuilder.createObject(builder, 1L, 2L, 3L, 4.5, 5.5, 6.5,
                7f, 8f, 9f, 10f, 11f, 12f, 13, 14, (byte) 15);
        builder.finish(offset);
        ByteBuffer bb = builder.dataBuffer();
        // The finished buffer begins with the root table's offset from its position, and the
        // table's first int is the signed distance back to its vtable.
        int table = bb.position() + bb.getInt(bb.position());
        int vtable = table - bb.getInt(table);
        // The vtable holds two shorts (vtable size and table size) plus one short per field, so 15
        // fields give 4 + 30 = 34 bytes.
        assertEquals(4 + 2 * 15, bb.getShort(vtable));
        // Field n's offset sits at vtable + 4 + 2n: field 0 is the first long, 5 the last double,
        // 11 the last float, 13 the second int and 14 the byte.
        assertEquals(1L, bb.getLong(table + bb.getShort(vtable + 4)));
        assertEquals(6.5, bb.getDouble(table + bb.getShort(vtable + 4 + 2 * 5)), 0);
        assertEquals(12f, bb.getFloat(table + bb.getShort(vtable + 4 + 2 * 11)), 0);
        assertEquals(14, bb.getInt(table + bb.getShort(vtable + 4 + 2 * 13)));
        assertEquals(15, bb.get(table + bb.getShort(vtable + 4 + 2 * 14)));
    }

    @Test
    public void priorityComparatorOrdersLowestFirst() {
        List<Class<?>> classes = new ArrayList<>(Arrays.asList(Late.class, Object.class, Early.class));
        PriorityComparator comparator = new PriorityComparator();
        // A lower priority sorts first, so Early (1) against Late (5) gives -1.
        assertEquals(-1, comparator.compare(Early.class, Late.class));
        assertEquals(0, comparator.compare(Early.class, Object.class));
        // When either side has no priority, because it lacks the annotation or is null, the result
        // is 0.
        assertEquals(0, comparator.compare(null, Late.class));
        classes.sort(comparator);
        // Object ties with both annotated classes, so the sort keeps the input order and Late
        // stays ahead of Early.
        assertEquals(Arrays.asList(Late.class, Object.class, Early.class), classes);
        classes.remove(Object.class);
        classes.sort(comparator);
        // Without the tying middle element, the two annotated classes sort by priority.
        assertEquals(Arrays.asList(Early.class, Late.class), classes);
    }

    @Test
    public void logLevelCheckerAsksTheMatchingLevel() {
        LogTarget onlyWarn = new LogTarget() {
            public boolean isTraceEnabled() { return false; }
            public boolean isDebugEnabled() { return false; }
            public boolean isInfoEnabled() { return false; }
            public boolean isWarnEnabled() { return true; }
            public boolean isErrorEnabled() { return false; }
        };
        // Level 30 reads the warn flag, which is the only one on; 0 and 40 give false, and 25
        // matches no level and throws IllegalArgumentException.
        assertTrue(LogLevelChecker.isLevelEnabled(onlyWarn, () -> 30));
        assertFalse(LogLevelChecker.isLevelEnabled(onlyWarn, () -> 0));
        assertFalse(LogLevelChecker.isLevelEnabled(onlyWarn, () -> 40));
        try {
            LogLevelChecker.isLevelEnabled(onlyWarn, () -> 25);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void cacheEntryExpiresOnceItsTimeHasPassed() {
        CacheEntry entry = new CacheEntry("order-42");
        // An expiry one minute ahead keeps the entry fresh until expire() marks it expired.
        entry.setExpiresAt(System.currentTimeMillis() + 60000);
        assertFalse(entry.isExpired());
        entry.expire();
        assertTrue(entry.isExpired());
    }

    @Test
    public void cameraManagerFindsFirstBackAndFrontIdsAndOpensTheAskedOne() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Ids 0 to 2 are registered as front, back and back; the manager keeps the first id for
        // each facing, so the back id is 1, not 2.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
        org.robolectric.shadows.ShadowCamera.addCameraInfo(1, back);
        org.robolectric.shadows.ShadowCamera.addCameraInfo(2, back);
        CameraManager manager = new CameraManager();
        assertEquals(3, manager.cameraCount);
        assertEquals(1, manager.backCameraId);
        assertEquals(0, manager.frontCameraId);

        Camera frontCamera = manager.openCamera(manager.frontCameraId);
        assertEquals(0, manager.openedCameraId);
        // Passing -1 opens the back camera, as openedCameraId becoming 1 shows, and that returns a
        // different Camera object from the front one.
        assertNotSame(frontCamera, manager.openCamera(-1));
        assertEquals(1, manager.openedCameraId);
        // manager.camera is read before the call, so this compares the held back camera with the
        // newly opened front one.
        assertNotSame(manager.camera, manager.openCamera(manager.frontCameraId));
        assertEquals(0, manager.openedCameraId);
    }
}
